/*
 * Stand-in for the lidong PDFView (com.lidong.pdf.PDFView): shows a PDF document page under page,
 * scrolling vertically, each page drawn at the view's width with android.graphics.pdf.PdfRenderer
 * as it comes into view. fileFromLocalStorage(...) downloads the document into the app's cache
 * directory under the given file name, then opens and shows it and calls the listeners (see
 * com.lidong.pdf.listener). A failed download or an unreadable file is logged and leaves the view
 * empty.
 */
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFView extends ListView {

    private static final String TAG = "PDFView";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PdfRenderer mRenderer;
    private OnDrawListener mOnDrawListener;
    private OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.LTGRAY);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mRenderer != null && visibleItemCount > 0 && firstVisibleItem + 1 != mCurrentPage) {
                    mCurrentPage = firstVisibleItem + 1;
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageChanged(mCurrentPage, mRenderer.getPageCount());
                    }
                }
            }
        });
    }

    /**
     * Downloads the PDF at url into the cache directory as fileName, then shows it; the listeners
     * hear of the page changes, the end of loading and each page drawn.
     */
    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener,
                                     final OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, final String url, final String fileName) {
        mOnPageChangeListener = onPageChangeListener;
        mOnDrawListener = onDrawListener;
        final File dir = new File(getContext().getCacheDir(), "pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url, dir, fileName);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(file, onLoadCompleteListener);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "Could not download " + url, e);
                }
            }
        }).start();
    }

    /** Writes the body of url to dir/fileName, through a temporary file so that no half file stays. */
    private static File download(String url, File dir, String fileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        dir.mkdirs();
        File file = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("Could not write " + file);
        }
        return file;
    }

    private void show(File file, OnLoadCompleteListener onLoadCompleteListener) {
        closeRenderer();
        try {
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            Log.e(TAG, "Could not open " + file, e);
            return;
        }
        mCurrentPage = 0;
        setAdapter(new Pages());
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(mRenderer.getPageCount());
        }
    }

    private void closeRenderer() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAdapter(null);
        closeRenderer();
    }

    /** One row per page; a row draws its page when it is shown. */
    private class Pages extends BaseAdapter {
        @Override
        public int getCount() {
            return mRenderer == null ? 0 : mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PageView view = convertView != null ? (PageView) convertView : new PageView(getContext());
            view.showPage(position);
            return view;
        }
    }

    /** Shows one page, drawn at the list's width, and lets the drawing listener draw over it. */
    private class PageView extends ImageView {
        private int mPage;

        PageView(Context context) {
            super(context);
            setAdjustViewBounds(true);
            setScaleType(ScaleType.FIT_CENTER);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
            setPadding(0, gap, 0, gap);
        }

        void showPage(int index) {
            mPage = index + 1;
            PdfRenderer.Page page = mRenderer.openPage(index);
            try {
                int width = PDFView.this.getWidth() > 0 ? PDFView.this.getWidth() : page.getWidth();
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                setImageBitmap(bitmap);
            } finally {
                page.close();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mOnDrawListener != null) {
                mOnDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), mPage);
            }
        }
    }
}
