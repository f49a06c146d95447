/*
 * Marks a rate row as a sticky section header: it is an Item holding the same booking, full rate
 * list and single rate, and implementing the library's StickyHeader interface is its only
 * difference.
 */
package com.selvania.ez.booking.model;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import java.util.ArrayList;

public final class HeaderItem extends Item implements StickyHeader {
    public HeaderItem(BookingInfo pBookingInfo, ArrayList<GetRatesResponse.RateProductDetails> pRateProductDetailsOriginalList , GetRatesResponse.RateProductDetails pRateProductDetails) {
        super(pBookingInfo, pRateProductDetailsOriginalList, pRateProductDetails);
    }
}
