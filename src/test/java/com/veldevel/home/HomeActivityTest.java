/*
 * Launches the app as the launcher would: it resolves the package's launch intent, checks that it
 * names HomeActivity, then builds that activity from it. It then walks the bottom buttons: it
 * prints the offer wall's rows, expects Redeem to show a zero balance and About Us the version,
 * and expects Offers to bring the list back. Each click is followed by idling the main looper, so
 * the new screen's views exist before they are read. JUnit applies the backend rule around the
 * test.
 */
package com.veldevel.home;

import static com.veldevel.TestSupport.openOfferWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevel.TestSupport;
import com.veldevel.earnrecharge.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: the manifest's launcher activity with the backend stand-in behind the proxy.
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    /**
     * Looks the id up under any view, so it serves both a single offer row and the whole window.
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheOfferWallAndReachesEachScreen() throws Exception {
        // The intent comes from the merged manifest, so the test checks the real launcher entry
        // instead of assuming which activity it starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.veldevel.earnrecharge");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        ListView offers = openOfferWall(activity, 3);
        System.out.println("Home screen, offer wall:");
        // Loops to getChildCount, so only the rows the ListView has laid out are printed, not
        // every item in its adapter.
        for (int i = 0; i < offers.getChildCount(); i++) {
            View row = offers.getChildAt(i);
            System.out.println("  " + text(row, R.id.rowTitleInformation) + " | " + text(row, R.id.rowCap)
                    + " | " + text(row, R.id.downloadButton) + " | " + text(row, R.id.shareButton));
        }

        activity.findViewById(R.id.btnRedeem).performClick();
        // The screen change is posted to the main looper, so without idling the Redeem views would
        // not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Redeem: " + text(activity.getWindow().getDecorView(), R.id.currentBalance));
        // The balance is shown after the rupee sign with one decimal place, so a zero balance
        // reads as 0.0.
        assertEquals("Current Balance: \u20b9 0.0", text(activity.getWindow().getDecorView(), R.id.currentBalance));

        activity.findViewById(R.id.btnAboutUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("About Us: " + text(activity.getWindow().getDecorView(), R.id.versionNumber));
        assertEquals("V 1.0", text(activity.getWindow().getDecorView(), R.id.versionNumber));

        activity.findViewById(R.id.btnOffers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only proves that the offer list is back in the view tree; its rows are not checked
        // again.
        assertTrue(activity.findViewById(R.id.offerList) != null);
    }
}
