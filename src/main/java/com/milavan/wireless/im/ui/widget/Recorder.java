/*
 * Drives press-to-talk voice recording: RecordButton reports touch down, move and up to this
 * callback, which checks storage and permission, starts the audio module taken from the supplier
 * and shows RecordDialog. While recording, the module's progress callback posts refresh runnables
 * to a Handler. They redraw elapsed time and volume and capture the dialog and button bounds that
 * onTouchMove needs for slide-out cancel. Release either cancels or stops the module. A stop ends
 * in onSuccess, which hands the file to the onRecordFinish listener, or in onError, which shows a
 * toast or the too-short hint. Every finishing path removes all three refresh runnables and resets
 * recordTime.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.util.FileUtil;
import com.milavan.wireless.im.util.PermissionUtil;

public class Recorder implements RecordButton.Callback {

    // 同步音量大小数据和倒计时时间数据
    private int volume = 0;
    /**
     * Elapsed time last reported by onProgress, shown by recordRefresh and reset to 0 on every
     * finishing path.
     */
    private int recordTime = 0;

    /**
     * Created on the thread that builds the Recorder, so posted runnables run on that thread's
     * looper; the callback paths below reach the dialog through it.
     */
    private Handler handler = new Handler();

    // 状态标志位
    private boolean permissionReady;
    /**
     * True while the finger is outside the button bounds; at release it decides between cancel and
     * stop.
     */
    private boolean recordCancelable;
    /**
     * True while the too-short hint is on screen; presses and releases are ignored until the hide
     * runnable clears it.
     */
    private boolean tooShortShowing;
    private Context context;
    private Supplier<IAudioRecordModule> recorder;
    private RecordDialog recordDialog;
    private RecordButton recordButton;
    private AudioManager audioManager;
    /**
     * Filled by recordRefresh; onTouchMove does nothing until both are set, which is not before
     * the first progress tick.
     */
    private Rect recordDialogRect, recordButtonRect;

    // 录音回调
    private IAudioRecordModule.Callback mRecordCallback = new IAudioRecordModule.Callback() {
        @Override
        public void onSuccess(final Object... result) {
            // A result needs at least the audio path and the duration. Anything shorter goes to
            // the too-short branch of onError, because code 0 with an empty message matches
            // neither earlier case.
            if (result == null || result.length < 2) {
                onError(0, "");
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recordDialog.setVisibility(View.GONE);
                    handler.removeCallbacks(recordRefresh);
                    handler.removeCallbacks(recordImageRefresh);
                    handler.removeCallbacks(recordImageFakeRefresh);
                    String format = null;
                    // A third element, when present, is passed on as the audio format; otherwise the
                    // format is null.
                    if (result.length == 3) {
                        format = (String) result[2];
                    }
                    createAudioMessage((String) result[0], (Integer) result[1], format);
                    recordTime = 0;
                }
            });
        }

        @Override
        public void onProgress(int time) {
            recordTime = time;
            // recordTime is written here and read by the posted runnables on the handler's thread.
            handler.post(recordRefresh);
            handler.post(recordImageRefresh);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

            // This message is checked before the code, so it wins whatever errorCode is, and it is
            // reported as a missing microphone permission.
            if (errorMsg != null && errorMsg.equals("recordExceptionCaught")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setVisibility(View.GONE);
                        recordDialog.stopRecord();
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        showToast("无麦克风权限");
                        recordTime = 0;
                    }
                });
                return;
            } else if (errorCode == -2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setVisibility(View.GONE);
                        recordDialog.stopRecord();
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        recordTime = 0;
                        showToast("录音失败,请稍后再试!");
                    }
                });
            } else { // 录音时间过短
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tooShortShowing = true;
                        recordDialog.tooShort();
                        // If the dialog is visible it is hidden after 1000 ms. If it is hidden it
                        // is shown after 300 ms and hidden again at 1300 ms, so the hint stays up
                        // a full second either way.
                        int delayTime = 1000;
                        if (recordDialog.getVisibility() != View.VISIBLE) {
                            delayTime += 300;
                            recordDialog.postDelayed(new Runnable() {
                                public void run() {
                                    recordDialog.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                        }
                        recordDialog.postDelayed(new Runnable() {
                            public void run() {
                                recordDialog.setVisibility(View.GONE);
                                // Clearing the flag only here keeps onTouchDown and onTouchUp
                                // inert until the hint disappears.
                                tooShortShowing = false;
                            }
                        }, delayTime);
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        recordTime = 0;
                    }
                });
            }
        }
    };

    // dialog 文字刷新
    private Runnable recordRefresh = new Runnable() {

        @Override
        public void run() {
            int left = recordDialog.getLeft();
            // A left of 0 is taken as not yet laid out, so the earlier bounds are kept.
            if (left > 0) {
                if (recordDialogRect == null) {
                    recordDialogRect = new Rect();
                }
                recordDialogRect.left = left;
                recordDialogRect.top = recordDialog.getTop();
                recordDialogRect.right = recordDialog.getRight();
                recordDialogRect.bottom = recordDialog.getBottom();
            }

            Rect rect = new Rect();
            // The global visible rect is in screen coordinates; a zero width means the button is
            // not visible and the old bounds stay.
            recordButton.getGlobalVisibleRect(rect);
            if (rect.right - rect.left > 0) {
                if (recordButtonRect == null) {
                    recordButtonRect = new Rect();
                }
                recordButtonRect.left = rect.left;
                recordButtonRect.top = rect.top;
                recordButtonRect.right = rect.right;
                recordButtonRect.bottom = rect.bottom;
            }

            recordDialog.updateRecordTime(recordTime, recordCancelable);
        }
    };
    private Runnable recordImageRefresh = new Runnable() {
        //录音波形刷新
        @Override
        public void run() {
            // Drops the pending fake tick so that only one repaint chain is scheduled after each
            // real sample.
            handler.removeCallbacks(recordImageFakeRefresh);
            volume = 0;
            if (recorder != null) {
                // The supplier is asked again on every sample rather than its result being cached.
                volume = recorder.get().getVolume();
            }
            recordDialog.updateVolumeRate(volume);
            // Between progress callbacks the last sample is redrawn every 150 ms.
            handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
        }
    };
    private static final int recordImageFakeRefreshInterval = 150;
    private Runnable recordImageFakeRefresh = new Runnable() {
        @Override
        public void run() {
            recordDialog.updateVolumeRate(volume);
            // The chain stops once volume is 0, for example when recordImageRefresh reads silence
            // or has no recorder.
            if (volume > 0) {
                handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
            }
        }
    };
    private OnRecordFinishListener onRecordFinish;

    public Recorder(Context context, Supplier<IAudioRecordModule> recorder, RecordDialog recordDialog, RecordButton startButton) {
        this.context = context;
        this.recordDialog = recordDialog;
        this.recorder = recorder;
        this.recordButton = startButton;

        // Registering here means touch events reach this object as soon as it is constructed.
        startButton.setCallback(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnRecordFinish(OnRecordFinishListener onRecordFinish) {
        this.onRecordFinish = onRecordFinish;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTouchDown() {
        // Reset on every press, so a release is ignored unless this press actually started
        // recording.
        permissionReady = false;
        if (tooShortShowing) {
            return;
        }

        long freeSize = FileUtil.getSDFreeSize();
        // Values from 1 to 15 count as too little space and 0 as unreadable storage; both end the
        // press with a toast, while negative values fall through.
        if (freeSize > 0 && freeSize < 16) {
            showToast("手机存储空间不足");
            return;
        } else if (freeSize == 0) {
            showToast("需要申请权限，请进入设置-应用-选择本应用-权限进行设置");
            return;
        }

        try {
            // Recording is started in normal audio mode; a SecurityException from the mode change
            // is only logged.
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (SecurityException e) {
            Log.w("AUDIO_RECORD", "onTouchDown", e);
        }

        PermissionUtil.requestSDCardAndRecordPermission(context, new Action<Object>() {
            @Override
            public void done(Object permissionObject) {
                // Recording starts only inside the permission callback, and permissionReady
                // becomes true only here.
                if (FileUtil.isSDStorageWritable()) {
                    permissionReady = true;
                    recordDialog.setVisibility(View.VISIBLE);
                    recordDialog.initRecordDialog();
                    recorder.get().start(mRecordCallback);
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        recordButton.setText("松开 结束");
                    }
                } else {
                    showToast("请插入sd卡");
                }
            }
        });
        IMServiceEngine.getInstance().getStatisticsModule().ctrlClick("Page_CustomerInteraction_IMConversation", "Page_CustomerInteraction_IMConversation-voiceButton");
    }

    @Override
    public void onTouchUp(boolean hasLongPressed) {
        if (!permissionReady) {
            return;
        }

        // Called before the tooShortShowing check, so it runs even while the too-short hint is
        // showing.
        recordDialog.initRecordDialog();

        if (tooShortShowing) {
            return;
        }

        if (recordButton.getVisibility() == View.VISIBLE) {
            recordButton.setText("请长按讲话");
        }
        try {
            if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (SecurityException e) {
            Log.w("AUDIO_RECORD", "onTouchUp", e);
        }
        if (!FileUtil.isSDStorageWritable() || recordDialog == null) {
            return;
        }
        // The finger was outside the button at release: the module is cancelled instead of stopped
        // and the dialog and refreshes are torn down here.
        if (recordCancelable) {
            if (recorder != null) {
                recorder.get().cancel();
            }
            if (recordDialog != null) {
                recordDialog.setVisibility(View.GONE);
            }
            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);
            recordCancelable = false;
        } else {
            if (recorder != null) {
                recorder.get().stop();
            }
            // 判读是不是时间太短
            if (!hasLongPressed && mRecordCallback != null) {
                mRecordCallback.onError(0, "record time short");
            }
        }
    }

    @Override
    public void onTouchMove(float x, float y) {
        // 「滑出去了」处理
        if (recordDialogRect == null || recordButtonRect == null) {
            return;
        }
        // x and y are added to the button's screen left and top, so they are treated as offsets
        // within the button. Example: bounds (100,1800)-(600,1900) with x=50 and y=-40 give
        // (150,1760), which is outside, so release would cancel.
        int touchX = (int) (recordButtonRect.left + x);
        int touchY = (int) (recordButtonRect.top + y);
        if (recordButtonRect.contains(touchX, touchY)) { // 滑进去了
            recordCancelable = false;
            // Sliding back in clears the cancel state and restores the recording view with the
            // current time.
            recordDialog.recording(recordTime);
        } else { // 才滑出去
            recordCancelable = true;
            recordDialog.canceling();
        }
    }

    // 「录音成功」处理
    private void createAudioMessage(String audioPath, int duration, String format) {
        // With no listener set, the finished recording is dropped.
        if (onRecordFinish != null) {
            onRecordFinish.onFinish(audioPath, duration, format);
        }
    }

    public interface OnRecordFinishListener {
        void onFinish(String audioPath, int duration, String format);
    }
}
