/*
 * Overlay shown while a voice message is recorded, inflated from im_record_dialog, with one method
 * per visual state: reset to the initial hint, recording, cancelling, too short and stopped. Each
 * state method sets the visibility of every child view it touches, and sometimes the background,
 * so they can be called in any order. updateRecordTime turns the elapsed time into a countdown
 * once it reaches 50, and updateVolumeRate passes volume through to the MicView.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

public class RecordDialog extends RelativeLayout {


    /**
     * The delete image appears only in the cancelling state; elsewhere it is hidden.
     */
    private ImageView toastImage;
    private MicView mVolume;
    /**
     * Holds the countdown number; toastRelease is shown only while cancelling.
     */
    private TextView toastTime;
    private TextView toastText;
    private TextView toastRelease;
    private TextView tooShortToastText;
    private ImageView holdToSpeakImage;

    public RecordDialog(Context context) {
        super(context);
        initRecordDialog(context);
    }

    public RecordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecordDialog(context);
    }

    public RecordDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecordDialog(context);
    }

    /**
     * Runs from every constructor to inflate the layout into this view and bind its children; the
     * public no-argument overload resets their visual state instead.
     */
    private void initRecordDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.im_record_dialog, this, true);
        toastImage = (ImageView) dialogView
                .findViewById(R.id.toast_image);
        toastTime = (TextView) dialogView.findViewById(R.id.toast_time);
        toastText = (TextView) dialogView.findViewById(R.id.toast_text);
        toastRelease = (TextView) dialogView
                .findViewById(R.id.record_release);
        holdToSpeakImage = (ImageView) dialogView
                .findViewById(R.id.hold_to_speak_image);

        tooShortToastText = (TextView) dialogView.findViewById(R.id.too_short_toast_text);
        mVolume = (MicView) dialogView.findViewById(R.id.voice);
    }

    /**
     * Resets to the start-of-recording look: the slide-up hint and the microphone are visible, the
     * countdown and release text are hidden, and the delete image is INVISIBLE, so it keeps its
     * layout space.
     */
    public void initRecordDialog() {
        toastTime.setVisibility(View.GONE);
        toastText.setText("手指上滑，取消发送");
        toastText.setVisibility(View.VISIBLE);
        toastRelease.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.VISIBLE);
        mVolume.setVisibility(View.VISIBLE);

        if (tooShortToastText != null) {
            tooShortToastText.setVisibility(View.GONE);
        }
        toastImage.setVisibility(View.INVISIBLE);
        toastImage.setImageResource(R.drawable.im_record_delete);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
    }

    /**
     * Hides every child so that only the background remains.
     */
    public void stopRecord() {
        toastImage.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        toastText.setVisibility(View.GONE);
        toastTime.setVisibility(View.GONE);
        toastRelease.setVisibility(View.GONE);
        tooShortToastText.setVisibility(View.GONE);
    }

    /**
     * Shows only the too-short message on the normal background.
     */
    public void tooShort() {
        toastImage.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
        toastText.setVisibility(View.GONE);
        toastTime.setVisibility(View.GONE);
        toastRelease.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        tooShortToastText.setVisibility(View.VISIBLE);
    }

    /**
     * The same threshold of 50 as updateRecordTime decides whether the countdown or the hint text
     * is shown, so redrawing the recording state after the countdown starts does not bring the
     * hint back.
     */
    public void recording(int recordTime) {
        toastImage.setVisibility(View.INVISIBLE);
        if (recordTime >= 50) {
            toastTime.setVisibility(View.VISIBLE);
            toastText.setVisibility(View.GONE);
        }else{
            toastTime.setVisibility(View.GONE);
            toastText.setVisibility(View.VISIBLE);
        }
        toastRelease.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.VISIBLE);
        mVolume.setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
    }

    /**
     * Shows the delete image and release text on the bg2 background, hiding the microphone, hint
     * and countdown.
     */
    public void canceling() {
        toastImage.setVisibility(View.VISIBLE);
        toastImage.setImageResource(R.drawable.im_record_delete);
        toastTime.setVisibility(View.GONE);
        toastText.setVisibility(View.GONE);
        toastRelease.setVisibility(View.VISIBLE);
        holdToSpeakImage.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.im_record_dialog_bg2);
    }

    /**
     * Clamping and image choice happen in MicView.updateVolumeRate.
     */
    public void updateVolumeRate(int volume) {
        mVolume.updateVolumeRate(volume);
    }

    /**
     * The countdown view is revealed only when recording is not cancelled and the release text is
     * hidden, so it does not cover the cancelling state. The text, background and hidden hint
     * below are still updated for any value of 50 or more.
     */
    public void updateRecordTime(int recordTime, boolean hasRecordCancel) {
        if (recordTime >= 50 && !hasRecordCancel
                && toastRelease.getVisibility() == GONE) {
            toastTime.setVisibility(View.VISIBLE);
        }
        if (recordTime >= 50) {
            // show remaining seconds out of 60
            recordTime = 60 - recordTime;
            recordTime = recordTime < 0 ? 0 : recordTime;
            toastTime.setText(String.format("%d", recordTime));
            toastText.setVisibility(GONE);
            setBackgroundResource(R.drawable.im_record_dialog_bg2);
        }
    }
}
