/*
 * Turns the product form's values into a Verifind request and starts the address check with it.
 * verifindRequestOf merges the form values with the host's address field by field. startVerifind
 * sends the request through VerifindViewModel while a loader shows, then opens the location page
 * or a retry dialog. A retry calls startVerifind again with the same request, so each attempt
 * shows its own loader and registers its own callback.
 */
package com.seldefen.sdk.modules.verifind

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.RC
import com.seldefen.sdk.core.models.AddressData
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.data.models.FlowRequest
import com.seldefen.sdk.data.models.verifind.VerifindRequest
import com.seldefen.sdk.data.models.verifind.VerifindResponse
import com.seldefen.sdk.modules.verifind.ui.location.UpdateLocationFragment
import com.seldefen.sdk.modules.verifind.utility.Constants
import com.seldefen.sdk.modules.verifind.utility.VerifindCallback
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND_4D
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.sdk.ui.dialog.LoaderDialog

/**
 * The Verifind request for the product form: its values by field code (address, stateName,
 * lgaName, city, town ...), with the host's input address filling what the form left out, and
 * the applicant; a workflow step's request names its flow request.
 */
internal fun verifindRequestOf(
    productCode: String,
    formData: Map<String, Any?>,
    applicant: ApplicantData,
    customerReference: String,
    hostAddress: AddressData? = null,
    flowRequest: FlowRequest? = null
): VerifindRequest {
    // A missing, non-String or empty entry becomes null, so the host's value is used; e.g.
    // formData["city"] = "" with a host city of "X" gives "X".
    val value = { code: String -> (formData[code] as? String)?.ifEmpty { null } }
    // The form codes lgaName and stateName fill lga and state; ccc comes only from the host, and
    // is "" when the host gave none.
    val address = AddressData(
        address = value("address") ?: hostAddress?.address,
        city = value("city") ?: hostAddress?.city,
        lga = value("lgaName") ?: hostAddress?.lga,
        state = value("stateName") ?: hostAddress?.state,
        region = value("region") ?: hostAddress?.region,
        district = value("district") ?: hostAddress?.district,
        county = value("county") ?: hostAddress?.county,
        subCounty = value("subCounty") ?: hostAddress?.subCounty,
        constituency = value("constituency") ?: hostAddress?.constituency,
        municipality = value("municipality") ?: hostAddress?.municipality,
        zone = value("zone") ?: hostAddress?.zone,
        digitalAddress = value("digitalAddress") ?: hostAddress?.digitalAddress,
        town = value("town") ?: hostAddress?.town,
        ccc = hostAddress?.ccc ?: ""
    ).nullifyEmptyProps().resolve()
    // sdkVersion drops the part after the last dot and parses the rest: "2.6.1" gives 2.6, "2.6"
    // gives 2.0, and a name that does not parse gives 0.0. isVerifind4d is true only for the exact
    // 4D code.
    return VerifindRequest(
        address = address,
        applicant = applicant,
        customerReference = customerReference,
        flowId = flowRequest?.flowId,
        flowRequestId = flowRequest?.id?.toLong(),
        sdkVersion = RC.release26.versionName.substringBeforeLast('.').toDoubleOrNull() ?: 0.0,
        source = Conf.retrieveSource(),
        isVerifind4d = productCode == PROD_CODE_VERIFIND_4D
    )
}

/**
 * Sends the Verifind request, then shows the location screen (UpdateLocationFragment) at the
 * address's location, with VERIFIND_REQUEST_ID, LATITUDE_REQUEST and LONGITUDE_REQUEST. A failure
 * offers Retry (RequestFailedDialog); an address without a location ends the SDK with an error.
 */
internal fun startVerifind(activity: SeldeFenActivity, request: VerifindRequest) {
    // Scoped to the activity, so every retry gets the same VerifindViewModel.
    val viewModel = ViewModelProvider(activity)[VerifindViewModel::class.java]
    val fm = activity.supportFragmentManager
    LoaderDialog.show("Locating the address...", fm)
    // The bearer token is read each time startVerifind runs, so a retry sends the token current at
    // that moment.
    viewModel.createVerifindRequest("Bearer ${ClientSession(activity).token}", request, object : VerifindCallback {
        override fun onSuccess(successResponse: Any?) {
            LoaderDialog.hide()
            // A null response, or one of another type, throws here.
            val response = successResponse as VerifindResponse
            val location = response.address.location
            if (location == null) {
                activity.exitWithError("The address could not be located")
                return
            }
            // The new page gets the request id under the literal key "VERIFIND_REQUEST_ID", and
            // the coordinates under the Constants keys.
            activity.addFragmentPage(UpdateLocationFragment().apply {
                arguments = bundleOf(
                    "VERIFIND_REQUEST_ID" to response.id,
                    Constants.LATITUDE to location.latitude,
                    Constants.LONGITUDE to location.longitude
                )
            })
        }

        override fun onError(errorMsg: ErrorMsg?) {
            LoaderDialog.hide()
            // The dialog cannot be cancelled, so it closes only through Retry, which re-sends the
            // unchanged request; a null errorMsg shows an empty message.
            RequestFailedDialog(errorMsg?.userMessage ?: "") { startVerifind(activity, request) }
                .apply { isCancelable = false }
                .show(fm, RequestFailedDialog::class.simpleName)
        }
    })
}
