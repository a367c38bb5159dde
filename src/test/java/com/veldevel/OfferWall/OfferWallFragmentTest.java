/*
 * Drives the offer wall through HomeActivity, which opens on it, against the local backend started
 * by TestSupport.Backend. The first test checks how rows draw the shipped offers and that the
 * download and share buttons start DialogActivity with the row's JSON and the matching share flag.
 * The second makes the request fail and checks that the cached copy is drawn instead.
 */
package com.veldevel.OfferWall;

import static com.veldevel.TestSupport.openOfferWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevel.DialogActivity;
import com.veldevel.TestSupport;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallFragmentTest {

    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    /**
     * This is the same base as the fragment's URL. With no user ID stored the fragment appends "",
     * so this string is exactly the fragment's cache key.
     */
    private static final String OFFERS_URL = "http://rewards-backend.example//myrecharge/offers.php?userid=";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBackendsOffersAndOpensDownloadOrShare() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The three rows come from the shipped offers file the backend serves.
        ListView offers = openOfferWall(activity, 3);

        View first = offers.getChildAt(0);
        assertEquals("Install Ludo Star and play one game", text(first, R.id.rowTitleInformation));
        // A cap is shown as "Left:" followed by the number; the second row has no cap and its cap
        // text is empty.
        assertEquals("Left:25", text(first, R.id.rowCap));
        assertEquals("Download: \u20b910", text(first, R.id.downloadButton));
        assertEquals("Share: \u20b92", text(first, R.id.shareButton));
        assertEquals("", text(offers.getChildAt(1), R.id.rowCap));
        // Depending on each offer's data, rows hide the share or download button, and the third
        // row also hides its middle view.
        assertEquals(View.GONE, offers.getChildAt(1).findViewById(R.id.shareButton).getVisibility());
        assertEquals(View.GONE, offers.getChildAt(2).findViewById(R.id.downloadButton).getVisibility());
        assertEquals(View.GONE, offers.getChildAt(2).findViewById(R.id.customViewMiddle).getVisibility());

        first.findViewById(R.id.downloadButton).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("101", new JSONObject(download.getStringExtra("json")).getString("offer_id"));
        // A default of true makes the check fail if the extra is missing, not just if it is true.
        assertFalse(download.getBooleanExtra(DialogActivity.EXTRA_SHARE, true));

        offers.getChildAt(2).findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("103", new JSONObject(share.getStringExtra("json")).getString("offer_id"));
        // Here the default is false for the same reason: a missing extra cannot pass as a share.
        assertTrue(share.getBooleanExtra(DialogActivity.EXTRA_SHARE, false));
    }

    @Test
    public void showsTheCachedCopyWhenTheBackendCannotBeReached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the activity exists, so the fragment's first failed request can fall back
        // to it.
        CacheManager.getSharedInstance().cacheJSONToDisk(
                "[{\"offer_id\":\"9\",\"offer_description\":\"Cached offer\",\"offer_cap\":\"4\","
                        + "\"offer_download_credit\":\"1\",\"offer_sharing_credit\":\"0\"},"
                        // credits missing or not whole numbers still draw the row
                        + "{\"offer_id\":\"8\",\"offer_description\":\"Odd credits\",\"offer_download_credit\":\"2.5\"}]", OFFERS_URL, context);
        // With no active network the cache ignores the entry's age, so this copy is returned
        // however old it is.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the proxy port has nothing behind it: the backend can't be reached
        backend.server.stop();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two rows, not the three the shipped file gives, prove the Volley error path ran and read
        // the cache.
        ListView offers = openOfferWall(activity, 2);
        assertEquals("Cached offer", text(offers.getChildAt(0), R.id.rowTitleInformation));
        assertEquals("Left:4", text(offers.getChildAt(0), R.id.rowCap));
        assertEquals("Odd credits", text(offers.getChildAt(1), R.id.rowTitleInformation));
    }
}
