/*
 * Runs the welcome screen: it cross-fades a looping set of six background images, offers login and
 * register buttons, and checks Google Play for an app update. A java.util.Timer thread posts a
 * message every two seconds to a Handler on the main thread, which calls switchBackground; the
 * shared backgroundCount selects the image pair. Login and register results come back through
 * onActivityResult, which routes to height setup or the app guide and then finishes this screen.
 * If both stored flags are set, onCreate also starts login straight away. onDestroy cancels the
 * timer and drops any queued switch messages.
 */
package com.zalvato.android.dynohome.dyno.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.UserHeightSettingActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.dyno.start.register.RegisterActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.OnTouchdownView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
    /**
     * Message code shared by the timer task and mHandler; its value only has to match on both
     * sides.
     */
    private static final int SWITCH_BACKGROUND = 85;
    /**
     * backgroundCount wraps modulo this value, so it stays in 0..5, which matches the six cases in
     * switchBackground.
     */
    private static final int NUM_BACKGROUND_COUNT = 6;
    private Timer backgroundTimer;
    private TimerTask backgroundTimerTask;
    /**
     * The timer thread writes this index and switchBackground reads it on the main thread.
     */
    private int backgroundCount;

    // delay before the background timer first fires
    private static final int DELAY_CONDITION = 2000;

    // period of the background timer
    private static final int TIMER_OUT_CONDITION = 2000;

    @BindView(R.id.welcome_image_in)
    ImageView ivImageIn;
    @BindView(R.id.welcome_image_out)
    ImageView ivImageOut;
    @BindView(R.id.login_button)
    Button btnLogin;
    @BindView(R.id.register_button)
    Button btnRegister;

    /**
     * The field is built while the activity is constructed on the main thread, so the handler uses
     * the main looper and switchBackground may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_BACKGROUND:
                    switchBackground();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is first drawn full screen,
        // with the status and navigation bars hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        setContentView(R.layout.mobile_start_act);
        ButterKnife.bind(this);

        // Both flags default to false, so a fresh install never auto-logs in; both must be true to
        // take the branch below.
        boolean isAutoLogin = (Boolean)SPUtils.get("KEY_IS_AUTO_LOGIN", false);
        boolean isRememberAccount = (Boolean)SPUtils.get("KEY_REMEMBER_ACCOUNT", false);

        if (isRememberAccount && isAutoLogin) {
            LogUtils.LOGD(TAG, "auto login user");
            // This launch uses startActivity rather than startActivityForResult, so
            // onActivityResult receives nothing from it and this screen stays underneath.
            Intent intentLogin = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intentLogin);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLogin = new Intent(StartActivity.this, LoginActivity.class);
                // Request code 0 selects the login branch in onActivityResult.
                startActivityForResult(intentLogin, 0);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRegister = new Intent(StartActivity.this, RegisterActivity.class);
                // Request code 1 selects the register branch, which can add the first_open extra.
                startActivityForResult(intentRegister, 1);
            }
        });

        OnTouchdownView.OnTouchdown(btnLogin, 0.5f);
        OnTouchdownView.OnTouchdown(btnRegister, 0.5f);

        // Started after ButterKnife.bind, because switchBackground uses the bound image views.
        startBackgroundTimer();

        // check version update
        AppUpdater appUpdater = new AppUpdater(this);
        // The update check looks at the Google Play listing and shows any prompt as a dialog over
        // this screen.
        appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdater.setButtonDoNotShowAgain(null);
        appUpdater.setButtonDismiss(null);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.start();
    }

    /**
     * Cross-fades from the previous image to the next one: ivImageOut fades from 1.0 to 0.1 alpha
     * while ivImageIn fades from 0.1 to 1.0. Both fades take 1000 ms, half of the 2000 ms timer
     * period, so each fade ends before the next switch. For example, backgroundCount 2 fades bg2
     * out and bg3 in.
     */
    private void switchBackground() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(1000);
        // The listeners on both animations are empty; nothing is chained when a fade ends.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        switch (backgroundCount) {
            // Case 0 uses bg6 as the outgoing image, so the wrap from 5 back to 0 carries on the
            // loop without a jump. The default case cannot be reached while the count stays in
            // 0..5.
            case 0:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg6);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg1);
                break;
            case 1:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg1);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg2);
                break;
            case 2:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg2);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg3);
                break;
            case 3:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg3);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg4);
                break;
            case 4:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg4);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg5);
                break;
            case 5:
                ivImageOut.setImageResource(R.drawable.start_act_background_welcome_bg5);
                ivImageIn.setImageResource(R.drawable.start_act_background_welcome_bg6);
                break;
            default:
                break;
        }
        ivImageOut.startAnimation(fadeOutAnimation);
        ivImageIn.startAnimation(fadeInAnimation);
    }

    private void startBackgroundTimer() {
        LogUtils.LOGD(TAG, "startConditionTimer");
        backgroundTimer = new Timer();
        // Reset to 0 so the first switch fades from bg6 to bg1.
        backgroundCount = 0;
        backgroundTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This only queues the message. switchBackground reads backgroundCount later on
                // the main thread, so the value it sees depends on timing against the increment
                // below.
                mHandler.sendEmptyMessage(SWITCH_BACKGROUND);
                backgroundCount++;
                backgroundCount = backgroundCount % NUM_BACKGROUND_COUNT;
            }
        };
        // The first run comes after 2000 ms and then every 2000 ms, on the Timer's own background
        // thread.
        backgroundTimer.schedule(backgroundTimerTask, DELAY_CONDITION, TIMER_OUT_CONDITION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; any other result, such as a cancel, leaves this screen
        // showing.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent;
                    // A null stored height means the profile is incomplete, so the user is sent to
                    // height setup before the guide.
                    if (UserProfile.getUserProfile().getHeight() == null) {
                        intent = new Intent(StartActivity.this, UserHeightSettingActivity.class);
                    } else {
                        intent = new Intent(StartActivity.this, AppGuideActivity.class);
                    }
                    startActivity(intent);
                    // finish() takes the welcome screen off the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent;
                    if (UserProfile.getUserProfile().getHeight() == null) {
                        intent = new Intent(StartActivity.this, UserHeightSettingActivity.class);
                    } else {
                        intent = new Intent(StartActivity.this, AppGuideActivity.class);
                        Bundle bd = new Bundle();
                        // Only a new registration that already has a height opens the guide with
                        // first_open set to true.
                        bd.putBoolean("first_open", true);
                        intent.putExtras(bd);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (backgroundTimer != null) {
            // Cancelling stops further runs, so no new switch messages arrive after destruction.
            backgroundTimer.cancel();
        }
        // Removes messages that were already queued, so switchBackground cannot run on a destroyed
        // activity's views.
        mHandler.removeMessages(SWITCH_BACKGROUND);
        super.onDestroy();
    }
}
