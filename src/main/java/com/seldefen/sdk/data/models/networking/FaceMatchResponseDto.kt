/*
 * Maps a face-match reply by its JSON keys: the match flag, the match score, the matching
 * threshold and an integer maximum score.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class FaceMatchResponseDto (
    @SerializedName("match")
    val match: Boolean,
    @SerializedName("match_score")
    val matchScore: Double,
    @SerializedName("matching_threshold")
    val matchingThreshold: Double,
    @SerializedName("max_score")
    val maxScore: Int,
) : ResponseContract
