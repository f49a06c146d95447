package com.selvania.ez.ezprofile.car_class

import com.selvania.ez.framework.model.CarClassResponse

import java.util.ArrayList

/**
 * Fetches the car classes of a rental location. The result comes back through the listener.
 */
interface ISelectCarClassIntractor {
    fun getCarClass(locationId: String, onGetCarClassComplete: OnGetCarClassComplete)

    interface OnGetCarClassComplete {
        fun OnSuccess(carClassResponseList: ArrayList<CarClassResponse>)
        fun OnFail(errorMsg: String)
    }
}
