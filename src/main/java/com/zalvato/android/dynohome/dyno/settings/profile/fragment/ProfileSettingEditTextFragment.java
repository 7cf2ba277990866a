/*
 * Edits one profile field of the user, chosen by the fragment arguments: a name, a starting value
 * and a DataType name. onAttach takes the host activity as the navigation callback, and onCreate
 * reads and parses the arguments. onCreateView then binds the views, sets the title and input
 * type, and wires the back, save, clear and text-field clicks. Save sends the new value under a
 * single key to UpdateUserInfoOperation. On success the user goes back to the phone screen for
 * phone types and to the profile screen for all other types; on failure a toast is shown. The
 * keyboard flag is shared by the text-field toggle, onResume and onPause.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils.DataType;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ProfileSettingEditTextFragment extends BaseFragment{

	/**
	 * Records whether this fragment last asked for the keyboard to be shown. The field's click
	 * toggle, onResume and onPause each read and flip it, so show and hide requests alternate.
	 */
	private boolean isSoftKeyBoardShow = false;
	private String name = null;
	private String displayName = null;
	private String value = null;
	private String sDataType = null;
	private DataType dataType = null;

	/**
	 * Assigned in onAttach by casting the host activity. A host that doesn't implement
	 * ProfileSettingContact.CallBack makes that cast throw ClassCastException.
	 */
	ProfileSettingContact.CallBack mCallback;
	private InputMethodManager imm;

	@BindView(R.id.icon_left) ImageView ivLeft;
	@BindView(R.id.icon_left_button) Button btnIconLeft;
	@BindView(R.id.text_middle) TextView tvMiddle;
	@BindView(R.id.text_right1) TextView tvRight;
	@BindView(R.id.icon_right_button) Button btnIconRight;
	@BindView(R.id.icon_middle) ImageView ivIconArrowDown;
	@BindView(R.id.icon_right) ImageView ivIconRight;
	@BindView(R.id.text) EditText etText;
	@BindView(R.id.button_delete) FrameLayout flDelete;
	@BindView(R.id.loading_view) LoadingView loadingView;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (ProfileSettingContact.CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			name = bundle.getString("KEY_PROFILE_NAME", null);
			value = bundle.getString("KEY_PROFILE_VALUE", null);
			sDataType = bundle.getString("KEY_PROFILE_DATA_TYPE", null);
			if(sDataType != null){
				// valueOf throws IllegalArgumentException for a string that names no DataType
				// constant. A missing argument leaves dataType null, which later picks the
				// plain-text input type and the profile-settings back path.
				dataType = ProfileUtils.DataType.valueOf(sDataType);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_profile_setting_edittext_frag, container, false);
		// Must run before any use of the annotated fields below; the generated
		// ProfileSettingEditTextFragment_ViewBinding assigns them.
		ButterKnife.bind(this, view);

		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(R.drawable.common_icon_back);
		btnIconLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone types are edited from the phone screen, so back returns there; every other
				// type returns to the profile settings screen.
				if(dataType == DataType.PHONE_NUMBER_CELL 
						|| dataType == DataType.PHONE_NUMBER_HOME 
						|| dataType == DataType.PHONE_NUMBER_OFFICE){
					mCallback.showEditPhoneView();
				}else{
					mCallback.showProfileSettingView();
				}
			}
		});

		tvMiddle.setVisibility(View.VISIBLE);
		// Kept in a field because it also prefixes the empty-value error toast, e.g. title plus
		// the not-empty message.
		displayName = ProfileUtils.getNameValue(name);
		if(displayName != null){
			tvMiddle.setText(displayName);
		}
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(mActivity.getResources().getString(R.string.setting_profile_save));
		
		ivIconArrowDown.setVisibility(View.GONE);
		ivIconRight.setVisibility(View.GONE);

		//set edit text input type
		if (dataType == DataType.PHONE_NUMBER_CELL
				|| dataType == DataType.PHONE_NUMBER_HOME
				|| dataType == DataType.PHONE_NUMBER_OFFICE){
			etText.setInputType(InputType.TYPE_CLASS_PHONE);
		}else{
			etText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		btnIconRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.LOGD(TAG, "Save setting value");
				loadingView.show();
				// An exactly empty string skips the request: the loading view is hidden again at
				// once and a toast is shown instead. Whitespace-only text still counts as a value.
				if(etText.getText().toString().equals("")){
					loadingView.hide();
					String strErr = displayName +
							mActivity.getResources().getString(R.string.mobile_profile_error_not_empty);
					Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
					
				}else{
					UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();
					Map<String, String> parameter = new HashMap<String, String>();
					// Each save sends one key chosen by dataType, e.g. PHONE_NUMBER_HOME with
					// "555" sends {home_phone_number=555}. A type matched by none of these
					// branches sends an empty map.
					if(dataType == DataType.FIRST_NAME){
						parameter.put("first_name", etText.getText().toString());
					}else if(dataType == DataType.LAST_NAME){
						parameter.put("last_name", etText.getText().toString());
					}else if(dataType == DataType.PHONE_NUMBER_CELL){
						parameter.put("cell_phone_number", etText.getText().toString());
					}else if(dataType == DataType.PHONE_NUMBER_HOME){
						parameter.put("home_phone_number", etText.getText().toString());
					}else if(dataType == DataType.PHONE_NUMBER_OFFICE){
						parameter.put("office_phone_number", etText.getText().toString());
					}
					updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, DynoCloudUtils.ErrorEvent>() {
						
						@Override
						public void onSuccess(DynoCloudUpdateUserEntity data) {
							// Both result callbacks route UI work through the runOnUIThread
							// helpers, so the work runs on the main thread whichever thread
							// delivers the result.
							hideLoadingView();
							LogUtils.LOGD(TAG, "profile_percent = " + data.getProfile_percentage());
							if(dataType == DataType.PHONE_NUMBER_CELL 
									|| dataType == DataType.PHONE_NUMBER_HOME 
									|| dataType == DataType.PHONE_NUMBER_OFFICE){
								showEditPhoneView();
							}else{
								showProfileSettingView();
							}
							
						}
						
						@Override
						public void onFail(DynoCloudUtils.ErrorEvent error) {
							hideLoadingView();
							showToast();
							LogUtils.LOGE(TAG, "onFail event = " + error.getEvent() + 
									" msg = " + error.getErrMsg());
						}
					});
				}
			}
		});

		
		imm = (InputMethodManager)
				etText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Pre-fills the field with the value passed in the arguments; null leaves it blank.
		if(this.value != null){
			etText.setText(this.value);
		}
		
		etText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the field toggles the keyboard, using the flag to decide whether the
				// previous request was show or hide.
				if(isSoftKeyBoardShow){
					isSoftKeyBoardShow = false;
					imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
				}else{
					isSoftKeyBoardShow = true;
					imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED);
				}
			}
		});


		flDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing means the next save hits the empty-value toast rather than sending a
				// request.
				etText.setText("");
			}
		});

		return view;
	}
	
	/**
	 * Each helper below wraps one UI action in a Runnable posted through mActivity.runOnUiThread,
	 * which runs it at once if already on the main thread.
	 */
	private void runOnUIThread(Runnable task){
		mActivity.runOnUiThread(task);
	}
	
	private void hideLoadingView(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				loadingView.hide();
			}
		});
	}
	
	private void showProfileSettingView(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				mCallback.showProfileSettingView();
			}
		});
	}
	
	private void showEditPhoneView(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				mCallback.showEditPhoneView();
			}
		});
	}
	
	private void showToast(){
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				String strErr = 
						mActivity.getResources().getString(R.string.mobile_profile_error_save_fail);
				Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the keyboard on every resume unless the flag says it is already shown. onPause
		// hides it and resets the flag, so the next resume shows it again.
		if(!isSoftKeyBoardShow){
			isSoftKeyBoardShow = true;
			imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void onPause() {
		if(isSoftKeyBoardShow){
			isSoftKeyBoardShow = false;
			imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
