/*
 * A thin subclass: the constructor passes every request detail to BaseHttpHelper unchanged, and
 * invokeAPI starts the inherited task.
 */
package com.selvania.ez.framework.network;

import android.os.AsyncTask;

import java.util.HashMap;

public class ApiHelper extends BaseHttpHelper {

    public ApiHelper(final String pApiType, final String pRequestName, final String pRequestParam,
                     final int pResultCode, final HashMap<String, String> pRequestHeaders,
                     final ResponseHelper pResponseListener) {
        super(pApiType, pRequestName, pRequestParam, pResultCode, pRequestHeaders, pResponseListener);
    }

    @Override
    public void invokeAPI() {
        // The shared pool lets several requests run at once instead of queuing one after another;
        // an AsyncTask instance runs only once, so each call needs a new helper.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
