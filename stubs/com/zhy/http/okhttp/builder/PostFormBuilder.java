/*
 * Replacement of okhttputils (com.zhy.http.okhttp): small working replacement written from the app's calls.
 * Collects url, id and form params of a POST. It holds the setting that points the app at this machine:
 * when the system property "server" is set (e.g. http://127.0.0.1:8080), the request keeps its path and
 * query but goes to that scheme, host and port instead of the host in the code (the query then also gets
 * percent-encoded where okhttp leaves characters raw that a strict URI parser refuses, e.g. the braces of
 * ?mapStr={...}).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private int id;
    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder id(int id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("server");
        if (server != null && !server.isEmpty()) {
            HttpUrl local = HttpUrl.get(server);
            HttpUrl.Builder builder = target.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port());
            if (target.encodedQuery() != null) {
                builder.encodedQuery(strictQuery(target.encodedQuery()));
            }
            target = builder.build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(target).post(body.build()).build();
        return new RequestCall(request, id);
    }

    private static String strictQuery(String query) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            boolean escape;
            if (c == '%') {
                escape = !(i + 2 < query.length()
                        && Character.digit(query.charAt(i + 1), 16) >= 0 && Character.digit(query.charAt(i + 2), 16) >= 0);
            } else {
                escape = "{}|\\^`[]".indexOf(c) >= 0;
            }
            out.append(escape ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return out.toString();
    }
}
