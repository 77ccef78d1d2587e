/*
 * Holds a user's loyalty standing at one merchant as immutable fields and carries it across
 * Android components as a Parcel. The merchant id and progress go first as a long and an int,
 * followed by five MonetaryValue amounts, each nested as its own Parcelable. CREATOR reads the
 * same sequence back and feeds it positionally into the constructor. Because five parameters share
 * the MonetaryValue type, swapping two of them in either the write list or the read list still
 * compiles and runs, but silently exchanges the amounts.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's loyalty at a merchant (API object {@code loyalty}); amounts in cents.
 */
public final class Loyalty implements Parcelable {

    public static final Creator<Loyalty> CREATOR = new Creator<Loyalty>() {
        @Override
        public Loyalty createFromParcel(final Parcel source) {
            // One class loader serves all five reads, since every nested value is a MonetaryValue;
            // readParcelable uses it to resolve the class name stored by writeParcelable.
            final ClassLoader loader = MonetaryValue.class.getClassLoader();
            // Argument order is merchant id, progress, then potential credit, spend remaining,
            // should spend, will earn and total volume, which is exactly the order writeToParcel
            // uses.
            return new Loyalty(source.readLong(), source.readInt(), source.readParcelable(loader), source.readParcelable(loader),
                    source.readParcelable(loader), source.readParcelable(loader), source.readParcelable(loader));
        }

        @Override
        public Loyalty[] newArray(final int size) {
            return new Loyalty[size];
        }
    };

    private final long merchantId;
    private final int progressPercentage;
    private final MonetaryValue potentialCredit;
    private final MonetaryValue spendRemaining;
    private final MonetaryValue shouldSpend;
    private final MonetaryValue willEarn;
    private final MonetaryValue totalVolume;

    /**
     * @param merchantId the merchant.
     * @param progressPercentage progress to the next credit, 0 to 100.
     * @param potentialCredit the credit the next goal gives.
     * @param spendRemaining what is left to spend to reach it.
     * @param shouldSpend the spend goal.
     * @param willEarn what reaching the goal earns.
     * @param totalVolume the user's total spend at the merchant.
     */
    public Loyalty(final long merchantId, final int progressPercentage, final MonetaryValue potentialCredit,
            final MonetaryValue spendRemaining, final MonetaryValue shouldSpend, final MonetaryValue willEarn,
            final MonetaryValue totalVolume) {
        this.merchantId = merchantId;
        this.progressPercentage = progressPercentage;
        this.potentialCredit = potentialCredit;
        this.spendRemaining = spendRemaining;
        this.shouldSpend = shouldSpend;
        this.willEarn = willEarn;
        this.totalVolume = totalVolume;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public MonetaryValue getPotentialCredit() {
        return potentialCredit;
    }

    public MonetaryValue getSpendRemaining() {
        return spendRemaining;
    }

    public MonetaryValue getShouldSpend() {
        return shouldSpend;
    }

    public MonetaryValue getWillEarn() {
        return willEarn;
    }

    public MonetaryValue getTotalVolume() {
        return totalVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(merchantId);
        // The percentage is carried as a plain int, so it arrives exactly as given, with no
        // clamping to 0 to 100.
        dest.writeInt(progressPercentage);
        dest.writeParcelable(potentialCredit, flags);
        dest.writeParcelable(spendRemaining, flags);
        dest.writeParcelable(shouldSpend, flags);
        dest.writeParcelable(willEarn, flags);
        dest.writeParcelable(totalVolume, flags);
    }
}
