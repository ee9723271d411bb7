/*
 * Builds a request body that joins three values for each call (user id, signature, receipt) with
 * five shared values copied from ApiManager.COMMONPARAMS. Only the three per-call fields have
 * accessors; the five copied ones are set only by the constructor.
 */
package com.meldarel.prompt.data.model.google;

import com.meldarel.prompt.net.ApiManager;

public class GoogleCallbackBean {

    String user_id ;
    String signature;
    String receipt;
    String client;
    String appkey;
    String version;
    String uniqueid;
    String channel_number;

    /**
     * The five entries are copied when the object is built, so later edits to the shared map don't
     * reach an existing bean. A missing key leaves its field null. Touching COMMONPARAMS here also
     * starts ApiManager's static initialization if it hasn't run yet.
     */
    public GoogleCallbackBean(){
        this.client = ApiManager.COMMONPARAMS.get("client");
        this.appkey = ApiManager.COMMONPARAMS.get("appkey");
        this.version = ApiManager.COMMONPARAMS.get("version");
        this.uniqueid = ApiManager.COMMONPARAMS.get("uniqueid");
        this.channel_number = ApiManager.COMMONPARAMS.get("channel_number");
    }

    /**
     * this() runs first, so the shared values are filled before the three per-call fields are set.
     */
    public GoogleCallbackBean(String user_id,String signature,String receipt) {
        this();
        this.user_id = user_id;
        this.signature = signature;
        this.receipt = receipt;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

}
