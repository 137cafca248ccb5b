package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Router.Fail;

/**
 * Study insurance (InsuranceApi): the exams it covers (insurance_categories), their sittings with
 * the policy offered (insurance_exams), the user's insurances, and the identity check that
 * insurance asks for (the profile's mobile number; insurance_identities). Buying one records an unpaid
 * order and no insurance: no payment reaches this server. Giving one up ends it.
 */
class InsuranceRoutes {

    private static final int PAGE_SIZE = 10;

    static void register(Router r) {
        State s = r.state;
        r.v1("GET", "/api/v1/insurance/categories/", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.table("insurance_categories")) {
                JsonObject o = c.deepCopy();
                o.addProperty("can_join", active(s, req.user(), c.get("id").getAsString()) == null);
                out.add(o);
            }
            return out;
        });
        r.v1("GET", "/api/v1/insurance/categories/{category_id}/exams/",
                req -> State.array(s.findAll("insurance_exams", "category_id", req.param("category_id"))));
        r.v1("GET", "/api/v1/insurance/exams/{exam_id}/", req -> exam(s, req.param("exam_id")));
        r.v1("POST", "/api/v1/insurance/exams/{exam_id}/purchase/", req -> {
            JsonObject exam = exam(s, req.param("exam_id"));
            if (active(s, req.user(), exam.get("category_id").getAsString()) != null) {
                throw new Fail(400, "你已加入了该保险，不能重复加入哦");
            }
            JsonObject order = new JsonObject();
            order.add("user_id", req.user().get("id"));
            order.addProperty("channel", "insurance");
            order.add("exam_id", exam.get("id"));
            order.add("amount", exam.getAsJsonObject("policy").get("price"));
            order.addProperty("status", "unpaid");
            s.insert("pay_orders", order);
            JsonObject o = new JsonObject();
            o.add("order_id", order.get("id"));
            o.add("amount", order.get("amount"));
            return o;
        });
        r.v1("GET", "/api/v1/insurance/insurances/", req -> {
            List<JsonObject> mine = s.findAll("insurances", "user_id", req.user().get("id"));
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            JsonArray objects = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject o = mine.get(i).deepCopy();
                o.add("exam", exam(s, o.get("exam_id").getAsString()));
                objects.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objects", objects);
            out.addProperty("total", mine.size());
            return out;
        });
        r.v1("GET", "/api/v1/user/profile/", req -> {
            JsonObject mobile = new JsonObject();
            mobile.add("mobile", req.user().get("phone"));
            JsonObject o = new JsonObject();
            o.add("mobile", mobile);
            return o;
        });
        r.v1("POST", "/api/v1/user/identity/", req -> {
            JsonObject row = new JsonObject();
            row.add("user_id", req.user().get("id"));
            row.addProperty("mobile", req.require("mobile"));
            row.addProperty("front_image", req.require("front_image"));
            row.addProperty("back_image", req.require("back_image"));
            s.insert("insurance_identities", row);
            return new JsonObject();
        });
        r.v1("POST", "/api/v1/insurance/insurances/{insurance_id}/give_up/", req -> {
            JsonObject insurance = s.find("insurances", "id", req.param("insurance_id"));
            if (insurance == null || !insurance.get("user_id").equals(req.user().get("id"))) {
                throw new Fail(404, "保险不存在");
            }
            insurance.addProperty("status", "已放弃");
            return new JsonObject();
        });
    }

    private static JsonObject exam(State s, String id) {
        JsonObject exam = s.find("insurance_exams", "id", id);
        if (exam == null) {
            throw new Fail(404, "考试不存在");
        }
        return exam;
    }

    /** The user's insurance in force for an exam category, or null. */
    private static JsonObject active(State s, JsonObject user, String categoryId) {
        for (JsonObject i : s.findAll("insurances", "user_id", user.get("id"))) {
            if (!"已放弃".equals(i.get("status").getAsString())
                    && exam(s, i.get("exam_id").getAsString()).get("category_id").getAsString().equals(categoryId)) {
                return i;
            }
        }
        return null;
    }
}
