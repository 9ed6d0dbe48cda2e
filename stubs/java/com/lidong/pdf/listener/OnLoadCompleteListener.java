/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) load-complete listener, OnLoadCompleteListener:
 * called once the document is open, with its page count.
 */
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
