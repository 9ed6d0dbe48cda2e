/*
 * Shows the captcha page in a WebView inside a dialog and connects it to the config's listener.
 * The page is loaded from the file init placed in app storage, or from the bundled asset when that
 * file is absent. The page calls native code by navigating to a custom-scheme URL whose remainder
 * is JSON with functionName, data and callbackId; callNativeFunctionByUrl intercepts it and
 * callNativeFunction dispatches it, replying through a javascript: URL. The page first requests
 * settings with startVerify and reveals the hidden view with afterStart. Success, errors and
 * unknown calls close the dialog, while onFail leaves it open.
 */
package com.welronia.captcha.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welronia.captcha.QPCaptchaConfig;
import com.welronia.captcha.R;
import com.welronia.captcha.utils.EventReporter;
import com.welronia.captcha.utils.HttpUtils;
import com.welronia.captcha.utils.PreferenceStore;
import com.welronia.captcha.utils.QPUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码内部校验弹框
 */
public class QPCaptchaDialog extends Dialog implements View.OnClickListener {

    private WebView mWebView;
    private final QPCaptchaConfig config;
    /**
     * Window width in pixels, copied from the config during init; it is -1 only before that.
     */
    private int captchaViewWith = -1;
    private View captchaView;
    private View closeView;
    private View loadingView;

    public QPCaptchaDialog(QPCaptchaConfig config, int themeResId) {
        super(config.getContext(), themeResId);
        this.config = config;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_captcha);
        loadingView = findViewById(R.id.qp_loading_pb);
        captchaView = findViewById(R.id.qp_captcha_ll);
        mWebView = (WebView) findViewById(R.id.qp_webview);
        closeView = findViewById(R.id.qp_close_iv);
        // Both the root view and the close icon route to onClick, which dismisses the dialog and
        // reports a cancel.
        findViewById(R.id.qp_root).setOnClickListener(this);
        findViewById(R.id.qp_close_iv).setOnClickListener(this);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // 开启JavaScript支持
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String msg = "errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl;
                EventReporter.report(getContext(), "onReceivedError2", "error = " + msg);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                String msg = error == null ? "null error" : error.toString();
                EventReporter.report(getContext(), "onReceivedError", "error = " + msg);
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                String msg = errorResponse == null ? "null error" : errorResponse.toString();
                EventReporter.report(getContext(), "onReceivedHttpError", "error = " + msg);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error aborts the load rather than proceeding, and only a generic event
                // is reported.
                handler.cancel();
                EventReporter.report(getContext(), "onReceivedSslError", "error");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                //大于24
                final String url = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getUrl().toString() : request.toString();
                // The SDK_INT guards stop a URL from passing through callNativeFunctionByUrl
                // twice. On N and above, super here falls through to the string overload, which
                // then skips its own check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (callNativeFunctionByUrl(url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below N this is the only overload the platform calls, so the bridge check runs
                // here instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (callNativeFunctionByUrl(url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // webView:加载js和html
        File htmlFile = QPUtils.getSDKH5File(getContext());
        // The stored file is preferred so that a page updated by init's background check takes
        // effect; the bundled asset is the fallback.
        if (htmlFile.exists()) {
            String htmlUrl = "file://" + htmlFile.getAbsolutePath();
            mWebView.loadUrl(htmlUrl);
        } else {
            mWebView.loadUrl("file:////android_asset/yunpian.html");
        }

        captchaViewWith = config.getWidth();
        // Fully transparent but still laid out until the page reports afterStart, so until then
        // only the loading view, if enabled, is seen.
        captchaView.setAlpha(0f);
        closeView.setAlpha(0f);
        setCanceledOnTouchOutside(true);
        // Back and a touch outside close it too: the user closed the captcha
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing does not run this listener, so paths that call dismiss never report a
                // cancel through here.
                if (config.getCallback() != null) {
                    config.getCallback().onCancel();
                }
            }
        });
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // dimAmount takes the config alpha directly, 0.7 by default. The width replaces the
            // layout width with the config's pixel value.
            lp.dimAmount = config.getAlpha();
            lp.width = captchaViewWith;
            dialogWindow.setAttributes(lp);
        }
        if (!config.isShowLoadingView()) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Teardown runs after the window is dismissed, and any exception in it is swallowed.
        // Blanking the page and detaching the WebView from its parent come before destroy, and the
        // field set to null makes a second dismiss skip this block.
        super.dismiss();
        if (mWebView != null) {
            try {
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView.clearCache(true);
                mWebView.freeMemory();
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
    }

    // 通过webview加载javascript url, 发送给html里要调的内容
    private void sendResponseMessage(JSONObject responseMessage) {
        // 转义后放入单引号包裹的js字符串
        String jsonString = responseMessage.toString().replace("\\", "\\\\").replace("'", "\\'");
        // _sendResponseMessage must be a global function in the loaded page. The single quotes
        // around the argument are why the JSON text is escaped first.
        String loadUrl = "javascript:_sendResponseMessage('" + jsonString + "')";
        mWebView.loadUrl(loadUrl);
    }

    // 处理js返回给Android的内容，并 回调给成功/失败/错误类型
    private boolean callNativeFunctionByUrl(String url) {
        boolean callNative = false;
        // Only the scheme is compared; whatever remains after the scheme prefix is removed must be
        // a JSON object. Example: the scheme followed by
        // {"functionName":"afterStart","callbackId":"7"} gives functionName afterStart, data null
        // and responseId 7.
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getScheme(), "yunpian")) {
            // True is returned for every custom-scheme URL, even when its JSON fails to parse, so
            // the WebView never tries to navigate to it.
            callNative = true;
            String nativeScheme = "yunpian:";
            String nativeUrl = url.replace(nativeScheme, "");
            try {
                JSONObject nativeJson = new JSONObject(nativeUrl);
                String functionName = nativeJson.optString("functionName");
                JSONObject data = nativeJson.optJSONObject("data");
                String responseId = nativeJson.optString("callbackId");
                callNativeFunction(functionName, data, responseId);

            } catch (JSONException e) {
                String msg = "scheme == yunpian url = " + url + " json error";
                if (config.getCallback() != null) {
                    config.getCallback().onError(new JsonBuilder().put("msg", msg).json.toString());
                }
                uploadErrorInfo("shouldOverrideUrlLoading", msg, "error");
                EventReporter.report(getContext(), "shouldOverrideUrlLoading", msg);
            }

        } else {
            // Other URLs are reported and left to the WebView, which loads them normally because
            // super returns false.
            EventReporter.report(getContext(), "shouldOverrideUrlLoading", "scheme != yunpian url = " + url);
        }
        return callNative;
    }

    private void uploadErrorInfo(final String type, final String errorMsg, final String level) {
        // sendAnalytics runs on a new thread, so the WebView callback that triggered it is not
        // blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.sendAnalytics(getContext(), type, errorMsg, level);
            }
        }).start();
    }

    private void callNativeFunction(String functionName, JSONObject msg, String responseId) {
        try {
            JSONObject responseMessage = new JSONObject();
            // responseId echoes callbackId so the page can match the reply to its request; a
            // missing callbackId becomes an empty string.
            responseMessage.put("responseId", responseId);
            // optString never yields null, so a missing functionName arrives as an empty string,
            // falls to default and closes the dialog with an error.
            switch (functionName) {
                case "startVerify":
                    JSONObject langPackModel = config.getLangPackModel();
                    JSONObject infos = QPUtils.getDeviceInfos(getContext());
                    String appId = PreferenceStore.getInstance(getContext()).getString("KEY_STRING_APP_ID", "");
                    JSONObject responseData = new JSONObject();
                    responseData.put("appId", appId);
                    responseData.put("expired", config.getExpired());
                    // winWidth is the configured pixel width converted with px2sp.
                    responseData.put("winWidth", QPUtils.px2sp(getContext(), captchaViewWith));
                    // A language pack replaces lang entirely; only one of the two keys is ever
                    // sent.
                    if (langPackModel != null) {
                        responseData.put("langPack", langPackModel);
                    } else {
                        responseData.put("lang", config.getLang());
                    }
                    responseData.put("nativeInfo", infos);
                    responseMessage.put("responseData", responseData);
                    sendResponseMessage(responseMessage);
                    break;

                case "onSuccess":
                    // The dialog closes before the listener gets the data object as text, or a
                    // placeholder text when no data was sent.
                    dismiss();
                    if (config.getCallback() != null) {
                        String reason = msg == null ? "msg == null" : msg.toString();
                        config.getCallback().onSuccess(reason);
                    }
                    break;

                case "onError":
                    dismiss();
                    String reason = msg == null ? "error reason == null" : msg.toString();
                    if (config.getCallback() != null) {
                        config.getCallback().onError(reason);
                    }
                    EventReporter.report(getContext(), "H5_error", reason);
                    break;
                case "onFail":
                    // onFail notifies the listener but neither dismisses nor reports, so the page
                    // stays up.
                    reason = msg == null ? "error reason == null" : msg.toString();
                    if (config.getCallback() != null) {
                        config.getCallback().onFail(reason);
                    }
                    break;

                case "afterStart":
                    if (config.getCallback() != null) {
                        config.getCallback().onLoaded();
                    }
                    // Ends the hidden state set in init: the loading view goes away and the
                    // captcha and close icon become opaque.
                    loadingView.setVisibility(View.GONE);
                    closeView.setAlpha(1f);
                    captchaView.setAlpha(1f);
                    break;

                default: //未知调用
                    reason = msg == null ? "unknown callback " + functionName : msg.toString();
                    if (config.getCallback() != null) {
                        config.getCallback().onError(reason);
                    }
                    uploadErrorInfo("H5_default", reason, "error");
                    dismiss();
                    EventReporter.report(getContext(), "H5_default", reason);
                    break;
            }

        } catch (Exception exception) {
            // Any exception while handling a call, including one thrown by a listener, ends in
            // onError and a dismiss. The listener receives the page data if there is any,
            // otherwise the exception text.
            String msgStr = msg == null ? "callNativeFunction error " + exception.toString() : msg.toString();
            if (config.getCallback() != null) {
                config.getCallback().onError(msgStr);
            }
            dismiss();
            EventReporter.report(getContext(), "H5_exception", exception.toString());
            uploadErrorInfo("H5_exception", msgStr, "error");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Treated as a cancel: the dialog is dismissed, then onCancel is called directly, because
        // dismiss alone does not fire the cancel listener.
        if (id == R.id.qp_root || id == R.id.qp_close_iv) {
            dismiss();
            if (config.getCallback() != null) {
                config.getCallback().onCancel();
            }
        }
    }

    /**
     * Wraps JSONObject.put so errors are printed instead of thrown, which lets puts be chained
     * inside a catch block.
     */
    private final class JsonBuilder {
        JsonBuilder() {
        }

        JSONObject json = new JSONObject();

        public final JsonBuilder put(String name, String value) {
            try {
                this.json.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
