/*
 * Captures a new signature, saves it as a JPEG, then uploads it together with the vote id as a
 * multipart POST to the vote endpoint. saveSignature sets signFile and uploadSignature reads it,
 * so a save must always come before an upload. The "voteJson" extra is sent as voteId. On reply
 * code 200 the screen sets result 1 with extra refresh=2 and closes; 302 logs out; any other code
 * shows the server's message and leaves the screen open so the user can try again.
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

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.main.entity.SubmitVoteJson;
import com.dalrenix.votesystem.utils.ApiUrls;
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
public class SignsActivity extends BaseActivity {
    private ImageView signatureImage;
    private Button clearButton;
    private Button saveButton;
    private SignatureView signaturePad;
    private String timestamp;
    /**
     * Read from the "voteJson" extra and sent unchanged as the voteId field.
     */
    private String voteJson;
    /**
     * Holds the last written file; uploadSignature sends whatever this points to.
     */
    private File signFile;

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
        // The launching intent must carry extras, since getExtras is used without a check.
        voteJson = getIntent().getExtras().getString("voteJson");

        //动态获取权限
        checkPermission();

        //创建时间戳，用于给签名的文件起名字
        createTimestamp();

        //初始化签名监听
        initListeners();
    }

    @Override
    public void initListener() {
        // The title bar's left button is routed to onClick, which closes the screen.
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
        // The runtime request is made only above API 21; code 4 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(SignsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //如果没有写入SD卡的权限，进行动态申请
                ActivityCompat.requestPermissions(SignsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        }
    }

    //创建时间戳，用于给签名的文件起名字
    private void createTimestamp() {
        // A 14-digit string from the opening time, reused for every save here, so a second attempt
        // overwrites the first file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        Date date = new Date(System.currentTimeMillis());
        timestamp = dateFormat.format(date);
    }

    //初始化签名监听
    private void initListeners() {
        // Both buttons stay off while a stroke is being drawn and come back once the signature is
        // complete.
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
                // This screen has no existing-image mode, so Clear only wipes the pad.
                signaturePad.clear();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every Save renders the pad again, so an upload always sends the current drawing.
                Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                signatureBitmap = ImageUtils.compressAndScaleBitmap(signatureBitmap);
                if (saveSignature(signatureBitmap)) {
                    // The loading view stays up until a reply arrives; onDataReceived hides it,
                    // and on success the screen closes.
                    showLoading();
                    uploadSignature();
                } else {
                    Toast.makeText(SignsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public File getSignDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        // mkdirs returns false when the folder already exists, so this log also shows on later
        // saves; the File is returned regardless.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public void saveBitmap(Bitmap src, File file) throws IOException {
        // The drawing is placed on an opaque white bitmap because JPEG keeps no alpha channel.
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
            // The format string has no specifier, so the extra argument is ignored and the file is
            // named by the timestamp plus ".jpg".
            signFile = new File(storageDir, String.format(timestamp + ".jpg", System.currentTimeMillis()));
            Log.e("log","图片路径："+signFile.toString());
            saveBitmap(bitmap, signFile);

            // The broadcast asks the media scanner to index the new image.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(signFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 4 is handled, with a toast on grant or denial.
            case 4: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SignsActivity.this, "已打开权限！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SignsActivity.this, "请打开权限！", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
        }
    }

    /**
     * 上传签名
     */
    private void uploadSignature(){
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("voteId", voteJson);
        // voteCtId is always sent as "0" from this screen.
        params.addBodyParameter("voteCtId", "0");
        params.addBodyParameter("regionCode", getCountyId());
        // Passing a File makes xUtils send the request as multipart with the image attached.
        params.addBodyParameter("file", signFile);

        // Code 1 matches the only case onDataReceived handles.
        httpRequester.postRequest(1, ApiUrls.voteUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String json) {
        switch (requestCode) {
            case 1:
                hideLoading();
                // The reply is parsed with the inherited gson instance into SubmitVoteJson.
                SubmitVoteJson submitVoteJson = gson.fromJson(json, SubmitVoteJson.class);
                if(submitVoteJson.getCode() == 200){
                    Intent back_intent = new Intent();
                    // Result code 1 with refresh=2 is passed back to the launching screen's
                    // onActivityResult.
                    back_intent.putExtra("refresh",2);
                    setResult(1, back_intent);
                    finish();
                }else if(submitVoteJson.getCode() == 302){
                    logout();
                }else {
                    // The screen stays open on any other code, so pressing Save again re-saves and
                    // re-uploads.
                    showToast(submitVoteJson.getMessage());
                }
                break;
        }
    }
}
