package com.meldarel.prompt.data.model.response;

import java.util.List;

/**
 * Response of the banner (slide) list: {code,msg,time,info}, each item carrying the image
 * address in thumb. Field names follow the response keys.
 */
public class SlideDataBean {

    private int code;
    private String msg;
    private int time;
    private List<InfoBean> info;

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

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 轮播图：图片地址。
     */
    public static class InfoBean {

        private String thumb;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
