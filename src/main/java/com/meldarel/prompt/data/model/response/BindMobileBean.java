package com.meldarel.prompt.data.model.response;

/**
 * Response of bind mobile, activation code and account cancellation: code 0 is success, msg
 * carries the server's message. The info the server may send is not read, so it has no field
 * here and Gson skips it whatever its shape.
 */
public class BindMobileBean {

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
