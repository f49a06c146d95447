/*
 * Performs the profile screen's data work. It looks up a location by id, loads the state list,
 * unpacks location picks from returned intents, saves the loyalty profile and loads it back. Each
 * network method builds an ApiInterface from ApiClient.client, enqueues a call, and reports the
 * outcome later through the listener passed in, after the method has already returned. The class
 * keeps no fields. The only state it shares with other code is SharedPreferencesWrapper, which a
 * successful save writes before opening HomeActivity.
 */
package com.selvania.ez.ezprofile.profile

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.selvania.ez.booking.model.GetStatesResponse
import com.selvania.ez.booking.model.ProfileInfo
import com.selvania.ez.framework.data.SharedPreferencesWrapper
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface
import com.selvania.ez.home.HomeActivity
import com.selvania.ez.search_location.SearchLocationByBrandResponse
import com.urbanairship.UAirship
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileInteractor : IProfileInteractor {
    /**
     * Asks the server for the location with this id and passes the first match's text and id to
     * onSetLocationFromId. The listener hears nothing when the status is false, the list is empty
     * or the request fails.
     */
    override fun getLocationInfoFromId(locationId : String,  onLocationSet: IProfileInteractor.OnLocationSet) {
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call = apiInterface.getLocationNameFromId(locationId)
        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>,  response: Response<ResponseBody>) {
                // A non-2xx reply has no body; the parser then leaves the status false.
                val apiResponse = response.body()?.string()
                val lSearchLocationByBrandResponse: SearchLocationByBrandResponse = SearchLocationByBrandResponse.fromJson(apiResponse)
                if (lSearchLocationByBrandResponse.ismStatus()) {
                    // The size check keeps the [0] access from throwing on an empty list. If there
                    // are three matches, only the first is reported.
                    if (lSearchLocationByBrandResponse.searchLocationByBrandResponseList.size > 0) {
                        val locationInfoReceivedFromAPI =
                            lSearchLocationByBrandResponse.searchLocationByBrandResponseList[0]
                        onLocationSet.onSetLocationFromId(locationInfoReceivedFromAPI.text,locationInfoReceivedFromAPI.id)

                     }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

    /**
     * Fetches the whole state list; stateId is not sent to the server. Instead it chooses which
     * callback receives the list. isBillingAddress is passed through unchanged so the caller knows
     * which address form the list belongs to.
     */
    override fun getStateList(stateId : String, isBillingAddress : Boolean, onStateListReceived : IProfileInteractor.OnStateListReceived) {
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call = apiInterface.getStateList()
        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>,  response: Response<ResponseBody>) {
                // A non-2xx reply has no body; the parser then leaves the status false.
                val apiResponse = response.body()?.string()
                val stateListIs : GetStatesResponse = GetStatesResponse.fromJson(apiResponse)
                if (stateListIs.ismStatus()) {
                    // TextUtils.isEmpty is true for both null and "". With stateId "12", the list
                    // goes to onGetStateName so the caller can resolve that id. With "", it goes
                    // to onSuccess.
                    if (!TextUtils.isEmpty(stateId)) {
                        onStateListReceived.onGetStateName(stateId, isBillingAddress, stateListIs.arrayList)
                    } else {
                        onStateListReceived.onSuccess(isBillingAddress, stateListIs.arrayList)
                    }
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

    override fun getCountryList() {
    }

    /**
     * The intent must carry extras holding a SearchLocationByBrandResponse under "LOCATION_INFO".
     * Otherwise the !! or the cast throws. The location's text and id become the pick-up location.
     */
    override fun setRentFromLocationInfo( bundle : Intent,  onLocationSet: IProfileInteractor.OnLocationSet) {
        val lSearchLocationByBrandResponse = bundle.extras!!.getSerializable("LOCATION_INFO") as SearchLocationByBrandResponse
        onLocationSet.onSetPickUpLocation(lSearchLocationByBrandResponse.text, lSearchLocationByBrandResponse.id)
    }

    /**
     * Same unpacking as setRentFromLocationInfo. The only difference is that the result goes to
     * onSetDropOffLocation, filling the drop-off location.
     */
    override fun setRentToLocationInfo( bundle : Intent,  onLocationSet: IProfileInteractor.OnLocationSet) {
        val lSearchLocationByBrandResponse = bundle.extras!!.getSerializable("LOCATION_INFO") as SearchLocationByBrandResponse
        onLocationSet.onSetDropOffLocation(lSearchLocationByBrandResponse.text, lSearchLocationByBrandResponse.id)
    }

    /**
     * Sends the whole profile to saveLoyaltyProfile as positional arguments, so their order must
     * match that method's parameter list. The postal code is the only profile value turned to text
     * here. The billing fields are sent as they are, alongside billingIsSame.
     */
    override fun updateProfileInfo( profileInfo : ProfileInfo, onUpdateProfileComplete: IProfileInteractor.OnUpdateProfileComplete) {
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call = apiInterface.saveLoyaltyProfile(
            profileInfo.getmFirstName(), //firstName
            profileInfo.getmLastName(), //lastName
            profileInfo.getmMobileNumber(), //mobileNumber
            profileInfo.getEmail(),  //email
            profileInfo.getmDOB(),  //DOB
            profileInfo.getmMemberNumber(), //member number
            profileInfo.getRentFromCode(),  //preferredRentalLocationCode
            profileInfo.getRentToCode(),  //preferredDropoffLocationCode
            profileInfo.getCarClass(),  //carClass
            profileInfo.getAdditionalOption(),  //additionalOption
            profileInfo.getPaymentPreference(),  //paymentPreference
            profileInfo.getmAddressLine1(),  //addressLine1
            profileInfo.getmAddressLine2(),  //addressLine2
            profileInfo.getmPostalCode().toString(),  //postalCode
            profileInfo.getmCity(),  //city
            profileInfo.getmStateId(),  //stateId
            profileInfo.getmCountry(),  //Country
            profileInfo.isBillingIsSame(),  //billingIsSame
            profileInfo.getBillingAddressLine1(),  //billingAddressLine1
            profileInfo.getBillingAddressLine2(),  //billingAddressLine2
            profileInfo.getBillingPostalCode(),  //billingPostalCode
            profileInfo.getBillingCity(),  //billingCity
            profileInfo.getBillingStateId(),  //billingStateId
            profileInfo.getBillingCountry(),  //billingCountry
            profileInfo.isOptInEmail(),  //Email
            profileInfo.isOptInSms(),  //SMS
            "b",
            "",
            "",
            "",
            "https://api.carrental.example/logging",
            "https://api.carrental.example/webapi/service.asmx",
            "BrandName" //Brand Name
       )
        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>,  response: Response<ResponseBody>) {

                // If there is no body, onFail receives the HTTP reason phrase. The elvis return
                // then ends onResponse, so no JSON parsing is attempted.
                val apiResponse = response.body()?.string() ?: return onUpdateProfileComplete.onFail(response.message())


                // JSONObject and getString throw JSONException on malformed text or a missing key.
                // The status must equal "success" exactly; any other value takes the error branch.
                val jObj = JSONObject(apiResponse)
                val status = jObj.getString("status")
                if (status == "success"){
                    val ssoHash = jObj.getString("SSO_HASH")
                    val memberNumber = jObj.getString("memberNumber")
                    val userGUID = jObj.getString("userGUID")
                    val sharedpreferences = SharedPreferencesWrapper.getInstance()
                    // The three values are stored before onSuccess runs, so they are already saved
                    // when the listener reacts.
                    sharedpreferences.putString("memberNumber", memberNumber)
                    sharedpreferences.putString("SSO_HASH", ssoHash)
                    sharedpreferences.putString("userGUID", userGUID)
                    onUpdateProfileComplete.onSuccess()


                    // Starting an activity from the application context, not an Activity, requires
                    // FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TASK clears the existing task,
                    // so HomeActivity becomes its only activity. The launch happens after
                    // onSuccess has returned.
                    val homeIntent = Intent(UAirship.getApplicationContext(), HomeActivity::class.java)
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ContextCompat.startActivity(UAirship.getApplicationContext(), homeIntent, null)

                }   else {
                    // A failed save is expected to carry an "error" object with an "errorMessage"
                    // string. That text is handed to onFail as it is.
                    val errorMessage = jObj.getJSONObject("error").getString("errorMessage")
                    onUpdateProfileComplete.onFail(errorMessage)

                }

            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // If t.message is null, toString() yields the text "null", so onFail always
                // receives a non-null string.
                onUpdateProfileComplete.onFail(t.message.toString())
            }
        })

    }

    /**
     * Loads the loyalty profile for memberNumber and maps the JSON reply into a new ProfileInfo.
     * Both a failed request and an error status end in onFailLoyaltyProfileInfo.
     */
    override fun getLoyaltyProfileInfo( memberNumber : String, onLoyaltyProfileInfoComplete : IProfileInteractor.OnLoyaltyProfileInfoComplete) {
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call = apiInterface.getLoyaltyProfile(memberNumber)
        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>,  response: Response<ResponseBody>) {

                // When there is no body, the HTTP reason phrase goes to onFailLoyaltyProfileInfo
                // and onResponse returns.
                val apiResponse = response.body()?.string()
                        ?: return onLoyaltyProfileInfoComplete.onFailLoyaltyProfileInfo(response.message())

                val jObj = JSONObject(apiResponse)
                val status = jObj.getString("status")
                // Every key read below must be present, or getString, getBoolean or getInt throws.
                // getBoolean also accepts the strings "true" and "false", and getInt accepts a
                // numeric string such as "2".
                if (status == "success"){
                    val memberNumberIs = jObj.getString("memberNumber")
                    val lastName = jObj.getString("LastName")
                    val firstName = jObj.getString("FirstName")
                    val email = jObj.getString("Email")
                    val mobileNumber = jObj.getString("MobileNumber")
                    val addressLine1 = jObj.getString("AddressLine1")
                    val addressLine2 = jObj.getString("AddressLine2")
                    val city = jObj.getString("City")
                    val state = jObj.getString("State")
                    val postalCode = jObj.getString("PostalCode")
                    val country = jObj.getString("Country")
                    val emailOptIn = jObj.getBoolean("EmailOptIn")
                    val sMSOptIn = jObj.getBoolean("SMSOptIn")
                    val DOB = jObj.getString("DOB")
                    jObj.getString("PointBalance")
                    val isDefaultBillingAddress = jObj.getBoolean("IsDefaultBillingAddress")
                    val preferredRentalLocationCode = jObj.getString("PreferredRentalLocationCode")
                    val preferredDropoffLocationCode = jObj.getString("PreferredDropoffLocationCode")
                    val carSpecification = jObj.getString("CarSpecification")
                    val paymentPreference = jObj.getInt("PaymentPreference")
                    val bAddressLine1 = jObj.getString("BAddressLine1")
                    val bAddressLine2 = jObj.getString("BAddressLine2")
                    val bCity = jObj.getString("BCity")
                    val bState = jObj.getString("BState")
                    val bCountry = jObj.getString("BCountry")
                    val bPostalCode = jObj.getString("BPostalCode")
                    val additionalOption = jObj.getString("AdditionalOption")


                    // Server keys map onto differently named fields. State becomes mStateId,
                    // IsDefaultBillingAddress becomes billingIsSame, CarSpecification becomes
                    // carClass, and the two preferred location codes become rentFrom and rentTo.
                    // These are the same fields updateProfileInfo sends back.
                    val profileInfo = ProfileInfo()

                    profileInfo.setmMemberNumber(memberNumberIs)
                    profileInfo.setmFirstName(firstName)
                    profileInfo.setmLastName(lastName)
                    profileInfo.setEmail(email)
                    profileInfo.setmMobileNumber(mobileNumber)
                    profileInfo.setmAddressLine1(addressLine1)
                    profileInfo.setmAddressLine2(addressLine2)
                    profileInfo.setmCity(city)
                    profileInfo.setmStateId(state)
                    // An empty postal code leaves ProfileInfo's postal code unset. A non-empty one
                    // must parse as a Long; "30301" becomes 30301, and text such as "AB1" throws
                    // NumberFormatException.
                    if (postalCode.length != 0) {
                        profileInfo.setmPostalCode(postalCode.toLong())
                    }
                    profileInfo.setmCountry(country)
                    profileInfo.setOptInEmail(emailOptIn)
                    profileInfo.setOptInSms(sMSOptIn)
                    profileInfo.setmDOB(DOB)
                    profileInfo.setBillingIsSame(isDefaultBillingAddress)
                    profileInfo.setRentFromCode(preferredRentalLocationCode)
                    profileInfo.setRentToCode(preferredDropoffLocationCode)
                    profileInfo.setCarClass(carSpecification)
                    // PaymentPreference arrives as a number but is stored as text. A value of 2
                    // becomes "2", the form updateProfileInfo reads back through
                    // getPaymentPreference.
                    profileInfo.setPaymentPreference(paymentPreference.toString())
                    profileInfo.setBillingAddressLine1(bAddressLine1)
                    profileInfo.setBillingAddressLine2(bAddressLine2)
                    profileInfo.setBillingCity(bCity)
                    profileInfo.setBillingStateId(bState)
                    profileInfo.setBillingCountry(bCountry)
                    profileInfo.setBillingPostalCode(bPostalCode)
                    profileInfo.setAdditionalOption(additionalOption)



                    onLoyaltyProfileInfoComplete.onSuccess(profileInfo)

                } else {
                    // With a non-success status, the reply must contain error.errorMessage, or
                    // this lookup throws. Otherwise the message goes to the listener.
                    onLoyaltyProfileInfoComplete.onFailLoyaltyProfileInfo(jObj.getJSONObject("error").getString("errorMessage"))
                }

            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // As in updateProfileInfo, a null t.message reaches the listener as the text
                // "null".
                onLoyaltyProfileInfoComplete.onFailLoyaltyProfileInfo(t.message.toString())
            }
        })
    }
}
