/*
 * Bridge between the captcha page and the app (com.welronia.captcha.ui.QPCaptchaDialog).
 * Page -> app: YPBridge.callNative(functionName, data, callback) loads the URL
 *   yunpian:{"functionName":...,"data":{...},"callbackId":...}
 * in a hidden frame; the app catches it in shouldOverrideUrlLoading and parses the JSON.
 * App -> page: the app runs javascript:_sendResponseMessage('{"responseId":...,"responseData":{...}}'),
 * which hands responseData to the callback registered under that id.
 */
(function (window) {
    var callbacks = {};
    var nextId = 1;

    // JSON with every character that could be altered in a URL written as a \u escape
    // (only string contents can hold such characters, so the result stays valid JSON).
    function urlSafeJson(value) {
        return JSON.stringify(value).replace(/[^\x21-\x7e]|[%#?<>`'|^&]/g, function (c) {
            return '\\u' + ('000' + c.charCodeAt(0).toString(16)).slice(-4);
        });
    }

    window.YPBridge = {
        callNative: function (functionName, data, callback) {
            var message = {functionName: functionName, data: data || {}};
            if (callback) {
                var callbackId = 'cb_' + (nextId++);
                callbacks[callbackId] = callback;
                message.callbackId = callbackId;
            }
            var frame = document.createElement('iframe');
            frame.style.display = 'none';
            frame.src = 'yunpian:' + urlSafeJson(message);
            document.documentElement.appendChild(frame);
            setTimeout(function () {
                frame.parentNode.removeChild(frame);
            }, 0);
        }
    };

    window._sendResponseMessage = function (messageString) {
        var message = JSON.parse(messageString);
        var callback = callbacks[message.responseId];
        if (callback) {
            delete callbacks[message.responseId];
            callback(message.responseData || {});
        }
    };
})(window);
