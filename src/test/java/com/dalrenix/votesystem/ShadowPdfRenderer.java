/*
 * Gives Robolectric a PdfRenderer and Page that need no native engine. The constructor reads the
 * whole descriptor, rejects input that does not begin with the PDF header, and counts page objects
 * with a regular expression, and getPageCount reports that count. openPage builds a real Page
 * through reflection, and that constructor is in turn taken over by ShadowPage, so every page has
 * the same fixed size and drawing and closing do nothing. Only the page count depends on the
 * document's content.
 */
package com.dalrenix.votesystem;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's PdfRenderer: Robolectric has no native PDF engine, so this one counts the document's
 * page objects and draws nothing, as a device's renderer would be seen from the app's side.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The renderer instance being shadowed, which openPage passes as the owner argument of the
     * Page constructor.
     */
    @RealObject
    private PdfRenderer realRenderer;
    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String text;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            // ISO-8859-1 maps each byte to exactly one char, so binary stream data decodes without
            // failing and the ASCII markers can still be matched.
            text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        // Matches both "/Type /Page" and "/Type/Page", while the lookahead skips the "/Pages" tree
        // node, so a file with one Pages node and three Page objects counts 3.
        Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
        while (pages.find()) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The real Page constructor is reached reflectively and then handled by ShadowPage, so the
        // returned page needs no native state.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page of a US letter size that draws nothing. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
