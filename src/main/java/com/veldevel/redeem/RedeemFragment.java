/*
 * Runs the redeem screen, where the user asks for a recharge paid from their stored balance to
 * their own number or to another number. onViewCreated wires the views, and showAdView then loads
 * the ads. The recharge button first checks how long ago the app was installed or updated. It then
 * calls makeRedeemCall, which checks the number, operator and amount against the stored balance
 * and shows either a confirmation or an "Oops!" dialog. The radio group and the contact picker
 * share contactNumberTextView and addressBookBtn, so onViewCreated must assign both before any
 * listener fires.
 */
package com.veldevel.redeem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veldevel.comun.Utility;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.AppController;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemFragment extends Fragment  {
	Button addressBookBtn;
	EditText contactNumberTextView;
	private ProgressDialog progressDialog;
	/**
	 * Replaced with a new instance on every loadInterestialAds call, so the ad listener always
	 * refers to the newest one.
	 */
	private InterstitialAd mInterstitialAd;

	/**
	 * Holds the last number taken from the contact picker; it is reset to empty each time the
	 * address book button is tapped.
	 */
	String contactNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_redeem, container, false);
		return view;
	}

	private void showAdView(){
		AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");

        // The banner is placed in a container found through the activity, so the activity's layout
        // must hold the R.id.adView RelativeLayout.
        RelativeLayout adViewContainer=(RelativeLayout)getActivity().findViewById(R.id.adView);
        adViewContainer.addView(adView);

        final AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad for the first time.
        adView.loadAd(adRequest);
        
        // The Handler is created on the UI thread here, so the delayed Runnable runs there as
        // well.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen within these 5 seconds
                if (isAdded())
                    loadInterestialAds(adRequest);
            }
        }, 5000);
	}

	/**
	 * Creates a fresh interstitial and loads it only on about one call in five; onResume also
	 * calls this, so each return to the screen gets its own chance.
	 */
	private void loadInterestialAds(final AdRequest adRequest){
		mInterstitialAd = new InterstitialAd(getActivity());

		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");

		Random r = new Random();
		int ARRAY_SIZE = 5;
		// nextInt(5) yields 0 to 4, and only the value 1 triggers a load, for example 1 of the
		// five outcomes.
		int randomNumber = r.nextInt(ARRAY_SIZE - 0) + 0; //Get the random number
		
		if(mInterstitialAd != null && randomNumber == 1 && adRequest != null) {
			mInterstitialAd.loadAd(adRequest);
		} 

		// Set an AdListener.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Assigned first because the radio listener, the contact picker result and makeRedeemCall
		// all read this field.
		contactNumberTextView = (EditText)getActivity().findViewById(R.id.ContactNumber);
		contactNumberTextView.setText(Utility.getUserContactNumber(getActivity()));

		addRadioButtonHandling();
		addAddressBookButton();
		updateCurrentBalance();
		addRechargeButton();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait..");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		// Starts disabled to match the default "you" choice, which shows the user's own stored
		// number.
		contactNumberTextView.setEnabled(false);

		Spinner spinner = (Spinner)getActivity().findViewById(R.id.operators);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				((AppController)getActivity().getApplication()).sendGAEvent("RedeemOperator:" + position, "RO");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		((AppController)getActivity().getApplication()).sendGAEvent("OpenedRedeemScreen", "ORS");
		submitEmailAddressInformation();
		showAdView();
	}

	// True while less than 21600 seconds have passed since the app was installed or updated
	private boolean checkWhenAppWasInstalled(){
		// Stays true when the SDK is below Gingerbread or the package lookup fails, so in those
		// cases the recharge button shows the install-time error.
		boolean responseToReturn = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.veldevel.earnrecharge", 0);
				long lastUpdateTime = packageInfo.lastUpdateTime;
				long currentTime = System.currentTimeMillis();
				currentTime = currentTime/1000;
				lastUpdateTime = lastUpdateTime/1000;

				// Both times are cut to whole seconds first; for example, an update 21000 s ago
				// gives 21000 ≤ 21600, so the method returns true and redeeming is refused.
				if(currentTime - lastUpdateTime > 21600L){
					responseToReturn =  false;
				}
				else{
					responseToReturn = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return responseToReturn;
	}

	private void addRechargeButton(){
		Button rechargeNow = (Button)getActivity().findViewById(R.id.rechargeNow);
		rechargeNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppController)getActivity().getApplication()).sendGAEvent("RechargeButtonTappedOnRedeemScreen", "RTORS");
				
				if(checkWhenAppWasInstalled() == false){
					makeRedeemCall();
				}
				else{
					showRedeemErrorDialog("Sorry, but you cannot redeem within 3 hours of our app installation");
				}
			}
		});

	}


	private void updateCurrentBalance(){
		TextView textViewBalance = (TextView)getActivity().findViewById(R.id.currentBalance);
		// The stored balance string is shown with a currency sign and ".0" appended, for example
		// "120" becomes "Current Balance: ₹ 120.0".
		String textBalance = "\u20B9" + " " + Utility.getUserBalance(getActivity())  + ".0";
		textViewBalance.setText("Current Balance" + ": " + textBalance);
	}

	//Validate Number
	private boolean isNumberValidated(String strNumber){
		return PhoneNumberUtils.isGlobalPhoneNumber(strNumber);
	}

	private void makeRedeemCall(){
		String regexStr = "^[+]?[0-9]{10,11}$";
		// The number is rejected only when it fails both tests: being exactly 10 characters long
		// and matching an optional "+" followed by 10 or 11 digits. For example, "12345" fails
		// both, while "+919876543" passes the regex.
		if(!(contactNumberTextView.getText().toString().length() == 10) && !(contactNumberTextView.getText().toString().matches(regexStr))){
			((AppController)getActivity().getApplication()).sendGAEvent("RechargeFailureOnRedeemScreen" + "Please enter a valid number", "RFORSERRORMSG");
			Toast.makeText(getActivity(), "Please enter a valid number", Toast.LENGTH_LONG).show();
			return;
		}
		else{
			// This is a second check through the platform's global phone number test, run on
			// whatever passed the length and regex step.
			if(isNumberValidated(contactNumberTextView.getText().toString()) == false){
				((AppController)getActivity().getApplication()).sendGAEvent("RechargeFailureOnRedeemScreen" + "Please enter a valid number", "RFORSERROR");
				Toast.makeText(getActivity(), "Please enter a valid number", Toast.LENGTH_LONG).show();
				return;
			}
			
			
			Spinner spinner = (Spinner)getActivity().findViewById(R.id.operators);
			int selectedOperator = spinner.getSelectedItemPosition();
			// Position 0 of the operator spinner counts as no operator chosen.
			if(selectedOperator == 0){
				showRedeemErrorDialog("Please select an operator");
				return;
			}
		}

		Spinner spinner = (Spinner)getActivity().findViewById(R.id.rechargeBy);

		// The stored balance must be a whole-number string for parseInt, while the recharge amount
		// is parsed as a double and truncated, so "150.0" becomes 150.
		int balanceAmount = Integer.parseInt(Utility.getUserBalance(getActivity()));
		int rechargeAmount = (int)Double.parseDouble(spinner.getSelectedItem().toString());


		
		// For example, a balance of 250 with a recharge of 100 shows the confirmation.
		// updateCurrentBalance only re-reads the stored balance, which this method does not
		// change.
		if(balanceAmount >= rechargeAmount){
			showDialog();
			updateCurrentBalance();
			
			((AppController)getActivity().getApplication()).sendGAEvent("RECHARGESUCCESS:+91" + contactNumberTextView.getText().toString(), "RFORS");
			((AppController)getActivity().getApplication()).sendGAEvent("RECHARGEAMOUNT:" + spinner.getSelectedItem().toString(), "RFORS");
		}
		else{
			((AppController)getActivity().getApplication()).sendGAEvent("RechargeLowBalanceIssueOnRedeemScreen", "RLBIORS");
			
			// For example, a balance of 80 gets the minimum-amount message, while a balance of 150
			// against a recharge of 200 gets the message naming ₹200.
			if(balanceAmount < 100){
				showRedeemErrorDialog("Sorry, but your current balance is less than minimum recharge amount");
			}
			else{
				showRedeemErrorDialog("Sorry, We cannot proceed. Your current balance is not sufficient for recharge of \u20B9" + rechargeAmount);
			}
		}
	}


	private void showDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		alertDialogBuilder.setTitle("Processing Recharge");
		alertDialogBuilder
			.setMessage("We have received your recharge request, it may take upto 4 hours to process your recharge.")
			.setPositiveButton("Cool",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			  });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	private void showiRateDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		alertDialogBuilder.setTitle("Super Recharge");
		alertDialogBuilder
			.setMessage("Wow, you just gor a free recharge. Would you mind rating us 5 stars on Play store for the same ?")
			.setPositiveButton("YES",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();


					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mauapps.superrecharge"));
					getActivity().startActivity(i);
				}
			  });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		// The flag is stored as soon as the dialog is shown, whether or not the user taps YES.
		Utility.setIsRateShown(getActivity(), true);
	}

	private void showErrorDialog(String textMsg){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		alertDialogBuilder.setTitle("Some Error Occurred");
		alertDialogBuilder
			.setMessage(textMsg)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			  });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Every rejection on this screen, such as install time, operator, or low balance, is shown
	 * through this "Oops!" dialog.
	 */
	private void showRedeemErrorDialog(String textMsg){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Oops!");
		alertDialogBuilder
			.setMessage(textMsg)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			  });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	

	private void addAddressBookButton(){
		addressBookBtn = (Button)getActivity().findViewById(R.id.openAddressBook);
		// Hidden at first because the default "you" choice uses the stored number; the radio
		// listener shows it for "other".
		addressBookBtn.setVisibility(View.GONE);

		addressBookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactNumber = "";
				openAddressBook();
			}
		});
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode and resultCode are not checked, so any result carrying a data Uri is treated
		// as a picked phone contact.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				Cursor c = null;
				try {
					c = getActivity().getContentResolver().query(uri, new String[]{
							ContactsContract.CommonDataKinds.Phone.NUMBER,  
							ContactsContract.CommonDataKinds.Phone.TYPE },
							null, null, null);

					if (c != null && c.moveToFirst()) {
						// Column 0 is NUMBER, the first entry of the projection above; only the
						// first row is used.
						String number = c.getString(0);

						contactNumber = number;
						contactNumberTextView.setText(contactNumber);
					}
				} finally {
					if (c != null) {
						// Closed in finally so the cursor is released even if reading the row
						// throws.
						c.close();
					}
				}
			}
		}

	}

	private void openAddressBook(){
		((AppController)getActivity().getApplication()).sendGAEvent("OpenedAddressBookOnRedeemScreen", "OABORS");
		
		Intent contactPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		// The request code 1 is not checked when the result arrives in onActivityResult.
		startActivityForResult(contactPickerIntent,1);

	}



	private void addRadioButtonHandling(){
		RadioGroup radioGroup = (RadioGroup)getActivity().findViewById(R.id.radioButton);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				RadioButton youRadioBtnObj = (RadioButton)rGroup.findViewById(R.id.radioYou);
				RadioButton otherRadioBtnObj = (RadioButton)rGroup.findViewById(R.id.radioOther);

				// Choosing "you" locks the field to the stored own number, and choosing "other"
				// clears it for typing and offers the contact picker.
				if(youRadioBtnObj.isChecked()){
					otherRadioBtnObj.setChecked(false);

					contactNumberTextView.setEnabled(false);
					contactNumberTextView.setText(Utility.getUserContactNumber(getActivity()));
					contactNumberTextView.setHint("");
					addressBookBtn.setVisibility(View.GONE);
				}
				else{
					otherRadioBtnObj.setChecked(true);
					contactNumberTextView.setEnabled(true);
					contactNumberTextView.setText("");
					contactNumberTextView.setHint("Mobile Number");
					addressBookBtn.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void getBalanceOfUser(){
		String  tag_json_arry = "balReq";
		String  url;

		// The user id and the stored one-time password are sent as query parameters of a GET
		// request.
		url = "http://rewards-backend.example//myrecharge/wallet.php?userid=" + Utility.getUserID(getActivity()) + "&salt=" + Utility.getUserOneTimePassword(getActivity());


		JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.GET,url,null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject  response) {
				// The response can arrive after the fragment is hidden or detached, and
				// getActivity would then be unusable, so the update is skipped.
				if(isVisible() == false)
					return;

				// Stores the server balance first, so the refresh on the next line reads the new
				// value.
				Utility.setUserBalance(getActivity(), response.optString("current_balance"));
				updateCurrentBalance();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		AppController.getInstance().addToRequestQueue(jsonObj,tag_json_arry, getActivity());
	}

	
	private void submitEmailAddressInformation(){
		String userEmail = Utility.getEmailAddress(getActivity());
		// Skips the upload entirely when no email address is stored.
		if(userEmail == null || userEmail.length() <= 0)
			return;
		
		String tag_json_arry = "makeUserInfoCall";
		String url;

		url = "http://rewards-backend.example//myrecharge/submitUserInfo.php";

		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userid",Utility.getUserID(getActivity()));
			jsonRequest.put("email",userEmail);
			jsonRequest.put("contact",Utility.getUserContactNumber(getActivity()));
		} catch (JSONException e) {
			// A JSONException is only logged, and the POST is still sent with whatever fields were
			// already put.
			e.printStackTrace();
		}

		JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST,url,jsonRequest,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject  response) {
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		AppController.getInstance().addToRequestQueue(jsonObj,tag_json_arry, getActivity());


	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Builds a new ad request on each resume, which gives every return to the screen its own
		// one-in-five interstitial chance.
		AdRequest adRequest = new AdRequest.Builder().build();
		loadInterestialAds(adRequest);
	}
}
