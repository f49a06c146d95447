/*
 * Holds the outcome of a reservation cancellation request: fromJson builds it from the server's
 * JSON text, and the Parcelable members carry its three fields between Android components. The
 * status flag set in fromJson is what the interactor reads to choose its success or failure
 * callback.
 */
package com.selvania.ez.reservation_info.view_reservation

import android.os.Parcel
import android.os.Parcelable

import com.selvania.ez.framework.network.BaseResponse

import org.json.JSONObject

class CancelReservationResponse() : BaseResponse(), Parcelable {

    var messageDescription: String? = null
    var errorCode: Int = 0
    var errorMessage: String? = null

    constructor(parcel: Parcel) : this() {
        messageDescription = parcel.readString()
        errorCode = parcel.readInt()
        errorMessage = parcel.readString()
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them, so the two orders
     * must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageDescription)
        parcel.writeInt(errorCode)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CancelReservationResponse> {
        override fun createFromParcel(parcel: Parcel): CancelReservationResponse {
            return CancelReservationResponse(parcel)
        }

        override fun newArray(size: Int): Array<CancelReservationResponse?> {
            return arrayOfNulls(size)
        }

        fun fromJson(pResult: String): CancelReservationResponse? {
            try {
                val mCancelReservationResponse = CancelReservationResponse()
                val jsonObject = JSONObject(pResult)
                // optString gives an empty string when status is absent, so only a value equal to
                // error ignoring case, such as ERROR, takes this branch; anything else is parsed
                // as a success reply.
                if (jsonObject.optString("status").equals("error",true)){

                    mCancelReservationResponse.setmStatus(false)

                    val errorObject = jsonObject.getJSONObject("error")

                    mCancelReservationResponse.messageDescription = errorObject.getString("errorMessage")
                    mCancelReservationResponse.errorMessage = errorObject.getString("errorMessage")
                    mCancelReservationResponse.errorCode = errorObject.getInt("errorCode")
                }else {
                    mCancelReservationResponse.setmStatus(true)


                    val messageObject = jsonObject.getJSONObject("Message")
                    mCancelReservationResponse.messageDescription = messageObject.getString("MessageDescription")

                }

                 return mCancelReservationResponse
            } catch (e: Exception) {
                // Any missing key or object throws JSONException and ends here, so the caller gets
                // null rather than a half-filled response.
                e.printStackTrace()
            }

            return null
        }
    }

}
