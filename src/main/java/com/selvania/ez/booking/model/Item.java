/*
 * Holds one row's data for a rate list: the booking info, the full rate list and the rate for this
 * row. The constructor stores the references as given, so later changes to that list show through
 * every item.
 */
package com.selvania.ez.booking.model;

import java.util.ArrayList;

public class Item {
    public final BookingInfo mBookingInfo;
    public final GetRatesResponse.RateProductDetails rateProductDetails;
    public final ArrayList<GetRatesResponse.RateProductDetails> mRateProductDetailsOriginalList;

    public Item(BookingInfo pBookingInfo,ArrayList<GetRatesResponse.RateProductDetails> pRateProductDetailsOriginalList, GetRatesResponse.RateProductDetails pRateProductDetails) {
        mBookingInfo = pBookingInfo;
        mRateProductDetailsOriginalList = pRateProductDetailsOriginalList;
        rateProductDetails = pRateProductDetails;
    }
}
