/*
 * Describes one release by tag, version name and feature strings; hasFeatures returns true only
 * when every given string is listed.
 */
package com.seldefen.sdk.core

data class ReleaseCandidate(
    val tag: String,
    val versionName: String,
    val features : ArrayList<String> = arrayListOf()
) {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var releaseDate: String? = null

    init {
        // Every created candidate registers itself with RC
        RC.candidates.add(this)
    }

    fun hasFeatures(vararg args: String): Boolean {
        return args.all { feature -> this.features.contains(feature) }
    }
}
