// Part of the server stand-in (see StandInServer): accounts. SMS codes (the code a phone would show
// is read by the test or the start runner through StandInServer.lastCode), login by code, profile,
// QQ/WeChat login, binding a phone, activation codes (always refused: the licence check stays in
// force), closing an account, and WeChat's OAuth answers for codes a test handed over.
package standin.server;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class AccountActions {

    /** One account. mobile is "" while none is bound; endTime "" with vip 1 means for ever. */
    static class User {
        final int id;
        String mobile = "";
        String nickname = "";
        String avatar = "";
        String token = "";
        int vip;
        String endTime = "";

        User(int id) {
            this.id = id;
        }
    }

    /** What WeChat knows of a person a test let sign in. */
    private static class WeChatPerson {
        String openid;
        String unionid;
        String nickname;
        String accessToken;
    }

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /** Last code sent to each mobile; used up by a successful login or binding. */
    private final Map<String, String> codes = new HashMap<>();
    /** "qq:openid" / "wechat:openid" → user id. */
    private final Map<String, Integer> thirdLogins = new HashMap<>();
    private final Map<String, WeChatPerson> weChatCodes = new HashMap<>();
    private final Map<String, WeChatPerson> weChatPeople = new HashMap<>();
    private int nextId = 10001;

    static void register(StandInServer server) {
        AccountActions a = new AccountActions();
        server.accounts = a;
        server.put("App.Users.SendCode", a::sendCode);
        server.put("App.Users.Login", a::login);
        server.put("App.Users.Profile", request -> a.profile(a.user(request)));
        server.put("App.Users.LoginByThird", a::loginByThird);
        server.put("App.Users.BindMobile", a::bindMobile);
        server.put("App.Users.ActivationCode", a::activationCode);
        server.put("App.Users.CloseAccount", a::closeAccount);
        server.put("/sns/oauth2/access_token", a::weChatAccessToken);
        server.put("/sns/userinfo", a::weChatUserInfo);
    }

    /** The account whose user_id and token came with the request; otherwise refused. */
    synchronized User user(StandInServer.Request request) throws StandInServer.Failure {
        User user = null;
        try {
            user = users.get(Integer.parseInt(request.get("user_id")));
        } catch (NumberFormatException e) {
            // no such account
        }
        if (user == null || user.token.isEmpty() || !user.token.equals(request.get("token"))) {
            throw new StandInServer.Failure(401, "请先登录");
        }
        return user;
    }

    private synchronized Object sendCode(StandInServer.Request request) throws StandInServer.Failure {
        String mobile = request.require("mobile");
        String nationCode = request.get("nationCode");
        boolean valid = nationCode.isEmpty() || nationCode.equals("86") ? mobile.matches("1\\d{10}") : mobile.matches("\\d{5,15}");
        if (!valid) {
            throw new StandInServer.Failure(1, "手机号格式不正确");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return "";
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Checks the code sent to the mobile and uses it up. */
    private void useCode(String mobile, String code) throws StandInServer.Failure {
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new StandInServer.Failure(1, "验证码错误");
        }
        codes.remove(mobile);
    }

    private synchronized Object login(StandInServer.Request request) throws StandInServer.Failure {
        String mobile = request.require("mobile");
        if (!request.get("type").equals("2")) {
            throw new StandInServer.Failure(1, "不支持的登录方式");
        }
        useCode(mobile, request.require("verify_code"));
        User user = null;
        for (User each : users.values()) {
            if (each.mobile.equals(mobile)) {
                user = each;
            }
        }
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
            user.nickname = mobile;
        }
        return loginAnswer(user);
    }

    private User newUser() {
        User user = new User(nextId++);
        users.put(user.id, user);
        return user;
    }

    /** A new token for each login; the one before stops working. */
    private Object loginAnswer(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        user.token = token.toString();
        return StandInServer.info("id", user.id, "user_name", user.nickname, "mobile", user.mobile, "token", user.token);
    }

    private synchronized Object profile(User user) {
        return StandInServer.info("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "vip", isVip(user) ? 1 : 0, "end_time", user.vip > 0 ? user.endTime : "", "mobile", user.mobile);
    }

    private static boolean isVip(User user) {
        if (user.vip == 0 || user.endTime.isEmpty()) {
            return user.vip > 0;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(user.endTime).getTime() >= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** Tests only: makes the user a member until endTime ("yyyy-MM-dd HH:mm:ss", "" = for ever). */
    synchronized void setVip(int userId, String endTime) {
        User user = users.get(userId);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        if (!endTime.isEmpty()) {
            try {
                new SimpleDateFormat(TIME_FORMAT).parse(endTime);
            } catch (ParseException e) {
                throw new IllegalArgumentException("end time not " + TIME_FORMAT + ": " + endTime);
            }
        }
        user.vip = 1;
        user.endTime = endTime;
    }

    private synchronized Object loginByThird(StandInServer.Request request) throws StandInServer.Failure {
        String openid = request.require("platform_tag");
        String source = request.require("source");
        if (!source.equals("qq") && !source.equals("wechat")) {
            throw new StandInServer.Failure(1, "不支持的登录方式");
        }
        Integer id = thirdLogins.get(source + ":" + openid);
        User user = id == null ? null : users.get(id);
        if (user == null) {
            user = newUser();
            thirdLogins.put(source + ":" + openid, user.id);
        }
        user.nickname = request.get("nickname");
        user.avatar = request.get("avatar");
        return loginAnswer(user);
    }

    private synchronized Object bindMobile(StandInServer.Request request) throws StandInServer.Failure {
        User user = user(request);
        String mobile = request.require("mobile");
        for (User each : users.values()) {
            if (each != user && each.mobile.equals(mobile)) {
                throw new StandInServer.Failure(1, "该手机号已绑定其他账号");
            }
        }
        useCode(mobile, request.require("verify_code"));
        user.mobile = mobile;
        return "";
    }

    private Object activationCode(StandInServer.Request request) throws StandInServer.Failure {
        user(request);
        request.require("code");
        throw new StandInServer.Failure(1, "激活码无效");
    }

    private synchronized Object closeAccount(StandInServer.Request request) throws StandInServer.Failure {
        User user = user(request);
        users.remove(user.id);
        thirdLogins.values().removeIf(id -> id == user.id);
        return "";
    }

    /** Tests only: the WeChat app signs this person in and hands the app this code. */
    synchronized void weChatAuthorize(String code, String nickname) {
        WeChatPerson person = weChatPeople.get(nickname);
        if (person == null) {
            person = new WeChatPerson();
            person.openid = "o" + randomText(27);
            person.unionid = "u" + randomText(27);
            person.nickname = nickname;
            weChatPeople.put(nickname, person);
        }
        weChatCodes.put(code, person);
    }

    private String randomText(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(random.nextInt(letters.length())));
        }
        return text.toString();
    }

    /** WeChat's answer to a refused call. */
    private static Object weChatError(int errcode, String errmsg) {
        return StandInServer.info("errcode", errcode, "errmsg", errmsg);
    }

    private synchronized Object weChatAccessToken(StandInServer.Request request) {
        if (!request.get("grant_type").equals("authorization_code")) {
            return weChatError(40002, "invalid grant_type");
        }
        // 一个 code 只能换一次
        WeChatPerson person = weChatCodes.remove(request.get("code"));
        if (person == null) {
            return weChatError(40029, "invalid code");
        }
        person.accessToken = randomText(40);
        return StandInServer.info("access_token", person.accessToken, "expires_in", 7200,
                "refresh_token", randomText(40), "openid", person.openid, "scope", "snsapi_userinfo", "unionid", person.unionid);
    }

    private synchronized Object weChatUserInfo(StandInServer.Request request) {
        for (WeChatPerson person : weChatPeople.values()) {
            if (person.accessToken != null && person.accessToken.equals(request.get("access_token"))) {
                if (!person.openid.equals(request.get("openid"))) {
                    return weChatError(40003, "invalid openid");
                }
                return StandInServer.info("openid", person.openid, "nickname", person.nickname, "sex", 0,
                        "province", "", "city", "", "country", "", "headimgurl", "", "privilege", new String[0],
                        "unionid", person.unionid);
            }
        }
        return weChatError(40001, "invalid credential, access_token is invalid or not latest");
    }
}
