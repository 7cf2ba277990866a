/*
 * Plays one bundled instructional video full screen. The video is chosen from the deviceType and
 * videoType intent extras and, for device type 1, from a stored sensor-model flag. Touching the
 * video while it plays shows the close and speaker icons. A three-second MyCountDownTimer then
 * posts MSG_TIME_OVER_VIEW to mHandler, which hides them again. The speaker icon mutes or unmutes
 * the music stream, and mutedHere records a mute made here so onDestroy can undo it. Closing the
 * screen or reaching the end of the video sets RESULT_OK and finishes.
 */
package com.zalvato.android.dynohome.dyno.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.dyno.utils.CosVideoView;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.utils.SPUtils;

public class VideoActivity extends BaseActivity {
    /**
     * Defaults used when the extras are absent: device type 1 and video type 0.
     */
    private int mDeviceType = 1;
    private int mVideoType = 0;
    private CosVideoView videoView;
    private AudioManager audioManager;
    private MyCountDownTimer countDownTimer;
    private ImageView closeImg;
    private ImageView icSpeakerImg;

    /**
     * True means sound is treated as on. It is set from the music-stream volume at creation and
     * flipped by each speaker tap, and it decides both the icon and which way the next tap
     * toggles.
     */
    private boolean AudioManagerFlag;

    /** True while the music stream is muted by the speaker button on this screen. */
    private boolean mutedHere;

    private static final int MSG_TIME_OVER_VIEW = 1;

    /**
     * Request code passed with the MODIFY_AUDIO_SETTINGS permission request.
     */
    private static final int MODIFY_MODIFY_AUDIO_SETTINGS = 1;

    private static String[] PERMISSIONS_MODIFY_AUDIO_SETTINGS = {Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /**
     * Runs on the main thread, where the two overlay icons are hidden once the countdown ends.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OVER_VIEW:
                    closeImg.setVisibility(View.GONE);
                    icSpeakerImg.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window feature request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // Runtime permission requests exist only from API 23 onward, so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions(this);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        mDeviceType = getIntent().getIntExtra("deviceType", 1);
        mVideoType = getIntent().getIntExtra("videoType", 0);

        // Counts down 3000 ms and ticks once a second; onFinish triggers hiding of the icons.
        countDownTimer = new MyCountDownTimer(3000, 1000);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, a music volume of 0 gives false, so the speaker-off icon is shown and the
        // first tap unmutes.
        AudioManagerFlag = current > 0;

        initView();
    }

    @Override
    protected void onDestroy() {
        // The stream is unmuted only when this screen muted it, so leaving does not change a mute
        // state it did not set.
        if (mutedHere) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mutedHere = false;
        }
        super.onDestroy();
    }

    private void initView() {
        videoView = (CosVideoView) this.findViewById(R.id.video_view);
        closeImg = (ImageView) findViewById(R.id.close_img);
        icSpeakerImg = (ImageView) findViewById(R.id.ic_speaker_img);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                        // The view's background covers the video until the first frame renders,
                        // and is then cleared so the video shows through.
                        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // video started
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Icons appear only during playback, and every such touch calls start on the
                // countdown again.
                if(videoView.isPlaying()){
                    closeImg.setVisibility(View.VISIBLE);
                    icSpeakerImg.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                }
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        icSpeakerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioManagerFlag == true) {
                    // Muting also sets mutedHere so that onDestroy can restore the stream.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    mutedHere = true;
                    icSpeakerImg.setImageResource(R.drawable.ic_speaker_off);
                    AudioManagerFlag = false;
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    mutedHere = false;
                    icSpeakerImg.setImageResource(R.drawable.ic_speaker_on);
                    AudioManagerFlag = true;
                }
            }
        });
        // The initial icon matches the volume read in onCreate.
        if (AudioManagerFlag == true) {
            icSpeakerImg.setImageResource(R.drawable.ic_speaker_on);
        } else {
            icSpeakerImg.setImageResource(R.drawable.ic_speaker_off);
        }
        // Playback starts only after all listeners are attached, so the first rendered frame and
        // the first touch are both handled.
        playVideo();
    }

    /**
     * Shows a two-choice dialog. Keep showing stores false under KEY_VIDEO_NEVER_SHOW_AGAIN and
     * dismisses it. Never show again stores true and also finishes the activity. Any exception
     * while building or showing the dialog is printed and ignored.
     */
    private void showDialog(String title, String content) {
        try {
            CommomDialog tempDialog = new CommomDialog(this, R.style.dialog, content,
                    new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String edit_text) {
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            dialog.dismiss();
                            SPUtils.put("KEY_VIDEO_NEVER_SHOW_AGAIN", false);
                        }

                        @Override
                        public void onSingleClick(Dialog dialog) {
                            dialog.dismiss();
                            SPUtils.put("KEY_VIDEO_NEVER_SHOW_AGAIN", true);
                            finish();
                        }
                    }).setTitle(title)
                    .setSingleHideButton(getString(R.string.capture_video_keep_showing))
                    .setSingleButton(getString(R.string.capture_video_never_show_again))
                    .showButtnStyleTwoHide(true);
            WindowManager windowManager = VideoActivity.this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = tempDialog.getWindow().getAttributes();
            // Widens the dialog window to the full width of the default display.
            lp.width = display.getWidth(); //set width
            tempDialog.getWindow().setAttributes(lp);
            tempDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests MODIFY_AUDIO_SETTINGS only when it is not yet granted. The result comes back under
     * request code 1, and any exception is printed and swallowed.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            int p_camera = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (p_camera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_MODIFY_AUDIO_SETTINGS,
                        MODIFY_MODIFY_AUDIO_SETTINGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyPlayerOnCompletionListener implements
            MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    //定义一个倒计时的内部类
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            // onFinish fires once, about 3000 ms after start, and the handler then hides the
            // icons.
            Message msg = new Message();
            msg.what = MSG_TIME_OVER_VIEW;
            mHandler.sendMessage(msg);
        }

        // 计时每次回调时触发
        @Override
        public void onTick(long millisUntilFinished) {
            // Logs the remaining whole seconds to standard output; for example, 2000 ms remaining
            // prints 2.
            System.out.println("倒计时(" + millisUntilFinished / 1000 + ")...");
        }
    }

    private void playVideo() {
        // uri stays null for any deviceType other than 1..3, or for device type 2 with a videoType
        // other than 0 or 1.
        String uri = null;
        switch (mDeviceType) {
            case 1:
                // The stored flag defaults to true, so the ideal-sensor video plays unless the
                // flag was saved as false.
                if ((Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true)) {
                    uri = "android.resource://" + getPackageName() + "/" + R.raw.sensor_ideal_initial;
                } else {
                    uri = "android.resource://" + getPackageName() + "/" + R.raw.sensor_standard_initial;
                }
                break;
            case 2:
                // Device type 2 has two insole videos, selected by videoType 0 or 1.
                switch (mVideoType) {
                    case 0:
                        uri = "android.resource://" + getPackageName() + "/" + R.raw.insole1;
                        break;
                    case 1:
                        uri = "android.resource://" + getPackageName() + "/" + R.raw.insole2;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                uri = "android.resource://" + getPackageName() + "/" + R.raw.belt_initial;
                break;
            default:
                break;
        }

        // The android.resource URI has the form package/resource-id, pointing into the app's raw
        // resources.
        videoView.setVideoURI(Uri.parse(uri));
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);

        // Fixes the surface buffer size to the dimensions held in MainApplication, instead of the
        // video's own size.
        videoView.getHolder().setFixedSize(MainApplication.width, MainApplication.height);
        // Completion finishes the activity with RESULT_OK, so the video plays through only once.
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.start();
    }
}
