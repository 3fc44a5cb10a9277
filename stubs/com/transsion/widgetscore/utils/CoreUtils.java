/*
 * Stand-in for the maker's widgetscore library, which no registry serves: only the members this
 * library calls. The device's OS type comes from the system property widgetscore.osType
 * (HiOS when unset), so a run can switch between HiOS and xOS.
 */
package com.transsion.widgetscore.utils;

import android.content.Context;
import android.util.TypedValue;

public class CoreUtils {
    /** Known OS types; HiOS comes first. */
    public static final String[] mOsType = {"HiOS", "XOS"};

    public static String getOsType() {
        return System.getProperty("widgetscore.osType", mOsType[0]);
    }

    /** The theme's android:colorBackground. */
    public static int getOsBgPrimary(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
