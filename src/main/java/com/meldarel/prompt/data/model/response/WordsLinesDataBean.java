package com.meldarel.prompt.data.model.response;

import java.util.List;

/**
 * Response of the script (lines) list: {code,msg,time,info}, info being the scripts of the page.
 * Field names follow the response keys.
 */
public class WordsLinesDataBean {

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
     * 台词：id、标题、内容、创建时间。HomeFragment 也自己建一条本地欢迎台词（id 为 -10000），
     * 所以保留公开的无参构造。
     */
    public static class InfoBean {

        private int id;
        private String title;
        private String content;
        private int created_at;

        public InfoBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }
    }
}
