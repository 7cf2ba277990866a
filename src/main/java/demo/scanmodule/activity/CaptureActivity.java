package demo.scanmodule.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvato.android.dynohome.stub.camera.ImageFileCamera;

import demo.scanmodule.R;
import demo.scanmodule.camera.PreviewFrameSource;
import demo.scanmodule.common.Config;

/**
 * QR scanner of the add-device pages. It decodes camera preview frames until a QR code is read,
 * then broadcasts its text as extra "scan" (ACTION_SCAN_RESULT, or ACTION_SCAN_RESULT_BP when
 * started with bpFlag) and waits with the loading overlay: ACTION_CLOSE_RESULT (device added)
 * closes it, ACTION_LOADING_HIDE_RESULT (adding failed) hides the overlay and scanning starts
 * again after RESCAN_DELAY_MS. "Search by Bluetooth" broadcasts ACTION_SCAN_SELF_RESULT[_BP] and
 * closes it.
 */
public class CaptureActivity extends Activity implements PreviewFrameSource.FrameCallback {

	private static final String TAG = "CaptureActivity";
	private static final long RESCAN_DELAY_MS = 2000;

	private boolean mBpFlag;
	private PreviewFrameSource mFrameSource;
	private final QRCodeReader mReader = new QRCodeReader();
	private final Handler mHandler = new Handler();
	/**
	 * True while frames are decoded; false from a read code until the add page answers.
	 */
	private boolean mScanning = true;
	private boolean mResumed;

	private LoadingView mLoadingView;
	private TextView mHintTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_capture_act);
		mBpFlag = getIntent().getBooleanExtra("bpFlag", false);

		mLoadingView = (LoadingView) findViewById(R.id.scan_loading);
		mHintTV = (TextView) findViewById(R.id.scan_hint);
		findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.scan_self).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent(mBpFlag ? Config.ACTION_SCAN_SELF_RESULT_BP : Config.ACTION_SCAN_SELF_RESULT));
				finish();
			}
		});

		mFrameSource = new ImageFileCamera();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.ACTION_LOADING_HIDE_RESULT);
		filter.addAction(Config.ACTION_CLOSE_RESULT);
		registerReceiver(mResultReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		mFrameSource.open();
		if (mScanning) {
			mFrameSource.requestPreviewFrame(this);
		}
	}

	@Override
	protected void onPause() {
		mResumed = false;
		mFrameSource.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mResultReceiver);
		super.onDestroy();
	}

	@Override
	public void onPreviewFrame(byte[] luminance, int width, int height) {
		if (!mScanning) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
		String text = null;
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			// No code in this frame: try the next one.
		} finally {
			mReader.reset();
		}
		if (text == null) {
			mFrameSource.requestPreviewFrame(this);
			return;
		}
		Log.d(TAG, "scanned " + text);
		mScanning = false;
		mLoadingView.show();
		Intent intent = new Intent(mBpFlag ? Config.ACTION_SCAN_RESULT_BP : Config.ACTION_SCAN_RESULT);
		intent.putExtra("scan", text);
		sendBroadcast(intent);
	}

	private final Runnable mRescan = new Runnable() {
		@Override
		public void run() {
			mHintTV.setText(R.string.scan_capture_act_hint);
			mScanning = true;
			if (mResumed) {
				mFrameSource.requestPreviewFrame(CaptureActivity.this);
			}
		}
	};

	private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Config.ACTION_CLOSE_RESULT.equals(action)) {
				finish();
			} else if (Config.ACTION_LOADING_HIDE_RESULT.equals(action)) {
				mLoadingView.hide();
				mHintTV.setText(R.string.scan_capture_act_failed);
				mHandler.removeCallbacks(mRescan);
				mHandler.postDelayed(mRescan, RESCAN_DELAY_MS);
			}
		}
	};
}
