package com.seldefen.sdk.ui

// A generic class that holds a result (success), error (failure) or loading state.
internal sealed class TaskResult<out T> {
    /**
     * Fail and Loading extend TaskResult<Nothing>, so with out T they can be assigned to any
     * TaskResult<T>.
     */
    data class Success<out T>(val data: T, val dependencies: HashMap<String, Any>? = null) : TaskResult<T>()
    data class Fail(val errorMsg: ErrorMsg, val dependencies: HashMap<String, Any>? = null) : TaskResult<Nothing>()
    data class Loading(val isLoading: Boolean = true) : TaskResult<Nothing>()
}
