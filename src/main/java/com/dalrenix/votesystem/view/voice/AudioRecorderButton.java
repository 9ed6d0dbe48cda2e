/*
 * Starts a MediaRecorder on touch down and stops it on up or cancel, keeping the recorder, the
 * output file and the start time in fields between the two. The label switches to the recording
 * text only once recording has really started, and switches back on stop. If the start fails or
 * the stop throws, the file is deleted and the listener hears nothing. Otherwise the listener gets
 * the elapsed seconds and the absolute path of the AMR file.
 */
package com.dalrenix.votesystem.view.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * Press-and-hold voice button: records with MediaRecorder while pressed; on release the
 * listener gets the length in seconds and the path of the recorded file.
 */
public class AudioRecorderButton extends Button {

    public interface AudioFinishListener {
        void onFinish(float seconds, String filePath);
    }

    private static final String TAG = "AudioRecorderButton";
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    private AudioFinishListener audioFinishListener;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishListener listener) {
        this.audioFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        // A second down while recording is ignored, so only one recorder exists at a time.
        if (recorder != null) {
            return;
        }
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        File dir = getContext().getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "voice");
        }
        dir.mkdirs();
        // The timestamped name gives each recording its own file.
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, format, encoder and file set in this order before
            // prepare and start; otherwise it throws IllegalStateException, which the catch below
            // handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // No microphone or no permission.
            Log.e(TAG, "cannot record", e);
            recorder.release();
            recorder = null;
            recordFile.delete();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        setText(TEXT_RECORDING);
    }

    private void stopRecording() {
        // An up with no running recorder, for example after a failed start, does nothing.
        if (recorder == null) {
            return;
        }
        // Measured before stop; holding the button for 2,500 ms gives 2.5 seconds.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Released too soon: nothing was recorded.
            recorded = false;
            recordFile.delete();
        }
        // Released on both paths, so the microphone is freed even when nothing was recorded.
        recorder.release();
        recorder = null;
        setText(TEXT_NORMAL);
        if (recorded && audioFinishListener != null) {
            audioFinishListener.onFinish(seconds, recordFile.getAbsolutePath());
        }
    }
}
