/*
 * A press-and-hold video recorder widget that inflates a layout with a camera preview surface, a
 * circular progress control and save and back buttons. Pressing the progress control calls
 * record(), which creates an .mp4 file, opens the camera if needed, starts a MediaRecorder and
 * runs a one-second Timer that advances the progress. Releasing it calls stopRecord(), which
 * either posts message 1 to the handler to stop and show save and back, or deletes a short take.
 * Save hands the file path to the listener, and back deletes the file and shows the progress
 * control again. The camera, recorder and timer fields are shared by the surface callback,
 * record() and resetRecorder().
 */
package com.dalrenix.votesystem.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrenix.votesystem.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Filename : MovieRecorderView
 * Description：    自定义带转圈进度条及录制拍摄按钮的视频录制--包含回放及保存按钮
 *                  属性：videoWidth videoHeight previewOnCreate maxDuration
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener, View.OnClickListener {

    /**
     * Called by the save button with the take's absolute path and true as the second argument.
     */
    public static interface OnRecordFinishListener {
        /**
         * @param filePath 录像文件的路径
         */
        void onRecordFinished(String filePath,boolean saveOrPlay);
    }

    private Context context;
    private int videoWidth = 320;
    private int videoHeight = 240;
    // 是否在SurfaceCreate时preview
    private boolean previewOnCreate = true;
    // 默认最长录制15秒
    private int maxDuration = 15;
    private MediaRecorder recorder;
    // 录像文件
    private File videoFile = null;
    // 计数器
    private Timer timer;
    // 视频录制完成回调接口
    private OnRecordFinishListener recordFinishListener;
    // 记录每次录制过程耗费的时间
    private int timeCount;

    //系统相机硬件对象
    private Camera camera;
    //相机预览窗口SurfaceView
    private SurfaceView surfaceView;
    //相机预览窗口SurfaceHolder
    private SurfaceHolder surfaceHolder;
    private MyProgress progressBar;
    private ImageView saveButton;
    private ImageView backButton;


    /**
     * Both shorter constructors chain into the three-argument one, so every instance reads the
     * styled attributes.
     */
    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 获取自定义属性和默认值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MovieRecorderView,defStyleAttr,0);
        // The defaults 640x480
        // here replace the 320x240 field values whenever the view is built with this constructor.
        videoWidth = typedArray.getInteger(R.styleable.MovieRecorderView_videoWidth,640);
        videoHeight = typedArray.getInteger(R.styleable.MovieRecorderView_videoHeight,480);
        previewOnCreate = typedArray.getBoolean(R.styleable.MovieRecorderView_previewOnCreate,true);
        // Unlike width and height, the fallback here is the field's own value of 15.
        maxDuration = typedArray.getInteger(R.styleable.MovieRecorderView_maxDuration,maxDuration);
        initComponents();
        typedArray.recycle();
    }

    /**
     * 初始化组件
     */
    private void initComponents() {
        // attachToRoot is true, so the children become part of this view and the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this,true);
        surfaceView=(SurfaceView) findViewById(R.id.surfaceview);
        progressBar = (MyProgress) findViewById(R.id.progressBar);
        saveButton = (ImageView) findViewById(R.id.contr_save);
        backButton = (ImageView) findViewById(R.id.contr_back);


        surfaceHolder = surfaceView.getHolder();
        // holder加入回调接口
        surfaceHolder.addCallback(new SurfaceCallback());
        // setType必须设置，要不出错.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Returning true consumes ACTION_DOWN, which is what lets this listener receive the
        // matching ACTION_UP.
        progressBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 设置为录制状态
                        record(recordFinishListener);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 停止录制
                        stopRecord();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 停止录制并保存视频
     */
    public void stopRecord() {
        // The first tick fires at once and counts as 1, so a count above 3 needs a hold of about
        // three seconds; a release at 2.5 s leaves timeCount at 3 and the take is deleted.
        if (getTimeCount() > 3) {
            // Goes through the same handler path as reaching maxDuration, so the stop and the
            // button changes run on the handler's thread.
            handler.sendEmptyMessage(1);
        } else {
            if (getVideoFile() != null)
                getVideoFile().delete();// 删除录制不足时的视频
            resetRecorder();
            toast("视频录制时间太短");
        }
    }

    // 提示信息目前不显示
    private void toast(String msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contr_save://保存
                if (recordFinishListener != null) {
                    recordFinishListener.onRecordFinished(videoFile.toString(),true);
                }
                toast("保存");
                break;
            case R.id.contr_back://返回
                toast("返回");
                // Hiding save and back and showing the progress control again lets the next press
                // start a new take.
                if (this.getVideoFile() != null)
                    this.getVideoFile().delete();// 删除录制的视频
                backButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 打开系统相机，并将预览控件放置到SurfaceView
     * @throws java.io.IOException
     */
    private void openCamera() throws IOException {
        // Any camera still held is released first, so only one Camera instance is kept in the
        // field.
        if (camera != null)
            releaseCamera();
        try {
            //打开相机
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
        if (camera != null) {
            setPortraitOrientation();
            camera.setDisplayOrientation(90);//旋转相机图像90度
            // 预览必须在surfaceView上
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();// 开始预览
            camera.cancelAutoFocus();
            // MediaRecorder can only use the camera after the app unlocks it, so this must come
            // before startMediaRecorder() calls setCamera.
            camera.unlock();// 解锁硬件摄像头
        }
    }

    /**
     * 设置当前方向为竖放
     */
    private void setPortraitOrientation() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.set("orientation", "portrait");
            camera.setParameters(params);
        }
    }

    /**
     * 关闭系统相机
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Locking takes the camera back from MediaRecorder before release, which is needed
            // after the unlock in openCamera().
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * 创建视频文件，文件名以recording开头，存放在ysb/video下面
     */
    private void createVideoFile() throws IOException {
        // The folder is created on demand. If mkdirs fails, createTempFile throws, and record()
        // drops the take rather than record into no file or the previous take's.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+File.separator+"ysb/video/");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        try {
            // 创建临时文件
            videoFile = File.createTempFile("recording", ".mp4", mediaStorageDir);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing makes record() skip opening the camera and starting the recorder for this
            // take.
            throw e;
        }
    }

    /**
     * 初始化录制相关的工作，指定音频源、视频源、录制格式、编码、保存路径等
     */
    @SuppressLint("NewApi")
    private void startMediaRecorder() throws IOException {
        recorder = new MediaRecorder();
        recorder.reset();
        if (camera != null)
            recorder.setCamera(camera);
        recorder.setOnErrorListener(this);
        //这两项需要放在setOutputFormat之前  RuntimeException
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//设置音频采集方式
        // 摄像头采集数据
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // MediaRecorder needs its sources set before the output format and its encoders set after
        // it, or the calls throw.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频录制的编码格式
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置视频录制的编码格式
        // 设置视频编码比特率
        recorder.setVideoEncodingBitRate(1024 * 1024);
        // 设置录制的视频帧尺寸，尺寸必须在硬件支持的范围内
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        recorder.setVideoSize(videoWidth, videoHeight);
        // 录制视频旋转90度
        recorder.setOrientationHint(90);
        // 预览surface
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        // 保存路径
        recorder.setOutputFile(videoFile.getAbsolutePath());
        // 准备、开始录制
        recorder.prepare();
        try {
            // A start failure goes on to record() as an IOException, so no timer runs for an
            // empty file.
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param finishListener 录制完成回调接口
     */
    public void record(OnRecordFinishListener finishListener) {
        // The touch listener passes the current field, so a press keeps whatever listener was set
        // before.
        this.recordFinishListener = finishListener;
        try {
            // Resetting first makes a take that fails to start count as too short, and the first
            // tick, at delay 0, count as second 1.
            timeCount = 0;
            createVideoFile();
            // The camera is released after each take, so it is opened again for the next one.
            if (!previewOnCreate || camera == null) {
                openCamera();
            }
            startMediaRecorder();
            timer = new Timer();
            // The task runs on the Timer's own thread, and setProgress uses postInvalidate, which
            // may be called off the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeCount++;
                    progressBar.setProgress(timeCount);// 设置进度条
                    // With maxDuration 15, the fifteenth tick fires about 14 s after the press and
                    // ends the take without waiting for the finger to lift.
                    if (timeCount == maxDuration) {
                        // 录制结束
                        handler.sendEmptyMessage(1);
                    }
                }
            }, 0, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 is the only code it handles. It ends the take, then shows save and back in place
     * of the progress control.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    resetRecorder();
                    saveButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters: the recorder is stopped before it is released, and it lets go of the
     * camera before releaseCamera() locks and frees it.
     */
    public void resetRecorder() {
        // 先停止
        stopCapture();
        // 再关闭
        releaseRecorder();
        releaseCamera();
    }

    public void stopCapture() {
        progressBar.setProgress(0);// 进度条归0
        if (timer != null) {
            // The timer is cancelled but not nulled, and record() always replaces it with a new
            // one.
            timer.cancel();

        }
        if (recorder != null) {
            // 设置后不会崩
            recorder.setOnErrorListener(null);
            // 释放预览surface
            recorder.setPreviewDisplay(null);
            //stop()不能放在release()后面,否则报错
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid data was recorded.
                // That exception is caught here, so the teardown continues.
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nulling outside the check makes a later stopCapture() or releaseRecorder() skip the
        // recorder.
        recorder = null;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getVideoFile() {
        return videoFile;
    }

    /**
     * 设置视频录制完成后的回调接口
     * @param recordFinishListener
     */
    public void setOnRecordFinishListener(OnRecordFinishListener recordFinishListener) {
        this.recordFinishListener = recordFinishListener;
    }

    /**
     * Surface监听器
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * Surface创建时被激发
         * @param holder
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Opening the camera here starts the preview as soon as the surface exists. Otherwise
            // record() opens it on each press.
            if (previewOnCreate) {
                // 打开系统相机并预览相机内容
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * 当Surface的状态（大小和格式）发生变化的时候会调用该函数，
         * 在surfaceCreated调用后该函数至少会被调用一次
         * @param holder
         * @param format
         * @param width
         * @param height
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * 当Surface被摧毁前会调用该函数
         * 该函数被调用后就不能继续使用Surface了，一般在该函数中来清理使用的资源
         * @param holder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 释放相机并结束预览
            if (previewOnCreate) {
                // Only when previewOnCreate is true, matching the condition under which
                // surfaceCreated() opened the camera.
                releaseCamera();
            }
        }
    }

    /**
     * @param mp
     * @param what      错误类型
     * @param extra     特定错误操作系统代码
     */
    @Override
    public void onError(MediaRecorder mp, int what, int extra) {
        // The recorder stays in the field after reset, so a later stopCapture() may find its
        // stop() call throwing and catches it.
        if (mp != null) {
            try {
                mp.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
