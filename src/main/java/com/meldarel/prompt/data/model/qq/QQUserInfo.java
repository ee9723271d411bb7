package com.meldarel.prompt.data.model.qq;

/**
 * The part of QQ's get_user_info answer that login uses: the nickname and the 100x100 avatar
 * (figureurl_qq_2). Parsed with fastjson, so it keeps a no-arg constructor and setters.
 */
public class QQUserInfo {

    private String nickname;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
