/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) drawing listener, under the name the app
 * implements (com.lidong.pdf.b.a): called after each page is drawn, with its canvas, its size in
 * pixels and its number counted from 1, to draw over the page.
 */
package com.lidong.pdf.b;

import android.graphics.Canvas;

public interface a {
    void a(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
