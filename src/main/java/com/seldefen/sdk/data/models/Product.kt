/*
 * Holds one catalog product with its prices, countries and form fields, and writes equality and
 * hashing out by hand over every constructor property. equals and hashCode walk the same
 * properties in the same order, so products that compare equal always hash alike. The two flags
 * declared in the body sit outside the constructor, so copy, equality and hashing ignore them.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class Product(
    val code: String = "",
    val name: String = "",
    val shortName: String = "",
    val displayName: String = "",
    val description: String = "",
    val productionUrl: String = "",
    val sandboxUrl: String = "",
    val serviceType: String = "",
    val serviceCode: String = "",
    val status: String = "",
    val priority: Int = 0,
    val price: Double = 0.0,
    val dollarPrice: Double = 0.0,
    val updatedAt: String = "",
    val image: String = "",
    val icon: String = "",
    val currency: String = "",
    val countryCode: String = "",
    val countries: List<Country> = emptyList(),
    val organisationHasAccess: Boolean = false,
    var fields: List<Field> = emptyList(),
    var applicantFields: List<Field> = emptyList(),
    val formFieldTitle: String = "",
    val originalPrice:Double = 0.0,
    val originalDollarPrice:Double = 0.0,
    val hasDefaultAccess: Boolean = false,
    val fieldsPriority: List<String> = emptyList(),
    val hasActivePromotion: Boolean = false
): Serializable {
    // UI state, kept out of equals, hashCode, toString and copy
    var hasAllFieldsFilled: Boolean = false
    /**
     * Both flags are ordinary fields, so Java serialization writes them along with the constructor
     * properties even though equality ignores them.
     */
    var isOpen: Boolean = false

    /**
     * Compares property by property and returns false at the first mismatch; the body flags play
     * no part, so an open and a closed instance of one product are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (code != other.code) return false
        if (name != other.name) return false
        if (shortName != other.shortName) return false
        if (displayName != other.displayName) return false
        if (description != other.description) return false
        if (productionUrl != other.productionUrl) return false
        if (sandboxUrl != other.sandboxUrl) return false
        if (serviceType != other.serviceType) return false
        if (serviceCode != other.serviceCode) return false
        if (status != other.status) return false
        if (priority != other.priority) return false
        // Double.compareTo uses a total order rather than IEEE ==, so NaN equals NaN and 0.0
        // differs from -0.0; this matches Double.hashCode, which also separates the two zeros.
        if (price.compareTo(other.price) != 0) return false
        if (dollarPrice.compareTo(other.dollarPrice) != 0) return false
        if (updatedAt != other.updatedAt) return false
        if (image != other.image) return false
        if (icon != other.icon) return false
        if (currency != other.currency) return false
        if (countryCode != other.countryCode) return false
        // List equality checks size and then each element in order, so the same countries in
        // another order make the products unequal.
        if (countries != other.countries) return false
        if (organisationHasAccess != other.organisationHasAccess) return false
        if (fields != other.fields) return false
        if (applicantFields != other.applicantFields) return false
        if (formFieldTitle != other.formFieldTitle) return false
        if (originalPrice.compareTo(other.originalPrice) != 0) return false
        if (originalDollarPrice.compareTo(other.originalDollarPrice) != 0) return false
        if (hasDefaultAccess != other.hasDefaultAccess) return false
        if (fieldsPriority != other.fieldsPriority) return false
        return hasActivePromotion == other.hasActivePromotion
    }

    /**
     * Folds each property into result as result = 31 * result + hash, in the same order equals
     * checks them; a property added to one method must be added to the other.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + shortName.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + productionUrl.hashCode()
        result = 31 * result + sandboxUrl.hashCode()
        result = 31 * result + serviceType.hashCode()
        result = 31 * result + serviceCode.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + priority
        result = 31 * result + price.hashCode()
        result = 31 * result + dollarPrice.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + countryCode.hashCode()
        result = 31 * result + countries.hashCode()
        result = 31 * result + organisationHasAccess.hashCode()
        // fields and applicantFields are var, so reassigning either changes this hash; a product
        // held in a HashSet or as a HashMap key must not have them reassigned while stored.
        result = 31 * result + fields.hashCode()
        result = 31 * result + applicantFields.hashCode()
        result = 31 * result + formFieldTitle.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + originalDollarPrice.hashCode()
        result = 31 * result + hasDefaultAccess.hashCode()
        result = 31 * result + fieldsPriority.hashCode()
        result = 31 * result + hasActivePromotion.hashCode()
        return result
    }
}
