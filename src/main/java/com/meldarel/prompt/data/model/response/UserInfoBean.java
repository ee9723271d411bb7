package com.meldarel.prompt.data.model.response;

/**
 * Response of the user profile request: {code,msg,time,info}. The info object is also stored as a
 * JSON string (SPUtils.saveUserInfo) and read back with fastjson, so InfoBean keeps a no-arg
 * constructor and a setter for every field. Field names follow the response keys.
 */
public class UserInfoBean {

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
     * 用户资料。vip 大于 0 为会员；end_time 为会员到期时间 "yyyy-MM-dd HH:mm:ss"，空串表示永久；
     * mobile 为 11 位时表示已绑定手机号。
     */
    public static class InfoBean {

        private int id;
        private String nickname;
        private String avatar;
        private int vip;
        private String end_time;
        private String mobile;

        public InfoBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
