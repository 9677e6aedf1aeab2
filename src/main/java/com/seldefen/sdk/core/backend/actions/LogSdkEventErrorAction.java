/*
 * Deferred action that, for a failed Result, writes two debug lines to the logger held by the
 * given BackendSdkEventAction: a fixed error header, then the exception message. Other results log
 * nothing.
 */
package com.seldefen.sdk.core.backend.actions;

import com.seldefen.sdk.core.networking.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogSdkEventErrorAction implements Function0 {
    public final Result result;
    public final BackendSdkEventAction action;

    public LogSdkEventErrorAction(Result result, BackendSdkEventAction action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        if (result instanceof Result.Failure) {
            this.action.logger.debug("--> ❗️Error logging sdk event");
            // A null message is replaced by "<unknown>" so the second line is never empty or null.
            String msg = ((Result.Failure) this.result).getException().getMessage();
            this.action.logger.debug(msg == null ? "<unknown>" : msg);
        }
        return Unit.INSTANCE;
    }
}
