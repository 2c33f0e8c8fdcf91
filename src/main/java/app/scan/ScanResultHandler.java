/*
 * Main-thread coordinator of a scan: starts the decode thread and camera preview, then routes
 * messages. Each restart gives the camera's preview callback the DecodeHandler and the decode id,
 * so frames reach the decoder, and arms autofocus with this handler. A failed decode re-arms the
 * preview callback. A success plays the configured beep and vibration, sets the activity result
 * and finishes. The state field limits re-arming to the decoding phase.
 */
package app.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zxing.activity.CaptureActivity;

import java.util.Vector;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.PreviewCallback;
import viewfinder.ViewfinderResultPointCallback;

import luo.speedviewgps.R;

public final class ScanResultHandler extends Handler {

	public final CaptureActivity activity;
	public final DecodeThread decodeThread;
	// 1 while previewing and decoding, 2 once decoding has finished
	public int state;

	public ScanResultHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		this.decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(activity.viewfinderView));
		// Started before restartPreviewAndDecode, which blocks on the thread's latch until its
		// DecodeHandler exists.
		decodeThread.start();
		// State is set to 2 first because restartPreviewAndDecode acts only from state 2, so the
		// first capture starts here.
		state = 2;
		CameraManager cameraManager = CameraManager.instance;
		Camera camera = cameraManager.camera;
		if (camera != null && !cameraManager.previewing) {
			camera.startPreview();
			cameraManager.previewing = true;
		}
		restartPreviewAndDecode();
	}

	@Override
	public final void handleMessage(Message message) {
		int what = message.what;
		if (what == R.id.auto_focus) {
			// Autofocus is re-armed only in state 1, so focus requests stop once a decode has
			// succeeded.
			if (state == 1) {
				CameraManager cameraManager = CameraManager.instance;
				Camera camera = cameraManager.camera;
				if (camera != null && cameraManager.previewing) {
					AutoFocusCallback myAutoFocusCallback = cameraManager.autoFocusCallback;
					myAutoFocusCallback.handler = this;
					myAutoFocusCallback.message = R.id.auto_focus;
					camera.autoFocus(myAutoFocusCallback);
				}
			}
		} else if (what == R.id.restart_preview) {
			Log.d("ScanResultHandler", "Got restart preview message");
			restartPreviewAndDecode();
		} else {
			CaptureActivity activity = this.activity;
			if (what == R.id.decode_succeeded) {
				Log.d("ScanResultHandler", "Got decode succeeded message");
				state = 2;
				Bundle data = message.getData();
				if (data != null) {
					Bitmap barcode = (Bitmap) data.getParcelable("barcode_bitmap");
				}

				Result result = (Result) message.obj;
				activity.inactivityTimer.onActivity();
				if (activity.playBeep) {
					MediaPlayer mediaPlayer = activity.mediaPlayer;
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}
				if (activity.vibrate) {
					((Vibrator) activity
							.getSystemService("vibrator"))
							.vibrate(200);
				}
				String resultString = result.getText();
				// An empty text shows a toast and sets no result; the activity finishes in both
				// cases.
				if (resultString.equals("")) {
					Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
				} else {
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", resultString);
					resultIntent.putExtras(bundle);
					activity.setResult(Activity.RESULT_OK, resultIntent);
				}
				activity.finish();
			} else if (what == R.id.decode_failed) {
				// Returns to state 1 and re-arms the preview callback so another frame goes to the
				// decoder; after the latch has been counted down once, the wait returns at once.
				state = 1;
				CameraManager cameraManager = CameraManager.instance;
				DecodeThread decodeThread = this.decodeThread;
				try {
					decodeThread.handlerInitLatch.await();
				} catch (InterruptedException unused) {
				}
				DecodeHandler decodeHandler = decodeThread.handler;
				Camera camera = cameraManager.camera;
				if (camera != null && cameraManager.previewing) {
					PreviewCallback myPreviewCallback = cameraManager.previewCallback;
					myPreviewCallback.handler = decodeHandler;
					myPreviewCallback.message = R.id.decode;
					// A one-shot callback delivers a single frame, so each decode failure must
					// re-arm it to keep decoding; the other mode delivers every preview frame.
					if (cameraManager.useOneShotPreview) {
						camera.setOneShotPreviewCallback(myPreviewCallback);
					} else {
						camera.setPreviewCallback(myPreviewCallback);
					}
				}
			} else if (what == R.id.return_scan_result) {
				Log.d("ScanResultHandler", "Got return scan result message");
				activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				activity.finish();
			} else if (what == R.id.launch_product_query) {
				Log.d("ScanResultHandler", "Got product query message");
				String url = (String) message.obj;

				// The URL from obj opens in whatever activity handles ACTION_VIEW; the flag clears
				// that activity from this task when the task is reset.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);

			}
		}
	}

	public final void restartPreviewAndDecode() {
		// Acts only from state 2, so calls made while already decoding change nothing. It switches
		// to state 1, hooks up the preview and autofocus callbacks and redraws the viewfinder.
		if (state == 2) {
			state = 1;
			CameraManager cameraManager = CameraManager.instance;
			DecodeThread decodeThread = this.decodeThread;
			try {
				decodeThread.handlerInitLatch.await();
			} catch (InterruptedException unused) {
			}
			DecodeHandler decodeHandler = decodeThread.handler;
			Camera camera = cameraManager.camera;
			if (camera != null && cameraManager.previewing) {
				PreviewCallback myPreviewCallback = cameraManager.previewCallback;
				myPreviewCallback.handler = decodeHandler;
				myPreviewCallback.message = R.id.decode;
				if (cameraManager.useOneShotPreview) {
					camera.setOneShotPreviewCallback(myPreviewCallback);
				} else {
					camera.setPreviewCallback(myPreviewCallback);
				}
			}

			Camera focusCamera = cameraManager.camera;
			if (focusCamera != null && cameraManager.previewing) {
				AutoFocusCallback myAutoFocusCallback = cameraManager.autoFocusCallback;
				myAutoFocusCallback.handler = this;
				myAutoFocusCallback.message = R.id.auto_focus;
				focusCamera.autoFocus(myAutoFocusCallback);
			}
			View viewfinderView = activity.viewfinderView;
			viewfinderView.invalidate();
		}
	}

}
