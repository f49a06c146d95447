/*
 * Declares the backend endpoints as a Retrofit service interface, where each method becomes an
 * HTTP request and returns a Call. Many paths embed ApiClient.SERVICE_URL and
 * ApiClient.LOGGING_URL as fixed query parameters, while other methods take those URLs as
 * arguments or fields. Methods returning ResponseBody leave parsing to the caller. Methods
 * returning model types or JsonObject, or taking a @Body, need a Retrofit instance with a Gson
 * converter, such as ApiClient.client.
 */
package com.selvania.ez.framework.network

import com.selvania.ez.ChangePasssword.jsonResp.ResCardDetails
import com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails.RespgetCardDetails
import com.selvania.ez.booking.model.RespgetLoyaltyProfileMobile
import com.selvania.ez.booking.model.findLocationById.RespgetLocationNameFromId
import com.selvania.ez.booking.view.Jsonresupdatepreference.ResUpdatePreference
import com.selvania.ez.home.MembershipInfoPost
import com.selvania.ez.user.forgot_password.ForgotPasswordResponse
import com.google.gson.JsonObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each Call returned here can be executed or enqueued only once, so a repeated request needs a
 * fresh call to the method.
 */
interface ApiInterface {
    /**
     * The URL constants are compile-time values, so they are joined into the annotation text.
     * Retrofit appends memberNumber after these fixed query parameters.
     */
    @GET("getLoyaltyProfileMobile?&services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getLoyaltyProfileObj(@Query("memberNumber") memberNumber: String): Call<RespgetLoyaltyProfileMobile>
    /**
     * Hits the same endpoint as getLoyaltyProfileObj but returns the raw body for the caller to
     * parse.
     */
    @GET("getLoyaltyProfileMobile?&services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getLoyaltyProfile(@Query("memberNumber") memberNumber: String): Call<ResponseBody>
    /**
     * The brand filter is fixed to E-Z in the path. Only the search string varies per call.
     */
    @GET("searchLocationsByBrands?LocationBrands=E-Z&services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getLocationNameFromIdModel(@Query("LocationSearchString") searchString: String): Call<RespgetLocationNameFromId> // get locaiton name
    /**
     * Same request as getLocationNameFromIdModel, but the body is returned unparsed.
     */
    @GET("searchLocationsByBrands?LocationBrands=E-Z&services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getLocationNameFromId(@Query("LocationSearchString") searchString: String): Call<ResponseBody> // get locaiton name

    /**
     * Unlike the endpoints above, the caller supplies the service and logging URLs and the brand
     * as query arguments.
     */
    @GET("getLoyaltyProfileCCs") // get saved card details
    fun rf_getSavedCards(
        @Query("memberNumber") memberNumber: String,
        @Query("services_url") servicesUrl: String,
        @Query("logging_url") loggingUrl: String,
        @Query("BrandName") brandName: String
    ): Call<RespgetCardDetails>

    @get:GET("getTermsAndCondtionsEZMoney")
    val signUpTermsAndCondition: Call<ResponseBody>

    /**
     * The location id is added as rental_location_id after the fixed service and logging
     * parameters.
     */
    @GET("getCarclassesByLocation?services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getCarClass(@Query("rental_location_id") rentalLocationId: String): Call<ResponseBody>
    /**
     * All three arguments go into the query string after the fixed parameters, so the last name
     * and confirmation number travel in the URL.
     */
    @GET("viewReservationMobile?services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL)
    fun getViewReservation(
        @Query("rental_location_id") rentalLocationId: String,
        @Query("renter_last") renterLastName: String, @Query("confirm_num") confirmationNumber: String
    ): Call<ResponseBody>

    /**
     * Carries no service or logging URL, only the location and class code.
     */
    @GET("requestExtrasMobile")
    fun requestExtrasMobile(
        @Query("rental_location_id") rentalLocationId: String,
        @Query("class_code") classCode: String
    ): Call<ResponseBody>

    // Get the information of the membership summary of logged in user
    @POST("getAwardsPageHeaderInfo")
    fun getMembershipInfo(@Body mpost: MembershipInfoPost): Call<JsonObject>

    // Get the information of the States
    @GET("getUSStates?services_url=" + ApiClient.SERVICE_URL + "&logging_url=" + ApiClient.LOGGING_URL + "&brand=E-Z")
    fun getStateList(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("signUpMobile")
    fun signUp(
        @Field(
            "first_name"
        ) firstName: String,
        @Field("last_name") lastName: String,
        @Field("email") email: String,
        @Field(
            "password"
        ) password: String,
        @Field("confirm_password") confirmPassword: String,
        @Field("services_url") serviceUrl: String,
        @Field("logging_url") loggingUrl: String,
        @Field("dob") dateOfBirth: String,
        @Field("MobileNumber") mobileNumber: String
    ): Call<ResponseBody>

    // method to login
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("password") password: String,
        @Field("email") email: String,
        @Field("username") userName: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("base_url") baseUrl: String,
        @Field("services_url") serviceUrl: String,
        @Field("logging_url") loggingUrl: String
    ): Call<ResponseBody>

    // Forget password
    @FormUrlEncoded
    @POST("forgetPassword")
    fun resetPassword(
        @Field("base_url") baseUrl: String,
        @Field("email") email: String,
        @Field("logging_url") loggingUrl: String,
        @Field("services_url") serviceUrl: String
    ): Call<ForgotPasswordResponse>

    // Update password
    @FormUrlEncoded
    @POST("updatePassword/{token}")
    fun updateNewPassword(
        @Path("token") token: String,
        @Field("email") email: String,
        @Field("current_password") curPassword: String,
        @Field("new_password1") newPassword1: String,
        @Field("new_password2") newPassword2: String,
        @Field("base_url") baseUrl: String,
        @Field("services_url") serviceUrl: String,
        @Field("logging_url") loggingUrl: String
    ): Call<ResCardDetails>

    // method to Logout
    @FormUrlEncoded
    @POST("logout-user/{access_token}")
    fun logout(
        @Path("access_token") accessToken: String,
        @Field("username") userName: String,
        @Field("services_url") serviceUrl: String,
        @Field("logging_url") loggingUrl: String
    ): Call<ResponseBody>

    // method to Cancel reservation
    @FormUrlEncoded
    @POST("cancelReservation")
    fun cancelReservation(
        @Field("rental_location_id") rentalLocationId: String,
        @Field("renter_last") renterLastName: String,
        @Field("confirm_num") confirmationNumber: String,
        @Field("services_url") serviceUrl: String,
        @Field("logging_url") loggingUrl: String,
        @Field("base_url") baseUrl: String
    ): Call<ResponseBody>

    /**
     * The JsonObject is serialized as the JSON request body through the converter, so this
     * endpoint receives JSON rather than form fields.
     */
    @POST("updateMemberPreferenceMobile")
    fun rf_updateLoyaltyAccount_Reserve(@Body updatepreference: JsonObject): Call<ResUpdatePreference>

    // save Loyality information
    @FormUrlEncoded
    @POST("saveLoyaltyProfile")
    fun saveLoyaltyProfile(
        @Field(
            "FirstName"
        ) firstName: String,
        @Field("LastName") lastName: String,
        @Field("MobileNumber") mobileNumber: String,
        @Field(
            "Email"
        ) email: String,
        @Field("DOB") dob: String,
        @Field("memberNumber") memberNumber: String,
        @Field("PreferredRentalLocationCode") preferredRentalLocationCode: String,
        @Field("PreferredDropoffLocationCode") preferredDropoffLocationCode: String,
        @Field("CarSpecification") carClass: String,
        @Field("AdditionalOption") additionalOption: String,
        @Field("PaymentPreferences") paymentPreferences: String,
        @Field("AddressLine1") addressLine1: String,
        @Field("AddressLine2") addressLine2: String,
        @Field("PostalCode") postalCode: String,
        @Field("City") city: String,
        @Field("State") state: String,
        @Field("Country") country: String,
        @Field("IsDefaultBillingAddress") isDefaultBillingAddress: Boolean,
        @Field("BAddressLine1") bAddressLine1: String,
        @Field("BAddressLine2") bAddressLine2: String,
        @Field("BPostalCode") bPostalCode: String,
        @Field("BCity") bCity: String,
        @Field("BState") bState: String,
        @Field("BCountry") bCountry: String,
        @Field("EmailOptIn") emailOptIn: Boolean,
        @Field("SMSOptIn") smsOptIn: Boolean,
        @Field("AddressType") addressType: String,
        @Field("FrequentFlyerNumber") frequentlyFlyerNumber: String,
        @Field("IATA") iata: String,
        @Field("FrequentFlyerAirline") frequentFlyerAirline: String,
        @Field("logging_url") loggingUrl: String,
        @Field("services_url") serviceUrl: String,
        @Field("BrandName") brandName: String
    ): Call<ResponseBody>
}
