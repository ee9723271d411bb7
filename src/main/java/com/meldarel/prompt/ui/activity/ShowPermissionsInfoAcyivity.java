/*
 * Shows a screen that explains why the app wants a set of runtime permissions, asks the system for
 * them and reports the outcome. Callers go through hasPermissions or the static
 * requestPermissions, which start this activity with the permission array packed in a nested
 * bundle. initView reads the array back, starts the system request and lists an explanation for
 * each permission it has text for. A full grant closes the screen, and when a Bluetooth-related
 * permission was requested a MessageEvent goes out through EventBus on either outcome. The static
 * getters supply permission arrays chosen by API level.
 */
package com.meldarel.prompt.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.data.model.request.PermissionsInfo;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.ui.recycle.adapter.PermissionsInfoListAdapter;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.bean.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShowPermissionsInfoAcyivity extends BaseActivity{

    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;

    @BindView(R.id.recy_center)
    RecyclerView recyPermissions;
    private PermissionsInfoListAdapter mPermissionsInFOListAdapter;


    /**
     * Maps a permission name to its title and explanation; initPermissionShow fills it and only
     * initView reads it.
     */
    private Map<String, PermissionsInfo> permissionsInfoMap = new HashMap<>();
    /**
     * Rows shown by the adapter; initView must fill it before initRecycleView hands it over.
     */
    private List<PermissionsInfo> permissionsInfos = new ArrayList<>();
    /**
     * The requested permissions from the intent; onActivityResult reads it again and returns early
     * while it is null.
     */
    String[] permissions;


    /**
     * goShowPermissionsInfoAcyivity writes these keys and initView reads them, so both sides must
     * use the same ones.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";

    @Override
    protected int initLayout() {
        return R.layout.activity_permissions_infos;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // The intent must carry the EXTRA_DATA bundle holding a non-empty array: a missing bundle,
        // a missing array or an empty array throws on the next lines.
        Bundle data = getIntent().getBundleExtra(EXTRA_DATA);
        permissions = data.getStringArray(EXTRA_PERMISSIONS);
        Log.i(TAG, "initView permission: " + permissions[0]);

        // The request is asynchronous, so the list below is built and shown while the system
        // prompt is up; the answer comes back in onRequestPermissionsResult with code 1.
        ActivityCompat.requestPermissions( this, permissions, 1);

        initPermissionShow();
        // READ_EXTERNAL_STORAGE is skipped because it maps to the same storage text as
        // WRITE_EXTERNAL_STORAGE; for the pre-33 file set of write and read this gives one storage
        // row instead of two. Permissions with no map entry, such as ACCESS_FINE_LOCATION or
        // BLUETOOTH_SCAN, are still requested but get no row, and a name passed twice is listed
        // twice.
        for (String s : permissions) {
            if(!s.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (permissionsInfoMap.containsKey(s)) {
                    permissionsInfos.add(permissionsInfoMap.get(s));
                }
            }
        }
        initRecycleView();
        initTitleVeiw();
    }
    /**
     * The three storage-related permissions share one text, while camera, audio, coarse location
     * and Bluetooth connect each get their own; every text has the app_name resource inserted.
     */
    private void initPermissionShow() {
        permissionsInfoMap.put( android.Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionsInfo("存储权限","“"
                + getStringResourse(R.string.app_name) + "”想访问您的存储空间，以便保存/展示您的图片/视频/音频/文件内容。如您不允许，将无法完成录制/转文稿等功能。"));

        permissionsInfoMap.put( android.Manifest.permission.READ_MEDIA_IMAGES,new PermissionsInfo("存储权限","“"
                + getStringResourse(R.string.app_name) + "”想访问您的存储空间，以便保存/展示您的图片/视频/音频/文件内容。如您不允许，将无法完成录制/转文稿等功能。"));

        permissionsInfoMap.put( android.Manifest.permission.READ_EXTERNAL_STORAGE,new PermissionsInfo("存储权限","“"
                + getStringResourse(R.string.app_name) + "”想访问您的存储空间，以便保存/展示您的图片/视频/音频/文件内容。如您不允许，将无法完成录制/转文稿等功能。"));

        permissionsInfoMap.put( android.Manifest.permission.CAMERA,new PermissionsInfo("摄像头权限","“"
                + getStringResourse(R.string.app_name) + "”想访问您的摄像头权限，如您不允许，您将无法完成录制视频/悬浮窗等功能。"));

        permissionsInfoMap.put( android.Manifest.permission.RECORD_AUDIO,new PermissionsInfo("录音权限","“"
                + getStringResourse(R.string.app_name) + "”想访问您的录音权限，如您不允许，您将无法完成录制视频/ai跟读/语言转文稿等功能。"));

        permissionsInfoMap.put( android.Manifest.permission.ACCESS_COARSE_LOCATION,new PermissionsInfo("定位权限","“"
                + getStringResourse(R.string.app_name) + "”想访问定位权限，以便连接蓝牙。如您不允许，将无法使用蓝牙遥控器。"));
        permissionsInfoMap.put( android.Manifest.permission.BLUETOOTH_CONNECT,new PermissionsInfo("蓝牙权限","“"
                + getStringResourse(R.string.app_name) + "”想访问蓝牙扫描、连接、连接状态权限，以便连接蓝牙。如您不允许，将无法使用蓝牙遥控器。"));

    }
    /**
     * Must run after initView has filled permissionsInfos, since the adapter is created from that
     * list.
     */
    private void initRecycleView() {
        recyPermissions.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mPermissionsInFOListAdapter = new PermissionsInfoListAdapter(this, permissionsInfos);

        recyPermissions.setLayoutManager(linearLayoutManager);
        recyPermissions.setAdapter(mPermissionsInFOListAdapter);
    }
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.peimission_title));


        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(getStringResourse(R.string.peimission_setting));

        // The right-hand title opens the system app-details settings page for this package, where
        // the user can change this app's permissions.
        txtTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到应用权限设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtActivityHeader.setTextColor(getResources().getColor(R.color.black_00));
        txtTitleRight.setTextColor(getResources().getColor(R.color.black_00));
    }

    @Override
    protected void initListen() {

    }

    /**
     * Only on API 23 through 32 does it check READ_EXTERNAL_STORAGE and, if it is missing, start a
     * request with code 100 on the given activity, whose own callback receives the answer. The
     * result is true on every path, granted or not.
     */
    public static boolean hasWritePermissionForFragment(Activity activity) {
        // 检查是否已经获得了外部存储器的读权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.S_V2) {
            int permissionResult = ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // 如果没有获得权限，就请求权限
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        100);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only codes 200 and 1 are handled. For each permission still not granted, code 200
            // reopens this screen through the static requestPermissions overload (the two-argument
            // call with an Activity resolves to it), and code 1 shows a short toast, once per
            // missing permission.
            if (requestCode == 200 || requestCode == 1) {
                if (permissions == null) return;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mContent, permission) != PackageManager.PERMISSION_GRANTED) {
                        if(requestCode == 200) {
                            requestPermissions(permissions,  this);
                            Log.i(TAG, "onActivityResult: 未有权限");
                        }
                        if(requestCode == 1) {
                            ToastShort("您已拒绝了该权限！");
                        }
                    }
                }
            }
    }

    /**
     * Shows a toast, then starts this activity with the full array; this is separate from the
     * framework's requestPermissions(String[], int).
     */
    public static  void  requestPermissions(String[] permissions,Activity activity){
        Toast.makeText(activity,"请授于相关权限！",Toast.LENGTH_SHORT).show();
        goShowPermissionsInfoAcyivity(activity,permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null or empty result array counts as granted, so a request the system cancels also
        // lands in this branch and closes the screen.
        if (checkGrantResults(grantResults)) {
            // 权限申请成功
            if(containsBluetoothPermission(permissions)){
                MessageEvent messageEvent=new MessageEvent();
                // Type 3 with the granted flag is posted only when at least one requested
                // permission is in the Bluetooth list; other requests post nothing.
                messageEvent.setPermissionResultType(3);
                messageEvent.setPermissionGranted(true);
                EventBus.getDefault().post(messageEvent);
            }
            // On success the screen closes through AppManager; on failure it stays open, with the
            // settings link in the title.
            AppManager.getInstance().finishActivity(ShowPermissionsInfoAcyivity.this);
        } else {
            // 权限申请失败
            if(containsBluetoothPermission(permissions)){
                MessageEvent messageEvent=new MessageEvent();
                messageEvent.setPermissionResultType(3);
                messageEvent.setPermissionGranted(false);
                EventBus.getDefault().post(messageEvent);
            }
        }
    }
    /**
     * Returns true as soon as one name from FastBleManagerSvr.checkAndGetBluePermissions equals
     * one requested name, and false when that list is null. Example: a request of CAMERA and
     * BLUETOOTH_CONNECT, checked against a list containing BLUETOOTH_CONNECT, gives true.
     */
    private boolean containsBluetoothPermission(String[] requestPermissions){
        String[] blues=FastBleManagerSvr.checkAndGetBluePermissions();
        if(blues==null) return false;
        for (String blue : blues) {
            for (String requestPermission : requestPermissions) {
                if(blue.equals(requestPermission)) return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first entry that is not PERMISSION_GRANTED (0). Example: {0, -1} gives false,
     * {0, 0} gives true, and null or {} also give true.
     */
    public static boolean checkGrantResults(int[] grantResults) {
        boolean isGranted = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    /**
     *   打开权限说明页并申请权限
     */
    public static void   goShowPermissionsInfoAcyivity(Context This,String[] permissions) {
        // The array travels inside a Bundle stored under EXTRA_DATA, which is the shape initView
        // unpacks.
        Intent intent = new Intent(This, ShowPermissionsInfoAcyivity.class);
        Bundle data = new Bundle();
        data.putStringArray(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_DATA, data);
        This.startActivity(intent);
    }

    /**
     * Below API 23 it returns true without checking. Otherwise the first missing permission opens
     * this screen with the whole array, not only the missing names, and it returns false.
     */
    public static boolean hasPermissions(String[] permissions, Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission: permissions) {
                //权限是否已经 授权 GRANTED---授权  DENIED---拒绝
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("","no-permission : " + permission);
                    requestPermissions(permissions,context);
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Each getter returns a new array, so callers may change it freely.
     */
    public static String[] getCameraPermissions(){
        return new String[]{android.Manifest.permission.CAMERA};
    }

    public static String[] getRecordAudioPermissions(){
        return new String[]{android.Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getInternetPermissions(){
          return new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE,
                  android.Manifest.permission.INTERNET};
    }

    public static String[] getFilePermissions(){
        // From API 33 storage access goes through the three media permissions; earlier levels use
        // the legacy write and read pair, which initView turns into a single row.
        if (Build.VERSION.SDK_INT >= 33) {  //android 13
            return new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO};
        }else {
            return new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    public static String[] getBluePermissions(){
        // API 33 and above and API 31 to 32 return the same five permissions in a different order;
        // below 31 only the two location permissions are returned.
        if (Build.VERSION.SDK_INT >= 33) {
             return new String[]{android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADVERTISE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                     android.Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADVERTISE};
        }else {
            return new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION};
        }
    }
}
