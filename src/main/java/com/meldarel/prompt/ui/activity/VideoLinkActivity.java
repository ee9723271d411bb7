/*
 * Takes share text typed by the user, sends it to a URL-parsing service, and acts on the video
 * address that comes back in one of two modes set by the starter. In logo-removal mode the video
 * is downloaded on a background thread into a cache folder and the save-video screen is opened
 * with the file; in any other mode the address is handed to cloud speech recognition to get its
 * text. Mode and screen title arrive as intent extras written only by the static
 * goToVideoLinkActivity overloads, read in initData, and the mode is read again when the parse
 * reply arrives.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.data.model.response.ParseUrlBean;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.file.SaveVideo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VideoLinkActivity extends BaseActivity {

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
    @BindView(R.id.ed_link)
    EditText edLink;
    @BindView(R.id.btn_video_link)
    Button btnVideoLink;

    /**
     * Extra keys are private, so only the starter methods below can put the title and mode into
     * the intent.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String UTIL_TYPE = "UTIL_TYPE";
    /**
     * The two mode values stored under UTIL_TYPE; only TYPE_MOVE_LOGO is compared against, so any
     * other value, including the default 0, behaves as link-to-text.
     */
    public static final int TYPE_LINK_TO_TEXT = 1;
    public static final int TYPE_MOVE_LOGO = 2;

    private String title;
    private int utilType = 0;    // 1：连接转文字，2：去除视频logo


    /**
     * Sets up the shared title bar for a pushed screen: shows the back icon and the activity
     * heading, hides the fragment heading, the VIP icon and the right-side text.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setVisibility(View.GONE);

    }


    @Override
    protected int initLayout() {
        return R.layout.activity_video_link;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initData() {

        // The title is null when the activity was started through the overload that passes no
        // extras.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // Falls back to 0 when the extra is absent, which the checks below treat as link-to-text.
        utilType = getIntent().getIntExtra(UTIL_TYPE, 0);

        txtActivityHeader.setText(title);

        // Labels the button for the chosen mode; only an exact match with TYPE_MOVE_LOGO gets the
        // logo label.
        if (utilType == TYPE_MOVE_LOGO) {
            btnVideoLink.setText(getStringResourse(R.string.tv_move_logo));
        } else {
            btnVideoLink.setText(getStringResourse(R.string.tv_get_text));
        }
    }

    @Override
    protected void initListen() {

    }

    /**
     * Submits the video URL for recognition; a result of zero or more shows the loading indicator,
     * a negative one shows the bad-URL toast. It returns true in both of those cases and false
     * only when recognize throws.
     */
    private Boolean getLinkText(String resUrl) {
        QCloudFileRecognitionParams params = (QCloudFileRecognitionParams) QCloudFileRecognitionParams.defaultRequestParams();
        params.setUrl(resUrl);
        params.setSourceType(QCloudSourceType.QCloudSourceTypeUrl);
        params.setFilterDirty(0); // 0 ：默认状态 不过滤脏词   1：过滤脏词    2：替换脏词为*
        params.setFilterModal(0); // 0 ：默认状态 不处理语气词    1：过滤语气词    2：严格模式
        params.setConvertNumMode(1);
        params.setHotwordId("");
        try {
            Boolean success = recognizer.recognize(params) >= 0;
            if (success) {
                showLoading(true);
            } else {
                ToastShort(getStringResourse(R.string.tv_url_err));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void getLocalfile() {
        InputStream ins = null;
        getResources().getAssets();
        try {
            ins.available();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One handler for both bound ids, branching on the clicked view's id.
     */
    @OnClick({R.id.btn_video_link, R.id.img_return})
    public void viewClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_video_link:
                String shareContent = edLink.getText().toString();
                // Only an exactly empty field is rejected; text made of spaces passes on to the
                // parse request.
                if (shareContent.equals("")) {
                    ToastShort(getStringResourse(R.string.tv_input_share_content));
                    return;
                }
                // When the permission check fails the method just returns, with no message from
                // this screen.
                if (MainActivity.hasWritePermissionForFragment(VideoLinkActivity.this)) {
                    parUrlFromshareContent(shareContent);
                } else {
                    return;
                }
                break;
            case R.id.img_return:
                FinishActivity();
                break;
        }
    }

    /**
     * Sends the raw share text to the parse service; the callback decides what to do with the
     * video address it yields.
     */
    private void parUrlFromshareContent(String shareContent) {
        CenterRequestDao.getInstance().parseUrl(this, shareContent,
                new RxNetCallback<ParseUrlBean>() {
                    @Override
                    public void onSuccess(final ParseUrlBean parseUrlBean) {

                        // A nonzero code, a missing info, or an empty video address all give the
                        // same failure toast, as does a null video address.
                        if (parseUrlBean.getCode() != 0 || parseUrlBean.getInfo() == null || parseUrlBean.getInfo().getVideo() == null || parseUrlBean.getInfo().getVideo().equals("")) {
                            ToastShort(getStringResourse(R.string.tv_get_data_fail));
                            return;
                        }
                        // The mode is read when the reply arrives, not when the request was sent,
                        // using the value set in initData.
                        if (utilType == TYPE_MOVE_LOGO) {
                            final String path = parseUrlBean.getInfo().getVideo();
                            // Cache folder for downloaded videos, obtained from FileUtils using
                            // this activity as the context.
                            String savePath = FileUtils.getDirPath(VideoLinkActivity.this, "/MeldaRelPrompt-Cache/");
                            File destDir = new File(savePath);
                            // mkdir creates only the last level of the path, so the parent
                            // returned by getDirPath must already exist for the folder to be
                            // created.
                            if (!destDir.exists()) {
                                destDir.mkdir();
                            }
                            // The current time in milliseconds makes each name distinct, e.g. a
                            // time of 12345 gives savePath + "12345_tcq.mp4".
                            final String fileName = savePath + System.currentTimeMillis() + "_tcq.mp4";
                            // The download runs off the main thread. The activity is started from
                            // that background thread; the toast is shown on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(SaveVideo.videoDownload(path,fileName)){
                                        SaveVideoActivity.goToSaveVideoActivity(VideoLinkActivity.this, fileName, 1);
                                    }else{
                                        runOnUiThread(() -> ToastShort(getStringResourse(R.string.tv_get_video_fail)));
                                    }
                                }
                            }).start();
                        } else {// 获取链接文案
                            // Link-to-text mode: the parsed video address goes to recognition
                            // instead of being downloaded.
                            getLinkText(parseUrlBean.getInfo().getVideo());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed request shows the same toast as a reply with a bad code or no
                        // video address, so the user cannot tell them apart.
                        ToastShort(getStringResourse(R.string.tv_get_data_fail));
                    }
                }, true);
    }


    /**
     * Starts the screen with no extras: the title is null and the mode falls back to 0, i.e.
     * link-to-text.
     */
    public static void goToVideoLinkActivity(Context context) {
        Intent intent = new Intent(context, VideoLinkActivity.class);
        context.startActivity(intent);
    }


    /**
     * Sets only the title; the mode still falls back to link-to-text.
     */
    public static void goToVideoLinkActivity(Context context, String title) {
        Intent intent = new Intent(context, VideoLinkActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * The type should be TYPE_LINK_TO_TEXT or TYPE_MOVE_LOGO; any other value behaves as
     * link-to-text.
     */
    public static void goToVideoLinkActivity(Context context, String title, int type) {
        Intent intent = new Intent(context, VideoLinkActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(UTIL_TYPE, type);
        context.startActivity(intent);
    }
}
