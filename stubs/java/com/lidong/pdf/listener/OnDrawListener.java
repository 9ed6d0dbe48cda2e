/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) drawing listener, OnDrawListener: called after
 * each page is drawn, with its canvas, its size in pixels and its number counted from 1, to draw
 * over the page.
 */
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
