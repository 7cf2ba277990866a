/*
 * Runs a scan loop on the camera preview that hands each decoded QR text to the add-device page by
 * broadcast, then waits for that page's answer. The camera opens only once the activity is resumed
 * and its SurfaceView has a surface, whichever comes last, and it closes on pause or finish. Each
 * frame is requested with a one-shot callback, so the loop continues only while a miss re-arms it,
 * and mScanning gates both the first request and each re-arm. mResultReceiver and the delayed
 * mRescan runnable carry the page's answer back: either the screen closes, or mScanning is set
 * again and the callback is re-armed.
 */
package demo.scanmodule.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import demo.scanmodule.R;
import demo.scanmodule.common.Config;

/**
 * QR scanner of the add-device pages. It shows the back camera's preview and decodes its frames
 * (NV21, one requested at a time) until a QR code is read,
 * then broadcasts its text as extra "scan" (ACTION_SCAN_RESULT, or ACTION_SCAN_RESULT_BP when
 * started with bpFlag) and waits with the loading overlay: ACTION_CLOSE_RESULT (device added)
 * closes it, ACTION_LOADING_HIDE_RESULT (adding failed) hides the overlay and scanning starts
 * again after RESCAN_DELAY_MS. "Search by Bluetooth" broadcasts ACTION_SCAN_SELF_RESULT[_BP] and
 * closes it. The camera is released when it pauses or finishes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";
	/**
	 * Pause after a failed add before frames are decoded again, so the failure hint stays visible
	 * for 2000 ms before mRescan restores the normal hint.
	 */
	private static final long RESCAN_DELAY_MS = 2000;

	private boolean mBpFlag;
	private Camera mCamera;
	/**
	 * Read on each open in openCamera; onPreviewFrame takes the frame's width and height from it.
	 */
	private Camera.Size mPreviewSize;
	private boolean mHasSurface;
	private final QRCodeReader mReader = new QRCodeReader();
	private final Handler mHandler = new Handler();
	/**
	 * True while frames are decoded; false from a read code until the add page answers.
	 */
	private boolean mScanning = true;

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

		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.ACTION_LOADING_HIDE_RESULT);
		filter.addAction(Config.ACTION_CLOSE_RESULT);
		// Registered from onCreate until onDestroy, not on each resume, so the add page's answer
		// is received even while this screen is paused.
		registerReceiver(mResultReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
		// The surface may already exist when returning from a pause; otherwise surfaceCreated
		// opens the camera once the surface appears.
		if (mHasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// Without a surface the callback is still pending; removing it keeps surfaceCreated from
		// opening the camera while paused.
		if (!mHasSurface) {
			((SurfaceView) findViewById(R.id.scan_preview)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void finish() {
		// Releases the camera at once instead of waiting for onPause; closeCamera does nothing
		// when mCamera is already null, so the later onPause call is harmless.
		closeCamera();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending mRescan so it cannot touch the views or the camera after destroy.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mResultReceiver);
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "no preview display", e);
			closeCamera();
			return;
		}
		// Rotates only the on-screen preview for portrait; the frames passed to onPreviewFrame
		// keep the camera's own orientation.
		mCamera.setDisplayOrientation(90);
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.startPreview();
		// Arms the first frame only while scanning; if the camera is reopened while waiting for
		// the add page, mRescan arms it later.
		if (mScanning) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!mScanning) {
			return;
		}
		int width = mPreviewSize.width;
		int height = mPreviewSize.height;
		// Uses the first width*height bytes of the NV21 frame, its luminance plane, as the whole
		// image; for example, a 640x480 preview gives a 640x480 crop at 0,0.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		String text = null;
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			// No code in this frame: try the next one.
		} finally {
			// Clears the reader's state after every attempt, hit or miss, before the next frame is
			// decoded.
			mReader.reset();
		}
		if (text == null) {
			// A miss requests exactly one more frame, and this request is what keeps the loop
			// running.
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Log.d(TAG, "scanned " + text);
		// Stops the loop without re-arming the callback, so no frame is decoded until mRescan
		// runs.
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
			// The camera is null while paused; onResume then reopens it and, because mScanning is
			// now true, arms the callback itself.
			if (mCamera != null) {
				mCamera.setOneShotPreviewCallback(CaptureActivity.this);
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
				// Removing the pending runnable first keeps repeated failure broadcasts from
				// queuing more than one rescan.
				mHandler.removeCallbacks(mRescan);
				mHandler.postDelayed(mRescan, RESCAN_DELAY_MS);
			}
		}
	};
}
