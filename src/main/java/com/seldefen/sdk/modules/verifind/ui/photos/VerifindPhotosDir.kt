/*
 * Names the Verifind photos directory, exposed to Java as BasePhotoCaptureFragmentKt.
 */
@file:JvmName("BasePhotoCaptureFragmentKt")

package com.seldefen.sdk.modules.verifind.ui.photos

const val VERIFIND_PHOTOS_DIR_NAME = "verifind-photos"
