/*
 * The dialog title is always the generic one, whatever the error.
 */
package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.text.TextUtils;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.ui.R;

/**
 * Title and message shown for an API error: the server's first error message when it gave one, else a
 * generic text.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static CharSequence getErrorTitle(Context context, ApiError error) {
        return context.getString(R.string.levelup_error_dialog_title_generic);
    }

    public static CharSequence getErrorMessage(Context context, ApiError error) {
        // Only the first server error is used; a null or empty message there falls through to the
        // fallback text.
        if (error.hasErrors() && !TextUtils.isEmpty(error.errors.get(0).getMessage())) {
            return error.errors.get(0).getMessage();
        }
        // Fallback: a network-type error gets the network text, and every other type gets the
        // generic one.
        return context.getString(ApiErrorType.ERROR_NETWORK == error.type
                ? R.string.levelup_error_dialog_msg_network : R.string.levelup_error_dialog_msg_generic);
    }
}
