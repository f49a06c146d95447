/*
 * Holds app-wide constant values: activity request codes, pay-mode flags, nested groups of string
 * keys for bundles, API fields and Firebase Analytics, and option codes at the end. Nothing here
 * computes anything, and callers read the values directly. Keys are matched as exact strings, so a
 * changed value must change on every side that reads or writes it.
 */
package com.selvania.ez.framework.common;

public class Constants {
    /**
     * These ints are public static but not final. Any code can reassign them, and because they are
     * not compile-time constants they cannot be used as switch case labels.
     */
    public static int SEARCH_LOCATION = 101;
    public static int REQUEST_CALL_PERMISSION = 102;
    public static int NAVIGATE_TO_SIGN_UP = 103;
    public static int SEARCH_CAR_CLASS = 104;
    /**
     * Pay-mode flags are kept as the strings "1" and "0" rather than booleans, and they are also
     * non-final.
     */
    public static String PAY_NOW = "1";
    public static String PAY_LATER = "0";

    /**
     * Each key must be unique within the Bundle it is stored in, or one entry overwrites another.
     */
    public static class BundleKeys {
        public static final String MEMBER_NUMBER = "memberNumber";
        /**
         * This is a different key from MEMBER_NUMBER, so a value written under one is not read
         * under the other.
         */
        public static final String MEMBER_NUMBER_NEW = "memberNumberPrefs";
        public static final String SSO_HASH = "SSO_HASH";

        public static final String CAR_CLASS = "CAR_CLASS";
        public static final String BOOKING_INFO = "BOOKING_INFO";
        public static final String LOCATION_INFO = "LOCATION_INFO";

        /**
         * These values are lowercase snake_case, unlike the uppercase and PascalCase keys around
         * them, and the exact case matters to any lookup.
         */
        public static final String ACCESS_TOKEN = "access_token";
        public static final String TOKEN_TYPE = "token_type";
        public static final String EXPIRES_IN = "expires_in";
        public static final String LOYALTY_MESSAGE = "loyalty_message";

        public static final String FIRST_NAME = "FirstName";
        public static final String LAST_NAME = "LastName";
        public static final String EMAIL = "EMAIL";
        public static final String USER_GUID = "userGUID";
        public static final String EXPRESS_CHECKOUT = "ExpressCheckout";
        public static final String RENTER_DATE_TIME = "RENTER_DATE_TIME";
        public static final String RETURN_DATE_TIME = "RETURN_DATE_TIME";

        public static final String USER_RESPONSE = "USER_RESPONSE";
        public static final String GET_RATES_RESPONSE = "GET_RATES_RESPONSE";
        public static final String ADD_RESERVATION_RESPONSE = "ADD_RESERVATION_RESPONSE";
        public static final String VIEW_RESERVATION_RESPONSE = "VIEW_RESERVATION_RESPONSE";
        public static final String IS_PICK_UP_LOCATION = "IS_PICK_UP_LOCATION";

        /**
         * Shares its name with the int request code Constants.NAVIGATE_TO_SIGN_UP. The two differ
         * in type and value, so qualify this one with BundleKeys.
         */
        public static final String NAVIGATE_TO_SIGN_UP = "NAVIGATE_TO_SIGN_UP";
        public static final String NAVIGATE_TO_PROFILE_SCREEN = "NAVIGATE_TO_PROFILE_SCREEN";
    }

    /**
     * The values mix snake_case and PascalCase. Each must match its field name exactly, because
     * lookups by these strings are case-sensitive.
     */
    public static class ApiKeys {
        public static final String ID = "id";
        public static final String STATUS = "status";
        public static final String NAME = "name";
        public static final String EMAIL_OPT_IN = "EmailOptIn";
        public static final String SMS_OPT_IN = "SMSOptIn";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        /**
         * Holds "email", while EMAIL_ADDRESS1 holds "EmailAddress"; the two are separate keys.
         */
        public static final String EMIAIL = "email";
        public static final String EMAIL_ADDRESS1 = "EmailAddress";
        public static final String PHONE_NUMBER = "PhoneNumber";
        public static final String RENTER_ADDRESS_1= "RenterAddress1";
        public static final String RENTER_ADDRESS_2 = "RenterAddress2";
        public static final String RENTER_CITY = "RenterCity";
        public static final String RENTER_STATE = "RenterState";
        public static final String RENTER_COUNTRY= "RenterCountry";
        public static final String RENTER_ZIP = "RenterZIP";
        public static final String RENTER_DOB = "RenterDOB";
        public static final String RENTER_HOME_PHONE= "RenterHomePhone";
        public static final String RENTER_WORK_PHONE= "RenterWorkPhone";
        public static final String RENTER_FIRST = "RenterFirst";
        public static final String RENTER_LAST = "RenterLast";
        public static final String RESERVATION_STATUS = "ReservationStatus";
        public static final String CITY = "City";
        public static final String STATE = "State";
        public static final String POSTAL_CODE = "PostalCode";
        public static final String ADDRESS_LINE_1 = "AddressLine1";
        public static final String ADDRESS_LINE_2 = "AddressLine2";
        public static final String ADDRESS_CITY = "AddressCity";
        public static final String ADDRESS_STATE = "AddressState";
        public static final String ADDRESS_COUNTRY = "AddressCountry";
        public static final String ADDRESS_ZIP_CODE = "AddressZipCode";
        public static final String COUNTRY = "Country";
        public static final String LEGACY_USER = "legacy_user";
        public static final String LEGACY_PASSWORD = "legacy_password";
        public static final String LEGACY_STATUS = "legacy_status";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";
        public static final String TERMS = "terms";

        //Load Reservation
        public static final String PICKUP_DATETIME = "PickupDateTime";
        public static final String RENTAL_LOCATION = "RentalLocation";
        public static final String RENTAL_LOCATION_ID = "RentalLocationID";
        public static final String RETURN_DATETIME = "ReturnDateTime";
        public static final String RETURN_LOCATION = "ReturnLocation";
        public static final String RETURN_LOCATION_ID = "ReturnLocationID";

        //Get Rates
        public static final String CARD_PAYMENT_EXPRESS = "card_payment_express_flag";
        /**
         * Like PAY_NOW, this value is the string "1" rather than a number.
         */
        public static final String CARD_PAYMENT_EXPRESS_VALUE = "1";
        public static final String CREDITCARD_TOKEN_VALUE = "cc_token_value";
        public static final String CURRENCY_CODE = "CurrencyCode";
        /**
         * TOTAL_TAXES and TOTAL_EXTRAS are not final, unlike their neighbors, so they can be
         * reassigned at run time.
         */
        public static String TOTAL_TAXES = "TotalTaxes";
        public static String TOTAL_EXTRAS = "TotalExtras";

        public static final String RENTAL_VENDOR_DETAILS = "RentalVendorDetails";
        public static final String TOTAL_CHARGES = "TotalCharges";
        public static final String TOTAL_PRICING = "TotalPricing";
        public static final String Extra_Amount = "ExtraAmount";
        public static final String Extra_Desc = "ExtraDesc";
        public static final String PREPAID_AMOUNT = "prepaid_amount";


        //Vehicle Info
        public static final String CLASS_CODE = "ClassCode";
        public static final String CLASS_DESC = "ClassDesc";
        public static final String MODEL_DESC = "ModelDesc";
        public static final String RATE_CHARGE = "RateCharge";
        public static final String RATE_DISCOUNT = "RateDiscount";
        public static final String PROMO_MSG = "PromoMsg";
        public static final String CLASS_IMAGE_URL = "ClassImageURL";
        public static final String CLASS_IMAGE_URL2 = "ClassImageURL2";
        /**
         * TAXES and DAILY_EXTRA are likewise non-final.
         */
        public static String TAXES = "Taxes";
        public static String DAILY_EXTRA = "DailyExtra";

        //Credit Card Parameters
        public static final String PAYLOAD = "Payload";
        public static final String CARD_TYPE = "CardType";
        public static final String CARD_EXP = "CardExp";
        public static final String CARD_NUMBER = "CardNumber";
    }

    /**
     * Names used with Firebase Analytics. DAILY_RATE, WEEKLY_RATE, EXTRA_OPTION_CODE and
     * EXTRA_OPTION_NAME serve as parameter keys in AnalyticsManager bundles.
     */
    public static class FirebaseKeys{
        public static final String FIND_A_CAR_PAGE_VIEW = "search_view";
        public static final String CHOOSE_A_CAR_PAGE_VIEW = "reservation_choose";
        public static final String RESERVE_PAGE_VIEW = "reservation_reserve";
        public static final String RESERVATION_CONFIRMATION_PAGE_VIEW = "reservation_confirm";
        public static final String VIEW_RESERVATION_PAGE_VIEW = "view_reservation";
        public static final String LANDING_SCREEN_VIEW = "splash_screen";
        public static final String LOGIN_PAGE_VIEW = "login";
        public static final String SIGN_UP_PAGE_VIEW = "sign_up";
        public static final String FORGOT_PASSWORD_PAGE_VIEW = "forgot_password_screen";
        public static final String SELECTED_CAR_PAY_NOW = "select_car_pay_now";
        public static final String SELECTED_CAR_PAY_LATER = "select_car_pay_later";
        public static final String RESERVATION_CONF_PAY_NOW_PAGE = "reservation_pay_now";
        public static final String LOGOUT = "logout";
        public static final String PICK_UP_LOCATION_SELECT = "pick_up_location_select";
        public static final String DROP_OFF_LOCATION_SELECT = "drop_off_location_select";
        public static final String CANCEL_RESERVATION = "reservation_cancel";

        /**
         * AnalyticsManager stores doubles under these two keys: the prepaid or the standard
         * amounts, depending on pay mode.
         */
        public static final String DAILY_RATE = "daily_rate";
        public static final String WEEKLY_RATE = "weekly_rate";
        public static final String EXTRA_OPTION = "extra_option";

        public static final String RESERVATION_ENHANCE_CAR = "enhanced_car";
        /**
         * Has the same value, "extra_option", as EXTRA_OPTION, so data logged under either name
         * carries the identical key.
         */
        public static final String RESERVATION_EXTRA_OPTIONS = "extra_option";

        public static final String EXTRA_OPTION_CODE = "extra_option_code";
        public static final String EXTRA_OPTION_NAME = "extra_option_name";


    }



    /**
     * Separate from the request codes 101 to 104 above, so results can be told apart by
     * requestCode.
     */
    public static final int REQUEST_PERMISSION = 100;

    /**
     * Option code strings, held exactly as shown. String.equals is case-sensitive, so a lowercase
     * code would not match.
     */
    public static final String ADDITIONAL_DRIVER = "ADDDR";
    public static final String CHILD_SEAT = "CHILDSEAT";
    public static final String GPS = "GPS";
    public static final String MOBILE_TECHNOLOGY = "MTECH";
    public static final String SKI_RACK = "SKIRACK";
    public static final String STROLLER = "STRO";
    public static final String LEFT_HAND_CONTROL = "HCL";
    public static final String RIGHT_HAND_CONTROL = "HCR";

}
