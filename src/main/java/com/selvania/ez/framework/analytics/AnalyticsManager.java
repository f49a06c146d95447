/*
 * Builds android.os.Bundle parameter sets for Firebase Analytics: location picks, cancellations, a
 * chosen car's rates and extra options. Each builder only fills keys, and logging the event is
 * left to the caller. Three builders take an existing bundle, add to it and return it, creating a
 * new one when null is passed. The car builder always starts a fresh bundle.
 */
package com.selvania.ez.framework.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvania.ez.booking.model.GetRatesResponse;
import com.selvania.ez.framework.common.Constants;
import com.selvania.ez.framework.common.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class AnalyticsManager {
    /**
     * this method create a bundle to log selected of location
     */
    public static Bundle getLocationSelectionBundle(@Nullable Bundle bundle, @NonNull String locationName, @NonNull String locationId) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("location", locationName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, locationId);

        return bundle;
    }

    /**
     * The keys match the location builder's, but here the id comes before the name, so swapped
     * arguments at a call site store each value under the other's key without error.
     */
    public static Bundle getCancelReservationBundle(@Nullable Bundle bundle, @NonNull String locationId, String locationName) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("location", locationName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, locationId);

        return bundle;
    }

    /**
     * isPayNow picks the prepaid daily and weekly amounts, otherwise the standard ones. Each rate
     * string goes through Double.parseDouble, which throws NumberFormatException for text such as
     * "" or "12,50" and NullPointerException for null.
     */
    public static Bundle getSelectedCarBundle(GetRatesResponse.RateProductDetails rateProductDetails, boolean isPayNow) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, rateProductDetails.getModelDesc());
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, rateProductDetails.getClassCode());
        // start_date holds the date on which the bundle is built, as formatted by
        // Util.getCurrentDate.
        bundle.putString("start_date", Util.getCurrentDate(new Date()));

        if (isPayNow) {
            bundle.putDouble(Constants.FirebaseKeys.DAILY_RATE, Double.parseDouble(rateProductDetails.getmPrepaidRate1PerDay()));
            bundle.putDouble(Constants.FirebaseKeys.WEEKLY_RATE, Double.parseDouble(rateProductDetails.getmPrepaidAmtPerWeek()));
        } else {
            bundle.putDouble(Constants.FirebaseKeys.DAILY_RATE, Double.parseDouble(rateProductDetails.getmRate1PerDay()));
            bundle.putDouble(Constants.FirebaseKeys.WEEKLY_RATE, Double.parseDouble(rateProductDetails.getmAmtPerWeek()));
        }

        return bundle;
    }

    public static Bundle getExtraOptioBundle(@Nullable Bundle bundle, @NonNull String selectedExtraOptionCode, String selectedExtraOptionName) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(Constants.FirebaseKeys.EXTRA_OPTION_CODE, selectedExtraOptionCode);
        bundle.putString(Constants.FirebaseKeys.EXTRA_OPTION_NAME, selectedExtraOptionName);

        return bundle;
    }
}
