/*
 * Static helpers that move focus to form fields, show or hide the soft keyboard through the system
 * InputMethodManager, and run a submit action from the keyboard. requestFocus shows the keyboard
 * only when the view actually took focus.
 */
package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keyboard and focus helpers for form fields.
 */
public final class InputUtil {

    private InputUtil() {
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void requestFocus(final View view) {
        if (null != view && view.requestFocus()) {
            showKeyboard(view);
        }
    }

    /**
     * Runs the action when the keyboard's done action (or enter) is used on the field.
     */
    public static void setOnSubmitAction(final EditText field, final Runnable action) {
        // Sets the done action so the keyboard offers it; the listener below also accepts a
        // hardware enter key.
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Enter counts only on its key-down event, so one press runs the action once.
                // Other actions and events return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    action.run();
                    return true;
                }
                return false;
            }
        });
    }

    public static void showKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard call is then skipped.
        if (null != imm) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // A view that is not attached has no window token, so nothing is hidden for it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
