package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Fail;
import stubserver.Router.HttpFail;
import stubserver.Router.Req;

/**
 * Sign-up, login, logout and the current user (V3BayUserApi on apiv3, AccountApi on rest). A
 * login opens a session: cookies auth_token (the session) and csrftoken (kept if the client has one),
 * for the whole app domain.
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
    }

    /** The user whose username, e-mail or phone is account, if the password is right; else 401. */
    private static JsonObject check(State s, String account, String password) {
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
        req.setCookie("auth_token", s.openSession(u), false);
        String csrf = req.cookies.get("csrftoken");
        req.setCookie("csrftoken", csrf != null ? csrf : s.newToken(), false);
        return user(u);
    }

    /** The UserV3 / UserDetail shape. */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        long id = u.get("id").getAsLong();
        o.addProperty("id", Long.toHexString(id * 7919 + 1000003));
        o.addProperty("id_int", id);
        o.add("username", u.get("username"));
        o.add("nickname", u.get("nickname"));
        o.add("avatar_url", u.get("avatar_url"));
        o.add("is_staff", u.get("is_staff"));
        o.add("socials", new JsonArray());
        return o;
    }
}
