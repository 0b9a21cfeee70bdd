// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: the headers and the body entity
// of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        // A repeated name overwrites the earlier value here; xUtils 2 keeps both headers.
        headers.put(name, value);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
