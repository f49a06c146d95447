/*
 * Endpoint URLs built at compile time by joining a base address with a path and, for some
 * endpoints, query parameters; HTTP verb names; and distinct integer request codes. The strings
 * need no runtime setup because every part is a constant.
 */
package com.selvania.ez.framework.network;

public class ApiConstants {

    //base url
    private static final String BRAND_EZ = "E-Z";
    public static final String SERVICE_URL = "https://api.example/webapi/service.asmx";
    public static final String LOGGING_URL = "https://api.example/logging";
    public static final String BASE_URL = "https://booking.example/api/v1/";

    public static final String LOGOUT_USER_URL = BASE_URL + "logout-user";
    /**
     * The service and logging addresses go in as raw query values; no encoding is applied here.
     */
    public static final String USER_URL =
            BASE_URL + "user" + "?services_url=" + SERVICE_URL + "&logging_url=" + LOGGING_URL;
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String GET_COUNTRIES_URL =
            BASE_URL + "getCountries" + "?brand=" + BRAND_EZ + "&services_url=" + SERVICE_URL +
                    "&logging_url=" + LOGGING_URL;
    public static final String GET_STATES_URL =
            BASE_URL + "getUSStates" + "?brand=" + BRAND_EZ + "&services_url=" + SERVICE_URL +
                    "&logging_url=" + LOGGING_URL;
    /**
     * Only the brand parameter is added; the service and logging parameters are left out.
     */
    public static final String GET_FORMATTED_TERMS_AND_CONDITIONS_URL =
            BASE_URL + "getMobileTermsAndConditions" + "?brand=" + BRAND_EZ;
    /**
     * The endpoints from here on carry no query string, so any parameters must come from the
     * request itself.
     */
    public static final String GET_LOYALTY_PROFILE_URL = BASE_URL + "getLoyaltyProfileMobile";
    public static final String GET_RATES_URL = BASE_URL + "getRatesMobile";
    public static final String GET_POLICY_URL = BASE_URL + "getPolicy";

    public static final String REQUEST_BILL_URL = BASE_URL + "requestBillMobile";
    public static final String ADD_RESERVATION_URL = BASE_URL + "addReservationMobile";
    public static final String PRE_ADD_RES_URL = BASE_URL + "preAddRez";

    //api methods
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Integer codes from 1 to 13, each used once, sized for the int result code an ApiHelper
     * takes. REQUEST_BILL_PAY_NOW has no URL of its own in this class.
     */
    public static final int LOGIN = 1;
    public static final int GET_COUNTRIES = 2;
    public static final int GET_STATES = 3;
    public static final int GET_FORMATTED_TERMS_AND_CONDITIONS = 4;
    public static final int USER = 5;
    public static final int GET_LOYALTY_PROFILE = 6;
    public static final int LOGOUT_USER = 7;
    public static final int GET_RATES = 8;
    public static final int REQUEST_BILL = 9;
    public static final int REQUEST_BILL_PAY_NOW = 10;
    public static final int GET_POLICY = 11;
    public static final int ADD_RESERVATION = 12;
    public static final int PRE_ADD_RES = 13;
}
