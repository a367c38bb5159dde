/*
 * Holds shared string and number constants: the server base address and path segments, key names,
 * messaging and ad identifiers, and retry and timeout limits. All are static final compile-time
 * constants, so Java copies their values into every class that uses them. A changed value
 * therefore takes effect only after those classes are recompiled.
 */
package com.veldevel.commonutilities;

public class WebConstants {

    //Common Id Keys Used in website
    public static final String BASEURL="https://service.example";
    /**
     * BASEURL has no trailing slash and ANFR starts with one. So BASEURL + ANFR + "/page.html", as
     * AboutUs builds its policy addresses, puts exactly one slash between each part.
     */
    public static final String ANFR="/myrecharge";
    /**
     * Starts with a slash like ANFR, so it joins onto BASEURL by the same rule.
     */
    public static final String V2="/v1";
    public static final String SHORTP="YOUR_SHORT_PASSWORD";
    public static final String SHORTU="app";
    public static final String IU="iul";

    public static final String SENDERIDGCM="YOUR_GCM_SENDER_ID";

    /**
     * These values are the literal key strings, and code that stores or sends data under them
     * depends on that exact text. Changing a value changes the key, while renaming a constant does
     * not.
     */
    public static final String USERID= "idu";
    public static final String USERCONTACTNUMBER = "ncu";
    public static final String USERBALANCE = "ub" ;
    public static final String USERCATINFO="ucinfo";
    public static final String USEROTP="otpu";
    public static final String USERPROVIDERINFO="upi";
    public static final String USERINSTALLERINFO="uii";
    public static final String USERBASICINFO="ubi";
    public static final String USERIRATE="uirate";
    public static final String USERALREADYVERIFIED="vau";
    public static final String PROVIDERINFO="pi";
    public static final String SRCDEVICE ="srcdvc";
    public static final String SRCD="srcd";
    /**
     * Same rule for the JSON_KEY_ group: a value must match the key text exactly, including letter
     * case.
     */
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_MUTUAL_FRIEND_WOO_USER = "mutualFriendWooUser";
    public static final String JSON_KEY_TITLE = "title";
    public static final String JSON_KEY_TEXT = "text";
    public static final String JSON_KEY_PICTURE = "picture";
    public static final String JSON_KEY_RECOMMENDATION_DATA = "recommendationData";
    public static final String JSON_KEY_MUTUAL_FRIEND_FACEBOOK_ID = "mutualFriendFacebookId";
    public static final String JSON_KEY_RECOMMENDATION_ID = "recommendationId";
    public static final String JSON_KEY_REQUESTER_NAME = "requesterName";
    public static final String JSON_KEY_INTRODUCE_TEXT = "introduceText";
    public static final String JSON_KEY_CREATED_TIME = "createdTime";
    public static final String JSON_KEY_REQUESTER_ID = "requesterId";
    public static final String JSON_KEY_REQUESTER_PROFILE_PICTURE = "requesterProfilePicture";
    public static final String JSON_KEY_MUTUAL_FRIEND_WOO_ID = "mutualFriendWooId";
    public static final String JSON_KEY_TARGET_ID = "targetId";
    public static final String JSON_KEY_TARGET_PROFILE_PICTURE ="targetProfilePicture";
    public static final String JSON_KEY_TARGET_NAME = "targetName";
    public static final String CATEGORYID = "catID";
    public static final String REFERRAL = "ref";
    public static final String ISURL = "isurl";
    public static final String downloadscore = "dscore";
    public static final String USERDT = "dt";
    public static final String JSON_KEY_NOTIFICATION_STATUS = "notificationStatus";

    public static final String adUnitIDFullScreen="YOUR_AD_UNIT_ID_FULLSCREEN";
    public static final String adUnitIDBottom="YOUR_AD_UNIT_ID_BOTTOM";
    /**
     * None of these carry a unit in their type. RETRY_TIME_INTERVAL is in seconds, while
     * CONNECTION_TIMEOUT is in milliseconds (30000 ms is 30 seconds), so each caller must convert
     * to the unit its API expects.
     */
    public static final int MAX_RETRY =3;
    public static final int RETRY_TIME_INTERVAL = 5;     //Sec
    public static final int CONNECTION_TIMEOUT =30000;   //Milli Second
}
