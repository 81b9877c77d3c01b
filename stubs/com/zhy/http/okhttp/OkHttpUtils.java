/*
 * Replacement of okhttputils (com.zhy.http.okhttp): small working replacement written from the app's calls.
 * OkHttpUtils.post() starts a form POST (PostFormBuilder), build() gives a RequestCall whose
 * execute(StringCallback) runs the call on the real okhttp3 client and answers on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient sOkHttpClient;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
        return sOkHttpClient;
    }
}
