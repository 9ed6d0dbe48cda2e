package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: only its HttpMethod, the verb HttpUtils.send uses.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
