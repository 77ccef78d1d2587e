/*
 * Numbers activity request codes, each stored as its given number plus 1000.
 */
package com.meldelia.levelup.ui.campaign;

@Deprecated
public enum RequestCode {

    SECURITY(1),

    NOT_PAYMENT_ELIGIBLE(2),

    LOGGED_OUT_LANDING(3),

    REGISTRATION_FLOW(4),

    PERMISSIONS_REQUEST(5),

    CLAIM(6),

    ADD_PAYMENT_METHOD(7),

    SELECT_PAYMENT_PREFERENCE_AUTO_RELOAD(8),

    PROCESS_ORDER(9),

    LOCATIONS_MAP(10)

    ;

    public final int code;

    RequestCode(final int c) {
        // Request codes are offset by 1000.
        code = c + 1000;
    }

    /**
     * For example, SECURITY holds 1001, so matchesCode(1001) is true and matchesCode(1) is false.
     */
    public boolean matchesCode(final int c) {
        return c == code;
    }

    public int getCode() {
        return code;
    }

}
