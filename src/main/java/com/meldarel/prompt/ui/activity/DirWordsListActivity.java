/*
 * Shows a paged list of text entries, either for one directory or as keyword search results, and
 * lets the user act on them. Entries are fetched 20 rows per page through WordsRequestDao and
 * shown by WordsLinesListAdapter inside a SmartRefreshLayout. initData picks the mode from the
 * intent extras: a dirId of -100 switches to the search header and waits for the keyboard search
 * action, while any other id loads that directory at once. Pull-to-refresh, load-more and new
 * searches share pageNum and isRefresh, which getWordsLinesDatas reads to decide whether a
 * response replaces or extends the list. Single delete, batch edit and move-into-directory send a
 * "FINISH_EDIT_WORDS_LINES_REFRESH_LIST" broadcast on success, and the receiver registered in
 * initView answers that action by refreshing from page one.
 */
package com.meldarel.prompt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.DirRequestDao;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.recycle.adapter.WordsLinesListAdapter;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.popwindow.PromptModelPopwindow;
import com.meldarel.prompt.view.popwindow.SelectDirPopwindow;
import com.meldarel.prompt.view.popwindow.WordsEditPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirWordsListActivity extends BaseActivity {
    /**
     * Intent extra keys, written by goToDirWordsList and read back in initData.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DIRID = "dirId";
    private String dirName = "";
    /**
     * Directory id sent as directory_id in list requests; -1 when the extra is absent, and -100
     * marks search mode.
     */
    private int dirId = -1;
    /**
     * Trimmed search text, set only by the keyboard search action; while it is empty, search mode
     * sends no list request.
     */
    private String keyword = "";
    /**
     * Fixed once in initData; decides whether requests carry keyword or directory_id, and which
     * header is shown.
     */
    private boolean isSearchView = false;
    @BindView(R.id.include_title)
    RelativeLayout includeTitle;
    @BindView(R.id.rl_search_title)
    RelativeLayout rlSearchTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ry_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recy_center)
    RecyclerView recyWordsLines;
    /**
     * True means the next list response replaces the current rows and closes the refresh header;
     * false means it is appended and closes the load-more footer. Starts true so the first load
     * replaces.
     */
    private boolean isRefresh = true;

    /**
     * Rows backing the adapter, which is built with this list; the code here changes the list and
     * then notifies the adapter.
     */
    private List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    private WordsLinesListAdapter mWordsLinesListAdapter;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;

    @BindView(R.id.rl_edit)
    RelativeLayout rlEdit;

    /**
     * Empty-state view built over llContent in initView; checkNotDataView swaps it with the
     * RecyclerView.
     */
    private View notDataView;
    /**
     * Directories offered by the move-to-directory popup; stays empty until getDirListDatas
     * succeeds.
     */
    private List<DirListDataBean.InfoBean> dirDataList = new ArrayList<>();
    /**
     * One-based page index. Load-more increments it, while refresh, a new search, a move or the
     * broadcast reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Set when the last page came back with fewer than 20 rows, so load-more stops sending
     * requests.
     */
    private boolean isLinesMaxPage = false;
    /**
     * Pending single delete: the entry id and its list position are stored by onDeleteClick and
     * used by deleteWordsOrDir once the dialog is confirmed.
     */
    private int deleteId = -1;
    private int deletePosition = -1;
    //删除弹框
    private ContentDialog deleteCheckDialog;
    /**
     * Created lazily in initReceiver and unregistered in onDestroy.
     */
    private DirWordsListBroadcastReceiver mDirWordsListBroadcastReceiver;

    @Override
    protected int initLayout() {
        return R.layout.activity_dir_words_list;
    }

    /**
     * Sets up the shared title bar for this screen: back arrow and activity header shown, fragment
     * header and VIP icon hidden, and the right-hand text used as the edit/finish toggle.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setTextColor(getResources().getColor(R.color.black_33));
        txtTitleRight.setText(getStringResourse(R.string.tv_edit));
    }

    /**
     * initListen dereferences mWordsLinesListAdapter and deleteCheckDialog, both created here, so
     * they must exist before the listeners are attached.
     */
    @Override
    protected void initView() {
        initTitleVeiw();
        initRecycleView();
        notDataView = initNotDataView(llContent, R.mipmap.empty, -1);
        initReceiver();
        deleteCheckDialog = new ContentDialog(this);
    }

    /**
     * Reads the extras and picks the mode. In search mode no entries are requested until a keyword
     * is entered, but the directory list is fetched in both modes.
     */
    @Override
    protected void initData() {
        dirName = getIntent().getStringExtra(EXTRA_TITLE);
        dirId = getIntent().getIntExtra(EXTRA_DIRID, -1);
        // Callers pass -100 to open this screen as a search page.
        if (dirId == -100) {//搜索
            isSearchView = true;
        }
        if (isSearchView) {
            includeTitle.setVisibility(View.GONE);
            rlSearchTitle.setVisibility(View.VISIBLE);
        } else {
            includeTitle.setVisibility(View.VISIBLE);
            rlSearchTitle.setVisibility(View.GONE);
            txtActivityHeader.setText(dirName);
            getWordsLinesDatas();
        }
        getDirListDatas();
    }

    @Override
    protected void initListen() {
        // Only IME_ACTION_SEARCH acts. Every branch ends in returning true, so each editor action
        // is reported as handled.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        Toast.makeText(getApplicationContext(), "no thing", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        // An empty keyword only shows the hint toast; the current rows and page
                        // stay as they were.
                        keyword = etSearch.getText().toString().trim();
                        if (keyword.isEmpty()) {
                            ToastShort(getStringResourse(R.string.launch_main_search_hint));
                            break;
                        } else {
                            // A new search restarts at page 1, re-enables the load-more footer
                            // that a short page may have locked, and clears old rows before the
                            // request. If the last gesture was a load-more, isRefresh is still
                            // false, so the response is appended to this already-empty list, which
                            // gives the same result.
                            pageNum = 1;
                            refreshLayout.setNoMoreData(false);
                            wordsLinesDataList.clear();
                            getWordsLinesDatas();
                        }
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Both callbacks receive adapter positions, which index straight into wordsLinesDataList.
        mWordsLinesListAdapter.setOnFunctionClickListener(new WordsLinesListAdapter.FunctionListenner() {
            @Override
            public void imgMoreOnClick(int position) {
                if (wordsLinesDataList == null || position > wordsLinesDataList.size()) {
                    ToastShort("数据异常，稍后重试！");
                }
                String title = wordsLinesDataList.get(position).getTitle();
                String content = wordsLinesDataList.get(position).getContent();
                int id = wordsLinesDataList.get(position).getId();
                showWordsEditPopWindow(title, content, id, position);
            }

            @Override
            public void rlStartPromptOnClick(int position) {
                // Opens the prompt-mode chooser for the tapped entry.
                showPromptModelPopWindow(position);
            }
        });
        // Of the multi-purpose callbacks, only onLoadMore and onRefresh do any work; the rest are
        // empty.
        refreshLayout.setOnMultiPurposeListener(
                new OnMultiPurposeListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        LogUtils.d(TAG, "onLoadMore()");
                        isRefresh = false;
                        // After a short page, load-more just closes the footer without sending a
                        // request.
                        if (isLinesMaxPage) {
                            refreshLayout.finishLoadMore(true);
                        } else {
                            // The page is advanced before the request. getWordsLinesDatas rolls it
                            // back only in its empty-keyword branch.
                            pageNum = pageNum + 1;
                            getWordsLinesDatas();
                        }
                    }

                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        LogUtils.d(TAG, "onRefresh()");
                        isRefresh = true;
                        // Refreshing clears the no-more-data lock set by
                        // finishLoadMoreWithNoMoreData so paging can resume.
                        refreshLayout.setNoMoreData(false);
                        pageNum = 1;
                        getWordsLinesDatas();
                    }

                    @Override
                    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

                    }

                    @Override
                    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

                    }

                    @Override
                    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

                    }

                    @Override
                    public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

                    }

                    @Override
                    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

                    }

                    @Override
                    public void onFooterFinish(RefreshFooter footer, boolean success) {

                    }

                    @Override
                    public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

                    }

                    @Override
                    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

                    }

                    @Override
                    public void onHeaderFinish(RefreshHeader header, boolean success) {

                    }
                });

        // onSure runs deleteWordsOrDir with the deleteId and deletePosition stored by
        // onDeleteClick. onCancel hides the dialog and resets the pending delete.
        deleteCheckDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String txtMsg) {//删除文稿
                deleteWordsOrDir();
            }

            @Override
            public void onCancel() {
                deleteCheckDialog.mHideDialog();
                deleteId = 0;
                deletePosition = -1;
            }
        });
    }

    private void initRecycleView() {
        // Stops the RecyclerView from taking focus when touched.
        recyWordsLines.setFocusableInTouchMode(false);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mWordsLinesListAdapter = new WordsLinesListAdapter(this, wordsLinesDataList);
        recyWordsLines.setLayoutManager(layout);
        recyWordsLines.setAdapter(mWordsLinesListAdapter);
    }

    /**
     * Listens for the same action that this activity broadcasts after successful edits. It must be
     * paired with the unregister call in onDestroy.
     */
    private void initReceiver() {
        if (mDirWordsListBroadcastReceiver == null) {
            mDirWordsListBroadcastReceiver = new DirWordsListBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_EDIT_WORDS_LINES_REFRESH_LIST");
        this.registerReceiver(mDirWordsListBroadcastReceiver, intentFilter);
    }

    /**
     * Back and cancel close the screen, the right title text toggles batch-edit mode, and the
     * remove and delete buttons start a batch request for the selected entries.
     */
    @OnClick({R.id.img_return, R.id.txt_title_right, R.id.btn_remove_dir, R.id.btn_delete, R.id.tv_cancel})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.txt_title_right:
                // Toggles the label between edit and finish, shows or hides the batch bar rlEdit,
                // and tells the adapter to show or hide selection.
                if (isEdit) {
                    isEdit = false;
                    txtTitleRight.setText(getStringResourse(R.string.tv_edit));
                    rlEdit.setVisibility(View.GONE);
                } else {
                    isEdit = true;
                    txtTitleRight.setText(getStringResourse(R.string.tv_finish));
                    rlEdit.setVisibility(View.VISIBLE);
                }
                if (mWordsLinesListAdapter != null) {
                    mWordsLinesListAdapter.setEditView(isEdit);
                }
                break;
            case R.id.btn_remove_dir:
                // The two batch buttons differ only in the map they pass: one directory_id entry
                // of "-1", or an empty map.
                Map<String, String> map = new HashMap<>();
                map.put("directory_id", "-1");
                batchUpdateOrDelete(map);
                break;
            case R.id.btn_delete:
                Map<String, String> deleteMap = new HashMap<>();
                batchUpdateOrDelete(deleteMap);
                break;
        }
    }

    /**
     * Starts false, matching the edit label set in initTitleVeiw.
     */
    boolean isEdit = false;

    /**
     * Takes the selected ids as one string from the adapter. An empty selection shows a prompt and
     * sends nothing; if the adapter is null, nothing happens.
     */
    public void batchUpdateOrDelete(Map<String, String> map) {
        if (mWordsLinesListAdapter != null) {
            String wordsSelectedIds = mWordsLinesListAdapter.getWordsSelectedIds();
            if (wordsSelectedIds.isEmpty()) {
                ToastShort("请选择需要编辑的台词");
                return;
            } else {
                batchEditor(map, wordsSelectedIds);
            }
        }
    }

    /**
     * Sends the selected ids and the map in one request. Only a response code of 0 counts as
     * success; any other code, or a network error, shows "fail!".
     */
    public void batchEditor(Map<String, String> map, String wordnIds) {
        WordsRequestDao.getInstance().updateOrDeleteWordsList(this, wordnIds, map, new RxNetCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if (commonDataBean.getCode() == 0) {
                    DirWordsListActivity.this.ToastShort("success!");
                    List<Integer> wordsSelectedList = mWordsLinesListAdapter.getWordsSelectedList();
                    for (int i = wordsSelectedList.size() - 1; i >= 0; i--) {
                        wordsLinesDataList.remove(wordsSelectedList.get(i));
                        mWordsLinesListAdapter.removeNotifyChanged(wordsSelectedList.get(i));
                        mWordsLinesListAdapter.notifyItemRangeChanged(wordsSelectedList.get(i), wordsLinesDataList.size() - wordsSelectedList.get(i));
                    }
                    // Makes every registered receiver for this action, including this activity's
                    // own, refresh its list from page one.
                    Intent intent = new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST");
                    sendBroadcast(intent);
                } else {
                    DirWordsListActivity.this.ToastShort("fail!");
                }
            }

            @Override
            public void onError(ApiException e) {
                DirWordsListActivity.this.ToastShort("fail!");
            }
        }, true);
    }

    /**
     * Builds the request map: a keyword in search mode or directory_id otherwise, plus the page
     * and a fixed 20 rows. The response is merged into wordsLinesDataList according to isRefresh.
     */
    private void getWordsLinesDatas() {
        Map<String, String> map = new HashMap<>();
        if (isSearchView) {
            // Search mode with no keyword closes whichever gesture is running instead of sending a
            // request. On load-more it undoes the increment: for example, pageNum 2 becomes 3 in
            // onLoadMore and goes back to 2 here, so the next attempt asks for the same page.
            if (keyword.isEmpty()) {
                ToastShort(getStringResourse(R.string.launch_main_search_hint));
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                    pageNum = pageNum - 1;
                }
                return;
            } else {
                map.put("keyword", keyword + "");
            }
        } else {
            map.put("directory_id", dirId + "");
        }
        map.put("page", pageNum + "");
        // This row count must match the threshold of 20 used below to detect the last page.
        map.put("rows", "20");
        WordsRequestDao.getInstance().getLinesList(this, map, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean wordsLinesDataBean) {
                // On refresh, old rows are cleared only when the response arrives, so they stay
                // visible while the request is in flight.
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                    wordsLinesDataList.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // A null body or info skips the append and only updates the empty view. After a
                // refresh the list was just cleared, so the empty view appears.
                if (wordsLinesDataBean == null || wordsLinesDataBean.getInfo() == null) {
                    checkNotDataView();
                    return;
                } else {
                    wordsLinesDataList.addAll(wordsLinesDataBean.getInfo());
                    if (mWordsLinesListAdapter != null) {
                        // Selection state is rebuilt for the whole list on every page, and then
                        // the whole dataset is redrawn.
                        mWordsLinesListAdapter.initWordsListChekStatus(wordsLinesDataList);
                        mWordsLinesListAdapter.notifyDataSetChanged();
                    } else {
                        initRecycleView();
                    }
                    // The size of the returned page is compared with the 20 requested rows to
                    // decide whether load-more is finished. When it is, the footer is switched to
                    // the no-more-data state.
                    int page = wordsLinesDataBean.getInfo().size();
                    // Example with 45 entries: pages return 20, 20 and 5 rows. The third page sets
                    // isLinesMaxPage, so the next onLoadMore only closes the footer.
                    if (page < 20) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        isLinesMaxPage = true;
                    } else {
                        isLinesMaxPage = false;
                    }
                }
                checkNotDataView();

            }

            @Override
            public void onError(ApiException e) {
                // A failed request closes the gesture and leaves the rows as they were. pageNum is
                // not rolled back, so after a failed load-more the next one asks for the page
                // after it.
                if (isRefresh) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                DirWordsListActivity.this.checkNotDataView();
            }
        });
    }

    /**
     * 非会员录制：还有试用次数时先问是否试用，试用则进入录制（与 HomeFragment 相同）；
     * 次数用完时由 BaseActivity 提示开通会员
     */
    @Override
    public void showOpenVipDialog(String utilName, String tvMsg, String dirId, int wordId) {
        // Trial uses left are stored per utilName key. With none left, the base class handles the
        // prompt and nothing else runs here.
        int tryTimes = MemberUtil.getNotVipTryTimes(utilName);
        if (tryTimes <= 0) {
            super.showOpenVipDialog(utilName, tvMsg, dirId, wordId);
            return;
        }
        // The dialog cannot be dismissed by tapping outside or pressing back. Trying opens
        // LuZhiActivity and stores the count minus one; for example, a message showing 3 leaves 2
        // stored. Cancel leaves the count unchanged.
        new android.app.AlertDialog.Builder(this).setTitle(getStringResourse(R.string.tv_is_not_vip))
                .setMessage(getStringResourse(R.string.tv_is_not_vip_try_before_hint) + tryTimes + getStringResourse(R.string.tv_is_not_vip_try_next_hint))
                .setCancelable(false)
                .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_try), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LuZhiActivity.goToLuZhiActivity(DirWordsListActivity.this, DirWordsListActivity.this, tvMsg, dirId, wordId);
                        MemberUtil.setNotVipTryTimes(utilName, tryTimes - 1);
                    }
                }).setNegativeButton(getStringResourse(R.string.tv_is_not_vip_cancel_try), null).create().show();
    }

    /**
     * The popup is shown at the bottom with a vertical offset of 400. Each choice reads the entry
     * at the position captured when the popup opened, and sends dirId as a string, which is "-100"
     * in search mode.
     */
    private void showPromptModelPopWindow(int position) {
        PromptModelPopwindow promptModelPopwindow = new PromptModelPopwindow(this);
        promptModelPopwindow.showAtLocation(recyWordsLines, Gravity.BOTTOM, 0, 400);
        promptModelPopwindow.setOnPromptModelListener(new PromptModelPopwindow.OnPromptModelListener() {
            @Override
            public void onLuZhiClick() {
                // The local named title holds the entry's content, not its title; it is passed as
                // the message text.
                String title = wordsLinesDataList.get(position).getContent();
                // VIP members go straight to LuZhiActivity. Others go through the trial dialog,
                // keyed by "LUZHI_LOGO_TRY_TIMES".
                if (MemberUtil.isVipCheck()) {
                    LuZhiActivity.goToLuZhiActivity(DirWordsListActivity.this, DirWordsListActivity.this, title, "" + dirId, wordsLinesDataList.get(position).getId());
                } else {
                    showOpenVipDialog("LUZHI_LOGO_TRY_TIMES", title, "" + dirId, wordsLinesDataList.get(position).getId());
                }
            }

            @Override
            public void onTiCiClick() {
                // The teleprompter and the XuanFuChuangSetActivity options open without any VIP
                // check.
                TeleprompterActivity.goToTeleprompterActivity(DirWordsListActivity.this, wordsLinesDataList.get(position).getContent(), "" + dirId, wordsLinesDataList.get(position).getId());
            }

            @Override
            public void onXuanFuChuanClick() {
                XuanFuChuangSetActivity.goToXuanFuChuangSetActivity(DirWordsListActivity.this, wordsLinesDataList.get(position).getContent());
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    //显示编辑弹框，包含插入文件夹与编辑删除
    private void showWordsEditPopWindow(String title, String content, int wordsId, int position) {
        // Deleting only records the pending id and position and opens the confirm dialog; the
        // request itself is sent from the dialog's onSure. Moving into a directory opens a second
        // popup.
        WordsEditPopwindow wordsEditPopwindow = new WordsEditPopwindow(this);
        wordsEditPopwindow.showAtLocation(recyWordsLines, Gravity.BOTTOM, 0, 400);
        wordsEditPopwindow.setOnWordsEditListener(new WordsEditPopwindow.OnWordsEditListener() {
            @Override
            public void onCancelClick() {
                wordsEditPopwindow.dismiss();
            }

            @Override
            public void onEditClick() {
                WordsCreateActivity.goToWrodsCreateActivity(mContent, title, content, wordsId);
            }

            @Override
            public void onDeleteClick() {
                deleteId = wordsId;
                deletePosition = position;
                deleteCheckDialog.mShowDilaogTowButton("请确认是否删除所选内容？");
            }

            @Override
            public void onInsertDirClick() {
                showDirSelectPopWindow(content, wordsId, position);
            }
        });
    }

    /**
     * Sends a WORDS-type delete for deleteId. On code 0 the row at deletePosition is removed, then
     * notifyItemRemoved animates it out and notifyItemRangeChanged rebinds the rows after it so
     * their click positions shift. For example, deleting position 3 of 10 leaves 9 rows and
     * rebinds 6 rows starting at 3.
     */
    private void deleteWordsOrDir() {
        WordsRequestDao.getInstance().deleteWordsOrDir(this, ApiManager.DELETE_TYPE.WORDS, deleteId + "", new RxNetCallback<CommonDataBean>() {

            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if (commonDataBean != null && commonDataBean.getCode() == 0) {
                    Toast.makeText(DirWordsListActivity.this, "删除完成", Toast.LENGTH_SHORT).show();
                    wordsLinesDataList.remove(deletePosition);

                    mWordsLinesListAdapter.notifyItemRemoved(deletePosition);
                    mWordsLinesListAdapter.notifyItemRangeChanged(deletePosition, wordsLinesDataList.size() - deletePosition);
                    // Starts a full refresh from page one through the receiver, which replaces the
                    // locally trimmed list.
                    Intent intent = new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure the row stays in the list and only the pending id is reset.
                deleteId = 0;
            }
        });
    }

    /**
     * The popup lists dirDataList as it is now, so it is empty if getDirListDatas has not returned
     * yet or failed.
     */
    private void showDirSelectPopWindow(String content, int wordsId, int position) {
        SelectDirPopwindow selectDirPopwindow = new SelectDirPopwindow(this, dirDataList);
        selectDirPopwindow.showAtLocation(recyWordsLines, Gravity.BOTTOM, 0, 400);
        selectDirPopwindow.setOnSelectDirListener(new SelectDirPopwindow.OnSelectDirListener() {
            @Override
            public void onCancelClick() {
                selectDirPopwindow.dismiss();
            }

            // This parameter shadows the activity's dirId field; it is the directory the user
            // picked, not the one being shown.
            @Override
            public void onSelectClick(int dirId) {
                insertDir(wordsId + "", dirId + "", selectDirPopwindow);
            }

        });
    }

    /**
     * One request for page 1 with 200 rows; no further pages are fetched. A failed request leaves
     * the previous list in place.
     */
    private void getDirListDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("rows", "200");
        DirRequestDao.getInstance().getDirList(this, map, new RxNetCallback<DirListDataBean>() {

            @Override
            public void onSuccess(DirListDataBean dirListDataBean) {
                // The list is cleared before the null check, so a null response leaves the picker
                // empty.
                dirDataList.clear();
                if (dirListDataBean != null && dirListDataBean.getInfo() != null) {
                    dirDataList.addAll(dirListDataBean.getInfo());
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * On code 0 it shows a toast, closes the picker and refreshes. autoRefresh runs onRefresh,
     * which itself resets pageNum and reloads, and the broadcast refreshes any other listening
     * screens. A non-zero code shows nothing and leaves the picker open.
     */
    private void insertDir(String wordsId, String dirId, SelectDirPopwindow selectDirPopwindow) {
        WordsRequestDao.getInstance().insertDir(this, wordsId, dirId, new RxNetCallback<CommonDataBean>() {

            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if (commonDataBean.getCode() == 0) {
                    Toast.makeText(DirWordsListActivity.this, "文稿已移入文件夹", Toast.LENGTH_SHORT).show();
                    if (selectDirPopwindow != null) {
                        selectDirPopwindow.dismiss();
                    }
                    pageNum = 1;
                    refreshLayout.autoRefresh();
                    Intent intent = new Intent("FINISH_EDIT_WORDS_LINES_REFRESH_LIST");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onError(ApiException e) {
                // On a network error the picker stays open so the user can pick again.
                Toast.makeText(DirWordsListActivity.this, "文稿移入文件夹失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initReceiver; the null check skips it if the receiver was
        // never created.
        super.onDestroy();
        if (mDirWordsListBroadcastReceiver != null) {
            this.unregisterReceiver(mDirWordsListBroadcastReceiver);
        }
    }

    /**
     * Runs after every list response: a non-empty list shows the RecyclerView, while an empty or
     * null list shows the empty view.
     */
    private void checkNotDataView() {
        if (wordsLinesDataList != null && wordsLinesDataList.size() > 0) {
            notDataView.setVisibility(View.GONE);
            recyWordsLines.setVisibility(View.VISIBLE);
        } else {
            notDataView.setVisibility(View.VISIBLE);
            recyWordsLines.setVisibility(View.GONE);
        }
    }

    /**
     * Only the edit-finished action is handled. It resets the page and lets autoRefresh drive
     * onRefresh, so in search mode with no keyword this only shows the search hint.
     */
    public class DirWordsListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH_EDIT_WORDS_LINES_REFRESH_LIST")) {
                if (refreshLayout != null) {
                    pageNum = 1;
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    /**
     * No extras are passed, so initData reads a null title and a dirId of -1, and the screen takes
     * the directory branch with that id.
     */
    public static void goToDirWordsList(Context context) {
        Intent intent = new Intent(context, DirWordsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转
     *
     * @param context
     * @param title   标题
     * @param dirId   id
     */

    public static void goToDirWordsList(Context context, String title, int dirId) {
        // Passing -100 as dirId opens the search layout instead of a directory listing.
        Intent intent = new Intent(context, DirWordsListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DIRID, dirId);
        context.startActivity(intent);
    }

}
