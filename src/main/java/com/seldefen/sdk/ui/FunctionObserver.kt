/*
 * Wraps a plain function as a LiveData Observer. Equality and hashing come from the wrapped
 * function, so two wrappers of the same function compare equal.
 */
package com.seldefen.sdk.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

//Observer that forwards each value to the wrapped function
internal class FunctionObserver constructor(private val function: (value: Any?) -> Unit)
    : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) = function(value)

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, not only
     * another FunctionObserver.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
