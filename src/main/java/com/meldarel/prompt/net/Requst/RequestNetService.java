/*
 * Declares the Retrofit endpoints used by the request DAOs. Each method returns an RxJava
 * Observable that performs its HTTP call when subscribed. Most backend calls go to the root path
 * "/", and the s query parameter names the server action, so one path serves many operations.
 * Shared parameters arrive as a @QueryMap of common params, and user-specific calls add user_id
 * and token. Further values come either as named @Query fields or as another @QueryMap. The
 * exceptions are the JSON body posts, a streamed download with a caller-supplied URL, and two
 * WeChat OAuth calls whose responses are not wrapped in BaseResponse.
 */
package com.meldarel.prompt.net.Requst;

import com.meldarel.prompt.data.model.google.GoogleCallbackBean;
import com.meldarel.prompt.data.model.request.CreateWordsBean;
import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.data.model.response.BindMobileBean;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.data.model.response.FileUploadBean;
import com.meldarel.prompt.data.model.response.LoginResultDataBean;
import com.meldarel.prompt.data.model.response.MemberMealDataBean;
import com.meldarel.prompt.data.model.response.ParseUrlBean;
import com.meldarel.prompt.data.model.response.SlideDataBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.data.model.response.WxPayCreateOrderBean;
import com.meldarel.prompt.data.model.wxapi.AccessTokeBean;
import com.meldarel.prompt.data.model.wxapi.WXUserInfo;
import com.meldarel.prompt.net.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @desc 请求接口定义，所有请求到此处做处理
 */
public interface RequestNetService {

    // 账号/系统公用
    @GET("/")
    Observable<BaseResponse<BaseConfBean>> getBaseConf(@Query("s") String sign, @QueryMap Map<String, String> commParams);

    /**
     * Uses the raw BaseResponse, so getData() has no typed payload. mobile and nationCode are
     * separate query parameters.
     */
    @GET("/")
    Observable<BaseResponse> sendVerifyCode(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("mobile") String mobile,@Query("nationCode") String nationCode);

    /**
     * All login fields come from the params map, so this signature does not fix which keys are
     * sent.
     */
    @GET("/")
    Observable<BaseResponse<LoginResultDataBean>> userLogin(@Query("s") String sign, @QueryMap Map<String, String> commParams, @QueryMap Map<String, String> params);

    /**
     * lang is a plain query value. Retrofit omits a null value entirely, while an empty string is
     * still sent as lang=.
     */
    @GET("/")
    Observable<BaseResponse<SlideDataBean>> getSlideList(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("lang") String lang);

    /**
     * Retrofit URL-encodes content into the query string.
     */
    @GET("/")
    Observable<BaseResponse<ParseUrlBean>> parseUrl(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("content") String content);

    @Multipart
    @POST("/")
    Observable<BaseResponse<FileUploadBean>> docxUpload(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Part MultipartBody.Part filePart);

    //-----------------第三方登录---------------------

    @GET("/")
    Observable<BaseResponse<LoginResultDataBean>> bindThridLogin(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("platform_tag") String platformTag, @QueryMap Map<String, String> params);

    // 账号绑定、激活与注销
   @GET("/")
    Observable<BaseResponse<BindMobileBean>> bindMobile(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token, @QueryMap Map<String, String> params);

    @GET("/")
    Observable<BaseResponse<BindMobileBean>> activationCode(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token,@QueryMap Map<String, String> params);

    /**
     * Sends only the action, the common params and the credentials, with no extra map.
     */
    @GET("/")
    Observable<BaseResponse<BindMobileBean>> cancelAccount(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token);

    // 列表
    @GET("/")
    Observable<BaseResponse<DirListDataBean>> getDirList(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("user_id")String userId, @Query("token")String token, @QueryMap Map<String, String> params);

    /**
     * name is a fixed query parameter and params holds the rest. DirRequestDao.editDir uses this
     * one method for both add and update by changing s.
     */
    @GET("/")
    Observable<BaseResponse<CommonDataBean>> editDir(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token, @Query("name") String name,@QueryMap Map<String, String> params);
    /**
     * ids is a single string, so several ids have to be combined by the caller into one value.
     */
    @GET("/")
    Observable<BaseResponse<CommonDataBean>> batchDeleteWords(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token, @Query("ids") String ids);

    @GET("/")
    Observable<BaseResponse<CommonDataBean>> deleteWordsOrDir(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token, @Query("id") String id);

    /**
     * Sends both the item id and the target directory_id.
     */
    @GET("/")
    Observable<BaseResponse<CommonDataBean>> insertDir(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token, @Query("id") String id,@Query("directory_id") String dirId);

    // 添加删除提词和多选
    @GET("/")
    Observable<BaseResponse<CommonDataBean>> updateWords(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId, @Query("token")String token, @Query("title") String title, @Query("content") String content,@QueryMap Map<String, String> params);

    /**
     * This GET overload and the POST below share the name editWords, and Java picks one by
     * argument list. Passing the separate fields sends query parameters; passing a CreateWordsBean
     * sends a body.
     */
    @GET("/")
    Observable<BaseResponse<CommonDataBean>> editWords(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId, @Query("token")String token, @Query("title") String title, @Query("content") String content,@QueryMap Map<String, String> params);

    /**
     * Has no s, common params or credentials parameters, so everything the server needs must be
     * inside CreateWordsBean.
     */
    @POST("/")
    Observable<BaseResponse<CommonDataBean>> editWords(@Body CreateWordsBean createWordsBean);

    @GET("/")
    Observable<BaseResponse<CommonDataBean>> wordsListInsertOrDelete(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId, @Query("token")String token, @Query("ids") String ids,@QueryMap Map<String, String> params);

    // 文档详情界面
    @GET("/")
    Observable<BaseResponse<WordsLinesDataBean>> getLinesList(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId, @Query("token")String token,@QueryMap Map<String, String> params);

    // 用户信息
    @GET("/")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId,@Query("token")String token);

    // 支付相关
    @GET("/")
    Observable<BaseResponse<MemberMealDataBean>> cashierMeal(@Query("s") String sign, @QueryMap Map<String, String> commParams, @Query("lang") String lang);

    /**
     * rule_id and payType are sent exactly as written, the camel-case payType key next to
     * underscored ones.
     */
    @GET("/")
    Observable<BaseResponse<WxPayCreateOrderBean>> createPayOrder(@Query("s") String sign, @QueryMap Map<String, String> commParams,@Query("user_id")String userId, @Query("token")String userToken,
                                                                  @Query("rule_id")String ruleId,@Query("payType")String payType);

    /**
     * The header fixes Content-Type to JSON. The leading slash in /google_pay_callback.php makes
     * the path absolute from the host, replacing any path in the base URL.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/google_pay_callback.php")
    Observable<BaseResponse> googlePayCallback(@Body GoogleCallbackBean googleCallbackBean);

    // 下载视频
    @GET
    @Streaming
    Observable<ResponseBody> downloadVideo(@Url String url,@QueryMap Map<String, String> commParams, @Query("user_id") String userId, @Query("token") String token,@Query("name") String name,@QueryMap Map<String, String> params);


    //-----------------获取微信相关信息--------------------
    @GET("/sns/oauth2/access_token")
    Observable<AccessTokeBean> getWxAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);
    /**
     * Like getWxAccessToken above, this returns its bean directly, so there is no ret check. The
     * paths are absolute, so the Retrofit instance used must be built for the host that serves
     * them.
     */
    @GET("/sns/userinfo")
    Observable<WXUserInfo> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);


}
