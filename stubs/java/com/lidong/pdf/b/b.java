/*
 * Stand-in for the lidong PDFView's (com.lidong.pdf) load-complete listener, under the name the
 * app implements (com.lidong.pdf.b.b): called once the document is open, with its page count.
 */
package com.lidong.pdf.b;

public interface b {
    void a(int nbPages);
}
