package com.meldarel.prompt.data.model.request;

/**
 * Why a permission is asked for: a title (e.g. "存储权限") and the explanation shown under it on
 * the permission screen.
 */
public class PermissionsInfo {

    private String title;
    private String content;

    public PermissionsInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
