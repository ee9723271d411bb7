/*
 * Shows a recorded or edited video and, depending on the edit type in the launching Intent, saves
 * it to the gallery, re-encodes it mirrored or flipped, or puts a new cover image in front of it.
 * The edit type decides which controls appear and which files are deleted on exit. Cover editing
 * is a chain of asynchronous EpEditor steps, each started from the previous step's success
 * callback on the UI thread. The chain turns the chosen picture into a clip, merges it before the
 * original, extracts the original audio to MP3, lays that audio onto the merged clip and registers
 * the result with the gallery. The steps pass intermediate files through the shared editCachePath
 * field, and each step reassigns it, so the order of the steps matters. A CountDownTimer sized
 * from the video length drives the mm:ss label while the video plays.
 */
package com.meldarel.prompt.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.ui.recycle.ChooseCoverAdapter;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.file.SaveVideo;
import com.meldarel.prompt.utils.image.ImagePiece;
import com.meldarel.prompt.view.playLayout.VideoPlayLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * initListen attaches a listener to coverAdapter, which is created in initView, and initData reads
 * txVideoInfo, which initView also fills, so both must run after initView.
 */
public class SaveVideoActivity extends BaseActivity {


    /*录制的普通视频编辑，针对普通视频重新编辑 ,镜像视频编辑，针对拍摄的镜像视频编辑 ,编辑视频封面，针对于编辑好的视频的冲洗编辑*/
    public static final int TYPE_LUZHI_VIDEO = 0x1;
    /**
     * For the mirror type, exiting deletes every re-encoded output listed in videoCacheList. For
     * the recording type, exiting deletes videoPath itself.
     */
    public static final int TYPE_MIRROR_VIDEO = 0x2;
    public static final int TYPE_COVER_VIDEO = 0x3;

    /**
     * Keys shared by the goToSaveVideoActivity overloads and initView; a missing edit type falls
     * back to TYPE_LUZHI_VIDEO.
     */
    private static final String EXTRA_EDIT_TYPE = "EXTRA_EDIT_TYPE";
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    /**
     * Each successful mirror re-encode replaces this with the new output file, so later edits,
     * playback, onResume and saving all work on the newest file.
     */
    String videoPath = "";
    int videoEditType = TYPE_LUZHI_VIDEO;

    /*源视频的播放长度*/
    private int videoDuration = 0;
    //编辑的视频缓存路径
    String editCachePath = "";
    /*判断是否镜像对称*/
    private boolean isMirror = false;
    /**
     * Toggled by the top-bottom button; when true the re-encode rotates by 180 degrees. Both this
     * and isMirror are reset after every re-encode, so each press applies one change relative to
     * the current file.
     */
    private boolean isRotation = false;

    //从相册选择图片
    static final int COVER_CHOSE_IN_SYS = -1;
    //封面选择的Item索引
    int coverChoseIndex = 0;

    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.video_play)
    VideoPlayLayout videoPlay;
    @BindView(R.id.recycle_cover)
    RecyclerView recyclerCover;
    @BindView(R.id.ll_cover_select)
    LinearLayout llCoverSelect;
    /**
     * Created over the same coverPieceList instance, so thumbnails appended by loadThumbnail
     * appear once notifyDataSetChanged is called.
     */
    private ChooseCoverAdapter coverAdapter;
    @BindView(R.id.ll_mirror)
    LinearLayout llMirror;


    /*视频信息*/
    TXVideoInfoReader mTxVideoInfoReader;//视频读取
    /**
     * Null when the reader cannot parse the file; initVideoPlayView then hides the time label and
     * leaves videoDuration as it was.
     */
    TXVideoEditConstants.TXVideoInfo txVideoInfo;//视频信息

    @BindView(R.id.img_cover)
    ImageView imgCover;

    /*视频长度*/
    CountDownTimer timer;

    /**
     * Appended to only on the UI thread; a position in this list is the same as the adapter
     * position and as coverChoseIndex.
     */
    private List<ImagePiece> coverPieceList = new ArrayList<ImagePiece>();

    //封面图片存储文件
    String picChosePath = "";


    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;

    /**
     * activity 启动方法
     */
    public static void goToSaveVideoActivity(Context context) {
        // Sends no extras, so initView reads a null path and the default recording edit type.
        context.startActivity(new Intent(context, SaveVideoActivity.class));

    }

    /**
     * activity 启动方法
     */
    public static void goToSaveVideoActivity(Context context, String videoPath) {
        // Sends only the path, so the edit type defaults to TYPE_LUZHI_VIDEO.
        Intent intent = new Intent(context, SaveVideoActivity.class);
        intent.putExtra(EXTRA_CONTENT, videoPath);
        context.startActivity(intent);

    }

    /**
     * activity 启动方法
     */
    public static void goToSaveVideoActivity(Context context, String videoPath, int videoEditType) {
        Intent intent = new Intent(context, SaveVideoActivity.class);
        intent.putExtra(EXTRA_CONTENT, videoPath);
        intent.putExtra(EXTRA_EDIT_TYPE, videoEditType);
        context.startActivity(intent);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_video_save;
    }


    /**
     * Every toggled view is first reset to the recording layout and then overridden per type.
     * rightTitle ends up in the header and leftTitle in the right-hand text view. The cover type
     * hides the save button and shows the cover strip; the mirror type shows the mirror controls
     * and hides the right-hand text.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setTextSize(16);
        String rightTitle = getStringResourse(R.string.tv_setting);
        String leftTitle = getStringResourse(R.string.tv_remake);

        txtTitleRight.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        llMirror.setVisibility(View.GONE);
        llCoverSelect.setVisibility(View.GONE);
        if (videoEditType == TYPE_COVER_VIDEO) {
            rightTitle = getStringResourse(R.string.tv_video_modify_cover);
            leftTitle = getStringResourse(R.string.tv_finish);
            btnSave.setVisibility(View.GONE);
            llCoverSelect.setVisibility(View.VISIBLE);
        } else if (videoEditType == TYPE_MIRROR_VIDEO) {
            rightTitle = getStringResourse(R.string.tv_video_image_change);
            llMirror.setVisibility(View.VISIBLE);
            txtTitleRight.setVisibility(View.GONE);
        }
        txtActivityHeader.setText(rightTitle);
        txtTitleRight.setText(leftTitle);
    }


    @Override
    protected void initView() {
        // Both extras must be read before initTitleVeiw and initVideoPlayView, which depend on
        // them.
        videoPath = getIntent().getStringExtra(EXTRA_CONTENT);
        videoEditType = getIntent().getIntExtra(EXTRA_EDIT_TYPE, TYPE_LUZHI_VIDEO);


        // shootStart must follow initVideoPlayView because the timer length comes from
        // videoDuration; started earlier, the timer would be built with zero milliseconds.
        initTitleVeiw();
        //展示播放页面
        initVideoPlayView(videoPath);
        //开始倒计时
        shootStart();

        // Must precede initListen, which sets the click listener on the adapter created here.
        initCoverRecycle();

        initReceiver();

    }

    private void initCoverRecycle() {
        coverAdapter = new ChooseCoverAdapter(this, coverPieceList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerCover.setLayoutManager(layoutManager);
        recyclerCover.setAdapter(coverAdapter);



    }


    /**
     * Called again after a mirror re-encode and on each cover preview. It reloads the player,
     * recomputes videoDuration and resets imgCover to the video's own first-frame cover. The
     * CountDownTimer built in shootStart keeps the length from the first call.
     */
    private void initVideoPlayView(String videoPath) {

        /*展示播放页面*/
        videoPlay.initPlayerLayout(videoPath);

        /*展示预览图*/
        videoPlay.setpreviewAtTime(videoPath);

        mTxVideoInfoReader = TXVideoInfoReader.getInstance(SaveVideoActivity.this);
        txVideoInfo = mTxVideoInfoReader.getVideoFileInfo(videoPath);
        if (txVideoInfo != null) {
            /*显示视频时常*/
            videoDuration = (int) (txVideoInfo.duration / 1000) + 1;
            setLenghtTimeShow(videoDuration);
            imgCover.setImageBitmap(txVideoInfo.coverImage);
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {


        // Thumbnails are loaded only for cover editing; this relies on txVideoInfo having been
        // read in initView.
        if (videoEditType == TYPE_COVER_VIDEO) {
            loadThumbnail();

        }
    }


    @Override
    protected void initListen() {

        // Clicking a thumbnail only previews it and remembers its index; nothing is written until
        // the right-hand title is tapped.
        coverAdapter.setOnFunctionClickListener(new ChooseCoverAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                videoCoverPreview(coverPieceList.get(position).bitmap);
                coverChoseIndex = position;
            }
        });
    }


    /**
     * Holds the JPEGs written by saveAllBitmap. It is cleared at the start of each save, and the
     * completion handler reads its first entry.
     */
    List<File> imageFileList = new ArrayList<>();

    /*视频预览封面图片*/
    public void videoCoverPreview(Bitmap bmp) {
        // Stopping first cancels the timer and shows the cover overlay. The player reload resets
        // imgCover to the video's own cover, so the chosen bitmap must be set after it or it would
        // be overwritten.
        imgStopVideo();
        initVideoPlayView(videoPath);
        imgCover.setImageBitmap(bmp);

    }

    /**
     * Clears the list and shows loading before starting the background thread, then requests
     * thumbnails from the player layout. Each result is posted to the UI thread, appended, and the
     * adapter is refreshed only when the last expected index arrives.
     */
    private void loadThumbnail() {

        coverPieceList.clear();
        showLoading(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                showLoading(true);
                final long duration = txVideoInfo.duration;
                // count divides the duration by the same 500 that is passed to initThumbnailList,
                // e.g. 10,300 ms gives 20, so completion fires at index 19. Under 500 ms count is
                // 0 and the first thumbnail, index 0 >= -1, already completes.
                final int count = (int) (duration / 500);
                videoPlay.initThumbnailList(new TXVideoEditer.TXThumbnailListener() {
                    @Override
                    public void onThumbnail(int i, long timeMs, Bitmap bitmap) {
                        Log.d(TAG, "onThumbnail " + "index:" + i + ",timeMs:" + timeMs);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Thumbnails are appended in arrival order; the index stored in
                                // the ImagePiece is the one reported by the callback.
                                coverPieceList.add(new ImagePiece(i, bitmap));
                                if (i >= (count - 1)) {
                                    Log.i(TAG, "Load Thumbnail Complete");
                                    coverAdapter.notifyDataSetChanged();
                                    showLoading(false);
                                }
                            }
                        });

                    }
                }, 500, txVideoInfo);
            }
        });
        thread.start();
    }

    @OnClick({R.id.ll_open_photo, R.id.btn_lr_mirror, R.id.btn_save, R.id.img_return, R.id.btn_tb_mirror, R.id.img_start, R.id.txt_title_right})
    public void viewClick(final View view) {
        switch (view.getId()) {
            // The recording type deletes the recorded file and the mirror type deletes its
            // re-encoded caches; the cover type deletes nothing.
            case R.id.img_return:
                if (videoEditType == TYPE_LUZHI_VIDEO) {
                    deleteVideoFile(videoPath);
                } else if (videoEditType == TYPE_MIRROR_VIDEO) {
                    deleteEditCahce();
                }
                finish();
                break;
            case R.id.btn_lr_mirror:
                // Toggles the flag and immediately re-encodes the current videoPath with it.
                isMirror = !isMirror;
                videoMirrorExce();
                break;
            case R.id.btn_tb_mirror:
                isRotation = !isRotation;
                videoMirrorExce();
                break;
            case R.id.btn_save:
                // For the mirror type the current videoPath, which is a cache output, is copied to
                // the save folder before deleteEditCahce queues removal of the caches.
                if (videoEditType == TYPE_LUZHI_VIDEO) {
                    saveLuZhiVideo();
                } else if (videoEditType == TYPE_MIRROR_VIDEO) {
                    saveLuZhiVideo();
                    deleteEditCahce();

                }
                break;
            case R.id.txt_title_right:
                // The recording type discards the recorded file and closes. The cover type uses
                // the gallery picture when the index is COVER_CHOSE_IN_SYS, otherwise the selected
                // thumbnail.
                if (videoEditType == TYPE_LUZHI_VIDEO) {
                    deleteVideoFile(videoPath);
                    finish();

                } else if (videoEditType == TYPE_COVER_VIDEO) {
                    if (coverChoseIndex == COVER_CHOSE_IN_SYS) {
                        if (picChosePath == null && picChosePath.equalsIgnoreCase("")) {
                            return;
                        }
                        coverImageToVideo(picChosePath);
                    } else {
                        setVideoCover();
                    }
                }
                break;
            case R.id.img_start:
                imgStartVideo();
                break;
            // The picker is opened only when write permission is already held; its result comes
            // back in onActivityResult under request code 100.
            case R.id.ll_open_photo:
                //判断是否有写权限
                if (MainActivity.hasWritePermissionForFragment(SaveVideoActivity.this)) {
                    // 打开手机图片目录
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 100 must match the check in onActivityResult.
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    /**
     * Wraps the selected thumbnail in a one-element list so saveAllBitmap writes exactly one JPEG.
     * coverChoseIndex starts at 0, so without a tap the first thumbnail is used.
     */
    private void setVideoCover() {

        List<ImagePiece> pieceList = new ArrayList<>();
        pieceList.add(coverPieceList.get(coverChoseIndex));
        saveAllBitmap(pieceList);

    }


    /**
     * Writes each piece as a JPEG into a Slices folder under the cache directory. The writing runs
     * on the io scheduler and the results are delivered on the main thread. Each file is
     * collected, and on completion the first one is sent into the cover pipeline; on error the
     * loading view is hidden and a failure toast is shown.
     */
    private void saveAllBitmap(final List<ImagePiece> imgList) {
        if (imgList == null || imgList.size() == 0) {
            ToastShort(getStringResourse(R.string.tv_select_picture));
            return;
        }

        showLoading(true);
        String cacheDirPath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Cache/");
        final File file = new File(cacheDirPath + "/Slices");

        // One timestamp prefix is shared by all files of a save, so a later save does not
        // overwrite earlier files; with prefix P, a piece with index 4 becomes P_5.jpg.
        final String prefix = "" + System.currentTimeMillis();
        if (!file.exists()) {
            file.mkdirs();

        }
        imageFileList.clear();
        Observable.fromArray(imgList.toArray(new ImagePiece[0]))
                .map(new Function<ImagePiece, File>() {
                    @Override
                    public File apply(@NonNull ImagePiece imagePiece) throws Exception {
                        String picName = (imagePiece.index + 1) + "";
                        File saveFile = new File(file, prefix + "_" + picName + ".jpg");
                        FileOutputStream fos = new FileOutputStream(saveFile);
                        // Quality 100 writes the thumbnail at the highest JPEG quality; the stream
                        // is closed before the file is emitted.
                        imagePiece.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                        return saveFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(@NonNull File file) throws Exception {
                        Log.d("xsm-save-files", Uri.fromFile(file).toString());
                        imageFileList.add(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastShort(getStringResourse(R.string.tv_failed_to_save));
                        showLoading(false);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                        // With the single piece from setVideoCover, this first file is the
                        // selected thumbnail.
                        String imgPath = imageFileList.get(0).getAbsolutePath();
                        coverImageToVideo(imgPath);
                    }
                });

    }


    /**
     * Builds a new cache path for the still-picture clip and reads a frame-rate figure from the
     * source metadata. That figure is only written to the log. The picture is then converted using
     * the source width, height and fps, and on success the merge starts on the UI thread.
     */
    private void coverImageToVideo(String picPath) {
        showLoading(true);

        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);

        final String rateStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        final float finalRate;
        Log.d(TAG, "rateStr run: " + rateStr);
        // Uses the capture frame rate when the metadata has one; otherwise it divides duration by
        // frame count, e.g. 10,000 ms over 300 frames gives about 33.3.
        if (rateStr == null || rateStr.equalsIgnoreCase("null")) {
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d(TAG, "duration run: " + duration);
            String count = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            Log.d(TAG, "count run: " + count);
            // NaN is used when either the duration or the frame count is missing, so Float.valueOf
            // is never given null.
            finalRate = (duration == null || count == null) ? Float.NaN : Float.valueOf(duration) / Float.valueOf(count);
        } else {
            finalRate = Float.valueOf(rateStr.trim());
        }


        // Until videoMerge reassigns it, editCachePath holds the picture clip written here.
        EpEditor.pic2video(picPath, editCachePath, txVideoInfo.width, txVideoInfo.height, txVideoInfo.fps, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoMerge(editCachePath);

                        TXVideoEditConstants.TXVideoInfo cacheInfo = mTxVideoInfoReader.getVideoFileInfo(editCachePath);

                        Log.d(TAG, "txVideoInfo run: " + txVideoInfo.width + "," + txVideoInfo.height + "," + txVideoInfo.fps);
                        Log.d(TAG, "txVideoInfo run: " + txVideoInfo.audioSampleRate + "," + txVideoInfo.bitrate + "," + finalRate);

                        if (cacheInfo != null) {
                            Log.d(TAG, "cacheInfo run: " + cacheInfo.width + "," + cacheInfo.height + "," + cacheInfo.fps);
                        }
                    }
                });


            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoading(false);
                        ToastShort(getStringResourse(R.string.toast_fail));
                    }
                });
            }

            @Override
            public void onProgress(float v) {
                Log.d(TAG, "pic2video: " + v);
            }
        });
    }

    /**
     * Takes the picture clip as a parameter because its first step overwrites editCachePath with
     * the merged output path. The picture clip goes first and the original second. The output
     * copies the source size, a truncated fps (29.97 becomes 29) and the bitrate. On success the
     * original's audio is extracted next, and the merged file stays in editCachePath for
     * mergeVideoAddMp3.
     */
    private void videoMerge(String addHeaderPath) {
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";

        List<EpVideo> epVideos = new ArrayList<>();
        epVideos.add(new EpVideo(addHeaderPath));
        epVideos.add(new EpVideo(videoPath));

        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(editCachePath);
        outputOption.setWidth(txVideoInfo.width);
        outputOption.setHeight(txVideoInfo.height);
        outputOption.frameRate = (int) txVideoInfo.fps;
        outputOption.bitRate = txVideoInfo.bitrate;
        EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoToMp3(videoPath);

                    }
                });

            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoading(false);
                        ToastShort(getStringResourse(R.string.toast_fail));
                    }
                });
            }

            @Override
            public void onProgress(float v) {
                Log.d(TAG, "merge: " + v);
            }
        });
    }

    /**
     * Same two-clip order and follow-on audio step as videoMerge, but through mergeByLc with only
     * an output path set, so no size, frame rate or bitrate is forced.
     */
    private void videoMergeBylc(String addHeaderPath) {
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";

        List<EpVideo> epVideos = new ArrayList<>();
        epVideos.add(new EpVideo(addHeaderPath));
        epVideos.add(new EpVideo(videoPath));
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(editCachePath);
        EpEditor.mergeByLc(this, epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoToMp3(videoPath);

                    }
                });

            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoading(false);
                        ToastShort(getStringResourse(R.string.toast_fail));
                    }
                });
            }

            @Override
            public void onProgress(float v) {
                Log.d(TAG, "merge: " + v);
            }
        });
    }


    /**
     * Extracts the audio of the given file into a fresh MP3 under the cache directory and, on
     * success, lays it onto the merged clip; on failure it hides loading and shows a toast.
     */
    private void videoToMp3(String videoFilePath) {

        final String mp3Path = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp3";
        EpEditor.demuxer(videoFilePath, mp3Path, EpEditor.Format.MP3, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mergeVideoAddMp3(mp3Path);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.d(TAG, " demuxer onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoading(false);
                        ToastShort(getStringResourse(R.string.toast_fail));
                    }
                });

            }

            @Override
            public void onProgress(float v) {

            }
        });
    }

    /**
     * Reads the merged clip from editCachePath but writes to a separate local outputPath, so the
     * merged clip is left as is and the final file is handed to saveEditVideo.
     */
    private void mergeVideoAddMp3(String mp3Path) {

        String outputPath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        EpEditor.music(editCachePath, mp3Path, outputPath, 0f, 1f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveEditVideo(outputPath);


                    }
                });
            }

            @Override
            public void onFailure() {

                Log.d(TAG, "music onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showLoading(false);
                        ToastShort(getStringResourse(R.string.toast_fail));
                    }
                });
            }

            @Override
            public void onProgress(float v) {

            }
        });
    }


    /**
     * Shows a toast when no cover files exist but still continues. It overwrites editCachePath
     * with a fresh name and returns an empty string.
     */
    private String getVideoByPic() {

        if (imageFileList.size() == 0) {
            ToastShort(getStringResourse(R.string.tv_select_cover));
        }

        /*生成的图片转换为视频*/
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        String saveDirPath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Save/");
        String cacheDirPath = saveDirPath + "/Slices";


        Log.i(TAG, "txVideoInfo.bitrate=" + txVideoInfo.bitrate + ", txVideoInfo.audioSampleRate=" + txVideoInfo.audioSampleRate + ", txVideoInfo.fps=" + txVideoInfo.fps);
        return "";
    }

    /**
     * Appends two lines of the form file '<path>' for the picture and the original video to
     * file.txt in the cache directory. Each call appends, so repeated calls accumulate lines.
     */
    private void videoMergePic2(String picPath) {
        /*生成的图片转换为视频*/
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";


        String filePathOne = "file '" + picPath + "'";
        String filePathTwo = "file '" + videoPath + "'";
        writeTxtToFile(filePathOne, "file.txt");
        writeTxtToFile(filePathTwo, "file.txt");
    }

    /**
     * Merges the picture path and the original directly, with the bitrate divided by 100, e.g.
     * 2,000,000 becomes 20,000. Its callbacks only log, apart from hiding loading on success.
     */
    private void videoMergePic(String picPath) {
        /*生成的图片转换为视频*/
        showLoading(true);
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        List<EpVideo> epVideos = new ArrayList<>();
        epVideos.add(new EpVideo(picPath));
        epVideos.add(new EpVideo(videoPath));

        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(editCachePath);
        outputOption.setWidth(txVideoInfo.width);
        outputOption.setHeight(txVideoInfo.height);
        outputOption.frameRate = (int) txVideoInfo.fps;
        outputOption.bitRate = txVideoInfo.bitrate / 100;

        EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                showLoading(false);
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onProgress(float v) {
                Log.d(TAG, "merge progress: " + v);
            }
        });
    }


    /**
     * Stops playback, clips the current video with the values 2f and 0.1f into a new cache file,
     * and on success merges that clip in front of the original through videoMerge, which continues
     * on to saving. Failure clears both mirror flags.
     */
    private void videoClipExce() {

        imgStopVideo();
        EpVideo epVideo = new EpVideo(videoPath);
        epVideo.clip(2f, 0.1f);
        showLoading(true);
        String clipOutputPath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        EpEditor.exec(epVideo, new EpEditor.OutputOption(clipOutputPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        ToastShort("ok");
                        videoMerge(clipOutputPath);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        ToastShort("fail");
                        isMirror = false;
                        isRotation = false;
                    }
                });
            }

            @Override
            public void onProgress(float v) {
            }
        });


    }

    /**
     * Applies both flags in one re-encode: 180 degrees when isRotation is set, plus the mirror
     * flag. Example: a left-right press runs rotation(0, true), then the flags reset, and a
     * top-bottom press runs rotation(180, false) on that mirrored output.
     */
    private void videoMirrorExce() {

        imgStopVideo();
        EpVideo epVideo = new EpVideo(videoPath);

        epVideo.rotation(isRotation ? 180 : 0, isMirror);//顺时针旋转角度，水平垂直镜像.
        showLoading(true);
        editCachePath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/") + System.currentTimeMillis() + "_tcq.mp4";
        // The output is recorded before exec starts, so deleteEditCahce covers it even if encoding
        // fails partway.
        videoCacheList.add(editCachePath);
        EpEditor.OutputOption option = new EpEditor.OutputOption(editCachePath);
        // The output keeps the source dimensions read from txVideoInfo at the first load.
        option.setHeight(txVideoInfo.height);
        option.setWidth(txVideoInfo.width);
        EpEditor.exec(epVideo, option, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The player is reloaded from the new file before videoPath points to it,
                        // and later edits and saves use that file.
                        initVideoPlayView(editCachePath);
                        videoPath = editCachePath;
                        showLoading(false);
                        ToastShort("ok");
                        isMirror = false;
                        isRotation = false;
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        ToastShort("fail");

                        isMirror = false;
                        isRotation = false;
                    }
                });
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

    /**
     * CountDownTimer.start restarts from the full length, so every play counts down from
     * videoDuration again.
     */
    public void imgStartVideo() {
        imgStart.setVisibility(View.GONE);
        imgCover.setVisibility(View.GONE);
        videoPlay.startVideo(videoPath);
        videoPlay.resumeVideo();
        timer.start();
    }

    /*关闭视频*/
    void imgStopVideo() {
        // Returns the view to its idle state: playback stopped, countdown cancelled, full length
        // shown with the start button and cover overlay.
        videoPlay.stopVideo();
        timer.cancel();
        showVideoStop();

    }


    /**
     * 保存当前编辑的视频
     */
    public void saveLuZhiVideo() {

        // Only files inside the cache directory are saved; the part after the cache directory is
        // kept, so cacheDir + "/a.mp4" becomes saveDir + "/a.mp4". Any other path only shows a
        // failure toast and the screen stays open.
        String cacheDirPath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Cache/");
        String saveDirPath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Save/");
        if (videoPath.contains(cacheDirPath)) {
            String saveFilePath = saveDirPath + videoPath.substring(cacheDirPath.length());
            Log.d(TAG, "videoPath viewClick: " + videoPath);
            Log.d(TAG, "viewClick: " + saveFilePath);
            FileUtils.copyFile(videoPath, saveFilePath);    //保存拍摄的原始视频
            // Android 10 (Q) and later use the notify call with a File; older versions use the
            // path-based album save.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SaveVideo.videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(SaveVideoActivity.this, new File(saveFilePath));
            } else {
                SaveVideo.saveVideoToSystemAlbum(saveFilePath, SaveVideoActivity.this);
            }
            ToastShort(getStringResourse(R.string.tv_saved));
            // finish leads to onDestroy, which deletes the recording or the mirror caches after
            // the copy above has been made.
            finish();
        } else {
            ToastShort(getStringResourse(R.string.tv_failed_to_save));

        }
    }


    /**
     * 保存当前编辑的视频
     */
    public void saveEditVideo(String saveFilePath) {

        Log.d(TAG, "viewClick: " + saveFilePath);

        // Registers the finished cover-edited file with the gallery, then hides loading and
        // closes. The cover type deletes nothing on destroy, so the file stays in the cache
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SaveVideo.videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(SaveVideoActivity.this, new File(saveFilePath));
        } else {
            SaveVideo.saveVideoToSystemAlbum(saveFilePath, SaveVideoActivity.this);
        }

        String cacheDirPath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Cache/");
        showLoading(false);

        ToastShort(getStringResourse(R.string.tv_saved));
        finish();

    }

    /**
     * Receives every mirror output path and is never trimmed, so it can list files that later
     * edits have already replaced.
     */
    List<String> videoCacheList = new ArrayList<>();

    /**
     * May run more than once (on return or save and again in onDestroy); deleteVideoFile skips
     * paths that no longer exist.
     */
    private void deleteEditCahce() {
        for (String deleteEditPath : videoCacheList) {
            if (!deleteEditPath.equalsIgnoreCase("")) {
                deleteVideoFile(deleteEditPath);
            }
        }
    }

    /**
     * 按视频时长倒计时，每秒刷新显示的时间
     */
    private void shootStart() {

        // Counts down over videoDuration seconds in one-second ticks and shows the remaining
        // milliseconds truncated to whole seconds, e.g. 7,800 ms shows 00:07. A videoDuration of 0
        // makes a zero-length timer.
        timer = new CountDownTimer(videoDuration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setLenghtTimeShow(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                showVideoStop();
            }

        };

    }

    /**
     * Shows the full length rather than the remaining time, so the label returns to the total
     * after stopping or finishing.
     */
    private void showVideoStop() {
        setLenghtTimeShow(videoDuration);
        imgStart.setVisibility(View.VISIBLE);
        imgCover.setVisibility(View.VISIBLE);
    }

    /**
     * Deletions run off the main thread on the serial executor, one after another in the order
     * they were queued; a missing file is skipped.
     */
    private void deleteVideoFile(final String deleteVideoPath) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                File deleteFile = new File(deleteVideoPath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * 设置录制视频时显示的时间长度
     *
     * @param lengthtime
     */
    public void setLenghtTimeShow(long lengthtime) {
        // Pads each part by prefixing "0" and keeping the last two characters. Minutes wrap at 60,
        // so 3,725 s gives 62 % 60 = 2 minutes and 5 seconds, shown as 02:05, with hours dropped.
        int minutes = (int) ((lengthtime / 60) % 60);
        String strMinute = "0" + minutes;
        strMinute = strMinute.substring(strMinute.length() - 2);
        int second = (int) (lengthtime % 60);
        String strSecond = "0" + second;
        strSecond = strSecond.substring(strSecond.length() - 2);
        tvTime.setText(strMinute + ":" + strSecond);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from videoPath, which after a mirror edit is the latest output rather than the
        // launched file.
        videoPlay.initPlayerLayout(videoPath);
        videoPlay.resumeVideo();
    }


    private void initReceiver() {
        // The existing receiver instance is reused; both actions are registered on one filter.
        if (null == mBleCmdBroadcastReceiver) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_ACTION_X_CMD");
        filter.addAction("BLE_ACTION_OK_CMD");
        registerReceiver(mBleCmdBroadcastReceiver, filter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: " + resultCode);
        Log.d(TAG, "onActivityResult: " + requestCode);
        // Code 100 is the gallery picker from viewClick. An empty path shows a toast; otherwise
        // the picture is previewed and remembered.
        if (requestCode == 100) {
            String imagePaht = handleImageOnKitKat(data);
            Log.d(TAG, "onActivityResult: " + imagePaht);
            if (imagePaht.equals("")) {
                ToastShort(getStringResourse(R.string.tv_select_picture));
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(imagePaht);
                videoCoverPreview(bmp);
                // Index -1 tells the right-hand title handler to use picChosePath instead of a
                // thumbnail.
                coverChoseIndex = COVER_CHOSE_IN_SYS;

                picChosePath = imagePaht;

            }
        }


    }


    @Override
    protected void onStop() {
        super.onStop();
        videoPlay.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgStopVideo();
        if (videoEditType == TYPE_LUZHI_VIDEO) {
            deleteVideoFile(videoPath);
        } else if (videoEditType == TYPE_MIRROR_VIDEO) {
            deleteEditCahce();
        }

        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }


    }


    /**
     * 在缓存目录下的文件末尾追加一行文本
     *
     * @param str
     * @param filePath
     */
    public void writeTxtToFile(String str, String filePath) {
        // makeFilePath creates the file first; the existence check here also creates missing
        // parent folders. The "rwd" mode writes content synchronously, and seeking to the current
        // length appends each line. The bytes use the platform default charset, and any error is
        // only logged.
        File file = makeFilePath(filePath);
        String strFilePath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Cache/") + filePath;
        // 每次写入时，都换行写
        String strContent = str + "\n";
        try {
            File f = new File(strFilePath);
            if (!f.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(f, "rwd");
            raf.seek(f.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * 生成文件
     */
    public File makeFilePath(String fileName) {
        // Creates the file in the cache directory if it is absent; a creation error is printed and
        // the File object is returned anyway.
        String filePath = FileUtils.getDirPath(SaveVideoActivity.this, "/MeldaRelPrompt-Cache/");
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Both broadcast actions call saveLuZhiVideo, whatever the current edit type.
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BLE_ACTION_X_CMD":
                    saveLuZhiVideo();
                    break;
                case "BLE_ACTION_OK_CMD":
                    saveLuZhiVideo();
                    break;
            }
        }
    }


}
