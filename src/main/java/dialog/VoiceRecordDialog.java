/*
 * Records a voice clip from the microphone into a fixed file in the external cache directory and
 * reports the path when a recording ends cleanly. The constructor picks the output path and hooks
 * cancellation to stopRecording, while onCreate binds the two tappable views once the dialog is
 * first shown. The center icon toggles: the first tap starts recording, and the next stops it,
 * reports the file and closes. The cancel button and any other cancellation stop recording without
 * reporting. The recording flag and the recorder field together track the state that start and
 * stop move between.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvovio.text.smsiphoneios14.widget.view.RippleBackground;

import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import java.io.File;

public class VoiceRecordDialog extends Dialog implements View.OnClickListener {

    Handler handler = new Handler();
    private RippleBackground rippleView;
    private ImageView centerIcon;
    private RecordListener listener;
    private MediaRecorder recorder;
    private String filePath;
    private boolean recording;

    public VoiceRecordDialog(Context context,
                             RecordListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_recorder);

        this.listener = listener;
        // Back or a touch outside also stops a running recording and lets the microphone go.
        setOnCancelListener(dialog -> stopRecording());

        // The output directory is created if absent, and every recording reuses the same file
        // name.
        String cachePath = context.getExternalCacheDir().getAbsolutePath();
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = cachePath + "/iMessage.mp3";
    }

    private void setupRecorder() {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source and output format set before the encoder and output
            // file, and all of them before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindViews() {
        rippleView = findViewById(ViewIdRes.content);
        centerIcon = findViewById(ViewIdRes.centerImage);

        centerIcon.setOnClickListener(this);
        findViewById(ViewIdRes.tv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * recording is cleared before stop, so a failing stop still leaves the dialog in the
     * not-recording state and the recorder released. Returns whether stop succeeded.
     */
    private boolean stopRecording() {
        boolean stopped = false;
        try {
            recording = false;
            if (recorder != null) {
                try {
                    recorder.stop();
                    stopped = true;
                } catch (RuntimeException ex) {
                    // Stop throws when too little was recorded, e.g. a stop right after start.
                    ex.printStackTrace();
                }
                recorder.reset();
                recorder.release();
                recorder = null;

                centerIcon.setImageResource(DrawableResources.ic_voice);
                rippleView.stopRippleAnimation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stopped;
    }

    private void startRecording() {
        // A recorder is built only when none exists; stopRecording nulls it, so each start after a
        // stop gets a fresh one.
        if (recorder == null) {
            setupRecorder();
        }

        try {
            recorder.prepare();
            recorder.start();
            // The flag is set only after start returns, so a failed prepare or start leaves the
            // dialog in the not-recording state and the next tap tries again.
            recording = true;

            centerIcon.setImageResource(DrawableResources.ic_stop);
            rippleView.startRippleAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void finishRecording() {
        // The path is reported only if stop succeeded; otherwise the file is missing or incomplete.
        if (stopRecording()) {
            listener.onRecordingSaved(filePath);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIdRes.tv_dialog_cancel) {
            if (recording) {
                stopRecording();
            }
            // cancel also fires the cancel listener, which calls stopRecording again; with the
            // recorder already null it only clears the flag.
            cancel();
        } else {
            if (!recording) {
                startRecording();
            } else {
                finishRecording();
                // By now the recording is stopped and reported; the cancel listener's second
                // stopRecording finds no recorder and does nothing more.
                cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width but only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews();
    }

    public interface RecordListener {
        void onRecordingSaved(String path);
    }
}
