package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.BindMobileBean;
import com.meldarel.prompt.data.model.response.LoginResultDataBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.BaseObserver;
import com.meldarel.prompt.net.BaseRequestDao;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.NetworkRequest;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.SPUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc 用户相关请求：验证码、登录、第三方登录、绑定手机、激活码、注销、用户信息
 */
public class UserRequestDao extends BaseRequestDao {

    private static UserRequestDao dao;

    public static UserRequestDao getInstance() {
        if (dao == null) {
            dao = new UserRequestDao();
        }
        return dao;
    }

    private RequestNetService service(Context context) {
        return NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example");
    }

    private String userId() {
        return SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0) + "";
    }

    private String userToken() {
        return (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
    }

    /**
     * 发送短信验证码，成功时回调整个返回结构
     */
    public void sendVerifyCode(Context context, String mobile, String nationCode, final RxNetCallback<BaseResponse> callback, boolean... isCreatedDialogView) {
        request(context, service(context).sendVerifyCode(ApiManager.SEND_CODE, ApiManager.COMMONPARAMS, mobile, nationCode), true, callback, isCreatedDialogView);
    }

    /**
     * 验证码登录
     */
    public void userLogin(Context context, Map<String, String> params, final RxNetCallback<LoginResultDataBean> callback, boolean... isCreatedDialogView) {
        request(context, service(context).userLogin(ApiManager.LOGIN, ApiManager.COMMONPARAMS, params), false, callback, isCreatedDialogView);
    }

    /**
     * 第三方（QQ/微信）登录，openId 作为平台账号标识
     */
    public void bindThridLogin(Context context, String openId, Map<String, String> params, final RxNetCallback<LoginResultDataBean> callback, boolean... isCreatedDialogView) {
        request(context, service(context).bindThridLogin(ApiManager.BIND_THRID_LOGIN, ApiManager.COMMONPARAMS, openId, params), false, callback, isCreatedDialogView);
    }

    /**
     * 绑定手机号
     */
    public void bindMobile(Context context, Map<String, String> params, final RxNetCallback<BindMobileBean> callback, boolean... isCreatedDialogView) {
        request(context, service(context).bindMobile(ApiManager.BIND_MOBILE, ApiManager.COMMONPARAMS, userId(), userToken(), params), false, callback, isCreatedDialogView);
    }

    /**
     * 激活码
     */
    public void activationCode(Context context, Map<String, String> params, final RxNetCallback<BindMobileBean> callback, boolean... isCreatedDialogView) {
        request(context, service(context).activationCode(ApiManager.ACTIVATION_CODE, ApiManager.COMMONPARAMS, userId(), userToken(), params), false, callback, isCreatedDialogView);
    }

    /**
     * 注销账号，成功时回调整个返回结构
     */
    public void cancelAccount(Context context, final RxNetCallback<BaseResponse> callback, boolean... isCreatedDialogView) {
        request(context, service(context).cancelAccount(ApiManager.CLOSE_ACCOUNT, ApiManager.COMMONPARAMS, userId(), userToken()), true, callback, isCreatedDialogView);
    }

    /**
     * 用户信息
     */
    public void getUserInfo(Context context, final RxNetCallback<UserInfoBean> callback, boolean... isCreatedDialogView) {
        request(context, service(context).getUserInfo(ApiManager.USER_INFO, ApiManager.COMMONPARAMS, userId(), userToken()), false, callback, isCreatedDialogView);
    }

    /**
     * 同其它请求：io 线程请求、主线程回调，ret 不是 200 按失败处理；wholeResponse 为 true 时回调整个返回结构，
     * 这时 data 的 code 不是 0（服务端拒绝）也按失败处理，带服务端的 msg
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void request(Context context, Observable<? extends BaseResponse> observable, final boolean wholeResponse, final RxNetCallback callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        JsonObject data = response.getRet() == 200 && wholeResponse ? new Gson().toJsonTree(response.getData()).getAsJsonObject() : null;
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else if (data != null && data.get("code").getAsInt() != 0) {
                            onError(new ApiException(data.get("code").getAsInt(), data.get("msg").getAsString()));
                        } else {
                            callback.onSuccess(wholeResponse ? response : response.getData());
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
