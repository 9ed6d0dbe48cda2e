/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) page-change listener, under the name the app
 * implements (com.lidong.pdf.b.c): called with the number (from 1) of the page at the top of the
 * view whenever it changes, and the page count.
 */
package com.lidong.pdf.b;

public interface c {
    void a(int page, int pageCount);
}
