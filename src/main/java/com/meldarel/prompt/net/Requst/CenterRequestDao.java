/*
 * Issues the general app requests: fetching the app configuration and the carousel slide list,
 * resolving pasted link text and uploading a docx file part. Every method follows the same path:
 * read the optional dialog flag from its varargs, then get a RequestNetService for the base URL
 * from NetworkRequest. The server action is chosen through the s query value, and the call is
 * subscribed on the IO scheduler and observed on the main thread. The anonymous BaseObserver adds
 * its subscription to the inherited disposables container and routes each response by ret:
 * getData() goes to onSuccess for 200, and an ApiException goes to onError otherwise. None of
 * these calls read the stored user id or token.
 */
package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.data.model.response.FileUploadBean;
import com.meldarel.prompt.data.model.response.ParseUrlBean;
import com.meldarel.prompt.data.model.response.SlideDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.BaseObserver;
import com.meldarel.prompt.net.BaseRequestDao;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.NetworkRequest;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

/**
 * @desc 请求中心
 */
public class CenterRequestDao extends BaseRequestDao {

    /**
     * Lazily created shared instance returned by getInstance; nothing in this class clears it.
     */
    private static CenterRequestDao dao;

    /**
     * The first call constructs the instance; later calls return the same object.
     */
    public static CenterRequestDao getInstance() {
        if (dao == null) {
            dao = new CenterRequestDao();
        }
        return dao;
    }

    /**
     * 获取基础配置信息
     *
     * @param context
     * @param callback
     * @param isCreatedDialogView
     */
    public void getBaseConf(Context context, final RxNetCallback<BaseConfBean> callback, boolean... isCreatedDialogView) {
        // isShowDialog defaults to false, and only isCreatedDialogView[0] is honoured. For
        // example, getBaseConf(ctx, cb) gives false and getBaseConf(ctx, cb, true, false) gives
        // true.
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // App.Apps.GetConfig and ApiManager.COMMONPARAMS form the whole query; no user id or token
        // is sent with this request.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .getBaseConf("App.Apps.GetConfig", ApiManager.COMMONPARAMS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<BaseConfBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Storing the Disposable in the inherited container is what allows this
                        // in-flight request to be disposed along with the others held there.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseConfBean> response) {
                        // Reaching onNext is not enough: the body's ret must equal 200. Otherwise
                        // the server's code and message are wrapped in an ApiException and handled
                        // by onError below.
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            // getData() is passed straight through without a null check, so a ret
                            // 200 response with no data reaches onSuccess as null.
                            callback.onSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                });
    }

    /**
     * 轮播图
     *
     * @param context
     * @param lang
     * @param callback
     * @param isCreatedDialogView
     */
    public void getSlideList(Context context, String lang, final RxNetCallback<SlideDataBean> callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // The caller's language string travels as its own lang query parameter, next to the common
        // parameters.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .getSlideList("App.Apps.GetSlideList", ApiManager.COMMONPARAMS, lang)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<SlideDataBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<SlideDataBean> response) {
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            callback.onSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                });
    }

    /**
     * 载入链接
     *
     * @param context
     * @param content
     * @param callback
     * @param isCreatedDialogView
     */
    public void parseUrl(Context context, String content, final RxNetCallback<ParseUrlBean> callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // content is sent as a query parameter, so the pasted text is URL-encoded into the request
        // line rather than a body; longer text makes a longer URL.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .parseUrl("App.Apps.ParseUrl", ApiManager.COMMONPARAMS, content)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ParseUrlBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ParseUrlBean> response) {
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            callback.onSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                });
    }

    /**
     * 上传 docx 文件
     *
     * @param context
     * @param filePart
     * @param callback
     * @param isCreatedDialogView
     */
    public void docxFileUpload(Context context, MultipartBody.Part filePart, final RxNetCallback<FileUploadBean> callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // docxUpload is a multipart POST. The action name and common parameters still go in the
        // query string, while filePart, built by the caller, is the only body part.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .docxUpload("App.Apps.DocsUpload", ApiManager.COMMONPARAMS, filePart)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<FileUploadBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    // Declared before onNext here, but declaration order has no effect. The ret
                    // check in onNext still calls this method for non-200 responses.
                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<FileUploadBean> response) {
                        // Same ret rule as the other calls: ret 200 delivers the FileUploadBean,
                        // and any other value, for example ret 500 with message m, becomes
                        // ApiException(500, m).
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            callback.onSuccess(response.getData());
                        }
                    }
                });
    }

}
