/*
 * Collects a contribution made of text, pictures from the camera or gallery, one picked video or a
 * recording path, and a GPS position, then posts it all as one multipart form. Picker and camera
 * results come back through onActivityResult, which turns the returned URI into a file path with
 * getPath, stores it in picList or videoUrl and redraws the slots with changeFile. confirmDelete
 * removes entries and redraws the same way. The subclass must set imageIds, dir, the views,
 * sendUrl and sortId before these actions run, because onSubmitAction reads all of that shared
 * state to build the request.
 */
package com.zenbefen.android.main.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.component.RecordButton;
import com.zenbefen.android.main.home.GPSLocation;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sending a contribution: text, up to three pictures (camera or gallery), one video or one
 * recording, and the location. The subclass lays the screen out, sets sendUrl and sortId and
 * calls onSubmitAction; the upload is posted as a multipart form to sendUrl.
 */
public abstract class SubmitSendBaseActivity extends BaseSimpleActivity {

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery-picture and
	 * gallery-video results apart, so they must stay distinct.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICTURE = 2;
	private static final int REQUEST_VIDEO = 3;

	protected EditText mContentEt;
	protected ImageView mMicorBtn, mLocationImg, videoImg, recordImg, mVideoPlayImg;
	protected RecordButton mRecordBtn;
	protected TextView mLocationText, progressText;
	protected RelativeLayout mVideoLayout;
	protected ProgressBar progressBar;
	protected LinearLayout progress_layout;
	/** The three picture slots, in order. */
	protected int[] imageIds;
	/** Where camera pictures and recordings are written. */
	protected File dir;
	/**
	 * Absolute paths of the chosen pictures in slot order: index i is shown in imageIds[i] and is
	 * sent as field "photos" + i.
	 */
	protected ArrayList<String> picList = new ArrayList<String>();
	/**
	 * videoUrl and recordUrl are local file paths; sendUrl and sortId are filled in by the
	 * subclass.
	 */
	protected String videoUrl, recordUrl, sendUrl, sortId;

	/**
	 * These stay empty until a location fix arrives, so a submit made without a fix sends empty
	 * lat and lng fields.
	 */
	private String lat = "", lng = "";
	/**
	 * Kept between launching the camera and getting its result, because the camera writes to this
	 * file and the result is checked by the file's existence, not by the intent.
	 */
	private File cameraFile;

	protected abstract void initView();

	/**
	 * Scales a picture for its thumbnail slot.
	 */
	protected abstract Bitmap handlerBitmap(Bitmap bitmap);

	/**
	 * Called after a successful upload with the credits the server granted.
	 */
	protected void upLoadSuccessCallBack(String score, String score2) {
	}

	/**
	 * Only the location button is wired here, so a subclass that overrides this should call it to
	 * keep location retry working.
	 */
	protected void setListener() {
		mLocationImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGetLocation();
			}
		});
	}

	/**
	 * Every tap requests a new fix. On success the coordinates are stored for onSubmitAction and
	 * shown as "lat,lng". Both a failure callback and an exception during setup show the same
	 * retry hint in that text view.
	 */
	protected void onGetLocation() {
		try {
			GPSLocation.initGPS();
			GPSLocation.callLocation(new GPSLocation.DBLocationListener() {
				@Override
				public void getLocationSuccess(String la, String lo) {
					lat = la;
					lng = lo;
					mLocationText.setText(la + "," + lo);
				}

				@Override
				public void getLocationFail() {
					mLocationText.setText("定位失败，点击重试");
				}
			});
		} catch (Exception e) {
			mLocationText.setText("定位失败，点击重试");
		}
	}

	/**
	 * Shows the chosen pictures and the video thumbnail in their slots.
	 */
	protected void changeFile() {
		// Slots beyond picList.size() are hidden, so after a removal the remaining pictures shift
		// left. With three slots and two paths, slots 0 and 1 are shown and slot 2 is gone.
		for (int i = 0; i < imageIds.length; i++) {
			ImageView img = (ImageView) findViewById(imageIds[i]);
			if (i < picList.size()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 8 decodes at 1/8 of the width and height, which is 1/64 of the
				// pixels. A file that cannot be decoded leaves its slot visible but empty.
				opts.inSampleSize = 8;
				Bitmap bitmap = BitmapFactory.decodeFile(picList.get(i), opts);
				img.setImageBitmap(bitmap == null ? null : handlerBitmap(bitmap));
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}
		}
		// A video fills the shared media layout. When neither a video nor a recording is set, the
		// layout is hidden; when only a recording is set, the layout is left as it is.
		if (!TextUtils.isEmpty(videoUrl)) {
			mVideoLayout.setVisibility(View.VISIBLE);
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
			videoImg.setImageBitmap(thumb == null ? null : handlerBitmap(thumb));
			videoImg.setVisibility(View.VISIBLE);
			mVideoPlayImg.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(recordUrl)) {
			mVideoLayout.setVisibility(View.GONE);
			videoImg.setVisibility(View.GONE);
			recordImg.setVisibility(View.GONE);
		}
	}

	protected void onUploadImageAction() {
		// Item 0 opens the camera and item 1 the gallery; `which` is the position in this array.
		new AlertDialog.Builder(mContext).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// A timestamped name gives each camera shot its own file under dir.
					cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
				}
			}
		}).show();
	}

	protected void onUploadVideoAction() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
	}

	/**
	 * This only swaps the microphone icon for the record button; nothing in this method sets
	 * recordUrl.
	 */
	protected void onUploadRecordAction() {
		mMicorBtn.setVisibility(View.GONE);
		mRecordBtn.setVisibility(View.VISIBLE);
	}

	protected void confirmDelete(final int viewId) {
		new AlertDialog.Builder(mContext).setMessage("确定删除该附件?").setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A picture slot removes the path at the same index, but only if that
						// index holds one. Deleting either the video layout or the recording
						// clears both the video and the recording.
						for (int i = 0; i < imageIds.length; i++) {
							if (imageIds[i] == viewId && i < picList.size()) {
								picList.remove(i);
							}
						}
						if (viewId == R.id.submit_send_video_layout || viewId == R.id.submit_send_record) {
							videoUrl = null;
							recordUrl = null;
						}
						changeFile();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here and changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			picList.add(cameraFile.getAbsolutePath());
		} else if (requestCode == REQUEST_PICTURE && data != null) {
			// getPath gives null for a URI it cannot resolve, so such a pick is dropped.
			String path = getPath(data.getData());
			if (path != null) {
				picList.add(path);
			}
		} else if (requestCode == REQUEST_VIDEO && data != null) {
			// A new pick replaces any earlier video, and a null path clears it.
			videoUrl = getPath(data.getData());
		}
		changeFile();
	}

	/**
	 * A file URI is used as it is. Other URIs are resolved through the MediaStore DATA column. The
	 * result is null for a null URI, a null cursor or an empty cursor, and the cursor is always
	 * closed in the finally block.
	 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Empty text after trimming stops the submit before any request. The fields sent are content,
	 * sort_id (empty when sortId is null), lat, lng, photos0 to photosN-1, and video and audio
	 * when they are set.
	 */
	protected void onSubmitAction() {
		String content = mContentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入报料内容");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("sort_id", sortId == null ? "" : sortId);
		params.put("lat", lat);
		params.put("lng", lng);
		for (int i = 0; i < picList.size(); i++) {
			params.put("photos" + i, new File(picList.get(i)));
		}
		if (!TextUtils.isEmpty(videoUrl)) {
			params.put("video", new File(videoUrl));
		}
		if (!TextUtils.isEmpty(recordUrl)) {
			params.put("audio", new File(recordUrl));
		}
		fh.post(sendUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				progress_layout.setVisibility(View.VISIBLE);
				progressText.setText("正在上传...");
			}

			@Override
			public void onLoading(long count, long current) {
				// Converts bytes to a percentage; the count > 0 guard avoids dividing by zero when
				// the total is unknown. For example, 512 of 2048 bytes gives 25.
				if (count > 0) {
					progressBar.setProgress((int) (current * 100 / count));
				}
			}

			@Override
			public void onSuccess(String t, String url) {
				progress_layout.setVisibility(View.GONE);
				// Only a valid answer counts as success. The credits are read from the object, or
				// from the first element when the answer is an array. A parse failure leaves them
				// empty but still reports success and closes the screen.
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					String score = "", score2 = "";
					try {
						JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
						score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
						score2 = JsonUtil.parseJsonBykey(obj, "credit");
					} catch (Exception e) {
					}
					showToast("报料成功");
					upLoadSuccessCallBack(score, score2);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				progress_layout.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
