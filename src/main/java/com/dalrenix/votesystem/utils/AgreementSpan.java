package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 《用户协议》《隐私政策》链接：点击打开对应的页面
 */
public class AgreementSpan extends ClickableSpan {

    /**
     * text is not stored; only the context and type are needed to open a page.
     */
    private Context context;
    private String type;

    /**
     * @param text    链接文字（即 span 覆盖的文字）
     * @param context 打开页面所用的 Context
     * @param type    "user" 打开用户协议，"privacy" 打开隐私政策
     */
    public AgreementSpan(String text, Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Any type other than "privacy", null included, opens the user agreement.
     */
    @Override
    public void onClick(View widget) {
        // 按类名打开 pro.mine 下的 PrivacyActivity / UserAgreementActivity
        String target = "privacy".equals(type) ? "PrivacyActivity" : "UserAgreementActivity";
        Intent intent = new Intent();
        // Opened by class name, so renaming or moving either activity breaks this only at run
        // time.
        intent.setClassName(context, "com.dalrenix.votesystem.pro.mine.activity." + target);
        // Expects an Activity context, since no new-task flag is added to the intent.
        context.startActivity(intent);
    }
}
