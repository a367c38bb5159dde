/*
 * Opens the About screen with HomeActivity's button and checks the intents its links start. tap
 * clicks a view and returns the next intent the activity started, so each check reads the URI that
 * button opens. The policy and terms links are built from WebConstants; the social links are fixed
 * strings.
 */
package com.veldevel.aboutus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.veldevel.commonutilities.WebConstants;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    private HomeActivity activity;

    @Before
    public void openAboutUs() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.btnAboutUs).performClick();
        // The button's fragment transaction runs later; idling runs it so the About views exist
        // before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAndContactUsOpensAnEmail() {
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.versionNumber)).getText().toString());
        Intent email = tap(R.id.contactUs);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@service.example", email.getDataString());
    }

    @Test
    public void linksOpenTheirPages() {
        assertEquals(WebConstants.BASEURL + WebConstants.ANFR + "/privacypolicy.html", tap(R.id.privacyPolicy).getDataString());
        assertEquals(WebConstants.BASEURL + WebConstants.ANFR + "/termsandconditions.html", tap(R.id.tandCondtn).getDataString());
        assertEquals("twitter://user?screen_name=exampleapp", tap(R.id.twitterBtn).getDataString());
        assertEquals("https://www.facebook.com/pages/Example-App/YOUR_FACEBOOK_PAGE_ID", tap(R.id.facebookBtn).getDataString());

        // Once the page's app package is installed, the same button opens an app-scheme URI
        // instead of the web page, so the installed check happens at each tap.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", tap(R.id.facebookBtn).getDataString());
    }
}
