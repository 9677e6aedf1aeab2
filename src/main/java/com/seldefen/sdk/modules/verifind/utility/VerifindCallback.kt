/*
 * Delivers either an untyped success result or an ErrorMsg; either may be null.
 */
package com.seldefen.sdk.modules.verifind.utility

import com.seldefen.sdk.ui.ErrorMsg

internal interface VerifindCallback {

    fun onSuccess(successResponse: Any?)
    fun onError(errorMsg: ErrorMsg?)
}
