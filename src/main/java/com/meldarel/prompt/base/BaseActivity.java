/*
 * Base activity that every screen extends: onCreate sets the language, layout, view binding,
 * status bar, loading dialog and key-value store, then calls the subclass hooks initLayout,
 * initView, initData and initListen. It also sets up speech recognition and a Bluetooth state
 * receiver, and offers shared helpers for toasts, loading dialogs, login checks, the membership
 * prompt and turning picked image or video URIs into file paths. Speech-to-text runs as a chain:
 * getVideoText extracts an MP3 with EpEditor, mHandle receives the result, getMp3ToText sends the
 * bytes to the file recognizer, and the callback set in initThisListen shows or hides loading and
 * opens WordsCreateActivity with the text. The Bluetooth receiver is registered in onCreate and
 * unregistered in onDestroy, and an optional ActivityLifyCycle listener gets onPause and onDestroy
 * after the platform calls.
 */
package com.meldarel.prompt.base;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.clj.fastble.BleManager;
import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizerListener;
import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.net.Requst.ActivityLifyCycle;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.StatusBarUtil;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;
import com.meldarel.prompt.view.dialog.LoadingProgressDialog;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Protected and not final, so a subclass can replace it; every log call in this class that
     * uses TAG picks up the new value.
     */
    protected String TAG = "MeldaRelPrompt_BaseActivity_TAG";

    protected Context mContent;
    public LoadingProgressDialog mLoadingProgressDialog;
    /**
     * MMKV 轻型数据库
     */
    public MMKV mmkv;

    /**
     * What codes shared by videoToMp3, which sends them, and mHandle, which switches on them; they
     * only need to differ from each other.
     */
    private static final int VIDEO_TO_MP3_SUCC = 1;
    private static final int VIDEO_TO_MP3_FAIL = 2;

    //语音录制相关
    public QCloudFileRecognizer recognizer;
    public EventManager asr;

    public ZLoadingDialog zLoadingDialog;

    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Activity生命周期接口
     */
    private ActivityLifyCycle mActivityLifyCycle;
    /**
     * Kept so onDestroy can unregister exactly the receiver that initBleReceiver registered; it
     * stays null if onCreate never reaches initBleReceiver, and onDestroy then skips the
     * unregister.
     */
    private BluetoothMonitorReceiver bleListenerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever language setting it applies is already in place
        // when the layout is inflated.
        MultiLanguageUtils.initAppLanguage(this);
        setContentView(initLayout());

        //绑定控件
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        StatusBarUtil.setStatusBarMode(this,
                true, R.color.content_bg);

        mContent=this;

        // Created before the subclass hooks run, so initView, initData and initListen can already
        // call showLoading.
        mLoadingProgressDialog = new LoadingProgressDialog(this, R.style.LoadingDialog);

        //初始化轻型数据库
        mmkv = MMKV.defaultMMKV();

        //初始化各个
        initView();
        // The three subclass hooks run in this order after mmkv and the loading dialog exist but
        // before recognizer and asr are built, so none of these hooks may use recognizer or asr.
        initData();
        initListen();

        // Registers this activity with the app-wide activity list.
        AppManager.getInstance().addActivity(this);

        // 腾讯云语音识别: appId, secretId 以及 secretKey
        recognizer=new QCloudFileRecognizer("YOUR_APP_ID",
                "YOUR_SECRET_ID", // 腾讯云secretId
                "YOUR_SECRET_KEY"); // 腾讯云secretKey


        //百度语音识别
        asr = EventManagerFactory.create(this, "asr");

        // Must come after recognizer is constructed, since it sets the callback on that object and
        // would throw on a null recognizer.
        initThisListen();
        // Lifecycle callbacks are registered on API 29 and above only; lower levels skip this
        // step.
        if (Build.VERSION.SDK_INT >= 29) {
            registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks);
        }

        // Registered last, so Bluetooth broadcasts can only arrive once the activity's views and
        // fields are ready.
        initBleReceiver();
    }

    /**
     * 监听蓝牙连接状态
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {

        /**
         * 接收广播监听蓝牙连接状态
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // A null action matches no case and the broadcast is ignored.
            String action = intent.getAction();
            if (action != null) {
                switch (action) {

                    case BluetoothDevice.ACTION_ACL_CONNECTED:

                        ToastShort(getStringResourse(R.string.bluethooth_device_connected));

                        break;

                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:

                        ToastShort(getStringResourse(R.string.bluethooth_device_disconnected));
                        break;

                    // This literal is the value of BluetoothAdapter.ACTION_STATE_CHANGED, the
                    // action added to the filter in initBleReceiver.
                    case "android.bluetooth.adapter.action.STATE_CHANGED":

                        // The fallback 0 is not STATE_ON, so a broadcast without the extra does
                        // nothing.
                        int bluetoothAdapterState = intent.getIntExtra(
                                BluetoothAdapter.EXTRA_STATE,
                                0
                        );

                        // Only the switch turning fully on starts a reconnect; turning on, turning
                        // off and off are all ignored.
                        if (bluetoothAdapterState == BluetoothAdapter.STATE_ON) {
                            // 监听到系统蓝牙开关打开
                            openBle();

                        }
                        break;
                }
            }
        }

    }

    /**
     * 注册监听蓝牙连接广播
     */
    private void initBleReceiver() {
        // A non-static inner receiver, so its toasts go through this activity's ToastShort and
        // string lookup.
        bleListenerReceiver = new BaseActivity.BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    /**
     * 语音监听
     */
    private void initThisListen(){


        recognizer.setCallback(new QCloudFileRecognizerListener() {
            @Override
            public void recognizeResult(QCloudFileRecognizer fileRecognizer, long requestId, String result, int status, Exception e) {
                Log.d("recognizer",result);
                // Statuses 2, 3 and -1 end the request and hide the loading dialog; 0 and 1 leave
                // it showing while the recognizer keeps reporting progress.
                if (status==2 || status==3 || status==-1){
                    showLoading(false);
                }
                Log.e("recognizeResult", "thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                // With an exception the loading dialog is hidden whatever the status, its message
                // is shown, and no result is used.
                if (e != null) {
                    Log.e("recognizeResult", "result: " + result + "exception msg" + e + e.getLocalizedMessage());
                    ToastShort(e.getLocalizedMessage());
                    showLoading(false);
                    return;
                }
                // Status 3 shows the invalid-link toast but does not return, so the result checks
                // below still run. For example, status 3 with an empty result shows both the
                // invalid-link and the no-sound toasts.
                if (status == 3) {
                    ToastShort(getStringResourse(R.string.tv_invalid_link));
                }
                Log.e("recognizeResult", "result: " + result + "---status==" + status);
                if (status == 0 || status == 1) {
                    ToastShort(getStringResourse(R.string.tv_tansfer_loading));
                } else if (result.contains("\"Error\"")){
                    ToastShort(result);
                }else if (result.equals("")){
                    ToastShort(getStringResourse(R.string.tv_video_no_sound));
                }else if (!result.equals("")) {
                    WordsCreateActivity.goToWrodsCreateActivity(BaseActivity.this, result);
                }
            }
        });
    }


    public void dialog(){
        // Only builds and configures the dialog; the caller must show it, and onDestroy dismisses
        // it if it was built.
        zLoadingDialog = new ZLoadingDialog(this);
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CHART_RECT)//设置类型
                .setLoadingColor(Color.parseColor("#eeeeee"))//颜色
                .setHintText("加载中...")
                .setHintTextSize(14) // 设置字体大小
                .setHintTextColor(Color.parseColor("#eeeeee"))  // 设置字体颜色
                .setDialogBackgroundColor(Color.parseColor("#CC111111")) // 设置背景色
                .setDurationTime(1.3); // 设置动画时间倍数

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed before the window goes away so no window is left attached to
        // a destroyed activity.
        if (zLoadingDialog != null) {
            zLoadingDialog.dismiss();
        }

        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.dismiss();
        }

        //取消广播
        if (bleListenerReceiver != null) {
            unregisterReceiver(bleListenerReceiver);
        }

        // The lifecycle listener is told after the platform onDestroy and after the receiver is
        // unregistered.
        if (mActivityLifyCycle != null) {
            mActivityLifyCycle.onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mActivityLifyCycle != null) {
            mActivityLifyCycle.onPause();
        }
    }

    /**
     * 布局
     * @return
     */
    protected abstract int initLayout();

    /**
     * 变量初始
     */
    protected abstract void initView();

    /**
     * 数据
     */
    protected abstract void initData();

    /**
     * 监听事件处理
     */
    protected abstract void initListen();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 弹出toast
     * @param text
     */
    public void ToastShort(String text){
        // Each call builds a new Toast with the custom_toast layout, so the text shows in the
        // app's own style, centered with no offset, for the short duration.
        Toast toast = new Toast(this);
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
        TextView message = toastRoot.findViewById(R.id.custom_toast_text);
        message.setText(text);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
/**
 * 设置toast显示的位置，有三个参数：
 * 第一个：Gravity.CENTER、Gravity.CENTER_HORIZONTAL、Gravity.CENTER_VERTICAL这三类，分别对应不同的布局属性
 * 第二个：X轴方向的偏移量
 * 第三个：Y轴方向的偏移量
 */
        toast.setGravity(Gravity.CENTER, 0, 0);

/**
 * 显示toast
 */
        toast.show();

    }

    /**
     * 结束当前Activity
     */
    public void FinishActivity(){
        finish();
    }

    /**
     * 获取对应的值
     * @param id
     * @return
     */
    public String getStringResourse(int id){
        return getResources().getString(id );
    }


    /**
     * 复用 - 初始化没有数据时显示的页面
     * @param parent
     * @param mImageSrc
     * @param mText
     */
    protected View initNotDataView(ViewGroup parent, int mImageSrc, int mText){

        View view = LayoutInflater.from(this).inflate(R.layout.not_data_layout, parent, false);
        ((ImageView)view.findViewById(R.id.iv_not_data_ic)).setImageResource(mImageSrc);
        // Resource ids are positive, so passing 0 keeps the layout's default tip text.
        if (mText > 0) {
            ((TextView)view.findViewById(R.id.tv_not_data_tip)).setText(mText);
        }
        // The view fills the parent in both directions; the returned reference lets the caller
        // remove it once data arrives.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    /**
     * 计算mp3缓存路径，但不生成文件，始终返回空字符串
     * @param path 视频路径
     */
    private String getMp3ByVideo(String path){
        String dirPath = FileUtils.getDirPath(this,
                "/MeldaRelPrompt-Cache/");
        String mp3Path = dirPath + System.currentTimeMillis() + "_tcq.mp3";
        return "";
    }

    /**
     * 由视频获取到对应的mp3文件
     * @param path 视频路径
     */
    private void videoToMp3(String path){
        String dirPath = FileUtils.getDirPath(this,
                "/MeldaRelPrompt-Cache/");
        // The output name is the cache directory plus the current millisecond count plus
        // "_tcq.mp3", so calls in different milliseconds do not overwrite each other's files.
        String mp3Path = dirPath + System.currentTimeMillis() + "_tcq.mp3";
        /** 给Mp3完整路径文件名 */
        EpEditor.demuxer(path, mp3Path, EpEditor.Format.MP3, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Both callbacks carry the MP3 path in obj and go through mHandle, so the
                // follow-up work and toasts run on the handler's thread, not on the thread the
                // editor calls back on.
                Message message = new Message();
                message.obj = mp3Path;
                message.what = VIDEO_TO_MP3_SUCC;
                mHandle.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = new Message();
                message.obj = mp3Path;
                message.what = VIDEO_TO_MP3_FAIL;
                mHandle.sendMessage(message);
            }

            @Override
            public void onProgress(float progress) {}

        });
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to that thread's looper. On success it hands the MP3 path to getMp3ToText; on failure it
     * only shows a toast.
     */
    Handler mHandle = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case VIDEO_TO_MP3_SUCC:
                    //成功回调
                    String mpathSucc =  (String)msg.obj;
                    getMp3ToText(mpathSucc);
                    break;
                case VIDEO_TO_MP3_FAIL:
                    //Fail回调
                    ToastShort(getStringResourse(R.string.toast_fail));
                    break;
            }
        }
    };

    /**
     * Entry point for speech-to-text from a video path; the result arrives later through the
     * recognizer callback, not as a return value.
     */
    public void getVideoText(String path){
        videoToMp3(path);
    }

    /**
     * 讲MP3转化为对应的字符
     * @param mp3Path mp3文件路径
     */
    public void getMp3ToText(String mp3Path){
        File file = new File(mp3Path);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a larger file is rejected before any
        // data is read or sent.
        if (file.length() > 10 * 1024 * 1024){
            ToastShort(getStringResourse(R.string.tv_video_too_large_failed));
        }else {
            try {
                InputStream inputStream = new FileInputStream(file);
                byte[] bytDatas;
                // The buffer is sized from available() and filled with a single read, so the whole
                // file is sent to the recognizer as raw bytes instead of a URL, matching the data
                // source type set below.
                bytDatas = new byte[inputStream.available()];
                inputStream.read(bytDatas);

                QCloudFileRecognitionParams params = (QCloudFileRecognitionParams)QCloudFileRecognitionParams.defaultRequestParams();
                params.setData(bytDatas);
                params.setSourceType(QCloudSourceType.QCloudSourceTypeData);
                // 过滤脏话 0:过滤，1：替换成*, 2：不过滤
                params.setFilterDirty(0);
                //过滤语气词 0：不过滤，1：过滤部分语气词，2：严格过滤
                params.setFilterModal(0);
                //数字转化规则	0：智能转换 1：不转换
                params.setConvertNumMode(1);
                params.setHotwordId("");

                // A non-negative request id means the request was accepted; loading is then shown,
                // and the recognizer callback hides it when the status reaches 2, 3 or -1.
                long requestId = recognizer.recognize(params);
                if (requestId >= 0) {
                    showLoading(true);
                } else {
                    ToastShort(getStringResourse(R.string.tv_video_text_failed));
                }

            } catch (IOException e) {
                // A missing file ends up here as a FileNotFoundException, and the user sees the
                // same failure toast as for a rejected request.
                e.printStackTrace();
                ToastShort(getStringResourse(R.string.tv_video_text_failed));
            }catch (Exception e){
                e.printStackTrace();
                ToastShort(getStringResourse(R.string.tv_video_text_failed));
            }
        }
    }
    /**
     * Shorthand that passes an empty prompt, so the dialog keeps whatever text it already has.
     */
    public void showLoading(boolean isShow){
        showLoading(isShow, "");
    }

    public void showLoading(boolean isShow, String mString){
        try {
            // Nothing happens when AppManager.isOnForground returns false, so a background
            // activity neither shows nor dismisses the dialog through this method.
            if (mLoadingProgressDialog != null && AppManager.isOnForground(this)){
                if (isShow) {
                    mLoadingProgressDialog.show();
                    if (!mString.equals("")){
                        mLoadingProgressDialog.setmTextPrompt(mString);
                    }
                }else {
                    mLoadingProgressDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // On any exception the method tries to dismiss the dialog so it does not stay on
            // screen.
            if (mLoadingProgressDialog != null){
                mLoadingProgressDialog.dismiss();
            }
        }
    }



    /**
     * 弹出是否要立马购买弹窗
     * @param mTv
     */
    public void showOpenVipDialog(String mTv, String logFile){
        // Passes "0" and 0 for the SKU and type arguments.
        showOpenVipDialog(mTv, logFile,"0", 0);
    }

    /**
     * 弹出是否要立马购买弹窗
     * @param mTv
     */
    public void showOpenVipDialog(String mTv, String logFile,String mSku, int mType){

        //非vip可使用次数
        int cantry = MemberUtil.getNotVipTryTimes(mTv);

        //不能试用了
        if (cantry <=0){
            // The dialog appears only when no trial uses remain; otherwise the method returns
            // without showing anything. It cannot be cancelled, so the user has to pick a button,
            // and the negative button only closes it.
            new AlertDialog.Builder(this)
                    .setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_times_out))
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_to_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            //会员购买
                            MemberCashierActivity.goToMemberCashierActivity(BaseActivity.this);


                        }
                    })
                    .setNegativeButton(getStringResourse(R.string.cancel
                    ), null)
                    .create()
                    .show();
        }
    }

    /**
     * 判断是否登录
     * @return
     */
    public boolean checkIsLogin(){
        // Reads the boolean "IS_LOGIN" from shared preferences with false as the default, so a
        // user who never logged in counts as logged out.
        boolean is = (boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false);
        return is;
    }

    /**
     * 检查是否登录，如果没有登录就直接去登录页面
     * @return
     */
    public boolean checkAndToLogin(){
        // When logged out, this starts the login screen and still returns false, so callers should
        // stop their action on false and not wait for the login.
        boolean is = (boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false);
        if (!is){
            //没有登录
            //去登录
            PhoneVerifyCodeLoginActivity.goToPhoneVerifyCodeLogin(this);

        }
        return checkIsLogin();
    }

    /**
     * 处理图片
     */
    public String handleImageOnKitKat(Intent data){
        // Returns "" for a null intent or a URI that matches no branch, and can return null when
        // the lookup finds no path.
        String imgPath = "";
        if (data == null){
            return "";
        }
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)){
            Log.d(TAG, "handleImageOnKitKat: ");
            String docId = DocumentsContract.getDocumentId(uri);
            // A media document id has the form "type:id", so "image:42" gives the selection
            // "_id=42" against external images.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imgPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            }else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
               // Download document ids are parsed as a long and appended to the public downloads
               // URI.
               // Recent systems refuse this URI with IllegalArgumentException; the path stays empty.
               try {
                   Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                   imgPath = getImagePath(contentUri, null);
               } catch (IllegalArgumentException e) {
                   e.printStackTrace();
               }
            }
            Log.d(TAG, "handleImageOnKitKat: " + imgPath);

        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            //非document类型的uri尔获取方法
            imgPath = getImagePath(uri, null);
            Log.d(TAG, "handleImageOnKitKat: " + imgPath);
        }else if ("file".equalsIgnoreCase(uri.getScheme())){
            // A file URI already holds the path, so no query is needed.
            imgPath = uri.getPath();
            Log.d(TAG, "handleImageOnKitKat: " + imgPath);
        }

        return imgPath;
    }

    /**
     * 获取图片的真实路径
     * @param uri
     * @param selection
     */
    public String getImagePath(Uri uri, String selection){
        // Queries all columns with the given selection and reads only the first row.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                // The DATA column holds the file path. The path stays null when the query returns
                // no row, no DATA column or no cursor.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 处理视频
     */
    public String handleVideoOnKitKat(Intent data){
        // Same flow as handleImageOnKitKat, using the video table and DATA column instead of the
        // image ones.
        String imgPath = "";
        if (data == null){
            return "";
        }
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)){
            Log.d(TAG, "handleImageOnKitKat: ");
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                // For example, "video:7" gives the selection "_id=7" against external videos.
                String id = docId.split(":")[1];
                String selection = MediaStore.Video.Media._ID + "=" + id;
                imgPath = getVideoPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection);
            }else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                try {
                    // Long.valueOf throws NumberFormatException for an id that is not a number;
                    // that is a subclass of IllegalArgumentException, so it is caught here too and
                    // the path stays "".
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imgPath = getVideoPath(contentUri, null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "handleVideoOnKitKat: " + imgPath);
        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            //非document类型的uri尔获取方法
            imgPath = getVideoPath(uri, null);
            Log.d(TAG, "handleVideoOnKitKat: " + imgPath);
        }else if ("file".equalsIgnoreCase(uri.getScheme())){
            imgPath = uri.getPath();
            Log.d(TAG, "handleVideoOnKitKat: " + imgPath);
        }

        return imgPath;
    }


    /**
     * 获取视频的真实路径
     * @param uri
     * @param selection
     */
    public String getVideoPath(Uri uri, String selection){
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                // A missing DATA column gives index -1, and the path then stays null instead of
                // throwing.
                int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (index >= 0) path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "base onKeyDown: keyCode=" + keyCode + ", event=" + event.getAction());

        // Only Back is passed to the default handling; every other key is reported as consumed, so
        // keys such as volume get no default behaviour unless a subclass overrides this.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "base onKeyUp: keyCode=" + keyCode + ", event=" + event.getAction());

        // Mirrors onKeyDown so key-up events are swallowed for the same keys.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * 打开蓝牙
     */
    public void openBle() {

        // Reconnects the bound device first, then scans only when permission is granted and no
        // connection is active.
        FastBleManagerSvr.boundedDeviceConnectGatt(this);
        //有蓝牙权限且未连接时开始扫描
        if (FastBleManagerSvr.hasBluetoothPermission(this)
                && !FastBleManagerSvr.isBleConnetStatue()) enableBluetooth();

    }

    /**
     * 蓝牙已打开时开始扫描
     */
    private void enableBluetooth() {
        // Scanning starts only while the adapter reports Bluetooth as enabled.
        if (BleManager.getInstance().isBlueEnable()) {

            BleManager.getInstance().isSupportBle();

            if (BleManager.getInstance().isBlueEnable()) {

                //开启蓝牙扫描
                FastBleManagerSvr.startScanBle(BaseActivity.this);
            }
        }
    }




    /**
     * Activity生命周期接口
     * @param mActivityLifyCycle
     */
    public void setmActivityLifyCycle(ActivityLifyCycle mActivityLifyCycle) {
        // Holds one listener; setting another replaces it, and null turns off forwarding of
        // onPause and onDestroy.
        this.mActivityLifyCycle = mActivityLifyCycle;
    }


}
