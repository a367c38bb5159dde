/*
 * Checks the two manifest-registered broadcast receivers by delivering intents by hand. An install
 * receiver adds credit to the stored balance and shows toasts, and an SMS receiver sets the
 * verification flag. deliver looks the receiver up from the intent, so a missing or duplicate
 * registration fails the test before onReceive runs.
 */
package com.veldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.veldevel.commonutilities.WebConstants;
import com.veldevel.comun.Utility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Both receivers reached through the manifest's registration.
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        // onReceive runs directly on the test thread, so its preference writes can be checked as
        // soon as it returns.
        receivers.get(0).onReceive(app, intent);
    }

    private void install(String packageName) {
        // The receiver is given the installed package as a package: data URI, in the form the
        // platform uses.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void installCreditsTheBalance() {
        Utility.setUserBalance(app, "5");
        install("com.flipkart.android");
        // 5 plus a credit of 33 gives 38, and the toast names the credited amount.
        assertEquals("38", Utility.getUserBalance(app));
        assertEquals("Your account is credited with Rs.33", ShadowToast.getTextOfLatestToast());

        install("com.olacabs.customer");
        // 38 plus 41 gives 79. This install shows two toasts, the credit and a coupon message,
        // which makes three in all.
        assertEquals("79", Utility.getUserBalance(app));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Use Coupon code KNFQ19 and Get Free Rs.200 on OLA after login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlistedInstallEarnsTheDownloadAmount() {
        install("com.example.other");
        // With no download amount stored it reads as 0, so nothing is credited and no toast is
        // shown.
        assertEquals("0", Utility.getUserBalance(app));
        assertEquals(0, ShadowToast.shownToastCount());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(WebConstants.downloadscore, 4).commit();
        install("com.example.other");
        assertEquals("4", Utility.getUserBalance(app));
        assertEquals("Your account is credited with Rs.4", ShadowToast.getTextOfLatestToast());
    }

    // An SMS-DELIVER PDU from +9876543210 with a UCS-2 body
    private static byte[] smsPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The body goes in as big-endian UTF-16, and its byte count becomes the last header byte.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[] {0x00, 0x04, 0x0A, (byte) 0x91, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x08,
                0x62, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00, (byte) text.length});
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    private void receiveSms(String body) {
        deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {smsPdu(body)}));
    }

    @Test
    public void smsWithAColonSetsTheReceivedFlag() {
        receiveSms("Hello there");
        assertFalse(Utility.hasRecievedSMS(app));

        receiveSms("Your code: 4821");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(WebConstants.USERALREADYVERIFIED, false));
        // A later message without a colon leaves the flag set; the receiver does not clear it.
        receiveSms("Hello again");
        assertTrue(Utility.hasRecievedSMS(app));
    }
}
