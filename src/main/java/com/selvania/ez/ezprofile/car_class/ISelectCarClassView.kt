package com.selvania.ez.ezprofile.car_class

import com.selvania.ez.framework.base.BaseView
import com.selvania.ez.framework.model.CarClassResponse

import java.util.ArrayList

/**
 * The car-class screen. Loading dialog, messages and getViewContext come from BaseView.
 */
interface ISelectCarClassView : BaseView {
    fun showCarClass(carClassResponseList: ArrayList<CarClassResponse>)
    fun showNoCarClassErrorMsg(errorMsg: String)
}
