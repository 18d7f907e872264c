package com.melnono.stubserver;

import com.melnono.data.user.url.UserUrl;
import com.melnono.data.common.url.CommonUrl;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Accounts: SMS codes, picture captchas (records of "captchas"), the logins (password, SMS code,
 * WeChat/QQ, study card), register, password reset, logout and the user's base info. Users are records of "users" (mobile, password,
 * nickname, avatar, sex, stu_id, coin, vip_expire, wx_openid, qq_openid); study cards are
 * records of "cards" (card_number, days, user_id: 0 while unused, activated_at).
 */
final class AccountApi {

    /** Path, after GET_CAPTCHA's, of a captcha's picture (param id). */
    private static final String CAPTCHA_IMAGE = "/image";

    /** The digits 0-9 of the captcha pictures, 3 x 5 cells each, row by row. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();

    AccountApi(ApiServer server) {
        this.server = server;
    }

    void register(Routes routes) {
        routes.add(CommonUrl.SEND_CODE, this::sendCode);
        routes.add(UserUrl.USER_LOGIN, this::login);
        routes.add(UserUrl.USER_LOGOUT, this::logout);
        routes.add(UserUrl.USER_REGISTER, this::register);
        routes.add(UserUrl.FORGET_PASSWORD, this::forgetPassword);
        routes.add(UserUrl.THIRD_LOGIN, this::thirdLogin);
        routes.add(UserUrl.CHECK_BAND_PHONENUM, this::checkBandPhoneNum);
        routes.add(UserUrl.SUPER_USER_LOGIN, this::superUserLogin);
        routes.add(UserUrl.VIP_CARD_AVAILABILITY, this::vipCardAvailability);
        routes.add(UserUrl.BASE_INFO, this::baseInfo);
        routes.add(CommonUrl.GET_CAPTCHA, this::getCaptcha);
        routes.add(CommonUrl.GET_CAPTCHA + CAPTCHA_IMAGE, this::captchaImage);
    }

    private ServerData data() {
        return server.currentData();
    }

    /** CommonUrl.SEND_CODE: mobile, type (regist / retrieve / login / ...). */
    Object sendCode(Request r) throws ApiException {
        String mobile = mobileOf(r);
        String type = r.param("type");
        JSONObject user = data().find("users", "mobile", mobile);
        if ("regist".equals(type) && user != null) {
            throw ApiException.fail("该手机号已注册");
        }
        if ("retrieve".equals(type) && user == null) {
            throw ApiException.fail("该手机号未注册");
        }
        server.sendCode(mobile);
        return null;
    }

    /** USER_LOGIN: method password (mobile, password), mobile (mobile, verify_code), wx / qq (+ openid ...). */
    Object login(Request r) throws ApiException {
        String method = r.need("method");
        if ("password".equals(method)) {
            String mobile = mobileOf(r);
            String password = r.need("password");
            JSONObject user = data().find("users", "mobile", mobile);
            if (user == null) {
                throw ApiException.fail("该手机号未注册");
            }
            if (!password.equals(user.getString("password"))) {
                throw ApiException.fail("密码错误");
            }
            return loginResult(user);
        }
        if ("mobile".equals(method) || "wx".equals(method) || "qq".equals(method)) {
            return loginByCode(r, method);
        }
        throw ApiException.fail("不支持的登录方式");
    }

    /** THIRD_LOGIN: method (wx / qq), mobile, verify_code, openid, nickname, avatar, sex. */
    Object thirdLogin(Request r) throws ApiException {
        String method = r.need("method");
        if (!"wx".equals(method) && !"qq".equals(method)) {
            throw ApiException.fail("不支持的登录方式");
        }
        return loginByCode(r, method);
    }

    /**
     * A login by SMS code: the user of the mobile, registered on the spot if new. For wx / qq the
     * platform's openid is bound to that user (and its nickname/avatar/sex fill empty ones).
     */
    private Object loginByCode(Request r, String method) throws ApiException {
        String mobile = mobileOf(r);
        String code = r.need("verify_code");
        String openid = null;
        if (!"mobile".equals(method)) {
            openid = r.need("openid");
            JSONObject owner = data().find("users", openIdField(method), openid);
            if (owner != null && !mobile.equals(owner.getString("mobile"))) {
                throw ApiException.fail("该" + platformName(method) + "已绑定其他手机号");
            }
            JSONObject user = data().find("users", "mobile", mobile);
            if (user != null && !Util.isEmpty(user.getString(openIdField(method)))
                    && !openid.equals(user.getString(openIdField(method)))) {
                throw ApiException.fail("该手机号已绑定其他" + platformName(method));
            }
        }
        if (!server.takeCode(mobile, code)) {
            throw ApiException.fail("验证码错误或已过期");
        }
        JSONObject user = userOrNew(mobile, "");
        if (openid != null) {
            user.put(openIdField(method), openid);
            fillIfEmpty(user, "nickname", r.param("nickname"));
            fillIfEmpty(user, "avatar", r.param("avatar"));
            fillIfEmpty(user, "sex", r.param("sex"));
        }
        return loginResult(user);
    }

    /** CHECK_BAND_PHONENUM: type (wx / qq), openid. A bound account is logged in at once. */
    Object checkBandPhoneNum(Request r) throws ApiException {
        String type = r.need("type");
        if (!"wx".equals(type) && !"qq".equals(type)) {
            throw ApiException.fail("不支持的登录方式");
        }
        JSONObject user = data().find("users", openIdField(type), r.need("openid"));
        JSONObject out = new JSONObject(true);
        out.put("is_bind", user != null);
        out.put("token", user == null ? null : server.openSession(user));
        out.put("user_info", user == null ? null : baseInfo(user));
        return out;
    }

    /** USER_REGISTER: mobile, password, code. */
    Object register(Request r) throws ApiException {
        String mobile = mobileOf(r);
        String password = r.need("password");
        String code = r.need("code");
        if (data().find("users", "mobile", mobile) != null) {
            throw ApiException.fail("该手机号已注册");
        }
        if (!server.takeCode(mobile, code)) {
            throw ApiException.fail("验证码错误或已过期");
        }
        userOrNew(mobile, password);
        return null;
    }

    /** FORGET_PASSWORD: mobile, password (the new one), code. Ends the user's sessions. */
    Object forgetPassword(Request r) throws ApiException {
        String mobile = mobileOf(r);
        String password = r.need("password");
        String code = r.need("code");
        JSONObject user = data().find("users", "mobile", mobile);
        if (user == null) {
            throw ApiException.fail("该手机号未注册");
        }
        if (!server.takeCode(mobile, code)) {
            throw ApiException.fail("验证码错误或已过期");
        }
        user.put("password", password);
        server.closeSessionsOf(user.getIntValue("id"));
        return null;
    }

    /** VIP_CARD_AVAILABILITY: card_number. */
    Object vipCardAvailability(Request r) throws ApiException {
        usableCard(r.need("card_number"));
        return null;
    }

    /**
     * SUPER_USER_LOGIN: card_number, mobile, verify_code. An unused card is activated for the
     * mobile's user (VIP for the card's days); a used one only logs its own user in.
     */
    Object superUserLogin(Request r) throws ApiException {
        JSONObject card = usableCard(r.need("card_number"));
        String mobile = mobileOf(r);
        String code = r.need("verify_code");
        int owner = card.getIntValue("user_id");
        if (owner != 0) {
            JSONObject ownerUser = data().byId("users", owner);
            if (ownerUser == null || !mobile.equals(ownerUser.getString("mobile"))) {
                throw ApiException.fail("该学习卡已绑定其他手机号");
            }
        }
        if (!server.takeCode(mobile, code)) {
            throw ApiException.fail("验证码错误或已过期");
        }
        JSONObject user = userOrNew(mobile, "");
        if (owner == 0) {
            activateCard(card, user);
        }
        return loginResult(user);
    }

    /**
     * CommonUrl.GET_CAPTCHA: a new picture captcha, a record of "captchas" (id, code: 4 digits,
     * created_at); captcha_url is where its picture is fetched.
     */
    Object getCaptcha(Request r) {
        JSONObject captcha = new JSONObject(true);
        captcha.put("code", String.format("%04d", random.nextInt(10000)));
        captcha.put("created_at", Util.now());
        data().insert("captchas", captcha);
        JSONObject o = new JSONObject(true);
        o.put("captcha_url", server.baseUrl() + Routes.pathOf(CommonUrl.GET_CAPTCHA) + CAPTCHA_IMAGE
                + "?id=" + captcha.getIntValue("id"));
        return o;
    }

    /** GET_CAPTCHA + "/image": id; the PNG picture of that captcha's code. */
    Object captchaImage(Request r) throws ApiException {
        JSONObject captcha = data().byId("captchas", r.need("id"));
        if (captcha == null) {
            throw ApiException.fail("验证码不存在");
        }
        String code = captcha.getString("code");
        int cell = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int k = 0; k < glyph.length(); k++) {
                if (glyph.charAt(k) == '1') {
                    int left = (1 + i * 4 + k % 3) * cell;
                    int top = (1 + k / 3) * cell;
                    for (int x = left; x < left + cell; x++) {
                        for (int y = top; y < top + cell; y++) {
                            image.setRGB(x, y, 0x335599);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("image/png", png.toByteArray());
    }

    /** USER_LOGOUT: ends the session of the request's token. */
    Object logout(Request r) {
        server.closeSession(r.token);
        return null;
    }

    /** BASE_INFO. */
    Object baseInfo(Request r) throws ApiException {
        return baseInfo(r.needUser());
    }

    // ---- helpers ----

    /** The BaseInfoBean of a user. */
    JSONObject baseInfo(JSONObject user) {
        JSONObject o = Util.pick(user, "id", "mobile", "nickname", "avatar", "stu_id");
        o.put("coin", user.getIntValue("coin"));
        o.put("coupon", CouponApi.validCoupons(data(), user.getIntValue("id")).size());
        Date expire = Util.parse(user.getString("vip_expire"));
        long remain = expire == null ? 0 : (expire.getTime() - System.currentTimeMillis()) / 1000;
        o.put("is_vip", remain > 0);
        o.put("vip_remain_date", remain > 0 ? (int) (remain / 86400) : 0);
        o.put("vip_remain_second", remain > 0 ? remain : 0);
        return o;
    }

    private JSONObject loginResult(JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.put("token", server.openSession(user));
        o.put("user_info", baseInfo(user));
        return o;
    }

    private JSONObject userOrNew(String mobile, String password) {
        JSONObject user = data().find("users", "mobile", mobile);
        if (user != null) {
            return user;
        }
        user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickname", "");
        user.put("avatar", "");
        user.put("sex", "");
        user.put("coin", 0);
        user.put("vip_expire", null);
        user.put("created_at", Util.now());
        data().insert("users", user);
        user.put("stu_id", new SimpleDateFormat("yyyy").format(new Date())
                + String.format("%04d", user.getIntValue("id")));
        return user;
    }

    private JSONObject usableCard(String cardNumber) throws ApiException {
        JSONObject card = data().find("cards", "card_number", cardNumber);
        if (card == null) {
            throw ApiException.fail("卡密无效");
        }
        Date activated = Util.parse(card.getString("activated_at"));
        if (card.getIntValue("user_id") != 0 && activated != null
                && activated.getTime() + card.getIntValue("days") * 86400000L < System.currentTimeMillis()) {
            throw ApiException.fail("该学习卡已过期");
        }
        return card;
    }

    /** Binds the card to the user and adds its days to the user's VIP time. */
    private void activateCard(JSONObject card, JSONObject user) {
        long now = System.currentTimeMillis();
        Date expire = Util.parse(user.getString("vip_expire"));
        long from = expire != null && expire.getTime() > now ? expire.getTime() : now;
        user.put("vip_expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(from + card.getIntValue("days") * 86400000L)));
        card.put("user_id", user.getIntValue("id"));
        card.put("activated_at", Util.now());
    }

    private static String mobileOf(Request r) throws ApiException {
        String mobile = r.need("mobile");
        if (!Util.isMobile(mobile)) {
            throw ApiException.fail("手机号格式不正确");
        }
        return mobile;
    }

    private static String openIdField(String platform) {
        return platform + "_openid";
    }

    private static String platformName(String platform) {
        return "wx".equals(platform) ? "微信" : "QQ";
    }

    private static void fillIfEmpty(JSONObject user, String field, String value) {
        if (Util.isEmpty(user.getString(field)) && !Util.isEmpty(value)) {
            user.put(field, value);
        }
    }
}
