package com.meldarel.prompt.net;

import android.app.Activity;
import android.content.Context;

import com.meldarel.prompt.R;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.view.dialog.LoadingProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求观察者：按需显示加载框，把所有失败统一成 ApiException 交给 onError(ApiException)
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private LoadingProgressDialog mLoadingDialog;

    public BaseObserver(Context context, boolean isShowDialog) {
        // 只有界面才能显示加载框，服务里发起的请求不显示
        if (isShowDialog && context instanceof Activity) {
            mLoadingDialog = new LoadingProgressDialog(context, R.style.LoadingDialog);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public abstract void onError(ApiException e);

    @Override
    public final void onError(Throwable e) {
        dismissDialog();
        if (e instanceof ApiException) {
            onError((ApiException) e);
        } else if (e instanceof HttpException) {
            onError(new ApiException(((HttpException) e).code(), e));
        } else {
            onError(new ApiException(StatusCode.STATUS_CODE_FAIL, e));
        }
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
