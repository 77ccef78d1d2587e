/*
 * Holds one gift card order as immutable fields and moves it between Android components as a
 * Parcel. writeToParcel writes the fields in a fixed order. CREATOR reads them back in that same
 * order and passes them straight into the constructor, so the write sequence, the read sequence
 * and the constructor's parameter list must stay aligned. The value is nested as its own
 * Parcelable and is rebuilt by MonetaryValue's creator.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order of a gift card of some value at a merchant, for a recipient, charged to the user's
 * default card: POST v15/gift_card_value_orders.
 */
public final class GiftCardValueOrder implements Parcelable {

    /**
     * Reads a string, a long, four strings and a Parcelable, matching writeToParcel step for step;
     * reading out of order would hand each later field the bytes written for another.
     */
    public static final Creator<GiftCardValueOrder> CREATOR = new Creator<GiftCardValueOrder>() {
        @Override
        public GiftCardValueOrder createFromParcel(final Parcel source) {
            // MonetaryValue's class loader lets readParcelable resolve the class name that
            // writeParcelable stored with the value.
            return new GiftCardValueOrder(source.readString(), source.readLong(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    source.readParcelable(MonetaryValue.class.getClassLoader()));
        }

        @Override
        public GiftCardValueOrder[] newArray(final int size) {
            return new GiftCardValueOrder[size];
        }
    };

    private final String recipientEmail;
    private final long merchantId;
    private final String message;
    private final String recipientFirstName;
    private final String currencyCode;
    private final String recipientLastName;
    private final MonetaryValue value;

    /**
     * @param recipientEmail where the card is sent, or null for the recipient's name alone.
     * @param merchantId the merchant the card is for.
     * @param message a message to the recipient, or null.
     * @param recipientFirstName the recipient's first name.
     * @param currencyCode the value's currency, e.g. "USD".
     * @param recipientLastName the recipient's last name.
     * @param value the card's value.
     */
    public GiftCardValueOrder(final String recipientEmail, final long merchantId, final String message,
            final String recipientFirstName, final String currencyCode, final String recipientLastName,
            final MonetaryValue value) {
        this.recipientEmail = recipientEmail;
        this.merchantId = merchantId;
        this.message = message;
        this.recipientFirstName = recipientFirstName;
        this.currencyCode = currencyCode;
        this.recipientLastName = recipientLastName;
        this.value = value;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getMessage() {
        return message;
    }

    public String getRecipientFirstName() {
        return recipientFirstName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getRecipientLastName() {
        return recipientLastName;
    }

    public MonetaryValue getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(recipientEmail);
        dest.writeLong(merchantId);
        dest.writeString(message);
        dest.writeString(recipientFirstName);
        dest.writeString(currencyCode);
        dest.writeString(recipientLastName);
        // Written last and with the caller's flags, so it must also stay the last read in CREATOR.
        dest.writeParcelable(value, flags);
    }
}
