/*
 * Hosts the app's four-page main screen: a ViewPager holding the home, course, util and person
 * fragments, kept in step with a bottom navigation bar in both directions. The static
 * goToLaunchMain helpers put extras on the launch intent, and initView and initData read them to
 * choose a starting page or to pass text straight on to WordsCreateActivity. When the stored
 * agreement flag is set it calls openBle on start and again on every resume, and once after login
 * it offers a guide dialog that leads to the settings screen. Images and videos picked elsewhere
 * come back through onActivityResult and are routed by request code to OCR, cover splitting or
 * SaveVideoActivity. OCR runs on a worker thread and reports back through mHandle.
 */
package com.meldarel.prompt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.txcloud.GeneralBasicOCRReq;
import com.meldarel.prompt.ui.activity.CoverSplitActivity;
import com.meldarel.prompt.ui.activity.SaveVideoActivity;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.ui.activity.adapter.MainFragmentAdapter;
import com.meldarel.prompt.ui.framgment.CourseFragment;
import com.meldarel.prompt.ui.framgment.HomeFragment;
import com.meldarel.prompt.ui.framgment.PersonFragment;
import com.meldarel.prompt.ui.framgment.UtilFragment;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.image.ImageUtils;

public class MainActivity extends BaseActivity {


    @BindView(R.id.vp_content)
    ViewPager vpContext;
    @BindView(R.id.bnv_navigation)
    BottomNavigationView bnvNavigation;
    private MainFragmentAdapter mMainAdapter;
    /**
     * Intent extra holding a page index; initView copies it into selectId, and initData then opens
     * that page and also highlights its bottom-bar item.
     */
    private static final String MAIN_PAGE_FLAG="MAIN_PAGE_FLAG";
    /**
     * Intent extra that only moves the pager; unlike MAIN_PAGE_FLAG it does not touch the bottom
     * bar's selection.
     */
    private static final String SHOW_PAGE="SHOW_PAGE";
    /**
     * When this extra is non-empty, initData forwards it, with EXTRA_TITLE, to
     * WordsCreateActivity.
     */
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_TITLE = "title";
    /*  checkID 选中的项目id */
    private int selectId=0;

    /*  打开相册的启动码*/
    public static final int OPEN_PHOTO_TO_TEXT_ACTIVITY_RETCODE=100;
    /**
     * Like the photo code above, these request codes are matched in onActivityResult, and each one
     * decides what happens to the returned image or video path.
     */
    public static final int OPEN_VIDEO_TO_TEXT_ACTIVITY_RETCODE=101;
    public static final int OPEN_PHOTO_TO_COVER_ACTIVITY_RETCODE=201;
    public static final int OPEN_VIDEO_TO_MIRROR_ACTIVITY_RETCODE=202;
    public static final int OPEN_VIDEO_TO_MODIFY_COVER_ACTIVITY_RETCODE=203;
    /*  发送消息的类型*/
    public final static int IMAGE_TO_TEXT = 1;
    /**
     * Message what values for mHandle: SHOW_LOADING shows mLoadingProgressDialog, and
     * IMAGE_TO_TEXT dismisses it and opens the editor with msg.obj as the text.
     */
    public final static int SHOW_LOADING = 2;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The order fragments are added sets the page indices 0 to 3 that goPage and the
        // navigation listener rely on.
        mMainAdapter =new MainFragmentAdapter(getSupportFragmentManager());
        mMainAdapter.addFragment(HomeFragment.newInstance());
        mMainAdapter.addFragment(CourseFragment.newInstance());
        mMainAdapter.addFragment(UtilFragment.newInstance());
        mMainAdapter.addFragment(PersonFragment.newInstance());
        vpContext.setAdapter(mMainAdapter);
        // With four pages, a limit of 3 keeps every other page's fragment alive, so switching tabs
        // never rebuilds one.
        vpContext.setOffscreenPageLimit(3);
        // A null tint list makes the bar draw its icons in their own colours instead of tinting
        // them.
        bnvNavigation.setItemIconTintList(null);
        // A value of 0, the default, stands for the home page and is left alone by initData.
        selectId = getIntent().getIntExtra(MAIN_PAGE_FLAG,0);
    }

    @Override
    protected void initData() {
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // A null or empty content opens nothing; the title may still be null when content is
        // present.
        if(content != null && !content.isEmpty()){
            WordsCreateActivity.goToWrodsCreateActivity(this, title, content);
        }

        // hasExtra is checked first so that an absent extra does not jump to page 0.
        if(getIntent().hasExtra(SHOW_PAGE)){
            goPage(getIntent().getIntExtra(SHOW_PAGE,0));
        }

        // This runs after the SHOW_PAGE step, so it wins. For example, selectId 2 opens page 2 and
        // highlights the menu item at position 2.
        if(selectId!=0){
            goPage(selectId);
            bnvNavigation.setSelectedItemId(bnvNavigation.getMenu().getItem(selectId).getItemId());
        }
        bleConnect();
        showFirstBleGuideDialog();
    }

    /**
     * 登录后首次主动弹出蓝牙连接引导
     */
    private void showFirstBleGuideDialog() {
        // 必须已登录才弹出
        if (!(Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false)) return;
        // 只弹一次
        if ((Boolean) SPUtils.get(BaseApplication.mContext, "FIRST_LOGIN_BLE_GUIDE", false)) return;
        // 标记为已显示（无论用户点什么按钮，只主动弹一次）
        SPUtils.put(BaseApplication.mContext, "FIRST_LOGIN_BLE_GUIDE", true);

        new AlertDialog.Builder(this)
                .setTitle(R.string.ble_guide_dialog_title)
                .setMessage(R.string.ble_guide_dialog_msg)
                .setCancelable(true)
                .setPositiveButton(R.string.ble_guide_go_config, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        intent.putExtra("EXTRA_TRIGGER_BLE_CONNECT", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.ble_guide_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Calls openBle only when LOGIN_AGREEMENT_CHECK is stored as true, defaulting to false; it
     * runs from both initData and onResume.
     */
    private void bleConnect(){
        if((Boolean) SPUtils.get(BaseApplication.mContext,"LOGIN_AGREEMENT_CHECK",false)){
            openBle();
        }

    }

    @Override
    protected void initListen() {

        bnvNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Menu ids map to the adapter order: home 0, course 1, util 2, person 3.
                switch (item.getItemId()) {
                    case R.id.navigation_course:
                        goPage(1);
                        return true;
                    case R.id.navigation_home:
                        goPage(0);
                        return true;
                    case R.id.navigation_person:
                        goPage(3);
                        return true;
                    case R.id.navigation_util:
                        goPage(2);
                        return true;
                }
                // Returning false for any other id leaves that item unselected.
                return false;
            }
        });
        vpContext.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is used directly as the menu position, so the menu's item order
                // has to match the adapter's fragment order for the right tab to light up.
                bnvNavigation.setSelectedItemId(bnvNavigation.getMenu().getItem(position).getItemId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on each resume lets a change to the stored agreement flag take effect
        // when the user comes back to this screen.
        bleConnect();
    }
    // 页面转换逻辑
    public void goPage(int page){
        // Only 0 to 3 are valid, matching the four fragments; goPage(4) or goPage(-1) does
        // nothing.
        if(page<0||page>3){
            return;
        }
        // Passing false jumps straight to the page without the scrolling animation.
        vpContext.setCurrentItem(page,false);
    }
    //检查并申请权限
    public void applyWritePermission(){
        // Below API 33 the list is the two storage permissions plus both location permissions.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        // From API 33 the storage permissions give way to the three media-read permissions, which
        // makes the array five long.
        if(Build.VERSION.SDK_INT >= 33){
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        }
        for (String permission:permissions) {
            // This loop only logs missing permissions; the request decision is made below.
            if (ContextCompat.checkSelfPermission(mContent, permission) != PackageManager.PERMISSION_GRANTED) {
                //表示没有写数据权限
                Log.d("unhasRecordPermission: ",permission);
            }
        }

        // Swaps the calling thread's StrictMode policy for one that permits everything, and this
        // stays in force on that thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //首先判断是否是M包以上版本
        if (Build.VERSION.SDK_INT >= 23) {
            //对write sdcard 动态申请
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
                // Only entries 0 to 3 are checked, but the whole array is requested, with request
                // code 1.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
    }

    /*  接收回调结果逻辑*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For code 200, each missing file permission triggers a new request; for code 1, each
        // missing one shows a refusal toast.
        if (requestCode == 200||requestCode == 1) {

            String [] permissions = ShowPermissionsInfoAcyivity.getFilePermissions();
            for (String permission:permissions) {
                if (ContextCompat.checkSelfPermission(mContent, permission) != PackageManager.PERMISSION_GRANTED) {
                    //表示没有写数据权限
                    if(requestCode == 200){
                        ActivityCompat.requestPermissions(this, permissions, 1);
                    }else if (requestCode == 1){
                        ToastShort("您已拒绝了该权限！");
                    }
                }
            }
        }
        Log.d(TAG, "onActivityResult: " + resultCode);
        Log.d(TAG, "onActivityResult: " + requestCode);
        // The image and video helpers return an empty string when nothing usable came back, so
        // each branch below stops with a toast in that case.
        if(requestCode==OPEN_PHOTO_TO_TEXT_ACTIVITY_RETCODE){
            String imagePath = handleImageOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + imagePath);
            if(imagePath.equals("")){
                ToastShort("未选择图片");
                return;
            }
            getImageText(imagePath);
        }else if(requestCode==OPEN_PHOTO_TO_COVER_ACTIVITY_RETCODE){
            String imagePath = handleImageOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + imagePath);
            if(imagePath.equals("")){
                ToastShort("未选择图片");
                return;
            }
            // A chosen image is handed to CoverSplitActivity by path.
            CoverSplitActivity.goToCoverSplitActivity(mContent,imagePath);
        }else if(requestCode==OPEN_VIDEO_TO_TEXT_ACTIVITY_RETCODE){
            String imagePath = handleVideoOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + imagePath);
            if(imagePath.equals("")){
                ToastShort("未选择视频");
                return;
            }
            // A chosen video path goes to getVideoText.
            getVideoText(imagePath);
        }else if(requestCode==OPEN_VIDEO_TO_MIRROR_ACTIVITY_RETCODE){
            // This branch and the next differ only in the mode passed to SaveVideoActivity: 2 here
            // and 3 below.
            String videoPath = handleVideoOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + videoPath);
            if(videoPath.equals("")){
                ToastShort("未选择视频");
                return;
            }
            // 翻转视频
            SaveVideoActivity.goToSaveVideoActivity(mContent,videoPath,2);

        }else if(requestCode==OPEN_VIDEO_TO_MODIFY_COVER_ACTIVITY_RETCODE){
            String videoPath = handleVideoOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + videoPath);
            if(videoPath.equals("")){
                ToastShort("未选择视频");
                return;
            }
            // 修改封面
            SaveVideoActivity.goToSaveVideoActivity(mContent,videoPath,3);
        }

    }

    /*  异步获取图片文字*/
    private void getImageText(final String imgPath){
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // 显示加载框
                        Message msg = new Message();
                        // The loading dialog is shown through the handler because this code runs
                        // on the worker thread.
                        msg.what = SHOW_LOADING;
                        mHandle.sendMessage(msg);

                        /** 传入图片地址 */
                        String resultText = GeneralBasicOCRReq.getImageText(ImageUtils.imageToBase64(imgPath));

                        // An empty OCR result means the image had no readable text, so the dialog
                        // is closed and the user is told.
                        if(resultText.equals("")){
                            // Switches to the UI thread, because the dialog and toast cannot be
                            // touched from the worker thread.
                            runOnUiThread(() -> {
                                mLoadingProgressDialog.dismiss();
                                ToastShort("图片无有效文字信息！");
                            });
                        }else{
                            /** 返回结果*/
                            Message imgMsg = new Message();
                            imgMsg.what = IMAGE_TO_TEXT;
                            // The recognised text travels in obj, and the handler casts it back to
                            // String.
                            imgMsg.obj = resultText;
                            mHandle.sendMessage(imgMsg);
                        }

                    }
                }
        ).start();

    }
    /*  handler对消息进行处理*/
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is built by a field initializer on the main thread, so the no-argument
            // constructor binds it to the main looper and these cases run on the UI thread.
            switch (msg.what) {
                case SHOW_LOADING:
                    mLoadingProgressDialog.show();
                    break;
                case IMAGE_TO_TEXT:
                    mLoadingProgressDialog.dismiss();
                    String text = (String) msg.obj;
                    // Uses the two-argument overload, so the editor opens without a title.
                    WordsCreateActivity.goToWrodsCreateActivity(MainActivity.this,text);
                    break;
            }
        }
    };

    public static void goToLaunchMain(Context mContent){
        Intent intent = new Intent(mContent,MainActivity.class);
        // NEW_TASK allows a start from a non-Activity context; CLEAR_TOP removes any activities
        // above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContent.startActivity(intent);
    }

    public static void goToLaunchMain(Context mContent,int showPage){
        Intent intent = new Intent(mContent,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read back in initView as selectId; for example, 3 opens the person page and highlights
        // its tab.
        intent.putExtra(MAIN_PAGE_FLAG, showPage);
        mContent.startActivity(intent);
    }
    public static void goToLaunchMain(Context mContent, String content) {
        Intent intent = new Intent(mContent, MainActivity.class);
        // No title is added, so WordsCreateActivity receives a null title from initData.
        intent.putExtra(EXTRA_CONTENT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContent.startActivity(intent);
    }

    public static void goToLaunchMain(Context mContent, String content, String title) {
        Intent intent = new Intent(mContent, MainActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContent.startActivity(intent);
    }

    /**
     * Static so that fragments can check the file permissions against their host activity; the
     * check itself is delegated to ShowPermissionsInfoAcyivity.
     */
    public static boolean hasWritePermissionForFragment(Activity mContent){
        String[] filePermissions = ShowPermissionsInfoAcyivity.getFilePermissions();
        return ShowPermissionsInfoAcyivity.hasPermissions(filePermissions,mContent);
    }
}
