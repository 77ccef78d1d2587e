/*
 * Names the three billing modes a user's payments can follow.
 */
package com.meldelia.levelup.core.model;

/**
 * How a user's payments are billed: each purchase at once, from a preloaded balance, or once a month.
 */
public enum PaymentPreferenceType {
    INSTANT_BILLING, PRELOAD, MONTHLY_BILLING
}
