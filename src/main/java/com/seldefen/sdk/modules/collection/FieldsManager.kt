package com.seldefen.sdk.modules.collection

import android.view.View
import com.seldefen.sdk.data.models.Field

/**
 * Builds the product form's field views into the fragment's layout.
 */
internal interface FieldsManager {
    fun updateProps(newProps: ProductFieldsFragment.Props)
    fun populateApplicantFields()
    fun populateProductFields()

    /** recomposePage rebuilds the product fields; it is called when a field others depend on changes. */
    fun buildFieldView(field: Field, recomposePage: (() -> Unit)? = null): View
}
