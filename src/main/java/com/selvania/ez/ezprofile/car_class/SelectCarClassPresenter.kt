/*
 * Loads the car classes for a location: it checks for a network, shows a loading dialog and asks
 * SelectCarClassIntractor for the list, naming itself as the completion callback. Without a
 * network it shows only a connection-error message and starts no request.
 */
package com.selvania.ez.ezprofile.car_class

import com.selvania.ez.R
import com.selvania.ez.framework.common.Util
import com.selvania.ez.framework.model.CarClassResponse

import java.util.ArrayList

class SelectCarClassPresenter internal constructor(val iSelectCarClassView: ISelectCarClassView) : ISelectCarClassPresenter, ISelectCarClassIntractor.OnGetCarClassComplete {

    private var iSelectCarClassIntractor: ISelectCarClassIntractor = SelectCarClassIntractor()

    override fun getCarClass(locationId: String) {
        if (Util.isNetworkAvailable(iSelectCarClassView.getViewContext())) {
            iSelectCarClassView.showLoadingDialog()
            iSelectCarClassIntractor.getCarClass(locationId, this)
        } else {
            iSelectCarClassView.showMessage(iSelectCarClassView.getViewContext().getString(R.string.error_check_connection))
        }
    }

    /**
     * The list is shown before the dialog is hidden, while OnFail hides the dialog first and then
     * shows the error text.
     */
    override fun OnSuccess(carClassResponseList: ArrayList<CarClassResponse>) {
        iSelectCarClassView.showCarClass(carClassResponseList)
        iSelectCarClassView.hideLoadingDialog()
    }

    override fun OnFail(errorMsg: String) {
        iSelectCarClassView.hideLoadingDialog()
        iSelectCarClassView.showNoCarClassErrorMsg(errorMsg)
    }

}
