/*
 * Formatting helpers for numeric strings and for HTML shown in a WebView.
 */
package com.dalrenix.votesystem.utils;

import java.util.Locale;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * 保留两位小数，例如 "33.33333333333333" 得到 "33.33"
     */
    public static String formatDecimal(String number) {
        // Locale.US keeps the decimal separator a dot, and input that is null or not a number
        // throws.
        return String.format(Locale.US, "%.2f", Double.parseDouble(number));
    }

    /**
     * 让 html 内容中的图片不超过 WebView 的宽度
     */
    public static String fitImagesToWidth(String html) {
        return "<style>img{max-width:100%;height:auto;}</style>" + html;
    }
}
