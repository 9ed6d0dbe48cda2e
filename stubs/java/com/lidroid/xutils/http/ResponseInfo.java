// Stand-in for xUtils 2's ResponseInfo: carries the result of a successful request (the body
// text for send, the written File for download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result; the xUtils class also carries the status code, reason phrase and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
