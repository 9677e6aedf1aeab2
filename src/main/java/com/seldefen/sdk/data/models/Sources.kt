/*
 * Pairs each SDK source constant with the string value it carries.
 */
package com.seldefen.sdk.data.models

enum class Sources(val value: String){
    ANDROID_SDK("android_sdk"),
    REACT_NATIVE_SDK("react_native_android_sdk")
}
