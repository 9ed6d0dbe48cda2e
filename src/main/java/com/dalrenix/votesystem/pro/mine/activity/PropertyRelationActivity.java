/*
 * Lets the user look up houses to associate by phone number, with the field pre-filled from the
 * stored mobile. The search button requires a non-empty phone and then opens
 * HouseAssociatedActivity with the typed number under the key mobile.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;

/**
 * 物业信息
 */
public class PropertyRelationActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView centerTitle;
    private EditText phoneEdit,idCardEdit;
    private Button searchButton;
    Context context;

    /**
     * Sets the layout and keeps this activity in the context field.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_property_relation);
        context = this;

    }

    /**
     * Finds the views and pre-fills the phone field; afterInit attaches listeners to the buttons
     * found here, so this must run before it.
     */
    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlebar_imageText_centertext);

        titleBar.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.property_relation);

        phoneEdit = (EditText) findViewById(R.id.phone_num_edit_text);
        idCardEdit = (EditText) findViewById(R.id.id_card_edit_text);
        searchButton = (Button) findViewById(R.id.search_button);

        phoneEdit.setText(getMobile());
    }

    @Override
    public void afterInit() {
        super.afterInit();
        leftButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
            case R.id.search_button:
                String phone = phoneEdit.getText().toString();
                // An empty phone only shows a toast; no other check is made, so any non-empty text
                // is passed on.
                if (TextUtils.isEmpty(phone)){
                    showToast("手机号码不能为空");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", phone);
                    // The typed phone, not the stored one, goes under mobile, so an edited number
                    // is what the next screen receives.
                    openActivityWithExtras(HouseAssociatedActivity.class, bundle,true);
                }
                break;
            default:
                break;
        }
    }
}
