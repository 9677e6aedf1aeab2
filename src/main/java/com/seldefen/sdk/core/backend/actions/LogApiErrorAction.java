/*
 * Deferred action that, when invoked, logs the exception message of a failed Result to the backend
 * logger under a fixed channel and scope, ignores every other Result kind, and returns Unit to
 * satisfy the Kotlin no-argument function type.
 */
package com.seldefen.sdk.core.backend.actions;

import com.seldefen.sdk.core.networking.Result;
import com.seldefen.sdk.ui.SeldeFenActivityKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogApiErrorAction implements Function0 {
    public final Result result;

    public LogApiErrorAction(Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke() {
        if (result instanceof Result.Failure) {
            // String.valueOf turns a null exception message into the text "null", so the debug
            // call always receives a string.
            SeldeFenActivityKt.getBackendLogcat().logger()
                    .channel("BackendApiErrorLogAction")
                    .scope("logApiError() <FAIL>")
                    .debug(String.valueOf(((Result.Failure) result).getException().getMessage()));
        }
        return Unit.INSTANCE;
    }
}
