/*
 * Records microphone audio while the button is held: a press starts a MediaRecorder writing to the
 * path from setSavePath, release stops it and either reports the file or deletes it, and a
 * cancelled gesture stops it and deletes the file. The recorder field is the shared state:
 * non-null only while recording, and each stop path releases it and restores the button text saved
 * at start. Until setSavePath is called, presses do nothing.
 */
package com.zenbefen.android.main.component;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * Hold-to-talk button: pressing starts recording AMR audio to the save path, releasing stops it
 * and hands the file to the OnFinishedRecordListener. Recordings under a second, or a press that
 * is cancelled, are thrown away.
 */
public class RecordButton extends Button {
	/**
	 * Shortest kept recording in milliseconds; e.g. a release 800 ms after the press deletes the
	 * file and shows the too-short toast.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	private String mFileName;
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private long startTime;
	private CharSequence normalText;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			break;
		}
		// Returning true for every event, down included, keeps the move, up and cancel events of
		// the gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	private void startRecording() {
		// A second check on recorder stops a new press from replacing, and leaking, a recorder
		// that is still running.
		if (mFileName == null || recorder != null) {
			return;
		}
		// Saved before the text switches to the release prompt, so stopRecording can put it back.
		normalText = getText();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			setText("松开 结束");
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the partly built recorder so the field is null again and the next press can
			// retry.
			releaseRecorder();
			CustomToast.showToast(getContext(), "无法录音，请检查录音权限");
		}
	}

	private boolean stopRecording() {
		if (recorder == null) {
			return false;
		}
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded yet
			ok = false;
		}
		releaseRecorder();
		setText(normalText);
		return ok;
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private void finishRecord() {
		if (recorder == null) {
			return;
		}
		// Measured before stopping, so the time spent in stop and release is not counted.
		long interval = System.currentTimeMillis() - startTime;
		boolean ok = stopRecording();
		// A failed stop is treated like a too-short recording: the file is deleted and the
		// listener is not called.
		if (!ok || interval < MIN_INTERVAL_TIME) {
			new File(mFileName).delete();
			CustomToast.showToast(getContext(), "录音时间太短");
			return;
		}
		if (finishedListener != null) {
			finishedListener.onFinishedRecord(mFileName);
		}
	}

	private void cancelRecord() {
		if (recorder != null) {
			stopRecording();
			new File(mFileName).delete();
		}
	}
}
