/*
 * Holds the per-check results of a verification response as parsed by Gson. Each @SerializedName
 * binds one snake_case JSON key to a property, so the key, not the Kotlin name, must match the
 * server; for example, driversLicenceCheck reads "drivers_license_check".
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a check the response leaves out stays null.
 * Because all parameters have defaults, Kotlin also emits a no-argument constructor that Gson can
 * call. Liveness and face match have their own DTO types, and the other twelve checks share
 * GenericCheckResponseDto.
 */
data class VerifResponseSummaryObj(
    @SerializedName("liveness_check")
    val livenessCheck: LivenessCheckResponseDto? = null,
    @SerializedName("face_verification_check")
    val faceVerificationCheck: FaceMatchResponseDto? = null,
    @SerializedName("biometrics_check")
    val biometricsCheck: GenericCheckResponseDto? = null,
    @SerializedName("nin_check")
    val ninCheck: GenericCheckResponseDto? = null,
    @SerializedName("bvn_check")
    val bvnCheck: GenericCheckResponseDto? = null,
    @SerializedName("drivers_license_check")
    val driversLicenceCheck: GenericCheckResponseDto? = null,
    @SerializedName("voters_card_check")
    val votersCardCheck: GenericCheckResponseDto? = null,
    @SerializedName("v_nin_check")
    val vninCheck: GenericCheckResponseDto? = null,
    @SerializedName("bvn_match_check")
    val bvnMatchCheck: GenericCheckResponseDto? = null,
    @SerializedName("nuban_check")
    val nubanCheck: GenericCheckResponseDto? = null,
    @SerializedName("bvn_nuban_check")
    val bvnNubanCheck: GenericCheckResponseDto? = null,
    @SerializedName("tin_check")
    val tinCheck: GenericCheckResponseDto? = null,
    @SerializedName("cac_check")
    val cacCheck: GenericCheckResponseDto? = null,
    @SerializedName("license_plate_check")
    val licensePlateCheck: GenericCheckResponseDto? = null,
) : ResponseContract
