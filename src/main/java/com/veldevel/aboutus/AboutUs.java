/*
 * Shows the about screen: it inflates a fixed layout, writes the app's version name into it, and
 * attaches click handlers that open the contact, social and policy pages. onViewCreated runs the
 * setup steps once the layout exists. Each step finds its view by id through the host activity.
 * Each click sends a named event through AppController.sendGAEvent and then starts an external
 * activity. The social handlers prefer an installed app's URI scheme and fall back to a web
 * address when that app is missing or cannot open it.
 */
package com.veldevel.aboutus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevel.commonutilities.WebConstants;
import com.veldevel.comun.Utility;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.AppController;

public class AboutUs extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; passing true would attach it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_aboutus, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These setup calls run here rather than in onCreateView because each looks views up by
        // id, which needs the inflated layout. Their order does not matter, since none reads
        // another's result.
        updateVersionNumber();
        addContactUs();
        addFbLikeBtnHandling();
        addTwitterLikeBtnHandling();
        addPrivacyPolicyBtnHandling();
        addTermsandCondtnBtnHandling();
        ((AppController) getActivity().getApplication()).sendGAEvent("OpenedAboutUs","OAUS");
    }

    public static Intent getOpenFacebookIntent(Context context) {
        Intent intent;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_FACEBOOK_PAGE_ID"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/pages/Example-App/YOUR_FACEBOOK_PAGE_ID"));
        }
        return intent;
    }

    private void addFbLikeBtnHandling() {
        ImageView btnObj = (ImageView) getActivity().findViewById(R.id.facebookBtn);
        btnObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while sending the event or starting the activity is caught and
                // ignored, so in that case the click has no visible effect.
                try {
                    ((AppController) getActivity().getApplication()).sendGAEvent("OpenedFBLikeOnAboutUs","OFBLOAUS");
                    Intent intent = getOpenFacebookIntent(getActivity());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Opens the page outside the app by handing its address to ACTION_VIEW, so a browser or
     * similar handler shows it. The flag picks both the event and the page. For example, true
     * gives BASEURL, then ANFR, then the privacy page file name.
     */
    private void openPrivacyOrTermsFragments(boolean isPrivacyPolicy) {
        String url;
        if (isPrivacyPolicy) {
            ((AppController) getActivity().getApplication()).sendGAEvent("OpenedPPOnAboutUs","OPPONAUS");
            url = WebConstants.BASEURL + WebConstants.ANFR+ "/privacypolicy.html";
        } else {
            ((AppController) getActivity().getApplication()).sendGAEvent("OpenedTACOnAboutUs","OTACOAUS");
            url = WebConstants.BASEURL + WebConstants.ANFR+ "/termsandconditions.html";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
    private void addPrivacyPolicyBtnHandling() {
        TextView btnObj = (TextView) getActivity().findViewById(
                R.id.privacyPolicy);
        btnObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyOrTermsFragments(true);
            }
        });
    }

    private void addTermsandCondtnBtnHandling() {
        TextView btnObj = (TextView) getActivity().findViewById(
                R.id.tandCondtn);
        btnObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyOrTermsFragments(false);
            }
        });
    }

    private void opentwitter() {
        try {
            ((AppController) getActivity().getApplication()).sendGAEvent("OpenedTWOnAboutUs","OTWOAUS");
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=exampleapp"));
            startActivity(intent);
        } catch (Exception e) {
            //If Twitter APP not installed then opens twitter in the browser
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/exampleapp")));
        }
    }

    private void addTwitterLikeBtnHandling() {
        ImageView btnObj = (ImageView) getActivity().findViewById(R.id.twitterBtn);
        btnObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opentwitter();
            }
        });
    }

    private void addContactUs() {
        ImageView btnObj = (ImageView) getActivity().findViewById(R.id.contactUs);

        btnObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppController) getActivity().getApplication()).sendGAEvent("OpenedCAUSOnAboutUs","OCAUSOAUS");
                // Contact handling itself lives in Utility.openContactUs; this fragment only
                // records the event and passes the activity.
                Utility.openContactUs(getActivity());
            }
        });
    }

    /**
     * Reads the versionName of this app's own package and shows it with a "V " prefix. For
     * example, versionName 2.3 becomes V 2.3.
     */
    private void updateVersionNumber() {
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity()
                    .getPackageName(), 0);
            String version = "V " + pInfo.versionName;
            TextView versionTextView = (TextView) getActivity().findViewById(R.id.versionNumber);
            versionTextView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, so the version view keeps whatever text the layout
            // gave it.
            e.printStackTrace();
        }
    }
}
