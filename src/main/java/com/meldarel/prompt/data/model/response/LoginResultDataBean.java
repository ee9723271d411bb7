package com.meldarel.prompt.data.model.response;

/**
 * Response of phone login and third-party login: {code,msg,time,info}. Field names follow the
 * response keys.
 */
public class LoginResultDataBean {

    private int code;
    private String msg;
    private int time;
    private InfoBean info;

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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * 登录结果。id 是 int：登录后以 int 存入 SP 的 LOCAL_USER_ID，读取处按 Integer 取值。
     */
    public static class InfoBean {

        private int id;
        private String user_name;
        private String mobile;
        private String token;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
