/*
 * Static helpers with no shared state, grouped by job: a connectivity check; formatters that turn
 * a Calendar or Date into display strings; converters that reshape date strings between patterns;
 * string tidiers for promo codes, addresses and trailing commas; a currency symbol lookup; a stack
 * trace dump; and a Handler-based delayed callback. Each date method builds a new SimpleDateFormat
 * on every call, so no formatter is shared between threads.
 */
package com.selvania.ez.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvania.ez.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Implemented by callers of delay; afterDelay runs once after the wait.
     */
    public interface DelayCallback {

        void afterDelay();
    }

    /**
     * True only when an active network exists and reports connected or connecting; a null active
     * network, as with no connection at all, gives false.
     */
    public static boolean isNetworkAvailable(Context aInternetOn) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) aInternetOn.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfoInterNetOn = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfoInterNetOn != null && activeNetworkInfoInterNetOn.isConnectedOrConnecting();
    }

    public static String convertDateFormat(Calendar aDate) {
        // Month and day are zero-padded, so the fifth day of the third month gives 03/05/ followed
        // by the four-digit year.
        String pDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(aDate.getTime());
        return pDate;
    }

    public static String convertTimeFormat(Calendar aDate) {
        // hh is the 12-hour clock from 01 to 12 and a is the AM/PM marker, so 14:07 gives 02:07 PM
        // in an English locale.
        String pTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(aDate.getTime());
        return pTime;
    }

    public static String convertToDateTimeFormat(Calendar aDate) {
        String pDateTime = new SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.getDefault())
                .format(aDate.getTime());
        return pDateTime;
    }

    /**
     * Every child of the container must hold an EditText with this id; otherwise the cast fails or
     * getText is called on null. Non-empty entries are trimmed, inner spaces become %20, and the
     * entries are joined with commas, so "AB 1", "" and " C " give "AB%201,C".
     */
    public static String getPromoCodeString(LinearLayout llPromoContainer) {
        int index = llPromoContainer.getChildCount();
        String promoValue;
        StringBuilder promoName = new StringBuilder();
        for (int i = 0; i < index; i++) {
            View promoLayout = llPromoContainer.getChildAt(i);
            EditText etPromoCode =
                    (EditText) promoLayout.findViewById(R.id.etPromoCode_PromoCodeView);
            promoValue = etPromoCode.getText().toString();
            if (!TextUtils.isEmpty(promoValue)) {
                promoValue = promoValue.trim();
                promoValue = promoValue.replace(" ", "%20");
                promoName.append(promoValue);
                promoName.append(",");
            }
        }
        promoValue = promoName.toString();
        // Drops the single trailing comma added after the last entry; with no children or only
        // empty fields the result is the empty string.
        if (promoValue.length() > 0 && promoValue.charAt(promoValue.length() - 1) == ',') {
            promoValue = promoValue.substring(0, promoValue.length() - 1);
        }
        return promoValue;
    }

    /**
     * Joins the pieces between slashes, so 03/05/ plus a year becomes 0305 plus the year; this is
     * the date shape convertStringToDate parses.
     */
    public static String convertDateToDateFormatWithoutSlash(String aData) {
        String[] arrData = aData.split("/");
        StringBuilder changedFormatDate = new StringBuilder();
        for (String anArrData : arrData) {
            changedFormatDate.append(anArrData);
        }
        return changedFormatDate.toString();
    }

    public static String convertCalenderToString(Calendar aDate) {
        // Full weekday name, a dash, full month name, two-digit day and year, in the device
        // locale, such as Tuesday - March 05, followed by the year.
        return new SimpleDateFormat("EEEE - MMMM dd, yyyy", Locale.getDefault())
                .format(aDate.getTime());
    }

    public static String rectifyAddress(String aAddress) {
        aAddress = aAddress.trim();
        // Removes just one leading comma, so ", X" becomes "X"; the second trim drops the space
        // the comma left behind.
        if (aAddress.length() > 0 && aAddress.charAt(0) == ',') {
            aAddress = aAddress.substring(1, aAddress.length());
        }
        aAddress = aAddress.trim();
        return aAddress;
    }

    public static String removeLastCharInString(String aData) {
        // Only a trailing comma is removed, and only one: "a,b," gives "a,b" and "a,b" is returned
        // unchanged.
        if (aData.length() > 0 && aData.charAt(aData.length() - 1) == ',') {
            aData = aData.substring(0, aData.length() - 1);
        }
        return aData;
    }

    public static String getCurrencySymbol(String aCurrencyCode) {
        String currencySymbol;
        // Matching ignores case. USD, EUR and CAD results end with a space, while null, empty or
        // any other code falls back to "$" with no space.
        if (!TextUtils.isEmpty(aCurrencyCode) && aCurrencyCode.equalsIgnoreCase("USD")) {
            currencySymbol = "$ ";
        } else if (!TextUtils.isEmpty(aCurrencyCode) && aCurrencyCode.equalsIgnoreCase("EUR")) {
            currencySymbol = "\u20AC ";
        } else if (!TextUtils.isEmpty(aCurrencyCode) && aCurrencyCode.equalsIgnoreCase("CAD")) {
            currencySymbol = "CAD ";
        } else {
            currencySymbol = "$";
        }
        return currencySymbol;
    }

    public static String getStackTrace(Exception aException) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Printing into the StringWriter captures the full trace text, including any cause chain,
        // as one string.
        aException.printStackTrace(pw);
        return sw.toString();
    }

    public static String convertStringToDate(String date) {
        // Kept as the fallback, so input that fails to parse yields the current date and time
        // rather than an error.
        Date pDateObj = Calendar.getInstance().getTime();

        // The English locale makes the AM/PM marker parse as English whatever the device locale;
        // input such as 0305, the year, then 02:07 PM comes back as 03/05/, the year, then , 02:07
        // PM.
        SimpleDateFormat pDateFormat = new SimpleDateFormat("MMddyyyy hh:mm a", Locale.ENGLISH);
        try {
            pDateObj = pDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(pDateObj);

        pDateFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.getDefault());
        date = pDateFormat.format(cal.getTime());
        return date;
    }

    public static String changeDateFormat(String date) {
        // Fallback date used when parsing fails, so bad input returns today's date.
        Date pDateObj = Calendar.getInstance().getTime();

        SimpleDateFormat pDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        try {
            // The parser is lenient by default, so a month of 13 rolls over to January of the
            // following year instead of failing.
            pDateObj = pDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        pDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        date = pDateFormat.format(pDateObj);
        return date;
    }

    /**
     * Formats whatever Date is passed, not necessarily today, as year-month-day.
     */
    public static String getCurrentDate(Date aDate) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(aDate);
    }

    /**
     * Delay is given in tenths of a second, so 15 becomes 1500 ms. The no-argument Handler binds
     * to the calling thread's Looper, so this must be called on a thread that has one, such as the
     * main thread, and the callback runs there.
     */
    public static void delay(int aDeciSeconds, final DelayCallback delayCallback) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                delayCallback.afterDelay();
            }
        }, aDeciSeconds * 100);
    }
}
