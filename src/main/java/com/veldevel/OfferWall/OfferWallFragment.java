/*
 * Shows the user's offers in a list. Once the view exists it fetches the offer JSON array with
 * Volley and caches each successful reply on disk, keyed by the request URL. When the request
 * fails it falls back to that cached copy. Both paths end in showOffers, which swaps the adapter's
 * array and redraws. The adapter calls back here on a row's download or share tap, and openOffer
 * passes that row's JSON and a share flag to DialogActivity.
 */
package com.veldevel.OfferWall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldevel.DialogActivity;
import com.veldevel.comun.Utility;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.AppController;

import org.json.JSONArray;
import org.json.JSONException;

public class OfferWallFragment extends Fragment implements OfferWallButtonTapListener {

	// Online, a cached copy older than this is not shown; offline, any age is.
	private static final long CACHE_MAX_AGE = 24 * 60 * 60 * 1000L;

	private OfferWallListViewAdapter offerWallAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_offer_wall, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created before loadOffers runs, so a reply always finds it in place; both
		// row callbacks come back to this fragment.
		offerWallAdapter = new OfferWallListViewAdapter(this);
		offerWallAdapter.offerWallListener = this;
		((ListView) view.findViewById(R.id.offerList)).setAdapter(offerWallAdapter);
		loadOffers();
	}

	private void loadOffers() {
		// The user ID is "" until one is stored. The whole URL is also the cache key, so the write
		// in onResponse and the read in onErrorResponse use this same string.
		final String url = "http://rewards-backend.example//myrecharge/offers.php?userid=" + Utility.getUserID(getActivity());

		StringRequest offersRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Volley can answer after the fragment has been removed, when getActivity would be
				// null, so the reply is dropped.
				if (isAdded() == false)
					return;
				try {
					// A failed cache write is only logged; the fresh reply is still shown below.
					CacheManager.getSharedInstance().cacheJSONToDisk(response, url, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				showOffers(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isAdded() == false)
					return;
				try {
					// A miss, or an entry older than CACHE_MAX_AGE while online, gives null, and
					// showOffers then keeps the list as it was.
					showOffers(CacheManager.getSharedInstance().getCachedDataForRequest(url, CACHE_MAX_AGE, getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		AppController.getInstance().addToRequestQueue(offersRequest, "offersReq", getActivity());
	}

	private void showOffers(String jsonResponse) {
		if (jsonResponse == null)
			return;
		try {
			offerWallAdapter.listOfOffers = new JSONArray(jsonResponse);
			offerWallAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadListener(int position) {
		openOffer(position, false);
	}

	@Override
	public void onShareListener(int position) {
		openOffer(position, true);
	}

	private void openOffer(int position, boolean isShare) {
		Intent intent = new Intent(getActivity(), DialogActivity.class);
		// position indexes the same array the adapter draws, so the extra is the tapped row's
		// offer object.
		intent.putExtra("json", offerWallAdapter.listOfOffers.optJSONObject(position).toString());
		intent.putExtra(DialogActivity.EXTRA_SHARE, isShare);
		startActivity(intent);
	}
}
