package com.selvania.ez.ChangePasssword.jsonResp.repgetCardDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the saved cards reply: the member's cards sit under the key "d".
 */
public class RespgetCardDetails {

    @SerializedName("d")
    @Expose
    private List<D> d;

    public List<D> getD() {
        return d;
    }

    public void setD(List<D> d) {
        this.d = d;
    }
}
