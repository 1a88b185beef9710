/*
 * Collects a vehicle's details, validates them and forwards them as extras to
 * WeiZhangRecordActivity. onCreate builds the view, and initView fills defaults from module
 * configuration and shows the configured field limits. It then loads the cached base list from the
 * local database and starts two HTTP requests: one refreshes and caches that list, the other
 * fetches per-city rules that overwrite engineNumLimit and chassisNumLimit. Those two limit
 * strings drive field visibility, hints and saveInfo's checks. City choices arrive by broadcast,
 * and the other pickers return through onActivityResult.
 */
package com.zenbefen.android.main.weizhang;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.WeiZhangCityBean;
import com.zenbefen.android.main.bean.WeiZhangCityParamsBean;
import com.zenbefen.android.main.bean.WeizhangBaseBean;
import com.zenbefen.android.main.bean.WeizhangBaseList;
import com.zenbefen.android.main.common.HandlerImage;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class WeiZhangAddActivity extends BaseSimpleActivity implements View.OnClickListener{

    private View mContentView;
    private LayoutInflater mInflater;
    private TextView mPhoto;
    private EditText mCarNum,mEngNum,mVinNum,mNote;
    private TextView mCarType,mCity,mEngText,mVinText,mArea;
    private ImageView mCityArr;
    private Button mSubmitBut;
    private LinearLayout mVinLayout,mEngLayout;
    /**
     * Base data parsed from the cached JSON or the network response; its province names feed
     * mCityList, and the whole object is passed to the plate-region picker.
     */
    private WeizhangBaseList<WeizhangBaseBean> mBaseBean;
    /**
     * Per-city rules from the weizhang_get_params request; only its result fields are read, to set
     * the engine and chassis limits.
     */
    private WeizhangBaseList<WeiZhangCityParamsBean> mBaseCityBean;
    /**
     * Rebuilt from mBaseBean's province names each time mBaseBean is loaded from the database or
     * the network.
     */
    private ArrayList<String> mCityList = new ArrayList<>();
    private Map<String, String> mCityMap = new HashMap<>();
    /**
     * Request codes that onActivityResult uses to tell gallery, region, type and camera results
     * apart.
     */
    private static final int IMAGE_CODE = 21;
    private static final int ABBR_CODE = 31;
    private static final int TYPE_CODE = 41;
    private static final int IMAGE_CAPTURE_CODE = 11;
    private GetCityBR mGetCityBR;
    private DestoryActivityBR mDestoryActivityBR;
    private Cursor cursor;
    private WeizhangBaseBean.HpzlBean mHpzlBean;
    /**
     * Set when the camera intent is launched and copied into filepath when the capture result
     * returns, because the camera sends back no path of its own.
     */
    private static String imgPath;
    private String filepath = "";
    /**
     * City code sent with the params request and passed on as the "city" extra; a GET_CITYBEAN
     * broadcast replaces it.
     */
    private String city = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/city_license","");
    /**
     * Plate type id sent as "hpzl"; stays "02" unless the type picker returns a HpzlBean.
     */
    private String cartype = "02";
    private String car_province = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/city_alias","");
    private String carno = "";
    private String engno="";
    private String vinno="";
    private String note = "";
    /**
     * initView shows the picker arrow only for "0", while onClick blocks the city picker only for
     * "1", so any other value hides the arrow but still opens the picker.
     */
    private String onlyCity = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/fix_city","");
    private String onlyCar = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/fix_car_license","");
    private String city_name = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/select_city","");
    private String city_sign = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/city_sign","");
    private String chassisNumText = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/chassisNumText","车辆识别号");
    /**
     * Limit values: "0" hides the field and skips validation, "-1" accepts any length, and any
     * other value is the exact length required. These may be replaced once city rules load.
     */
    private String chassisNumLimit = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/chassisNumLimit","");
    private String engineNumText = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/engineNumText","发动机号");
    private String engineNumLimit = ConfigureUtils.readString("api/moduleapi_"+ WeiZhangFragment.moduleData.getSign()+"/engineNumLimit","");
    /**
     * Key of the database row that holds the raw base-data JSON.
     */
    public static String BASEDATE = "BASEDATE";
    //采用静态集合存放需要销毁的Activity
    public static ArrayList<BaseSimpleActivity> menuList = new ArrayList<BaseSimpleActivity>();
    /**
     * Broadcast action that makes DestoryActivityBR finish this screen.
     */
    public static String DESTORYACTBR = "DESTORYACTBR";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView needs the inflated layout, and initBR runs last so the receivers only update
        // views that already exist.
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        mContentView = mInflater.inflate(R.layout.weizhang_addlayout, null);
        setContentView(mContentView);
        initActionBar();
        initView();
        setListener();
        initBR();
    }

    // 初始化控件
    private void initView() {
        mPhoto = (TextView) findViewById(R.id.car_photo_editText);
        mCity = (TextView)findViewById(R.id.car_city_tv);
        mCityArr = (ImageView)findViewById(R.id.car_city_arraw);
        mArea = (TextView)findViewById(R.id.car_area_editText);
        mCarType = (TextView)findViewById(R.id.car_style_tv);
        mCarNum = (EditText)findViewById(R.id.car_num_editText);
        mEngText = (TextView)findViewById(R.id.eng_num_tv);
        mEngNum = (EditText)findViewById(R.id.eng_num_editText);
        mVinText = (TextView)findViewById(R.id.vin_num_textview);
        mVinNum = (EditText)findViewById(R.id.vin_num_editText);
        mVinLayout = (LinearLayout)findViewById(R.id.vin_num_layout);
        mEngLayout = (LinearLayout)findViewById(R.id.eng_num_layout);
        mNote = (EditText)findViewById(R.id.car_nick_editText);
        mSubmitBut = (Button)findViewById(R.id.car_add_button);
        // The configured labels fall back to built-in defaults, so they are only empty if
        // configuration explicitly stores an empty value.
        if (!TextUtils.isEmpty(engineNumText)) {
            mEngText.setText(engineNumText);
        }
        if (!TextUtils.isEmpty(chassisNumText)) {
            mVinText.setText(chassisNumText);
        }
        if (!TextUtils.isEmpty(WeiZhangFragment.moduleData.getButtonBgColor())) {
            mSubmitBut.setBackgroundColor(ConfigureUtils.parseColor(WeiZhangFragment.moduleData.getButtonBgColor()));
        }
        // A selectable city is drawn in black with an arrow; a fixed city uses the muted
        // weizhang_text colour and no arrow.
        if ("0".equals(onlyCity)){
            mCityArr.setVisibility(View.VISIBLE);
            mCity.setTextColor(Color.BLACK);
        }else {
            mCityArr.setVisibility(View.INVISIBLE);
            mCity.setTextColor(getResources().getColor(R.color.weizhang_text));
        }
        if ("0".equals(onlyCar)){
            mArea.setTextColor(Color.BLACK);
        }else {
            mArea.setTextColor(getResources().getColor(R.color.weizhang_text));
        }
        mCity.setText(city_name);
        mArea.setText(car_province);
        mCarNum.setText(city_sign);
        // Places the cursor after the prefilled plate prefix; with a one-character city_sign the
        // cursor sits at index 1, ready for the rest of the number.
        mCarNum.setSelection(city_sign.length());
        // Applies the configured limits first; the later getCityParamsDate response can overwrite
        // them asynchronously.
        setInputType();
        // Reads the cache before the network request, so the region picker has data while the
        // request is still running.
        getDataFromDB();
        getDateFromDate();
        getCityParamsDate();
    }

    protected void initActionBar() {
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitle("添加信息");
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // -2 is the action bar's back action, which closes the screen with a left-to-right
        // transition.
        switch (mid) {
            case -2:
                left2Right();
                break;
            default:
                break;
        }
    }

    private void setListener() {
        mPhoto.setOnClickListener(this);
        mSubmitBut.setOnClickListener(this);
        mCarType.setOnClickListener(this);
        mArea.setOnClickListener(this);
        mCity.setOnClickListener(this);
    }

    //首先从数据库获取数据
    private void getDataFromDB(){
        // Looks up the row stored under BASEDATE; a missing row leaves mBaseBean null, and a parse
        // failure is only logged.
        DBListBean bean = Util.find(fdb,DBListBean.class,BASEDATE);
        if (bean != null){
            try {
                mBaseBean = JSONUtils.fromJson(bean.getData(), new TypeToken<WeizhangBaseList<WeizhangBaseBean>>() {});
                mCityList.clear();
                // Throws and is caught below if the cached JSON has no result or province list.
                for (int i = 0;i<mBaseBean.getResult().getProvince().size();i++){
                    mCityList.add(mBaseBean.getResult().getProvince().get(i).getProvince_name());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //从接口获取基础数据
    private void getDateFromDate() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+ WeiZhangFragment.moduleData.getSign(), "weizhang_get_base", "");

        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    mBaseBean = JSONUtils.fromJson(t, new TypeToken<WeizhangBaseList<WeizhangBaseBean>>() {
                    });
                    if (mBaseBean != null) {
                        // Stores the raw response string only after it parses, so getDataFromDB
                        // later parses exactly the same format.
                        Util.save(fdb, DBListBean.class, t, BASEDATE);
                        mCityList.clear();
                        for (int i = 0;i<mBaseBean.getResult().getProvince().size();i++){
                            mCityList.add(mBaseBean.getResult().getProvince().get(i).getProvince_name());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
            }
        });
    }

    //获取具体城市的参数
    private void getCityParamsDate() {
        // The current city code is appended as a query parameter, so an empty city sends "&city=".
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+ WeiZhangFragment.moduleData.getSign(), "weizhang_get_params", "")+"&city="+ city;

        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    mBaseCityBean = JSONUtils.fromJson(t, new TypeToken<WeizhangBaseList<WeiZhangCityParamsBean>>() {
                    });
                    if (mBaseCityBean != null) {
                        if (mBaseCityBean.getResult() != null){

                            // A classa value of "0" means the city does not use the chassis
                            // number, so the field is hidden and its limit set to "0" so saveInfo
                            // skips it.
                            if ("0".equals(mBaseCityBean.getResult().getClassa())){
                                mVinLayout.setVisibility(View.GONE);
                                chassisNumLimit = "0";
                            }else {
                                mVinLayout.setVisibility(View.VISIBLE);
                            }

                            // A classno value of "0" means no length rule: the limit becomes "-1"
                            // unless the field is hidden. Otherwise classno is the required
                            // length; "6" gives the hint 请输入车辆识别号后6位 and the limit "6".
                            if ("0".equals(mBaseCityBean.getResult().getClassno())){
                                mVinNum.setHint("请输入"+ chassisNumText);
                                if (!"0".equals(mBaseCityBean.getResult().getClassa())) {
                                    chassisNumLimit = "-1";
                                }
                            }else {
                                chassisNumLimit = mBaseCityBean.getResult().getClassno();
                                mVinNum.setHint("请输入"+ chassisNumText+"后"+ chassisNumLimit+"位");
                            }

                            // The engine and engineno fields follow the same rules as the chassis
                            // pair above.
                            if ("0".equals(mBaseCityBean.getResult().getEngine())){
                                mEngLayout.setVisibility(View.GONE);
                                engineNumLimit = "0";
                            }else {
                                mEngLayout.setVisibility(View.VISIBLE);
                            }

                            if ("0".equals(mBaseCityBean.getResult().getEngineno())){
                                mEngNum.setHint("请输入"+ engineNumText);
                                if (!"0".equals(mBaseCityBean.getResult().getEngine())) {
                                    engineNumLimit = "-1";
                                }
                            }else {
                                engineNumLimit = mBaseCityBean.getResult().getEngineno();
                                mEngNum.setHint("请输入"+ engineNumText+"后"+ engineNumLimit+"位");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
            }
        });
    }

    //判断车架发动机号的显示隐藏和输入位数
    private void setInputType(){
        // Visibility depends only on "0", and the hint form only on "-1". A limit of "6" shows the
        // field with a "last 6 digits" hint, while "-1" shows a plain prompt.
        if("0".equals(chassisNumLimit)) {
            mVinLayout.setVisibility(View.GONE);
        }else {
            mVinLayout.setVisibility(View.VISIBLE);
        }

        if ("-1".equals(chassisNumLimit)){
            mVinNum.setHint("请输入"+ chassisNumText);
        }else {
            mVinNum.setHint("请输入"+ chassisNumText+"后"+ chassisNumLimit+"位");
        }

        if("0".equals(engineNumLimit)) {
            mEngLayout.setVisibility(View.GONE);
        }else {
            mEngLayout.setVisibility(View.VISIBLE);
        }

        if ("-1".equals(engineNumLimit)){
            mEngNum.setHint("请输入"+ engineNumText);
        }else {
            mEngNum.setHint("请输入"+ engineNumText+"后"+ engineNumLimit+"位");
        }
    }

    private void saveInfo(){
        // Accepts one or more ASCII letters or digits and nothing else, so spaces, hyphens and
        // Chinese characters all fail.
        String pattern = "^[A-Za-z0-9]+$" ;
        // Reads the region from the label text, so whatever onActivityResult placed there is what
        // gets validated and sent.
        car_province = mArea.getText()+"";
        carno = mCarNum.getText()+"";
        engno = mEngNum.getText()+"";
        vinno = mVinNum.getText()+"";
        note = mNote.getText()+"";
        // Checks run in a fixed order and stop at the first failure, showing a single toast; only
        // when every check passes does getCarRecord run.
        if (TextUtils.isEmpty(car_province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(carno)){
            showToast("请完善信息");
        }else if (!carno.matches(pattern)){
            showToast("车牌号只能由数字和字母组成");
        }else if (!"0".equals(engineNumLimit) && TextUtils.isEmpty(engno)){
            showToast("请完善"+ engineNumText+"信息");
        }else if (!"0".equals(engineNumLimit) && !engno.matches(pattern)){
            showToast(engineNumText+"只能由数字和字母组成");
        }else if (!"0".equals(engineNumLimit) && !"-1".equals(engineNumLimit) && !(""+engno.length()).equals(engineNumLimit)){
            showToast("请正确填写"+ engineNumLimit +"位"+engineNumText);
        }else if (!"0".equals(chassisNumLimit) && TextUtils.isEmpty(vinno)){
            showToast("请完善"+ chassisNumText+"信息");
        }else if (!"0".equals(chassisNumLimit) && !vinno.matches(pattern)){
            showToast(chassisNumText+"只能由数字和字母组成");
        }else if (!"0".equals(chassisNumLimit) && !"-1".equals(chassisNumLimit) && !(""+vinno.length()).equals(chassisNumLimit)){
            showToast("请正确填写"+ chassisNumLimit +"位"+ chassisNumText);
        }else {
            getCarRecord();
        }
    }

    private void getCarRecord(){
        // Every value travels as a string extra: hphm is the plate number, hpzl the type id, and
        // classno the chassis number; filepath may be empty if no photo was chosen.
        Intent mIntent = new Intent(mContext, WeiZhangRecordActivity.class);
        mIntent.putExtra("filepath",filepath);
        mIntent.putExtra("city",city);
        mIntent.putExtra("hpzl",cartype);
        mIntent.putExtra("hphm",carno);
        mIntent.putExtra("engineno",engno);
        mIntent.putExtra("car_province",car_province);
        mIntent.putExtra("classno",vinno);
        mIntent.putExtra("note",note);
        startActivity(mIntent);
    }

    private void showPicPicker(){
        // The option index selects the source: 0 opens the camera, 1 opens the gallery, and any
        // other index does nothing.
        MMAlert.showAlert(mContext, "选择图片",
                getResources().getStringArray(R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // The photo is written to the image loader's cache directory under
                                // a yyyyMMdd_HHmmss.jpg name, so captures taken within the same
                                // second share one file.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 把文件地址转换成Uri格式
                                imgPath = StorageUtils.getCacheDirectory(MainApplication.getInstance()) + "/"
                                        + new SimpleDateFormat("yyyyMMdd_HHmmss")
                                        .format(new Date()) + ".jpg";
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(imgPath)));
                                startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                                break;
                            case 1:
                                Intent intent1 = new Intent();
                                // The gallery result comes back under IMAGE_CODE and carries a
                                // content Uri, which onActivityResult resolves to a file path.
                                intent1.setAction(Intent.ACTION_PICK);
                                intent1.setType("image/*");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent1, IMAGE_CODE);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        // Results are handled only when the launched screen reports success, but the photo label
        // below is refreshed on every return whenever filepath is non-empty.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    filepath = imgPath;
                    // Called once a new path is set; the bitmap it returns is not kept.
                    HandlerImage.getSmallBitmap(filepath);
                    break;
                case IMAGE_CODE:
                    if (data != null) {
                        if (data.getData() != null) {
                            try {
                                Uri uri = data.getData();
                                // Turns the content Uri into a filesystem path through the DATA
                                // column; any exception is logged and the finally block still
                                // closes the cursor.
                                String[] filePath = {MediaStore.Images.Media.DATA};
                                cursor = cr.query(uri, filePath, null, null, null);
                                cursor.moveToFirst();
                                filepath = cursor.getString(cursor
                                        .getColumnIndex(filePath[0]));
                                HandlerImage.getSmallBitmap(filepath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else {
                            // The branch for a result with no Uri reads the "data" extra as a
                            // Bitmap but does not change filepath.
                            Bundle bundle = data.getExtras();
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                        }
                    }
                    break;
                case ABBR_CODE:
                    if (data != null){
                        // Written to the region label only when the picker returned a non-empty
                        // abbreviation.
                        String abbrName = data.getStringExtra("AbbrName");
                        if (!TextUtils.isEmpty(abbrName)){
                            mArea.setText(abbrName);
                        }
                    }
                    break;
                case TYPE_CODE:
                    if (data != null){
                        // The type picker returns a serialized HpzlBean: its car text is shown on
                        // screen and its id becomes cartype.
                        mHpzlBean = (WeizhangBaseBean.HpzlBean) data.getSerializableExtra("CARTYPE");
                        if (mHpzlBean != null){
                            mCarType.setText(mHpzlBean.getCar());
                            cartype = mHpzlBean.getId();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(filepath)) {
            mPhoto.setText(filepath);
        }
    }

    private void initBR(){
        //初始化BR
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GET_CITYBEAN");
        mGetCityBR = new GetCityBR();
        this.registerReceiver(mGetCityBR,intentFilter);

        intentFilter.addAction(DESTORYACTBR);
        mDestoryActivityBR = new DestoryActivityBR();
        this.registerReceiver(mDestoryActivityBR,intentFilter);
    }

    //获取城市信息的广播
    private class GetCityBR extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A city choice updates the label and code and then fetches that city's rules, so the
            // hints and limits follow the selected city.
            if (intent.getAction().equals("GET_CITYBEAN")){
                mCityBean = (WeiZhangCityBean) intent.getSerializableExtra("CITY");
                mCity.setText(mCityBean.getCity_name());
                city = mCityBean.getCity_code();
                getCityParamsDate();

            }
        }
    }

    private class DestoryActivityBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DESTORYACTBR)){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in initBR.
        this.unregisterReceiver(mGetCityBR);
        this.unregisterReceiver(mDestoryActivityBR);
    }

    /**
     * Finishes every non-null activity in menuList but leaves the entries in the list.
     */
    public static void go2addActivity(){
        Iterator<BaseSimpleActivity> iterator = menuList.iterator();
        while (iterator.hasNext()){
            BaseSimpleActivity activity = iterator.next();
            if (activity != null){
                activity.finish();
            }
        }
    }

    /**
     * The most recent city received by GetCityBR.
     */
    private WeiZhangCityBean mCityBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_photo_editText:

                showPicPicker();

                break;
            case R.id.car_city_tv:
                if (!"1".equals(onlyCity)){
                    // The province screen is not started for a result; the chosen city comes back
                    // later as a GET_CITYBEAN broadcast.
                    Intent mIntent = new Intent(mContext, WeiZhangProvinceActivity.class);
                    startActivity(mIntent);
                }else {
                    showToast("目前还未支持其他城市查询");
                }
                break;
            case R.id.car_style_tv:
                Intent mIntent = new Intent(mContext, WeiZhangTypeActivity.class);
                // The chosen type comes back through onActivityResult under TYPE_CODE.
                startActivityForResult(mIntent,TYPE_CODE);
                break;
            case R.id.car_area_editText:
                if (!"1".equals(onlyCar)){
                    Intent mIntent1 = new Intent(mContext, WeiZhangAbbrActivity.class);
                    // mBaseBean is still null here if neither the cache nor the network has
                    // produced data yet.
                    mIntent1.putExtra("ABBR",mBaseBean);
                    startActivityForResult(mIntent1,ABBR_CODE);
                }else {
                    showToast("目前还未支持其他地区车辆查询");
                }
                break;
            case R.id.car_add_button:
                saveInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true stops Enter and D-pad centre key events from reaching the focused view;
        // all other keys pass to the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
