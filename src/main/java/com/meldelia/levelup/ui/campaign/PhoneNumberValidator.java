/*
 * Validates a phone field, and sets or clears its error text.
 */
package com.meldelia.levelup.ui.campaign;

import android.telephony.PhoneNumberUtils;
import android.widget.EditText;

import com.meldelia.levelup.ui.R;

/**
 * Checks a phone number field: 10 to 15 digits, optionally led by "+", with any formatting separators.
 * An invalid entry gets an error message on the field.
 */
public final class PhoneNumberValidator {
    private PhoneNumberValidator() {
    }

    public static boolean isValid(EditText field) {
        final String digits = PhoneNumberUtils.stripSeparators(field.getText().toString());
        // Checked after separators are stripped: "(555) 010-0000" becomes "5550100000", which has
        // ten digits and passes, while nine digits fail.
        final boolean valid = digits.matches("\\+?[0-9]{10,15}");
        field.setError(valid ? null : field.getContext().getString(R.string.levelup_phone_number_invalid));
        return valid;
    }
}
