package com.seldefen.sdk.views.v2;

import com.seldefen.sdk.data.models.ValidationResult;

/**
 * The contract of every product form field view. Written in Java so Kotlin callers can use both
 * the property form (view.inputValue = ...) and the call form (view.getInputValue()).
 */
public interface InputField {
    /** The value sent for the field (an option's value, "true"/"false", a file path...). */
    String getFieldValue();

    /** The text the view shows. */
    String getInputValue();

    void setInputValue(String value);

    /** Shows the error under the field; null clears it. */
    void setFieldError(String error);

    ValidationResult validate();
}
