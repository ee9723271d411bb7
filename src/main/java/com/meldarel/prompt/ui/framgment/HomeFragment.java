/*
 * Runs the home screen: a banner carousel, a folder list and a paged list of scripts, all fetched
 * from the server, plus a built-in welcome script that is added locally unless a stored flag marks
 * it deleted. setViewData builds the views, adapters and dialogs, registers a broadcast receiver,
 * then sends the first folder and script requests. setClickEvent attaches listeners to those
 * adapters and dialogs, so it needs them to exist first. Both request callbacks share isRefresh
 * and pageNum: a refresh clears the lists and loads page one, while load-more appends the next
 * page. A pending delete or rename target waits in fields between the popup click that sets it and
 * the dialog button that acts on it.
 */
package com.meldarel.prompt.ui.framgment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.base.BaseFragment;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.data.model.response.SlideDataBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.Requst.DirRequestDao;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.activity.DirWordsListActivity;
import com.meldarel.prompt.ui.activity.FileToTextActivity;
import com.meldarel.prompt.ui.activity.LuZhiActivity;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.ui.activity.VideoLinkActivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.ui.activity.XuanFuChuangSetActivity;
import com.meldarel.prompt.ui.recycle.adapter.DirListHomeAdapter;
import com.meldarel.prompt.ui.recycle.adapter.WordsLinesListAdapter;
import com.meldarel.prompt.utils.BannerImageLoader;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.ScreenUtils;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.popwindow.DirEditPopwindow;
import com.meldarel.prompt.view.popwindow.PromptModelPopwindow;
import com.meldarel.prompt.view.popwindow.PromptUtilPopwindow;
import com.meldarel.prompt.view.popwindow.SelectDirPopwindow;
import com.meldarel.prompt.view.popwindow.WordsEditPopwindow;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Displays wordsLinesDataList through mWordsLinesListAdapter; checkNotDataView hides this list
     * when both the script and folder lists are empty.
     */
    @BindView(R.id.recy_center)
    RecyclerView recyWordsLines;
    @BindView(R.id.recy_dir)
    RecyclerView recyDir;

    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_add_show)
    ImageView imgAddShow;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;

    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Empty-state placeholder built inside llContent in setViewData; only checkNotDataView changes
     * its visibility.
     */
    private View notDataView;

    /**
     * Id given to the locally built welcome script, so click handlers can tell it apart from
     * server items and send it to showDefaultWordsEditPopWindow instead of the normal edit popup.
     */
    public static final int DEFAULT_WORDS_ID = -10000;

    private DirListHomeAdapter mDirListHomeAdapter;
    private WordsLinesListAdapter mWordsLinesListAdapter;
    /**
     * Both dialogs are created once in setViewData, and their button listeners are attached in
     * setClickEvent.
     */
    private ContentDialog deleteCheckDialog, makeDirDialog;
    /**
     * Target of makeDirDialog: 0 when the dialog is opened to create a folder, a folder id when it
     * is opened to rename one, and -1 after cancel; makeOrRenameDir treats only values above 0 as
     * a rename.
     */
    private int dirId = -1;
    /**
     * deleteId, deletePosition and deleteType are set together by an edit popup's delete action
     * and read later by deleteWordsOrDir once the confirm dialog's sure button is pressed;
     * deletePosition indexes the list that matches deleteType.
     */
    private int deleteId = -1;
    private int deletePosition = -1;
    private ApiManager.DELETE_TYPE deleteType = ApiManager.DELETE_TYPE.NOTYPE;
    private HomeFragmentBroadcastReceiver mHomeFragmentBroadcastReceiver;
    /**
     * True for a pull-down refresh (clear and reload) and false after load-more (append); both
     * callbacks read it when their response arrives, not when the request was sent.
     */
    private boolean isRefresh = true;

    private List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();

    private List<DirListDataBean.InfoBean> dirDataList = new ArrayList<>();

    @BindView(R.id.ry_refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent with the script request; onRefresh resets it to 1 and onLoadMore
     * increments it.
     */
    private int pageNum = 1;
    /**
     * Set when the last script page came back with fewer than 20 items; onLoadMore then ends the
     * footer without sending another request.
     */
    private boolean isLinesMaxPage = false;
    @BindView(R.id.banner_title)
    Banner titleBanner;
    /**
     * Image URLs fed to titleBanner; initBannerData seeds it with one empty entry before the slide
     * request returns.
     */
    private List<String> bannerImgUrlList = new ArrayList<>();

    /**
     * Sets up the shared header for this screen: the app name shows, while the back arrow and the
     * activity title are hidden. The VIP icon opens the member cashier only after checkAndToLogin
     * passes.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.VISIBLE);
        txtFragmentHeader.setText(R.string.app_name);
        imgReturn.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.GONE);

        imgTitleVipIcon.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAndToLogin()) return;
                MemberCashierActivity.goToMemberCashierActivity(mActivity);
            }
        });

    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setViewData(View view) {
        super.setViewData(view);
        initTitleVeiw();
        notDataView = initNotDataView(llContent, R.mipmap.empty, -1);
        deleteCheckDialog = new ContentDialog(mActivity);
        makeDirDialog = new ContentDialog(mActivity);

        // 初始化轮播图
        initBannerData();

        // 初始化创作列表、文件夹列表
        initRecycleView();

        // Listens for edit-finished broadcasts from other screens; onDestroy unregisters the same
        // receiver instance.
        initReceiver();

        // 获取文件夹数据
        getDirListDatas();
        // 获取创作数据
        getWordsLinesDatas();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化 文案列表、文件夹列表
     */
    private void initRecycleView() {
        // The welcome entry is added before the adapter is built, so it is already at index 0 when
        // the list first draws.
        initWordsLineDefaultDataList();

        recyWordsLines.setFocusableInTouchMode(false);// 防止view加载完后自动获取焦点并滚到底部
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mWordsLinesListAdapter = new WordsLinesListAdapter(getContext(), wordsLinesDataList);
        recyWordsLines.setLayoutManager(manager);
        // 设置适配器
        recyWordsLines.setAdapter(mWordsLinesListAdapter);

        recyDir.setFocusableInTouchMode(false);// 防止view加载完后自动获取焦点并滚到底部
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        mDirListHomeAdapter = new DirListHomeAdapter(getContext(), dirDataList);
        recyDir.setLayoutManager(manager1);
        recyDir.setAdapter(mDirListHomeAdapter);
    }

    /**
     * 初始化默认文案导航数据
     */
    private void initWordsLineDefaultDataList(){
        // The flag is read with a default of 0, and only the value 1 skips the welcome entry;
        // showDefaultWordsEditPopWindow's delete action stores that 1.
        int isDeleteDefaultWords = mmkv.decodeInt("IS_DELETE_DEFAULT_WORDS", 0);
        if(isDeleteDefaultWords == 1){
            return;
        }
        WordsLinesDataBean.InfoBean linesDataBean = new WordsLinesDataBean.InfoBean();
        linesDataBean.setId(DEFAULT_WORDS_ID);
        linesDataBean.setTitle("欢迎来到录制提词器App");
        linesDataBean.setContent("朋友您好，录制提词器app是一款全球千万用户都在使用的提词神器。录制提词器集成了AI提词、台词跟着词速走、拍摄美颜等黑科技，只为给您带来更好的用户体验和更快捷使用效率。\n" +
                "我们的AI算法可以让台词跟着你的语速走，提词过程中你可以想快就快、想慢就慢、想停就停，甚至您还可以在提词中进行额外的延展和补充。");
        linesDataBean.setCreated_at((int) System.currentTimeMillis());
        // Inserted at index 0 so it sits above all server items; a refresh clears the list before
        // calling this again, so each refresh adds the entry once.
        wordsLinesDataList.add(0,linesDataBean);
    }

    /**
     * 获取文件夹列表
     */
    private void getDirListDatas(){
        // Folders are fetched as one page of up to 200 rows; the folder list has no paging, and
        // load-more never requests it.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("rows", "200");

        DirRequestDao.getInstance().getDirList(getContext(), params, new RxNetCallback<DirListDataBean>() {
            @Override
            public void onSuccess(DirListDataBean dirListDataBean) {
                // getDirListDatas is called from setViewData, onRefresh and makeOrRenameDir, and
                // in each case isRefresh is true (its start value, or set just before), so the
                // folder list is replaced rather than appended.
                if(isRefresh) {
                    refreshLayout.finishRefresh(true);
                    dirDataList.clear();
                }
                // If the response or its info list is null, the cleared folder list stays empty
                // and only the empty-state check runs.
                if (dirListDataBean != null && dirListDataBean.getInfo() != null) {
                    dirDataList.addAll(dirListDataBean.getInfo());

                    if(mDirListHomeAdapter != null){
                        mDirListHomeAdapter.notifyDataSetChanged();
                    }else{
                        // Fallback for a missing adapter: initRecycleView rebuilds both lists'
                        // adapters and layout managers.
                        initRecycleView();
                    }
                } else {
                    checkNotDataView();
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed request still ends whichever gesture is pending, so the refresh header
                // or load-more footer does not stay open.
                if(isRefresh) {
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                checkNotDataView();
            }
        });

    }

    /**
     * 获取文案列表
     */
    private void getWordsLinesDatas(){
        Map<String, String> params = new HashMap<>();
        // The page size of 20 must match the page-end test below, which compares the returned
        // count with 20.
        params.put("page", pageNum + "");
        params.put("rows", "20");

        WordsRequestDao.getInstance().getLinesList(getContext(), params, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean wordsLinesDataBean) {
                // On refresh the list is cleared and the welcome entry is added back, so page one
                // lands below it; on load-more the footer is closed and items are appended.
                if(isRefresh) {
                    refreshLayout.finishRefresh(true);
                    wordsLinesDataList.clear();
                    initWordsLineDefaultDataList();
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                if (wordsLinesDataBean != null && wordsLinesDataBean.getInfo() != null) {
                    wordsLinesDataList.addAll(wordsLinesDataBean.getInfo());
                    if(mWordsLinesListAdapter != null){
                        mWordsLinesListAdapter.notifyDataSetChanged();
                    }else{
                        initRecycleView();
                    }

                    // The page-end test compares the number of items returned on this page with
                    // the requested 20 rows. For example, a page with 2 items ends paging, while
                    // a page with 20 items keeps it open.
                    int mMaxPageCount = wordsLinesDataBean.getInfo().size();
                    if(mMaxPageCount < 20){
                        // Switches the footer to its no-more-data state; onRefresh calls
                        // setNoMoreData(false) to reopen paging.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        isLinesMaxPage = true;
                    }else{
                        isLinesMaxPage = false;
                    }
                    // Re-evaluated after each page, so the placeholder hides as soon as either
                    // list has items.
                    checkNotDataView();
                } else {
                    checkNotDataView();
                }
            }

            @Override
            public void onError(ApiException e) {
                if(isRefresh) {
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                checkNotDataView();
            }
        });
    }

    /**
     * Attaches all click and gesture listeners; it dereferences the adapters and dialogs created
     * in setViewData, so it must run after that.
     */
    @Override
    public void setClickEvent(View view) {
        super.setClickEvent(view);

        // 初始化 banner 广告点击
        titleBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        // imgAddShow opens the tool popup after a login check, and it is also the anchor view for
        // every popup in this class.
        imgAddShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkAndToLogin()) return;
                showPromptUtilPopWindow();
            }
        });
        mWordsLinesListAdapter.setOnFunctionClickListener(new WordsLinesListAdapter.FunctionListenner() {
            @Override
            public void imgMoreOnClick(int i) {
                if (!checkAndToLogin()) return;
                if(wordsLinesDataList == null || i > wordsLinesDataList.size()){
                    Toast.makeText(mActivity, "数据异常，稍后重试！", Toast.LENGTH_SHORT).show();
                }
                // i is the adapter position in wordsLinesDataList, which includes the welcome
                // entry at index 0 while it is present.
                String title = wordsLinesDataList.get(i).getTitle();
                String content = wordsLinesDataList.get(i).getContent();
                int wordsId = wordsLinesDataList.get(i).getId();
                // The welcome entry is matched by its fixed id and gets the reduced popup, where
                // only cancel and delete do anything.
                if(wordsId == DEFAULT_WORDS_ID){
                    // 默认文案
                    showDefaultWordsEditPopWindow(title,content,wordsId,i);
                }else{
                    showWordsEditPopWindow(title,content,wordsId,i);
                }
            }

            @Override
            public void rlStartPromptOnClick(int i) {
                if (!checkAndToLogin()) return;
                // Only the position is passed; the popup reads the script's content and id from
                // wordsLinesDataList when a mode is tapped.
                showPromptModelPopWindow(i);
            }
        });

        mDirListHomeAdapter.setOnFunctionClickListener(new DirListHomeAdapter.FunctionListenner() {
            @Override
            public void imgMoreOnClick(int i) {
                if (!checkAndToLogin()) return;
                if(dirDataList == null || i > dirDataList.size()){
                    Toast.makeText(mActivity, "数据异常，稍后重试！", Toast.LENGTH_SHORT).show();
                }
                String name = dirDataList.get(i).getName();
                // This local dirId shadows the field of the same name, so the field is left
                // unchanged here.
                int dirId = dirDataList.get(i).getId();
                showDirEditPopWindow(name,dirId,i);
            }

            @Override
            public void rlOpenDirOnClick(int i) {
                if (!checkAndToLogin()) return;
                String name = dirDataList.get(i).getName();
                int dirId = dirDataList.get(i).getId();
                // Opens the folder's script list using the name and id taken from dirDataList at
                // the tapped position.
                DirWordsListActivity.goToDirWordsList(mActivity,name,dirId);
            }
        });

        // 设置下拉上拉监听
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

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

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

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
            public void onLoadMore(RefreshLayout refreshLayout) {
                // isRefresh is set to false before anything else, so the script callback appends
                // and closes the footer instead of clearing the list.
                LogUtils.d(TAG,"onLoadMore()");
                isRefresh = false;
                if(isLinesMaxPage){
                    refreshLayout.finishLoadMore(true);
                    return;
                }
                // Incremented before the request; for example, after a full page 1 of 20 items the
                // next request asks for page 2.
                pageNum ++;
                getWordsLinesDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtils.d(TAG,"onRefresh()");
                // Resets paging and reloads both lists; both callbacks call finishRefresh, so the
                // header closes when the first response arrives.
                isRefresh = true;
                refreshLayout.setNoMoreData(false);
                pageNum = 1;

                getDirListDatas();
                getWordsLinesDatas();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });

        // 初始化删除文案对话框点击事件
        deleteCheckDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String input) {
                // Runs the delete with the target stored by the edit popup's delete action.
                deleteWordsOrDir();
            }

            @Override
            public void onCancel() {
                deleteCheckDialog.mHideDialog();
                // Cancel clears the pending target, so a later sure press does not act on a stale
                // item.
                deleteType = ApiManager.DELETE_TYPE.NOTYPE;
                deleteId = 0;
                deletePosition = -1;
            }
        });

        // 创建文件夹弹窗 按钮点击事件
        makeDirDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String input) {
                // The dirId field decides between create and rename: the create path sets 0 and
                // the rename path sets the folder's id.
                makeOrRenameDir(String.valueOf(input), dirId);
            }

            @Override
            public void onCancel() {
                // Cancel sets the target back to -1, its initial value.
                dirId = -1;
            }
        });
    }

    @OnClick({R.id.ll_search})
    public void viewClick(View view) {
        // The login check runs before the search screen opens; search reuses the folder script
        // list with an empty name and a folder id of -100.
        if (!checkAndToLogin()) return;
        if(view.getId() ==  R.id.ll_search){
            // 搜索框点击事件
            DirWordsListActivity.goToDirWordsList(mActivity,"",-100);
        }

    }

    /**
     * 工具箱弹窗
     */
    private void showPromptUtilPopWindow() {
        PromptUtilPopwindow popwindow = new PromptUtilPopwindow(mActivity);
        // Shown at the bottom of the window containing imgAddShow, 400 pixels up from the bottom
        // edge.
        popwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 400);
        popwindow.setOnPromptUtilListener(new PromptUtilPopwindow.OnPromptUtilListener() {
            @Override
            public void onMakeTextClick() {
                // 创建文稿
                WordsCreateActivity.goToWrodsCreateActivity(mActivity);
            }

            @Override
            public void onMakeDirClick() {
                makeDirDialog.mShowDilaogInputEditText(mActivity.getResources().getString(R.string.tv_make_dir),
                        mActivity.getResources().getString(R.string.tv_input_dir_name_hint));
                // 0 marks creation: makeOrRenameDir sends an id and switches to update only for
                // values above 0.
                dirId = 0;
            }

            @Override
            public void onImportTextClick() {
                // 导入文稿
                FileToTextActivity.goToFileToTextActivity(getContext());
            }

            @Override
            public void onYuYingToTextClick() {
                // 语音转文字
                WordsCreateActivity.goToWrodsCreateActivity(mActivity);

            }

            @Override
            public void onVideoToTextClick() {
                // 视频转文字
                if (MemberUtil.isVipCheck()) {
                    openAlbum("VEDIO_TO_TEXT_TRY_TIMES");
                }else{
                    showOpenVipDialog("VEDIO_TO_TEXT_TRY_TIMES","");
                }
            }

            @Override
            public void onImageToTextClick() {
                // 图片转文字
                if (MemberUtil.isVipCheck()) {
                    openAlbum("IMAGE_TO_TEXT_TRY_TIMES");
                }else{
                    showOpenVipDialog("IMAGE_TO_TEXT_TRY_TIMES","");
                }
            }

            @Override
            public void onLinkToTextClick() {
                // 链接转文字
                VideoLinkActivity.goToVideoLinkActivity(mActivity, getContext().getResources().getString(R.string.tv_link_to_text), 1);
            }

            @Override
            public void onMoveLogoClick() {
                // 去除水印
                VideoLinkActivity.goToVideoLinkActivity(mActivity, getContext().getResources().getString(R.string.tv_move_logo), 2);
            }
        });
    }

    /**
     * 是否是vip弹窗
     */
    public void showOpenVipDialog(String utilName,String tvMsg) {
        // Overload for tool actions that have no script: it passes folder "0" and script id 0.
        showOpenVipDialog(utilName,tvMsg,"0",0);
    }

    /**
     * Reads the remaining trial count for utilName. If it is above 0, a trial dialog shows the
     * count, and accepting runs the tool and stores one fewer try. For example, 3 tries shows 3,
     * and accepting stores 2. At 0 or below, the dialog offers the member cashier instead.
     */
    public void showOpenVipDialog(String utilName,String tvMsg, String dirId,int wordId) {
        int tryTimes = MemberUtil.getNotVipTryTimes(utilName);
        if (tryTimes > 0) {
            new android.app.AlertDialog.Builder(mActivity).setTitle(getStringResourse(R.string.tv_is_not_vip))//这里是表头的内容
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_before_hint) + tryTimes + getStringResourse(R.string.tv_is_not_vip_try_next_hint))//这里是中间显示的具体信息
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_try), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 未超过试用次数，可以试用
                            if (utilName.equals("VEDIO_TO_TEXT_TRY_TIMES") || utilName.equals("IMAGE_TO_TEXT_TRY_TIMES")) {
                                // 进入相册
                                openAlbum(utilName);
                            } else if (utilName.equals("LUZHI_LOGO_TRY_TIMES")) {
                                LuZhiActivity.goToLuZhiActivity(mActivity, mActivity, tvMsg,dirId,wordId);
                            }
                            // Stores the count captured when the dialog was built, minus one; any
                            // name not matched above still uses up a try.
                            MemberUtil.setNotVipTryTimes(utilName, tryTimes - 1);
                        }
                    }).setNegativeButton(getStringResourse(R.string.tv_is_not_vip_cancel_try), null).create().show();
        } else {
            // 非会员提示对话框
            new android.app.AlertDialog.Builder(mActivity).setTitle(getStringResourse(R.string.tv_is_not_vip))//这里是表头的内容
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_times_out))//这里是中间显示的具体信息
                    .setCancelable(false)//点击空白处不会取消dialog
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_to_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 进入会员购买页面
                            MemberCashierActivity.goToMemberCashierActivity(mActivity);
                        }
                    }).setNegativeButton(getStringResourse(R.string.cancel), null).create().show();
        }
    }

    /**
     * 进入相册，获取图片或视频
     * @param utilName
     */
    private void openAlbum(String utilName) {
        // If the permission check returns false, this method opens no picker.
        if (MainActivity.hasWritePermissionForFragment(getActivity())) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            if (utilName.equals("VEDIO_TO_TEXT_TRY_TIMES")) {
                // 视频类型
                intent.setType("video/*");
                // Started from the host activity with request code 101 for video and 100 for
                // images, so the result goes to that activity's onActivityResult rather than to
                // this fragment's.
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, 101);
            } else {
                // 图片类型
                intent.setType("image/*");
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * 开始提词（录制、提词器、悬浮窗）
     * @param position
     */
    private void showPromptModelPopWindow(int position) {
        PromptModelPopwindow popwindow = new PromptModelPopwindow(mActivity);
        popwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 400);
        popwindow.setOnPromptModelListener(new PromptModelPopwindow.OnPromptModelListener() {
            @Override
            public void onLuZhiClick() {
                String msg = wordsLinesDataList.get(position).getContent();
                // Both branches launch with folder "0" and the script's id; non-VIP users go
                // through the trial count for LUZHI_LOGO_TRY_TIMES, whose dialog launches the same
                // activity.
                if(MemberUtil.isVipCheck()){
                    LuZhiActivity.goToLuZhiActivity(mActivity,mActivity,msg,"0",
                            wordsLinesDataList.get(position).getId());
                }else{
                    showOpenVipDialog("LUZHI_LOGO_TRY_TIMES",msg,"0",
                            wordsLinesDataList.get(position).getId());
                }

            }

            @Override
            public void onTiCiClick() {
                // Opens the teleprompter with the tapped script's content and id, with no
                // membership check.
                TeleprompterActivity.goToTeleprompterActivity(getContext(),wordsLinesDataList.get(position).getContent(),"0",
                        wordsLinesDataList.get(position).getId());
            }

            @Override
            public void onXuanFuChuanClick() {
                XuanFuChuangSetActivity.goToXuanFuChuangSetActivity(mActivity, wordsLinesDataList.get(position).getContent());
            }

            @Override
            public void onCancelClick() {

            }

        });
    }

    /**
     * 创作中内容编辑
     * @param title
     * @param content
     * @param wordsId
     * @param position
     */
    private void showWordsEditPopWindow(String title,String content, int wordsId, int position){
        // Edit popup for server scripts: edit opens the create screen prefilled, delete asks for
        // confirmation, and move opens the folder picker.
        WordsEditPopwindow wordsEditPopwindow = new WordsEditPopwindow(mActivity);
        wordsEditPopwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 400);
        wordsEditPopwindow.setOnWordsEditListener(new WordsEditPopwindow.OnWordsEditListener() {
            @Override
            public void onCancelClick() {
                wordsEditPopwindow.dismiss();
            }

            @Override
            public void onEditClick() {
                WordsCreateActivity.goToWrodsCreateActivity(mActivity, title, content, wordsId);
            }

            @Override
            public void onDeleteClick() {
                // 删除
                deleteId = wordsId;
                deleteType = ApiManager.DELETE_TYPE.WORDS;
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
     * 默认文稿编辑
     * @param title
     * @param content
     * @param wordsId
     * @param position
     */
    private void showDefaultWordsEditPopWindow(String title,String content, int wordsId, int position){
        // Variant popup for the welcome entry, shown 200 pixels up; edit and move do nothing here.
        WordsEditPopwindow wordsEditPopwindow = new WordsEditPopwindow(mActivity, true);
        wordsEditPopwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 200);
        wordsEditPopwindow.setOnWordsEditListener(new WordsEditPopwindow.OnWordsEditListener() {
            @Override
            public void onCancelClick() {
                wordsEditPopwindow.dismiss();
            }

            @Override
            public void onEditClick() {

            }

            @Override
            public void onDeleteClick() {
                // Stores the deleted flag and triggers a refresh; the refresh clears the list, and
                // initWordsLineDefaultDataList now skips the welcome entry.
                mmkv.encode("IS_DELETE_DEFAULT_WORDS", 1);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onInsertDirClick() {

            }
        });
    }

    /**
     * 创作中 文件夹编辑：重命名、删除
     * @param name
     * @param id
     * @param position
     */
    private void showDirEditPopWindow(String name, int id, int position) {
        // Folder popup: rename reuses makeDirDialog with a rename title, and delete uses the
        // shared confirmation dialog.
        DirEditPopwindow dirEditPopwindow = new DirEditPopwindow(mActivity);
        dirEditPopwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 400);
        dirEditPopwindow.setOnDirEditListener(new DirEditPopwindow.OnDirEditListener() {
            @Override
            public void onCancelClick() {
                dirEditPopwindow.dismiss();
            }

            @Override
            public void onEditClick() {
                // 编辑文件名称
                makeDirDialog.mShowDilaogInputEditText("文件夹重命名", "请输入文件夹新名称");
                // Setting the field to the folder's id (above 0) makes the dialog's sure button
                // rename instead of create.
                dirId = dirDataList.get(position).getId();
            }

            @Override
            public void onDeleteClick() {
                // 删除
                deleteId = id;
                // deletePosition is an index into dirDataList because deleteType is DIR.
                deleteType = ApiManager.DELETE_TYPE.DIR;
                deletePosition = position;
                deleteCheckDialog.mShowDilaogTowButton("请确认是否删除所选内容？");
            }
        });
    }

    /**
     * 创作中 移动到文件夹
     * @param content
     * @param wordsId
     * @param position
     */
    private void showDirSelectPopWindow(String content, int wordsId, int position) {
        // The picker receives dirDataList as loaded, so it offers whatever folders were last
        // fetched.
        SelectDirPopwindow selectDirPopwindow = new SelectDirPopwindow(mActivity, dirDataList);
        selectDirPopwindow.showAtLocation(imgAddShow, Gravity.BOTTOM, 0, 400);
        selectDirPopwindow.setOnSelectDirListener(new SelectDirPopwindow.OnSelectDirListener() {
            @Override
            public void onCancelClick() {
                selectDirPopwindow.dismiss();
            }

            @Override
            public void onSelectClick(int dirId) {
                // The folder popup hands over the chosen folder's id, sent as a string.
                insertDir(wordsId + "", dirId + "", selectDirPopwindow);
            }
        });
    }

    /**
     * 移动文稿到文件夹
     * @param wordsId
     * @param dirId
     * @param selectDirPopwindow
     */
    private void insertDir(String wordsId, String dirId, SelectDirPopwindow selectDirPopwindow) {
        // Sends the move request. Only a response with code 0 shows the toast, closes the picker
        // and triggers a full refresh; any other code leaves the picker open without feedback.
        WordsRequestDao.getInstance().insertDir(getContext(), wordsId, dirId, new RxNetCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if (commonDataBean.getCode() == 0) {
                    Toast.makeText(mActivity, "文稿已移入文件夹", Toast.LENGTH_SHORT).show();
                    if (selectDirPopwindow != null) {
                        selectDirPopwindow.dismiss();
                    }
                    // Page 1 is set before autoRefresh, although onRefresh also resets it.
                    pageNum = 1;
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(mActivity, "文稿移入文件夹失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 创建/重命名文件夹
     * @param name
     * @param dirId
     */
    private void makeOrRenameDir(String name, int dirId) {
        // Defaults to create with an empty parameter map; a dirId above 0 adds it as "id" and
        // switches to update. For example, create passes 0 and sends ADD with no id, while
        // renaming folder 12 sends UPDATE with id "12".
        ApiManager.EDIT_TYPE editType = ApiManager.EDIT_TYPE.ADD;
        Map<String, String> pamrams = new HashMap<>();
        if (dirId > 0) {
            pamrams.put("id", dirId + "");
            editType = ApiManager.EDIT_TYPE.UPDATE;
        }
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables.
        ApiManager.EDIT_TYPE finalEditType = editType;
        DirRequestDao.getInstance().editDir(getContext(), finalEditType, name, pamrams, new RxNetCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if (commonDataBean.getCode() == 0) {
                    String msg = finalEditType == ApiManager.EDIT_TYPE.ADD ? "文件夹创建成功" : "文件夹重命名成功";
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    // Forces the callback's clear-and-replace path; only the folder list is
                    // reloaded.
                    isRefresh = true;
                    getDirListDatas();
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        }, true);
    }

    /**
     * 创作中 删除文稿或文件夹
     */
    private void deleteWordsOrDir() {
        // Deletes on the server using the stored type and id; on success the item is removed
        // locally by deletePosition instead of refetching.
        WordsRequestDao.getInstance().deleteWordsOrDir(getContext(), deleteType, deleteId + "", new RxNetCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean commonDataBean) {
                if(commonDataBean == null)
                    return;
                if (commonDataBean.getCode() == 0) {
                    Toast.makeText(mActivity, "删除完成", Toast.LENGTH_SHORT).show();
                    switch (deleteType) {
                        case WORDS:
                            //这里更新单个的wordsItem信息
                            wordsLinesDataList.remove(deletePosition);
                            // notifyItemRemoved animates the removal, and the range update rebinds
                            // every item after it. For example, deleting position 1 of 5 leaves 4
                            // items and refreshes the range starting at 1 with 3 items.
                            mWordsLinesListAdapter.notifyItemRemoved(deletePosition);
                            mWordsLinesListAdapter.notifyItemRangeChanged(deletePosition, wordsLinesDataList.size() - deletePosition);
                            break;
                        case DIR:
                            // Same local removal for folders; deletePosition must index
                            // dirDataList here.
                            dirDataList.remove(deletePosition);
                            mDirListHomeAdapter.notifyItemRemoved(deletePosition);
                            mDirListHomeAdapter.notifyItemRangeChanged(deletePosition, dirDataList.size() - deletePosition);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure the type and id are cleared, while deletePosition keeps its old value
                // until the next delete sets it.
                deleteType = ApiManager.DELETE_TYPE.NOTYPE;
                deleteId = 0;
            }
        });
    }

    /**
     * 初始化 轮播图
     */
    private void initBannerData(){
        // One empty entry lets initBannerView pass its size check and start the carousel before
        // any slide URLs arrive.
        bannerImgUrlList.add("");
        initBannerView();
        // 获取轮播图
        String lang = (String) SPUtils.get(BaseApplication.mContext,"SP_LANGUAGE","");
        // Language code sent to the slide request: "1" when the stored language is "en", otherwise
        // "0", including the empty default.
        String langType = "0";
        if(lang.equals("en")){
            langType = "1";
        }
        CenterRequestDao.getInstance().getSlideList(getContext(), langType, new RxNetCallback<SlideDataBean>() {
            @Override
            public void onSuccess(SlideDataBean mSlideDataBean) {
                if (mSlideDataBean != null) {
                    // The placeholder list is replaced by the server thumbnails, and the banner is
                    // restarted after each URL is added.
                    bannerImgUrlList = new ArrayList<>();
                    for (SlideDataBean.InfoBean infoBean : mSlideDataBean.getInfo()) {
                        bannerImgUrlList.add(infoBean.getThumb());
                        initBannerView();
                    }

                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 加载 轮播图
     */
    private void initBannerView(){
        // With no URLs the banner is not configured or started.
        if(bannerImgUrlList.size() == 0)
            return;
        //设置banner样式
        titleBanner.setBannerStyle(1);
        //设置图片加载器
        titleBanner.setImageLoader(new BannerImageLoader());
        //设置轮播效果
        titleBanner.setBannerAnimation(Transformer.Default);
        //设置轮播图片集合
        titleBanner.setImages(bannerImgUrlList);
        //设置是否自动播放，false为不自动播放
        titleBanner.isAutoPlay(true);
        //设置轮播间隔时间
        titleBanner.setDelayTime(3000);
        //设置指示器位置
        titleBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        titleBanner.start();
    }

    /**
     * Shows the placeholder only when both the script and folder lists are empty. Only the script
     * list is hidden or shown; the folder list stays visible. While the welcome entry is present,
     * the script list is never empty, so the placeholder stays hidden.
     */
    private void checkNotDataView() {
        if ((wordsLinesDataList == null || wordsLinesDataList.size() <= 0)
                && (dirDataList == null || dirDataList.size() <= 0)) {
            notDataView.setVisibility(View.VISIBLE);
            recyWordsLines.setVisibility(View.GONE);
        } else {
            notDataView.setVisibility(View.GONE);
            recyWordsLines.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置轮播图宽高
     */
    private void setBannerViewHW() {
        LinearLayout.LayoutParams banner = (LinearLayout.LayoutParams) titleBanner.getLayoutParams();
        int mHeight = (int) (ScreenUtils.getScreenWidth(BaseApplication.mContext) - getResources().getDimension(R.dimen.x25) * 2);// 轮播图宽度 为 整个屏幕的宽 - 两侧的padding
        banner.width = mHeight;
        banner.height = (int) (mHeight / 2.0);
        titleBanner.setLayoutParams(banner);
    }

    /**
     * 初始化Receiver 广播接收器
     */
    private void initReceiver() {
        // The receiver is created once and reused, so onDestroy unregisters the same instance that
        // was registered.
        if (mHomeFragmentBroadcastReceiver == null) {
            mHomeFragmentBroadcastReceiver = new HomeFragmentBroadcastReceiver();
        }
        IntentFilter fileFilter = new IntentFilter();
        fileFilter.addAction("FINISH_EDIT_WORDS_LINES_REFRESH_LIST");
        // Registered on the host activity for the edit-finished action only.
        getActivity().registerReceiver(mHomeFragmentBroadcastReceiver, fileFilter);
    }

    @Override
    public void onDestroy() {
        // Hides both dialogs and unregisters the receiver from the host activity.
        super.onDestroy();
        if (deleteCheckDialog != null) {
            deleteCheckDialog.mHideDialog();
        }
        if (makeDirDialog != null) {
            makeDirDialog.mHideDialog();
        }
        if (mHomeFragmentBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mHomeFragmentBroadcastReceiver);
        }
    }

    /**
     * 接收 编辑完成命令 刷新文稿列表
     */
    public class HomeFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH_EDIT_WORDS_LINES_REFRESH_LIST")) {
                // 刷新文稿列表
                if(refreshLayout != null){
                    // Page 1 is set before autoRefresh so the reload starts from the first page.
                    pageNum = 1;
                    refreshLayout.autoRefresh();
                }
            }

        }
    }
}
