/*
 * Runs the sign-in screen: it checks the typed email and password, passes them to a presenter to
 * log in, and closes with an OK result when the presenter reports success. Preferences hold the
 * state that lasts between sessions: the remember-me and auto-login flags, the last email, the
 * last verified email, the chosen server, and a test-mode flag that fills in and hides the fields.
 * onCreate binds the views and runs the init steps in a fixed order. onResume starts the presenter
 * and may retry a stored-account login, and onPause stops it and resets the form. The presenter
 * replies through showLoginSuccess, showLoginFail or showLogin, and each of these hides the
 * loading view and unlocks the inputs.
 */
package com.zalvato.android.dynohome.dyno.start.login;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.start.forgetpassword.ForgetPwdActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ServerOperation;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the LoginView of the contract, so the presenter reports results only through
 * showLoginSuccess, showLoginFail and showLogin.
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

	// back
    @BindView(R.id.icon_left)
    ImageView ivIconLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
	
    // title
    @BindView(R.id.text_middle)
    TextView tvMiddle;
    @BindView(R.id.icon_middle)
    ImageView ivIconArrowDown;
    @BindView(R.id.icon_right)
    ImageView ivIconRight;
    
    @BindView(R.id.logo)
    ImageView ivLogo;
    
    @BindView(R.id.email)
    EditText etEmail;
    @BindView(R.id.password)
    EditText etPassword;
    
    @BindView(R.id.show_password)
    ImageView ivShowPassword;
    @BindView(R.id.show_password_button)
    ImageView ivShowPasswordButton;
    
    @BindView(R.id.remember_me_check)
    ImageView ivRememberMe;
    @BindView(R.id.remember_me_button)
    Button btnRememberMe;
    
    @BindView(R.id.forget_button)
    Button btnForgetPwd;
    
    @BindView(R.id.login_button)
    Button btnLogin;
    
    @BindView(R.id.login_status)
    TextView tvLoginStatus;
    
    @BindView(R.id.loading)
    LoadingView loadingView;
    
    @BindView(R.id.server_select)
    TextView tvServerSelect;
	
    /**
     * Time of the last illegal-character toast, in epoch milliseconds; starting at zero means the
     * first such toast always shows.
     */
    private long mLastShowToastTime = 0;
    /**
     * Minimum gap in milliseconds between two illegal-character toasts, so typing several bad
     * characters quickly shows just one toast.
     */
    private final long SHOW_TOAST_INTERVAL = 2000;
    /**
     * Latest trimmed email, read from the field on each edit and before login; showLoginSuccess
     * stores it as the verified account.
     */
    private String mEmail;
    /**
     * Latest password as it stands after checkEditTextStatus has removed unsupported characters.
     */
    private String mPassword;
    /**
     * Created in onCreate and replaceable through setPresenter; onResume starts it and onPause
     * stops it.
     */
    private LoginContract.LoginPresenter mPresenter;
    
    /**
     * True while the password shows as plain text; the show-password click flips it after swapping
     * the transformation.
     */
    private boolean mPasswordShow = false;
    private AnimatorSet setAnimatorUp;
    private AnimatorSet setAnimatorDown;

    protected View mRootView;

    /**
     * Set when a login or auto-login starts and cleared only by showLoginFail; while it is true,
     * onResume retries through autoLoginUser, for example after the screen was paused mid-request.
     */
    private boolean isTriedLogin = false;
	/**
	 * Copy of the stored remember-me flag; initButtons loads it, and initEditText and onResume
	 * depend on it.
	 */
	private boolean isRememberAccount = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {          
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.mobile_login_act);
        // ButterKnife.bind fills every @BindView field from the layout just set, so it must come
        // after setContentView and before initViews, which uses those views.
        ButterKnife.bind(this);
        
        initViews();
        
        // onResume calls start on it, so it has to exist before the first resume.
        mPresenter = new LoginPresenter(this);
    }
    
    @Override
    public void setPresenter(@NonNull LoginContract.LoginPresenter presenter) {
        mPresenter = presenter;
    }
    
    private void initViews() {
    	
    	// Order matters: initButtons loads isRememberAccount, which initEditText needs to decide
    	// whether to prefill the email, and checkEditTextStatus then sets the login button from
    	// the prefilled text.
    	initButtons();
    	
    	initEditText();
    	
    	checkEditTextStatus();
    	    	
    	// if first login
    	initFirstTimeLogin();
    	
    	initServerSelect();
    	
    	initAnimations();
    }
    
    private void initButtons() {
    	
    	// R.id.icon_left -> back to the start page

    	ivIconLeft.setVisibility(View.VISIBLE);
    	
    	ivIconLeft.setImageResource(R.drawable.common_icon_back);
    	
    	btnIconLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, StartActivity.class);
                startActivity(intent);
            }
        });
    	
    	// R.id.text_middle
    	
    	tvMiddle.setVisibility(View.VISIBLE);
    	
    	tvMiddle.setText(getResources().getString(R.string.mobile_login));
    	
    	// R.id.icon_middle
    	
    	ivIconArrowDown.setVisibility(View.GONE);
    	
    	// R.id.icon_right 
    	
    	ivIconRight.setVisibility(View.GONE);
    	    	    	    	
    	// R.id.login_button , login the account
    	
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginUser();
            }
        });
        
        // R.id.show_password_button, show / hide the password
        
        ivShowPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// PasswordTransformationMethod masks each character, while
            	// HideReturnsTransformationMethod leaves the text readable and only maps line
            	// breaks, which in effect shows the password.
            	if (mPasswordShow)
            	{
            		// hide the password
            		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            		
            	    LogUtils.LOGD(TAG, "hide password");
            	}
            	else
            	{
            		// show the password
            		etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            		
            		LogUtils.LOGD(TAG, "show password");
            	}
            	
            	mPasswordShow = !mPasswordShow;
            }
        });
        
        // Remember-me defaults to off when nothing is stored; the checkbox icon is set to match
        // the stored value.
        isRememberAccount = (boolean)SPUtils.get("KEY_REMEMBER_ACCOUNT", false);
        if (isRememberAccount)
        {
        	ivRememberMe.setImageResource(R.drawable.common_icon_remember_me_check);
        }
        else
        {
        	ivRememberMe.setImageResource(R.drawable.common_icon_remember_me_no_check);
        }
        
        // R.id.remember_me_button, remember the account
        btnRememberMe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Each tap flips the flag, the icon and the stored value together, so the next
            	// launch sees the same state.
            	if (isRememberAccount)
        		{
            		isRememberAccount = false;
            		ivRememberMe.setImageResource(R.drawable.common_icon_remember_me_no_check);
            		
            		// no longer remember the account
            		SPUtils.put("KEY_REMEMBER_ACCOUNT", false);
        		}
        		else
        		{
        			isRememberAccount = true;
            		ivRememberMe.setImageResource(R.drawable.common_icon_remember_me_check);
            		
            		// remember the account
            		SPUtils.put("KEY_REMEMBER_ACCOUNT", true);
        		}
            }
        });
        
        // R.id.forget_button
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            	startActivity(intent);
            }
        });
    	    	    	    	    	
    }
    
    private void initEditText() {
    	
        // Returning false from onCreateActionMode aborts the selection action mode, so neither
        // field offers the cut, copy or paste menu.
        final ActionMode.Callback actionModeCallback = new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
            {
                return false; // Return false if nothing is done
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode)
            {
            }
        };
        
        // Shared by both fields: any edit reruns checkEditTextStatus, which strips bad password
        // characters and enables or disables the login button.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s , int start, int before, int count) {
            	checkEditTextStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {}


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}

        }; 
        
        // The last email that loginUser stored; it is shown only when remember-me or test mode is
        // on, and otherwise the field starts empty.
        mEmail = (String)SPUtils.get("KEY_EMAIL", "");
        // The listener is attached before setText, so the prefill below already runs
        // checkEditTextStatus.
        etEmail.addTextChangedListener(textWatcher);
        etEmail.setCustomSelectionActionModeCallback(actionModeCallback);
        if (isRememberAccount || (boolean)SPUtils.get("KEY_MONKEY_TEST", false))
        {
            etEmail.setText(mEmail);
        }
        else
        {
        	etEmail.setText("");
        }
        
        // for auto test
        if ((boolean)SPUtils.get("KEY_MONKEY_TEST", false))
        {
	        mPassword = (String)SPUtils.get("KEY_PASSWORD", "");
	        etPassword.setText(mPassword);
        }
        else
        {
        	etPassword.setText("");
        }
        
        etPassword.addTextChangedListener(textWatcher);
        etPassword.setCustomSelectionActionModeCallback(actionModeCallback);
        
        // for auto test
        if ((boolean)SPUtils.get("KEY_MONKEY_TEST", false))
        {
        	etEmail.setVisibility(View.INVISIBLE);
            etPassword.setVisibility(View.INVISIBLE);
        }
        else
        {
        	etEmail.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.VISIBLE);
        }
    }
    
    private void initServerSelect() {
    	
    	// The label shown is this prefix joined directly to one server description.
    	final String mConnectTo = getResources().getString(R.string.start_login_connect_to);
    	
        final String[] mServerDescriptions = 
        	{
        		getResources().getString(R.string.start_login_server_us_product),
        		getResources().getString(R.string.start_login_server_cn_product),
        		getResources().getString(R.string.start_login_server_us_develop)
        	};
        
        // Kept index-parallel to mServerDescriptions: the dialog reports the row index that was
        // tapped, and the same index picks the stored name here, so adding a server needs an entry
        // in both arrays and a branch in each chain below.
        final String[] mServerOption = 
        	{
        		"Production US",
        		"Production China",
        		"Development US"
        	};
        
        // Restores the saved choice, defaulting to US production; a stored name that matches no
        // branch leaves both the label and the server type as they were.
        String server = (String)SPUtils.get("KEY_SERVER_NAME", "Production US");
        if (server.equals("Production US"))
        {
        	tvServerSelect.setText(mConnectTo + mServerDescriptions[0]);
        	ServerOperation.setServerType(DynoCloudUtils.ServerType.US_PRODUCTION);
        }
        else if (server.equals("Production China"))
        {
        	tvServerSelect.setText(mConnectTo + mServerDescriptions[1]);
        	ServerOperation.setServerType(DynoCloudUtils.ServerType.CN_PRODUCTION);
        }
        else if (server.equals("Development US"))
        {
        	tvServerSelect.setText(mConnectTo + mServerDescriptions[2]);
        	ServerOperation.setServerType(DynoCloudUtils.ServerType.US_DEVELOPMENT);
        }
        
        tvServerSelect.setOnLongClickListener(new View.OnLongClickListener() {  		
			@Override
			public boolean onLongClick(View v) {
								
				// A long press opens a list of the descriptions; picking row 1, for example,
				// stores Production China, relabels the view and switches the server type.
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)    
						.setTitle(getResources().getString(R.string.start_login_server_dialog_title))
		                .setItems(mServerDescriptions, new DialogInterface.OnClickListener() {   
		                    public void onClick(DialogInterface dialog, int which) {
		                    	if (mServerOption[which].equals("Production US"))
		                    	{
		                    		SPUtils.put("KEY_SERVER_NAME", "Production US");
		                    		tvServerSelect.setText(mConnectTo + mServerDescriptions[0]);
		                    		ServerOperation.setServerType(DynoCloudUtils.ServerType.US_PRODUCTION);
		                    	}
		                    	else if (mServerOption[which].equals("Production China"))
		                    	{
		                    		SPUtils.put("KEY_SERVER_NAME", "Production China");
		                    		tvServerSelect.setText(mConnectTo + mServerDescriptions[1]);
		                    		ServerOperation.setServerType(DynoCloudUtils.ServerType.CN_PRODUCTION);
		                    	}
		                    	else if (mServerOption[which].equals("Development US"))
		                    	{
		                    		SPUtils.put("KEY_SERVER_NAME", "Development US");
		                    		tvServerSelect.setText(mConnectTo + mServerDescriptions[2]);
		                    		ServerOperation.setServerType(DynoCloudUtils.ServerType.US_DEVELOPMENT);
		                    	}
		                    }   
		                });   
				builder.create().show();
				return false;
			}
		});
    }
    
    private void initFirstTimeLogin() {
    	// The flag defaults to true, so this branch runs only until the flag is first written: it
    	// clears the flag and stores a default city name.
    	boolean isFirstTimeLogin = (boolean)SPUtils.get("KEY_FIRST_TIME_LOGIN", true);
    	if (isFirstTimeLogin)
    	{
    		// set first time flag
    		SPUtils.put("KEY_FIRST_TIME_LOGIN", false);
    		// set default city
    		SPUtils.put("KEY_LOCATION_CITY_NAME", "San Jose");
    	}
    }
    
    private void initAnimations() {

    	// Both sets are loaded from animator resources and aimed at mRootView.
    	setAnimatorUp = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.animator.tranlate_up);
    	setAnimatorDown = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.animator.tranlate_down);

    	setAnimatorUp.setTarget(mRootView);
    	setAnimatorDown.setTarget(mRootView);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The presenter is started before autoLoginUser may call autoLogin on it.
        mPresenter.start();

        // Auto-login runs when remember-me and the stored auto-login flag are both set, or when an
        // earlier attempt is still marked as pending; autoLoginUser then also needs a verified
        // email and a refresh token.
        boolean isAutoLogin = (boolean)SPUtils.get("KEY_IS_AUTO_LOGIN", false);
        
    	if ((isRememberAccount && isAutoLogin) || isTriedLogin)
    	{
    		LogUtils.LOGD(TAG, "auto login user");
    		
    		autoLoginUser();
    	}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// showLogin(false) hides the spinner and unlocks the inputs without touching the
    	// auto-login flag, so a request cut off by pausing leaves isTriedLogin set and is retried
    	// on resume.
    	mPresenter.stop();
    	
    	showLogin(false);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void showLoginSuccess() {
    	
    	LogUtils.LOGD(TAG, "showLoginSuccess");
    	
    	// Marks the account for auto-login and stores the email as verified; autoLoginUser needs
    	// both on a later start.
    	SPUtils.put("KEY_IS_AUTO_LOGIN", true);
    	SPUtils.put("KEY_EMAIL_VALID", mEmail);
    	
    	loadingView.hide();
    	
    	lockScreen(false);
    	
    	btnLogin.setEnabled(true);
    	
    	tvLoginStatus.setText("");
    	
    	// statistics
    	MobclickAgent.onProfileSignIn(mEmail);
    	LogUtils.LOGD(TAG, "MobclickAgent.onProfileSignIn" + mEmail);
    	
		// Hands RESULT_OK with an empty intent back to the calling activity and closes this
		// screen.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		this.finish();
    }
    
    @Override
    public void showLoginFail(String msg) {
    	
    	LogUtils.LOGD(TAG, "showLoginFail");
    	
    	// Clearing these stops onResume from retrying and stops autoLoginUser from reusing the old
    	// account.
    	isTriedLogin = false;
    	
    	SPUtils.put("KEY_IS_AUTO_LOGIN", false);
    	SPUtils.put("KEY_EMAIL_VALID", "");
    	
    	loadingView.hide();
    	
    	lockScreen(false);
    	
    	btnLogin.setEnabled(true);
    	
        // The error dialog shows the presenter's message; only the single OK button is wired, and
        // it dismisses the dialog.
        CommomDialog dialog_ok = new CommomDialog(this, R.style.dialog, msg, new CommomDialog.OnCloseListener() {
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

        }).setTitle(getString(R.string.login_dialog_wrong_titile)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
        dialog_ok.show();
    }
    
    @Override
    public void showLogin(boolean isSetAutoLogin) {
    	
    	LogUtils.LOGD(TAG, "showLogin");
    	
    	// Only a true argument clears the stored auto-login flag; onPause passes false.
    	if (isSetAutoLogin)
    		SPUtils.put("KEY_IS_AUTO_LOGIN", false);
    	
    	loadingView.hide();
    	
    	lockScreen(false);
    	
    	btnLogin.setEnabled(true);
    	    
    	// Makes the status text visible again after loginUser or autoLoginUser hid it.
    	tvLoginStatus.setVisibility(View.VISIBLE);
    }
       
    private boolean loginCheck() {
    	boolean result = false;
    	// The email is trimmed, but the password is taken exactly as typed.
    	mEmail = etEmail.getText().toString().trim();
        mPassword = etPassword.getText().toString();
        
    	boolean bEmail = false;
    	
		Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(mEmail);
        if (!matcher.matches())
        	bEmail = true;
        
        // Only the email is checked here; outside test mode, an empty password is already blocked
        // by the disabled login button.
        if (bEmail)
        {
        	CharSequence errMsg = getResources().getString(R.string.start_login_email_error);
        	tvLoginStatus.setText(errMsg);
        }
        else
        {
        	result = true;
        }
    	return result;
    }
    
    private void checkEditTextStatus() {
    	mEmail = etEmail.getText().toString().trim();
    	mPassword = etPassword.getText().toString();
    	
    	// check password include unsupported characters
        String regEx = "[^0-9a-zA-Z\\$@\\^\\(\\)\\+=<>!%\\*\\?&\\-,/\\\\:;\"\\.\\]\\[\\}\\{#_~\\|']"; 
        // The class lists every allowed character and the leading ^ negates it, so each match is
        // one unsupported character, such as a space or an accented letter.
        Pattern pattern = Pattern.compile(regEx); 
        Matcher matcher = pattern.matcher(mPassword);
        
        // remove unsupported characters
        String mPasswordX = matcher.replaceAll(""); 
        
        // Example: typing ab c gives abc, a toast is shown and the field is rewritten; that
        // setText fires the text watcher again, but the second pass finds nothing to strip, so the
        // nesting stops after one level.
        if (!mPassword.equals(mPasswordX))
        {
        	long currentTime = System.currentTimeMillis();
        	
        	// avoid repeat showing toast message
        	if((currentTime - mLastShowToastTime) > SHOW_TOAST_INTERVAL)
        	{
	        	Toast.makeText(this, R.string.mobile_illegal_password, Toast.LENGTH_SHORT).show();
	        	
	        	mLastShowToastTime = currentTime;
        	}
        	
        	// clear illegal character
        	mPassword = mPasswordX;
        	etPassword.setText(mPassword);
        	// Puts the cursor after the last character so typing continues at the end.
        	etPassword.setSelection(mPassword.length());
        }
        
    	// check status changed
    	if (mEmail.isEmpty() || mPassword.isEmpty())
    	{
    		if ((boolean)SPUtils.get("KEY_MONKEY_TEST", false))
    		{
    			btnLogin.setEnabled(true);
    		}
    		else
    		{
    			btnLogin.setEnabled(false);
    		}
    	}
        else
        {
        	btnLogin.setEnabled(true);
        }
    }
    
    /**
     * Disables or re-enables the back button, the login button, both fields, the show-password
     * toggle and the server label together; the remember-me and forgot-password buttons are left
     * as they are.
     */
    private void lockScreen(boolean lock) {
    	if (lock)
    	{
    		btnIconLeft.setEnabled(false);
    		btnLogin.setEnabled(false);
    		etEmail.setEnabled(false);
    		etPassword.setEnabled(false);
    		ivShowPasswordButton.setEnabled(false);
    		tvServerSelect.setEnabled(false);
    	}
    	else
    	{
    		btnIconLeft.setEnabled(true);
    		btnLogin.setEnabled(true);
    		etEmail.setEnabled(true);
    		etPassword.setEnabled(true);
    		ivShowPasswordButton.setEnabled(true);
    		tvServerSelect.setEnabled(true);
    	}
    }
    
    /**
     * Marks an attempt before checking, so isTriedLogin is set even when the email check fails; it
     * returns true only when the request went to the presenter.
     */
    private boolean loginUser() {
    	boolean result = false;
    	
    	isTriedLogin = true;
    	
        if (loginCheck())
        {        	

            tvLoginStatus.setVisibility(View.INVISIBLE);            
            loadingView.show();
            
            lockScreen(true);
            
            // The email is then stored for the next prefill whatever the login result, and the
            // password only in test mode.
            btnLogin.setEnabled(false);
            
            // remember the username
    		SPUtils.put("KEY_EMAIL", mEmail);
    		// remember the password
    		if ((boolean)SPUtils.get("KEY_MONKEY_TEST", false))
    			SPUtils.put("KEY_PASSWORD", mPassword);
    		
            mPresenter.login(mEmail, mPassword);
            
            result = true;
        }
        return result;
    }
    
    /**
     * Retries with the last verified email, and only if a refresh token is also stored; if either
     * is missing, nothing changes on screen and isTriedLogin keeps its value.
     */
    private void autoLoginUser() {
    	
    	String mEmailValid = (String)SPUtils.get("KEY_EMAIL_VALID", "");
    	String refresh_token = (String)SPUtils.get("KEY_REFRESH_TOKEN", "");
    	
    	LogUtils.LOGD(TAG, "mEmailValid = " + mEmailValid);
    	LogUtils.LOGD(TAG, "refresh_token present = " + !refresh_token.equals(""));
    	
    	if (!mEmailValid.equals("") && !refresh_token.equals(""))
    	{
    		LogUtils.LOGD(TAG, "begin to auto login");
    		
    		isTriedLogin = true;
    		
	    	tvLoginStatus.setVisibility(View.INVISIBLE);            
	        loadingView.show();
	        
	        lockScreen(true);
	        
	        btnLogin.setEnabled(false);
	        
	        // Only the email goes to the presenter; the token is read here just to decide whether
	        // to try.
	        mPresenter.autoLogin(mEmailValid);
    	}
    }
    
}
