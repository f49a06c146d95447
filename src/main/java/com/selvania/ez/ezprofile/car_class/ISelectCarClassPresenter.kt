package com.selvania.ez.ezprofile.car_class

/**
 * Loads the car classes offered at one rental location.
 */
interface ISelectCarClassPresenter {
    fun getCarClass(locationId: String)
}
