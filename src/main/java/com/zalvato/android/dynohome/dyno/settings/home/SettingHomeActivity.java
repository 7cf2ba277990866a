/*
 * Drives the account settings screen: a header with the user's round avatar, name, e-mail
 * confirmation state and profile-completion percentage, above a list of eight setting rows. Rows
 * open other screens by index through two parallel arrays, and the last row asks for confirmation
 * before logging out. The avatar flow runs through activity request codes: the camera (1) or
 * gallery (2) result goes to a system crop (3), and the crop output at savePath is downscaled,
 * Base64-encoded and uploaded. The profile screen (0) returns risk factors that are saved to the
 * server. The fields sdcardTempFile and savePath are set in the avatar dialog and read later in
 * onActivityResult, so they carry state across those activity round trips.
 */
package com.zalvato.android.dynohome.dyno.settings.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.settings.about.AboutActivity;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.settings.goals.GoalsActivity;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingActivity;
import com.zalvato.android.dynohome.dyno.settings.tutorials.TutorialsListActivity;
import com.zalvato.android.dynohome.dyno.settings.units.UnitsActivity;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetEmailConfirmationOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ResendEmailConfirmOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.SaveRiskOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResendEmailConfirmParamEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudSaveRiskParamEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetEmailConfrimationEntitiy;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.MyDialog;
import com.zalvato.android.dynohome.utils.BitmapUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;
import com.zalvato.android.dynohome.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingHomeActivity extends BaseActivity {
    @BindView(R.id.settingList)
    RecyclerView rv_settingList;
    @BindView(R.id.icon_left_button)
    Button bt_left;
    @BindView(R.id.icon_middle)
    ImageView iv_arrow_down;
    @BindView(R.id.text_middle)
    TextView tv_middleTitle;
    @BindView(R.id.icon_left)
    ImageView iv_leftIcon;
    @BindView(R.id.icon_right)
    ImageView ivIconRight;
    @BindView(R.id.profile_picture)
    ImageView iv_profilePicture;
    @BindView(R.id.profile_fullname)
    TextView tv_profileFullname;
    @BindView(R.id.profile_email)
    TextView tv_profileEmail;
    @BindView(R.id.ivEmailConfirmed)
    ImageView iv_email_confirmed;
    @BindView(R.id.profile_complete)
    TextView tv_profileComplete;

    /**
     * These are permission request codes, matched only in onRequestPermissionsResult, so they do
     * not clash with the activity request codes 0 to 3 used with startActivityForResult even
     * though the values overlap.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Requested together by verifyStoragePermissions, although only the write permission is
     * checked there.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * The adapter reads mSettingTitleList and mTargetActivityList directly, so no data has to be
     * passed to it.
     */
    private SettingListAdapter mListAdapter = new SettingListAdapter();
    /**
     * Row titles in display order. Index i here pairs with index i in mTargetActivityList, so both
     * arrays must keep the same length and order. Logout must stay last, because the adapter and
     * the click handler both treat length - 1 as the logout row.
     */
    private static final int[] mSettingTitleList = {R.string.settings_profile, R.string.settings_goals, R.string.settings_my_devices, R.string.mobile_calibration_title, R.string.settings_units,
            R.string.settings_tutorials, R.string.mobile_about, R.string.mobile_logout};

    /**
     * Screens opened by row index. Position 0 is started for a result that onActivityResult case 0
     * handles. The final entry sits at the logout index, which shows a confirmation dialog instead
     * of starting this class.
     */
    private static final Class[] mTargetActivityList = {ProfileSettingActivity.class, GoalsActivity.class, DeviceActivity.class, CalibrationActivity.class, UnitsActivity.class, TutorialsListActivity.class,
            AboutActivity.class, LoginActivity.class};

    private OperationManager mOperationManager;
    /**
     * Last bitmap produced by compressPicFile from the cropped picture; it is kept after the
     * upload starts.
     */
    private Bitmap bm_avatar;
    /**
     * File the camera writes into. It is set only in the avatar dialog when external storage is
     * mounted, so it stays null if the dialog never got that far.
     */
    private File sdcardTempFile;


    /**
     * Whether the e-mail is known to be confirmed. The e-mail click listener opens the resend
     * dialog only while this is false, and the server check in onCreate may change it later.
     */
    private boolean email_confirm = false;
    /**
     * Path the crop step writes to and compressPicFile reads from; it stays empty until the avatar
     * dialog sets it.
     */
    private String savePath = "";

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but when it is missing both storage permissions are
     * requested with REQUEST_EXTERNAL_STORAGE. The answer reaches onRequestPermissionsResult,
     * whose switch takes no action for that code.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the camera intent that writes the photo into sdcardTempFile, so that file must be set
     * first; the avatar dialog sets it before either path that leads here. The result returns to
     * onActivityResult with request code 1.
     */
    private void requestTakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = BitmapUtils.getImageContentUri(this, sdcardTempFile);
        } else {
            uri = Uri.fromFile(sdcardTempFile);
        }

        // 设置拍照模式下，需要存储的媒体文件的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_setting_home_act);
        // Runtime permissions exist only from API 23, so older versions skip the prompt.
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions(this);
        }
        // Binding needs the content view set above. The view fields are null until this runs, and
        // every line that follows uses them.
        ButterKnife.bind(this);

        mOperationManager = new OperationManager();
        tv_middleTitle.setVisibility(View.VISIBLE);
        tv_middleTitle.setText(R.string.assistance_account);
        iv_arrow_down.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
        iv_leftIcon.setImageResource(R.drawable.common_icon_back);
        iv_leftIcon.setVisibility(View.VISIBLE);

        // The left header button closes this screen.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The stored image is a Base64 string, the same form uploadUserAvatar saves after a
        // successful upload. When it is null or empty, the layout's default picture stays.
        String sProfileImage = UserProfile.getUserProfile().getImage();
        if (sProfileImage != null && sProfileImage.length() != 0) {
            byte[] bProfileImage = Base64.decode(sProfileImage, Base64.DEFAULT);
            // The decoded bytes become a bitmap that is cut to a circle before display.
            Bitmap profileImage = BitmapUtils.toRoundBitmap(BitmapFactory.decodeByteArray(bProfileImage, 0, bProfileImage.length));
            iv_profilePicture.setImageBitmap(profileImage);
        }
        iv_profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog items map to which = 0 (take picture), 1 (choose from photos) and 2
                // (cancel), and the switch below acts on that index.
                new MyDialog(SettingHomeActivity.this)
                        .setItems(new String[]{getString(R.string.upload_avatar_take_picture), getString(R.string.upload_avatar_choose_from_photos), getString(R.string.upload_avatar_dialog_cancel)})
                        .setItemGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                        .setItemColor(Color.parseColor("#477dd7"))
                        .setItemSize(16)
                        .setDividerHeigh(SizeUtils.dip2px(SettingHomeActivity.this, 1))
                        .setAdapter(null)
                        .setDividerColor(Color.parseColor("#C9CACA"))
                        .setHasDivider(true)
                        .setOnChoiceListener(new MyDialog.OnChoiceListener() {
                            @Override
                            public void onClick(String item, int which) {
                                // The storage preparation runs for every choice, cancel included,
                                // before the switch. It resets the camera file and sets savePath,
                                // and onActivityResult relies on both later.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    String saveDir = Environment.getExternalStorageDirectory() + "/temple";
                                    File dir = new File(saveDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    // 儲存照片的路徑
                                    sdcardTempFile = new File(saveDir, "dynolife_pic_" + UserProfile.getUserProfile().getEmail() + ".jpg");
                                    // Deleting and recreating leaves an empty file at a name built
                                    // from the user's e-mail, so each new capture replaces the
                                    // previous one instead of adding files.
                                    sdcardTempFile.delete();
                                    if (!sdcardTempFile.exists()) {
                                        try {
                                            sdcardTempFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(SettingHomeActivity.this, getString(R.string.upload_avatar_error), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    // The crop output goes to a second file with a _pic suffix, so
                                    // the camera photo and its cropped copy never share a path.
                                    savePath = new File(saveDir, "dynolife_pic_" + UserProfile.getUserProfile().getEmail() + "_pic.jpg").getAbsolutePath();
                                } else {
                                    // When storage is not mounted, neither path is set, so the
                                    // user is told and the switch below does not run.
                                    Toast.makeText(SettingHomeActivity.this, getString(R.string.upload_avatar_error), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // which = 2, the cancel item, falls to default and does nothing
                                // further.
                                switch (which) {
                                    case 0: {
                                        // Below API 23 the camera permission is granted at
                                        // install, so the camera opens at once.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                // The explanation dialog cannot be dismissed with
                                                // back. Its OK button asks for the camera
                                                // permission, and a grant leads to
                                                // requestTakePicture from
                                                // onRequestPermissionsResult.
                                                new AlertDialog.Builder(SettingHomeActivity.this).setTitle(R.string.get_camera_permission).setMessage(R.string.get_camera_permission_des).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ActivityCompat.requestPermissions(SettingHomeActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                                    }
                                                }).setCancelable(false).create().show();
                                            } else {
                                                requestTakePicture();
                                            }
                                        } else {
                                            requestTakePicture();
                                        }
                                    }
                                    break;

                                    case 1: {
                                        // 相片來源相簿
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        intent.setType("image/*");    //選擇圖片

                                        // The result returns in onActivityResult case 2, which
                                        // checks the Uri prefix before cropping.
                                        startActivityForResult(intent, 2);
                                    }
                                    break;

                                    default:
                                        break;
                                }
                            }
                        })
                        .create(300)
                        .show();
            }
        });

        String sProfileName = UserProfile.getUserProfile().getFirst_name() + " " + UserProfile.getUserProfile().getLast_name();
        tv_profileFullname.setText(sProfileName);
        // Final, because the callbacks below read it after onCreate has returned.
        final String sProfileEmail = UserProfile.getUserProfile().getEmail();
        // A locally confirmed e-mail is shown with the badge at once. Otherwise the server is
        // asked, and only its answer can set the badge or replace the text with the confirm
        // prompt.
        email_confirm = UserProfile.getUserProfile().isEmail_confirmed();
        if (email_confirm) {
            if (sProfileEmail != null) {
                email_confirm = true;
                tv_profileEmail.setText(sProfileEmail);
                iv_email_confirmed.setVisibility(View.VISIBLE);
            }

        } else {
            GetEmailConfirmationOperation getEmailConfirmationOperation = new GetEmailConfirmationOperation();
            // The request takes no parameter. A failure leaves the e-mail view untouched and
            // email_confirm false, so tapping the e-mail still opens the resend dialog.
            getEmailConfirmationOperation.run(null, new OperationCallBack<GetEmailConfrimationEntitiy, DynoCloudUtils.ErrorEvent>() {
                        @Override
                        public void onSuccess(GetEmailConfrimationEntitiy getEmailConfrimationEntitiy) {
                            boolean email_reconfirmation = getEmailConfrimationEntitiy.isEmail_confirmed();
                            if (email_reconfirmation) {
                                if (sProfileEmail != null) {
                                    email_confirm = true;
                                    tv_profileEmail.setText(sProfileEmail);
                                    iv_email_confirmed.setVisibility(View.VISIBLE);
                                }
                            } else {
                                email_confirm = false;
                                tv_profileEmail.setText(getString(R.string.account_view_confirm_email_tip));
                                iv_email_confirmed.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFail(DynoCloudUtils.ErrorEvent event) {

                        }
                    }
            );
        }

        String percent = UserProfile.getUserProfile().getProfile_percent();
        tv_profileComplete.setText(percent + "% completed");
        if (percent != null) {
            // Float.valueOf parses the percentage string, so fractional values such as 35.5 are
            // accepted.
            float percentValue = Float.valueOf(percent);
            int color;
            // Colour bands: up to 29 is red, above 29 to 39 is orange, above 39 to 59 is yellow,
            // and anything else is green. For example, 35 shows orange, and 29.5 is also orange
            // because only the first band includes 29.
            if (percentValue >= 0 && percentValue <= 29) {
                color = R.color.colorRed;
            } else if (percentValue > 29 && percentValue <= 39) {
                color = R.color.colorOrangeWarning;
            } else if (percentValue > 39 && percentValue <= 59) {
                color = R.color.colorYellow;
            } else {
                color = R.color.colorGreen;
            }
            // The resource id chosen above is resolved into an actual colour value here.
            tv_profileComplete.setTextColor(getResources().getColor(color));
        }
        // Tapping the e-mail does nothing once it is confirmed.
        tv_profileEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!email_confirm) {
                    // In this dialog the positive callback is wired to the No button and only
                    // dismisses. The negative callback carries the Yes button and sends the
                    // confirmation e-mail again to sProfileEmail.
                    CommomDialog dialog_ok = new CommomDialog(SettingHomeActivity.this, R.style.dialog, getString(R.string.settigns_email_confirm_dialog_content), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String edit_text) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            dialog.dismiss();
                            DynoCloudResendEmailConfirmParamEntity paramEntity = new DynoCloudResendEmailConfirmParamEntity();
                            paramEntity.setEmail(sProfileEmail);
                            ResendEmailConfirmOperation resendEmailConfirmOperation = new
                                    ResendEmailConfirmOperation();
                            resendEmailConfirmOperation.run(paramEntity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData dynoCloudEmptyData) {
                                    // On success, a single-button dialog reports that the mail was
                                    // sent, and its OK button only dismisses it. A failed resend
                                    // shows nothing to the user.
                                    CommomDialog dialog_ok = new CommomDialog(SettingHomeActivity.this, R.style.dialog, getString(R.string.settings_email_confirm_dialog_ok), new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onPositiveClick(Dialog dialog, String edit_text) {

                                        }

                                        @Override
                                        public void onNegativeClick(Dialog dialog) {

                                        }

                                        @Override
                                        public void onSingleClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                            .setTitle(getString(R.string.verify_email_dialog_send_success))
                                            .setSingleButton(getString(R.string.common_dialog_button_ok))
                                            .showButtonStyleTwo(true);
                                    dialog_ok.show();
                                    // The dialog is widened to the full display width after it is
                                    // shown; the same steps follow each CommomDialog on this
                                    // screen.
                                    WindowManager windowManager = SettingHomeActivity.this.getWindowManager();
                                    Display display = windowManager.getDefaultDisplay();
                                    WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                                    lp.width = display.getWidth(); //设置宽度
                                    dialog_ok.getWindow().setAttributes(lp);
                                }

                                @Override
                                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {

                                }
                            });
                        }

                        @Override
                        public void onSingleClick(Dialog dialog) {

                        }
                    })
                            .setTitle("")
                            .setPositiveButton(getString(R.string.common_dialog_button_no))
                            .setNegativeButton(getString(R.string.common_dialog_button_yes))
                            .showButtonStyleOne(true);
                    dialog_ok.show();
                    WindowManager windowManager = SettingHomeActivity.this.getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                    lp.width = display.getWidth(); //设置宽度
                    dialog_ok.getWindow().setAttributes(lp);
                }
            }
        });

        // A vertical list whose auto-measure lets the RecyclerView take the height of its rows,
        // with setHasFixedSize(false) so its size may follow the content.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rv_settingList.setLayoutManager(layoutManager);
        rv_settingList.setAdapter(mListAdapter);
        rv_settingList.setHasFixedSize(false);
        mListAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last index is the logout row. As in the resend dialog, Cancel is on the
                // positive callback and Yes is on the negative one, which calls logout.
                if (position == mTargetActivityList.length - 1) {
                    CommomDialog dialog_ok = new CommomDialog(SettingHomeActivity.this, R.style.dialog, getString(R.string.settings_logout_dialog_content), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String edit_text) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            logout();
                        }

                        @Override
                        public void onSingleClick(Dialog dialog) {

                        }
                    })
                            .setTitle(getString(R.string.settings_logout_dialog_title))
                            .setPositiveButton(getString(R.string.common_dialog_button_cancel))
                            .setNegativeButton(getString(R.string.common_dialog_button_yes))
                            .showButtonStyleOne(true);
                    dialog_ok.show();
                    WindowManager windowManager = SettingHomeActivity.this.getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                    lp.width = display.getWidth(); //设置宽度
                    dialog_ok.getWindow().setAttributes(lp);
                } else {
                    // CLEAR_TOP brings back an instance of the target already in this task by
                    // closing the activities above it. Only the profile screen at position 0 is
                    // started for a result, which onActivityResult case 0 reads.
                    Intent intent = new Intent(SettingHomeActivity.this, mTargetActivityList[position]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (position == 0) {
                        startActivityForResult(intent, 0);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CAMERA is acted on: a grant opens the camera right away, while a denial or
        // the storage request code does nothing.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty grantResults array means the request was interrupted, so it is treated
                // as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.LOGD(TAG, "write external storage permission granted");
                    // Permission has been granted
                    requestTakePicture();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the name from the shared UserProfile each time the screen returns to the
        // foreground, so a change made while another screen was on top shows here; onCreate sets
        // it only once.
        String sProfileName = UserProfile.getUserProfile().getFirst_name() + " " + UserProfile.getUserProfile().getLast_name();
        tv_profileFullname.setText(sProfileName);
    }

    /**
     * Clears saved session state and restarts the app at StartActivity in a fresh task.
     */
    private void logout() {
        // When KEY_MONKEY_TEST is true the refresh token is kept, so only normal runs forget it.
        final boolean isEspressoIdlingResource = (Boolean) SPUtils.get("KEY_MONKEY_TEST", false);
        if (!isEspressoIdlingResource) {
            SPUtils.put("KEY_REFRESH_TOKEN", "");
        }
        // Auto-login is switched off, and the sensor name, selected menu position and calibration
        // time are put back to fixed starting values.
        SPUtils.put("KEY_IS_AUTO_LOGIN", false);
        SPUtils.put("KEY_DEFAULT_SENSOR_NAME", "DSR 0000");
        SPUtils.put("KEY_SELECTED_MENU_ITEM_POSITION", 0);
        SPUtils.put("KEY_CALIBRATION_TIME", "");
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity of the existing task, so back
        // cannot return to this screen or to any screen behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Callback the adapter uses to hand a tapped row's position back to the activity.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Serves one row per entry in mSettingTitleList and acts as the click listener of every row
     * view. It routes taps to mOnItemClickListener using the position stored in the view's tag.
     */
    class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.SettingListHolder> implements View.OnClickListener {
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        @Override
        public SettingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // View type 1 marks the logout row, which gets its own layout. Both layouts need a
            // TextView with id title for the holder.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_home_logout_item_view, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_home_item_view, parent, false);
            }

            SettingListHolder holder = new SettingListHolder(view);
            // The listener is attached once per created view, not per bind, because recycled views
            // keep it and only their tag changes.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(SettingListHolder holder, int position) {
            int titleRes = mSettingTitleList[position];
            holder.tv_title.setText(titleRes);
            // The tag is reset on every bind, so a recycled view reports its current position when
            // tapped.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mSettingTitleList.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position returns 1; with the current eight entries, that is position
            // 7.
            return position == (mTargetActivityList.length - 1) ? 1 : 0;
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored. The tag is the Integer stored in
            // onBindViewHolder, unboxed here.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        class SettingListHolder extends RecyclerView.ViewHolder {
            TextView tv_title;

            public SettingListHolder(View view) {
                super(view);
                tv_title = view.findViewById(R.id.title);
            }
        }
    }

    /**
     * Asks a crop activity for a square crop of uri and has it write the result to path as a file
     * Uri. The result arrives at onActivityResult with request code 3, which reads savePath back,
     * so callers pass savePath here.
     */
    public void startPhotoZoom(Uri uri, String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // the cropper may read the picture the app's FileProvider shares
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //指定寛高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.fromFile(new File(path)));
        intent.putExtra("outputFormat", "jpg");
        startActivityForResult(intent, 3);
    }

    /**
     * Decodes the cropped picture at reduced size and writes a JPEG copy at quality 70 to a temp
     * file. It returns the decoded bitmap, or null with a toast when decoding or writing fails.
     */
    private Bitmap compressPicFile(String img_path) {
        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass fills only outWidth and outHeight, which calculateInSampleSize needs,
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img_path, options); // 此时返回bitmap为null

        // Aims for about 600 by 800 pixels; the second pass then decodes with that sample size.
        options.inSampleSize = calculateInSampleSize(options, 600, 800);
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(img_path, options);
        if (bm == null) {
            Toast.makeText(this, getString(R.string.upload_avatar_read_file_failed), Toast.LENGTH_LONG).show();
            return null;
        }

        // When getTmpFile returns null, the FileOutputStream constructor throws a
        // NullPointerException. The catch below turns that into the failure toast and a null
        // result.
        File tmpFile = getTmpFile();
        try {
            // 調整解析度及壓縮bitmap
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.upload_avatar_read_file_failed), Toast.LENGTH_LONG).show();
            return null;
        }

        return bm;
    }

    /**
     * Returns 1 when the image already fits within reqWidth by reqHeight; otherwise it returns the
     * larger of the two rounded ratios. For a 3000 by 2000 image with 600 by 800 requested,
     * widthRatio is round(5.0) = 5 and heightRatio is round(2.5) = 3, so 5 is returned. A 700 by
     * 500 image exceeds the width, but both ratios round to 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * Creates an empty, uniquely named JPEG file under the temple folder. It returns null when
     * external storage is not mounted or the file cannot be created.
     */
    private File getTmpFile() {
        String state = Environment.getExternalStorageState();
        File tmpFile = null;
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            String saveDir = Environment.getExternalStorageDirectory() + "/temple";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdir();
            }

            // currentThreadTimeMillis counts milliseconds of this thread's running time and serves
            // as the varying part of the name. The delete just before it ensures createNewFile
            // starts from an empty file.
            tmpFile = new File(saveDir, "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
            tmpFile.delete();
            if (!tmpFile.exists()) {
                try {
                    tmpFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    tmpFile = null;
                }
            }
        }

        return tmpFile;
    }

    /**
     * Marks the file for deletion when the virtual machine exits instead of deleting it now; a
     * null path is ignored.
     */
    private void DeleteTempFile(String filePath) {
        if (filePath == null) {
            return;
        }

        File tmpFile = new File(filePath);
        if (tmpFile == null) {
            return;
        }

        tmpFile.deleteOnExit();
    }
        /**
         * Sends the Base64 avatar as the image field of a user update. Only after the server
         * accepts it is the picture shown and stored in UserProfile, which onCreate reads on the
         * next visit. A failure is only logged, and the old picture stays.
         */
        private void uploadUserAvatar(final String avatar_base64) {
            // update user info api
            UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();
            Map<String, String> parameter = new HashMap<>();
            parameter.put("image", avatar_base64);
            //user info operation
            updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudUpdateUserEntity data) {
                    LogUtils.LOGD(TAG, "profile_percent = " + data.getProfile_percentage());
                    // The shown picture is rebuilt from the string just sent, so the view matches
                    // what was stored.
                    byte[] bProfileImage = Base64.decode(avatar_base64, Base64.DEFAULT);
                    Bitmap profileImage = BitmapUtils.toRoundBitmap(BitmapFactory.decodeByteArray(bProfileImage, 0, bProfileImage.length));
                    iv_profilePicture.setImageBitmap(profileImage);
                    UserProfile.getUserProfile().setImage(avatar_base64);
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent event) {
                    LogUtils.LOGE(TAG, "onFail event = " + event.getEvent() + " msg = " + event.getErrMsg());
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result of any request is ignored. Every other result code reaches the
        // switch, where each case applies its own check.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Result of the profile screen: its risk_factors_list extra is joined into one
                // string and saved to the server, and the outcome of the save is not shown.
                case 0:
                    if (resultCode == RESULT_OK) {
                        List<String> risk_factors_list = data.getStringArrayListExtra("risk_factors_list");
                        String risk = StringUtils.ListToString(risk_factors_list);
                        final SaveRiskOperation saveRiskOperation = new SaveRiskOperation();
                        DynoCloudSaveRiskParamEntity paramEntity = new DynoCloudSaveRiskParamEntity();
                        paramEntity.setRisk(risk);
                        saveRiskOperation.run(paramEntity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                            @Override
                            public void onSuccess(DynoCloudEmptyData dynoCloudEmptyData) {
                            }

                            @Override
                            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {

                            }
                        });

                    }
                    break;

                case 1:
                    try {
                        // The camera wrote into sdcardTempFile, which is cropped only if that file
                        // is present. The content Uri from BitmapUtils is passed with savePath as
                        // the crop target, and any exception is only printed.
                        if (resultCode == RESULT_OK && sdcardTempFile != null
                                && sdcardTempFile.exists() && sdcardTempFile.isFile()) {
                            File picture = new File(sdcardTempFile.getPath());
                            Uri uri = BitmapUtils.getImageContentUri(this, picture);
                            startPhotoZoom(uri, savePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:  //相簿照片
                    if (resultCode == RESULT_OK) {
                        try {
                            Uri uri = data.getData();
                            // Gallery Uris are cropped only when their text begins with the
                            // upload_avatar_file_start string; any other Uri shows an
                            // invalid-folder toast.
                            if (uri.toString().startsWith(getString(R.string.upload_avatar_file_start))) {
                                startPhotoZoom(uri, savePath);
                            } else {
                                Toast.makeText(this, getString(R.string.upload_avatar_select_folder_invalid), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Crop result: the cropper wrote to savePath, so that path is read here. This runs
                // for any result other than RESULT_CANCELED, and sdcardTempFile may be unset,
                // since it is set only when the avatar dialog ran with storage mounted.
                case 3:  //圖片裁切
                    // The camera file is scheduled for removal at exit before the cropped copy is
                    // processed.
                    DeleteTempFile(sdcardTempFile != null ? sdcardTempFile.getPath() : null);
                    // compressPicFile returns null when the cropped file cannot be decoded or
                    // re-encoded, and in that case nothing is uploaded.
                    bm_avatar = compressPicFile(savePath);
                    if (bm_avatar == null) {
                        break;
                    }
                    // BitmapUtils encodes the compressed bitmap to a Base64 string for upload; the
                    // header picture changes only in the upload's success callback.
                    String avatar_base64 = BitmapUtils.bitmaptoString(bm_avatar);
                    uploadUserAvatar(avatar_base64);
                    break;

                default:
                    break;

            }
        }
    }

}
