/*
 * Validates EditText fields and reports the outcome both as the return value and as the field's
 * error text, which is cleared on success.
 */
package com.meldelia.levelup.ui.campaign;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.meldelia.levelup.ui.R;

/**
 * Checks a form field and shows the reason on the field when it fails.
 */
public final class FieldValidator {

    private FieldValidator() {
    }

    /**
     * A blank field fails; an e-mail or phone field (by its input type) also fails when malformed.
     *
     * @return true if the field holds a valid value; otherwise the field shows an error.
     */
    public static boolean validate(final EditText field) {
        final String value = field.getText().toString().trim();
        // The input type packs a class and a variation. Masking each out lets the checks match,
        // for example, a text field with the e-mail variation whatever other flags are set.
        final int variation = field.getInputType() & InputType.TYPE_MASK_VARIATION;
        final int inputClass = field.getInputType() & InputType.TYPE_MASK_CLASS;
        // Zero means no error; otherwise the value is the string resource of the first failing
        // rule, checked in the order blank, e-mail, phone.
        int error = 0;

        if (TextUtils.isEmpty(value)) {
            error = R.string.levelup_global_error_field_cannot_be_blank;
        } else if (inputClass == InputType.TYPE_CLASS_TEXT
                && variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            error = R.string.levelup_global_error_invalid_email;
        } else if (inputClass == InputType.TYPE_CLASS_PHONE
                && !Patterns.PHONE.matcher(value).matches()) {
            error = R.string.levelup_global_error_invalid_phone;
        }

        field.setError(0 == error ? null : field.getContext().getString(error));
        return 0 == error;
    }

    /**
     * @return true if the field holds a 5-digit US ZIP code; otherwise the field shows an error.
     */
    public static boolean isZipValid(final EditText field) {
        // String.matches needs the whole trimmed text to match, so "02134" passes while "2134" and
        // "02134-1234" fail.
        final boolean valid = field.getText().toString().trim().matches("\\d{5}");
        field.setError(valid ? null : field.getContext().getString(R.string.levelup_global_error_invalid_zip));
        return valid;
    }
}
