/*
 * Shows one discussion post with its comments and lets the user reply by typed text or a recorded
 * voice clip. Loading is a chain driven by requestStep: step 1 fetches the post and stores
 * detailsModel, then switches to step 2 to fetch the comments, whose response builds a new
 * adapter; step 3 submits a reply and, on success, restarts the chain at step 1. onStartLoad
 * passes requestStep as the request code, so onDataReceived dispatches on the same number.
 * parentId, toUserId and the input hint hold the current reply target; item clicks set them, and a
 * successful post or a click on the post details clears them. One AudioPlayer plays voice comments
 * and follows the activity's pause, resume and destroy.
 */
package com.dalrenix.votesystem.pro.discuss.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussDetilsAdapter;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussDetilsListAdapter;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsItem;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsModel;
import com.dalrenix.votesystem.pro.discuss.response.DiscussDetailParser;
import com.dalrenix.votesystem.pro.discuss.response.DiscussListParser;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.AudioPlayer;
import com.dalrenix.votesystem.utils.Permissions;
import com.dalrenix.votesystem.view.voice.AudioRecorderButton;

import java.io.File;
import java.util.List;

public class DiscussDetailsActivity extends BaseActivity implements TextWatcher,
        DiscussDetilsAdapter.DetailsClickListener, DiscussDetilsListAdapter.ItemClickListener {
    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;

    private DiscussDetilsAdapter adapter;
    private List<DiscussDetailsItem> items;

    /**
     * Holds the name shown in the reply hint; callers set it before calling setReplyTarget, which
     * reads it.
     */
    private String replyToUserName;

    private RelativeLayout textLayout;
    private ImageView voiceSwitchButton;
    private EditText editText;
    private ImageView sendButton;

    private FrameLayout voiceLayout;
    private ImageView voicePressedButton;
    private AudioRecorderButton recordButton;

    /**
     * hasContent follows whether the input is non-empty and gates the send button.
     */
    private boolean hasContent, isVoiceMode;
    private AudioPlayer audioPlayer;
    /**
     * forumId comes from the launching intent; voiceLength is the recording length in whole
     * seconds, as text.
     */
    private String forumId, voiceLength;
    private File voiceFile;

    /**
     * Gets its audio source only when the permission check in initData passes.
     */
    private MediaRecorder recorder = new MediaRecorder();
    /**
     * Selects the request onStartLoad sends and doubles as its request code: 1 post details, 2
     * comments, 3 submit reply.
     */
    private int requestStep = 1;
    /**
     * contentType is "0" for text and "1" for voice; an empty parentId or toUserId is sent as an
     * empty parameter.
     */
    private String contentType = "0", parentId = "", toUserId = "";
    /**
     * content holds the typed text captured when send is pressed, not the live input.
     */
    private String extraText = "", content = "";

    /**
     * The animation view of the voice clip currently playing; it is reset to the static drawable
     * when another clip starts or playback completes.
     */
    private View playingView;
    private DiscussDetailsModel detailsModel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_discuss_details);
    }

    @Override
    public void initData() {
        // Request code 4 identifies this permission request; the result only decides whether the
        // microphone source is set below.
        boolean isGranted = checkPermissions(Permissions.REQUIRED_PERMISSIONS, 4);
        audioPlayer = new AudioPlayer();
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.discuss_details);
        if (isGranted)
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        recyclerView = (RecyclerView) findViewById(R.id.dicuss_details_listview);
        textLayout = (RelativeLayout) findViewById(R.id.dicuss_details_all_text);
        voiceSwitchButton = (ImageView) findViewById(R.id.dicuss_details_voice_fous);
        editText = (EditText) findViewById(R.id.dicuss_details_text);
        sendButton = (ImageView) findViewById(R.id.dicuss_details_send);
        voiceLayout = (FrameLayout) findViewById(R.id.dicuss_details_all_voice);
        recordButton = (AudioRecorderButton) findViewById(R.id.dicuss_details_btn);
        voicePressedButton = (ImageView) findViewById(R.id.dicuss_details_voice_pressed);
        refreshView = (XRefreshView) findViewById(R.id.dicuss_xrefreshview);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(1000);
        refreshView.setAutoLoadMore(true);
        // A grid with one span lays the comments out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(DiscussDetailsActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);

        // Requires the launching intent to carry the post id under the "id" extra.
        forumId = getIntent().getExtras().getString("id");
        showLoading();
        // requestStep starts at 1, so the first load fetches the post details.
        onStartLoad();
        recordButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                voiceFile = new File(filePath);
                LogUtils.e("文件：" + voiceFile);
                if (!voiceFile.exists())
                    return;
                showLoading();
                // Math.round gives whole seconds, for example 3.6 becomes "4" and 3.4 becomes "3".
                voiceLength = "" + Math.round(seconds);
                // Marks the reply as voice so step 3 sends the length and the file instead of the
                // text.
                contentType = "1";
                requestStep = 3;
                onStartLoad();
            }
        });
    }

    @Override
    public void onStartLoad() {
        switch (requestStep) {
            case 1://获取当前帖子详情
                HttpRequester httpRequester = new HttpRequester(this);
                RequestParams params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("id", forumId);
                httpRequester.postRequest(requestStep, ApiUrls.forumByIdUrl, params, this);
                break;
            case 2://获取当前帖子评论
                httpRequester = new HttpRequester(this);
                params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("forumId", forumId);
                httpRequester.postRequest(requestStep, ApiUrls.forumCommentsUrl, params, this);
                break;
            case 3://提交回复
                httpRequester = new HttpRequester(this);
                params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                // For text the typed content is sent; for voice the "content" field carries the
                // length and the audio goes in "file".
                if ("0".equals(contentType))
                    params.addBodyParameter("content", content);
                else {
                    params.addBodyParameter("content", voiceLength);
                    params.addBodyParameter("file", voiceFile);
                }
                params.addBodyParameter("Type", contentType);
                params.addBodyParameter("regionCode", getCountyId());
                params.addBodyParameter("regionName", getCountyName());
                // These identify the reply target; both are empty when replying to the post
                // itself.
                params.addBodyParameter("parentId", parentId);
                params.addBodyParameter("forumId", forumId);
                params.addBodyParameter("toAppUserId", toUserId);
                httpRequester.postRequest(requestStep, ApiUrls.addCommentUrl, params, this);
                break;
        }
    }

    @Override
    public void onDataReceived(int type, String data) {
        switch (type) {
            // The comment request is chained only after the post details are parsed, because the
            // comment adapter needs detailsModel; a post that did not load leaves the screen as it
            // is.
            case 1:
                DiscussDetailParser parser = new DiscussDetailParser(this);
                parser.parse(data);
                if (parser.code != 200) {
                    refreshView.stopRefresh();
                    hideLoading();
                    showToast(parser.errorMessage);
                    break;
                }
                detailsModel = parser.details;
                // detailsModel must be set before step 2 runs, because the comments adapter takes
                // it.
                requestStep = 2;
                onStartLoad();
                break;
            case 2:
                refreshView.stopRefresh();
                hideLoading();
                DiscussListParser listParser = new DiscussListParser(this);
                listParser.parse(data);
                items = listParser.items;
                // The response code is not checked here; it goes to the adapter together with
                // whatever items the parser produced. A new adapter replaces the old one on every
                // load.
                adapter = new DiscussDetilsAdapter(this, items, detailsModel, DiscussDetailsActivity.this, listParser.code);
                adapter.setOnItemClickListener(this);
                adapter.setOnDetailsClickListener(this);
                recyclerView.setAdapter(adapter);
                break;
            case 3:
                BaseResponse response = new BaseResponse(this);
                response.parse(data);
                // On success the input and the reply target are cleared and the post and comments
                // are reloaded.
                if (response.code == 200) {
                    showToast(response.message);
                    editText.setText("");
                    parentId = "";
                    toUserId = "";
                    // Loading is hidden before the reload starts, so the refresh runs without the
                    // loading overlay.
                    hideLoading();
                    requestStep = 1;
                    onStartLoad();
                } else {
                    // On failure the text, parentId and toUserId stay, so pressing send again
                    // retries the same reply.
                    hideLoading();
                    showToast("发表评论失败");
                }
                break;
        }
    }

    @Override
    public void afterInit() {
        // The activity itself handles these clicks in onClick.
        leftButton.setOnClickListener(this);
        voiceSwitchButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        voicePressedButton.setOnClickListener(this);
        // Pull-to-refresh restarts the chain at step 1, so both the post and its comments reload.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh() {
                super.onRefresh();
                requestStep = 1;
                onStartLoad();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
            case R.id.dicuss_details_voice_fous://语音模式
                // The voice and text input rows are swapped by visibility; only one is shown at a
                // time.
                isVoiceMode = true;
                textLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.dicuss_details_voice_pressed://文本输入模式
                isVoiceMode = false;
                voiceLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.dicuss_details_send:
                if (hasContent) {
                    showLoading();
                    // The text is captured now; the hint resets, but parentId and toUserId stay
                    // until the request succeeds.
                    content = editText.getText().toString();
                    editText.setHint("添加评论");
                    contentType = "0";
                    requestStep = 3;
                    onStartLoad();
                } else showToast("评论不能为空");
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text counts as content, including text of only spaces.
        if (s.toString().length() > 0) {
            hasContent = true;
            sendButton.setImageResource(R.drawable.discuss_details_send_pressed);
        } else {
            hasContent = false;
            sendButton.setImageResource(R.drawable.discuss_details_send_focus);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // audioPlayer is created in initData, so the null check covers lifecycle calls that come
        // before it.
        if (audioPlayer != null)
            audioPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioPlayer != null)
            audioPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null)
            audioPlayer.release();
    }

    @Override
    public void onItemClick(View view, DiscussDetailsItem item) {
        switch (view.getId()) {
            // A tap on a top-level comment makes its author the reply target; replyToUserName must
            // be set before setReplyTarget reads it.
            case R.id.all_list:
                replyToUserName = item.getUserName();
                toUserId = item.getUserNameId();
                setReplyTarget(item);
                break;
            case R.id.id_recorder_length:
                showToast("点击了语音");
                // The voice URL is the base voice address plus the file name the item carries.
                String url = ApiUrls.voiceUrl + item.getVoiceName();
                LogUtils.e("语音路径：" + url);
                // Argument 1 selects the animation view of the top-level comment layout.
                playVoice(view, url, 1);
                break;
        }
    }

    @Override
    public void onChildClick(View view, DiscussDetailsItem.Chrildren chrildren, DiscussDetailsItem item) {
        switch (view.getId()) {
            // A tap on a nested reply row targets the author of the top-level comment, not the
            // nested reply.
            case R.id.all_list_two:
                replyToUserName = item.getUserName();
                toUserId = item.getUserNameId();
                setReplyTarget(item);
                break;
            case R.id.id_recorder_length_two:
                String url = ApiUrls.voiceUrl + chrildren.getChrildrenVocie();
                // Argument 2 selects the animation view of the nested reply layout.
                playVoice(view, url, 2);
                break;
            case R.id.item_discuss_details_tow_fromusername://评论人
                replyToUserName = chrildren.getChrildrenfromName();
                // toUserId names the chosen person, while setReplyTarget still takes parentId from
                // the top-level item, so the reply attaches to that top-level comment.
                toUserId = chrildren.getChrildrenfromNameId();
                setReplyTarget(item);
                break;
            case R.id.item_discuss_details_tousername_two://被评论人
                replyToUserName = chrildren.getChrildrenTofromName();
                toUserId = chrildren.getChrildrenTofromNameId();
                setReplyTarget(item);
                break;
        }
    }

    public void playVoice(View view, String path, int isFirst) {
        // Stops the animation of the previous clip by restoring its static drawable before a new
        // clip starts.
        if (playingView != null) {
            playingView.setBackgroundResource(R.drawable.adj);
        }
        // isFirst 1 means the click came from a top-level comment; any other value looks up the
        // nested layout's view id.
        if (isFirst == 1)
            playingView = view.findViewById(R.id.id_recorder_anim);
        else playingView = view.findViewById(R.id.id_recorder_anim_two);
        playingView.setBackgroundResource(R.drawable.play_anim);
        // The cast relies on play_anim being an animation drawable, which getBackground returns
        // once set.
        AnimationDrawable animationDrawable = (AnimationDrawable) playingView.getBackground();
        animationDrawable.start();
        // On completion the view held in playingView at that moment is reset.
        audioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingView.setBackgroundResource(R.drawable.adj);
            }
        });

    }

    /**
     * 设置回复对象
     */
    public void setReplyTarget(DiscussDetailsItem item) {
        // parentId always comes from the top-level item, so replies to nested replies still attach
        // to the top-level comment.
        editText.setHint("回复：" + replyToUserName);
        parentId = item.getDiscussId();
    }

    /**
     * 设置回复主贴
     */
    public void setReplyToUser(String name) {
        editText.setHint("回复人：" + name);
        // Clearing parentId and toUserId makes the next reply go to the post itself.
        parentId = "";
        toUserId = "";
    }

    @Override
    public void onDetailsClick(View v, DiscussDetailsModel details) {
        // A click on the post details makes the post itself the reply target.
        setReplyToUser(details.getUserName());
    }
}
