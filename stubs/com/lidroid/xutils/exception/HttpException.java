// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: a failed HTTP request
// (its message starts with the HTTP status code when one came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(int exceptionCode, String detailMessage) {
        // The library keeps the code apart, readable through getExceptionCode, and the message as
        // given, while here the code is only prefixed to the message.
        super(exceptionCode + " " + detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
