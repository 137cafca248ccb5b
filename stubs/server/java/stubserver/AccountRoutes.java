/*
 * Serves the account routes from the shared State tables users and sms_codes: the v3 routes fail
 * with an HTTP status (HttpFail), the v1 routes with a code (Fail), and every login route ends in
 * logIn, which opens the session and sets the cookies.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * Sign-up, login, logout and the current user (V3BayUserApi on apiv3, AccountApi on rest), SMS codes
 * (login by code, the password reset's code and key) and the password reset. A login opens a
 * session: cookies auth_token (the session) and csrftoken (kept if the client has one), for the
 * whole app domain. SMS codes are the stand-in's own (table sms_codes, readable by a test); nothing
 * is sent: each new code is printed to the run's output (a line "SMS <phone> <code> (<purpose>)").
 */
class AccountRoutes {

    static final String WRONG_PASSWORD = "用户名或密码错误";

    static void register(Router r) {
        State s = r.state;
        r.v3("GET", "/bayuser/one_time_token", req -> {
            JsonObject token = new JsonObject();
            token.addProperty("token1", s.newToken());
            return token;
        });
        r.v3("POST", "/bayuser/login", req -> {
            req.require("account");
            if (req.header("X-API-TOKEN") == null) {
                throw new HttpFail(403, "X-API-TOKEN is required");
            }
            return logIn(s, req, check(s, req.param("account"), req.param("password")));
        });
        r.v3("GET", "/bayuser/user_detail", req -> user(req.user()));
        r.v3("POST", "/bayuser/logout", req -> {
            s.closeSession(req.cookies.get("auth_token"));
            req.setCookie("auth_token", "", true);
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/account/signup/", req -> {
            String username = req.require("username");
            if (s.find("users", "username", username) != null) {
                throw new Fail(409, "该用户名已被注册");
            }
            JsonObject u = new JsonObject();
            u.addProperty("username", username);
            u.addProperty("nickname", username);
            u.addProperty("email", req.param("email"));
            u.addProperty("password_sha256", State.sha256(req.require("password")));
            u.addProperty("avatar_url", "");
            u.addProperty("is_staff", 0);
            return logIn(s, req, s.insert("users", u));
        });
        r.v1("POST", "/api/v1/account/login/", req -> {
            JsonObject u = s.find("users", "username", req.require("username"));
            if (u == null || !u.get("password_sha256").getAsString().equals(State.sha256(req.require("password")))) {
                throw new Fail(1, WRONG_PASSWORD);
            }
            return logIn(s, req, u);
        });
        r.v3("POST", "/bayuser/sms", req -> {
            phoneUser(s, req.require("phone_number"), true);
            newCode(s, req.param("phone_number"), "sms_type_" + req.param("sms_type"));
            return new JsonObject();
        });
        r.v3("POST", "/bayuser/auth/phone", req -> {
            if (req.header("X-API-TOKEN") == null) {
                throw new HttpFail(403, "X-API-TOKEN is required");
            }
            // Only the row that lastCode picks is compared, so a code stops matching once findAll
            // returns a newer code for the same number and purpose after it.
            JsonObject code = lastCode(s, req.require("phone_number"), "sms_type_1");
            if (code == null || !code.get("code").getAsString().equals(req.param("sms_code"))) {
                throw new HttpFail(400, WRONG_CODE);
            }
            return logIn(s, req, phoneUser(s, req.param("phone_number"), true));
        });
        r.v1("GET", "/api/v1/account/two_factor/", req -> {
            JsonObject u = s.find("users", "username", req.require("username"));
            if (u == null || !u.has("two_factor") || !u.get("two_factor").getAsBoolean()) {
                throw new Fail(404, "未开启两步验证");
            }
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/account/verify/", req -> {
            String account = req.require("account");
            for (String key : new String[]{"phone", "email", "username"}) {
                if (s.find("users", key, account) != null) {
                    return new JsonObject();
                }
            }
            throw new Fail(404, "账号不存在");
        });
        r.v1("POST", "/api/v1/account/telephone/verification/", req -> {
            phoneUser(s, req.require("telephone"), false);
            newCode(s, req.param("telephone"), req.require("purpose"));
            return new JsonObject();
        });
        r.v1("PUT", "/api/v1/account/telephone/verification/", req -> {
            JsonObject code = lastCode(s, req.require("telephone"), req.require("purpose"));
            if (code == null || !code.get("code").getAsString().equals(req.param("code"))) {
                throw new Fail(1, WRONG_CODE);
            }
            // The key is stored on the code row; the password reset finds that row by key and
            // removes it, so each key resets a password once.
            code.addProperty("key", s.newToken());
            JsonObject o = new JsonObject();
            o.add("key", code.get("key"));
            return o;
        });
        r.v1("PUT", "/api/v1/account/password/telephone/", req -> {
            String telephone = req.require("telephone");
            JsonObject code = s.find("sms_codes", "key", req.require("key"));
            if (code == null || !code.get("telephone").getAsString().equals(telephone)) {
                throw new Fail(1, "验证已失效，请重新获取验证码");
            }
            if (!req.require("password").equals(req.param("password_repeat"))) {
                throw new Fail(1, "两次密码不一致");
            }
            phoneUser(s, telephone, false).addProperty("password_sha256", State.sha256(req.param("password")));
            s.table("sms_codes").remove(code);
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/account/password/email/", req -> {
            JsonObject u = s.find("users", "email", req.require("email"));
            if (u == null) {
                throw new Fail(404, "该邮箱未注册");
            }
            JsonObject mail = new JsonObject();
            mail.add("user_id", u.get("id"));
            mail.addProperty("email", req.param("email"));
            return s.insert("reset_mails", mail);
        });
    }

    static final String WRONG_CODE = "验证码错误";

    /** The user of a phone number; a number nobody has is refused. */
    private static JsonObject phoneUser(State s, String phone, boolean v3) {
        JsonObject u = s.find("users", "phone", phone);
        if (u == null) {
            if (v3) {
                throw new HttpFail(400, "该手机号未注册");
            }
            throw new Fail(404, "该手机号未注册");
        }
        return u;
    }

    /** A fresh six-digit code for the number and purpose. */
    private static void newCode(State s, String phone, String purpose) {
        JsonObject code = new JsonObject();
        code.addProperty("telephone", phone);
        code.addProperty("purpose", purpose);
        // %06d keeps leading zeros: a draw of 42 becomes "000042".
        code.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        s.insert("sms_codes", code);
        System.out.println("SMS " + phone + " " + code.get("code").getAsString() + " (" + purpose + ")"); // the phone: the run's output
    }

    /** The newest code sent to the number for the purpose. */
    static JsonObject lastCode(State s, String phone, String purpose) {
        JsonObject last = null;
        for (JsonObject c : s.findAll("sms_codes", "telephone", phone)) {
            if (c.get("purpose").getAsString().equals(purpose)) {
                last = c;
            }
        }
        return last;
    }

    /** The user whose username, e-mail or phone is account, if the password is right; else 401. */
    private static JsonObject check(State s, String account, String password) {
        // The lookup tries username, then email, then phone, and the first user whose password
        // hash matches wins.
        for (String key : new String[]{"username", "email", "phone"}) {
            JsonObject u = s.find("users", key, account);
            if (u != null && password != null
                    && u.get("password_sha256").getAsString().equals(State.sha256(password))) {
                return u;
            }
        }
        throw new HttpFail(401, WRONG_PASSWORD);
    }

    private static JsonObject logIn(State s, Req req, JsonObject u) {
        String token = req.header("X-API-TOKEN"); // a:<p>:<iv>:<handle> (TokenUtil): p, the install's key text, kept for its encrypted gps
        if (token != null && token.startsWith("a:")) {
            // For the header "a:P:IV:H", split(":")[1] is P.
            u.addProperty("install_p", token.split(":")[1]);
        }
        req.setCookie("auth_token", s.openSession(u), false);
        String csrf = req.cookies.get("csrftoken");
        req.setCookie("csrftoken", csrf != null ? csrf : s.newToken(), false);
        return user(u);
    }

    /** The UserV3 / UserDetail shape. */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        long id = u.get("id").getAsLong();
        // For id 1, the value is 1*7919+1000003 = 1007922, which is "f6132" in hex; id_int keeps
        // the plain number.
        o.addProperty("id", Long.toHexString(id * 7919 + 1000003));
        o.addProperty("id_int", id);
        o.add("username", u.get("username"));
        o.add("nickname", u.get("nickname"));
        o.add("avatar_url", u.get("avatar_url"));
        o.add("is_staff", u.get("is_staff"));
        JsonArray socials = new JsonArray(); // the accounts linked to the user: its e-mail and phone
        for (String provider : new String[]{"email", "phone"}) {
            if (u.has(provider) && !u.get(provider).isJsonNull() && !u.get(provider).getAsString().isEmpty()) {
                JsonObject social = new JsonObject();
                social.addProperty("provider_name", provider);
                socials.add(social);
            }
        }
        o.add("socials", socials);
        return o;
    }
}
