/*
 * Sends the directory requests for the signed-in user: listing directories, and adding or updating
 * one. Both methods read the login token and user id from SPUtils at call time. They pass these to
 * RequestNetService together with ApiManager.COMMONPARAMS and a caller-supplied parameter map.
 * editDir picks the server action from ApiManager.EDIT_TYPE before anything is sent. Results come
 * back on the main thread through a BaseObserver that stores its subscription in the inherited
 * disposables and maps ret 200 to onSuccess and any other ret to onError.
 */
package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.BaseObserver;
import com.meldarel.prompt.net.BaseRequestDao;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.NetworkRequest;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @desc 文档目录相关业务
 */
public class DirRequestDao extends BaseRequestDao {

    /**
     * Shared instance created lazily by getInstance and never cleared in this class.
     */
    private static DirRequestDao dao;

    /**
     * Constructs the instance on the first call and returns that same object afterwards.
     */
    public static DirRequestDao getInstance() {
        if (dao == null) {
            dao = new DirRequestDao();
        }
        return dao;
    }

    /**
     * 目录列表
     *
     * @param context
     * @param params
     * @param callback
     * @param isCreatedDialogView
     */
    public void getDirList(Context context, Map<String,String> params,final RxNetCallback<DirListDataBean> callback, boolean... isCreatedDialogView) {
        // Only the first vararg is used; calling with none leaves the flag false.
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // Credentials are read fresh on every call. The token defaults to an empty string, and the
        // cast requires the stored value to be a String.
        String userToken = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        // With no stored id, the default 0 becomes the text "0" and is still sent as user_id.
        String userId = SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0) + "";

        // params is expanded into extra query parameters after the named ones, so a key that
        // repeats s, user_id or token is sent twice rather than replacing it.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .getDirList("App.Directory.GetDirectoryList", ApiManager.COMMONPARAMS,userId,userToken, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<DirListDataBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<DirListDataBean> response) {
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
     * 新增或者修改目录
     *
     * @param context
     * @param type
     * @param name
     * @param params
     * @param callback
     * @param isCreatedDialogView
     */
    public void editDir(Context context, ApiManager.EDIT_TYPE type, String name,Map<String,String> params,final RxNetCallback<CommonDataBean> callback,boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // The action name is fixed before credentials are read or a request is built: ADD maps to
        // App.Directory.AddDirectory, and UPDATE maps to App.Directory.UpdateDirectory.
        String signType;
        switch (type) {
            case ADD:
                signType = "App.Directory.AddDirectory";
                break;
            case UPDATE:
                signType = "App.Directory.UpdateDirectory";
                break;
            // Any other EDIT_TYPE constant returns silently. No request is made and neither
            // callback method is called, so a caller waiting on the callback hears nothing. A null
            // type instead throws NullPointerException at the switch.
            default:
                return;
        }

        // Same credential read as getDirList: an empty token by default, and user id "0" when none
        // is stored.
        String userToken = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String userId = SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0) + "" ;

        // name is sent as its own query parameter, and params carries any further values the
        // chosen action needs.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .editDir(signType, ApiManager.COMMONPARAMS,userId,userToken, name, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> response) {
                        if (response.getRet() != 200) {
                            // A non-200 ret, for example ret 400 with message m, becomes
                            // ApiException(400, m) and reaches callback.onError through the
                            // override below.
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

}
