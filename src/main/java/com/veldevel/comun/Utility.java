/*
 * Static accessors over the default SharedPreferences for the user's ID, one-time password,
 * contact number, balance and verification and rating flags, plus helpers that start email and
 * share intents. Readers return a default when a key was never written. Writers use commit, so the
 * value is on disk before they return.
 */
package com.veldevel.comun;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;

import com.veldevel.commonutilities.WebConstants;

/**
 * The user's stored state, kept in the default SharedPreferences under the WebConstants key names.
 */
public class Utility {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    // JSON array of {provider_name, s1..s5} tracking-parameter names
    public static String getProviderInfo(Context context) {
        // The default is an empty array, so a caller can parse the result before any provider info
        // is stored.
        return getString(context, WebConstants.PROVIDERINFO, "[]");
    }

    public static String getUserID(Context context) {
        // Callers put this straight into request URLs and tracking parameters, so an unset ID
        // appears there as empty text.
        return getString(context, WebConstants.USERID, "");
    }

    public static String getUserOneTimePassword(Context context) {
        return getString(context, WebConstants.USEROTP, "");
    }

    public static String getUserContactNumber(Context context) {
        return getString(context, WebConstants.USERCONTACTNUMBER, "");
    }

    // A whole number as text
    public static String getUserBalance(Context context) {
        // The "0" default lets the balance be read and added to before any credit has been stored.
        return getString(context, WebConstants.USERBALANCE, "0");
    }

    public static void setUserBalance(Context context, String balance) {
        // commit writes synchronously, so a read right after this call sees the new balance; the
        // install tests rely on that.
        getPreferences(context).edit().putString(WebConstants.USERBALANCE, balance).commit();
    }

    // Credit for installing an app that has no amount of its own
    public static int getDownloadAmount(Context context) {
        return getPreferences(context).getInt(WebConstants.downloadscore, 0);
    }

    public static boolean hasRecievedSMS(Context context) {
        // false until setRecievedSMS(true) is called.
        return getPreferences(context).getBoolean(WebConstants.USERALREADYVERIFIED, false);
    }

    public static void setRecievedSMS(Context context, boolean recieved) {
        getPreferences(context).edit().putBoolean(WebConstants.USERALREADYVERIFIED, recieved).commit();
    }

    public static void setIsRateShown(Context context, boolean isShown) {
        getPreferences(context).edit().putBoolean(WebConstants.USERIRATE, isShown).commit();
    }

    // The first device account named by an email address, else ""
    public static String getEmailAddress(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }

    public static void openContactUs(Context context) {
        // SENDTO with a mailto URI limits the choice of handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@service.example"));
        context.startActivity(intent);
    }

    public static void inviteAFriendViaSomeMechanism(View view, Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The URL goes out as plain text through a system chooser titled "Share via".
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
