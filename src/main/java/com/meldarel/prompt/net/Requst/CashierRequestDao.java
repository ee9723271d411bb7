/*
 * Wraps the payment calls: loading membership plans, creating a third-party pay order and
 * reporting a Google purchase back to the server. Each public method reads the optional dialog
 * flag and gets a RequestNetService from NetworkRequest. It runs the call on the IO scheduler and
 * handles the result on the Android main thread. An anonymous BaseObserver adds each subscription
 * to the inherited disposables container and checks the body's ret: 200 goes to the caller's
 * onSuccess, any other value to onError as an ApiException. The order and Google calls read the
 * stored user id at call time, and order creation also reads the login token.
 */
package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.google.GoogleCallbackBean;
import com.meldarel.prompt.data.model.response.MemberMealDataBean;
import com.meldarel.prompt.data.model.response.WxPayCreateOrderBean;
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

/**
 * @desc 收银台相关业务
 */
public class CashierRequestDao extends BaseRequestDao {

    /**
     * Shared instance, created lazily by getInstance; nothing in this class ever resets it.
     */
    private static CashierRequestDao dao;

    /**
     * The first call constructs the instance, and every later call returns that same object.
     */
    public static CashierRequestDao getInstance() {
        if (dao == null) {
            dao = new CashierRequestDao();
        }
        return dao;
    }

    /**
     * 获取会员套餐信息
     *
     * @param context
     * @param lang
     * @param callback
     * @param isCreatedDialogView
     */
    public void cashierMeal(Context context, String lang, final RxNetCallback<MemberMealDataBean> callback, boolean... isCreatedDialogView) {
        // Only the first vararg is read. No flag, or an explicit null array, gives false;
        // cashierMeal(ctx, lang, cb, true) gives true; any further flags are ignored. The value is
        // only handed to the BaseObserver constructor.
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // The s query value picks the server action. subscribeOn(io) runs the HTTP call off the
        // main thread and unsubscribeOn(io) keeps disposal there too. observeOn(mainThread) makes
        // every callback below run on the Android main thread, so callers can update views
        // directly.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .cashierMeal("App.Cashier.InitPoints", ApiManager.COMMONPARAMS, lang)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<MemberMealDataBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping the Disposable in the inherited container lets this in-flight
                        // request be disposed together with the other subscriptions held there.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<MemberMealDataBean> response) {
                        // A response that arrives can still be a business failure. Only ret 200
                        // counts as success; for example ret 401 with message m becomes
                        // ApiException(401, m) and goes through onError below instead of
                        // onSuccess.
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            callback.onSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // This override is also what the ret check above calls, so server-side
                        // rejections reach callback.onError with their code and message after
                        // being logged.
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                });
    }

    /**
     * 创建第三方支付订单
     *
     * @param context
     * @param ruleId
     * @param payType
     * @param callback
     * @param isCreatedDialogView
     */
    public void createPayOrder(Context context, String ruleId, String payType, final RxNetCallback<WxPayCreateOrderBean> callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        // SPUtils returns the stored value with an empty-string default, and the cast requires a
        // String; any other stored type throws ClassCastException here.
        String userToken = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        // Appending "" turns the stored id into text. With nothing stored, the default 0 yields
        // "0", which is sent as user_id unchanged.
        String userId = SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0) + "";

        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .createPayOrder("App.Cashier.CreateThirdOrder", ApiManager.COMMONPARAMS, userId, userToken, ruleId, payType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<WxPayCreateOrderBean>>(context, isShowDialog) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<WxPayCreateOrderBean> response) {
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
     * Google 支付回调
     * @param context
     * @param orderId
     * @param purchaseToken
     * @param callback
     * @param isCreatedDialogView
     */
    public void googlePayCallback(Context context, String orderId, String purchaseToken, final RxNetCallback<BaseResponse> callback, boolean... isCreatedDialogView) {
        boolean isShowDialog = false;
        if (null != isCreatedDialogView && isCreatedDialogView.length > 0) {
            isShowDialog = isCreatedDialogView[0];
        }

        String userId = SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0) + "";
        // The user id, order id and purchase token are bundled into one object, which the service
        // sends as the request body with a JSON content type instead of as query parameters.
        GoogleCallbackBean googleCallbackBean = new GoogleCallbackBean(userId,orderId,purchaseToken);

        // Same base URL as the other calls, but the service method's absolute path
        // /google_pay_callback.php is used instead of the s-parameter routing.
        NetworkRequest.getNetService(context, RequestNetService.class, "https://api.service.example")
                .googlePayCallback(googleCallbackBean)
                .subscribeOn(Schedulers.io())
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
                        if (response.getRet() != 200) {
                            onError(new ApiException(response.getRet(), response.getMsg()));
                        } else {
                            // Unlike the other calls, success passes the whole BaseResponse rather
                            // than getData(), because the raw response type carries no typed
                            // payload.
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
