/*
 * String constants naming the fields of requests and responses. Names are matched exactly, and the
 * groups use mixed spellings: snake_case, PascalCase, and a few with spaces or brackets. Several
 * pairs differ only by a numeric suffix in the Java name but hold different spellings of the same
 * idea, and a few distinct names hold the same string.
 */
package com.selvania.ez.framework.network;

public class ApiKey {

    /**
     * Status and error field names, all in lower camelCase or lowercase.
     */
    public static final String ERROR = "error";
    public static final String MESSAGE = "message";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String ERROR_CODE = "errorCode";
    public static final String STATUS = "status";
    public static final String FULL_PROFILE = "full_profile";

    /**
     * These five values are the standard OAuth 2.0 token response field names, so the casing must
     * stay exactly as written.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN_TYPE = "token_type";
    public static final String EXPIRES_IN = "expires_in";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String SCOPE = "scope";

    /**
     * The user identifier key is spelled with GUID in capitals; an exact match is needed.
     */
    public static final String USER_GUID = "userGUID";
    public static final String FREQUENT_LOCATION = "frequent_location";

    /**
     * Travel profile keys are snake_case, while the three after them are PascalCase.
     */
    public static final String TRAVEL_PURPOSE = "travel_purpose";
    public static final String TRAVEL_PEOPLE = "travel_people";
    public static final String TRAVEL_INTERNATIONALLY = "travel_internationally";
    public static final String NO_RENTALS = "NoRentals";
    public static final String LAST_NAME = "LastName";
    public static final String FIRST_NAME = "FirstName";

    /**
     * client_id, client_secret, grant_type, username and password are the OAuth 2.0 password grant
     * request parameter names.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String GRANT_TYPE = "grant_type";
    /**
     * The suffix 1 marks the snake_case spelling, first_name, as opposed to FirstName in
     * FIRST_NAME; use whichever spelling the payload in hand carries.
     */
    public static final String FIRST_NAME_1 = "first_name";
    public static final String LAST_NAME_1 = "last_name";
    /**
     * Holds the same string as DOB further down, so the two constants are interchangeable.
     */
    public static final String DATE_OF_BIRTH = "DOB";
    public static final String CARD_TYPE = "CardType";
    public static final String CARD_NUMBER = "CardNumber";
    public static final String CARD_EXP = "CardExp";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER = "MobileNumber";
    public static final String EMAIL_OPT_IN = "EmailOptIn";
    public static final String SMS_OPT_IN = "SMSOptIn";
    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";
    public static final String SUCCESS = "success";
    public static final String DATA_SET = "data_set";
    /**
     * These hold parameter names, not addresses; SERVICE_URL and LOGGING_URL match the query
     * parameter names that ApiConstants writes into its URLs.
     */
    public static final String URL = "url";
    public static final String BASE_URL = "base_url";
    public static final String SERVICE_URL = "services_url";
    public static final String LOGGING_URL = "logging_url";
    public static final String BRAND = "brand";
    /**
     * A value rather than a key: the same brand string that ApiConstants puts after its brand
     * parameter.
     */
    public static final String BRAND_EZ = "E-Z";
    /**
     * Short generic keys whose meaning depends on the object they are read from.
     */
    public static final String TERMS = "terms";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String TEXT = "text";
    public static final String REQUIRED = "required";
    public static final String DATA_OPTIONS = "data_options";
    public static final String SELECTED = "selected";
    public static final String ID = "id";
    public static final String CATEGORY = "Category";
    public static final String LOCATION_TYPE = "LocationType";
    public static final String RENTAL_LOCATION = "RentalLocation";
    public static final String RENTAL_LOCATION_ID = "RentalLocationID";
    /**
     * Snake_case counterpart of RentalLocationID above; the two strings are not interchangeable.
     */
    public static final String RENTAL_LOCATION_ID1 = "rental_location_id";
    public static final String RENTAL_LOCATION_NAME = "rental_location_name";
    public static final String RENTAL_LOCATION_STATE = "rental_location_state";
    public static final String RENTAL_LOCATION_CITY = "rental_location_city";
    public static final String RENTAL_LOCATION_STREET = "rental_location_street";
    public static final String RENTAL_LOCATION_ZIP = "rental_location_zip";
    public static final String RENTAL_LOCATION_COUNTRY = "rental_location_country";
    public static final String RETURN_LOCATION = "ReturnLocation";
    public static final String RETURN_LOCATION_ID = "ReturnLocationID";
    /**
     * The return-location keys mirror the rental-location group in both spellings.
     */
    public static final String RETURN_LOCATION_ID1 = "return_location_id";
    public static final String RETURN_LOCATION_NAME = "return_location_name";
    public static final String RETURN_LOCATION_STATE = "return_location_state";
    public static final String RETURN_LOCATION_CITY = "return_location_city";
    public static final String RETURN_LOCATION_STREET = "return_location_street";
    public static final String RETURN_LOCATION_ZIP = "return_location_zip";
    public static final String RETURN_LOCATION_COUNTRY = "return_location_country";
    public static final String AC = "AC";
    /**
     * Declared without final, unlike most keys here, so it is not a compile-time constant and
     * cannot appear as a switch case label.
     */
    public static String DATE_TIME_STAMP = "DateTimeStamp";
    public static final String SORT_OPTIONS = "SortOptions";
    /**
     * Pickup and drop-off come both as separate date and time keys and as combined date_time keys;
     * PickupDateTime and ReturnDateTime below are the PascalCase forms.
     */
    public static final String PICKUP_DATE = "pickup_date";
    public static final String PICKUP_DATE_TIME = "pickup_date_time";
    public static final String DROPOFF_DATE_TIME = "dropoff_date_time";
    public static final String PICKUP_TIME = "pickup_time";
    public static final String DROPOFF_DATE = "dropoff_date";

    public static final String DROPOFF_TIME = "dropoff_time";
    public static final String RATE_PERIOD_LABEL = "rate_period_label";
    public static final String OPTIONS = "Options";
    public static final String RESULTS = "results";
    public static final String ONLINE = "Online";
    /**
     * Same text as the path segment that ApiConstants appends for the rates endpoint.
     */
    public static final String GET_RATES = "getRatesMobile";
    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_SHORT_DESCRIPTION = "extra_short_description";
    public static final String EXTRA_CODE_FULL_DESCRIPTION = "extra_code_full_description";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_SELECTED = "extra_selected";
    /**
     * The brackets are part of the key string itself, following a common form-encoding style for a
     * list of values.
     */
    public static final String VEHICLE_OPTIONS = "vehicleOptions[]";
    public static final String EXTRA_CODE_ARRAY = "extra_code[]";
    /**
     * PromoCode is singular PascalCase, while PROMO_CODE1 further down is the bracketed plural
     * promo_codes[].
     */
    public static final String PROMO_CODE = "PromoCode";
    public static final String PROMO_STATUS = "PromoStatus";
    public static final String PROMO_CODE_RESPONSE = "PromoCodeResponse";
    /**
     * PROMO_MESSAGE and PROMO_MSG hold the same string, so either reads the same field.
     */
    public static final String PROMO_MESSAGE = "PromoMsg";
    public static final String PROMO_MSG = "PromoMsg";
    public static final String PROMO_CODE_ENTERED = "PromoCodeEntered";
    public static final String AEZ_MESSAGE = "aez_message";
    public static final String CLASS_CODE = "ClassCode";
    public static final String CLASS_NAME = "class_name";
    public static final String DAILY_RATE = "daily_rate";
    public static final String RATE1_PER_DAY = "Rate1PerDay";
    public static final String TOTAL_PRICING = "TotalPricing";
    public static final String AMT_PER_MONTH = "AmtPerMonth";
    public static final String AMT_PER_WEEK = "AmtPerWeek";
    /**
     * ClassImageURL, FullClassImageURL and ClassImageURL2 are three distinct keys.
     */
    public static final String CLASS_IMAGE_URL = "ClassImageURL";
    public static final String LUGGAGE = "Luggage";
    public static final String PASSENGERS = "Passengers";
    public static final String AWARD_NAME = "award_name";
    public static final String AWARD_CODE = "award_code";
    public static final String AWARD_EXPIRATION = "award_expiration";
    public static final String LIVE_A_LITTLE = "live_a_little";
    public static final String LOYALTY_ID = "LoyaltyID";
    public static final String FULL_CLASS_IMAGE_URL = "FullClassImageURL";
    public static final String CLASS_DESC = "ClassDesc";
    public static final String MODEL_DESC = "ModelDesc";
    public static final String RATE_PRODUCTS = "RateProduct";
    /**
     * The Java names use mixed case, but the values are PascalCase like their neighbours.
     */
    public static final String Extra_Amount = "ExtraAmount";
    public static final String Extra_Desc = "ExtraDesc";
    public static final String POLICY_TEXT = "policy_text";
    public static final String PAYLOAD = "Payload";
    public static final String TOTAL_CHARGES = "TotalCharges";
    public static final String TRANSMISSION = "Transmission";
    public static final String TYPE = "Type";
    public static final String MPG_CITY = "MPGCity";
    public static final String MPG_HIGH_WAY = "MPGHighway";
    public static final String UPGRADE = "upgrade";
    public static final String RATE_AMOUNT = "RateAmount";
    public static final String EMAIL_ADDRESS = "email_address";
    public static final String AWARD_TYPE = "award_type";
    public static final String RRATE_AMOUNT = "RRateAmount";
    public static final String CURRENCY_CODE = "CurrencyCode";
    public static final String CURRENCY_CODE_DISPLAY = "CurrencyCodeDisplay";
    public static final String PREPAID_AMOUNT = "prepaid_amount";
    public static final String PRATE_AMOUNT = "PRateAmount";
    public static final String ADV_LOGIN_MEMBER_NUMBER = "adv_login_member_number";
    public static final String ADDRESS_LINE_1 = "AddressLine1";
    public static final String ADDRESS_LINE_2 = "AddressLine2";
    public static final String ADDRESS_CITY = "AddressCity";
    public static final String ADDRESS_COUNTRY = "AddressCountry";
    public static final String ADDRESS_ZIP_CODE = "AddressZipCode";
    public static final String ADDRESS_STATE = "AddressState";
    public static final String PREPAID = "Prepaid";
    /**
     * Also not final, as are several of the charge and tax keys from TOTAL_TAXES onward, so none
     * of them can serve as switch case labels.
     */
    public static String CONFIRM_NUMBER = "ConfirmNum";
    public static final String RATE_ID_SORT = "RateIDSort";
    public static final String CLASS_IMAGE_URL2 = "ClassImageURL2";
    /**
     * Snake_case class_code, as opposed to ClassCode above.
     */
    public static final String CLASS_CODE1 = "class_code";
    /**
     * RATE_ID and RATE_ID1 differ in spelling, RateID versus rate_id.
     */
    public static final String RATE_ID = "RateID";
    public static final String RATE_ID1 = "rate_id";
    /**
     * Plural with brackets in the key itself, unlike PromoCode.
     */
    public static final String PROMO_CODE1 = "promo_codes[]";
    public static final String ALLOW_PREPAID = "AllowPrepaid";
    public static final String ALLOW_PREPAID_DISCOUNTS = "AllowPrepaidDiscounts";
    public static String TOTAL_TAXES = "TotalTaxes";
    public static String TAXES = "Taxes";
    public static String CONFIRM_MESSAGE = "ConfirmMessage";
    public static String RENTAL_DAYS = "RentalDays";
    public static String TOTAL_EXTRAS = "TotalExtras";
    public static String RATE_PERIOD = "RatePeriod";
    public static String DAILY_EXTRA = "DailyExtra";
    public static String TOTAL_FREE_MILES = "TotalFreeMiles";
    public static String SURCHARGE = "Surcharge";
    public static String PER_MILE_AMOUNT = "PerMileAmount";
    public static String LATE_CHARGE = "LateCharge";
    public static String RATE_PLUS_LATE = "RatePlusLate";
    public static final String RATE_CHARGE = "RateCharge";
    public static final String RATE_DISCOUNT = "RateDiscount";
    public static final String SHUTTLE_TIME = "ShuttleTime";
    public static final String SHUTTLE_DISTANCE = "ShuttleDistance";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
    public static final String PHONE_1 = "Phone1";
    public static final String PHONE_2 = "Phone2";
    public static final String FAX = "Fax";
    public static final String ADD_LINE_1 = "AddLine1";
    public static final String ADD_LINE_2 = "AddLine2";
    public static final String CITY = "City";
    public static final String STATE = "State";
    public static final String POSTAL_CODE = "PostalCode";
    public static final String COUNTRY = "Country";
    public static final String LOCATION_CODE = "LocationCode";
    public static final String PICKUP_DATE_FORMATTED = "pickup_date_formatted";
    public static final String DROPOFF_DATE_FORMATTED = "dropoff_date_formatted";
    public static final String PICKUP_DATETIME = "PickupDateTime";
    public static final String RETURN_DATETIME = "ReturnDateTime";
    public static final String PHONE_COUNTRY_CODE = "PhoneCountryCode";
    public static final String PHONE_NUMBER = "PhoneNumber";
    public static final String COUNTRY_NAME = "CountryName";
    public static final String STATE_NAME = "StateName";
    public static final String IN_TERMINAL = "InTerminal";
    public static final String BRAND_NAME = "BrandName";
    public static final String ALT_PHONE_NUMBER = "AltPhoneNumber";
    public static final String IATA = "IATA";
    public static final String ALLOW_PROMOS = "AllowPromos";
    public static final String LOCATION_NAME = "LocationName";
    /**
     * Holds capitals and a space, so any lookup must match that text exactly, space included.
     */
    public static final String TOTAL_PAID = "TOTAL PAID";
    public static final String LAST_UPDATED_ON = "LastUpdatedOn";
    public static final String KEEP_PROMO_CODES = "keep_promo_codes";
    /**
     * The value to send with KEEP_PROMO_CODES, not a key.
     */
    public static final String KEEP_PROMO_CODES_VALUE = "N";
    public static final String PAYMENT_TYPE_TOTAL = "payment_type_total";
    public static final String CARD_PAYMENT_EXPRESS = "card_payment_express_flag";
    /**
     * The value paired with the CARD_PAYMENT_EXPRESS key.
     */
    public static final String CARD_PAYMENT_EXPRESS_VALUE = "1";
    public static final String CREDITCARD_TOKEN_VALUE = "cc_token_value";
    public static final String LOG_TRANSACTIONS = "LogTransactions";
    public static final String LOYALTY_MESSAGE = "loyalty_message";
    public static final String SSO_HASH = "SSO_HASH";
    public static final String PREPAID1 = "prepaid";
    /**
     * Its value, memberNumberPrefs, differs from MEMBER_NUMBER's memberNumber, so the two address
     * separate entries.
     */
    public static final String MEMBER_NUMBER_NEW = "memberNumberPrefs";
    public static final String MEMBER_NUMBER = "memberNumber";
    public static final String DOB = "DOB";
    public static final String IMAGE_URL = "image_url";
    /**
     * The suffix 1 marks the snake_case renter keys; RENTER_FIRST and RENTER_LAST hold the
     * PascalCase forms.
     */
    public static final String RENTER_FIRST1 = "renter_first";
    public static final String RENTER_LAST1 = "renter_last";
    public static final String RENTER_FIRST = "RenterFirst";
    public static final String RENTER_LAST = "RenterLast";
    public static final String RENTER_DOB = "RenterDOB";
    public static final String PREFERENCE_KEY = "preference_key";
    public static final String PREFERENCE_QUESTION = "preference_question";
    public static final String RENTER_HOME_PHONE = "RenterHomePhone";
    public static final String RENTER_WORK_PHONE = "RenterWorkPhone";
    public static final String RENTER_COUNTRY = "RenterCountry";
    public static final String RENTER_ZIP = "RenterZIP";
    /**
     * RENTER_ADDRESS1 (renter_address1) and RENTER_ADDRESS_1 (RenterAddress1) differ in the Java
     * name only by an underscore but hold different strings.
     */
    public static final String RENTER_ADDRESS1 = "renter_address1";
    public static final String RENTER_CITY1 = "renter_city";
    public static final String RENTER_STATE1 = "renter_state";
    public static final String RENTER_ZIP1 = "renter_zip";
    public static final String RENTER_HOME_PHONE1 = "renter_home_phone";
    public static final String RENTER_ADDRESS_1 = "RenterAddress1";
    public static final String RENTER_ADDRESS_2 = "RenterAddress2";
    public static final String RENTER_CITY = "RenterCity";
    public static final String RENTER_STATE = "RenterState";
    /**
     * PascalCase, like the renter keys above it.
     */
    public static final String RATE_PLAN = "RatePlan";
}
