/*
 * Keeps the Quick_Item label, that label followed by a colon and a space, and a regex of that
 * prefix in static fields, and uses them to add the prefix to transaction notes or remove it. The
 * single INSTANCE is built when the class first initializes, which happens on the first call to
 * any static method, so its constructor fills the strings before they are used. It also subscribes
 * to the event bus and reloads the strings whenever an activity is created.
 */
package com.midavo.mobile.aprivapay.util;

import android.text.TextUtils;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.eventbus.ActivityLifeCycleEvent;
import com.midavo.mobile.aprivapay.eventbus.BusProvider;
import com.midavo.mobile.aprivapayplus.R;
import com.squareup.otto.Subscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum QuickItemTextHelper {
    INSTANCE;

    /**
     * These fields have no initializers, so the values that the constructor sets during class
     * initialization are not overwritten afterwards.
     */
    private static String quickItemLabel;
    private static String quickItemPrefix;
    private static Pattern prefixPattern;

    QuickItemTextHelper() {
        BusProvider.getBus().register(this);
        initStrings();
    }

    /**
     * Removes the first occurrence of the prefix found anywhere in the note; a null or empty note,
     * or one without the prefix, returns an empty string rather than the note.
     */
    public static String stripPrefix(String serverProvidedNote) {
        if (TextUtils.isEmpty(serverProvidedNote)) {
            return "";
        }

        String replacement = "";
        Matcher matcher = prefixPattern.matcher(serverProvidedNote);
        if (matcher.find()) {
            replacement = matcher.replaceFirst("");
        }
        return replacement;
    }

    public static String getQuickItemLabel() {
        return quickItemLabel;
    }

    /**
     * Subtracts the label length and the two characters of the colon and space from 50; a
     * 10-character label allows 38.
     */
    public static int getMaxLabelLength() {
        return 50 - (Application.instance.getString(R.string.Quick_Item).length() + 2);
    }

    public static String getQuickItemPrefix() {
        return quickItemPrefix;
    }

    public static String withPrefix(String transactionNote) {
        if (TextUtils.isEmpty(transactionNote)) {
            return quickItemLabel;
        }
        return quickItemPrefix + transactionNote;
    }

    private static void initStrings() {
        quickItemLabel = Application.instance.getActiveResources().getString(R.string.Quick_Item);
        quickItemPrefix = quickItemLabel + ": ";
        // The prefix is compiled as a regular expression, so any regex metacharacters in the
        // translated label take their regex meaning.
        prefixPattern = Pattern.compile(quickItemPrefix);
    }

    /**
     * Reloads the cached strings whenever an activity is created.
     */
    @Subscribe
    public void onActivityLifeCycleEvent(ActivityLifeCycleEvent activityLifeCycleEvent) {
        if (activityLifeCycleEvent == ActivityLifeCycleEvent.ON_CREATE) {
            initStrings();
        }
    }
}
