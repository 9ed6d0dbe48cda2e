/*
 * Holds one tab's normal and pressed icons, its title resource and its fragment class, and builds
 * the tab's indicator view only when first asked. getView inflates the layout once and caches the
 * image and text views; setChecked then swaps the icon and text colour on those cached views, so
 * it changes nothing on screen until getView has run. getBundle hands out one reused Bundle whose
 * "title" entry is refreshed on every call.
 */
package com.dalrenix.votesystem.pro.main.entity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

public class TabItem {

	private Context context;

	private int imageNormal;

	private int imagepress;

	private int title;

	/**
	 * Cache for the resolved title text, filled from the title resource on the first
	 * getTitleString call.
	 */
	private String titleString;
	
	private Bundle bundle;

	private View view;

	private ImageView imageView;

	private TextView textView;

	private Class<? extends Fragment> fragmentClass;

	public TabItem(Context context, int imageNormal, int imagepress, int title, Class<? extends Fragment> fragmentClass) {
		this.context = context;
		this.imageNormal = imageNormal;
		this.imagepress = imagepress;
		this.title = title;
		this.fragmentClass = fragmentClass;
	}

	public int getImageNormal() {
		return imageNormal;
	}

	public int getImagepress() {
		return imagepress;
	}

	public int getTitle() {
		return title;
	}

	public String getTitleString() {
		// A title of 0 means the tab has no text, so no resource lookup is made.
		if(title==0){
			return "";
		}
		// The emptiness check means a resource that resolves to "" is looked up again on each
		// call.
		if(TextUtils.isEmpty(titleString)){
			titleString = context.getString(title);
		}
		return titleString;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return fragmentClass;
	}

	public Bundle getBundle() {
		if(bundle == null){
			bundle = new Bundle();
		}
		// Written on every call, so "title" stays current while any other entries a caller put
		// into this same bundle remain.
		bundle.putString("title", getTitleString());
		return bundle;
	}
	
	@SuppressWarnings("deprecation")
	public void setChecked(boolean checked) {
		if(imageView != null){
			if(checked){
				imageView.setImageResource(imagepress);
			}else{
				imageView.setImageResource(imageNormal);
			}
		}
		// Tabs without a title keep their text colour untouched.
		if(textView != null && title != 0){
			if(checked){
				textView.setTextColor(context.getResources().getColor(R.color.main_button_font_pressed));
			}else{
				textView.setTextColor(context.getResources().getColor(R.color.main_button_font_foucs));
			}
		}
	}
	
	public View getView() {
		if(view == null){
			// The view is inflated with no parent; the caller attaches it.
			view = LayoutInflater.from(context).inflate(R.layout.view_tab_indicator, null);
			imageView = (ImageView) view.findViewById(R.id.iv_tab);
			textView = (TextView) view.findViewById(R.id.tv_tab);
			if(title == 0){
				textView.setVisibility(View.GONE);
			}else{
				textView.setVisibility(View.VISIBLE);
				textView.setText(getTitleString());
			}
			// A new view starts with the unchecked icon; the text keeps the layout's colour until
			// setChecked runs.
			imageView.setImageResource(imageNormal);
		}
		return view;
	}
}
