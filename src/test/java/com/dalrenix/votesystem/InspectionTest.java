/*
 * Robolectric tests cover the inspection report flow. InspectionProblemActivity loads a building's
 * equipment, and a popup picks one to load its checklist. Each yes or no answer opens
 * ProblemDActivity, where the answer is documented with photo, voice, video and text. The title
 * bar's submit sends it all to BackendServer. Activities are built directly from the intents they
 * would have been started with, and their results are handed back by returnResult. The LastCamera
 * and BusyRecorder shadows are installed only on the documenting test, to expose the opened camera
 * and to make recording fail on demand. This class does not restart the server, so stored reports
 * from earlier tests remain.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dalrenix.votesystem.pro.inspection.activity.InspectionProblemActivity;
import com.dalrenix.votesystem.pro.inspection.activity.video.PlayVideoActivity;
import com.dalrenix.votesystem.pro.inspection.activity.video.VideoActivity;
import com.dalrenix.votesystem.pro.inspection.dialog.ProblemDActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.video.MovieRecorderView;
import com.dalrenix.votesystem.view.video.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.Store;

/** Inspection report: equipment and checklist, documenting an answer, submitting the report. */
public class InspectionTest extends AppTestBase {

    /** Job 1: the building's equipment in the popup at its row; choosing one loads its checklist. */
    @Test
    public void equipmentPopupLoadsTheChosenChecklist() throws Exception {
        // openInspection returns only after the equipment list has arrived, so the building name
        // and the popup's rows are ready.
        InspectionProblemActivity activity = openInspection();
        assertEquals("和平小区1栋", text(root(activity), R.id.inp_name));
        click(activity, R.id.inp_door);
        // The popup opened by the equipment row is found as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // getLocationOnScreen fills door[1] with the row's top. The popup window's y must equal
        // it, which means the popup opens at the row itself.
        int[] door = new int[2];
        activity.findViewById(R.id.inp_door).getLocationOnScreen(door);
        assertEquals(door[1], ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).y);
        RecyclerView equipment = popup.getContentView().findViewById(R.id.pop_inp_boor_recy);
        assertEquals("1号电梯", text(equipment.getChildAt(0), R.id.boor_name));
        // Clicking the second equipment's name selects it and requests its checklist.
        equipment.getChildAt(1).findViewById(R.id.boor_name).performClick();
        RecyclerView checklist = activity.findViewById(R.id.inp_recy);
        // The checklist arrives after a reply, so the test waits for its two rows. By then the
        // popup must have closed.
        waitUntil(() -> checklist.getChildCount() == 2);
        assertTrue(!popup.isShowing());
        assertEquals("设施设备:消防栓", text(root(activity), R.id.inp_door_mark));
        assertEquals("水压正常", text(checklist.getChildAt(0), R.id.problem_content));
        assertEquals("水带完好", text(checklist.getChildAt(1), R.id.problem_content));
    }

    /** Job 2: an answer opens the form; photo, voice, video and text saved go back to the item. */
    @Test
    @Config(shadows = {LastCamera.class, BusyRecorder.class})
    public void answerIsDocumentedWithPhotoVoiceAndVideo() throws Exception {
        // openChecklist(0) loads the first equipment's checklist.
        InspectionProblemActivity activity = openChecklist(0);
        // answer returns the form's intent without starting the form. takePhoto builds the form
        // from that intent.
        Intent formIntent = answer(activity, 0, R.id.problem_yes);
        ProblemDActivity form = takePhoto(formIntent, false);
        // The photo's delete button is present only once the photo has been added to the form.
        assertTrue(form.findViewById(R.id.delete_photo_btn) != null);

        // voice: hold the button three seconds, then play the recording back
        View voiceButton = form.findViewById(R.id.problemb_voice_btn);
        // ACTION_DOWN starts recording. Moving the main looper's clock on three seconds lets the
        // timer count, so after ACTION_UP the length label reads 3".
        touch(voiceButton, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(voiceButton, MotionEvent.ACTION_UP);
        assertEquals("3\"", text(root(form), R.id.problem_voice_time));
        // Every media source is reported as 1000 ms long and ready with no delay, so playback can
        // begin and end in looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        form.findViewById(R.id.voice_recorder_length).performClick();
        View anim = form.findViewById(R.id.id_recorder_anim);
        // While playing, the anim view's background is play_anim. After two seconds, longer than
        // the one-second clip, it has become v_anim3.
        assertEquals(R.drawable.play_anim, shadowOf(anim.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.v_anim3, shadowOf(anim.getBackground()).getCreatedFromResId());

        // video: takes with no folder for their file or a camera busy elsewhere are dropped; a take
        // held past three seconds, then left for another app, is dropped on return; the next is
        // saved, then played
        form.findViewById(R.id.problemb_video).performClick();
        // With no video yet, the video tile starts VideoActivity. Its intent is captured, and the
        // recorder screen is built from it.
        Intent recordIntent = shadowOf(form).getNextStartedActivity();
        ActivityController<VideoActivity> recorderScreen = Robolectric.buildActivity(VideoActivity.class, recordIntent).setup();
        VideoActivity recorder = recorderScreen.get();
        MovieRecorderView recorderView = recorder.findViewById(R.id.movieRecorderView);
        // The progress bar acts as the record button, and the touch events drive recording.
        View button = recorder.findViewById(R.id.progressBar);
        // The surface view's fake holder keeps the preview callbacks the recorder registered, so
        // they can be fired by hand.
        ShadowSurfaceView.FakeSurfaceHolder preview = shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : preview.getCallbacks()) {
            callback.surfaceCreated(preview); // the preview surface appears, as on a device
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "ysb");
        assertTrue(folder.createNewFile()); // a plain file where the video folder goes
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // With the blocking file removed, the video folder can be created for the takes that
        // follow.
        assertTrue(folder.delete());
        // While busy is true, BusyRecorder's start throws, as a recorder does on a device when
        // another app holds the camera.
        BusyRecorder.busy = true;
        touch(button, MotionEvent.ACTION_DOWN);
        // The take is held for 3.5 seconds of wall time, past the three seconds the later takes
        // wait for through getTimeCount.
        Thread.sleep(3500);
        touch(button, MotionEvent.ACTION_UP);
        BusyRecorder.busy = false;
        // No take has been kept so far, so the save button stays hidden.
        assertEquals(View.GONE, recorder.findViewById(R.id.contr_save).getVisibility());
        touch(button, MotionEvent.ACTION_DOWN);
        // A working take has the last opened camera previewing.
        assertTrue(shadowOf(LastCamera.last).isPreviewing());
        waitUntil(() -> recorderView.getTimeCount() > 3);
        touch(button, MotionEvent.ACTION_UP);
        // Pausing, stopping, saving state and restarting the activity is what happens when another
        // app comes to the front and the user then returns. The take recorded before leaving must
        // not be offered for saving.
        recorderScreen.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertEquals(View.GONE, recorder.findViewById(R.id.contr_save).getVisibility());
        touch(button, MotionEvent.ACTION_DOWN);
        waitUntil(() -> recorderView.getTimeCount() > 3);
        touch(button, MotionEvent.ACTION_UP);
        click(recorder, R.id.contr_save);
        // The saved take's path comes back in the result's "filePath" extra, and the same path
        // must reach the player.
        String video = shadowOf(recorder).getResultIntent().getStringExtra("filePath");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}); // what the device's recorder wrote
        }
        // The recorder's result goes back to the form, which then shows the video's delete button.
        returnResult(form, recordIntent, recorder);
        assertEquals(View.VISIBLE, form.findViewById(R.id.problemb_video_delete).getVisibility());
        // With a video present, the same tile opens PlayVideoActivity instead of the recorder.
        form.findViewById(R.id.problemb_video).performClick();
        PlayVideoActivity player = next(form, PlayVideoActivity.class);
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.paly_video_view));
        assertEquals(video, screen.getVideoURIString());
        // onPrepared is fired by hand. A START state then shows that the player starts as soon as
        // the video is prepared.
        screen.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());

        // Saving closes the form and hands the documented answer back to the checklist, where the
        // yes answer stays checked.
        save(activity, formIntent, form, "灯光正常");
        assertTrue(answered(activity, 0, R.id.problem_yes));
        // the item's picture opens the saved set again
        ((RecyclerView) activity.findViewById(R.id.inp_recy)).getChildAt(0).findViewById(R.id.problem_img).performClick();
        // Opening the item's picture again shows the saved text, the voice length, the photo and
        // the video.
        ProblemDActivity again = next(activity, ProblemDActivity.class);
        assertEquals("灯光正常", text(root(again), R.id.problemb_content_decri));
        assertEquals("3\"", text(root(again), R.id.problem_voice_time));
        assertTrue(again.findViewById(R.id.delete_photo_btn) != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.problemb_video_delete).getVisibility());
    }

    /** Job 3: submit sends the answers and files; the server keeps the report and the screen closes. */
    @Test
    public void submitStoresTheReportWithItsFiles() throws Exception {
        // Uses the second equipment's checklist, which has two items.
        InspectionProblemActivity activity = openChecklist(1);
        Intent formIntent = answer(activity, 0, R.id.problem_no);
        // the system recreates the form while the camera app is open
        ProblemDActivity form = takePhoto(formIntent, true);
        save(activity, formIntent, form, "水压不足");
        formIntent = answer(activity, 1, R.id.problem_yes);
        save(activity, formIntent, form(formIntent), "完好");

        // The title bar's right item submits the report.
        click(activity, R.id.titlebar_right_onclic);
        waitUntil(activity::isFinishing);
        // Other tests also store reports on the same server, so this test's report is the last one
        // in the list.
        List<Store.Note> reports = server.inspections();
        Store.Note report = reports.get(reports.size() - 1);
        assertEquals("u1", report.userId);
        // Each answered item is sent as its problem id with a _yes or _no suffix, followed by its
        // text, in row order.
        assertEquals("[{\"elevatorProblemID\":\"pr4_no\",\"maintenanceContent\":\"水压不足\"},"
                + "{\"elevatorProblemID\":\"pr5_yes\",\"maintenanceContent\":\"完好\"}]", report.text);
        // Only the first item has a photo, so there is exactly one file. It is listed as "sent
        // name -> stored path".
        assertEquals(1, report.files.size());
        String[] file = report.files.get(0).split(" -> ");
        // The sent name is the problem id plus an underscore plus the local file name. Removing
        // the "pr4_no_" prefix gives the name of the file in the cache's temp folder.
        assertTrue(file[0], file[0].startsWith("pr4_no_") && file[0].endsWith(".jpg"));
        File sent = new File(new File(activity.getCacheDir(), "temp"), file[0].substring("pr4_no_".length()));
        // The bytes fetched back under pictureUrl plus the stored path must equal the local photo.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), new URL(ApiUrls.pictureUrl + file[1]).openStream().readAllBytes());
    }

    /** No equipment or an unanswered item is told and nothing is sent; an ended session (301) goes to login. */
    @Test
    public void submitNeedsEveryAnswerAndASession() throws Exception {
        // The report count before the test, used to prove that nothing was stored.
        int reports = server.inspections().size();
        InspectionProblemActivity activity = openInspection();
        // Submitting before any equipment is chosen only gives a toast.
        click(activity, R.id.titlebar_right_onclic);
        assertEquals("请选择设施设备", toast());
        activity = openChecklist(1);
        Intent formIntent = answer(activity, 0, R.id.problem_yes);
        save(activity, formIntent, form(formIntent), "正常");
        // With one of two items answered, submitting gives a toast and sends nothing.
        click(activity, R.id.titlebar_right_onclic);
        assertEquals("请选择", toast());
        formIntent = answer(activity, 1, R.id.problem_yes);
        save(activity, formIntent, form(formIntent), "正常");
        // The session token is replaced with "ended". The submit then finishes the screen and
        // opens LoginsActivity instead of storing a report.
        loggedIn("ended");
        click(activity, R.id.titlebar_right_onclic);
        waitUntil(activity::isFinishing);
        next(activity, LoginsActivity.class);
        assertEquals(reports, server.inspections().size());
    }

    /** Cancel and Back leave an item as it was: a first answer is undone, a changed one restored. */
    @Test
    public void cancelAndBackLeaveTheItemAsItWas() throws Exception {
        // Uses the second equipment's checklist, whose first item is answered and then cancelled.
        InspectionProblemActivity activity = openChecklist(1);
        Intent formIntent = answer(activity, 0, R.id.problem_yes);
        ProblemDActivity form = form(formIntent);
        // Cancelling the form of a first answer must leave the item with no answer.
        click(form, R.id.problemb_cancel);
        returnResult(activity, formIntent, form);
        assertTrue(!answered(activity, 0, R.id.problem_yes));

        formIntent = answer(activity, 0, R.id.problem_yes);
        save(activity, formIntent, form(formIntent), "正常");
        // Changing a saved yes to no and leaving with Back must restore the yes.
        formIntent = answer(activity, 0, R.id.problem_no);
        form = form(formIntent);
        form.onBackPressed();
        returnResult(activity, formIntent, form);
        assertTrue(answered(activity, 0, R.id.problem_yes));
    }

    // ---- steps ----

    /** The inspection screen as its caller starts it (building bd1), after its equipment list came. */
    private static InspectionProblemActivity openInspection() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        // Passes the building id and name as extras, as a caller starts the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionProblemActivity.class)
                .putExtra("id", "bd1").putExtra("buildName", "和平小区1栋");
        InspectionProblemActivity activity = Robolectric.buildActivity(InspectionProblemActivity.class, intent).setup().get();
        // The loading dialog closing marks the arrival of the equipment list.
        waitUntil(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    /** The inspection screen with the checklist of the building's n-th equipment. */
    private static InspectionProblemActivity openChecklist(int equipment) throws Exception {
        InspectionProblemActivity activity = openInspection();
        click(activity, R.id.inp_door);
        // The equipment popup is found as the application's latest popup window.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_inp_boor_recy);
        list.getChildAt(equipment).findViewById(R.id.boor_name).performClick();
        // The checklist arrives asynchronously, so the test waits for its first row.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.inp_recy)).getChildCount() > 0);
        return activity;
    }

    /** Checks yes or no on a row; gives the form it opens. */
    private static Intent answer(InspectionProblemActivity activity, int row, int button) {
        ((RecyclerView) activity.findViewById(R.id.inp_recy)).getChildAt(row).findViewById(button).performClick();
        // Running the looper lets the click start the form. getNextStartedActivity then takes that
        // intent out of the queue, so each answer's intent is read only once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemDActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * True when the given radio button in the row is checked.
     */
    private static boolean answered(InspectionProblemActivity activity, int row, int button) {
        return ((RadioButton) ((RecyclerView) activity.findViewById(R.id.inp_recy)).getChildAt(row)
                .findViewById(button)).isChecked();
    }

    /**
     * Builds a fresh form from the answer's intent, for tests that document with text only.
     */
    private static ProblemDActivity form(Intent intent) {
        return Robolectric.buildActivity(ProblemDActivity.class, intent).setup().get();
    }

    /** Saves the form with the text and hands its result back to the checklist. */
    private static void save(InspectionProblemActivity activity, Intent formIntent, ProblemDActivity form, String text) {
        ((EditText) form.findViewById(R.id.problemb_content_decri)).setText(text);
        // Saving sets the form's result and closes it, and the result is then relayed to the
        // checklist.
        click(form, R.id.problemb_save);
        returnResult(activity, formIntent, form);
    }

    /** Hands the finished activity's result to the one that started it. */
    private static void returnResult(Activity to, Intent started, Activity finished) {
        // Relays the result code and intent that the finished activity set through its shadow.
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Opens the form and taps its add tile; the camera writes its picture to the given output, as a
     * device's would, with the form recreated meanwhile if asked. Gives the form that gets it.
     */
    private static ProblemDActivity takePhoto(Intent formIntent, boolean recreated) throws Exception {
        // The controller is kept so the form can be recreated before the camera's result comes
        // back.
        ActivityController<ProblemDActivity> form = Robolectric.buildActivity(ProblemDActivity.class, formIntent).setup();
        form.get().findViewById(R.id.add_img).performClick();
        Intent camera = shadowOf(form.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must write its picture to the uri in EXTRA_OUTPUT. Its result carries no
        // picture of its own.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = form.get().getContentResolver().openOutputStream(output)) {
            // A 40 by 30 pixel JPEG at quality 90 is written, so the form gets a real picture
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (recreated) {
            // The form is recreated between starting the camera and receiving its result. The
            // photo must still arrive, as the submit test's single uploaded file shows.
            form.recreate();
        }
        // The result has no data intent, because the picture is only at the output uri.
        shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
        return form.get();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event lands at 10,10 inside the view. Idling the looper afterwards runs whatever the
        // touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The device's camera, keeping the last one opened. */
    @Implements(Camera.class)
    public static class LastCamera extends ShadowCamera {
        /**
         * Static, so it is shared across tests and overwritten by each open().
         */
        static Camera last;

        @Implementation
        protected static Camera open() {
            // Opens the camera as the base shadow does and remembers the result for preview
            // checks.
            return last = ShadowCamera.open();
        }
    }

    /** The device's recorder; while another app holds the camera, start fails as a device's does. */
    @Implements(MediaRecorder.class)
    public static class BusyRecorder extends ShadowMediaRecorder {
        /**
         * Static and shared. The test sets it to false again before its next take.
         */
        static boolean busy;

        @Implementation
        protected void start() {
            if (busy) {
                // Throwing from start makes the take fail the way it does on a device.
                throw new RuntimeException("start failed.");
            }
            super.start();
        }
    }
}
