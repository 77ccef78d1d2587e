/*
 * Holds an app's settings from the API and parcels them field by field. CREATOR reads back in
 * exactly the order writeToParcel writes: id, name, description, image URL, merchant ids, then the
 * attribute map. The two must be changed together.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings from the API (API object {@code app}).
 */
public final class AppConstants implements Parcelable {

    public static final Creator<AppConstants> CREATOR = new Creator<AppConstants>() {
        @Override
        @SuppressWarnings("unchecked")
        public AppConstants createFromParcel(final Parcel source) {
            // Reads in write order. The unchecked cast relies on the serializable being the
            // HashMap that writeToParcel wrote.
            return new AppConstants(source.readLong(), source.readString(), source.readString(),
                    source.readString(), source.createIntArray(),
                    (HashMap<String, String>) source.readSerializable());
        }

        @Override
        public AppConstants[] newArray(final int size) {
            return new AppConstants[size];
        }
    };

    private final long id;
    private final String name;
    private final String description;
    private final String imageUrl;
    /**
     * getDisplayMerchantIds returns this same array object, not a copy.
     */
    private final int[] displayMerchantIds;
    /**
     * Typed as HashMap rather than Map, because writeSerializable needs a Serializable value and
     * HashMap is one.
     */
    private final HashMap<String, String> customAttributes;

    public AppConstants(final long id, final String name, final String description, final String imageUrl,
            final int[] displayMerchantIds, final HashMap<String, String> customAttributes) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.displayMerchantIds = displayMerchantIds;
        this.customAttributes = customAttributes;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int[] getDisplayMerchantIds() {
        return displayMerchantIds;
    }

    /**
     * Returns the stored map itself, only typed as Map.
     */
    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeIntArray(displayMerchantIds);
        // The map travels by Java serialization inside the parcel, so both its keys and its values
        // must stay Serializable Strings.
        dest.writeSerializable(customAttributes);
    }
}
