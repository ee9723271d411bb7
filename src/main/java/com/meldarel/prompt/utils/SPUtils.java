/*
 * Stores and reads app settings and the cached user record in one SharedPreferences file. The
 * typed setter or getter is chosen from the runtime type of the value or the default. put and get
 * are the base operations that saveUserInfo, saveBaseConf and getUserInfo build on, and MemberUtil
 * reads the user record through getUserInfo. Every write goes through
 * SharedPreferencesCompat.apply, which uses the editor's apply when reflection finds it and falls
 * back to commit otherwise.
 */
package com.meldarel.prompt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences的工具类
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "meldarel_prompt_share_data";

    /**
     * 保存数据的方法
     */
    public static void put(Context context, String key, Object object) {
        // Opened with MODE_MULTI_PROCESS here and in get, while remove, clear, contains and getAll
        // use MODE_PRIVATE; all of them address the same file through FILE_NAME.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        //从sp里面获取编辑器
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double 1.5, is stored as the string "1.5" and must be read
            // back with a String default. A null object is passed to putString as null.
            editor.putString(key, object == null ? null : object.toString());
        }
        // Each call makes its own editor, so every put is written separately; saveBaseConf
        // therefore issues one write per key.
        SPUtils.SharedPreferencesCompat.apply(editor);//提交修改
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The default's type picks the getter, so the stored value must have been written with the
        // same type. For example, get(ctx, "IS_LOGIN", false) reads a boolean and returns false
        // when the key is absent.
        if (defaultObject instanceof String) {
            //返回保存的数据，如果数据不存在，返回默认数据
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of an unsupported type, returns null without reading the file, so
        // callers that cast the result must pass a matching non-null default.
        return null;
    }

    /**
     * 移除数据
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SPUtils.SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        // Erases every key in the file, including the cached user record and IS_LOGIN, not just
        // one group of settings.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SPUtils.SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    //==================个性化存储的扩展，不仅仅是作为数据存储的基本操作============================

    /**
     * 保存用户信息
     *
     * @param context context
     * @param info    用户信息
     */
    public static void saveUserInfo(Context context, String json, UserInfoBean.InfoBean info) {
        // fastjson turns the bean into JSON text, which is stored under LOCAL_USER_INFO_JSON_STR;
        // getUserInfo and MemberUtil read the record back from that key.
        put(context, "LOCAL_USER_INFO_JSON_STR", ((JSONObject) JSONObject.toJSON(info)).toString());
        // Marks the session as logged in after the record has been queued for writing.
        put(BaseApplication.mContext, "IS_LOGIN", true);
    }

    /**
     * 保存全局配置信息
     *
     */
    public static void saveBaseConf(BaseConfBean baseConfBean) {
        // The default-language values are written first. The block below overwrites some of the
        // same keys when the stored language is "en", so this order decides which value wins.
        put(BaseApplication.mContext, "LOCAL_YHXY_URL", baseConfBean.getInfo().getXy());//用户协议 中文
        put(BaseApplication.mContext, "LOCAL_YHXY_EN_URL", baseConfBean.getInfo().getXy_en());//用户协议 英文

        put(BaseApplication.mContext, "LOCAL_YSZC_URL", baseConfBean.getInfo().getYs());//隐私政策 中文
        put(BaseApplication.mContext, "LOCAL_YSZC_EN_URL", baseConfBean.getInfo().getYs_en());//隐私政策 英文

        put(BaseApplication.mContext, "LOCAL_CZXY_URL", baseConfBean.getInfo().getFf());//充值协议
        put(BaseApplication.mContext, "LOCAL_XFXY_URL", baseConfBean.getInfo().getXf());//消费规则 中文
        put(BaseApplication.mContext, "LOCAL_SHARE_URL", baseConfBean.getInfo().getShareUrl());//分享连接 中文
        put(BaseApplication.mContext, "LOCAL_HELP_URL", baseConfBean.getInfo().getHelpUrl());//帮助中心 中文
        put(BaseApplication.mContext, "LOCAL_HELP_EN_URL", baseConfBean.getInfo().getHelpUrl_en());//帮助中心 英文
        put(BaseApplication.mContext, "LOCAL_IMPORT_URL", baseConfBean.getInfo().getImportUrl());//导入地址 中文
        put(BaseApplication.mContext, "LOCAL_IMPORT_EN_URL", baseConfBean.getInfo().getImportUrl_en());//导入地址 英文
        // LOCAL_SHARE_URL and LOCAL_SHARE_DOWNLOAD_URL both take getShareUrl, so they hold the
        // same text.
        put(BaseApplication.mContext, "LOCAL_SHARE_DOWNLOAD_URL", baseConfBean.getInfo().getShareUrl());//分享下载
        put(BaseApplication.mContext, "LOCAL_SERVICE_URL", baseConfBean.getInfo().getServiceUrl());//客服帮助

        put(BaseApplication.mContext, "LOCAL_SERVICE_EMAIL", baseConfBean.getInfo().getServiceEmail());//客服邮箱
        put(BaseApplication.mContext, "LOCAL_SERVICE_QQ", baseConfBean.getInfo().getServiceQQ());//客服QQ
        put(BaseApplication.mContext, "LOCAL_SERVICE_QQKEY", baseConfBean.getInfo().getServiceQQKey());//快速加群

        put(BaseApplication.mContext, "LOCAL_ABOUT_MI", baseConfBean.getInfo().getAbout_mi());//关于我们
        put(BaseApplication.mContext, "LOCAL_BLUECONTROL", baseConfBean.getInfo().getBlueControl());//蓝牙遥控说明

        // These two keys come from getSection1 and getColor1; the English branch switches them to
        // getSection2 and getColor2.
        put(BaseApplication.mContext, "LOCAL_WEB_URL", baseConfBean.getInfo().getSection1()); // 网站入口
        put(BaseApplication.mContext, "LOCAL_CANCEL_XY_URL", baseConfBean.getInfo().getColor1()); //注销协议 中文

        // With this default an unset language never equals "en", so the values above stay. Keys
        // not rewritten here, such as LOCAL_SERVICE_EMAIL and LOCAL_ABOUT_MI, keep the values
        // above in either language.
        if (((String) get(BaseApplication.mContext, "SP_LANGUAGE", "")).equals("en")) {//英文
            put(BaseApplication.mContext, "LOCAL_YHXY_URL", baseConfBean.getInfo().getXy_en());//用户协议 英文
            put(BaseApplication.mContext, "LOCAL_YSZC_URL", baseConfBean.getInfo().getYs_en());//隐私政策 英文
            put(BaseApplication.mContext, "LOCAL_CZXY_URL", baseConfBean.getInfo().getFf_en());//充值协议 英文
            put(BaseApplication.mContext, "LOCAL_XFXY_URL", baseConfBean.getInfo().getXf());//消费规则 中文
            put(BaseApplication.mContext, "LOCAL_SHARE_URL", baseConfBean.getInfo().getShareUrl());//分享连接 中文
            put(BaseApplication.mContext, "LOCAL_HELP_URL", baseConfBean.getInfo().getHelpUrl_en());//帮助中心 英文
            put(BaseApplication.mContext, "LOCAL_IMPORT_URL", baseConfBean.getInfo().getImportUrl_en());//导入地址 英文
            put(BaseApplication.mContext, "LOCAL_SHARE_DOWNLOAD_URL", baseConfBean.getInfo().getShareUrl());//分享下载
            put(BaseApplication.mContext, "LOCAL_SERVICE_URL", baseConfBean.getInfo().getServiceUrl());//客服帮助
            put(BaseApplication.mContext, "LOCAL_BLUECONTROL", baseConfBean.getInfo().getBlueControl_en());//蓝牙遥控说明

            put(BaseApplication.mContext, "LOCAL_WEB_URL", baseConfBean.getInfo().getSection2()); //网站入口 英文
            put(BaseApplication.mContext, "LOCAL_CANCEL_XY_URL", baseConfBean.getInfo().getColor2());//注销协议 英文
        }
    }

    /**
     * 获取保存在手机里面的用户信息
     */
    public static UserInfoBean.InfoBean getUserInfo(Context context, String key) {
        // The cast holds because a String default makes get use getString; an absent key returns
        // the default and so a null result.
        String json = (String) get(context, key, "");
        if (json.isEmpty()) {
            return null;
        } else {
            //获取到Json字符串，解析出来成User实体对象
            UserInfoBean.InfoBean userInfoBean = JSONObject.parseObject(json, UserInfoBean.InfoBean.class);
            return userInfoBean;
        }
    }

    /**
     * 创建一个解决SharePreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and shared by every write; null
         * means Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply queues the write to disk and returns at once, and the return skips the
                    // commit below.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call threw; commit writes
            // synchronously, and its boolean result is dropped.
            editor.commit();
        }
    }
}
