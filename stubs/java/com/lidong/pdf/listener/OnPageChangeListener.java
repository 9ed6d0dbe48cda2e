/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) page-change listener, OnPageChangeListener:
 * called with the number (from 1) of the page at the top of the view whenever it changes, and the
 * page count.
 */
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
