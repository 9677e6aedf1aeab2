package com.seldefen.sdk.views.v2;

import com.seldefen.sdk.data.models.Option;

/**
 * Applies an option when run; suppressValueSet is read at run time, so suppression set after
 * construction still blocks it.
 */
public final class OptionValueTask implements Runnable {

    public final OptionSelectFieldView view;
    public final Option option;

    public OptionValueTask(OptionSelectFieldView optionSelectFieldView, Option option) {
        this.view = optionSelectFieldView;
        this.option = option;
    }

    @Override
    public final void run() {
        // Only apply the option when the view does not suppress value updates
        if (!this.view.suppressValueSet) {
            OptionSelectFieldView._access$onOptionValueSet(this.view, this.option);
        }
    }

}
