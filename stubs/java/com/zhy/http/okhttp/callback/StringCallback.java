// Stand-in for OkHttpUtils' StringCallback: RequestCall calls it on the main thread with the
// response body as text, or with the failure; id is the request's id (0, none is set).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Unlike the real class, this stub has no onBefore, onAfter or inProgress hooks.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
