package com.dalrenix.votesystem.pro.inspection.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.view.video.MovieRecorderView;

/**
 * Records a video and returns its path as "filePath" with RESULT_OK.
 */
public class VideoActivity extends BaseActivity {

    private MovieRecorderView recorderView;//视频录制对象
    private boolean resumed = true;
    private boolean recordFinished = false;//保存状态

    @Override
    public void initView() {
        setContentView(R.layout.activity_video);
    }

    @Override
    public void initData() {
        recorderView = findViewById(R.id.movieRecorderView);
        recorderView.setOnRecordFinishListener(new MovieRecorderView.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String filePath, boolean saveOrPlay) {
                // The saveOrPlay flag from the recorder is stored here but is reset to false in
                // finishWithResult.
                recordFinished = saveOrPlay;
                finishWithResult(filePath);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Each resume deletes whatever file the recorder last produced, and the view goes back to
        // its record button as the back button leaves it, so no save is offered for that file.
        if (recorderView.getVideoFile() != null) {
            recorderView.getVideoFile().delete();//把之前录制的文件删除
            recorderView.findViewById(R.id.contr_back).performClick();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved the activity is treated as backgrounded, so finishWithResult will
        // not finish it.
        resumed = false;
        recordFinished = false;
        recorderView.resetRecorder();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 结束录制并返回录制文件路径
     *
     * @param filePath 录制文件路径
     */
    private void finishWithResult(String filePath) {
        // Only while resumed does a finished recording produce a result and close the screen.
        if (resumed) {
            recorderView.resetRecorder();
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        recordFinished = false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recordFinished) {
            }
        }
    };

}
