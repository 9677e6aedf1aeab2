/*
 * Read, write and remove contract for one cached value, where get may return null.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

internal interface ICacheData<T> {
    fun get(): T?
    fun set(t: T)
    fun clear()
}
