/*
 * Lets the user confirm or move an address pin on a Google map, then checks with the backend that
 * the device is within the allowed radius of that address before moving on to the selfie step. The
 * fragment's arguments seed two coordinates. selectedLatLng is where the camera was last sent, and
 * suggestedLatLng follows every resting camera target. Continue compares them: if they are equal,
 * only the device position is checked. If they differ, the new pin is uploaded first and the
 * device is checked afterwards. A positive check swaps this page for SelfieFragment and passes
 * along the same arguments plus the request id.
 */
package com.seldefen.sdk.modules.verifind.ui.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.permissions.PermissionTask
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.data.models.verifind.CompareCordResponse
import com.seldefen.sdk.data.models.verifind.CoordinateRequest
import com.seldefen.sdk.databinding.FragmentUpdateLocationBinding
import com.seldefen.sdk.modules.verifind.ConfirmedDialog
import com.seldefen.sdk.modules.verifind.RequestFailedDialog
import com.seldefen.sdk.modules.verifind.VerifindViewModel
import com.seldefen.sdk.modules.verifind.ui.photos.SelfieFragment
import com.seldefen.sdk.modules.verifind.utility.Constants
import com.seldefen.sdk.modules.verifind.utility.VerifindCallback
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.dialog.LoaderDialog
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment
import com.seldefen.sdk.ui.permissions.ui.LOCATION_PERMISSIONS
import java.util.Locale

/**
 * Needs the location permission at attach time and the arguments LATITUDE_REQUEST,
 * LONGITUDE_REQUEST and VERIFIND_REQUEST_ID; a missing request id falls back to 0.
 */
class UpdateLocationFragment : SeldeFenBaseFragment(R.layout.fragment_update_location),
    OnMapReadyCallback {
    private lateinit var binding: FragmentUpdateLocationBinding
    private lateinit var verifindViewModel: VerifindViewModel
    private lateinit var noteMarkerText: TextView
    /**
     * Camera target set from the arguments and again when the first focus animation runs; Continue
     * compares it with suggestedLatLng to tell whether the pin moved.
     */
    private var selectedLatLng: LatLng? = null
    /**
     * Starts at the argument coordinates, and the camera idle listener then overwrites it with
     * each resting map center, so it holds the pin the user would submit.
     */
    private var suggestedLatLng: LatLng? = null
    /**
     * Kept so a Continue click can cancel a focus animation that has not started yet.
     */
    private var pendingCameraRunnable: Runnable? = null
    /**
     * Set when a coordinate upload comes before the comparison, so compareCoordinates reuses the
     * loader that is already showing instead of opening a second one.
     */
    private var usingAddressCoords = false
    private var cameraMovedByUser = false

    override fun applyTheme(uiConfig: UiConfig) {
        binding.continueBtn.run {
            Themer.stylePrimaryButton(this, uiConfig)
        }
    }

    /**
     * Sends the moved pin, then runs the device-location comparison in the trailing block passed
     * to updateCoordinates; onSuccess is empty, so nothing else follows a successful upload.
     */
    private fun submitCoordinateUpdate(request: CoordinateRequest) {
        val requestId = arguments?.getLong("VERIFIND_REQUEST_ID") ?: 0L
        val userToken = clientSession.token
        showLoadingMessage("Updating location coordinates...")
        verifindViewModel.updateCoordinates("Bearer $userToken", requestId, request, object : VerifindCallback {
            override fun onError(errorMsg: ErrorMsg?) {
                binding.continueBtn.isEnabled = true
                LoaderDialog.hide()
                // The retry dialog cannot be dismissed, and its retry calls this method again with
                // the same request, leaving the user to retry until it succeeds.
                RequestFailedDialog(errorMsg?.userMessage ?: "") {
                    submitCoordinateUpdate(request)
                }.apply {
                    isCancelable = false
                    arguments = null
                }.show(childFragmentManager, RequestFailedDialog::class.simpleName)
            }

            override fun onSuccess(successResponse: Any?) {}
        }) {
            // Aligns the two coordinates once the upload is done, so a later Continue click takes
            // the device-only path unless the map moves again.
            selectedLatLng = suggestedLatLng
            val fetchDeviceLatLng =
                CoordinateRequest(deviceLatitude, deviceLongitude)
            compareCoordinates(fetchDeviceLatLng)
        }
    }

    // Sets up the map once every requested location permission has been granted
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.values.all { it }) {
                setupMap(map)
            }
        }

    /**
     * Zoom 12 gives an overview for the first camera move, and 17 is used for the closer focus
     * once the map tiles have loaded.
     */
    private val initialZoom = 12F
    private val focusZoom = 17F
    /**
     * Becomes true only in the map-loaded callback; until then Continue stays disabled.
     */
    private var mapLoaded = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Half opacity marks the button as unavailable until the map is usable.
     */
    private fun updateContinueButton() {
        binding.continueBtn.isEnabled = mapLoaded
        if (mapLoaded) {
            binding.continueBtn.alpha = 1f
        } else {
            binding.continueBtn.alpha = 0.5f
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Leaves the whole flow at once when location access is missing, before any view or map is
        // built.
        if (!PermissionTask.isGranted(seldeFenActivity, LOCATION_PERMISSIONS)) {
            seldeFenActivity.exitWithError("Insufficient permissions (Location)")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view comes from the base fragment, and binding it here makes the binding and the
        // marker note usable for the rest of the lifecycle.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = FragmentUpdateLocationBinding.bind(view)
        noteMarkerText = binding.noteLocationMarker
        return view
    }

    /**
     * Connectivity changes toggle Continue, which stays off until the map has loaded.
     */
    override fun onInternetStatusChange(isAvailable: Boolean) {
        binding.continueBtn.isEnabled = isAvailable && mapLoaded
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constants.LOCATION_REQUEST_CODE) {
            // Handles the older request-code permission path: on a grant the map is requested
            // again, and onMapReady then repeats setupMap.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                val mapFragment =
                    childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
                mapFragment.getMapAsync(this)
            }
        }
    }

    private lateinit var map: GoogleMap
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verifindViewModel = ViewModelProvider(this)[VerifindViewModel::class.java]

        // Both coordinates start equal, for example (10.0, 20.0), so an untouched map sends only
        // the device position; a missing key reads as 0.0.
        arguments?.let {
            val lat = it.getDouble("LATITUDE_REQUEST")
            val lng = it.getDouble("LONGITUDE_REQUEST")
            selectedLatLng = LatLng(lat, lng)
            suggestedLatLng = LatLng(lat, lng)
            Logg.debug("---> suggestedLatLng: $suggestedLatLng")
        }
        DrawableCompat.setTint(binding.locationMarker.drawable, Color.parseColor("#FFEC3D05"))
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        mapFragment.getMapAsync(this)
        val geocoder = Geocoder(requireContext(), Locale.getDefault())

        updateContinueButton()

        binding.continueBtn.setOnClickListener {
            // Disabled at the start so a second tap cannot start a parallel request; the error and
            // not-in-radius paths turn it back on.
            disableContinueButton()

            // Cancel any pending camera animation
            pendingCameraRunnable?.let { mainHandler.removeCallbacks(it) }
            // LatLng equality compares latitude and longitude. After a drag, the idle listener
            // sets suggestedLatLng to, for example, (10.001, 20.0) against a selectedLatLng of
            // (10.0, 20.0), so the upload path runs instead.
            if (selectedLatLng == suggestedLatLng) {
                // The map still points at the given address:
                //  use the device's coordinates to confirm that the user is at that address location
                usingAddressCoords = false
                val fetchDeviceLatLng =
                    CoordinateRequest(deviceLatitude, deviceLongitude)
                compareCoordinates(fetchDeviceLatLng)
                return@setOnClickListener

            }

            // Both points must exist. A null suggestedLatLng, for example, leads to the "Invalid
            // address coordinates" dialog and nothing is sent.
            val validation = if (selectedLatLng != null &&
                suggestedLatLng != null
            ) {
                ValidationResult(true)
            } else {
                ValidationResult(false, "Invalid address coordinates")
            }

            if (validation.pass) {
                if (suggestedLatLng != null) {
                    usingAddressCoords = true
                    submitCoordinateUpdate(
                        CoordinateRequest(
                            suggestedLatLng!!.latitude,
                            suggestedLatLng!!.longitude
                        )
                    )
                }
            } else {
                ErrorDialog.Builder()
                    .body(validation.error)
                    .fragmentManager(childFragmentManager)
                    .build()
                    .show()
            }
        }

    }

    /**
     * Reuses this fragment's argument bundle for the selfie page and adds the request id. The
     * bundle is read before popFragment removes this page. When the camera and media permissions
     * are still missing, the same steps run from the callback of the permission UI.
     */
    private fun navigateToSelfie(requestId: Long) {
        enableContinueButton()
        if (seldeFenActivity.isCameraMediaPermissionsGranted()) {
            val args = arguments
            seldeFenActivity.popFragment(this)
            val selfieFragment = SelfieFragment()
            args?.putLong("VERIFIND_REQUEST_ID", requestId)
            selfieFragment.arguments = args
            seldeFenActivity.addFragmentPage(selfieFragment)
        } else {
            seldeFenActivity.launchCameraMediaPermissionUI {
                val args = arguments
                seldeFenActivity.popFragment(this)
                val selfieFragment = SelfieFragment()
                args?.putLong("VERIFIND_REQUEST_ID", requestId)
                selfieFragment.arguments = args
                seldeFenActivity.addFragmentPage(selfieFragment)
            }
        }
    }

    /**
     * Called from onMapReady and again after a permission grant; both callers use the map field,
     * so googleMap and map are the same object.
     */
    private fun setupMap(googleMap: GoogleMap) {
        // Requests permissions only when neither fine nor coarse location is granted;
        // permissionLauncher calls this method again when every permission in the request is
        // granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
            return
        }
        googleMap.isMyLocationEnabled = true
        // Runs once the tiles have rendered: it enables Continue and schedules the close focus
        // animation on selectedLatLng.
        googleMap.setOnMapLoadedCallback {
            mapLoaded = true
            updateContinueButton()
            selectedLatLng?.let {
                animateToLocation(it) {
                    // Resets selectedLatLng to the camera target right after the animation is
                    // started, so Continue compares against where the camera was sent.
                    selectedLatLng = map.cameraPosition.target
                }
            }
        }
        map.mapType = GoogleMap.MAP_TYPE_TERRAIN
        map.uiSettings.isZoomControlsEnabled = true

        try {
            suggestedLatLng?.let {
                // pinRadius is in meters. For example, 150 draws a 150 m shaded disc around the
                // address, while 0 or less draws nothing and hides the marker note at the next
                // step.
                if (sdkSettingsPref.pinRadius > 0) {
                    val circleOptions = CircleOptions()
                        .center(it)
                        .radius(sdkSettingsPref.pinRadius.toDouble())
                        .strokeWidth(0f)
                        .fillColor(Color.parseColor("#6762C24A"))
                    googleMap.addCircle(circleOptions)
                }
            }
        } catch (ex: Exception) {
            // A failure while drawing the circle is logged and reported, but the map stays usable.
            Logg.errorDebug(ex.message)
            seldeFenActivity.backend?.logException(ex, "drawPerimeter()")
        }
        if (sdkSettingsPref.pinRadius <= 0) noteMarkerText.visibility = View.GONE
        else noteMarkerText.visibility = View.VISIBLE

        selectedLatLng?.let {
            val cameraPosition = CameraPosition.Builder()
                .target(it).zoom(initialZoom).tilt(0f).build()
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }

        // Only gestures count as user moves; animations run by code leave the flag unset.
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                cameraMovedByUser = true
            }
        }

        googleMap.setOnCameraIdleListener {
            if (cameraMovedByUser) {
                cameraMovedByUser = false
            }
            // Every time the camera comes to rest, including after animations run by code, the map
            // center becomes the pin that Continue would submit.
            suggestedLatLng = googleMap.cameraPosition.target
        }
    }


    private fun showLoadingMessage(message: String) {
        LoaderDialog.show(message, childFragmentManager)
    }

    /**
     * The 500 ms delay runs on the main looper, and onDone runs as soon as the animation starts,
     * not when it finishes.
     */
    private fun animateToLocation(latLng: LatLng, onDone: () -> Unit) {
        val pos = CameraPosition.Builder().target(latLng).zoom(focusZoom).tilt(0f).build()

        pendingCameraRunnable = Runnable {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(pos))
            onDone()
        }
        mainHandler.postDelayed(pendingCameraRunnable!!, 500)
    }

    /**
     * The map can arrive as null in this callback signature; in that case setup is skipped and the
     * map field stays uninitialized.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        MapsInitializer.initialize(requireContext())
        if (googleMap == null) return
        map = googleMap
        setupMap(map)
    }

    /**
     * Goes through runOnUiThread so network callbacks can change the button from any thread.
     */
    private fun disableContinueButton() {
        seldeFenActivity.runOnUiThread {
            binding.continueBtn.isEnabled = false
        }
    }

    private fun enableContinueButton() {
        seldeFenActivity.runOnUiThread {
            binding.continueBtn.isEnabled = true
        }
    }


    /**
     * Returns quietly when the fragment has no arguments, because the request id and the follow-up
     * navigation depend on them.
     */
    private fun compareCoordinates(request: CoordinateRequest) {
        if (arguments == null) return
        val requestId = arguments?.getLong("VERIFIND_REQUEST_ID") ?: 0L
        val userToken = clientSession.token

        // After an upload the loader is already open, so only its text changes; otherwise a new
        // loader is shown.
        if (usingAddressCoords)
            LoaderDialog.updateMessage("Confirming that you are at the provided location...")
        else showLoadingMessage("Confirming that you are at the provided location...")

        verifindViewModel.compareCoordinates(
            "Bearer $userToken",
            requestId, request, object : VerifindCallback {
                override fun onError(errorMsg: ErrorMsg?) {
                    enableContinueButton()
                    LoaderDialog.hide()
                    RequestFailedDialog(errorMsg?.userMessage ?: "") {
                        compareCoordinates(request)
                    }.apply {
                        isCancelable = false
                        arguments = null
                    }.show(childFragmentManager, RequestFailedDialog::class.simpleName)
                }

                override fun onSuccess(successResponse: Any?) {
                    LoaderDialog.hide()
                    // Treats the success payload as CompareCordResponse; only isInRadius decides
                    // between the confirmation dialog and the not-in-address error.
                    val data = successResponse as CompareCordResponse
                    if (data.isInRadius) {
                        ConfirmedDialog().apply {
                            arguments = bundleOf().apply {
                                putString("title", "Location Confirmed")
                                putString("btnText", "Continue")
                                putBoolean("cancellable", false)
                            }
                            onButtonClicked = {
                                navigateToSelfie(requestId)
                            }
                        }.show(childFragmentManager, "CONFIRMED_DIALOG")
                    } else {
                        enableContinueButton()
                        // "Exit" leaves the flow with an error. "Try Again" only closes the
                        // dialog, and because Continue was re-enabled just before, the user can
                        // move the pin and submit again.
                        ErrorDialog.Builder()
                            .title(getString(R.string.you_are_not_in_address_error_title))
                            .body(getString(R.string.not_in_address_error_msg))
                            .acceptButtonText("Exit").otherButtonText("Try Again")
                            .fragmentManager(childFragmentManager)
                            .onAcceptAction {
                                seldeFenActivity.exitWithError(getString(R.string.you_are_not_in_address_error_title))
                            }.onOtherAction {
                            }.build().show()

                    }
                }
            }
        )
    }

}
