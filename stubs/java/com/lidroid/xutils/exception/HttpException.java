// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure, either
// an HTTP status outside 2xx (the status code and reason are in the message) or the I/O error
// that stopped the request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
