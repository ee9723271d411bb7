/*
 * Sends the app's line (words) and folder requests to the backend and returns each result through
 * a caller-supplied RxNetCallback. Every public method follows the same path. It reads the
 * optional hideLoading flag and picks a service method name where there is a choice. It then reads
 * the saved login token and user id through SPUtils and calls the matching method on the service
 * that NetworkRequest.getNetService builds. The reply is observed on the Android main thread by a
 * BaseObserver subclass. Each subscription is added to the disposables inherited from
 * BaseRequestDao, on one shared instance.
 */
package com.meldarel.prompt.net.Requst;

import android.content.Context;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.request.CreateWordsBean;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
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
 * 台词有关页面的接口请求
 */
public class WordsRequestDao extends BaseRequestDao {
    /**
     * The single shared instance. It starts as null and is filled on the first getInstance call,
     * so every caller after that works on the same object and adds its subscriptions to the same
     * inherited disposables.
     */
    private static WordsRequestDao dao;

    /**
     * Returns the shared instance, creating it only when none exists yet; later calls return that
     * same object and never replace it.
     */
    public static WordsRequestDao getInstance() {
        if (dao == null) {
            dao = new WordsRequestDao();
        }
        return dao;
    }


    /**
     * @param context 上下文
     * @param params 网络请求的参数
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void getLinesList(Context context, Map<String, String> params, RxNetCallback<WordsLinesDataBean> callback, boolean... hideLoading) {
        // Only the first element of the varargs is read, so a call with no trailing flag passes
        // false to BaseObserver. For example, getLinesList(ctx, params, cb, true, false) uses true
        // and ignores the false.
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        // When nothing is stored, the token falls back to an empty string and the user id to 0.
        // Concatenating with "" turns the id into text, so a stored 42 is sent as "42" and a
        // missing id is sent as "0".
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // Subscribing and disposing both run on the io scheduler, while the observer methods below
        // run on the Android main thread, so callback code runs on the main thread.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .getLinesList("App.Words.GetLinesList", ApiManager.COMMONPARAMS, user_id, token, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<WordsLinesDataBean>>(context, isHideLoading) {
                    // super.onSubscribe runs first so the base observer still receives the
                    // subscription. The Disposable is then kept in this DAO's inherited
                    // disposables, which keeps it reachable after getLinesList has returned.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    // A reply can arrive normally and still report failure. Any ret other than 200
                    // is wrapped in an ApiException carrying the server's code and message and
                    // passed to this observer's own onError. For example, ret 401 ends in
                    // callback.onError and never in onSuccess.
                    @Override
                    public void onNext(BaseResponse<WordsLinesDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
                        }
                    }

                    // Every error that reaches this override is logged under the "NetworkRequest"
                    // tag, and then the same exception object is handed to the caller unchanged.
                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }

                });
    }

    /**
     * 添加/编辑台词或者名字
     * @param context 上下文
     * @param type 类型
     * @param type_id 类型下的ID
     * @param content 内容
     * @param params 网络请求的其他参数
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void editWordsPost(Context context,
                          ApiManager.EDIT_TYPE type,
                          String type_id,
                          String content,
                          Map<String, String> params,
                          RxNetCallback<CommonDataBean> callback,
                          boolean... hideLoading) {
        // url holds a service method name, not an address. It is chosen from type and then carried
        // inside the request body instead of being passed as a separate argument.
        String url;
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        // Only ADD and UPDATE lead to a request. Any other EDIT_TYPE value returns here with no
        // request and no callback, so the caller gets no answer at all. A null type makes the
        // switch itself throw NullPointerException.
        switch (type) {
            case ADD:
                url = "App.Words.AddLines";
                break;
            case UPDATE:
                url = "App.Words.UpdateLines";
                break;
            default:
                return;
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // All the values this request needs go into one CreateWordsBean. In editWords, by
        // contrast, the same values and ApiManager.COMMONPARAMS are passed as separate arguments.
        CreateWordsBean createWordsBean = new CreateWordsBean(url, user_id, token, type_id, content);
        // params may be null here. Only its "id" entry is copied into the bean, so any other keys
        // are dropped, and a missing or null id leaves the bean's id unset.
        if (params != null) {
            if (params.get("id") != null) {
                createWordsBean.setId(params.get("id"));
            }
        }
        // The bean goes to the service's editWords overload that takes a single body object; the
        // reply handling below matches getLinesList's.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .editWords(createWordsBean)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 添加/编辑台词或者名字
     * @param context 上下文
     * @param type 类型
     * @param type_id 类型下的ID
     * @param content 内容
     * @param params 网络请求的其他参数
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void editWords(Context context,
                          ApiManager.EDIT_TYPE type,
                          String type_id,
                          String content,
                          Map<String, String> params,
                          RxNetCallback<CommonDataBean> callback,
                          boolean... hideLoading) {
        String url;
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        // The ADD and UPDATE mapping is the same as in editWordsPost, and any other value again
        // returns silently with no callback.
        switch (type) {
            case ADD:
                url = "App.Words.AddLines";
                break;
            case UPDATE:
                url = "App.Words.UpdateLines";
                break;
            default:
                return;
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // Here the whole params map is passed along with type_id and content, so every extra key
        // reaches the service call, not only "id". params is handed over without a null check.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .editWords(url, ApiManager.COMMONPARAMS, user_id, token, type_id, content, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 把台词移到文件夹
     * @param context 上下文
     * @param name 台词 id
     * @param loginScenes 文件夹 id
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void insertDir(Context context,
                          String name,
                          String loginScenes,
                          RxNetCallback<CommonDataBean> callback,
                          boolean... hideLoading) {
        // The loading flag is read the same way as in the other methods: the first element if
        // present, otherwise false.
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // The request is sent to "App.Words.UpdateLines" with the script's id and the folder's id.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .insertDir("App.Words.UpdateLines", ApiManager.COMMONPARAMS, user_id, token, name, loginScenes)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    // On success, data.getData() is handed to the callback as it is; this method
                    // does not inspect CommonDataBean or check it for null.
                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 删除台词或文件夹
     * @param context 上下文
     * @param type 类型
     * @param id 台词或文件夹id
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void deleteWordsOrDir(Context context,
                                 ApiManager.DELETE_TYPE type,
                                 String id,
                                 RxNetCallback<CommonDataBean> callback,
                                 boolean... hideLoading) {
        String url;
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        // WORDS maps to the Words delete method and DIR to the Directory delete method, while the
        // same id argument is sent for both, so the id must be of the kind that type names. Other
        // values return without a request or a callback.
        switch (type) {
            case WORDS:
                url = "App.Words.DeleteLines";
                break;
            case DIR:
                url = "App.Directory.DeleteDirectory";
                break;
            default:
                return;
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // The chosen method name, the common parameters, the user id, the token and the single id
        // are all passed to the one deleteWordsOrDir service call, whichever type was chosen.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .deleteWordsOrDir(url, ApiManager.COMMONPARAMS, user_id, token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 更新台词/姓名的情境
     * @param context 上下文
     * @param id 待更新的id
     * @param name 待更新的名字
     * @param params 其他添加的参数
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void updateWords(Context context,
                                 String id,
                                 String name,
                                 Map<String, String> params,
                                 RxNetCallback<CommonDataBean> callback,
                                 boolean... hideLoading) {
        boolean isHideLoading = false;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // id and name are sent together with the extra params to "App.Words.UpdateLines". This is
        // the same method name editWords uses for UPDATE, but the request goes through the
        // service's updateWords call.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .updateWords("App.Words.UpdateLines", ApiManager.COMMONPARAMS, user_id, token, id, name, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    // The ret check here works exactly as in getLinesList, so a reply that is not
                    // 200 reaches callback.onError instead of onSuccess.
                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 批量更新/删除台词/姓名的情境
     * @param context 上下文
     * @param loginScenes 登录情景
     * @param params 待更新的数组
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void updateOrDeleteWordsList(Context context,
                                 String loginScenes,
                                 Map<String, String> params,
                                 RxNetCallback<CommonDataBean> callback,
                                 boolean... hideLoading) {
        boolean isHideLoading = false;
        String url;
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }
        // The method is chosen only by whether params is empty: an empty map selects the batch
        // delete and any entry selects the batch update. For example, {} sends BatchDeleteLines
        // and a one-entry map sends BatchUpdateLines. params must not be null, because size() is
        // called on it.
        if(params.size()==0){
            url = "App.Words.BatchDeleteLines";
        }else{
            url = "App.Words.BatchUpdateLines";
        }
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // loginScenes and params go to wordsListInsertOrDelete for both choices, so a delete still
        // sends the empty map and the loginScenes value.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .wordsListInsertOrDelete(url, ApiManager.COMMONPARAMS, user_id, token, loginScenes, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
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
     * 批量删除台词
     * @param context 上下文
     * @param params 待删除的id
     * @param callback 回调接口
     * @param hideLoading 是否显示加载中
     */
    public void batchDeleteWords(Context context,
                                 String params,
                                 RxNetCallback<CommonDataBean> callback,
                                 boolean... hideLoading) {
        boolean isHideLoading = false;
        // The method name is fixed to the batch delete. Unlike updateOrDeleteWordsList, the ids
        // arrive as one string, which is passed on exactly as given.
        String url = "App.Words.BatchDeleteLines";
        if (hideLoading != null && hideLoading.length > 0) {
            isHideLoading = hideLoading[0];
        }

        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        String user_id = "" + SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        // The request carries only the method name, the common parameters, the user id, the token
        // and that id string; no map of extra parameters is sent.
        NetworkRequest
                .getNetService(context, RequestNetService.class, "https://api.prompter.example")
                .batchDeleteWords(url, ApiManager.COMMONPARAMS, user_id, token, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CommonDataBean>>(context, isHideLoading) {
                    // The subscription is kept in the inherited disposables like every other
                    // request here, so it shares one holder with all the other requests made
                    // through the singleton.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        WordsRequestDao.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<CommonDataBean> data) {
                        if (data.getRet() != 200) {
                            onError(new ApiException(data.getRet(), data.getMsg()));
                        } else {
                            callback.onSuccess(data.getData());
                        }
                    }

                    // Errors are logged and forwarded to the caller, and the same callback also
                    // receives the non-200 replies that onNext turns into ApiException.
                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("NetworkRequest", e.getMessage());
                        callback.onError(e);
                    }
                });
    }
}
