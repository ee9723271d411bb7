/*
 * A central table of endpoint names and host strings, a shared map of parameters that requests can
 * attach, and a helper that lets a system property replace the host. Method names are built as
 * prefix plus name, so BASE_CONF is "App.Apps.GetConfig". Interface fields are implicitly public,
 * static and final, so the map reference is fixed but its entries can still change.
 */
package com.meldarel.prompt.net;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.AppInfoManager;
import com.meldarel.prompt.utils.DeviceUuidFactory;

import java.util.HashMap;
import java.util.Map;

public interface ApiManager {


    String HOST = "https://api.prompt.example";
    String APP_BASE = "App.Apps.";
    String BASE_CONF = APP_BASE+"GetConfig";
    String DOCX_UPLOAD = APP_BASE+"DocsUpload";

    String USER_BASE = "App.Users.";
    String LOGIN = USER_BASE+"Login";
    String ACTIVATION_CODE = USER_BASE+"ActivationCode";
    String CLOSE_ACCOUNT = USER_BASE+"CloseAccount";
    String USER_INFO = USER_BASE+"Profile";
    String SEND_CODE = USER_BASE+"SendCode";
    String BIND_THRID_LOGIN = USER_BASE+"LoginByThird";
    String BIND_MOBILE = USER_BASE+"BindMobile";


    String DIR_BASE = "App.Directory.";
    String DIR_LIST = DIR_BASE+"GetDirectoryList";
    String ADD_DIR = DIR_BASE+"AddDirectory";
    String UPDATE_DIR = DIR_BASE+"UpdateDirectory";
    String DELETE_DIR = DIR_BASE+"DeleteDirectory";

    String WORDS_BASE = "App.Words.";
    String LINES_LIST = WORDS_BASE+"GetLinesList";
    String ADD_LINES = WORDS_BASE+"AddLines";
    String UPDATE_LINES = WORDS_BASE+"UpdateLines";
    String DELETE_LINES = WORDS_BASE+"DeleteLines";
    String BATCH_DELETE_LINES = WORDS_BASE+"BatchDeleteLines";
    String BATCH_UPDATE_LINES = WORDS_BASE+"BatchUpdateLines";

    String CASHIER_BASE = "App.Cashier.";
    String INITPOINTS = CASHIER_BASE+"InitPoints";
    String CREATE_PAY_ORDER = CASHIER_BASE+"CreateThirdOrder";
    /**
     * This uses APP_BASE, not CASHIER_BASE, so it becomes "App.Apps.GetSlideList"; PARSE_URL
     * likewise uses APP_BASE.
     */
    String SLIDE_LIST = APP_BASE+"GetSlideList";
    String PARSE_URL = APP_BASE+"ParseUrl";
    String WX_HOST = "https://api.weixin.qq.com";
    String WX_ACCESS_TOKEN = "/sns/oauth2/access_token";
    String WX_USER_INFO = "/sns/userinfo";
    String GOOGLE_PAY_CALLBACK = "/google_pay_callback.php";

    /**
     * An instance initializer fills the map once, when the first access to COMMONPARAMS
     * initializes the interface. BaseApplication.mContext must already be set at that point,
     * because version and uniqueid are read from it then and never refreshed.
     */
    Map<String,String> COMMONPARAMS = new HashMap<String,String>(){
        {
            put("channel_number", "9OTM");
            put("appkey", "YOUR_APP_KEY");
            put("client", "android");
            put("version", AppInfoManager.getAppVersion(BaseApplication.mContext,""));
            put("uniqueid", DeviceUuidFactory.getDeviceId(BaseApplication.mContext));
        }
    };

    /**
     * 服务器地址：系统属性 prompt.server 设置时，所有请求都发往它（本机的替身服务器），否则用代码给出的地址
     */
    static String host(String given) {
        // The property is read on every call, so setting it later still takes effect. When it is
        // unset, the given host is returned unchanged.
        return System.getProperty("prompt.server", given);
    }

    //添加还是修改
    enum EDIT_TYPE {
        ADD,UPDATE
    }

    enum DELETE_TYPE{
        WORDS,DIR,NOTYPE
    }

}
