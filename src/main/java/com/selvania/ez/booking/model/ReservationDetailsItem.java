/*
 * A thin final subclass of Item that passes the booking info, the full rate product list and the
 * chosen rate product straight to the Item constructor and adds nothing of its own.
 */
package com.selvania.ez.booking.model;

import java.util.ArrayList;

public final class ReservationDetailsItem extends Item {

    public ReservationDetailsItem(BookingInfo pBookingInfo,
                                  ArrayList<GetRatesResponse.RateProductDetails> pRateProductDetailsOriginalList,
                                  GetRatesResponse.RateProductDetails pRateProductDetails) {
        super(pBookingInfo, pRateProductDetailsOriginalList, pRateProductDetails);
    }
}
