/*
 * Tests CacheManager's disk cache of JSON replies keyed by request string. A read returns the
 * stored text only while it is younger than the given age on a connected device, and at any age
 * when there is no active network. Short replies are not stored. Both clearing methods finish in
 * the background, so their effect is polled with waitFor.
 */
package com.veldevel.OfferWall;

import static com.veldevel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CacheManager cache = CacheManager.getSharedInstance();

    private void ageCachedFiles(long millis) {
        // Back-dates every file in the private AppCache directory, where these checks expect the
        // entries to be kept.
        for (File file : context.getDir("AppCache", Context.MODE_PRIVATE).listFiles()) {
            file.setLastModified(System.currentTimeMillis() - millis);
        }
    }

    @Test
    public void readsBackWithinMaxAgeOnlineAndAtAnyAgeOffline() throws Exception {
        cache.cacheJSONToDisk("[{\"offer_id\":\"1\"}]", "offers?userid=7", context);
        assertEquals("[{\"offer_id\":\"1\"}]", cache.getCachedDataForRequest("offers?userid=7", 60000L, context));
        // A key that differs from a stored one by a single character is still a miss.
        assertNull(cache.getCachedDataForRequest("offers?userid=8", 60000L, context));
        // a three-byte character across the first 1024-byte chunk's end comes back whole
        String wide = "[\"" + "a".repeat(1021) + "\u20b9\"]";
        // The bracket and quote take two bytes and the a's 1021, so the three-byte rupee sign
        // takes bytes 1023 to 1025 of the UTF-8 text and straddles the 1024 boundary.
        cache.cacheJSONToDisk(wide, "wide", context);
        assertEquals(wide, cache.getCachedDataForRequest("wide", 60000L, context));

        ageCachedFiles(90000);
        // An entry 90 seconds old read online against a 60-second limit counts as absent.
        assertNull(cache.getCachedDataForRequest("offers?userid=7", 60000L, context));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[{\"offer_id\":\"1\"}]", cache.getCachedDataForRequest("offers?userid=7", 60000L, context));
    }

    @Test
    public void skipsShortResponsesAndClearsOneKeyOrAll() throws Exception {
        cache.cacheJSONToDisk("[1,2,3,4,5,6]", "a", context);
        // A two-character reply neither overwrites the stored six-element array nor creates an
        // entry of its own under a new key.
        cache.cacheJSONToDisk("[]", "a", context);
        cache.cacheJSONToDisk("[]", "short", context);
        assertEquals("[1,2,3,4,5,6]", cache.getCachedDataForRequest("a", 60000L, context));
        assertNull(cache.getCachedDataForRequest("short", 60000L, context));

        cache.cacheJSONToDisk("[7,8,9,10,11]", "b", context);
        cache.clearJSONCacheForURL(context, "a");
        waitFor(() -> cache.getCachedDataForRequest("a", 60000L, context) == null);
        assertEquals("[7,8,9,10,11]", cache.getCachedDataForRequest("b", 60000L, context));

        cache.clearJSONCache(context);
        waitFor(() -> cache.getCachedDataForRequest("b", 60000L, context) == null);
    }
}
