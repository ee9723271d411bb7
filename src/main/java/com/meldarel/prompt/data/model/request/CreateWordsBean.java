package com.meldarel.prompt.data.model.request;

import com.meldarel.prompt.net.ApiManager;

/**
 * Body of the script add / update request sent as POST (WordsRequestDao.editWordsPost): the
 * action name s, the user's id and token, the title and content, the script id when updating,
 * plus the shared request parameters copied from ApiManager.COMMONPARAMS, as the query form of
 * the same request sends them.
 */
public class CreateWordsBean {

    String s;
    String user_id;
    String token;
    String title;
    String content;
    /**
     * Only set for an update; left null for a new script.
     */
    String id;
    String client;
    String appkey;
    String version;
    String uniqueid;
    String channel_number;

    public CreateWordsBean(String s, String user_id, String token, String title, String content) {
        this.client = ApiManager.COMMONPARAMS.get("client");
        this.appkey = ApiManager.COMMONPARAMS.get("appkey");
        this.version = ApiManager.COMMONPARAMS.get("version");
        this.uniqueid = ApiManager.COMMONPARAMS.get("uniqueid");
        this.channel_number = ApiManager.COMMONPARAMS.get("channel_number");
        this.s = s;
        this.user_id = user_id;
        this.token = token;
        this.title = title;
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
