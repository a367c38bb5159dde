/*
 * Adds rupee credit to the user's stored balance when a package broadcast arrives. The intent's
 * data string, of the form "package:<name>", is compared case-insensitively against a fixed list
 * of packages, each worth its own amount; any other package earns Utility.getDownloadAmount. The
 * new total is saved back as a string, and a toast reports the credit.
 */
package com.veldevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veldevel.comun.Utility;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        // An intent without data gives null here, and the first comparison below then throws
        // NullPointerException.
        String packageName=intent.getDataString();

        String packageStr="package:";

        String boothPrait1=packageStr+"com.kankshlo.bhootaurkahaniya";
        String boothPrait2=packageStr+"com.kankshlo.bhootonkiaurkahaniya";
        String boothPrait3=packageStr+"com.kankshlo.bhootonpraitkiaurkahaniya";
        String kaaliKitab = packageStr+"com.kankshlo.kalikitab";
        String laalKitab=packageStr+"com.kankshlo.lalkitab";
        String akbarBirbal=packageStr+"com.kankshlo.akbarbirbal";
        String callblocker=packageStr+"com.kankshlo.blockcalls";
        String gymguide=packageStr+"com.kankshlo.gymguide";
        String kahaniya=packageStr+"com.kankshlo.kahaniya";
        String andhvishwas=packageStr+"com.kankshlo.andhvishwas";
        String happyReminder=packageStr+"com.veldevel.happyreminder";
        String makemytrip=packageStr+"com.makemytrip";
        String ola=packageStr+"com.olacabs.customer";
        String uber=packageStr+"com.ubercab";
        String fame=packageStr+"com.famelive";
        String savan=packageStr+"com.saavn.android";
        String flipkart=packageStr+"com.flipkart.android";
        String chhatz=packageStr+"com.chaatz";
        String paytm = packageStr+"net.one97.paytm";

        // The balance is stored as text, so a value that is not an integer throws
        // NumberFormatException before anything is credited.
        int score=Integer.parseInt(Utility.getUserBalance(ctx));

        int newAdded=0;

        // Only the first matching branch adds its amount, so each broadcast credits once. Example:
        // a stored balance of "100" and the first listed package give 115, saved as "115".
        if(packageName.equalsIgnoreCase(boothPrait1)){
            newAdded+=15;
        } else if(packageName.equalsIgnoreCase(boothPrait2)){
            newAdded+=12;
        } else if(packageName.equalsIgnoreCase(boothPrait3)){
            newAdded+=10;
        } else if(packageName.equalsIgnoreCase(kaaliKitab)){
            newAdded+=13;
        } else if(packageName.equalsIgnoreCase(laalKitab)){
            newAdded+=12;
        } else if(packageName.equalsIgnoreCase(akbarBirbal)){
            newAdded+=7;
        } else if(packageName.equalsIgnoreCase(callblocker)){
            newAdded+=12;
        } else if(packageName.equalsIgnoreCase(gymguide)){
            newAdded+=8;
        } else if(packageName.equalsIgnoreCase(kahaniya)){
            newAdded+=11;
        } else if(packageName.equalsIgnoreCase(andhvishwas)){
            newAdded+=8;
        } else if(packageName.equalsIgnoreCase(happyReminder)){
            newAdded+=3;
        } else if(packageName.equalsIgnoreCase(makemytrip)){
            newAdded+= 12;
        }
        else if(packageName.equalsIgnoreCase(ola)){
            newAdded+=41;
        } else if(packageName.equalsIgnoreCase(uber)){
            newAdded+=40;
        } else if(packageName.equalsIgnoreCase(ola)){
            newAdded+=30;
        } else if(packageName.equalsIgnoreCase(uber)){
            newAdded+=40;
        }else if(packageName.equalsIgnoreCase(fame)){
            newAdded+=17;
        }else if(packageName.equalsIgnoreCase(savan)){
            newAdded+=22;
        }else if(packageName.equalsIgnoreCase(flipkart)){
            newAdded+=33;
        }else if(packageName.equalsIgnoreCase(paytm)){
            newAdded+=38;
        } else {
            // If the default amount is 0, newAdded stays 0, so nothing is saved and no toast is
            // shown.
            newAdded+= Utility.getDownloadAmount(ctx);
        }

        score+=newAdded;

        if(newAdded!=0){
            Utility.setUserBalance(ctx, score+"");
            // The extra message depends on the amount, not the package: any credit of exactly 41
            // or 40, including a default amount of that size, also shows the second toast.
            if(newAdded==41){
                Toast.makeText(ctx, "Your account is credited with Rs."+newAdded, Toast.LENGTH_SHORT).show();
                Toast.makeText(ctx, "Use Coupon code KNFQ19 and Get Free Rs.200 on OLA after login", Toast.LENGTH_LONG).show();
            } else if(newAdded==40){
                Toast.makeText(ctx, "Your account is credited with Rs."+newAdded, Toast.LENGTH_SHORT).show();
                Toast.makeText(ctx, "Use Coupon code i9wpt and Get Free Rs.250 on Uber after login", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(ctx, "Your account is credited with Rs."+newAdded, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
