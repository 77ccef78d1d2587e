/*
 * Holds one reward the user owns as immutable fields and moves it between components as a Parcel.
 * Four strings go first, then the three flags, each written as an int that is 1 for true and 0 for
 * false. CREATOR reads them in that order back into the constructor.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward the user holds (API object {@code reward}).
 */
public final class Reward implements Parcelable {

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(final Parcel source) {
            // Each flag is true only when the int read is exactly 1, so any other value becomes
            // false. The flags are read as pausable, paused and transferable, the same order
            // writeToParcel writes them.
            return new Reward(source.readString(), source.readString(), source.readString(),
                    source.readString(), 1 == source.readInt(), 1 == source.readInt(), 1 == source.readInt());
        }

        @Override
        public Reward[] newArray(final int size) {
            return new Reward[size];
        }
    };

    private final String id;
    private final String title;
    private final String description;
    /**
     * Kept as the text given and never parsed into a date here.
     */
    private final String createdAt;
    private final boolean pausable;
    private final boolean paused;
    private final boolean transferable;

    /**
     * @param createdAt ISO 8601 date-time of the reward's creation.
     */
    public Reward(final String id, final String title, final String description, final String createdAt,
            final boolean pausable, final boolean paused, final boolean transferable) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.createdAt = createdAt;
        this.pausable = pausable;
        this.paused = paused;
        this.transferable = transferable;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isPausable() {
        return pausable;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isTransferable() {
        return transferable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(createdAt);
        dest.writeInt(pausable ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(transferable ? 1 : 0);
    }
}
