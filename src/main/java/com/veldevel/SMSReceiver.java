/*
 * Sets a stored received-SMS flag through Utility once any incoming message body contains a colon.
 * After that, every later message sets it to true again.
 */
package com.veldevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.veldevel.comun.Utility;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // "pdus" holds one raw byte array per message part, and each part is parsed on its own.
        Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");

        for (Object pdu : pdusObj) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdu);
            boolean isMySpecialSMS = smsMessage.getMessageBody().contains(":");

            if ( isMySpecialSMS || (Utility.hasRecievedSMS(context))){
                Utility.setRecievedSMS(context,true);
            }
        }
    }
}
