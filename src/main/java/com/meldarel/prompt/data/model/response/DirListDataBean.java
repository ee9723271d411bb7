package com.meldarel.prompt.data.model.response;

import java.util.List;

/**
 * Response of the folder list request: {code,msg,time,info}, info being the folders of the page.
 * Field names follow the response keys.
 */
public class DirListDataBean {

    private int code;
    private String msg;
    private int time;
    /**
     * Null when the response carries no list.
     */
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
     * 文件夹：id 与名称。
     */
    public static class InfoBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
