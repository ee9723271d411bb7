package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.meldarel.prompt.data.model.wxapi.AccessTokeBean;
import com.meldarel.prompt.data.model.wxapi.WXUserInfo;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.BaseObserver;
import com.meldarel.prompt.net.BaseRequestDao;
import com.meldarel.prompt.net.NetworkRequest;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.wxapi.WxLogin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc 微信授权：用 code 换 access_token，再取用户信息。返回的是微信自己的结构，不是 BaseResponse
 */
public class ThridRequestDao extends BaseRequestDao {

    private static ThridRequestDao dao;

    public static ThridRequestDao getInstance() {
        if (dao == null) {
            dao = new ThridRequestDao();
        }
        return dao;
    }

    public void getWxAccessToken(Context context, String code, final RxNetCallback<AccessTokeBean> callback) {
        request(context, NetworkRequest.getNetService(context, RequestNetService.class, ApiManager.WX_HOST)
                .getWxAccessToken(WxLogin.APP_ID, WxLogin.APP_SECRET, code, "authorization_code"), callback);
    }

    public void getWxUserInfo(Context context, String accessToken, String openId, final RxNetCallback<WXUserInfo> callback) {
        request(context, NetworkRequest.getNetService(context, RequestNetService.class, ApiManager.WX_HOST)
                .getWxUserInfo(accessToken, openId), callback);
    }

    private <T> void request(Context context, Observable<T> observable, final RxNetCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>(context, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(T response) {
                        if (response != null) {
                            callback.onSuccess(response);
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
