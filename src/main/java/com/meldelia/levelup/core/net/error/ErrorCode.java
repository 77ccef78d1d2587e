/*
 * Maps the API's error code strings to constants, and back to strings through toString.
 */
package com.meldelia.levelup.core.net.error;

/**
 * Codes of API errors that the app explains itself ({@link com.meldelia.levelup.core.model.Error#getCode()}).
 */
public enum ErrorCode {
    DEBIT_CARD_ONLY("debit_card_only"),
    DELINQUENT_BUNDLE("delinquent_bundle"),
    EXCESSIVE_CHARGEBACKS("excessive_chargebacks"),
    NO_CREDIT_CARD("no_credit_card");

    private final String code;

    ErrorCode(final String code) {
        this.code = code;
    }

    /**
     * @param code an error's code as the API gives it.
     * @return the constant of the code, or null for another code.
     */
    public static ErrorCode fromCode(final String code) {
        // Compares exactly, case included, against each constant's code; null or an unknown code
        // falls through to null.
        for (final ErrorCode errorCode : values()) {
            if (errorCode.code.equals(code)) {
                return errorCode;
            }
        }
        return null;
    }

    /**
     * @return the code as the API gives it.
     */
    @Override
    public String toString() {
        // Because this returns the API string, concatenation or logging shows, for example,
        // debit_card_only; name() still gives the constant's name.
        return code;
    }
}
