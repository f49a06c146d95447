/*
 * Screen callbacks the presenter drives, beside the loading and message methods from BaseView.
 */
package com.selvania.ez.reservation_info.view_reservation

import com.selvania.ez.framework.base.BaseView

interface IViewReservationView : BaseView {

    fun onCancelReservationSuccess()

    fun makeACall()

    fun showCancelReservationPopUp()

}
