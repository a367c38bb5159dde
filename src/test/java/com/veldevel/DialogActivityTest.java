/*
 * Robolectric tests of DialogActivity and PopUpFragment. The activity reads an offer's JSON and a
 * share flag from its intent and shows a download popup tagged "Dialog Fragment" or a share popup
 * tagged "Share Fragment". The helpers build that intent, run the main looper so the popup is
 * really shown, and find it by tag. downloadUrl taps the action button and returns the URL the
 * activity opens. The stored user ID and password fill the download URL's tracking parameters, and
 * the provider-info preference decides their names.
 */
package com.veldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veldevel.commonutilities.WebConstants;
import com.veldevel.comun.PopUpFragment;
import com.veldevel.earnrecharge.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void storeUser() {
        // Runs before each test, so every download URL carries u42 and otp9 as its user and
        // password values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WebConstants.USERID, "u42").putString(WebConstants.USEROTP, "otp9").commit();
    }

    private static JSONObject offer(String provider) throws Exception {
        // The description and instructions are URL-encoded: the popup must turn both "%20" and "+"
        // into spaces, as the title and instruction checks show. The credits are strings shown
        // after a rupee sign.
        return new JSONObject().put("offer_id", "101").put("offer_provider", provider)
                .put("offer_url", "https://play.example/details?id=com.example.ludo")
                .put("offer_description", "Install%20Ludo+Star").put("download_instructions", "Open%20it%20once")
                .put("share_instructions", "Tell a friend").put("offer_download_credit", "10")
                .put("offer_sharing_credit", "2").put("shorturl", "https://sho.rt/ludo").put("offer_image", "");
    }

    private static ActivityController<DialogActivity> build(JSONObject offer, boolean share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("json", offer.toString()).putExtra(DialogActivity.EXTRA_SHARE, share);
        // setup takes the activity through create, start and resume. The popup's show is a
        // fragment transaction that runs later, hence the idle before any lookup.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static DialogActivity start(JSONObject offer, boolean share) {
        return build(offer, share).get();
    }

    private static Dialog popup(DialogActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String downloadUrl(JSONObject offer) {
        DialogActivity activity = start(offer, false);
        popup(activity, "Dialog Fragment").findViewById(R.id.btn_download_share).performClick();
        // Advancing the looper a second lets any work the click schedules finish before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void downloadPopupOpensTheOfferWithTheProvidersTrackingParameters() throws Exception {
        // With no provider info stored, the download popup's labels come straight from the offer:
        // decoded title and instructions, and the download credit 10 on the button.
        Dialog dialog = popup(start(offer("CD"), false), "Dialog Fragment");
        assertEquals("Download to Earn", text(dialog, R.id.layout_alert_header_text));
        assertEquals("Install Ludo Star", text(dialog, R.id.textview_title));
        assertEquals("Open it once", text(dialog, R.id.textview_instructions));
        assertEquals("Download and earn: \u20b910", text(dialog, R.id.btn_download_share));

        String url = "https://play.example/details?id=com.example.ludo";
        // With the default empty provider list, provider CD gets fixed cd_ names in the order
        // source, user ID, password, type and offer ID. RF gets only a referrer holding the user
        // ID, and any other provider gets offer_url unchanged.
        assertEquals(url + "&cd_src=CD&cd_uid=u42&cd_otp=otp9&cd_type=DOWNLOAD&cd_offer=101", downloadUrl(offer("CD")));
        assertEquals(url + "&referrer=u42", downloadUrl(offer("RF")));
        assertEquals(url, downloadUrl(offer("XX")));

        // Once provider info lists CD, its s1 to s5 names replace the fixed ones in the same
        // order, so a carries the provider and e the offer ID 101. The AB entry listed first shows
        // that the match is by provider_name, not by position.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WebConstants.PROVIDERINFO, "[{\"provider_name\":\"AB\",\"s1\":\"x\",\"s2\":\"y\",\"s3\":\"z\",\"s4\":\"w\",\"s5\":\"v\"},"
                        + "{\"provider_name\":\"CD\",\"s1\":\"a\",\"s2\":\"b\",\"s3\":\"c\",\"s4\":\"d\",\"s5\":\"e\"}]").commit();
        assertEquals(url + "&a=CD&b=u42&c=otp9&d=DOWNLOAD&e=101", downloadUrl(offer("CD")));
    }

    @Test
    public void sharePopupSharesTheShortUrl() throws Exception {
        // A true share flag selects the share popup, whose button shows the sharing credit 2.
        DialogActivity activity = start(offer("CD"), true);
        Dialog dialog = popup(activity, "Share Fragment");
        assertEquals("Share to Earn", text(dialog, R.id.layout_alert_header_text));
        assertEquals("Share and earn: \u20b92", text(dialog, R.id.btn_download_share));

        dialog.findViewById(R.id.btn_download_share).performClick();
        // The click hands the shorturl value, not offer_url, to a system chooser wrapping a
        // plain-text SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://sho.rt/ludo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void popupRulesAndClosingTheActivity() throws Exception {
        DialogActivity activity = start(offer("CD"), false);
        Dialog dialog = popup(activity, "Dialog Fragment");
        // no button texts: both buttons and the line above them are hidden
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.horizontal_line).getVisibility());
        // a tagged popup's cancel closes its activity
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // an empty header is hidden; one button text shows that button alone
        DialogActivity host = start(offer("CD"), false);
        // PopUpFragment takes a header, a content view, positive and negative button texts and a
        // listener; here the negative text and the listener are null.
        new PopUpFragment("", new TextView(host), "OK", null, null).show(host.getSupportFragmentManager(), "plain");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plain = popup(host, "plain");
        assertEquals(View.GONE, plain.findViewById(R.id.view_header).getVisibility());
        assertEquals("OK", text(plain, R.id.btn_positive));
        assertEquals(View.GONE, plain.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.horizontal_line).getVisibility());
        // an untagged popup's cancel leaves the activity open; back closes it
        plain.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!host.isFinishing());
        // With the popup gone, Back goes straight to the activity's onKeyDown, which finishes it.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void popupIsShownOnceAfterTheActivityIsRecreated() throws Exception {
        ActivityController<DialogActivity> controller = build(offer("CD"), false);
        // recreate destroys and rebuilds the activity. The restored popup must be the only
        // fragment and must still show the offer's title, so the new onCreate must not add a
        // second popup.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        Dialog dialog = popup(activity, "Dialog Fragment");
        assertTrue(dialog.isShowing());
        assertEquals("Install Ludo Star", text(dialog, R.id.textview_title));
    }

    @Test
    public void popupActionsReachOnlyTheirOwnListener() throws Exception {
        DialogActivity host = start(offer("CD"), false);
        List<String> calls = new ArrayList<>();
        PopUpFragment.OnActionListener listener = new PopUpFragment.OnActionListener() {
            public void onPositiveButtonClicked() {
                calls.add("positive");
            }

            public void onNegativeButtonClicked() {
                calls.add("negative");
            }
        };
        // a tap on Yes, a tap on No, then a cancel
        for (int button : new int[] {R.id.btn_positive, R.id.btn_negative, 0}) {
            // A fresh popup for each action under the same tag, so each records at most one call.
            // The cancel listener set from outside must fire on cancel without reaching the action
            // listener.
            PopUpFragment popUp = new PopUpFragment("Pick", new TextView(host), "Yes", "No", listener);
            popUp.setOnCancelListener(dialog -> calls.add("cancel"));
            popUp.show(host.getSupportFragmentManager(), "pick");
            shadowOf(Looper.getMainLooper()).idle();
            if (button == 0) popUp.getDialog().cancel(); else popUp.getDialog().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One entry per popup, in order, shows that a button tap does not also report a cancel and
        // that a cancel calls neither action.
        assertEquals(Arrays.asList("positive", "negative", "cancel"), calls);
    }
}
