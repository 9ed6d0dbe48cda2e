package com.welronia.captcha;

/**
 * 验证码回调
 */
public interface QPCaptchaListener {

    /**
     * 验证码页面加载完毕
     */
    void onLoaded();

    /**
     * 验证通过
     *
     * @param result JSON 字符串 {"token": ..., "authenticate": ...}，交给服务端校验
     */
    void onSuccess(String result);

    /**
     * 验证未通过（弹框保持打开，可再试）
     *
     * @param result JSON 字符串，含失败原因 msg
     */
    void onFail(String result);

    /**
     * 验证码出错（弹框已关闭）
     *
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 用户主动关闭验证码
     */
    void onCancel();
}
