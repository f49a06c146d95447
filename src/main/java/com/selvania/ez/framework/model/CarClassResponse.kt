package com.selvania.ez.framework.model

import com.selvania.ez.framework.network.BaseResponse

import java.io.Serializable

/**
 * Implements Serializable so instances can be written with Java object serialization.
 */
data class CarClassResponse
/**
 * @param carClass    - String
 * @param desc        - String
 * @param image       - String
 */(val carClass: String, val desc: String, val image: String) : BaseResponse(), Serializable
