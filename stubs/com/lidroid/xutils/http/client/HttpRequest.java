// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: the HTTP methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils 2 defines more methods, such as PUT and DELETE.
         */
        GET, POST
    }
}
