// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the result of a request (the body
// as a String, or the downloaded File) and the status line's reason phrase.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final String reasonPhrase;

    public ResponseInfo(T result, String reasonPhrase) {
        this.result = result;
        this.reasonPhrase = reasonPhrase;
    }
}
