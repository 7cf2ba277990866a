/*
 * Shows the picture and name of the device picked by the "position" extra, then moves on to a
 * connect screen chosen by that index once Bluetooth is on. onCreate fills the views from resource
 * arrays, wires both buttons, and registers a receiver for adapter state changes. The receiver
 * enables the next button when the adapter turns on and disables it when it turns off. onCreate
 * also sets the button's starting state itself, and onDestroy unregisters the receiver. Index 2
 * skips the button and opens the scale connect screen at once.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

public class RegisterDevicePicActivity extends BaseActivity {

    @BindView(R.id.device_icon_img)
    ImageView deviceIconImg;
    @BindView(R.id.device_name_tv)
    TextView deviceNameTv;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.mobile_register_device_pic_icon_left)
    RelativeLayout mobileRegisterDevicePicIconLeft;


    /**
     * Index of the chosen device, shared by onCreate and the next-button listener.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_register_device_pic);
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is absent; it indexes both device_name and device_icon_1,
        // so it must lie within both arrays.
        position = getIntent().getIntExtra("position", 0);
        String[] deviceNameList = getResources().getStringArray(R.array.device_name);

        TypedArray deviceIconList = getResources().obtainTypedArray(R.array.device_icon_1);

        deviceNameTv.setText(deviceNameList[position]);
        // A missing icon entry at this index yields resource id -1.
        deviceIconImg.setImageResource(deviceIconList.getResourceId(position, -1));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 and 1 go to the generic connect screen, 2 to the scale screen and 3 to the BPM
                // screen, each getting the index forwarded; any other index makes the button do
                // nothing.
                if (position == 0 || position == 1) {
                    Intent intent = new Intent(RegisterDevicePicActivity.this, RegisterDeviceConnectActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(RegisterDevicePicActivity.this, RegisterDeviceScaleConnectActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(RegisterDevicePicActivity.this, RegisterDeviceBpmConnectActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        mobileRegisterDevicePicIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置注册广播
        IntentFilter blueToothReceiverIntent = new IntentFilter();
        blueToothReceiverIntent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and removed in onDestroy; the two calls must stay paired, or Android
        // reports a leaked receiver when the activity is destroyed.
        registerReceiver(blueToothReceiver, blueToothReceiverIntent);
        //获取蓝牙开启状态并设置按钮可用
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, so the button stays disabled. When
        // Bluetooth is off, enable() only requests a switch-on, and the button is re-enabled later
        // by the STATE_ON broadcast.
        if (adapter == null) {
            nextButton.setEnabled(false);
        } else if (adapter.isEnabled()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
            adapter.enable();
        }

        //体脂称直接进入连接界面
        if (position == 2) {
            // Starts in addition to the button path, leaving this screen underneath, so pressing
            // back from the scale screen returns here.
            Intent intent = new Intent(this, RegisterDeviceScaleConnectActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(blueToothReceiver);
    }

    /**
     * Created by the field initializer before onCreate runs, so it already exists when it is
     * registered.
     */
    private BroadcastReceiver blueToothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra gives ERROR, and the turning-on and turning-off states
                // also fall to the default, which leaves the button unchanged.
                int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_ON:
                        System.out.println("蓝牙开启");
                        nextButton.setEnabled(true);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        System.out.println("蓝牙关闭");
                        nextButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
