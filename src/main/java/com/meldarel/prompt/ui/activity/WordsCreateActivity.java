/*
 * Lets the user write a new script (title plus body) or edit an existing one, and posts it to the
 * server; speech recognition appends dictated text to the body. initData reads the launch extras,
 * and an id other than -1 puts the screen in update mode, so saving posts UPDATE with that id
 * instead of ADD. initListen attaches listeners to the two dialogs that initView creates, so
 * initView has to run first. After a post that returns code 0, the screen broadcasts the refresh
 * action and finishes.
 */
package com.meldarel.prompt.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseAsrActivity;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.view.dialog.ContentDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordsCreateActivity extends BaseAsrActivity {

    /**
     * Extra keys written by the goToWrodsCreateActivity launchers below and read back in initData.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_ID = "id";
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
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_size)
    TextView tvContentSize;
    @BindView(R.id.rl_speech_show)
    RelativeLayout rlSpeechShow;
    @BindView(R.id.img_daquan)
    ImageView imgDaQuan;
    /**
     * Prefill values from the launching intent; getStringExtra leaves them null when the launcher
     * did not supply them.
     */
    String jSTitle = "";
    String jsContent = "";
    int jsPosition = -1;
    CountDownTimer timer;
    private ContentDialog mSaveHintDialog;
    private ContentDialog mSaveSuccessDialog;
    /**
     * Save throttle: a save goes through only if more than Time_Interval milliseconds (1000) have
     * passed since the last save that was actually sent.
     */
    private long mLastClickTime = 0;
    private long Time_Interval = 1000;

    /**
     * Id of the script being edited; -1 means a new script, which selects ADD on save and lets the
     * success dialog clear the fields.
     */
    int id = -1;

    @Override
    protected int initLayout() {
        return R.layout.activity_creation_word;
    }

    /**
     * Shows the activity header and the right-hand title action, and hides the fragment header and
     * the VIP icon.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);

        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_create_taici));
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setTextColor(getResources().getColor(R.color.blue_main));
    }


    @Override
    protected void initView() {
        initTitleVeiw();
        // Both dialogs get their click listeners in initListen, which relies on these instances
        // already existing.
        mSaveHintDialog = new ContentDialog(mContent);
        mSaveSuccessDialog = new ContentDialog(mContent);
    }

    @Override
    protected void initData() {
        jSTitle = getIntent().getStringExtra(EXTRA_TITLE);
        jsContent = getIntent().getStringExtra(EXTRA_CONTENT);
        id = getIntent().getIntExtra(EXTRA_ID, -1);
        // Edit mode: the header switches to the update text and both fields are filled from the
        // extras.
        if (id != -1) {
            txtActivityHeader.setText(getStringResourse(R.string.tv_update_taici));
            etTitle.setText(jSTitle);
            etContent.setText(jsContent);
        }

        // These checks also prefill the fields for the content-only and title-plus-content
        // launchers; null or empty extras leave a field untouched.
        if (jsContent != null) {
            if (!jsContent.isEmpty()) {
                etContent.setText(jsContent);
            }
        }

        if (jSTitle != null) {
            if (!jSTitle.isEmpty()) {
                etTitle.setText(jSTitle);
            }
        }

        // Builds the countdown timer stored in the timer field; see shootHideSpeech.
        shootHideSpeech();

    }

    @Override
    protected void initListen() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter text is prefix + character count + suffix, so a 12-character body
                // shows the prefix, "12" and the suffix.
                StringBuilder builder = new StringBuilder();
                builder.append(getStringResourse(R.string.tv_content_size_bf_part));
                builder.append(etContent.getText().length());
                builder.append(getStringResourse(R.string.tv_content_size_end_part));
                tvContentSize.setText(builder.toString());
            }
        });
        // Unsaved-changes prompt: confirming discards the input and closes the screen, and
        // cancelling only closes the prompt.
        mSaveHintDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String content) {
                finish();
            }

            @Override
            public void onCancel() {
                mSaveHintDialog.mHideDialog();
            }
        });
        // Both buttons broadcast the refresh action; sure keeps the screen open, clearing the
        // fields when it is a new script, and cancel closes the screen.
        mSaveSuccessDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String content) {
                sendBroadcast(new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST"));
                if (id == -1) {
                    etTitle.setText("");
                    etContent.setText("");
                }
                mSaveHintDialog.mHideDialog();
            }

            @Override
            public void onCancel() {
                sendBroadcast(new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST"));
                finish();
            }
        });
    }

    @Override
    protected void asrReadyListen() {
        // The overlay appears once the recognizer is ready; tapping it stops recognition (the
        // rl_speech_show case in viewClick).
        rlSpeechShow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void asrPartialResultListen(String partialResult, List<String> resultList) {

    }

    @Override
    protected void asrFinishResultListen(String finishResult, List<String> resultList) {
        // Appends the final result instead of replacing the body. For example, "Hello" plus "
        // world" becomes "Hello world", and the cursor moves to index 11 so the next result
        // follows it.
        String etContentStr = etContent.getText().toString();
        etContentStr += finishResult;
        etContent.setText(etContentStr);
        etContent.setSelection(etContent.getText().length());
    }

    @OnClick({R.id.img_return, R.id.tv_speech, R.id.txt_title_right, R.id.rl_speech_show})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                // Back closes the screen directly only when both fields are empty; otherwise the
                // unsaved-changes prompt is shown.
                if (etTitle.getText().toString().equals("") && etContent.getText().toString().equals("")) {
                    finish();
                } else {
                    mSaveHintDialog.mShowDilaogTowButton(getStringResourse(R.string.tv_create_words_save_hint));
                }
                break;
            case R.id.tv_speech:

                // VIPs start recognition at once; non-VIPs with record permission get the trial
                // dialog; without permission, a permission request is made instead.
                if (MemberUtil.isVipCheck()) {
                    asrSpeechStart();
                } else {
                    if (hasRecordPermission()) {
                        showOpenVipDialog("SPEECH_TO_TEXT_TRY_TIMES");
                    } else {
                        initPermission();
                    }
                }
                break;
            case R.id.txt_title_right:
                long currentTime = System.currentTimeMillis();
                // Example: a save at t=5000 is sent; a click at t=5600 is rejected because 600 ≤
                // 1000. Since mLastClickTime starts at 0, the first click always passes, and it is
                // updated only when a request goes out, so an empty-field toast does not start the
                // interval.
                if (currentTime - mLastClickTime > Time_Interval) {
                    if (etTitle.getText().toString().equals("")) {
                        ToastShort(getStringResourse(R.string.tv_words_title_hint));
                    } else {
                        if (etContent.getText().toString().equals("")) {
                            ToastShort(getStringResourse(R.string.tv_words_content_hint));
                        } else {
                            // The id set at launch decides between updating that script and
                            // creating a new one.
                            if (id != -1) {
                                changeWord(id);
                            } else {
                                saveWord();
                            }
                            mLastClickTime = currentTime;
                        }
                    }
                } else {
                    ToastShort(getStringResourse(R.string.tv_donot_check_repeatedly));
                }
                break;
            case R.id.rl_speech_show:
                stopAsrSpeech();
                break;
        }
    }

    public void asrSpeechStart() {
        // Hides the stop overlay before recognition starts; asrReadyListen shows it again once the
        // recognizer is ready.
        rlSpeechShow.setVisibility(View.GONE);
        speechStart(500);
    }

    /**
     * Reads the remaining trial count under the given key. With 3 left, the dialog shows 3, and
     * confirming starts recognition and stores 2. At 0 or below, it offers the member cashier
     * instead.
     */
    public void showOpenVipDialog(String utilnAME) {
        int tempTryTimes = MemberUtil.getNotVipTryTimes(utilnAME);
        if (tempTryTimes > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_before_hint) + tempTryTimes + getStringResourse(R.string.tv_is_not_vip_try_next_hint))
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_try), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            asrSpeechStart();
                            // The trial is used up only by the positive button; cancelling leaves
                            // the count unchanged.
                            MemberUtil.setNotVipTryTimes(utilnAME, tempTryTimes - 1);
                        }
                    })
                    .setNegativeButton(getStringResourse(R.string.tv_is_not_vip_cancel_try), null)
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_times_out))
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_to_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MemberCashierActivity.goToMemberCashierActivity(WordsCreateActivity.this);
                        }
                    })
                    .setNegativeButton(getStringResourse(R.string.cancel), null)
                    .create()
                    .show();
        }
    }

    /**
     * A new script sends no extra fields beyond the title and body that editWord adds.
     */
    private void saveWord() {
        Map<String, String> mMStringMap = new HashMap<>();
        editWord(ApiManager.EDIT_TYPE.ADD, mMStringMap);
    }

    /**
     * The id goes into the map as a decimal string, e.g. 42 becomes "42".
     */
    private void changeWord(int position) {
        Map<String, String> mMStringMap = new HashMap<>();
        mMStringMap.put("id", position + "");
        editWord(ApiManager.EDIT_TYPE.UPDATE, mMStringMap);
    }

    /**
     * Reads the fields at call time and posts them. Only a response code of 0 shows the success
     * toast, broadcasts the refresh action and finishes; any other code leaves the screen as it
     * is.
     */
    private void editWord(ApiManager.EDIT_TYPE editType, Map<String, String> map) {
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        WordsRequestDao.getInstance().editWordsPost(this, editType, title, content, map, new RxNetCallback<CommonDataBean>() {
                    @Override
                    public void onSuccess(CommonDataBean bean) {
                        if (bean.getCode() == 0) {
                            if (editType == ApiManager.EDIT_TYPE.ADD) {
                                ToastShort(getStringResourse(R.string.tv_create_words_success));
                            } else {
                                ToastShort(getStringResourse(R.string.tv_modify_words_success));
                            }
                            sendBroadcast(new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST"));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                },
                true
        );
    }

    private void shootHideSpeech() {
        // Runs 61 s with a tick each second. Each tick takes whole seconds remaining mod 2: 60999
        // ms gives 60, so the icon is visible; 59999 ms gives 59, so it is hidden. The icon
        // therefore alternates every second, and recognition stops when the count ends.
        timer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long num = (millisUntilFinished / 1000) % 2;//每秒切换一次图标显示
                if (num == 0) {
                    imgDaQuan.setVisibility(View.VISIBLE);
                } else {
                    imgDaQuan.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                stopAsrSpeech();
            }
        };
    }

    /**
     * Stops the base class recognizer and hides the overlay; used by the overlay tap, the timer's
     * end and onDestroy.
     */
    public void stopAsrSpeech() {
        stopSpeech();
        rlSpeechShow.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initView never created the dialogs.
        if (null != mSaveHintDialog) {
            mSaveHintDialog.mHideDialog();
        }
        if (null != mSaveSuccessDialog) {
            mSaveSuccessDialog.mHideDialog();
        }
        stopAsrSpeech();
    }

    /**
     * Opens an empty screen for a new script.
     */
    public static void goToWrodsCreateActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, WordsCreateActivity.class));
    }

    /**
     * Opens a new script with only the body prefilled.
     */
    public static void goToWrodsCreateActivity(Context mContext, String content) {
        Intent mIntent = new Intent(mContext, WordsCreateActivity.class);
        mIntent.putExtra(EXTRA_CONTENT, content);
        mContext.startActivity(mIntent);
    }

    /**
     * Opens a new script with the title and body prefilled; without an id it still saves with ADD.
     */
    public static void goToWrodsCreateActivity(Context mContext, String title, String content) {
        Intent mIntent = new Intent(mContext, WordsCreateActivity.class);
        mIntent.putExtra(EXTRA_TITLE, title);
        mIntent.putExtra(EXTRA_CONTENT, content);
        mContext.startActivity(mIntent);
    }

    /**
     * Opens edit mode; the id is sent with the UPDATE request.
     */
    public static void goToWrodsCreateActivity(Context mContext, String title, String content, int id) {
        Intent mIntent = new Intent(mContext, WordsCreateActivity.class);
        mIntent.putExtra(EXTRA_TITLE, title);
        mIntent.putExtra(EXTRA_CONTENT, content);
        mIntent.putExtra(EXTRA_ID, id);
        mContext.startActivity(mIntent);
    }

}
