/*
 * Gson model for the reset reply; the interactor shows message when status is "success" and error
 * otherwise.
 */
package com.selvania.ez.user.forgot_password

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForgotPasswordResponse(@Expose @SerializedName("status") val status: String,
                                  @Expose @SerializedName("message") val message: String,
                                  @Expose @SerializedName("error") val error: String)
