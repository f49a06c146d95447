/*
 * Turns a sign-up reply body into a SignUpResponse that holds either session token data or error
 * details. Callers use signUp.fromJson, which picks a branch by the "status" key, or by a
 * top-level "error" key when status is absent. Parse failures are caught inside, so the returned
 * object then keeps its default field values.
 */
package com.selvania.ez.user.sign_up

import com.selvania.ez.framework.network.BaseResponse
import org.json.JSONObject

class SignUpResponse:BaseResponse(){

    var tokenType: String?=null
    /**
     * Stays 0 unless a success reply is parsed, like errorCode below.
     */
    var expiresIn:Long = 0
    var accessToken:String?=null
    var refreshToken:String?=null
    var aezMessage:String?=null
    var loyaltyMessage:String?=null
    var memberNumber:String?=null
    var userGUID:String?=null
    var ssoHash:String?=null
    var errorCode:Int = 0
    var errorMessage:String?=null
    object signUp {
        /**
         * Status matching ignores case, so "SUCCESS" takes the success branch; a status that is
         * neither value leaves every field at its default and setmStatus uncalled.
         */
        fun fromJson(pResponseBody: String): SignUpResponse {
            val lSignUpResponse: SignUpResponse = SignUpResponse()
            try {
                val pJsonResponse = JSONObject(pResponseBody)
                if (pJsonResponse.has("status")) {
                    if (pJsonResponse.getString("status").equals("success",true)) {

                        // All keys are read before any field is set, so one missing key throws to
                        // the catch and leaves every token field null rather than half filled.
                        val tokenType:String = pJsonResponse.getString("token_type")

                        val expiresIn:Long = pJsonResponse.getLong("expires_in")
                        val accessToken:String = pJsonResponse.getString("access_token")
                        val refreshToken:String = pJsonResponse.getString("refresh_token")
                        val aezMessage:String = pJsonResponse.getString("aez_message")
                        val loyaltyMessage:String = pJsonResponse.getString("loyalty_message")
                        val memberNumber:String = pJsonResponse.getString("memberNumber")
                        val userGUID:String = pJsonResponse.getString("userGUID")
                        val ssoHash:String = pJsonResponse.getString("SSO_HASH")

                        lSignUpResponse.tokenType = tokenType
                        lSignUpResponse.expiresIn = expiresIn
                        lSignUpResponse.accessToken = accessToken
                        lSignUpResponse.refreshToken = refreshToken
                        lSignUpResponse.aezMessage = aezMessage
                        lSignUpResponse.loyaltyMessage = loyaltyMessage
                        lSignUpResponse.memberNumber = memberNumber
                        lSignUpResponse.userGUID  = userGUID
                        lSignUpResponse.ssoHash = ssoHash

                        lSignUpResponse.setmStatus(true)
                    } else if (pJsonResponse.getString("status").equals("error",true)) {

                        // The nested object must hold both errorCode and errorMessage; if either
                        // is missing, neither field is set.
                        var nodeError:JSONObject = pJsonResponse.getJSONObject("error")

                        var errorCode:Int = nodeError.getInt("errorCode")
                        var errorMsg:String = nodeError.getString("errorMessage")
                        lSignUpResponse.errorCode = errorCode
                        lSignUpResponse.errorMessage = errorMsg
                        lSignUpResponse.setmStatus(false)

                    }

                }else if (pJsonResponse.has("error")){
                    // Here "error" is a plain string, not the nested object used when status is
                    // "error".
                    val errorMsg:String = pJsonResponse.getString("error")

                    lSignUpResponse.errorMessage = errorMsg
                    lSignUpResponse.setmStatus(false)
                }
            } catch (e: Exception) {

                // The caller gets the default-filled object and cannot tell a malformed body from
                // an unrecognised status.
                e.printStackTrace()

            }
            return lSignUpResponse
        }
    }
}
