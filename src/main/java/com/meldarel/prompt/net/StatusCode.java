/*
 * Integer status codes 200, 500 and 401, named for success, failure and not logged in.
 */
package com.meldarel.prompt.net;

/**
 * 错误状态码
 */
public class StatusCode {

     public static final int STATUS_CODE_SUCCESS = 200;     // 请求成功
     public static final int STATUS_CODE_FAIL = 500;         // 请求失败
     public static final int STATUS_CODE_NO_LOGIN = 401;
}
