/*
 * Gson model for the membership-info reply, whose payload is nested under a top-level "d" object.
 */
package com.selvania.ez.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TierLevelResponse {

    /**
     * Left null when the reply has no "d" key, which the interactor's catch absorbs.
     */
    @SerializedName("d")
    @Expose
    private TierLevelResponseBody mTierLevelResponseBody;

    public TierLevelResponseBody getTierLevelResponseBody() {
        return mTierLevelResponseBody;
    }

    public void setTierLevelResponseBody(TierLevelResponseBody tierLevelResponseBody) {
        this.mTierLevelResponseBody = tierLevelResponseBody;
    }
}
