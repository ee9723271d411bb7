/*
 * A generic response envelope holding an error message, an int result code and a payload of type
 * T, with a readable toString for logs.
 */
package com.meldarel.prompt.net;

public class CommonNetBean<T> {

    private String errMsg;
    private int resultCode;
    private T bussData;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public T getBussData() {
        return bussData;
    }

    public void setBussData(T bussData) {
        this.bussData = bussData;
    }

    @Override
    public String toString() {
        // The null check avoids calling toString() on a missing payload, which would throw; in
        // that case the output shows bussData=null.
        return "CommonNetBean{" +
                "bussData=" + (bussData == null?"null":bussData.toString()) +
                ", errMsg='" + errMsg + '\'' +
                ", resultCode=" + resultCode +
                '}';
    }
}
