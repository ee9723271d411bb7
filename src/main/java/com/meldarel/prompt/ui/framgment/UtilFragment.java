package com.meldarel.prompt.ui.framgment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseFragment;
import com.meldarel.prompt.ui.activity.FileToTextActivity;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.VideoLinkActivity;
import com.meldarel.prompt.utils.MemberUtil;

import java.util.Objects;

/**
 * 工具页：图片转文字、视频转文字、链接转文字、去水印、导入文稿、视频镜像、视频封面、宫格切图
 */
public class UtilFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtFragmentHeader;
    private ImageView imgReturn;
    private TextView txtActivityHeader;
    private ImageView imgTitleVipIcon;

    public static UtilFragment newInstance() {
        UtilFragment fragment = new UtilFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_util;
    }

    private void initTitleVeiw(View view) {
        txtFragmentHeader = view.findViewById(R.id.txt_fragment_header);
        imgReturn = view.findViewById(R.id.img_return);
        txtActivityHeader = view.findViewById(R.id.txt_activity_header);
        imgTitleVipIcon = view.findViewById(R.id.img_title_vip_icon);

        txtFragmentHeader.setVisibility(View.VISIBLE);
        txtFragmentHeader.setText(R.string.launch_main_navigation_util);
        imgReturn.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.GONE);
        imgTitleVipIcon.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setOnClickListener(view1 -> {
            if (!checkAndToLogin()) return;
            MemberCashierActivity.goToMemberCashierActivity(mActivity);
        });
    }

    @Override
    public void setViewData(View view) {
        super.setViewData(view);
        initTitleVeiw(view);
    }

    @Override
    public void setClickEvent(View view) {
        super.setClickEvent(view);
        view.findViewById(R.id.rl_image_to_text).setOnClickListener(this);
        view.findViewById(R.id.rl_video_to_text).setOnClickListener(this);
        view.findViewById(R.id.rl_link_to_text).setOnClickListener(this);
        view.findViewById(R.id.rl_move_logo).setOnClickListener(this);
        view.findViewById(R.id.rl_import_text).setOnClickListener(this);
        view.findViewById(R.id.rl_video_mirror).setOnClickListener(this);
        view.findViewById(R.id.rl_video_cover).setOnClickListener(this);
        view.findViewById(R.id.rl_image_cut).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 与首页工具箱一样，先登录
        if (!checkAndToLogin()) return;
        switch (view.getId()) {
            case R.id.rl_image_to_text:
                // 图片转文字，结果由 MainActivity.onActivityResult 处理
                if (MemberUtil.isVipCheck()) {
                    openAlbum("IMAGE_TO_TEXT_TRY_TIMES");
                } else {
                    showOpenVipDialog("IMAGE_TO_TEXT_TRY_TIMES");
                }
                break;
            case R.id.rl_video_to_text:
                // 视频转文字
                if (MemberUtil.isVipCheck()) {
                    openAlbum("VEDIO_TO_TEXT_TRY_TIMES");
                } else {
                    showOpenVipDialog("VEDIO_TO_TEXT_TRY_TIMES");
                }
                break;
            case R.id.rl_link_to_text:
                // 链接转文字
                VideoLinkActivity.goToVideoLinkActivity(mActivity, getStringResourse(R.string.tv_link_to_text), 1);
                break;
            case R.id.rl_move_logo:
                // 去除水印
                VideoLinkActivity.goToVideoLinkActivity(mActivity, getStringResourse(R.string.tv_move_logo), 2);
                break;
            case R.id.rl_import_text:
                // 导入文稿
                FileToTextActivity.goToFileToTextActivity(mActivity);
                break;
            case R.id.rl_video_mirror:
                // 视频镜像：选视频后进入 SaveVideoActivity(type 2)
                openPicker("video/*", MainActivity.OPEN_VIDEO_TO_MIRROR_ACTIVITY_RETCODE);
                break;
            case R.id.rl_video_cover:
                // 修改视频封面：选视频后进入 SaveVideoActivity(type 3)
                openPicker("video/*", MainActivity.OPEN_VIDEO_TO_MODIFY_COVER_ACTIVITY_RETCODE);
                break;
            case R.id.rl_image_cut:
                // 宫格切图：选图片后进入 CoverSplitActivity
                openPicker("image/*", MainActivity.OPEN_PHOTO_TO_COVER_ACTIVITY_RETCODE);
                break;
        }
    }

    /**
     * 非会员：还有试用次数时可试用一次，否则提示购买会员（同首页工具箱）
     */
    private void showOpenVipDialog(String utilName) {
        int tryTimes = MemberUtil.getNotVipTryTimes(utilName);
        if (tryTimes > 0) {
            new AlertDialog.Builder(mActivity).setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_before_hint) + tryTimes + getStringResourse(R.string.tv_is_not_vip_try_next_hint))
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_try), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 未超过试用次数，进入相册并扣一次
                            openAlbum(utilName);
                            MemberUtil.setNotVipTryTimes(utilName, tryTimes - 1);
                        }
                    }).setNegativeButton(getStringResourse(R.string.tv_is_not_vip_cancel_try), null).create().show();
        } else {
            new AlertDialog.Builder(mActivity).setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_times_out))
                    .setCancelable(false)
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
     * 图片转文字(100) / 视频转文字(101) 的相册
     */
    private void openAlbum(String utilName) {
        if (utilName.equals("VEDIO_TO_TEXT_TRY_TIMES")) {
            openPicker("video/*", MainActivity.OPEN_VIDEO_TO_TEXT_ACTIVITY_RETCODE);
        } else {
            openPicker("image/*", MainActivity.OPEN_PHOTO_TO_TEXT_ACTIVITY_RETCODE);
        }
    }

    /**
     * 由宿主 Activity 打开相册，结果在 MainActivity.onActivityResult 里按启动码处理
     * @param type 图片 image/* 或视频 video/*
     * @param requestCode 启动码
     */
    private void openPicker(String type, int requestCode) {
        // 没有文件权限时不打开（同首页）
        if (MainActivity.hasWritePermissionForFragment(getActivity())) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType(type);
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, requestCode);
        }
    }
}
