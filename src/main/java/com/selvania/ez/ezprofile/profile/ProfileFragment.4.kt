package com.selvania.ez.ezprofile.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.selvania.ez.framework.base.BaseFragment
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.model.CarClassResponse
import com.google.android.material.textfield.TextInputEditText
import com.mobsandgeeks.saripaar.Validator

class ProfileFragment : BaseFragment(), View.OnClickListener,
        IProfileView, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener {

    private var iProfilePresenter: IProfilePresenter? = null
    private var mEtState: TextInputEditText? = null
    private var mEtState2: TextInputEditText? = null
    private var mEtRentFrom: TextInputEditText? = null
    private var mEtRentTo: TextInputEditText? = null
    private var mEtCarClass: TextInputEditText? = null

    // A field is only overwritten when its tag already holds a non-empty id
    override fun setLocationName(locationName: String, locationId: String) {
        if(!(mEtRentFrom!!.tag as? String).isNullOrEmpty()) {
            mEtRentFrom!!.setText(locationName)
            mEtRentFrom!!.tag = locationId
            // Rent-to follows rent-from only when rent-to already holds an id of its own.
            if(!(mEtRentTo!!.tag as? String).isNullOrEmpty()) {
                mEtRentTo!!.setText(locationName)
                mEtRentTo!!.tag = locationId
            }
        }
        else if(!(mEtRentTo!!.tag as? String).isNullOrEmpty()) {
            mEtRentTo!!.setText(locationName)
            mEtRentTo!!.tag = locationId
        }
    }

    override fun setStateName(stateName: String, stateId: String, isBillingAddress: Boolean) {
        if(isBillingAddress){
            // The tag must already be a String here, or this cast throws.
            if((mEtState2!!.tag as String).isNotEmpty()) {
                mEtState2!!.setText(stateName)
                mEtState2!!.tag = stateId
            }
        }
        else{
            if((mEtState!!.tag as String).isNotEmpty()) {
                mEtState!!.setText(stateName)
                mEtState!!.tag = stateId
                // A shipping state is copied into billing only when billing already has an id.
                if(!(mEtState2!!.tag as? String).isNullOrEmpty()) {
                    mEtState2!!.setText(stateName)
                    mEtState2!!.tag = stateId
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == Constants.SEARCH_LOCATION && resultCode == Activity.RESULT_OK -> {
                if(data != null){
                    // A pick-up result feeds both the rent-from and rent-to presenters, while any
                    // other result feeds only rent-to. Other request codes, and results that are
                    // not RESULT_OK, are ignored.
                    if(data.extras.getBoolean("IS_PICK_UP_LOCATION")) {
                        iProfilePresenter!!.SetRentFromLocationInfo(data)
                        iProfilePresenter!!.SetRentToLocationInfo(data)
                    }else{
                        iProfilePresenter!!.SetRentToLocationInfo(data)
                    }
                }
            }
            requestCode == Constants.SEARCH_CAR_CLASS && resultCode == Activity.RESULT_OK -> {
                if(data != null){
                    // The extra must hold a CarClassResponse, or this cast throws.
                    val carClassResponse = data.extras.getSerializable("CAR_CLASS") as CarClassResponse
                    mEtCarClass!!.setText(carClassResponse.carClass)
                    // The tag holds the car class name itself, not a separate id.
                    mEtCarClass!!.tag = carClassResponse.carClass
                }
            }
        }
    }

}
