/*
 * Runs the contribution form for a module. It picks the module data, styles the action bar and
 * loads the module's category tags into a tab bar. It then loads quick-input phrases for the
 * chosen tag into a grid, and tapping a phrase appends it to the text box. The attachment buttons
 * allow at most three photos plus either one audio or one video, and each thumbnail asks before it
 * removes its attachment. Tapping submit builds sendUrl, either with the access token or after
 * login through a stored callback, and then hands off to onSubmitAction; tagList, sortId and
 * sortCuts are shared between the network callbacks and the view listeners.
 */
package com.zenbefen.android.main.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.SubmitTagBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyGridView;
import com.zenbefen.android.main.component.RecordButton;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obdelin.pager.OnPageSelectListener;
import com.obdelin.pager.TabData;
import com.obdelin.pager.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

public class SubmitSendActivity extends SubmitSendBaseActivity {

    private ImageView mVideoBtn, mCameraBtn;
    private ImageView picImg1, picImg2, picImg3;
    private ModuleData moduleData;
    private String moduleSign;
    /**
     * Index into tagList of the tag chosen when tags load; it is reset to 0 on every load before
     * any override.
     */
    private int columnNum = 0;
    private GridView mGridView;

    /**
     * Quick-input phrases for the current tag. It stays null until the first successful phrase
     * response, and the grid click handler indexes it by grid position.
     */
    private ArrayList<String> sortCuts;

    /**
     * False by default, so the first tag is chosen; when true, tag loading prefers the tag whose
     * name equals a fixed string.
     */
    private boolean isFromMobileTV = false;
    private TabLayout tabLayout;

    /**
     * Id passed to addMenu and matched again in onMenuClick.
     */
    private final int MENU_SUBMIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setActionView(R.drawable.navbar_icon_white_cancel_selector);
        // The intent extra wins; without it the configured module with sign "contribute" is used.
        moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
        if (moduleData == null) {
            moduleData = ConfigureUtils.getConfigureSignData("contribute");
        }

        // A module with a non-empty sign supplies both the sign and the title. Otherwise, for
        // example with null module data, the sign falls back to "contribute" and the title to the
        // submit string.
        if (moduleData != null && !TextUtils.isEmpty(moduleData.getSign())) {
            moduleSign = moduleData.getSign();
            actionBar.setTitle(moduleData.getName());
        } else {
            moduleSign = "contribute";
            actionBar.setTitle(getString(R.string.submit));
        }
        actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);

        View rootView = getLayoutInflater().inflate(R.layout.submit_send, null);
        setContentView(rootView);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
        // Selecting a tab copies that tag's id into sortId only when the position lies inside
        // tagList. Before tags load, or at a stale position, sortId keeps its value but the tab
        // indicator still moves.
        tabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                if (tagList != null && tagList.size() > position) {
                    sortId = tagList.get(position).getDataId();
                }
                tabLayout.updatePosition(position, true);
            }
        });
        ImageView cursor_underline = (ImageView) findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
        cursor_underline.setImageDrawable(null);
        Intent intent = getIntent();
        // With no intent the screen closes before any view is bound or any request is sent.
        if (null == intent) {
            finish();
        } else {
            // The three photo slots in display order, paired with picImg1 to picImg3 below.
            imageIds = new int[]{R.id.submit_send_photo1,
                    R.id.submit_send_photo2, R.id.submit_send_photo3};
            // The cache directory must exist before initView, which uses it to build the recording
            // file path.
            dir = new File(StorageUtils.getCacheDirectory(this) + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Views are bound first, then location and tags are requested, and listeners come last
            // because they use the bound views.
            initView();
            onGetLocation();
            getTagFromNet();
            setListener();
        }
    }

    @Override
    protected void initView() {
        mGridView = (MyGridView) findViewById(R.id.submit_pager_gridview);
        mContentEt = (EditText) findViewById(R.id.submit_content_edit);
        mCameraBtn = (ImageView) findViewById(R.id.submit_send_photo_btn);
        mVideoBtn = (ImageView) findViewById(R.id.submit_send_video_btn);
        mMicorBtn = (ImageView) findViewById(R.id.submit_send_record_btn);// 麦克风
        mRecordBtn = (RecordButton) findViewById(R.id.submit_send_recordbtn_btn); // 语音按钮
        mLocationImg = (ImageView) findViewById(R.id.submit_send_location_img);
        mLocationText = (TextView) findViewById(R.id.submit_send_location_text);
        picImg1 = (ImageView) findViewById(R.id.submit_send_photo1);
        picImg2 = (ImageView) findViewById(R.id.submit_send_photo2);
        picImg3 = (ImageView) findViewById(R.id.submit_send_photo3);
        videoImg = (ImageView) findViewById(R.id.submit_send_video); // 视频缩略图
        recordImg = (ImageView) findViewById(R.id.submit_send_record); // 音频缩略图
        mVideoLayout = (RelativeLayout) findViewById(R.id.submit_send_video_layout); // 视频缩略图添加删除按钮布局
        mVideoPlayImg = (ImageView) findViewById(R.id.submit_send_video_play_btn);
        progressText = (TextView) findViewById(R.id.submit_pager_loading_text);
        progressBar = (ProgressBar) findViewById(R.id.submit_pager_loading_progress);
        progress_layout = (LinearLayout) findViewById(R.id.submit_pager_loading_progress_layout);
        if (null != dir) {
            // The recording goes into the cache directory, named after the current time in
            // milliseconds plus ".amr", for example ".../1700000000000.amr"; the name is fixed
            // once here.
            mRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis()
                    + ".amr");
        }
        changeFile();
        // On any network other than Wi-Fi a toast warns about data use.
        if (!Util.isWifi(mContext))
            showToast("当前非Wifi环境，请注意流量消耗");
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Id -2 closes the screen without submitting.
            case -2:
                finish();
                break;
            case MENU_SUBMIT:
                // Three cases: a stored token means submit now with the token appended, a
                // login-required module with no token opens login first, and otherwise submit now
                // without a token.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    sendUrl = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleSign, "contribute", "")
                            + "&access_token=" + Variable.SETTING_USER_TOKEN;
                    onSubmitAction();
                } else if (moduleData != null && moduleData.getNeed_contribute_login() == 1) {
                    // No submission happens on this tap: with no token and a module that requires
                    // login, the login screen opens, and submission runs from this callback once
                    // login completes.
                    Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                        @Override
                        public void loginCallBack(Context context) {
                            LoginActivity.clearLoginActivities();
                            // The URL is rebuilt here rather than reused so it picks up the token
                            // set by the login that just finished.
                            sendUrl = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleSign, "contribute", "")
                                    + "&access_token=" + Variable.SETTING_USER_TOKEN;
                            clearLoginCallBack();
                            onSubmitAction();//投稿、评论、等登录后的处理
                        }
                    };
                    ConfigureUtils.goLoginActivity(mContext);
                } else {
                    sendUrl = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleSign, "contribute", "");
                    onSubmitAction();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The phrase and a trailing space are appended to the existing text, and the
                // cursor moves to the end. For example, "Hello" plus the phrase "Road" gives
                // "Hello Road " only if "Hello" already ended in a space, otherwise "HelloRoad ".
                mContentEt.setText(mContentEt.getText().toString() + sortCuts.get(position)
                        + " ");
                mContentEt.setSelection(mContentEt.getText().length());
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Picking is allowed while fewer than three photos are listed; at three a toast
                // explains the limit.
                if (null == picList || picList.size() < 3)
                    onUploadImageAction();
                else
                    showToast("为保证上传效率，每次提交仅限3张图片");
            }
        });

        mVideoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Video and audio share a single slot: a new pick is only allowed when neither
                // videoUrl nor recordUrl is set. The microphone button below applies the same
                // check.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl))
                    onUploadVideoAction();
                else
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
            }
        });
        mMicorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl))
                    onUploadRecordAction();
                else
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
            }
        });

        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true marks the long press as handled.
                return true;
            }
        });

        mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                // Storing the path in recordUrl blocks further audio or video picks through the
                // checks above. The microphone button comes back, the record button hides, and an
                // audio icon shaped by handlerBitmap fills the media thumbnail with no play
                // overlay.
                recordUrl = audioPath;
                mMicorBtn.setVisibility(View.VISIBLE);
                mRecordBtn.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.audio_2x);
                recordImg.setImageBitmap(handlerBitmap(bitmap));
                recordImg.setVisibility(View.VISIBLE);
                mVideoPlayImg.setVisibility(View.GONE);
            }
        });
        // Each thumbnail passes its own view id to confirmDelete, so the base class knows which
        // attachment to remove.
        mVideoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmDelete(R.id.submit_send_video_layout);
            }
        });

        picImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(R.id.submit_send_photo1);
            }
        });

        picImg2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(R.id.submit_send_photo2);
            }
        });

        picImg3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(R.id.submit_send_photo3);
            }
        });

        recordImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(R.id.submit_send_record);
            }
        });

    }

    /**
     * Tags from the last successful load. They are kept when a later request fails, so the failure
     * path can rebuild tabs from them.
     */
    private ArrayList<SubmitTagBean> tagList;

    private void getTagFromNet() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleSign, "contribute_sort", "");
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                if (!TextUtils.isEmpty(t)) {
                    // The raw response is saved with its URL into fdb before parsing, so it is
                    // stored even if parsing then fails.
                    Util.save(fdb, DBDetailBean.class, t, url);
                    try {
                        tagList = JsonUtil.getSubmitTag(t);
                        if (tagList != null && tagList.size() > 0) {
                            // With tags [A, B, C], A's id becomes sortId. When isFromMobileTV is
                            // true and B carries the matching name, the index becomes 1 and B's id
                            // is used instead.
                            columnNum = 0;
                            sortId = tagList.get(columnNum).getDataId();
                            if (isFromMobileTV) {
                                int size = tagList.size();
                                for (int i = 0; i < size; i++) {
                                    if ("移动电视".equals(tagList.get(i).getName())) {
                                        columnNum = i;
                                        sortId = tagList.get(columnNum).getDataId();
                                        break;
                                    }
                                }
                            }
                            // Tabs are built first, then phrases for the chosen tag are requested.
                            initRadioGroup();
                            getSortCut(sortId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // The toast separates a reachable network that failed from no connection at all.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                } else {
                    showToast(R.string.no_connection);
                }

                // This only acts if an earlier success filled tagList; after a failure on first
                // load nothing is built.
                if (tagList != null && tagList.size() > 0) {
                    columnNum = 0;
                    sortId = tagList.get(columnNum).getDataId();
                    if (isFromMobileTV) {
                        int size = tagList.size();
                        for (int i = 0; i < size; i++) {
                            if ("移动电视".equals(tagList.get(i).getName())) {
                                columnNum = i;
                                sortId = tagList.get(columnNum).getDataId();
                                break;
                            }
                        }
                    }
                    initRadioGroup();
                    getSortCut(sortId);
                }
            }
        });
    }

    private void initRadioGroup() {

        List<TabData> tags = new ArrayList<>();
        // Tabs follow tagList order, each carrying the tag's name and id.
        for (SubmitTagBean tagBean : tagList) {
            tags.add(new TabData(tagBean.getName(), tagBean.getDataId()));
        }
        tabLayout.setTags(tags);

    }

    private void getSortCut(String id) {
        // The selected tag's id is added as the id query parameter.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleSign, "contribute_fastinput", "") + "&id=" + id;
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                // Each response replaces the phrase list with a new one instead of adding to it.
                sortCuts = new ArrayList<String>();
                try {
                    // Only a body containing "[" is parsed as a JSON array; any other body leaves
                    // the list empty.
                    if (!TextUtils.isEmpty(t) && t.contains("[")) {
                        JSONArray array = new JSONArray(t);
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            sortCuts.add(array.getString(i));
                        }
                    }
                    // The label is shown only when phrases exist. INVISIBLE keeps its space in the
                    // layout, so the form does not shift.
                    if (null != sortCuts && sortCuts.size() != 0) {
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.VISIBLE);
                    } else {
                        sortCuts = new ArrayList<String>();
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.INVISIBLE);
                    }
                    // The grid is rebuilt even for an empty list, which clears phrases from a
                    // previous tag.
                    getSortCutHandler();
                } catch (JSONException e) {
                    // A malformed array can leave sortCuts partly filled while the grid is not
                    // refreshed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                } else {
                    showToast(R.string.no_connection);
                }
            }
        });
    }

    /**
     * Each phrase is wrapped in a one-entry map under "sort_cut", which SimpleAdapter binds to the
     * item's text view.
     */
    public void getSortCutHandler() {
        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String s : sortCuts) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sort_cut", s);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.submit_tag_item, new String[]{"sort_cut"},
                new int[]{R.id.submit_tag_item_text});
        mGridView.setAdapter(adapter);

    }

    /**
     * The bitmap is scaled to 80 by 50 and then rotated by -30 degrees. For a 160 by 100 source
     * both scale factors are 0.5. If an exception occurs, the user sees a toast and the method
     * returns null.
     */
    @Override
    protected Bitmap handlerBitmap(Bitmap bitmap) {
        Bitmap newbit = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int newW = 80;
            int newh = 50;
            float scaleWidth = ((float) newW) / w;
            float scaleHeight = ((float) newh) / h;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            matrix.postRotate(-30);
            // With a rotation in the matrix, createBitmap sizes the result to the rotated bounds,
            // so the output is larger than 80 by 50; filtering is on to smooth the scaling.
            newbit = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (null != bitmap || !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            showToast("你选择的照片不存在！");
        }
        return newbit;
    }

    @Override
    protected void upLoadSuccessCallBack(String score, String score2) {

        // The score animation runs only for a non-empty score other than "false" or "0".
        if (!Util.isEmpty(score) && !TextUtils.equals("false", score) && !TextUtils.equals("0", score)) {
            ShareCallBack.showScoreAnimofCenterText(mContext, score, "", 0, true);
        }
    }
}
