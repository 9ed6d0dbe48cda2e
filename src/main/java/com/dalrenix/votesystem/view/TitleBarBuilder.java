/*
 * Looks up the views of an included title bar once, in the constructor, and then lets a screen set
 * texts, images, visibility and click listeners on them in one chained expression. The left and
 * right areas are whole layouts, so visibility and click listeners apply to the entire area, while
 * texts and images apply to the views inside it. The left image and text setters also make their
 * own view visible. The right text and title setters change only the text.
 */
package com.dalrenix.votesystem.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

/**
 * Fills the title bar of layout/title_bar.xml (included in a screen's layout): left area
 * (R.id.titlebar_left_onclic, image and/or text), centred title, right area
 * (R.id.titlebar_right_onclic, text). Every setter returns the builder, so the calls chain.
 */
public class TitleBarBuilder {

    private View titleBar;
    private View leftLayout;
    private ImageView leftImage;
    /** Left text, open so callers can restyle it (e.g. its colour). */
    public TextView leftText;
    private TextView titleText;
    private View rightLayout;
    private TextView rightText;

    /**
     * The decor view holds the whole window, so the title bar must already be in the content view;
     * call this after setContentView.
     */
    public TitleBarBuilder(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /**
     * @param view the screen's root view (or the title bar itself)
     */
    public TitleBarBuilder(View view) {
        // The lookups below go through this result, so the given view must contain R.id.titlebar
        // or be the bar itself.
        titleBar = view.findViewById(R.id.titlebar);
        leftLayout = titleBar.findViewById(R.id.titlebar_left_onclic);
        leftImage = (ImageView) titleBar.findViewById(R.id.titlebar_left_image);
        leftText = (TextView) titleBar.findViewById(R.id.titlebar_left_text);
        titleText = (TextView) titleBar.findViewById(R.id.titlebar_title);
        rightLayout = titleBar.findViewById(R.id.titlebar_right_onclic);
        rightText = (TextView) titleBar.findViewById(R.id.titlebar_right_text);
    }

    public TitleBarBuilder showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder showLeftView() {
        return setLeftVisibility(View.VISIBLE);
    }

    public TitleBarBuilder showRightView() {
        return setRightVisibility(View.VISIBLE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole left area, image and text
     * together.
     */
    public TitleBarBuilder setLeftVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
        return this;
    }

    public TitleBarBuilder setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
        return this;
    }

    public TitleBarBuilder setTitle(int resId) {
        titleText.setText(resId);
        return this;
    }

    public TitleBarBuilder setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     * Also forces the image visible, whatever its visibility in the layout.
     */
    public TitleBarBuilder setLeftImage(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarBuilder setLeftText(int resId) {
        leftText.setText(resId);
        leftText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Left text with an icon before it.
     */
    public TitleBarBuilder setLeftText(String text, Drawable icon) {
        leftText.setText(text);
        // The icon sits before the text at its own intrinsic size, and a null icon removes any
        // earlier one.
        leftText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        leftText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Unlike the left setters, this leaves visibility unchanged; call showRightView to reveal the
     * area.
     */
    public TitleBarBuilder setRightText(int resId) {
        rightText.setText(resId);
        return this;
    }

    public TitleBarBuilder setRightText(String text) {
        rightText.setText(text);
        return this;
    }

    public TitleBarBuilder setLeftClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
        return this;
    }

    public TitleBarBuilder setRightClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
        return this;
    }
}
