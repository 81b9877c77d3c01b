/*
 * Base for models that keep the application context and build request URLs from string resources.
 * getUrl formats a resource pattern with the base URL as the first argument, and the
 * three-argument form also adds cat and sign. A pattern such as "%s/list.do" becomes the base URL
 * followed by /list.do.
 */
package talrovik.model;

import android.app.Application;
import android.content.Context;

public class BaseModel {
    private Application application;
    protected Context context;
    protected String domain;

    /**
     * application must be non-null, because the context is read from it here.
     */
    public BaseModel(Application application) {
        this.application = application;
        context = application.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getUrl(int resId) {
        return String.format(getString(resId), getBaseUrl());
    }

    public String getUrl(int resId, String cat, String sign) {
        return String.format(getString(resId), getBaseUrl(), cat, sign);
    }

    public String getBaseUrl() {
        return "https://api.server.example/web";
    }
}
