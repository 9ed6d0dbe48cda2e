package com.welronia.captcha;

/**
 * 验证码模块用到的资源 id（与生成的 R 相同的常量值）
 */
public final class R2 {

    private R2() {
    }

    public static final class layout {
        public static final int dialog_captcha = R.layout.dialog_captcha;
    }

    public static final class id {
        public static final int qp_root = R.id.qp_root;
        public static final int qp_loading_pb = R.id.qp_loading_pb;
        public static final int qp_captcha_ll = R.id.qp_captcha_ll;
        public static final int qp_webview = R.id.qp_webview;
        public static final int qp_close_iv = R.id.qp_close_iv;
    }

    public static final class style {
        public static final int QPDialog = R.style.QPDialog;
    }
}
