/*
 * Shows an image given by path, opens a crop screen for it, then cuts the cropped result into a
 * grid of pieces and saves each piece as a JPEG. initData reads the path, fills the option strip
 * with the ratio list and starts the crop. initListen wires two tabs that swap the same list
 * between ratio and grid options and remember a selection for each tab. startCrop stores the grid
 * divider counts in mmkv before launching the crop. onActivityResult reads those counts back to
 * split the output, then hands the pieces to saveAllBitmap, which writes files on an io thread and
 * reports on the main thread.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.data.model.response.VideoRatioBean;
import com.meldarel.prompt.ui.recycle.adapter.ChooseRatioAdapter;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.image.ImagePiece;
import com.meldarel.prompt.utils.image.ImageSplitter;
import com.meldarel.prompt.utils.image.ImageUtils;
import com.meldarel.prompt.utils.image.SavePic;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CoverSplitActivity extends BaseActivity {

    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";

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

    @BindView(R.id.img_show)
    ImageView imgShow;

    @BindView(R.id.radio_g_setting)
    RadioGroup radioGSetting;
    @BindView(R.id.radio_ratio)
    RadioButton radioRatio;
    @BindView(R.id.radio_gongge)
    RadioButton radioGongge;

    @BindView(R.id.recly_setting)
    RecyclerView recyclerSetting;

    String imgPath = "";
    String imgTempPath = "";

    /**
     * Shared backing list for ratioAdapter. Both init*Data methods clear and refill this same
     * instance rather than replacing it, and each refill is followed by notifyDataSetChanged.
     */
    List<VideoRatioBean> ratioList = new ArrayList<>();
    ChooseRatioAdapter ratioAdapter;

    /**
     * Last chosen position in each tab, kept separately so switching tabs restores that tab's
     * highlight through setRatioSelected.
     */
    private int ratioSelected = 0;
    private int gongGeSelected = 0;

    /**
     * Files written by the latest save, appended on the main thread as each piece finishes and
     * cleared at the start of every save.
     */
    List<File> imageFileList = new ArrayList<>();

    /**
     * Keys that carry the grid divider counts from startCrop to onActivityResult, which adds one
     * to each to get the pieces per side.
     */
    public static final String MMKV_KEY_GONGGECOLUMN = "gongGeColumn";
    public static final String MMKV_KEY_GONGGEROW = "gongGeRow";

    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_image_gongge_cut));
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setTextColor(getResources().getColor(R.color.blue_main));
        txtTitleRight.setText(getStringResourse(R.string.tv_save));
        txtTitleRight.setTextSize(16);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_cover_split;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The image path must be present. Opening this screen without the extra leaves imgPath
        // null, and the screen then closes without cropping.
        imgPath = intent.getStringExtra(EXTRA_CONTENT);
        if (imgPath != null) {
            imgShow.setImageURI(Uri.fromFile(new File(imgPath)));
        }

        // The ratio list is loaded before the adapter is built, so the strip starts on the ratio
        // options.
        initRatioData();
        ratioAdapter = new ChooseRatioAdapter(this, ratioList);
        recyclerSetting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerSetting.setAdapter(ratioAdapter);

        if (imgPath == null) {
            finish();
            return;
        }
        startCrop(Uri.fromFile(new File(imgPath)));
    }

    private void initGongGeData() {
        // Positions 0 to 3 here line up with the cases of the switches in startCrop, which read
        // gongGeSelected, so reordering these entries changes which grid a position produces.
        ratioList.clear();
        ratioList.add(new VideoRatioBean(2, "双排", R.mipmap.cut_group_2_uncheck,
                R.mipmap.cut_group_2_check));
        ratioList.add(new VideoRatioBean(4, "3排", R.mipmap.cut_group_3_uncheck,
                R.mipmap.cut_group_3_check));
        ratioList.add(new VideoRatioBean(4, "4宫格", R.mipmap.cut_group_4_uncheck,
                R.mipmap.cut_group_4_check));
        ratioList.add(new VideoRatioBean(3, "6宫格", R.mipmap.cut_group_6_uncheck,
                R.mipmap.cut_group_6_check));

    }

    private void initRatioData() {
        // Clearing first keeps repeated tab switches from piling up duplicates. Both lists have
        // four entries, so a stored position is valid in either tab.
        ratioList.clear();
        ratioList.add(new VideoRatioBean(2, "1:1", R.mipmap.luzhi_ratio_1_1_uncheck,
                R.mipmap.luzhi_ratio_1_1_check));
        ratioList.add(new VideoRatioBean(4, "2:3", R.mipmap.luzhi_ratio_2_3_uncheck,
                R.mipmap.luzhi_ratio_2_3_check));
        ratioList.add(new VideoRatioBean(4, "3:4", R.mipmap.luzhi_ratio_4_3_uncheck,
                R.mipmap.luzhi_ratio_4_3_check));
        ratioList.add(new VideoRatioBean(3, "9:16", R.mipmap.luzhi_ratio_all_uncheck,
                R.mipmap.luzhi_ratio_all_check));
    }

    @Override
    protected void initListen() {
        // Each tab swaps the shared list's contents, refreshes the adapter, then reapplies that
        // tab's remembered position.
        radioGSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_ratio:
                        radioRatio.setTextColor(getResources().getColor(R.color.blue_main));
                        radioGongge.setTextColor(getResources().getColor(R.color.black_00));

                        initRatioData();
                        ratioAdapter.notifyDataSetChanged();
                        ratioAdapter.setRatioSelected(ratioSelected);
                        break;

                    case R.id.radio_gongge:
                        radioRatio.setTextColor(getResources().getColor(R.color.black_00));
                        radioGongge.setTextColor(getResources().getColor(R.color.blue_main));

                        initGongGeData();
                        ratioAdapter.notifyDataSetChanged();
                        ratioAdapter.setRatioSelected(gongGeSelected);
                        break;
                }
            }
        });

        // Unchecking then checking forces a real state change, so the listener above runs at start
        // and loads the ratio list and tab colours even if the layout already marks this button
        // checked.
        radioRatio.setChecked(false);
        radioRatio.setChecked(true);

        // A tap stores the position only for the tab that is currently checked.
        ratioAdapter.setOnFunctionClickListener(new ChooseRatioAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                if (radioRatio.isChecked()) {
                    ratioSelected = position;
                }

                if (radioGongge.isChecked()) {
                    gongGeSelected = position;
                }
            }
        });
    }

    private void startCrop(Uri uri) {
        // 设置裁剪行列
        mmkv.encode(MMKV_KEY_GONGGECOLUMN, 1);
        mmkv.encode(MMKV_KEY_GONGGEROW, 0);

        int w = 1, h = 1;
        int column = 1, row = 0;
        // column and row count the grid's dividing lines, one less than the pieces per side.
        switch (gongGeSelected) {
            case 0:
                // 2排
                column = 1;
                row = 0;
                break;
            case 1:
                // 3排
                column = 2;
                row = 0;
                break;
            case 2:
                // 4宫
                column = 1;
                row = 1;
                break;
            case 3:
                // 6宫
                column = 2;
                row = 2;
                break;
        }

        // Base aspect of one piece; case 0 keeps the initial 1:1.
        switch (gongGeSelected) {
            case 0:
                break;
            case 1:
                w = 2;
                h = 3;
                break;
            case 2:
                w = 3;
                h = 4;
                break;
            case 3:
                w = 9;
                h = 16;
                break;
        }
        // The whole crop frame is the piece aspect times the pieces per side, so each grid cell
        // keeps the base shape. For position 3, w = 9 * (2 + 1) = 27 and h = 16 * (2 + 1) = 48, a
        // 27:48 frame of 3 by 3 cells that are each 9:16. For position 0 the frame is 2:1, two
        // squares side by side.
        w = w * (column + 1);
        h = h * (row + 1);

        UCrop.Options options = new UCrop.Options();

        //隐藏底部控制栏
        options.setHideBottomControls(true);

        //自定义标题栏文字
        options.setToolbarTitle(getStringResourse(R.string.tv_image_gongge_cut));
        //裁剪行列数
        options.setCropGridColumnCount(column);
        options.setCropGridRowCount(row);
        // 裁剪框边框宽度
        options.setCropGridStrokeWidth(3);
        // 裁剪背景（uCrop 2.2.0 没有 setRootViewBackgroundColor，用裁剪框外的遮罩色）
        options.setDimmedLayerColor(getResources().getColor(R.color.black_66));

        options.setShowCropGrid(true);

        // The source is decoded in full only to read its pixel size, which caps the crop output at
        // the original dimensions.
        Bitmap zoom = BitmapFactory.decodeFile(imgPath);

        // uCrop writes its result to a fixed file name in the cache directory, so each crop
        // targets the same path.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir() + "/uCrop.jpg")));
        uCrop.withMaxResultSize(zoom.getWidth(), zoom.getHeight());
        Intent intent = uCrop.withOptions(options)
                .withAspectRatio(w, h).getIntent(this);
        // Retargeting the intent keeps all of uCrop's extras but opens TYUCropActivity instead of
        // uCrop's own screen. The result comes back under UCrop.REQUEST_CROP.
        intent.setClass(this, TYUCropActivity.class);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @OnClick({R.id.img_return, R.id.img_show})
    public void viewClick(View view) {
        // Only img_return has a case here; taps on img_show reach this method and match nothing.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ImagePiece> pieces;
        if (requestCode == UCrop.REQUEST_CROP) {
            try {
                showLoading(true);
                // Adding one turns the stored divider counts into pieces per side for
                // ImageSplitter.
                int column = mmkv.decodeInt(MMKV_KEY_GONGGECOLUMN, 1) + 1;
                int row = mmkv.decodeInt(MMKV_KEY_GONGGEROW, 0) + 1;

                final Uri resultUri = UCrop.getOutput(data);
                // requireNonNull turns a null compressed bitmap into an exception. That case then
                // ends in the catch below with the cancel toast and never reaches the splitter.
                pieces = ImageSplitter.split(Objects
                        .requireNonNull(ImageUtils.ImageSizeCompress(this, resultUri)), column, row);
                imgShow.setImageURI(resultUri);
                // saveAllBitmap only starts the background save; the finally block runs right
                // after the save is scheduled.
                saveAllBitmap(pieces);
            } catch (Exception e) {
                e.printStackTrace();
                ToastShort(getStringResourse(R.string.cancel));
                showLoading(false);
            } finally {
                // Runs whether the split succeeded or threw, so the screen closes after any crop
                // result handled by this branch.
                finish();
            }

        } else if (requestCode == UCrop.RESULT_ERROR) {
            // 错误则直接返回了
            final Throwable cropError = UCrop.getError(data);
            ToastShort("fail");
            finish();
        }
    }

    private void saveAllBitmap(List<ImagePiece> pieces) {
        // A null or empty list stops here with a prompt toast, before any folder is created.
        if (pieces == null || pieces.size() == 0) {
            ToastShort("请先选择图片");
            return;
        }
        showLoading(true);
        String dirFile = FileUtils.getDirPath(this, "/MeldaRelPrompt-Save/");
        File saveDirFile = new File(dirFile + "/Slices");
        // 获得当前时间的ms数，
        String prefixName = "" + System.currentTimeMillis();

        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        imageFileList.clear();
        // Pieces are written one by one on the io scheduler, and each saved file is handed to the
        // main thread, where it is registered with the media store and collected. For example, a
        // piece with index 0 is written as the prefix followed by _1.jpg.
        Observable.fromArray(pieces.toArray(new ImagePiece[0]))
                .map(piece -> {
                    // 将每块切图保存为本地文件
                    int i = piece.index + 1;
                    File saveFile = new File(saveDirFile, prefixName + "_" + i + ".jpg");
                    OutputStream outSteam = new FileOutputStream(saveFile);
                    piece.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outSteam);
                    outSteam.close();
                    return saveFile;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    Log.d("xsm-save-files", Uri.fromFile(file).toString());
                    SavePic.insertMediaPic(CoverSplitActivity.this, file.getAbsolutePath());
                    imageFileList.add(file);
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastShort(getStringResourse(R.string.tv_failed_to_save));
                    showLoading(false);
                }, () -> {
                    showLoading(false);
                    ToastShort(getStringResourse(R.string.tv_saved));
                });
    }


    public static void goToCoverSplitActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, CoverSplitActivity.class));
    }

    public static void goToCoverSplitActivity(Context mContext, String path) {
        // Passes the path under EXTRA_CONTENT, the key initData reads.
        Intent intent = new Intent(mContext, CoverSplitActivity.class);
        intent.putExtra(EXTRA_CONTENT, path);
        mContext.startActivity(intent);
    }
}
