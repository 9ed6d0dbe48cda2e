/*
 * Second registration step. It takes the mobile number from the starting intent and collects a
 * nickname, a password typed twice, a sex value and a profile photo, then uploads them as one POST
 * under request code 1. The photo comes from one of two routes offered by `PhotoSelectDialog`: the
 * gallery with crop, or `PhotoPicker`'s camera flow. Both routes end by setting `photoFile` and
 * showing the image. `onActivityResult` forwards every result to `PhotoPicker` and separately
 * starts a scan-and-crop for camera request 19001. If the server replies with code 200, the mobile
 * number and password are saved to `prefs` and `LoginsActivity` is opened; any other code shows
 * the server message inline.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.main.dialog.PhotoSelectDialog;
import com.dalrenix.votesystem.pro.main.entity.RegisteredJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.PhotoPicker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterTwoActivity extends BaseActivity {

    private ImageView photoView;
    private EditText nicknameEdit;
    private EditText passwordEdit;
    private EditText repeatPasswordEdit;
    private Button finishButton;
    private TextView errorText;
    private RadioGroup sexGroup;
    private RadioButton boyRadio;
    private RadioButton girlRadio;

    /**
     * "0" is set in `initData` and is the same value the girl button sets; the boy button sets
     * "1".
     */
    private String sex;
    private String nickname;
    private String password;
    private String repeatPassword;
    private String mobile;
    /**
     * Null until a crop or camera callback assigns it; the finish button refuses to submit while
     * it is null, and a later pick replaces an earlier one.
     */
    private File photoFile;
    private boolean registering = false;

    private int pageIndex = 1;

    private Map<String, File> fileParams = new HashMap<>();

    /**
     * Set to this activity in `initData` and used by the Glide calls inside the picker callbacks.
     */
    Context context;

    public PhotoSelectDialog pictureDialog;

    Gson gson;


    @Override
    public void initView() {
        setContentView(R.layout.activity_finish_register);
    }

    @Override
    public void initData() {
        checkPermission(Manifest.permission.CAMERA, 1);
        context = this;
        photoView = (ImageView) findViewById(R.id.photo_view);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit_text);
        passwordEdit = (EditText) findViewById(R.id.password_edit_text);
        repeatPasswordEdit = (EditText) findViewById(R.id.password_repeat_edit_text);
        finishButton = (Button) findViewById(R.id.finish_button);
        errorText = (TextView) findViewById(R.id.rt_erro);
        sexGroup = (RadioGroup) findViewById(R.id.registered_sex_radiogroup);
        boyRadio = (RadioButton) findViewById(R.id.registered_sex_boy);
        girlRadio = (RadioButton) findViewById(R.id.registered_sex_girl);

        gson = new Gson();
        // The dialog style is found by name at runtime; `getIdentifier` returns 0 when no style
        // called "MyDialog" exists.
        pictureDialog = new PhotoSelectDialog(context, getResources().getIdentifier("MyDialog", "style", getPackageName()));


        // `getExtras()` must be non-null, so this screen has to be started with a bundle holding
        // "mobile"; the value is sent as `userid`.
        mobile = getIntent().getExtras().getString("mobile");

        sex = "0";

    }

    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", mobile);
        params.addBodyParameter("password", password);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("nickname", nickname);
        // The photo goes up as the multipart field "file", next to the text fields.
        params.addBodyParameter("file", photoFile);

        httpRequester.postRequest(1, ApiUrls.registerUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String content) {
        switch (requestCode){
            case 1:
                hideLoading();
                // Gson maps the reply to `RegisteredJsonModel`; only code 200 counts as success.
                RegisteredJsonModel registeredModel = gson.fromJson(content, RegisteredJsonModel.class);
                if (registeredModel.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile);
                    bundle.putString("password", password);
                    // `commit` writes the values synchronously under the keys "mobile" and
                    // "\_user\_pwd" before the next screen opens.
                    prefs.edit().putString("mobile", mobile).putString("_user_pwd", password).commit();

                    // The same mobile number and password also travel to `LoginsActivity` in the
                    // bundle.
                    openActivityWithExtras(LoginsActivity.class, bundle, true);

                    showToast(registeredModel.getMessage());
                } else {
                    errorText.setText(registeredModel.getMessage());
                }
                break;
        }
    }

    @Override
    public void afterInit() {
        super.afterInit();
        photoView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new SexCheckListener());
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.photo_view:
                // The three button listeners are set again on every tap; each call replaces the
                // previous listener, so handlers never pile up.
                pictureDialog.showDialog();
                pictureDialog.getAlbumButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectFromGallery();
                        // The dialog is closed right after the picker is launched, in both the
                        // gallery and the camera branch.
                        pictureDialog.cancel();
                    }
                });
                pictureDialog.getCameraButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhotoAndCrop();
                        pictureDialog.cancel();
                    }
                });
                pictureDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureDialog.cancel();
                    }
                });
                break;
            case R.id.finish_button:
                errorText.setText("");
                // Values are trimmed, so input made only of spaces counts as empty, and the
                // trimmed password is the one compared, sent and stored.
                nickname = nicknameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                repeatPassword = repeatPasswordEdit.getText().toString().trim();
                // The checks run in order and return at the first failure, so only that one
                // message shows and no request is sent.
                if ("".equals(nickname)) {
                    nicknameEdit.setError("昵称不能为空");
                    errorText.setText("昵称不能为空");
                    return;
                }
                if ("".equals(password)) {
                    passwordEdit.setError("密码不能为空");
                    errorText.setText("密码不能为空");
                    return;
                }
                // Compared only after the password is known to be non-empty; the check is an
                // exact, case-sensitive match.
                if (!repeatPassword.equals(password)) {
                    repeatPasswordEdit.setError("重复密码要与密码一致");
                    errorText.setText("重复密码要与密码一致");
                    return;
                }
                if (photoFile == null) {
                    errorText.setText("请上传图片");
                    return;
                }
                // The loading view is hidden again in `onDataReceived` when the reply for code 1
                // arrives.
                showLoading();

                onStartLoad();

                break;
        }
    }

    /**
     * 选择性别  改变 sex 大小
     */
    class SexCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Checked ids are compared with the two buttons; any other id leaves `sex` unchanged.
            if (checkedId == girlRadio.getId()) {

                RegisterTwoActivity.this.sex = "0";

            } else if (checkedId == boyRadio.getId()) {

                RegisterTwoActivity.this.sex = "1";
            }
        }
    }

    /*
    从相册获取图片
     */
    private void selectFromGallery() {
        // Opens single-image gallery selection with cropping; `onEvent` only logs, and the result
        // is taken from the crop callback.
        RxGalleryFinalApi.getInstance(this).openRadioGalleryWithCrop(new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent result) {
                Log.e("log", "只要选择图片就会触发");
            }
        }).onCropImageResult(new cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object cropResult) {
                Log.e("log", "裁剪完成:" + cropResult.toString());
                // The crop result's `toString()` is used as a file path, both for the upload and
                // for the preview.
                photoFile = new File(cropResult.toString());
                Glide.with(context).load(new File(cropResult.toString())).into(photoView);

            }

            @Override
            public boolean isActivityFinish() {
                Log.e("log", "返回false不关闭，返回true则为关闭");
                // Returning true follows the rule stated in the log text: true closes the gallery
                // screen, false keeps it open.
                return true;
            }
        });
    }

    /*
    拍照
     */
    private void takePhotoAndCrop() {
        PhotoPicker.getInstance().withCallback(new PhotoPicker.ActivityCallback() {
            @NonNull
            @Override
            public Activity getActivity() {
                return RegisterTwoActivity.this;
            }

            @Override
            public void onCancelled() {
                Log.e("log", "裁剪被取消：");
            }

            @Override
            public void onImageResult(@Nullable Uri imageUri) {
                Log.e("log", "裁剪成功："+imageUri);
                // The Uri's path becomes the upload file, while Glide loads the Uri itself for the
                // preview.
                photoFile = new File(imageUri.getPath());
                Glide.with(context).load(imageUri).into(photoView);
            }

            @Override
            public void onFailure(@NonNull String failureMessage) {
                Log.e("log", "裁剪出错："+failureMessage);
            }
        }).startCameraForActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理拍照裁剪的返回结果
        PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);

        // 19001 为拍照的请求码
        if (19001 == requestCode && Activity.RESULT_OK == resultCode) {
            Logger.i("拍照OK，图片路径:" + RxGalleryFinalApi.fileImagePath.getPath());
            RxGalleryFinalApi.scanCameraImage(this, new MediaScanner.ScanCallback() {
                @Override
                public void onScanCompleted(String[] outputPaths) {
                    Logger.i(String.format("拍照成功,图片存储路径:%s", outputPaths[0]));
                    Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    // The first scanned path is cropped into the library's crop output directory.
                    RxGalleryFinalApi.cropImage(RegisterTwoActivity.this, RxGalleryFinalApi.getCropOutputDir(), outputPaths[0]);
                }
            });
        } else {
            Logger.i("失敗");
        }

    }
}
