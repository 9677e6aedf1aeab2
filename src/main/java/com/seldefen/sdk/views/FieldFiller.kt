/*
 * Maps a form field to a value from the launch parameters so that an input can start pre-filled.
 * The field's productFieldCode picks which of three groups in the input data supplies the value
 * (applicant, address or identity) and which property of that group. If the group is missing or no
 * code matches, the result is null.
 */
package com.seldefen.sdk.views

import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.FieldCodeName

interface FieldFiller {
    /**
     * Returns null, rather than throwing, when inputData is null, when the needed group is null,
     * or when the code matches no branch. Each branch compares productFieldCode with an enum
     * entry's codeName string, top to bottom, and the first match wins.
     */
    fun getLaunchParamValue(field: Field, launchParam: SeldeFenParams): String? {
        val inputData = launchParam.inputData

        val address = inputData?.address
        val applicant = inputData?.applicant
        val identity = inputData?.identity

        return when (field.productFieldCode) {
            FieldCodeName.APPLICANT_FIRST_NAME.codeName -> applicant?.firstname
            FieldCodeName.APPLICANT_MIDDLE_NAME.codeName -> applicant?.middlename
            FieldCodeName.APPLICANT_LAST_NAME.codeName -> applicant?.lastname
            FieldCodeName.APPLICANT_PHONE.codeName -> applicant?.phone
            FieldCodeName.APPLICANT_DOB.codeName -> applicant?.dob
            FieldCodeName.APPLICANT_EMAIL.codeName -> applicant?.email
            FieldCodeName.APPLICANT_GENDER.codeName -> applicant?.gender
            FieldCodeName.APPLICANT_ID_TYPE.codeName -> applicant?.idType
            FieldCodeName.APPLICANT_ID_NUMBER.codeName -> applicant?.idNumber

            // Two codes share this branch. An address field and a street field of this family both
            // receive the same address.address string.
            FieldCodeName.VERIFIND_ADDRESS.codeName, FieldCodeName.VERIFIND_STREET.codeName -> address?.address
            FieldCodeName.VERIFIND_TOWN.codeName -> address?.town
            FieldCodeName.VERIFIND_CITY.codeName -> address?.city
            FieldCodeName.VERIFIND_LGA.codeName -> address?.lga
            FieldCodeName.VERIFIND_STATE.codeName -> address?.state
            FieldCodeName.VERIFIND_REGION.codeName -> address?.region
            FieldCodeName.VERIFIND_DISTRICT.codeName -> address?.district
            FieldCodeName.VERIFIND_COUNTY.codeName -> address?.county
            FieldCodeName.VERIFIND_SUB_COUNTY.codeName -> address?.subCounty
            FieldCodeName.VERIFIND_CONSTITUENCY.codeName -> address?.constituency
            FieldCodeName.VERIFIND_MUNICIPALITY.codeName -> address?.municipality
            FieldCodeName.VERIFIND_ZONE.codeName -> address?.zone
            FieldCodeName.VERIFIND_DIGITAL_ADDRESS.codeName -> address?.digitalAddress

            // The individual-address codes read the same address object as the verifind codes, so
            // both families fill from one set of launch data. This family has no digital-address
            // code, so it never receives address.digitalAddress.
            FieldCodeName.INDIVIDUAL_ADDRESS_ADDRESS.codeName, FieldCodeName.INDIVIDUAL_ADDRESS_STREET.codeName -> address?.address
            FieldCodeName.INDIVIDUAL_ADDRESS_TOWN.codeName -> address?.town
            FieldCodeName.INDIVIDUAL_ADDRESS_CITY.codeName -> address?.city
            FieldCodeName.INDIVIDUAL_ADDRESS_LGA.codeName -> address?.lga
            FieldCodeName.INDIVIDUAL_ADDRESS_STATE.codeName -> address?.state
            FieldCodeName.INDIVIDUAL_ADDRESS_REGION.codeName -> address?.region
            FieldCodeName.INDIVIDUAL_ADDRESS_DISTRICT.codeName -> address?.district
            FieldCodeName.INDIVIDUAL_ADDRESS_COUNTY.codeName -> address?.county
            FieldCodeName.INDIVIDUAL_ADDRESS_SUB_COUNTY.codeName -> address?.subCounty
            FieldCodeName.INDIVIDUAL_ADDRESS_CONSTITUENCY.codeName -> address?.constituency
            FieldCodeName.INDIVIDUAL_ADDRESS_MUNICIPALITY.codeName -> address?.municipality
            FieldCodeName.INDIVIDUAL_ADDRESS_ZONE.codeName -> address?.zone

            // Identity values are kept apart from applicant values. ID_TYPE reads identity.idType,
            // while APPLICANT_ID_TYPE reads applicant.idType, so the two can differ.
            FieldCodeName.ID_TYPE.codeName -> identity?.idType
            FieldCodeName.ID_NUMBER.codeName -> identity?.idNumber

            else -> null
        }
    }

}
