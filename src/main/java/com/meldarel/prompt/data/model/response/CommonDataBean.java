package com.meldarel.prompt.data.model.response;

/**
 * Response of the folder and script changes (add, update, delete, move): only code is read,
 * 0 meaning success. The info the server may send is not read, so it has no field
 * here and Gson skips it whatever its shape.
 */
public class CommonDataBean {

    private int code;
    private String msg;
    private int time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
