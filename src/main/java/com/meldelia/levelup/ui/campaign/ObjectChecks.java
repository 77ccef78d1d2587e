package com.meldelia.levelup.ui.campaign;

import androidx.annotation.Nullable;

public final class ObjectChecks {

    /**
     * @param o the object under test
     * @return true if the object is not null and false otherwise
     */
    public static boolean isNotNull(@Nullable final Object o) {
        return o != null;
    }
}
