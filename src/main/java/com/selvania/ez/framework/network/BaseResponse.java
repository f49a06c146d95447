package com.selvania.ez.framework.network;

import java.io.Serializable;

/**
 * Common part of every server answer: whether the call succeeded, the request number it answers
 * (set by BaseHttpHelper) and a message for the user.
 */
public class BaseResponse implements Serializable {

    private boolean mStatus;
    private int mAPIType;
    private String mMessage;

    public boolean ismStatus() {
        return mStatus;
    }

    public void setmStatus(boolean pStatus) {
        mStatus = pStatus;
    }

    public int getmAPIType() {
        return mAPIType;
    }

    public void setmAPIType(int pAPIType) {
        mAPIType = pAPIType;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String pMessage) {
        mMessage = pMessage;
    }
}
