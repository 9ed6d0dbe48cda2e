/*
 * Dialog subclass whose protected constructor passes Dialog a null context.
 */
package com.dalrenix.votesystem.pro.home.dialog;

import android.app.Dialog;

/**
 * 占位式的Dialog
 */
public class PlaceholderDialog extends Dialog {
    protected PlaceholderDialog() {
        super(null);
    }
}
