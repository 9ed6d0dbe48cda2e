/*
 * Plays the video whose URI arrives as the intent's data, under a control overlay that hides
 * itself after 4 seconds without interaction. One Handler runs three message loops: 1 refreshes
 * the seek bar and elapsed time every second, 2 hides the overlay, and 3 refreshes the
 * network-speed text every 2 seconds. initData wires the views and player listeners and starts
 * loop 3. The prepared callback starts playback and loop 1, and afterInit attaches the click
 * handlers. Touches, taps and seek-bar drags cancel or reschedule message 2, and onDestroy empties
 * the queue so every loop ends with the activity.
 */
package com.dalrenix.votesystem.pro.inspection.activity.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.utils.MediaUtils;
import com.dalrenix.votesystem.view.video.VideoView;

public class PlayVideoActivity extends BaseActivity {

    private VideoView videoView;
    private Uri videoUri;

    private LinearLayout backLayout;//返回控件
    private LinearLayout bottomLayout;//底部播放进度控件
    private RelativeLayout playLayout;//播放暂停
    private ImageView playButton;//播放暂停按钮
    private TextView currentTimeText;//当前播放时间
    private SeekBar progressBar;//播放进度
    private TextView totalTimeText;//播放总时间
    private ImageView playerButton;//播放按钮
    private RelativeLayout mediaController;//控制器

    private TextView bufferSpeedText;//缓冲速度
    private LinearLayout bufferLayout;//缓冲提示

    private TextView loadingSpeedText;//加载速度显示组件
    private LinearLayout loadingLayout;//视频加载时现实控件

    private GestureDetector gestureDetector;
    private MediaUtils timeFormatter;
    private long touchDownTime = 0;
    private long touchUpTime = 0;
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Never changed in this class. While true, the player's info callbacks drive the buffering
     * hint; when false, the once-a-second tick guesses stalls from how far the position moved.
     */
    private boolean bufferingEnabled = true;//视频缓冲开关
    /**
     * Position in ms at the previous tick, compared with the current one to spot a stall.
     */
    private int lastPosition;//记录上一次的播放进度
    /**
     * Kept in step only by showControls and hideControls; the single-tap toggle reads it.
     */
    private boolean controlsShown = false;//控制层是否显示在屏幕

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int position = videoView.getCurrentPosition();//获取当前播放的位置
                    progressBar.setProgress(position);//放置进度到进度条组件
                    // Ticks are about 1000 ms apart, so moving less than 500 ms while playing
                    // counts as a stall. For example, lastPosition 4000 and position 4200 differ
                    // by 200 and show the hint, while 5100 differs by 1100 and hides it. A paused
                    // player always hides the hint.
                    if (!bufferingEnabled) {
                        if (videoView.isPlaying()) {
                            if (position - lastPosition < 500) {//缓冲提示
                                bufferLayout.setVisibility(View.VISIBLE);
                            } else {
                                bufferLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bufferLayout.setVisibility(View.GONE);
                        }
                    }
                    lastPosition = position;//重新设置
                    currentTimeText.setText(timeFormatter.formatDuration(position));//显示播放时间
                    // Removing any pending 1 before reposting keeps a single tick chain even if
                    // message 1 is sent again.
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    hideControls();//隐藏控制层
                    break;
                case 3:
                    // Both labels get the same speed text, whichever layout is showing; this chain
                    // starts in initData and ends only when onDestroy clears the queue.
                    String speed = timeFormatter.getNetSpeed(PlayVideoActivity.this);
                    loadingSpeedText.setText("加载中..." + speed);
                    bufferSpeedText.setText("缓存中..." + speed);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 2000);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_play_video);
    }

    @Override
    public void initData() {
        timeFormatter = new MediaUtils();
        // Touch events reach this detector only through onTouchEvent below.
        gestureDetector = new GestureDetector(this, new GestureListener());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        videoView = findViewById(R.id.paly_video_view);
        backLayout = findViewById(R.id.controller_back);
        bottomLayout = findViewById(R.id.controller_buttom);
        playLayout = findViewById(R.id.controller_play_linear);
        playButton = findViewById(R.id.controller_play);
        currentTimeText = findViewById(R.id.current_time);
        progressBar = findViewById(R.id.controller_progress);
        totalTimeText = findViewById(R.id.titoal_time);
        playerButton = findViewById(R.id.controller_player);
        mediaController = findViewById(R.id.media_controller);

        bufferSpeedText = findViewById(R.id.tv_buffer_netspeed);
        bufferLayout = findViewById(R.id.ll_buffer);
        loadingSpeedText = findViewById(R.id.tv_laoding_netspeed);
        loadingLayout = findViewById(R.id.ll_loading);

        // Listeners are registered before the URI is set, so they are in place when the player
        // starts opening it.
        videoView.setOnPreparedListener(new PreparedListener());
        videoView.setOnErrorListener(new ErrorListener());
        videoView.setOnCompletionListener(new CompletionListener());
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Buffering start and end codes are handled only on API 17 and above; below that, no info
        // listener is set.
        if (bufferingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new InfoListener());
        }

        // With no data URI nothing is loaded, so the prepared callback never runs, the loading
        // view stays up and the progress tick never starts.
        videoUri = getIntent().getData();
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        }
        // Starts the speed loop at once, so the loading text shows a speed before the video is
        // ready.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void afterInit() {
        backLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        playerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.controller_back:
                finish();
                break;
            case R.id.controller_player:
            case R.id.controller_play_linear:
                togglePlay();
                break;
        }
        // Every handled click, back included, restarts the 4 s auto-hide countdown.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 4000);
    }

    /**
     * 要监听触屏事件，必须覆写Activity的onTouchEvent()方法并获取分发过来的MotionEvent对象
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first so taps and long presses are recognized; the switch
        // then keeps the overlay up while a finger is down.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeMessages(2);
                break;
            case MotionEvent.ACTION_UP:
                // A confirmed single tap may post another hide as well; whichever message arrives
                // first hides the overlay.
                handler.sendEmptyMessageDelayed(2, 4000);
                break;
        }
        return super.onTouchEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            togglePlay();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hiding also cancels a pending hide; showing schedules one 4 s later.
            if (controlsShown) {
                hideControls();
                handler.removeMessages(2);
            } else {
                showControls();
                handler.sendEmptyMessageDelayed(2, 4000);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. setProgress from the tick reports fromUser false, so
            // refreshing the bar never causes a seek. Progress is in ms because onPrepared sets
            // the max to the duration.
            if (fromUser) {
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The overlay stays up for the whole drag and starts its 4 s countdown on release.
            handler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.sendEmptyMessageDelayed(2, 4000);
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion is shown like a pause: the large play button appears and the small button
            // gets the drawable togglePlay uses when pausing.
            playerButton.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.controller_stop);
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            showToast("播放出错了");
            loadingLayout.setVisibility(View.GONE);
            playerButton.setVisibility(View.VISIBLE);
            return false;
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as the player is prepared. The duration in ms becomes the
            // seek bar maximum, so a 90000 ms video gives max 90000 and positions map straight
            // onto progress.
            videoView.start();
            playerButton.setVisibility(View.GONE);
            int duration = videoView.getDuration();
            progressBar.setMax(duration);
            totalTimeText.setText(timeFormatter.formatDuration(duration));
            hideControls();
            loadingLayout.setVisibility(View.GONE);
            handler.sendEmptyMessage(1);
        }
    }

    class InfoListener implements MediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始
                    bufferLayout.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                    bufferLayout.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    }

    /**
     * 显示控件条
     */
    private void showControls() {
        mediaController.setVisibility(View.VISIBLE);
        controlsShown = true;
    }

    /**
     * 隐藏控件条
     */
    private void hideControls() {
        mediaController.setVisibility(View.GONE);
        controlsShown = false;
    }

    /**
     * 实现视频的播放与暂停
     */
    private void togglePlay() {
        // Reads the player's own state, so no separate playing flag has to be kept in step.
        if (videoView.isPlaying()) {
            videoView.pause();
            playerButton.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.controller_stop);
        } else {
            videoView.start();
            playerButton.setVisibility(View.GONE);
            playButton.setBackgroundResource(R.drawable.controller_start);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops all three message loops, which would otherwise keep reposting themselves.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
