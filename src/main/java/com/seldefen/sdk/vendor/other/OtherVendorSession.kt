/*
 * Subclasses VendorSession and passes the Context and VendorSessionConfig straight to the base
 * constructor. It overrides the base class's token provider and its launch methods.
 */
package com.seldefen.sdk.vendor.other

import android.content.Context
import com.seldefen.sdk.vendor.SessionTokenProvider
import com.seldefen.sdk.vendor.VendorSession
import com.seldefen.sdk.vendor.VendorSessionConfig

/**
 * internal keeps this class visible only within its own module.
 */
internal class OtherVendorSession(context: Context, sessionConfig: VendorSessionConfig) : VendorSession(context, sessionConfig) {
    override fun getSessionTokenProvider(): SessionTokenProvider {
        TODO("Not yet implemented")
    }

    override fun launchLivenessCheck(sessionToken: String) {

    }

    override fun launchPhotoIDScan(sessionToken: String) {

    }

    override fun launchPhotoIDMatch(sessionToken: String) {
        TODO("Not yet implemented")
    }

    override fun launchSession(productCode: String) {
        TODO("Not yet implemented")
    }
}
