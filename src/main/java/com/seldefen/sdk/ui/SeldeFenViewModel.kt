/*
 * Runs SDK initialisation for the UI and turns its outcome into observable state. initializeSdk
 * gives handleInitResult to a new repository as its callback. Each Loading, Failure or Success
 * result becomes a TaskResult on sdkInitLD. A success stores the access token and FaceTec
 * credentials in clientSession and the organisation settings in settingsPref. It then resolves the
 * UiConfig, saves it and posts it on uiConfigLD. sdkInitLD is set directly, so its Success is set
 * before the UiConfig is posted.
 */
package com.seldefen.sdk.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.DEFAULT_UI_CONFIG
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.errors.ColorParsingException
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.data.models.networking.FacetecCredentials
import com.seldefen.sdk.data.models.networking.InitializeResponse

internal class SeldeFenViewModel (application: Application) : AndroidViewModel(application) {
    val clientSession: ClientSession = ClientSession(application.applicationContext)
    val settingsPref: SdkSettingsPref = SdkSettingsPref(application.applicationContext)

    private val _initResultLive = MutableLiveData<TaskResult<InitializeResponse>>()
    val sdkInitLD: LiveData<TaskResult<InitializeResponse>> = _initResultLive

    private val uiConfigMutable = MutableLiveData<UiConfig>()
    val uiConfigLD: LiveData<UiConfig> = uiConfigMutable

    var token: String = ""
    var facetecCredentials: FacetecCredentials? = null
    /**
     * This starting value is kept whenever the backend reports no colour customisations.
     */
    var uiConfig: UiConfig? = if (DevMode.shouldUseMockUiConfig()) DevMode.MOCK_UI_CONFIG else UiConfig()

    //initializes the SDK session and fetches the organisation's settings and UI customizations
    fun initializeSdk(initializeData: InitializeData) {
        // Each call builds a new repository, and its results arrive only through handleInitResult.
        val repo = SeldeFenRepo(getApplication<Application>())
        repo.initialize(initializeData, ::handleInitResult)
    }

    private fun handleInitResult(initResult: Result<InitializeResponse>) {
        when (initResult) {
            is Result.Loading -> {
                // The value is assigned directly, so this callback must run on the main thread.
                _initResultLive.value = TaskResult.Loading(initResult.isLoading)
            }

            is Result.Failure -> {
                val exception = initResult.exception
                // A missing exception message becomes an empty string, and the user-facing text
                // comes from Utils.
                val errorMsg = ErrorMsg(
                    message = initResult.exception.message ?: "",
                    userMessage = Utils.getErrorToShow(initResult.exception),
                    exception = exception
                )
                // Server errors are shown as a toast and every other failure as an alert.
                if (initResult.exception.isServerError()) {
                    errorMsg.messageBehaviour = MessageBehaviour.TOAST
                } else {
                    errorMsg.messageBehaviour = MessageBehaviour.ALERT
                }
                _initResultLive.value = TaskResult.Fail(errorMsg)
            }

            is Result.Success -> {
                val data: InitializeResponse? = initResult.data
                // A null payload skips all storage and ends in the "Null response data" failure
                // below.
                if (data != null) {
                    token = data.token.accessToken
                    facetecCredentials = data.facetecCredentials

                    //save the token and FaceTec credentials to the client session
                    clientSession.setToken(token)
                    clientSession.facetecCredentials = facetecCredentials

                    //save the SDK settings info in preferences
                    settingsPref.savePinRadius(data.sdkSettings.pinRadius)
                    settingsPref.saveCountryCode(data.sdkSettings.countryCode)
                    settingsPref.saveOrgName(data.sdkSettings.orgName)
                    settingsPref.saveOrgLogo(data.sdkSettings.logo)
                    settingsPref.saveHasLogo(data.sdkSettings.hasLogo)
                    settingsPref.saveEnvironment(data.environment)
                    settingsPref.saveDisplayApplicantForm(data.sdkSettings.displayApplicantForm)

                    // Success is set before the UiConfig is parsed, so a colour parsing failure
                    // below never turns this result into a failure.
                    _initResultLive.value = TaskResult.Success(data)

                    //parse the UiConfig from the SDK settings; falls back to the default theme on invalid colours
                    var uiConfigFromBE: UiConfig? = null
                    try {
                        // Only ColorParsingException is caught. Any other exception from parsing
                        // leaves this method.
                        uiConfigFromBE = data.sdkSettings.toUiConfig()    //may throw ColorParsingException
                    } catch(ex: ColorParsingException) {
                        Logg.log("Using default colour theme")
                        Logg.error("ColorParsingException: " + ex.message)
                        val appCtxt = getApplication<Application>().applicationContext
                        BackendExceptionLogAction(appCtxt).logException(ex)
                        // The fallback is applied only when hasNoColors is false.
                        uiConfigFromBE = DEFAULT_UI_CONFIG
                    }

                    //apply the backend UiConfig only when the organisation has colour customizations
                    if (!data.sdkSettings.hasNoColors) {
                        uiConfig = uiConfigFromBE
                    }

                    // The return skips the failure lines below. If uiConfig is null, control
                    // reaches them, and sdkInitLD then gets Fail after Success.
                    uiConfig?.let {       //persist and publish the current UiConfig
                        settingsPref.saveUiConfig(it)       //persist the uiConfig object
                        // postValue delivers the value later on the main thread, not during this
                        // call.
                        uiConfigMutable.postValue(it)       //publish for rendering the UI
                        return
                    }

                }
                // Reached when the data is null or when no UiConfig was available to publish.
                val errorMsg = ErrorMsg("Null response data")
                _initResultLive.value = TaskResult.Fail(errorMsg)
            }
        }
    }

}
