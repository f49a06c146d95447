/*
 * Fetches the car classes of one location from the server and reports them to a completion
 * callback. getCarClass builds the API interface from ApiClient's client and enqueues the call, so
 * it returns at once and the outcome arrives later through OnSuccess with the parsed list or
 * OnFail with a message.
 */
package com.selvania.ez.ezprofile.car_class

import com.selvania.ez.framework.model.CarClassResponse
import com.selvania.ez.framework.network.ApiClient
import com.selvania.ez.framework.network.ApiInterface
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

/**
 * Calls getCarclassesByLocation. A "success" reply lists the classes as
 * {"CarClasses":[{"ClassCode","ClassDesc","ClassImageURL"}]}; any other status carries an error
 * object with errorMessage.
 */
class SelectCarClassIntractor : ISelectCarClassIntractor {
    override fun getCarClass(locationId: String, onGetCarClassComplete: ISelectCarClassIntractor.OnGetCarClassComplete) {
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call = apiInterface.getCarClass(locationId)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The whole body is read as text and parsed; the status field alone decides
                // between the class list and the error branch.
                val jObj = JSONObject(response.body()!!.string())
                if (jObj.getString("status") == "success") {
                    val carClasses = jObj.getJSONArray("CarClasses")
                    val carClassResponseList = ArrayList<CarClassResponse>()
                    // Each array entry becomes one CarClassResponse from its code, description and
                    // image URL, in array order; an empty array still goes to OnSuccess, as an
                    // empty list.
                    for (i in 0 until carClasses.length()) {
                        val carClassObj = carClasses.getJSONObject(i)
                        carClassResponseList.add(CarClassResponse(carClassObj.getString("ClassCode"),
                            carClassObj.getString("ClassDesc"), carClassObj.getString("ClassImageURL")))
                    }
                    onGetCarClassComplete.OnSuccess(carClassResponseList)
                } else {
                    onGetCarClassComplete.OnFail(jObj.getJSONObject("error").getString("errorMessage"))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Transport failures such as no connection land here rather than in onResponse; a
                // Throwable with no message reaches the callback as the text "null", since
                // Kotlin's toString on null gives that.
                onGetCarClassComplete.OnFail(t.message.toString())
            }
        })
    }
}
