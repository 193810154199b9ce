/*
 * Static helpers that answer build, device and formatting questions from a Context. The debug,
 * build and dev-mode checks all reduce to the one FLAG_DEBUGGABLE test, so they always agree.
 * getUserAgent is built on getVersionName. The format getters build a new NumberFormat on each
 * call, so a caller can change its settings without affecting other callers. All amounts are
 * expected as euro cents already divided by 100.
 */
package com.ixtalia.mapool.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Facts about the installed app and device, and the number formats the screens share.
 */
public class AppInfo {

    // Every amount of the API is in euro cents.
    private static final String CURRENCY_CODE = "EUR";

    /**
     * True for a build installed with android:debuggable.
     */
    public static boolean isDebuggable(Context context) {
        // Masks the single debuggable bit, so the other flags in the word do not affect the
        // result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The app has no BuildConfig, so a debug build is a debuggable one.
     */
    public static boolean isDebugBuild(Context context) {
        return isDebuggable(context);
    }

    /**
     * Developer entries and messages are shown in debuggable builds only.
     */
    public static boolean isDevMode(Context context) {
        return isDebuggable(context);
    }

    /**
     * True when the GPS or the network location provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; the result is false only when both are off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isValidEmail(String email) {
        // The empty check runs first, so null or "" returns false without reaching the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the manifest; mapping null to "" keeps getUserAgent
            // from writing "Mapool/null".
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the app's own package name fails only in this exception case, which
            // yields "" as well.
            return "";
        }
    }

    /**
     * For example "Mapool/1.2.0 Android/5.1".
     */
    public static String getUserAgent(Context context) {
        return "Mapool/" + getVersionName(context) + " Android/" + Build.VERSION.RELEASE;
    }

    /**
     * A plain number format of the default locale; amounts are cents divided by 100 by the
     * caller. A new instance on each call, since callers change its settings.
     */
    public static NumberFormat getNumberFormat() {
        // With the default en-US settings, 1250 cents divided by 100 gives 12.5 and prints as
        // "12.5".
        return NumberFormat.getNumberInstance();
    }

    /**
     * An euro currency format of the default locale, for amounts in cents divided by 100.
     */
    public static NumberFormat getCurrencyFormat() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Only the currency is fixed; the default locale still decides the separators and where
        // the symbol goes.
        format.setCurrency(Currency.getInstance(CURRENCY_CODE));
        return format;
    }

    /**
     * The format of price list amounts (cents divided by 100).
     */
    public static NumberFormat getPriceFormat() {
        // Built the same way as getNumberFormat, so both give the same text for the same amount.
        return NumberFormat.getNumberInstance();
    }
}
