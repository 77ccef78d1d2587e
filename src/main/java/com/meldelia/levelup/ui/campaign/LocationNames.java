package com.meldelia.levelup.ui.campaign;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;

public final class LocationNames {
    /**
     * Format a location name for display in the multi-merchant whitelabel, which includes the
     * merchant name in the location name.
     *
     * <p>If single-merchant whitelabel, just return the location name if it exists, otherwise
     * the street address.
     * @param location the location to format
     * @param context the parent Context
     * @return the formatted location name
     */
    @NonNull
    public static String formatMerchantLocationName(@NonNull final Location location, @NonNull final Context context) {
        String name = "";
        // The merchant prefix is added only in multi-merchant builds and only when a merchant name
        // exists. Example: "Cafe - Downtown".
        if (context.getResources().getBoolean(R.bool.levelup_is_multi_merchant_whitelabel) && !TextUtils.isEmpty(location.getMerchantName())) {
            name = name.concat(location.getMerchantName() + " - ");
        }

        // The location name wins over the street address. If both are empty, the result is just
        // the prefix, or an empty string.
        if (!TextUtils.isEmpty(location.getName())) {
            name = name.concat(location.getName());
        } else if (!TextUtils.isEmpty(location.getStreetAddress())) {
            name = name.concat(location.getStreetAddress());
        }

        return name;
    }
}
