/*
 * Holds the settings QPCaptchaDialog reads when it opens: the host Activity, dim amount, window
 * width, expiry, language or language pack, loading-view visibility and the result listener.
 * Instances are made only through Builder, which creates one config with defaults in its
 * constructor and returns that same object from build.
 */
package com.welronia.captcha;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.StringDef;

import com.welronia.captcha.utils.QPUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 校验配置实体类, 采用builder模式创建
 */

public class QPCaptchaConfig {
    /**
     * The Activity passed to Builder; the dialog uses it as its Android context.
     */
    private Activity context;
    /**
     * Becomes the dialog window's dimAmount. The 0 to 1 range is only annotated on the builder
     * setter and is not checked at runtime.
     */
    private float alpha;
    /**
     * In pixels. Used as the window width and, after conversion through px2sp, sent to the page as
     * winWidth.
     */
    private int width;
    private QPCaptchaListener callback;
    /**
     * Sent unchanged to the page as expired in the startVerify reply.
     */
    private int expired;
    private String lang;
    /**
     * When non-null, it is sent as langPack and lang is not sent at all.
     */
    private JSONObject langPackModel;
    private boolean isShowLoadingView;

    /**
     * Source retention means this limits lang values only for lint checks on annotated arguments;
     * any string still compiles and reaches the page.
     */
    @StringDef({LANG_EN, LANG_ZH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LANG {}
    public static final String LANG_ZH = "zh-cn";
    public static final String LANG_EN = "en";

    /**
     * 构造方法，有宽度默认值和边距默认透明度
     *
     * @param context 上下文
     */
    private QPCaptchaConfig(Context context) {
        // The default width is 32dp less than the screen. For example, on a 1080px-wide screen
        // where dip2px turns 32dp into 96px, width is 984px.
        width = QPUtils.getScreenWidth(context) - QPUtils.dip2px(context, 32.0F);
        alpha = 0.7f;
        isShowLoadingView = true;
        expired = 30;
        lang = LANG_ZH;
    }

    private void setContext(Activity context) {
        this.context = context;
    }

    private void setCallback(QPCaptchaListener callback) {
        this.callback = callback;
    }

    private void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private void setExpired(int expired) {
        this.expired = expired;
    }

    private void setLang(String lang) {
        this.lang = lang;
    }

    private void setLangPackModel(JSONObject languagePack) {
        this.langPackModel = languagePack;
    }

    private void showLoadingView(boolean isShow) {
        this.isShowLoadingView = isShow;
    }

    /**
     * Unlike the other setters this one is public, so visibility can still be changed after build,
     * as long as it happens before the dialog is constructed, because the dialog reads it then.
     */
    public void setShowLoadingView(boolean isShowLoadingView) {
        this.isShowLoadingView = isShowLoadingView;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getWidth() {
        return width;
    }

    public Activity getContext() {
        return context;
    }

    public QPCaptchaListener getCallback() {
        return callback;
    }

    public int getExpired() {
        return expired;
    }

    public boolean isShowLoadingView() {
        return isShowLoadingView;
    }

    public String getLang() {
        return lang;
    }

    public JSONObject getLangPackModel() {
        return langPackModel;
    }

    /**
     * 验证码校验配置类， 采用builder模式创建
     */
    public static final class Builder {
        private QPCaptchaConfig captchaConfig;

        /**
         * The config is created here, so the default width comes from this Activity's screen at
         * the moment the builder is made.
         */
        public Builder(Activity context) {
            captchaConfig = new QPCaptchaConfig(context);
            captchaConfig.setContext(context);
        }

        /**
         * 验证成功、验证失败、或者验证码加载失败的回调
         *
         * @param callback 回调函数
         * @return this
         */
        public final Builder setCallback(QPCaptchaListener callback) {
            captchaConfig.setCallback(callback);
            return this;
        }

        /**
         * 验证码黑色边距透明度
         *
         * @param alpha 输入范围0~1之间，0为完全透明，1为完全不透明
         * @return this
         */
        public final Builder setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
            captchaConfig.setAlpha(alpha);
            return this;
        }

        /**
         * 验证码弹框宽度，默认为屏幕宽度减去32dp
         *
         * @param width 宽度，单位px,
         *              <p>建议使用{@link QPUtils#dip2px} 计算dp后再输入</p>
         * @return this
         */
        public final Builder setWidth(int width) {
            captchaConfig.setWidth(width);
            return this;
        }

        /**
         * 设置验证码有效时间，默认30
         *
         * @param expired 有效时间
         * @return this
         */
        public final Builder setExpired(int expired) {
            captchaConfig.setExpired(expired);
            return this;
        }

        /**
         * 设置验证码语言，{@link QPCaptchaConfig#LANG_ZH} 中文，
         * {@link QPCaptchaConfig#LANG_EN} 英文
         *
         * @return this
         */
        public final Builder setLang(@LANG String lang) {
            captchaConfig.setLang(lang);
            return this;
        }

        /**
         * 自定义语言包，当该属性有值时将不会使用{@link Builder#setLang(String)}设置的语言
         *
         * @return this
         */
        public final Builder setLangPackModel(JSONObject model) {
            captchaConfig.setLangPackModel(model);
            return this;
        }

        /**
         * 设置是否显示加载View，默认为true
         *
         * @param isShow 是否显示加载View
         * @return this
         */
        public final Builder showLoadingView(boolean isShow) {
            captchaConfig.showLoadingView(isShow);
            return this;
        }

        /**
         * 构建验证码配置类
         *
         * @return 验证码配置类
         */
        public final QPCaptchaConfig build() {
            // Returns the same instance every time, so builder calls made after build still change
            // configs already handed out.
            return captchaConfig;
        }

    }

}
