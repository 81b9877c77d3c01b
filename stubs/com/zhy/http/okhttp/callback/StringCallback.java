/*
 * Replacement of okhttputils (com.zhy.http.okhttp): small working replacement written from the app's calls.
 * The callback the app passes to RequestCall.execute; both methods run on the Android main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
