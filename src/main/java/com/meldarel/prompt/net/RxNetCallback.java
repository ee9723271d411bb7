/*
 * Receives either the parsed data on success or an ApiException on failure.
 */
package com.meldarel.prompt.net;

import com.meldarel.prompt.net.exception.ApiException;

/**
 * 返回数据回调接口
 */
public interface RxNetCallback<T> {
    void onSuccess(T datas);

    void onError(ApiException error);

}
