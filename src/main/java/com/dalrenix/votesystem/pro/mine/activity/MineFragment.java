/*
 * Shows the user's profile and up to three linked houses, lets the user edit nickname, ID card
 * number, sex and avatar, and opens the other personal screens. onLoadComplete posts user info as
 * request 1 and houses as request 3, and onDataReceived fills the views by switching on that code.
 * The edit button toggles editMode: entering swaps the text views for edit fields, and leaving
 * sends request 2 through saveUserInfo. genderCode and photoFile are written by the sex listener
 * and the photo pickers and read when saving.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.main.dialog.PhotoSelectDialog;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.mine.adapter.MyHouseAdapter;
import com.dalrenix.votesystem.pro.mine.entity.HouseJsonRootModel;
import com.dalrenix.votesystem.pro.mine.entity.UserInfoDataModel;
import com.dalrenix.votesystem.pro.mine.entity.UserInfoEditModel;
import com.dalrenix.votesystem.pro.mine.entity.UserInfoJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.LoadingDialog;
import com.dalrenix.votesystem.utils.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心界面
 */
public class MineFragment extends BaseFragment {
    private TextView editButton, nicknameText, phoneText, idCardText;
    private TextView titleText, complainButton, settingButton, voteButton, surveyButton, exitButton, moreHouseButton;
    private EditText nicknameEdit, phoneEdit, idCardEdit;
    private LinearLayout nicknameUnderline, phoneUnderline, idCardUnderline, houseListLayout;
    private ImageView associateButton, associateIcon, photoImage;
    private RelativeLayout titleBarRight, propertyAssociationArea;
    private ImageButton leftImageButton;
    private RadioGroup sexRadioGroup;
    private RadioButton boyRadio, girlRadio;
    private TextView sexSelectText;
    private RecyclerView houseRecyclerView;
    private View moreHouseDivider;
    /**
     * Avatar picked in edit mode by either the gallery crop or the camera flow; when non-null it
     * is uploaded as the file part on the next save.
     */
    private File photoFile;
    /**
     * Sex code sent on save: 0 for 女 (female) and 1 for 男 (male), as mapped in onDataReceived and
     * SexCheckListener; it stays 0 until a server value or a radio choice changes it.
     */
    int genderCode = 0;
    /**
     * True between the first and second tap of the edit button; the avatar dialog only opens while
     * it is true, and both save replies set it back to false.
     */
    boolean editMode = false;
    Gson gson;
    /**
     * Server user id from the last successful info reply; while it is null the complaint button
     * only shows a toast.
     */
    private String userId;
    public PhotoSelectDialog photoDialog;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Looks up every view from the inflated layout, then starts loading; the title bar's right
     * text becomes the edit/save toggle and its left image button is hidden.
     */
    @Override
    public void initViews(View view) {
        // 这里是初始化控件的位置
        gson = new Gson();

        titleBarRight = (RelativeLayout) view.findViewById(R.id.titlbar_textseven_right);
        titleBarRight.setVisibility(View.VISIBLE);
        titleText = (TextView) view.findViewById(R.id.titlbar_textsevenright_centertext);
        titleText.setText("个人中心");
        editButton = (TextView) view.findViewById(R.id.titlbar_textseven_right_text);
        editButton.setText(R.string.edit);

        // 编辑栏
        leftImageButton = (ImageButton) view.findViewById(R.id.titlebar_sevenimageText_leftimage);
        leftImageButton.setVisibility(View.GONE);

        nicknameEdit = (EditText) view.findViewById(R.id.nickname_edit_text);
        nicknameText = (TextView) view.findViewById(R.id.nickname_text_view);
        nicknameUnderline = (LinearLayout) view.findViewById(R.id.nickname_underline);
        phoneEdit = (EditText) view.findViewById(R.id.phone_num_edit_text);
        phoneText = (TextView) view.findViewById(R.id.phone_num_text_view);
        phoneUnderline = (LinearLayout) view.findViewById(R.id.phone_num_underline);
        idCardEdit = (EditText) view.findViewById(R.id.id_card_edit_text);
        idCardText = (TextView) view.findViewById(R.id.id_card_text_view);
        idCardUnderline = (LinearLayout) view.findViewById(R.id.id_card_underline);

        propertyAssociationArea = (RelativeLayout) view.findViewById(R.id.property_association_area);
        associateIcon = (ImageView) view.findViewById(R.id.iv_associate_button);
        photoImage = (ImageView) view.findViewById(R.id.fragment_user_photo_image_view);
        photoImage.setImageResource(R.drawable.head_photo);
        complainButton = (TextView) view.findViewById(R.id.my_complain_button);
        voteButton = (TextView) view.findViewById(R.id.my_vote_button);
        settingButton = (TextView) view.findViewById(R.id.system_setting_button);
        surveyButton = (TextView) view.findViewById(R.id.survey_button);
        exitButton = (TextView) view.findViewById(R.id.exit_button);

        houseListLayout = (LinearLayout) view.findViewById(R.id.my_house_list);
        associateButton = (ImageView) view.findViewById(R.id.associate_button);
        houseRecyclerView = (RecyclerView) view.findViewById(R.id.user_info_my_house_recycler_view);
        moreHouseButton = (TextView) view.findViewById(R.id.user_info_more);
        sexRadioGroup = (RadioGroup) view.findViewById(R.id.mine_sex_radiogroup);
        boyRadio = (RadioButton) view.findViewById(R.id.mine_sex_boy);
        girlRadio = (RadioButton) view.findViewById(R.id.mine_sex_girl);
        sexSelectText = (TextView) view.findViewById(R.id.mine_sex_select);
        moreHouseDivider = (View) view.findViewById(R.id.v_user_info_more);

        // The dialog style is looked up by the name MyDialog at run time; getIdentifier returns 0
        // if no such style exists in this package.
        photoDialog = new PhotoSelectDialog(context, getResources().getIdentifier("MyDialog", "style", getActivity().getPackageName()));
        // The spinner shown here is hidden when the user info reply (request 1) arrives;
        // onLoadComplete is called directly so both requests start as soon as the views exist.
        showLoading();
        onLoadComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends two independent posts, both with getUserId() as the tokenId header; this fragment is
     * passed as the callback, and the first argument is the code onDataReceived switches on.
     * Calling it again re-fetches both, which is how a failed save restores the shown values.
     */
    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        HttpRequester requester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        requester.postRequest(1, ApiUrls.userInfoUrl, params, this);
        RequestParams houseParams = new RequestParams();
        houseParams.addHeader("tokenId", getUserId());
        // Houses are looked up by the stored mobile number and county region code, while only the
        // header carries the user id.
        houseParams.addBodyParameter("tel", getMobile());
        houseParams.addBodyParameter("regionCode", getCountyId());
        new HttpRequester(context).postRequest(3, ApiUrls.associatedHousesUrl, houseParams, this);
    }

    // 保存个人中心修改的信息
    public void saveUserInfo() {
        // Posts request 2 with the sex code, the nickname and ID card exactly as typed in the edit
        // fields, and the avatar file if one was picked; the phone number is not sent. It reads
        // the edit fields directly, so they must still hold the values to save when it runs.
        Log.e("save", "save");
        HttpRequester requester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("userid", getUserId());
        params.addBodyParameter("sex", genderCode + "");
        params.addBodyParameter("nickname", nicknameEdit.getText().toString());
        params.addBodyParameter("IDCard", idCardEdit.getText().toString());
        if (photoFile != null) {
            params.addBodyParameter("file", photoFile);
        }
        requester.postRequest(2, ApiUrls.updateUserUrl, params, this);
    }

    /**
     * Handles all three replies by request code; each body is parsed with Gson into the matching
     * model and checked for code 200.
     */
    @Override
    public void onDataReceived(int requestCode, String result) {
        super.onDataReceived(requestCode, result);
        switch (requestCode) {
            case 1: {// 获取用户信息
                hideLoading();
                // A 200 reply fills only the read-only text views; the edit fields are filled from
                // them when editing starts.
                UserInfoJsonModel model = gson.fromJson(result, UserInfoJsonModel.class);
                if (model.getCode() == 200) {
                    UserInfoDataModel userInfo = model.getData();
                    // Stores the server's notice setting in shared preferences under the key
                    // send_message.
                    prefs.edit().putString("send_message", userInfo.getGetNotice()).commit();
                    nicknameText.setText(userInfo.getNickname());
                    phoneText.setText(userInfo.getTel());
                    idCardText.setText(userInfo.getIdcard());
                    // Server sex 0 checks the girl button and 1 the boy button, keeping genderCode
                    // in step; any other value leaves the radio group and genderCode as they were.
                    switch (userInfo.getSex()) {
                        case 0:
                            girlRadio.setChecked(true);
                            sexSelectText.setText("女");
                            genderCode = 0;
                            break;
                        case 1:
                            boyRadio.setChecked(true);
                            sexSelectText.setText("男");
                            genderCode = 1;
                            break;
                        default:
                            break;
                    }

                    Log.e("log", "头像路径：" + ApiUrls.serverUrl + userInfo.getUserface());
                    // The avatar path from the server is appended to serverUrl to form the address
                    // Glide loads; the placeholder shows until the image arrives.
                    Glide.with(context).load(ApiUrls.serverUrl + userInfo.getUserface()).placeholder(R.drawable.head_defult).into(photoImage);
                    // Saving this id is what later lets the complaint button open its screen.
                    userId = userInfo.getUserid();
                } else {
                    Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {// 保存个人信息
                hideLoading();
                UserInfoEditModel model = gson.fromJson(result, UserInfoEditModel.class);
                // On success the typed nickname and ID card become the displayed values and the
                // fields switch back to read-only.
                if (model.getCode() == 200) {
                    editMode = false;
                    nicknameText.setText(nicknameEdit.getText());
                    nicknameText.setVisibility(View.VISIBLE);
                    nicknameEdit.setVisibility(View.GONE);
                    nicknameUnderline.setVisibility(View.GONE);
                    idCardText.setText(idCardEdit.getText());
                    idCardEdit.setVisibility(View.GONE);
                    idCardText.setVisibility(View.VISIBLE);
                    idCardUnderline.setVisibility(View.GONE);
                } else {
                    // On failure the fields are hidden without copying, and onLoadComplete
                    // re-fetches the profile so the display returns to the server's values; the
                    // next edit tap copies those back, so the typed edits are dropped.
                    editMode = false;
                    onLoadComplete();
                    nicknameText.setVisibility(View.VISIBLE);
                    nicknameEdit.setVisibility(View.GONE);
                    nicknameUnderline.setVisibility(View.GONE);
                    idCardEdit.setVisibility(View.GONE);
                    idCardText.setVisibility(View.VISIBLE);
                    idCardUnderline.setVisibility(View.GONE);
                }
                // The server message is shown in both outcomes, and the separate LoadingDialog is
                // dismissed as well as the spinner hidden above.
                Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                LoadingDialog.dismissLoading();
                break;
            }
            case 3: {// 获取我的房屋列表

                Log.e("getHouse", result);
                HouseJsonRootModel rootModel = gson.fromJson(result, HouseJsonRootModel.class);
                // A null or empty list shows the association prompt area in place of the house
                // list.
                if (rootModel.getData() == null || rootModel.getData().isEmpty()) {
                    //房屋列表数据为空
                    propertyAssociationArea.setVisibility(View.VISIBLE);
                    houseListLayout.setVisibility(View.GONE);
                } else {
                    propertyAssociationArea.setVisibility(View.GONE);
                    houseListLayout.setVisibility(View.VISIBLE);
                    houseRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                    // 最多显示前三个房屋
                    List list = new ArrayList<>();
                    // With three or more houses only the first three are listed and the more
                    // button appears: 5 houses show 3 plus more, exactly 3 show all 3 and still
                    // show more, and 2 show both with more hidden.
                    if (rootModel.getData().size() >= 3) {
                        for (int i = 0; i < 3; i++) {
                            list.add(rootModel.getData().get(i));
                            // The adapter is set on each pass with the list built so far, so after
                            // the third pass it holds the first three houses.
                            houseRecyclerView.setAdapter(new MyHouseAdapter(list, context));
                            // 如果用户的房屋数量大于或等于3时就可以点击更多查看更多数据
                            moreHouseButton.setVisibility(View.VISIBLE);
                            moreHouseDivider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        houseRecyclerView.setAdapter(new MyHouseAdapter(rootModel.getData(), context));
                        // 如果用户的房屋数量小于3时就隐藏更多功能
                        moreHouseButton.setVisibility(View.GONE);
                        moreHouseDivider.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wires every clickable view to this fragment's onClick and the sex radio group to
     * SexCheckListener; it dereferences views found in initViews, so it must run after them.
     */
    @Override
    public void initData() {
        super.initData();
        editButton.setOnClickListener(this);
        complainButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        associateIcon.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        moreHouseButton.setOnClickListener(this);
        associateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        surveyButton.setOnClickListener(this);

        sexRadioGroup.setOnCheckedChangeListener(new SexCheckListener());
    }

    /**
     * Dispatches by view id: both association views open PropertyRelationActivity, the title bar
     * text toggles edit and save, the avatar opens the photo dialog only in edit mode, and the
     * other items open their screens or sign out.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_associate_button:
            case R.id.associate_button:
                // 物业信息
                openActivity(PropertyRelationActivity.class);
                break;
            case R.id.titlbar_textseven_right_text:
                // 编辑和保存按钮
                if (!editMode) {
                    editButton.setText(R.string.save);
                    editMode = true;
                    // 修改昵称
                    nicknameEdit.setText(nicknameText.getText());
                    nicknameText.setVisibility(View.GONE);
                    nicknameEdit.setVisibility(View.VISIBLE);
                    nicknameUnderline.setVisibility(View.VISIBLE);
                    // 修改身份证号
                    idCardEdit.setText(idCardText.getText());
                    idCardEdit.setVisibility(View.VISIBLE);
                    idCardText.setVisibility(View.GONE);
                    idCardUnderline.setVisibility(View.VISIBLE);
                    // 修改性别
                    sexRadioGroup.setVisibility(View.VISIBLE);
                    sexSelectText.setVisibility(View.GONE);

                } else {
                    // Second tap: rebuild the read-only sex label from genderCode before sending,
                    // so it shows the chosen sex while the save is in flight.
                    sexRadioGroup.setVisibility(View.GONE);
                    sexSelectText.setVisibility(View.VISIBLE);
                    if (genderCode == 0) {
                        sexSelectText.setText("女");
                    } else {
                        sexSelectText.setText("男");
                    }
                    editButton.setText(R.string.edit);
                    // This spinner is hidden again in the request 2 reply.
                    showLoading();
                    saveUserInfo();
                }
                break;
            case R.id.fragment_user_photo_image_view:
                // 当可编辑的时候才能弹框点击拍照或点击相册
                if (editMode) {
                    photoDialog.showDialog();
                    photoDialog.getAlbumButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            choosePhoto();
                            photoDialog.cancel();
                        }
                    });//从相册中选择
                    photoDialog
                            .getCameraButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cropPhoto();
                            photoDialog.cancel();
                        }
                    });
                    photoDialog
                            .getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoDialog.cancel();
                        }
                    });
                }
                break;
            case R.id.user_info_more:
                // Opens the full house list, passing the stored mobile number under the key
                // mobile.
                Intent intent = new Intent(getActivity(), HouseAlreadyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mobile", getMobile());
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.my_vote_button:
                startActivity(new Intent(getActivity(), VoteListActivity.class));
                break;
            case R.id.survey_button:
                startActivity(new Intent(getActivity(), IssueAswereActivity.class));
                break;
            case R.id.my_complain_button:
                // userId is only set by a successful user info reply, so until then this shows a
                // toast.
                if (userId != null) {
                    Intent complainIntent = new Intent(getActivity(), ComplainActivity.class);
                    Bundle complainBundle = new Bundle();
                    complainBundle.putString("userId", userId);
                    complainIntent.putExtras(complainBundle);
                    startActivity(complainIntent);
                } else {
                    showToast("需要用户信息");
                }
                break;
            case R.id.system_setting_button:
                openActivity(SystemSetActivity.class);
                break;
            case R.id.exit_button:
                // 退出登录
                prefs.edit().putString("_user_pwd", "").commit();
                getActivity().finish();
                Intent loginIntent = new Intent(getActivity(), LoginsActivity.class);
                startActivity(loginIntent);
                break;
            default:
                break;
        }
    }

    // 打开指定的界面
    public void openActivity(Class<?> targetActivity) {
        // Starts the given activity with no extras, using the fragment's context.
        startActivity(new Intent(getContext(), targetActivity));
    }

    // 更换头像-从相册中选择
    private void choosePhoto() {
        // Opens a single-image gallery with cropping; the selection event is only logged, and the
        // cropped result is what becomes photoFile and the preview.
        RxGalleryFinalApi.getInstance(getActivity()).openRadioGalleryWithCrop(new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent event) {
                Log.e("log", "只要选择图片就会触发");
            }
        }).onCropImageResult(new cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object result) {
                Log.e("log", "裁剪完成:" + result.toString());
                // The crop result's string form is used as the file path, and the same path loads
                // the preview, so the shown image is the one that will be uploaded.
                photoFile = new File(result.toString());
                Glide.with(context).load(new File(result.toString())).into(photoImage);
            }

            @Override
            public boolean isActivityFinish() {
                Log.e("log", "返回false不关闭，返回true则为关闭");
                // Returning true lets the gallery close its screen after cropping.
                return true;
            }
        });
    }

    // 更换头像-拍照
    private void cropPhoto() {
        // Runs the camera capture and crop flow, with getFragment supplying this fragment to start
        // it from; activity results reach PhotoPicker through onActivityResult, which forwards
        // them.
        PhotoPicker.getInstance().setFragmentCallback(new PhotoPicker.FragmentCallback() {

            @Override
            public Fragment getFragment() {
                return MineFragment.this;
            }

            @Override
            public void onCancelled() {
                Log.e("log", "裁剪被取消：");
            }

            @Override
            public void onImageResult(@Nullable Uri resultUri) {
                Log.e("log", "裁剪成功：" + resultUri);
                // The cropped Uri's path becomes the upload file, and the Uri itself loads the
                // preview.
                photoFile = new File(resultUri.getPath());
                Glide.with(context).load(resultUri).into(photoImage);
            }

            @Override
            public void onFailure(@NonNull String message) {
                Log.e("log", "裁剪出错：" + message);
            }
        }).startCameraForFragment();
    }

    /**
     * 回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first forwarded to PhotoPicker so its camera and crop flow can finish,
        // whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only request code 19001 with RESULT_OK goes on to scan the captured image and then crop
        // the first scanned path into the crop output directory; every other result is just
        // logged.
        if (requestCode == 19001 && resultCode == Activity.RESULT_OK) {
            //拍照OK,图片路径
            Logger.i("拍照OK，图片路径:" + RxGalleryFinalApi.fileImagePath.getPath());
            // 扫描拍照得到的图片后进行裁剪
            RxGalleryFinalApi.scanCameraImage(getActivity(), new MediaScanner.ScanCallback() {

                @Override
                public void onScanCompleted(String[] paths) {
                    Logger.i(String.format("拍照成功,图片存储路径:%s", paths[0]));
                    Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    RxGalleryFinalApi.cropImage(getActivity(), RxGalleryFinalApi.getCropOutputDir(), paths[0]);
                }
            });
        } else {
            Logger.i("失敗");
        }
    }

    /**
     * Keeps genderCode in step with the radio group: girl gives 0 and boy gives 1, and any other
     * id, such as -1 when nothing is checked, leaves it unchanged.
     */
    class SexCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == girlRadio.getId()) {
                genderCode = 0;
            } else if (checkedId == boyRadio.getId()) {
                genderCode = 1;
            }
        }

    }
}
