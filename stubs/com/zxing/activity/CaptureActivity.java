/* Stand-in for the zxing Android client's CaptureActivity (not served): the QR scanner screen that
 * TrackInfoDetailActivity.startScan starts for a result. It shows the camera preview under a
 * viewfinder and runs the app's ScanResultHandler and DecodeThread on the preview frames; once a
 * code is read, the handler returns RESULT_OK with its text in the String extra "result". The
 * frames come from camera.CameraManager (the device's camera, or the image its setting names);
 * without a frame the screen stays until it is left with back or finished by the inactivity
 * timer. */
package com.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Vector;

import app.common.BackClickListener;
import app.scan.InactivityTimer;
import app.scan.ScanResultHandler;
import camera.CameraManager;
import luo.speedviewgps.R;
import viewfinder.ViewfinderView;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    public static final float BEEP_VOLUME = 0.10F;

    public ScanResultHandler handler;
    public ViewfinderView viewfinderView;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;
    public boolean vibrate;
    public boolean hasSurface;
    public SurfaceView surfaceView;
    public Vector decodeFormats;
    public String characterSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decoder turns every frame a quarter turn, which fits a portrait screen only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CameraManager.init(getApplication());
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewfinderView = new ViewfinderView(this);
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.ic_left_arrow);
        back.setOnClickListener(new BackClickListener(this, 1));
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            quitHandler();
        }
        CameraManager.instance.closeDriver();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // No usable camera: nothing to scan with.
            return;
        }
        if (handler == null) {
            handler = new ScanResultHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Stops the preview and the decode thread and drops the messages still queued.
     */
    public void quitHandler() {
        ScanResultHandler scanHandler = handler;
        handler = null;
        scanHandler.state = 2;
        CameraManager.instance.stopPreview();
        try {
            scanHandler.decodeThread.handlerInitLatch.await();
            Message.obtain(scanHandler.decodeThread.handler, R.id.quit).sendToTarget();
            scanHandler.decodeThread.join(500L);
        } catch (InterruptedException e) {
            // leave the thread to end on its own
        }
        scanHandler.removeMessages(R.id.decode_succeeded);
        scanHandler.removeMessages(R.id.decode_failed);
    }

    public void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            MediaPlayer player = new MediaPlayer();
            try {
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                player.prepare();
                mediaPlayer = player;
            } catch (IOException | RuntimeException e) {
                // No beep without a working player.
                player.release();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
