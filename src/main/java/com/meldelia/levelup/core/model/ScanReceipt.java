/*
 * Gathers the fields of one receipt submission into an immutable holder for the code that sends
 * it; it does no parsing, validation or parceling.
 */
package com.meldelia.levelup.core.model;

import java.util.Collection;

/**
 * A receipt the user sends: the campaigns and location it counts for, its check number, why it is sent, its date,
 * subtotal in cents and the URL of its uploaded image. Text fields without a value are null.
 */
public final class ScanReceipt {

    /**
     * Stored as the reference passed in, not copied, so later changes the caller makes to that
     * collection show through getCampaignIds.
     */
    private final Collection<Long> campaignIds;

    /**
     * A primitive long, so a location id is always present and has no null case.
     */
    private final long locationId;

    private final String checkIdentifier;

    private final String scanReason;

    private final String receiptDate;

    /**
     * Kept as an int count of cents, unlike the long amounts in MonetaryValue.
     */
    private final int subtotalInt;

    private final String imageUrl;

    public ScanReceipt(final Collection<Long> campaignIds, final long locationId, final String checkIdentifier,
            final String scanReason, final String receiptDate, final int subtotalInt, final String imageUrl) {
        this.campaignIds = campaignIds;
        this.locationId = locationId;
        this.checkIdentifier = checkIdentifier;
        this.scanReason = scanReason;
        this.receiptDate = receiptDate;
        this.subtotalInt = subtotalInt;
        this.imageUrl = imageUrl;
    }

    public Collection<Long> getCampaignIds() {
        return campaignIds;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getCheckIdentifier() {
        return checkIdentifier;
    }

    public String getScanReason() {
        return scanReason;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public int getSubtotalInt() {
        return subtotalInt;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
