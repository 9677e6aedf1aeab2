/*
 * Contract with one method, handleSpotCheck, taking and returning nothing.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

internal interface ISpotCheckHandler {
    fun handleSpotCheck()
}
