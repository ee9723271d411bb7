package com.meldarel.prompt.data.model.response;

/**
 * Response of the link parsing request (ParseUrl): {code,msg,time,info}, info.video being the
 * address of the video behind the shared link. Field names follow the response keys.
 */
public class ParseUrlBean {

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
     * 解析结果：无水印视频地址。
     */
    public static class InfoBean {

        private String video;

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
