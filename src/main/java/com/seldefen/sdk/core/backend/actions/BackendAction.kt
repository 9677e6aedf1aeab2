/*
 * Base class for actions that, on construction, builds a ClientSession from the context and a
 * BackendApi using that session's token.
 */
package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.backend.BackendApi

abstract class BackendAction(val context: Context) {

    val clientSession = ClientSession(context)
    val deviceFingerprint = clientSession.deviceFingerprint
    internal val api = BackendApi(clientSession.token)

}
