package com.meldarel.prompt.data.model.response;

/**
 * Response of the document upload (DocsUpload): {code,msg,time,info}, info being the text the
 * server extracted from the uploaded doc/docx file.
 */
public class FileUploadBean {

    private int code;
    private String msg;
    private int time;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
