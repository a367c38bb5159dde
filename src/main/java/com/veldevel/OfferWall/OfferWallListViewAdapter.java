/*
 * Adapter that shows one list row per JSON object in listOfOffers. getView inflates a fresh row
 * and loadContentsForRow fills it: a Picasso-loaded thumbnail, the description, the remaining cap,
 * and download and share buttons whose credit labels count up through TextUpdateRunnable. Button
 * taps are forwarded to offerWallListener with the row's position. Each row also builds a
 * PopUpFragment whose button logs an event, dismisses the popup and opens the offer's URL two
 * seconds later. Callers fill listOfOffers and set offerWallListener before taps can arrive.
 */
package com.veldevel.OfferWall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevel.comun.PopUpFragment;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.AppController;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallListViewAdapter extends BaseAdapter {

	/**
	 * Static, so it is replaced by each new adapter with its own fragment's inflater.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Called directly on taps, so it must be set before any row button is pressed.
	 */
	public OfferWallButtonTapListener offerWallListener;
	/**
	 * getCount reads its length on every call.
	 */
	public JSONArray listOfOffers = new JSONArray();
	Activity activityObj = null;
	private Fragment fragmentObj;
	
	/**
	 * The fragment must be attached, since getActivity supplies both the inflater and the activity
	 * used for resources and intents.
	 */
	public OfferWallListViewAdapter(Fragment fragmentObject) {
		fragmentObj = fragmentObject;
		inflater = (LayoutInflater) fragmentObject.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activityObj = fragmentObject.getActivity();
	}

	@Override
	public int getCount() {
		return listOfOffers.length();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// Entries are the offers' JSON objects; a position out of range gives null.
			obj = listOfOffers.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row and never sees state left by an
		// earlier one.
		View vi = inflater.inflate(R.layout.list_view_offer_wall, null);

		loadContentsForRow(position, vi);
		return vi;
	}

	private void loadContentsForRow(int position, View vi) {
		try {
			final int actualPosition = position;
			// Each entry must be a JSONObject. A position past the end throws JSONException, which
			// is caught at the bottom and leaves the row unfilled.
			final JSONObject jsonObject = (JSONObject) listOfOffers.get(position);

			ImageView thumbnailImage = (ImageView) vi.findViewById(R.id.list_image);
			thumbnailImage.setTag(position);
			// The placeholder bitmap's size becomes the resize target, so downloaded images match
			// the placeholder's dimensions.
			BitmapDrawable bd = (BitmapDrawable) activityObj
					.getResources().getDrawable(R.drawable.icon_placeholder);
			int height = bd.getBitmap().getHeight();
			int width = bd.getBitmap().getWidth();

			final String loadImageURL = jsonObject.optString("offer_image");
			// optString gives "" for a missing key, so rows without an image keep whatever the
			// layout shows.
			if (loadImageURL.equals("") == false) {
				Picasso.with(activityObj)
						.load(loadImageURL)
						.placeholder(R.drawable.icon_placeholder)
						.resize(width, height).centerCrop()
						.into(thumbnailImage);
			}

			boolean isOfferForDownload = false;
			// The flag is off only for the value "0". A missing key gives "", which is not "0", so
			// it turns the flag on. The same rule applies to sharing below.
			if (jsonObject.optString("offer_allow_download") == null
					|| jsonObject.optString("offer_allow_download").equals("0"))
				isOfferForDownload = false;
			else
				isOfferForDownload = true;

			boolean isOfferForSharing = false;
			if (jsonObject.optString("offer_allow_sharing") == null
					|| jsonObject.optString("offer_allow_sharing").equals("0"))
				isOfferForSharing = false;
			else
				isOfferForSharing = true;

			Button btnDownload = (Button) vi.findViewById(R.id.downloadButton);
			if (isOfferForDownload == false)
				btnDownload.setVisibility(View.GONE);

			TextView txtViewObj;
			txtViewObj = (TextView) vi.findViewById(R.id.rowTitleInformation);
			TextView offerCapCounter = (TextView) vi.findViewById(R.id.rowCap);
			String offerCap = jsonObject.optString("offer_cap");
			// "-1" and "0" both blank the cap text. For example, "5" shows "Left:5".
			if(!offerCap.equals("-1") && !offerCap.equals("0")) offerCapCounter.setText("Left:"+offerCap); 
			else offerCapCounter.setText("");
			txtViewObj.setText(jsonObject.optString("offer_description") == null ? "": jsonObject.optString("offer_description"));

			String currencyCharacter = "\u20b9";

			String amountForDownload = jsonObject.optString("offer_download_credit");
			String amountForShare = jsonObject.optString("offer_sharing_credit");
			// A credit of "0" gives just "Download". Otherwise the label is "Download: " plus the
			// currency character and the amount.
			String offerForDownload = amountForDownload == null ? "": ("Download" + (amountForDownload.equals("0") ? "": ": " + currencyCharacter + amountForDownload));
			final String offerForSharing = amountForShare == null ? "": ("Share" + (amountForShare.equals("0") ? "": ": " + currencyCharacter + amountForShare));
			if (amountForDownload != null)
			{
				// A credit that is missing or not a number counts as 0.
				int amountForDownloadInt = jsonObject.optInt("offer_download_credit");
				// A nonzero credit is animated instead of set directly. For example, credit 3
				// gives limit 4, so the button shows 0, 1, 2 and 3 at 100 ms steps.
				if (amountForDownloadInt != 0)
				{
					// The Handler binds to the thread running getView, so the counter's text
					// updates run there.
					Handler handler = new Handler();
					TextUpdateRunnable textUpdateRunnable = new TextUpdateRunnable(handler, btnDownload, "Download: " + currencyCharacter, amountForDownloadInt + 1); // Counts up from 0 to the credit amount
					handler.post(textUpdateRunnable);
				}
				else
					btnDownload.setText(offerForDownload);
			}
			else
				btnDownload.setText(offerForDownload);
			Button btnShare = (Button) vi.findViewById(R.id.shareButton);

			if (amountForShare != null)
			{
				// Same count-up rule as for download. A credit that is zero or not a number falls
				// back to the static label.
				int amountForShareInt = jsonObject.optInt("offer_sharing_credit");
				if (amountForShareInt != 0)
				{
					Handler handler = new Handler();
					TextUpdateRunnable textUpdateRunnable = new TextUpdateRunnable(handler, btnShare, "Share: " + currencyCharacter, amountForShareInt + 1); // Counts up from 0 to the credit amount
					handler.post(textUpdateRunnable);
				}
				else
					btnShare.setText(offerForSharing);
			}
			else
				btnShare.setText(offerForSharing);

			if (fragmentObj != null)
			{
				// Versions before Honeycomb get the smaller popup layout.
				int resourceLayoutID = R.layout.layout_download_share_small;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					resourceLayoutID = R.layout.layout_download_share;
				}
				View downloadOrShareView = fragmentObj.getActivity().getLayoutInflater().inflate(resourceLayoutID,null);
				ImageView centerIconImage = (ImageView) downloadOrShareView.findViewById(R.id.center_icon_image);
				if (loadImageURL.equals("") == false) {
					Picasso.with(activityObj)
							.load(loadImageURL)
							.placeholder(R.drawable.icon_placeholder)
							.resize(width, height).centerCrop()
							.into(centerIconImage);
				}

				TextView textViewOfTitle = (TextView) downloadOrShareView.findViewById(R.id.textview_title);
				textViewOfTitle.setText(txtViewObj.getText());

				TextView view = (TextView) downloadOrShareView.findViewById(R.id.textview_instructions);
				Button btnActualShareOrDownloadTapped = (Button) downloadOrShareView.findViewById(R.id.btn_download_share);

				final PopUpFragment customViewDialogFragment = new PopUpFragment("Share to Earn", downloadOrShareView, null,null, null);
				btnActualShareOrDownloadTapped.setOnClickListener(new View.OnClickListener() {
					
							@Override
							public void onClick(View v) {
							((AppController) activityObj.getApplication()).sendGAEvent("opened popup","OfferWall");
							String urlObjToOpen = "";
							// Both branches read offer_url, so the opened URL is the same whatever
							// the tag.
							if(customViewDialogFragment.getTag().equalsIgnoreCase("Share Fragment"))
							{
								urlObjToOpen = jsonObject.optString("offer_url");
							}
							else
							{
								urlObjToOpen = jsonObject.optString("offer_url");
							}
							final String finalUrl = urlObjToOpen;
							// The popup is dismissed first, and the browser intent is sent 2000 ms
							// later from a Handler on this thread.
							customViewDialogFragment.dismiss();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									Intent intentObj = new Intent(Intent.ACTION_VIEW);
									intentObj.setData(Uri.parse(finalUrl));
									activityObj.startActivity(intentObj);
								}
						            }, 2000);
								}
						});

				btnShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position is captured when the row is bound and handed to the
						// listener unchanged.
						offerWallListener.onShareListener(actualPosition);
					}
				});
				btnDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						offerWallListener.onDownloadListener(actualPosition);
					}
				});
				if (isOfferForSharing == false)
					btnShare.setVisibility(View.GONE);

				// With only the share button left, the middle view is hidden as well.
				if (isOfferForDownload == false && isOfferForSharing == true) {
					View viewObj = vi
							.findViewById(R.id.customViewMiddle);
					viewObj.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows additionalText followed by count, then reposts itself every 100 ms while count stays
	 * below limitVar. It therefore displays values 0 through limitVar-1. It is static, so it keeps
	 * no reference to the adapter.
	 */
	private static class TextUpdateRunnable implements Runnable {

		private Handler handler;
		private TextView textView;
		int limitVar = 0;
		private int count = 0;
		private String additionalText;

		public TextUpdateRunnable(Handler handler, TextView textView, String additionalTxt, int limit) {
			this.handler = handler;
			this.textView = textView;
			this.limitVar = limit;
			this.additionalText = additionalTxt;
		}

		@Override
		public void run() {
			if (textView != null) {
				textView.setText(additionalText+count);
				count++;
				// Without a handler, only the first value (0) is shown.
				if((handler != null) && (count < limitVar))
					handler.postDelayed(this, 100);
			}
		}
	}
	
}
