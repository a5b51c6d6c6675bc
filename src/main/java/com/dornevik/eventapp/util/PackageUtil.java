package com.dornevik.eventapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * True when a package with this name is installed on the device.
     */
    public static boolean appInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
