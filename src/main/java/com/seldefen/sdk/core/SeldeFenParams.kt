package com.seldefen.sdk.core

import com.seldefen.sdk.core.models.AddressData
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.IdentityData
import com.seldefen.sdk.core.models.InputData
import com.seldefen.sdk.core.models.IntegrationMode
import com.seldefen.sdk.core.models.VerificationExtraData
import com.seldefen.sdk.core.util.toTitleCase
import com.seldefen.sdk.modules.collection.normalizeProductCode
import java.io.Serializable

/**
 * Every property type must itself be Serializable for an instance to serialize.
 */
class SeldeFenParams : Serializable {
    internal var integrationMode: IntegrationMode? = null
    var clientId = ""
        internal set
    var productCode:String?  = null
        internal set
    /**
     * A null productCode is normalized as an empty string.
     */
    internal val normalizeProductCode get() = normalizeProductCode(productCode ?: "")
    var customerReference = ""
        internal set
    @Suppress("PropertyName") var workflowId : Long? = 0
        internal set
    @Suppress("PropertyName") internal var workflowRequestId : Long? = 0
    @Suppress("PropertyName") var orgLogoRes : Int = 0
        internal set
    @Suppress("PropertyName") var inputData : InputData = InputData()
        internal set
    var ocrAcceptedDocuments: List<String>? = null
        internal set
    @Suppress("PropertyName") internal var source : String = ""
    var workflowDefaultIdentity : String = ""


    /**
     * For example, "abc" is stored as "verify_abc".
     */
    fun workflowDefaultIdentity(idType: String) = apply {
        workflowDefaultIdentity = "verify_$idType"
    }

    /**
     * Starts SDK in Collection Integration Mode with the product code passed in the parameters
     *
     * @param productCode SeldeFen product code
     */
    fun forService(productCode:String): SeldeFenParams {
        // The last of forService, collection or workflow sets the mode. The other mode's
        // productCode or workflowId is left as it was.
        integrationMode = IntegrationMode.COLLECTION
        this.productCode = productCode
        return this
    }

    /**
     * Starts SDK in Collection Integration Mode with the product code passed in the parameters
     *
     * @param productCode SeldeFen product code
     */
    fun collection(productCode: String): SeldeFenParams {
        integrationMode = IntegrationMode.COLLECTION
        this.productCode = productCode
        return this
    }

    /**
     * Set the [clientId] for an initiation
     *
     * @param clientId SeldeFen Client ID
     */
    fun clientId(clientId: String): SeldeFenParams {
        this.clientId = clientId
        return this
    }

    /**
     * Set the user's customer reference
     */
    fun customerReference(customerReference:String): SeldeFenParams{
        this.customerReference = customerReference
        return this
    }

    /**
     * Set the inputData for an initiation
     *
     * @param inputData InputData class that has the pre-collected data of the user.
     */
    fun inputData(inputData: InputData): SeldeFenParams {
        // The passed objects are modified in place, so the caller's instances change too.
        inputData.applicant?.apply {
            firstname = firstname.toTitleCase()
            lastname = lastname.toTitleCase()
            middlename = middlename?.toTitleCase()

            // auto uppercase user provided country code
            phoneCountryCode = phoneCountryCode?.uppercase()
        }

        inputData.address?.apply {
            state = state?.toTitleCase()
            lga = lga?.toTitleCase()
            city = city?.toTitleCase()
            lga = lga?.toTitleCase()
            town = town?.toTitleCase()
            region = region?.toTitleCase()
            district = district?.toTitleCase()
            county = county?.toTitleCase()
            subCounty = subCounty?.toTitleCase()
            municipality = municipality?.toTitleCase()
        }
        // The stored value is the result of nullifyEmptyProps, applied after title-casing.
        this.inputData = inputData.nullifyEmptyProps()

        return this
    }

    /**
     * Set the input data as separate case like above if you
     * do not want to package the input data as a class
     */
    @JvmOverloads
    fun inputData(
        applicant: ApplicantData? = null,
        address: AddressData? = null,
        identity: IdentityData? = null,
        extraData: VerificationExtraData? = null
    ): SeldeFenParams{
        // Only screenedData is taken from extraData. A null extraData passes null.
        inputData(InputData(
            applicant, address, identity, extraData?.getScreenedData()
        ))

        return this
    }


    /**
     * Set the documents accepted in the OCR flow
     */
    fun ocrAcceptedDocuments(acceptedDocuments:List<String>): SeldeFenParams{
        ocrAcceptedDocuments = acceptedDocuments
        return this
    }

    /**
     * Allows you to change the logo in the SDK header.
     *
     * @param resId resource ID of the logo
     */
    fun organizationLogo(resId:Int): SeldeFenParams{
        orgLogoRes = resId
        return this
    }

    /**
     * Enables SDK in Workflow Integration Mode with the workflow ID passed in the parameters
     *
     * @param workflowId numeric workflow ID
     */
    fun workflow(workflowId: Long): SeldeFenParams {
        integrationMode = IntegrationMode.WORKFLOW
        this.workflowId = workflowId

        return this
    }
}
