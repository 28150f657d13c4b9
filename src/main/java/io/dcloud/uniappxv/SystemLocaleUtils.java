package io.dcloud.uniappxv;

import android.content.res.Resources;

/** Reads the country of the system's first locale (empty when it has none). */
public final class SystemLocaleUtils {
    private SystemLocaleUtils() {
    }

    public static String getSystemLocaleCountry() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }
}
