/*
 * Lets the user draw a signature or keep an existing one, and hands its file path back through the
 * static VoteDetailActivity.signaturePath. The filePath field is the state: non-empty means an
 * existing image is shown and Save returns it unchanged; empty means Save renders the pad to a
 * JPEG in a "vote" folder on external storage and returns that path. Clear either wipes the pad
 * or, when an image is shown, drops the existing signature and switches to the pad. A timestamp
 * taken when the screen opens names the saved file.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.activity.VoteDetailActivity;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.dalrenix.votesystem.view.TitleBarBuilder;
import com.dalrenix.votesystem.view.sign.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加签名界面
 */
public class SignActivity extends BaseActivity {
    private ImageView signatureImage;
    private Button clearButton;
    private Button saveButton;
    private SignatureView signaturePad;
    /**
     * Set once in initData, so every save made while this screen is open writes to the same file
     * name and overwrites it.
     */
    private String timestamp;
    /**
     * An empty string means no saved signature; it must never be null, since equals is called on
     * it in initData and on Save.
     */
    private String filePath;

    @Override
    public void initView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    public void initData() {
        signatureImage = (ImageView) findViewById(R.id.signature_img);
        clearButton = (Button) findViewById(R.id.clear_button);
        saveButton = (Button) findViewById(R.id.save_button);
        signaturePad = (SignatureView) findViewById(R.id.signature_pad);

        // The "signUrl" extra must be present and non-null for the equals check below.
        filePath = getIntent().getExtras().getString("signUrl");

        //已有签名时显示签名图片
        if(!filePath.equals("")){
            signatureImage.setVisibility(View.VISIBLE);
            clearButton.setEnabled(true);
            Glide.with(this)
                    .load(Uri.fromFile(new File(filePath)))
                    .into(signatureImage);
        }
        Log.e("log","图片当前状态"+signatureImage.getVisibility());

        //动态获取权限
        checkPermission();

        //创建时间戳，用于给签名的文件起名字
        createTimestamp();

        //初始化签名监听
        initSignListeners();
    }

    @Override
    public void initListener() {
        new TitleBarBuilder(this).showTitleBar().setTitle(R.string.sign_name).setLeftImage(R.drawable.register_back_icon).setLeftClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.titlebar_left_onclic:
                finish();
                break;
        }
    }

    //请求SD卡写入权限
    private void checkPermission() {
        // The runtime request is made only above API 21; the request code 4 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(SignActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //如果没有写入SD卡的权限，进行动态申请
                ActivityCompat.requestPermissions(SignActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        }
    }

    //创建时间戳，用于给签名的文件起名字
    private void createTimestamp() {
        // Produces a 14-digit string from the current time, used as the file name before ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        Date date = new Date(System.currentTimeMillis());
        timestamp = dateFormat.format(date);
    }

    //初始化签名监听
    private void initSignListeners() {
        // While a stroke is in progress both buttons are off, so Save cannot grab a half-drawn
        // bitmap.
        signaturePad.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onStartSigning() {
                saveButton.setEnabled(false);
                clearButton.setEnabled(false);
            }

            @Override
            public void onSigned() {
                saveButton.setEnabled(true);
                clearButton.setEnabled(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image's visibility decides the mode: hidden means the pad is in use, shown
                // means an existing signature is on screen.
                if(signatureImage.getVisibility() == View.GONE){
                    signaturePad.clear();
                }else {
                    // Emptying the shared static path as well means the caller sees no signature
                    // even if the user leaves without saving.
                    VoteDetailActivity.signaturePath = "";
                    filePath = "";
                    saveButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    signaturePad.setVisibility(View.VISIBLE);
                    signatureImage.setVisibility(View.GONE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty path, whether passed in or from an earlier successful save, is
                // returned without redrawing.
                if(!filePath.equals("")){
                    VoteDetailActivity.signaturePath = filePath;
                    finish();
                }else {
                    Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                    // The pad bitmap is compressed and scaled before it is written.
                    signatureBitmap = ImageUtils.compressAndScaleBitmap(signatureBitmap);
                    if (saveSignature(signatureBitmap)) {
                        VoteDetailActivity.signaturePath = filePath;
                        finish();
                    } else {
                        Toast.makeText(SignActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public File getSignDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        // mkdirs returns false when the folder already exists, so this log also appears on every
        // save after the first; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public void saveBitmap(Bitmap src, File file) throws IOException {
        // JPEG has no alpha, so the signature is drawn onto an opaque white copy first;
        // transparent pad areas would otherwise not come out white.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        //填充白色背景
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);
        OutputStream stream = new FileOutputStream(file);
        result.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    public boolean saveSignature(Bitmap bitmap) {
        try {
            File storageDir = getSignDir("vote");
            // The format string has no specifier, so the extra argument is ignored and the name is
            // the timestamp plus ".jpg".
            File file = new File(storageDir, String.format(timestamp + ".jpg", System.currentTimeMillis()));
            // Set before writing; a failed write empties it again below, so a later save draws
            // anew instead of handing on a file that was not saved.
            filePath = file.toString();
            Log.e("log","图片路径："+file.toString());
            saveBitmap(bitmap, file);

            // The media-scan broadcast makes the new image visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            filePath = "";
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4 is handled; the user gets a toast whether the permission was granted
        // or denied.
        switch (requestCode) {
            case 4: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SignActivity.this, "已打开权限！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SignActivity.this, "请打开权限！", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
        }
    }
}
