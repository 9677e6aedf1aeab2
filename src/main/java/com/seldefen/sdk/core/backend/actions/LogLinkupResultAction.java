/*
 * Deferred action that logs the outcome of a linkup Result when invoked: a fixed line on success,
 * the exception message on failure, and nothing for other kinds such as Loading.
 */
package com.seldefen.sdk.core.backend.actions;

import com.seldefen.sdk.core.networking.Result;
import com.seldefen.sdk.ui.SeldeFenActivityKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogLinkupResultAction implements Function0 {
    public final Result result;

    public LogLinkupResultAction(Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke() {
        logLinkupResult();
        return Unit.INSTANCE;
    }

    /**
     * Success is checked before Failure. String concatenation renders a null exception message as
     * "null" instead of throwing.
     */
    public final void logLinkupResult() {
        if (result instanceof Result.Success) {
            SeldeFenActivityKt.getBackendLogcat().logger()
                    .debug("success: linkup");
        } else if (result instanceof Result.Failure) {
            SeldeFenActivityKt.getBackendLogcat()
                    .logger()
                    .debug("err: linkup: " + ((Result.Failure) result).getException().getMessage());
        }
    }
}
