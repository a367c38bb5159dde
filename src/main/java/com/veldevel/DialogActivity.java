/*
 * Shows one offer, passed as a JSON string in the "json" extra, in a pop-up dialog for either
 * downloading or sharing it, and closes when Back is pressed. onCreate parses the extra and uses
 * the share flag to choose one of two builders. Each builder inflates the same layout and fills in
 * the image, title, instructions and a button labelled with the rupee credit, then shows
 * everything in a PopUpFragment. The download button builds a tracking URL and opens it with an
 * ACTION_VIEW intent one second later. The share button passes the offer's short URL to Utility.
 */
package com.veldevel;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldevel.comun.PopUpFragment;
import com.veldevel.comun.Utility;
import com.veldevel.earnrecharge.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends AppCompatActivity{

    // true: share the offer (showShareDialogOnScreen), else download it
    public static final String EXTRA_SHARE="share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is not valid JSON, the exception is only logged and no dialog is built,
            // so the activity shows nothing.
            final JSONObject obj = new JSONObject(getIntent().getStringExtra("json"));
            if(getIntent().getBooleanExtra(EXTRA_SHARE,false)) showShareDialogOnScreen(obj); else showDownloadDialogOnScreen(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Appends five key=value pairs to url: provider name, user id, one-time password, DOWNLOAD or
     * SHARE, and the offer id. Example: keys a..e and provider "PR" give
     * url&a=PR&b=<id>&c=<password>&d=DOWNLOAD&e=<offer_id>. The pairs are joined with a leading
     * '&', so url is expected to already have a query string. If no keys are found, or the stored
     * provider info is not a JSON array, url comes back unchanged.
     */
    private String addExtraParamsToURL(View v, String url, String actualProviderName, boolean isDownload, String offer_id) {

        String finalURL=url;

        String jsonArrayProviderInfo=Utility.getProviderInfo(this);

        try {
            boolean foundProvider=false;
            JSONArray array=new JSONArray(jsonArrayProviderInfo);

            for(int i=0;i<array.length();i++){
                JSONObject jsonObj=(JSONObject)array.get(i);

                String provider_name=(String)jsonObj.opt("provider_name");

                // This match is case-sensitive, unlike the "RF" check in the download click
                // handler.
                if(provider_name.equals(actualProviderName)){
                    foundProvider=true;
                }

                // The first matching entry supplies the parameter names in its s1..s5 fields, and
                // the break stops the search there.
                if(foundProvider){

                    String s1=(String)jsonObj.opt("s1");
                    String s2=(String)jsonObj.opt("s2");
                    String s3=(String)jsonObj.opt("s3");
                    String s4=(String)jsonObj.opt("s4");
                    String s5=(String)jsonObj.opt("s5");

                    String addon=s1+"="+provider_name+"&"+s2+"="+Utility.getUserID(this)+"&"+s3+"="+Utility.getUserOneTimePassword(this)+"&"+s4+"="+(isDownload?"DOWNLOAD":"SHARE")+"&"+s5+"="+offer_id;
                    finalURL=url+"&"+addon;

                    break;
                }
            }

            // Used when no stored entry names this provider. Only the codes CD, PR and CM have
            // bundled key arrays; any other code leaves url unchanged.
            if(!foundProvider){
                //Fall back to the parameter keys bundled in the resources
                String[] codes = null;
                String s1, s2, s3, s4, s5;

                if(actualProviderName.equals("CD")){
                    codes=getResources().getStringArray(R.array.CD);
                } else if(actualProviderName.equals("PR")){
                    codes=getResources().getStringArray(R.array.PR);
                } else if(actualProviderName.equals("CM")){
                    codes=getResources().getStringArray(R.array.CM);
                }

                // The pair string is built from items 0 to 4 of the array. An array with fewer
                // than five items throws ArrayIndexOutOfBoundsException, which is not caught here.
                if(codes!=null && codes.length>0){
                    for(int i=0; i<codes.length; i++){

                        s1=codes[0];
                        s2=codes[1];
                        s3=codes[2];
                        s4=codes[3];
                        s5=codes[4];

                        String addon=s1+"="+actualProviderName+"&"+s2+"="+Utility.getUserID(this)+"&"+s3+"="+Utility.getUserOneTimePassword(this)+"&"+s4+"="+(isDownload?"DOWNLOAD":"SHARE")+"&"+s5+"="+offer_id;

                        finalURL=url+"&"+addon;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalURL;
    }

    /**
     * Builds and shows the download dialog. The button's click handler captures jsonObject and the
     * fragment, so both stay reachable until the dialog is gone.
     */
    private void showDownloadDialogOnScreen(final JSONObject jsonObject){

        //inflating layout
        View downloadOrShareView = getLayoutInflater().inflate( (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB ?R.layout.layout_download_share:R.layout.layout_download_share_small) , null );

        //dynamically setting the image view
        ImageView centerIconImage=(ImageView)downloadOrShareView.findViewById(R.id.center_icon_image);
        // The placeholder's pixel size becomes the resize target, so the loaded offer image fills
        // the same area. This cast only works while icon_placeholder is a bitmap drawable.
        BitmapDrawable bd=(BitmapDrawable)getResources().getDrawable(R.drawable.icon_placeholder);
        int height=bd.getBitmap().getHeight();
        int width=bd.getBitmap().getWidth();
        String loadImageURL=jsonObject.optString("offer_image");

        // optString returns "" for a missing key, so an offer without an image keeps whatever the
        // layout shows by default.
        if(!loadImageURL.equals("")){
            Picasso.with(this)
                    .load(loadImageURL)
                    .placeholder(R.drawable.icon_placeholder)
                    .resize(width, height)
                    .centerCrop()
                    .into(centerIconImage);
        }

        //setting the description text on screen
        TextView textViewOfTitle=(TextView)downloadOrShareView.findViewById(R.id.textview_title);

        // optString never returns null, so description is "" when the key is absent.
        String description=(jsonObject.optString("offer_description")==null?"":jsonObject.optString("offer_description"));

        String descriptionString="";
        try {
            // The description arrives URL-encoded: "Earn%20Rs%2010+now" decodes to "Earn Rs 10
            // now", because both %20 and '+' become spaces.
            descriptionString=URLDecoder.decode(description, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        textViewOfTitle.setText(descriptionString);

        //setting instruction text first
        TextView textViewOfInstruction=(TextView)downloadOrShareView.findViewById(R.id.textview_instructions);
        String instructionString="";
        try {
            instructionString=URLDecoder.decode(jsonObject.optString("download_instructions"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Decoded instructions of zero or one character leave the layout's own instruction text in
        // place.
        if(instructionString!=null && instructionString.length()>1)
            textViewOfInstruction.setText(instructionString);

        //now setting the download button on screen
        Button btnActualShareOrDownloadTapped=(Button)downloadOrShareView.findViewById(R.id.btn_download_share);

        // The fragment is created before the listener is attached so the click handler can dismiss
        // it.
        final PopUpFragment customViewDialogFragment=new PopUpFragment("Download to Earn",downloadOrShareView,null,null,null,1);

        btnActualShareOrDownloadTapped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String offer_provider=jsonObject.optString("offer_provider");
                final String finalURL;
                // "RF" offers skip the provider lookup and only get referrer=<user id> appended.
                // Every other provider goes through addExtraParamsToURL as a download.
                if(offer_provider.equalsIgnoreCase("RF")){
                    finalURL=(jsonObject.optString("offer_url"))+"&referrer="+Utility.getUserID(DialogActivity.this);
                } else {
                    finalURL=addExtraParamsToURL(null, jsonObject.optString("offer_url"), offer_provider, true,(String)jsonObject.opt("offer_id"));
                }

                jsonObject.optInt("isAPK");

                Handler handler=new Handler();

                // The dialog is dismissed at once, and the URL opens a second later through a
                // Handler on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOnlyInPlayStore(finalURL);
                    }
                }, 1000);
                customViewDialogFragment.dismiss();
            }
        });

        //showing the dialog to user
        customViewDialogFragment.show(getSupportFragmentManager(), "Dialog Fragment");

        // The label is set after show(), but the button belongs to the view already handed to the
        // fragment, so the text still appears.
        String currencyCharacter="\u20b9";
        String downloadAndEarn="Download and earn: "+currencyCharacter+jsonObject.optString("offer_download_credit");
        btnActualShareOrDownloadTapped.setText(downloadAndEarn);

    }

    /**
     * Hands any URL to whichever app handles ACTION_VIEW for it. If no app can, startActivity
     * throws ActivityNotFoundException, which is not caught.
     */
    private void loadOnlyInPlayStore(String finalUrl) {
        if(finalUrl!=null){
            Intent intentObj=new Intent(Intent.ACTION_VIEW);
            intentObj.setData(Uri.parse(finalUrl));
            startActivity(intentObj);
        }
    }

    /**
     * Builds the share dialog, which differs from the download one in three ways: its texts are
     * not URL-decoded, its spinner is shown, and its button hands the short URL to Utility.
     */
    private void showShareDialogOnScreen(final JSONObject jsonObject) {

        //inflating layout
        View downloadOrShareView = getLayoutInflater().inflate( (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB ?R.layout.layout_download_share:R.layout.layout_download_share_small) , null );

        //dynamically setting the image view
        ImageView centerIconImage=(ImageView)downloadOrShareView.findViewById(R.id.center_icon_image);
        BitmapDrawable bd=(BitmapDrawable)getResources().getDrawable(R.drawable.icon_placeholder);
        int height=bd.getBitmap().getHeight();
        int width=bd.getBitmap().getWidth();

        String loadImageURL=jsonObject.optString("offer_image");

        if(!loadImageURL.equals("")){
            Picasso.with(this)
                    .load(loadImageURL)
                    .placeholder(R.drawable.icon_placeholder)
                    .resize(width, height)
                    .centerCrop()
                    .into(centerIconImage);
        }

        //setting the description text on screen
        TextView textViewOfTitle=(TextView)downloadOrShareView.findViewById(R.id.textview_title);
        String description=(jsonObject.optString("offer_description")==null?"":jsonObject.optString("offer_description"));

        String descriptionString="";
        try {
            // Encoding with the platform default charset and decoding as UTF-8 returns the same
            // text when the default is UTF-8, as it is on Android.
            descriptionString=new String(description.getBytes(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        textViewOfTitle.setText(descriptionString);

        //setting instruction text first
        TextView textViewOfInstruction=(TextView)downloadOrShareView.findViewById(R.id.textview_instructions);
        String shareTextualString="";
        try {
            shareTextualString=new String(jsonObject.optString("share_instructions").getBytes(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // As in the download dialog, text of one character or fewer keeps the layout default.
        if(shareTextualString!=null && shareTextualString.length()>1)
            textViewOfInstruction.setText(shareTextualString);

        //now setting the share button on screen
        Button btnActualShareOrDownloadTapped=(Button)downloadOrShareView.findViewById(R.id.btn_download_share);

        ProgressBar spinner=(ProgressBar)downloadOrShareView.findViewById(R.id.progressBar);
        // The spinner is made visible here and nothing in this class hides it again.
        spinner.setVisibility(View.VISIBLE);

        final PopUpFragment customViewDialogFragment=new PopUpFragment("Share to Earn",downloadOrShareView,null,null,null,1);

        btnActualShareOrDownloadTapped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString yields "" when "shorturl" is missing, and that empty string is passed
                // on as it is.
                String finalURL=jsonObject.optString("shorturl");
                Utility.inviteAFriendViaSomeMechanism(v, DialogActivity.this, finalURL);
                customViewDialogFragment.dismiss();
            }
        });

        //showing the dialog to user
        customViewDialogFragment.show(getSupportFragmentManager(),"Share Fragment");

        String currencyCharacter="\u20b9";
        String shareAndEarn="Share and earn: "+currencyCharacter+jsonObject.optString("offer_sharing_credit");
        btnActualShareOrDownloadTapped.setText(shareAndEarn);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity on key-down, and key-up does nothing. Returning false leaves
        // the event unconsumed either way.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    finish();
                    break;
                case KeyEvent.ACTION_UP:
                    break;
            }
        }
        return false;
    }
}
