/*
 * Shows an instruction PDF. `initData` sets up the title bar and starts a POST to
 * `introductionUrl` with no parameters. The reply is parsed by `FileInfoParser`, whose `url` and
 * `fileName` go to `PDFView`, with this activity acting as the view's draw, load-complete and
 * page-change listener. The loading layout stays visible until `loadComplete` hides it, and the
 * title bar's left button closes the screen.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.parser.FileInfoParser;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.io.File;

/**
 * 加载pdf页面
 */
public class PdfActivity extends BaseActivity implements OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {

    private RelativeLayout titleBarLayout;
    private ImageButton leftImageButton;
    private TextView titleText;
    private PDFView pdfView;
    private LinearLayout loadingLayout;

    /**
     * Set when the object is constructed, before `onCreate`. `getExternalRootPath` returns null
     * when storage is not mounted, and the concatenation on the next line then yields "null/pdf/".
     */
    private String rootPath = getExternalRootPath();
    private String pdfDirPath = rootPath + "/pdf/";

    @Override
    public void initView() {
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public void initData() {

        //返回标题栏控件
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        // Both the left button and the title bar are made visible explicitly.
        leftImageButton.setVisibility(View.VISIBLE);
        titleBarLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.pdf_name);

        loadingLayout = (LinearLayout) findViewById(R.id.pdf_loading);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // The request starts as soon as the views exist; `loadingLayout` covers the screen until
        // the PDF finishes loading.
        onStartLoad();

    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_imageText_leftimage: //返回键被点击，回退页面
                PdfActivity.this.finish();
                break;
        }
    }

    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();

        httpRequester.postRequest(1, ApiUrls.introductionUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String content) {
        // `requestCode` is not checked, so any reply delivered here is parsed as file info.
        FileInfoParser infoParser = new FileInfoParser(this);
        infoParser.parseFileInfo(content);

        // The parser's `url` is passed as the `filePath` argument and `fileName` as the
        // description.
        loadPdf(infoParser.url, infoParser.fileName);
    }

    /**
     * 加载pdf
     * @param descStr 标题
     */
    private void loadPdf(String filePath, String descStr){

        // `this` is passed for each listener argument the view takes, so the callbacks below
        // receive its events.
        pdfView.fileFromLocalStorage(this, this, this, filePath, descStr);
    }

    /**
     * The draw and page-change callbacks are empty; the interfaces require them, but only load
     * completion is used.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void loadComplete(int page) {
        // Hiding the overlay is the only reaction to a finished load.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /** 检查SD卡，并返回根路径 */
    public static String getExternalRootPath() {
        String sdcardState = android.os.Environment.getExternalStorageState();

        String sdcardPathDir = null;

        // Only a mounted external storage yields a path; any other state leaves the result null.
        if (sdcardState.equals(android.os.Environment.MEDIA_MOUNTED)) {

            File dirFile = android.os.Environment.getExternalStorageDirectory();

            sdcardPathDir = dirFile != null ? dirFile.toString() : null;

        }

        return sdcardPathDir;

    }
}
