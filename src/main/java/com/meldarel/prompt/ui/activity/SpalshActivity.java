/*
 * Splash screen that asks for agreement, waits two seconds, then opens the main screen, passing
 * along any text taken from a file shared into the app. The accept button, or an acceptance stored
 * on an earlier launch, starts the CountDownTimer that shoot builds. receiveActionSend fills
 * filecontent and fileName from the incoming intent and uploads doc files for conversion.
 * selectToStart runs only once timerDone is set and docUploading is false, from whichever of
 * onFinish or the upload callback comes last.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.data.model.response.FileUploadBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.UriUtils;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;
import com.meldarel.prompt.view.dialog.AgreementDialog;
import com.trick2live.parser.rtf.exception.PlainTextExtractorException;
import com.trick2live.parser.rtf.exception.UnsupportedMimeTypeException;
import com.trick2live.parser.rtf.parser.PlainTextExtractor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SpalshActivity extends BaseActivity {
    /**
     * isLogined is set only by the user info callbacks and is what selectToStart stores;
     * getConfSuccess can end the config retry loop early.
     */
    private boolean isLogined=false,getConfSuccess=false;
    private CountDownTimer timer;
    String filecontent="",fileName="";
    TextView tv_agree,tv_no_agree;
    /**
     * ifSel mirrors the stored agreement choice; docUploading and timerDone must both settle
     * before the screen moves on.
     */
    private boolean ifSel=false,docUploading=false,timerDone=false;
    @Override
    protected int initLayout() {
        return R.layout.activity_spalsh;
    }

    @Override
    protected void initView() {
        MultiLanguageUtils.initAppLanguage(this);
        AgreementDialog agreementDialog=new AgreementDialog(this);
        agreementDialog.show();
        tv_agree=agreementDialog.findViewById(R.id.tv_agree);
        tv_no_agree=agreementDialog.findViewById(R.id.tv_no_agree);
        // Accepting stores the choice, calls baseInit, and builds a fresh timer before starting
        // it, so timer is never null here even when initData did not start one.
        tv_agree.setOnClickListener(view -> {
            agreementDialog.dismiss();
            ifSel=true;
            SPUtils.put(BaseApplication.mContext,"LOGIN_AGREEMENT_CHECK",true);
            BaseApplication.getInstance().baseInit();
            shoot();
            timer.start();
        });

        // Declining closes the splash without starting the timer, so the main screen is never
        // opened.
        tv_no_agree.setOnClickListener(view -> {
            agreementDialog.dismiss();
            finish();
        });
        // The dialog is shown first and dismissed here when agreement was accepted on an earlier
        // launch, so returning users skip it.
        ifSel= (boolean) SPUtils.get(BaseApplication.mContext,"LOGIN_AGREEMENT_CHECK",false);
        if(ifSel&&agreementDialog.isShowing()){
            agreementDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        receiveActionSend(getIntent());
        if(checkIsLogin()){
            getUserInfo();
        }
        // The timer is built on every launch but started here only for users who have already
        // agreed; otherwise the accept button starts it.
        shoot();
        if(ifSel) {
            timer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the config is requested again each time this screen comes back
        // to the foreground.
        getBaseConf();
    }

    private void getBaseConf() {
        // At most two requests are made: num starts at 2; if getConfSuccess is already true when
        // checked after a call, num becomes 0 and then -1, ending the loop; otherwise num drops to
        // 1 and a second request is made.
        int num=2;
        while(num>0) {
            CenterRequestDao.getInstance().getBaseConf(SpalshActivity.this, new RxNetCallback<BaseConfBean>() {
                @Override
                public void onSuccess(BaseConfBean data) {
                    // Only code 0 with non-null info counts as success and is saved; any other
                    // answer, or an error, clears the flag.
                    if (data.getCode() == 0 && data.getInfo() != null) {
                        getConfSuccess = true;
                        SPUtils.saveBaseConf(data);
                    } else {
                        getConfSuccess = false;
                    }
                }
                @Override
                public void onError(ApiException e) {
                    getConfSuccess = false;
                }
            });
            if(getConfSuccess) {
                num=0;
            }
            num--;
        }
    }

    private void getUserInfo() {
        // Same two-attempt pattern as getBaseConf, keyed on isLogined.
        int num=2;
        while(num>0) {
            UserRequestDao.getInstance().getUserInfo(this, new RxNetCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    if (data.getCode() == 0 && data.getInfo() != null) {
                        isLogined = true;
                        saveUserInfo(data.getInfo());
                    }else{
                        isLogined = false;
                    }

                }

                @Override
                public void onError(ApiException e) {
                    isLogined = false;
                }


            });
            if(isLogined) {
                num=0;
            }
            num--;
        }
    }
    private void saveUserInfo(UserInfoBean.InfoBean info) {
       SPUtils.saveUserInfo(BaseApplication.mContext,"LOCAL_USER_INFO_JSON_STR", info);
    }

    private void shoot() {
        //执行倒计时，2秒后进入主页
        timer = new CountDownTimer(2000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                //进入主页
                SPUtils.put(BaseApplication.mContext,"LOGIN_AGREEMENT_CHECK",ifSel);
                timerDone=true;
                // While a doc upload is still pending, navigation is left to onDocUploadDone.
                if(!docUploading) {
                    selectToStart();
                }
            }

        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A file shared while this screen is already open overwrites filecontent and fileName; the
        // timer is not restarted.
        receiveActionSend(intent);
    }

    private void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        String filePath="";
        // Intents without a MIME type, such as a plain launch, are ignored and leave filecontent
        // empty.
        if (type==null) return;
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getData();
            if (uri==null) {
                // ACTION_SEND carries the file in EXTRA_STREAM rather than in the data URI, so
                // that is the fallback.
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            filePath= UriUtils.getFileFromUri(BaseApplication.mContext,uri);
            if(TextUtils.isEmpty(filePath)) return;
            // A name is taken only when the last dot follows the last slash:
            // "/sdcard/notes.v2.txt" gives fileName "notes.v2" and fileExtName ".txt", while
            // "/sdcard/dir.v2/readme" returns early.
            if(filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            }else{
                return;
            }
            String fileExtName=filePath.substring(filePath.lastIndexOf("."));
            Log.d(TAG, "receiveActionSend: fileExtName="+fileExtName);
            Log.d(TAG, "receiveActionSend: fileName="+fileName);
            // Extensions are matched with contains, so ".docx" passes the "doc" test; an extension
            // matching no branch leaves filecontent unchanged.
            if(fileExtName.contains("txt")){
                  filecontent= FileUtils.readTxtFile(filePath);
            }else if(fileExtName.contains("rtf")){
                try {
                    // The file is read as text and re-encoded as UTF-8 bytes for the extractor; on
                    // either exception the stack trace is printed and filecontent keeps its
                    // earlier value.
                    ByteArrayInputStream bis = new ByteArrayInputStream(FileUtils.readTxtFile(filePath).getBytes(StandardCharsets.UTF_8));
                    PlainTextExtractor plainTextExtractor = new PlainTextExtractor();
                    filecontent = plainTextExtractor.extract(new BufferedInputStream(bis), "application/rtf");
                    Log.d(TAG,filecontent);
                } catch (UnsupportedMimeTypeException e) {
                    e.printStackTrace();
                } catch (PlainTextExtractorException e) {
                    e.printStackTrace();
                }
            }else if(fileExtName.contains("doc")||fileExtName.contains("docx")){
                Map<String, RequestBody> params = new HashMap<>();
                File file = new File(filePath);
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
                params.put("uploadImages\";fileName=\"", (RequestBody.create(MediaType.parse("application/octet-stream"), file)));
                // The upload is asynchronous, so filecontent is filled only when the server
                // answers; if the countdown ends first, the main screen opens once the answer
                // arrives.
                docUploading=true;
                CenterRequestDao.getInstance().docxFileUpload(this, multipartBody, new RxNetCallback<FileUploadBean>() {
                    @Override
                    public void onSuccess(FileUploadBean data) {
                        if (data != null && data.getCode() == 0) {
                            filecontent = data.getInfo();
                        } else {
                            ToastShort(" doc upload fail");
                        }
                        onDocUploadDone();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastShort("doc upload fail");
                        onDocUploadDone();
                    }


                },true);
            }
            Log.d(TAG, "receiveActionSend: "+filePath);
            Log.d(TAG, "receiveActionSend: "+filecontent);
        }
    }

    @Override
    protected void initListen() {
    }
    private void selectToStart() {
            // Stores the login result, which stays false if getUserInfo never succeeded, before
            // handing the text and name to the main screen.
            SPUtils.put(BaseApplication.mContext,"IS_LOGIN",isLogined);
            MainActivity.goToLaunchMain(this,filecontent,fileName);
            finish();
    }

    /**
     * Clears the pending flag and navigates only if the countdown has already finished; otherwise
     * onFinish does it.
     */
    private void onDocUploadDone() {
        docUploading=false;
        if(timerDone) {
            selectToStart();
        }
    }

    public static  void goToLaunchSpalsh(Context mContext){
        Intent intent=new Intent(mContext,SpalshActivity.class);
        // CLEAR_TOP removes activities above an existing instance in the task, and NEW_TASK lets a
        // non-activity context start this screen.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        mContext.startActivity(intent);
    }
}
