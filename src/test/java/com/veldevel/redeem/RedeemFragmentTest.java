package com.veldevel.redeem;

import static com.veldevel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.veldevel.TestSupport;
import com.veldevel.commonutilities.WebConstants;
import com.veldevel.earnrecharge.R;
import com.veldevel.home.HomeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemFragmentTest {

    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    /**
     * Replaced on every openRedeem call, so calls to recharge after a second openRedeem act on the
     * new activity.
     */
    private HomeActivity activity;

    private void openRedeem(String balance) {
        // The values are written before the activity is built, so the Redeem screen finds them
        // when it sets up. commit() writes synchronously, so they are in place when buildActivity
        // runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WebConstants.USERID, "u42").putString(WebConstants.USERCONTACTNUMBER, "9876543210")
                .putString(WebConstants.USERBALANCE, balance).commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.btnRedeem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Fills the form and taps Recharge Now; gives the dialog's message, or the toast's text
    private String recharge(String number, int operator, int amount) {
        ((EditText) activity.findViewById(R.id.ContactNumber)).setText(number);
        ((Spinner) activity.findViewById(R.id.operators)).setSelection(operator);
        ((Spinner) activity.findViewById(R.id.rechargeBy)).setSelection(amount);
        // Clears toasts left by earlier calls, so shownToastCount reflects only this click.
        // Without it, one earlier toast would make every later call return toast text.
        ShadowToast.reset();
        activity.findViewById(R.id.rechargeNow).performClick();
        // The latest dialog may belong to an earlier call. That is why isShowing is checked and
        // why each dialog read here is dismissed before returning.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (ShadowToast.shownToastCount() > 0 || dialog == null || !dialog.isShowing())
            return ShadowToast.getTextOfLatestToast();
        dialog.dismiss();
        // Produces, for example, "Oops!: Please select an operator" from the dialog's title and
        // message.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void rechargeFromTheHomeScreenIsProcessed() throws Exception {
        openRedeem("150");
        assertEquals("Current Balance: \u20b9 150.0", ((TextView) activity.findViewById(R.id.currentBalance)).getText().toString());
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.ContactNumber)).getText().toString());
        assertFalse(activity.findViewById(R.id.ContactNumber).isEnabled());
        assertTrue(((RelativeLayout) activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        // Runs tasks the screen posted with delays of up to five seconds before the recharge is
        // tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Operator position 1 with amount position 0 is accepted on a balance of 150, so that
        // amount costs no more than 150.
        assertTrue(recharge("9876543210", 1, 0).startsWith("Processing Recharge: We have received your recharge request"));
    }

    @Test
    public void rechargeRefusals() throws Exception {
        openRedeem("150");
        // A five-digit number is refused by a toast, not a dialog, so the text has no "Oops!:"
        // prefix.
        assertEquals("Please enter a valid number", recharge("12345", 1, 0));
        // Position 0 of the operator spinner counts as no operator selected.
        assertEquals("Oops!: Please select an operator", recharge("9876543210", 0, 0));
        // Amount position 1 is ₹200, which exceeds the stored balance of 150.
        assertEquals("Oops!: Sorry, We cannot proceed. Your current balance is not sufficient for recharge of \u20b9200",
                recharge("9876543210", 1, 1));

        // A fresh activity reads the balance of 50 just stored, which falls below the smallest
        // recharge.
        openRedeem("50");
        assertEquals("Oops!: Sorry, but your current balance is less than minimum recharge amount", recharge("9876543210", 1, 0));

        // Stamping the package's lastUpdateTime with the current time is enough to bring the
        // three-hour refusal, so the earlier calls passed that check. This runs last because the
        // stamp stays on the package for every later call in the test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.veldevel.earnrecharge")
                .lastUpdateTime = System.currentTimeMillis();
        assertEquals("Oops!: Sorry, but you cannot redeem within 3 hours of our app installation", recharge("9876543210", 1, 0));
    }

    @Test
    public void otherNumberFromTheAddressBook() throws Exception {
        openRedeem("150");
        EditText number = (EditText) activity.findViewById(R.id.ContactNumber);
        // Choosing another number enables the field, clears it, and shows the address-book button.
        activity.findViewById(R.id.radioOther).performClick();
        assertTrue(number.isEnabled());
        assertEquals("", number.getText().toString());
        assertEquals("Mobile Number", number.getHint().toString());
        assertTrue(activity.findViewById(R.id.openAddressBook).isShown());

        // Registers PickedContact under the contacts authority, so the fragment's query on the
        // returned data URI is answered by it.
        Robolectric.setupContentProvider(PickedContact.class, ContactsContract.AUTHORITY);
        activity.findViewById(R.id.openAddressBook).performClick();
        // Robolectric records the pick intent instead of starting a picker, so the result is
        // handed back by hand below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, pick.getType());
        // Delivers the result as if the picker had returned row 7. The provider ignores the URI
        // and answers with its one row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("9123456780", number.getText().toString());

        // Switching back restores the number stored in preferences and locks the field again.
        activity.findViewById(R.id.radioYou).performClick();
        assertFalse(number.isEnabled());
        assertEquals("9876543210", number.getText().toString());
        assertFalse(activity.findViewById(R.id.openAddressBook).isShown());
    }

    @Test
    public void userInfoReachesTheBackend() throws Exception {
        // The account is added before the screen opens, so its name is present when the user info
        // is gathered and arrives as the email.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("asha@example.com", "com.google"));
        openRedeem("0");
        waitFor(() -> !backend.server.receivedUserInfo.isEmpty());
        JSONObject info = new JSONObject(backend.server.receivedUserInfo.get(0));
        assertEquals("u42", info.getString("userid"));
        assertEquals("asha@example.com", info.getString("email"));
        assertEquals("9876543210", info.getString("contact"));
    }

    // The address book's answer to the pick: one phone number
    public static class PickedContact extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"9123456780", 2});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
