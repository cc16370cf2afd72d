// Stand-in for the consultation backend: the data (seeded from seed.json, kept in memory) and the logic of every endpoint.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replies are envelopes {code, msg, data}: 200 success, 2001 unknown token, 400 other failures.
 * Stored image paths are relative ("files/x.jpg") and made absolute on the way out.
 */
class Store {
    static final int PAGE = 10;

    static class User {
        String shop_id, mobile, password, real_name, poster, hospital_id, department_id, profession, intro,
                bank_name, bank_number, dz_sign, tag, dayu_id, xiaoyu_id, fee;
        List<String> cards = new ArrayList<>();
        int status;
    }

    static class Hospital {
        String hospital_id, hospital_name, adcode;
        List<Dept> departments = new ArrayList<>();
    }

    static class Dept {
        String department_id, department_name;
    }

    static class City {
        String name, adcode, letter;
        boolean hot;
    }

    static class Category {
        String category_id, category_name;
    }

    static class News {
        String news_id, category_id, title, poster, c_time, content;
        int click_count;
        boolean banner;
    }

    static class Cond {
        int id;
        String content;
    }

    static class Field {
        String name, title, hint, category, must, describe;
        int astrict;
    }

    static class Form {
        List<String> departments = new ArrayList<>();
        List<Field> fields = new ArrayList<>();
    }

    static class Seed {
        String service_tel;
        List<City> areas;
        List<Hospital> hospitals;
        List<User> doctors;
        List<Category> categories;
        List<News> news;
        List<Cond> reg_conditions;
        List<Form> forms;
        Map<String, List<String>> options;
    }

    /** 病人档案：status "0" 未推送，"1" 待接诊，"2" 会诊后 */
    static class PFile {
        String file_id, file_number, owner, department_id, status = "0", c_time;
        Map<String, String> fields = new HashMap<>();
        Map<String, List<String>> imgs = new HashMap<>();
    }

    /** 会诊订单：flag "0" 待会诊，"2" 已完成，"4" 已驳回；status "1" 未完成，"2" 完成 */
    static class Order {
        String order_number, file_id, sender, expert, apply_time, diagnose_time = "", flag = "0", status = "1",
                opinion = "", sign = "", fee;
        List<String> banner = new ArrayList<>();
    }

    /** 系统消息：type "0" 会诊申请，"1" 会诊结果，"2" 联系平台；status "1" 已读 */
    static class Msg {
        String msg_id, to, type, type_info, msg, content, c_time, status = "0", file_id, order_number;
    }

    private final String base;
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<PFile> files = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, String> collects = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids = 1000, orderSeq = 0;

    Store(String base, File dir, String seedPath) throws IOException {
        this.base = base;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(seedPath).toPath()), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        List<String> pics = new ArrayList<>();
        for (User u : seed.doctors) {
            users.put(u.shop_id, u);
            pics.add(u.poster);
            pics.add(u.dz_sign);
            pics.addAll(u.cards);
        }
        for (News n : seed.news) {
            pics.add(n.poster);
        }
        // 种子里的图片：生成纯色占位图
        for (String p : pics) {
            if (p != null && p.startsWith("files/")) {
                Files.write(new File(dir, p.substring(6)).toPath(), Server.png(p.hashCode() & 0xffffff | 0x404040));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = m("code", 200, "msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return m("code", code, "msg", msg);
    }

    /** 第一个存在的参数名的值，缺少时为 "" */
    private static String p(Map<String, String> params, String... names) {
        for (String n : names) {
            if (params.get(n) != null) {
                return params.get(n).trim();
            }
        }
        return "";
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return s(path);
        }
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    private List<String> abs(List<String> paths) {
        List<String> out = new ArrayList<>();
        if (paths != null) {
            for (String x : paths) {
                out.add(abs(x));
            }
        }
        return out;
    }

    private String rel(String url) {
        return url.startsWith(base + "/") ? url.substring(base.length() + 1) : url;
    }

    private List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String x : list.split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(rel(x.trim()));
            }
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static <T> List<T> page(List<T> list, String page) {
        int p = page.matches("\\d+") ? Integer.parseInt(page) : 0;
        return new ArrayList<>(list.subList(Math.min(p * PAGE, list.size()), Math.min(p * PAGE + PAGE, list.size())));
    }

    private static boolean has(String keyword, String... texts) {
        for (String t : texts) {
            if (t != null && t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Hospital hospital(String id) {
        for (Hospital h : seed.hospitals) {
            if (h.hospital_id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    private Dept dept(String id) {
        for (Hospital h : seed.hospitals) {
            for (Dept d : h.departments) {
                if (d.department_id.equals(id)) {
                    return d;
                }
            }
        }
        return null;
    }

    private String hospitalName(User u) {
        Hospital h = hospital(s(u.hospital_id));
        return h == null ? "" : h.hospital_name;
    }

    private String deptName(User u) {
        Dept d = dept(s(u.department_id));
        return d == null ? "" : d.department_name;
    }

    /** 科室对应的病人档案表单；没有时用第一张 */
    private Form form(String departmentId) {
        for (Form f : seed.forms) {
            if (f.departments.contains(departmentId)) {
                return f;
            }
        }
        return seed.forms.get(0);
    }

    private PFile file(String id) {
        for (PFile f : files) {
            if (f.file_id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** 档案最近的一个订单 */
    private Order lastOrder(String fileId) {
        Order last = null;
        for (Order o : orders) {
            if (o.file_id.equals(fileId)) {
                last = o;
            }
        }
        return last;
    }

    private Order order(String number) {
        for (Order o : orders) {
            if (o.order_number.equals(number)) {
                return o;
            }
        }
        return null;
    }

    private boolean canSee(PFile f, User me) {
        if (f.owner.equals(me.shop_id)) {
            return true;
        }
        for (Order o : orders) {
            if (o.file_id.equals(f.file_id) && o.expert.equals(me.shop_id)) {
                return true;
            }
        }
        return false;
    }

    /** 订单的另一方 */
    private User other(Order o, User me) {
        return users.get(o.sender.equals(me.shop_id) ? o.expert : o.sender);
    }

    private String jbInfo(PFile f) {
        StringBuilder b = new StringBuilder();
        for (String x : new String[]{f.fields.get("patient_name"), f.fields.get("sex"),
                s(f.fields.get("age")) + s(f.fields.get("unit"))}) {
            if (x != null && !x.isEmpty()) {
                b.append(b.length() > 0 ? " " : "").append(x);
            }
        }
        return b.toString();
    }

    private int diagnoseCount(User u) {
        int n = 0;
        for (Order o : orders) {
            if (o.expert.equals(u.shop_id) && o.flag.equals("2")) {
                n++;
            }
        }
        return n;
    }

    private List<Order> diagnosedBy(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.expert.equals(u.shop_id) && o.flag.equals("2")) {
                list.add(0, o);
            }
        }
        return list;
    }

    private BigDecimal income(User u) {
        BigDecimal sum = new BigDecimal("0.00");
        for (Order o : diagnosedBy(u)) {
            sum = sum.add(new BigDecimal(o.fee));
        }
        return sum;
    }

    private List<Order> myOrders(User me, boolean sent, boolean received) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (sent && o.sender.equals(me.shop_id) || received && o.expert.equals(me.shop_id)) {
                list.add(0, o);
            }
        }
        return list;
    }

    private List<Order> completes(User me) {
        List<Order> list = new ArrayList<>();
        for (Order o : myOrders(me, true, true)) {
            if (o.flag.equals("2")) {
                list.add(o);
            }
        }
        return list;
    }

    private void message(String to, String type, String title, String text, String content, Order o) {
        Msg x = new Msg();
        x.msg_id = String.valueOf(++ids);
        x.to = to;
        x.type = type;
        x.type_info = title;
        x.msg = text;
        x.content = content;
        x.c_time = now();
        x.file_id = o.file_id;
        x.order_number = o.order_number;
        msgs.add(x);
    }

    private boolean checkCode(String mobile, String type, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[1].equals(type) || !c[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60 * 1000) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- JSON rows

    private Map<String, Object> userJson(User u, String token) {
        int receive = 0, send = 0, wait = 0, patients = 0;
        for (Order o : orders) {
            if (o.expert.equals(u.shop_id)) {
                receive++;
                wait += o.flag.equals("0") ? 1 : 0;
            }
            send += o.sender.equals(u.shop_id) ? 1 : 0;
        }
        for (PFile f : files) {
            patients += f.owner.equals(u.shop_id) ? 1 : 0;
        }
        return m("token", token, "shop_id", u.shop_id, "mobile", u.mobile, "real_name", s(u.real_name),
                "poster", abs(u.poster), "hospital_id", s(u.hospital_id), "hospital_name", hospitalName(u),
                "department_id", s(u.department_id), "depart_name", deptName(u), "profession", s(u.profession),
                "intro", s(u.intro), "bank_name", s(u.bank_name), "bank_number", s(u.bank_number),
                "dz_sign", abs(u.dz_sign), "cards", abs(u.cards), "status", u.status,
                "receive_count", String.valueOf(receive), "send_count", String.valueOf(send),
                "patient_count", String.valueOf(patients), "wait_count", String.valueOf(wait),
                "complete_count", String.valueOf(completes(u).size()), "money", income(u).toPlainString());
    }

    private Map<String, Object> doctorRow(User u, User me) {
        String collect = collects.get(me.shop_id + ":" + u.shop_id);
        return m("shop_id", u.shop_id, "poster", abs(u.poster), "diagnose_count", String.valueOf(diagnoseCount(u)),
                "real_name", s(u.real_name), "tag", s(u.tag), "hospital_name", hospitalName(u),
                "department_name", deptName(u), "profession", s(u.profession), "dayu_id", s(u.dayu_id),
                "xiaoyu_id", s(u.xiaoyu_id), "collect_id", collect == null ? "0" : collect);
    }

    private Map<String, Object> fileRow(PFile f) {
        Order o = lastOrder(f.file_id);
        String doctor = o == null || f.status.equals("0") ? "未推送" : "会诊专家：" + users.get(o.expert).real_name;
        return m("file_id", f.file_id, "file_number", f.file_number, "jb_info", jbInfo(f),
                "pathology", s(f.fields.get("pathology")), "doctor_info", doctor, "status", f.status);
    }

    private Map<String, Object> orderRow(Order o, User me) {
        User u = other(o, me);
        PFile f = file(o.file_id);
        List<String> pics = new ArrayList<>(f.imgs.containsKey("banner") ? f.imgs.get("banner") : new ArrayList<String>());
        pics.addAll(o.banner);
        return m("poster", abs(u.poster), "real_name", s(u.real_name), "hospital_info", hospitalName(u) + "/" + deptName(u),
                "flag", o.flag, "status", o.status, "tag", s(u.tag), "jb_info", jbInfo(f),
                "pathology", s(f.fields.get("pathology")), "order_number", o.order_number, "apply_time", o.apply_time,
                "banner", abs(pics), "file_id", o.file_id, "shop_id", u.shop_id);
    }

    private Map<String, Object> orderPreview(String number, String time, PFile f, User expert) {
        User first = users.get(f.owner);
        return m("order_number", number, "c_time", time, "real_name", s(expert.real_name), "mobile", expert.mobile,
                "hospital_name", hospitalName(expert), "first_doctor", s(first.real_name), "first_mobile", first.mobile,
                "first_hospital_name", hospitalName(first), "file_number", f.file_number, "jb_info", jbInfo(f),
                "pathology", s(f.fields.get("pathology")), "file_id", f.file_id);
    }

    private Map<String, Object> label(String name, String title, String category, Object value) {
        return m("name", name, "title", title, "category", category, "describe", value);
    }

    private Map<String, Object> newsRow(News n) {
        return m("poster", abs(n.poster), "title", n.title, "click_count", String.valueOf(n.click_count),
                "c_time", n.c_time, "link_url", base + "/api/page/news.html?id=" + n.news_id);
    }

    // ---------------------------------------------------------------- endpoints

    synchronized Object handle(String path, Map<String, String> q, Map<String, List<String>> up) {
        if (path.startsWith("options/")) {
            return options(path.substring(8));
        }
        Object reply = open(path, q, up);
        if (reply != null) {
            return reply;
        }
        String token = p(q, "token");
        User me = tokens.containsKey(token) ? users.get(tokens.get(token)) : null;
        if (me == null) {
            return isKnown(path) ? fail(2001, "登录已过期，请重新登录") : null;
        }
        return user(path, q, up, me, token);
    }

    private static boolean isKnown(String path) {
        return Arrays.asList("user/info", "user/edit", "user/isLogin", "user/bill", "doctor/doctors", "doctor/search",
                "doctor/collects", "doctor/collect", "doctor/cancelCollect", "doctor/detail", "order/commitDetail",
                "order/add", "order/sends", "order/receives", "order/rejectOrder", "order/completes", "order/search",
                "order/diagnose", "patient_file/files", "patient_file/search", "patient_file/del", "patient_file/detail",
                "patient_file/detailad", "patient_file/pushDetail", "patient_file/add", "msg/msgs", "msg/detail",
                "msg/notReadCount", "msg/del").contains(path);
    }

    /** 下拉选项（表单 select 字段 describe 指向这里） */
    private Object options(String name) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (name.equals("hospitals")) {
            for (Hospital h : seed.hospitals) {
                items.add(m("id", h.hospital_id, "value", h.hospital_name));
            }
        } else if (seed.options.containsKey(name)) {
            List<String> values = seed.options.get(name);
            for (int i = 0; i < values.size(); i++) {
                items.add(m("id", String.valueOf(i + 1), "value", values.get(i)));
            }
        } else {
            return m("code", 400, "msg", "没有该选项", "data", items);
        }
        return ok("获取成功", items);
    }

    /** 不需要登录的接口 */
    private Object open(String path, Map<String, String> q, Map<String, List<String>> up) {
        switch (path) {
            case "verify/get": {
                String mobile = p(q, "mobile", "phone"), type = p(q, "type", "kind");
                if (mobile.isEmpty()) {
                    return fail(400, "请输入手机号");
                }
                if (type.equals("0") && byMobile(mobile) != null) {
                    return fail(400, "该手机号已注册");
                }
                if (!type.equals("0") && byMobile(mobile) == null) {
                    return fail(400, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, new String[]{code, type.equals("0") ? "0" : "1", String.valueOf(System.currentTimeMillis())});
                System.out.println("[backend] verify code for " + mobile + " (type " + type + "): " + code);
                return ok("验证码已发送", null);
            }
            case "user/login": {
                User u = byMobile(p(q, "mobile", "phone"));
                if (u == null) {
                    return fail(400, "该手机号未注册");
                }
                if (!u.password.equals(p(q, "password", "pass", "pwd"))) {
                    return fail(400, "密码错误");
                }
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, u.shop_id);
                return ok("登录成功", userJson(u, token));
            }
            case "user/reg": {
                String mobile = p(q, "mobile", "phone"), pass = p(q, "password", "pass", "pwd");
                if (byMobile(mobile) != null) {
                    return fail(400, "该手机号已注册");
                }
                if (!checkCode(mobile, "0", p(q, "verify", "code"))) {
                    return fail(400, "验证码错误或已过期");
                }
                if (pass.isEmpty()) {
                    return fail(400, "请输入密码");
                }
                if (hospital(p(q, "hospital_id")) == null) {
                    return fail(400, "请选择医院");
                }
                List<String> cards = up.containsKey("cards") ? up.get("cards") : new ArrayList<String>();
                for (Cond c : seed.reg_conditions) {
                    if ("on".equals(c.content) && (c.id == 15 && p(q, "real_name").isEmpty()
                            || c.id == 16 && dept(p(q, "department_id")) == null || c.id == 17 && cards.isEmpty())) {
                        return fail(400, c.id == 15 ? "请输入真实姓名" : c.id == 16 ? "请选择科室" : "请上传资格证书");
                    }
                }
                User u = new User();
                u.shop_id = String.valueOf(++ids);
                u.mobile = mobile;
                u.password = pass;
                u.real_name = p(q, "real_name");
                u.hospital_id = p(q, "hospital_id");
                u.department_id = p(q, "department_id");
                u.poster = up.containsKey("poster") ? up.get("poster").get(0) : "";
                u.cards = new ArrayList<>(cards);
                u.intro = p(q, "intro");
                u.profession = p(q, "profession");
                u.bank_number = p(q, "bank_number");
                u.bank_name = u.dz_sign = u.tag = u.dayu_id = u.xiaoyu_id = "";
                u.fee = "0.00";
                u.status = 1; // 待审核
                users.put(u.shop_id, u);
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, u.shop_id);
                return ok("注册成功，请等待审核", userJson(u, token));
            }
            case "user/editPass": {
                String mobile = p(q, "mobile", "phone"), pass = p(q, "password", "pass", "pwd");
                User u = byMobile(mobile);
                if (u == null) {
                    return fail(400, "该手机号未注册");
                }
                if (!checkCode(mobile, "1", p(q, "verify", "code"))) {
                    return fail(400, "验证码错误或已过期");
                }
                if (pass.isEmpty()) {
                    return fail(400, "请输入新密码");
                }
                u.password = pass;
                return ok("密码修改成功", null);
            }
            case "page/getRegCondition":
                return ok("获取成功", seed.reg_conditions);
            case "page/getField": {
                List<Map<String, Object>> fields = new ArrayList<>();
                for (Field f : form(p(q, "department_id", "did")).fields) {
                    fields.add(m("name", f.name, "title", f.title, "hint", s(f.hint), "category", f.category,
                            "must", s(f.must), "describe", s(f.describe).startsWith("/") ? base + f.describe : s(f.describe),
                            "astrict", f.astrict));
                }
                return ok("获取成功", fields);
            }
            case "common/areas": {
                List<Map<String, Object>> hot = new ArrayList<>();
                Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
                for (City c : seed.areas) {
                    if (c.hot) {
                        hot.add(m("name", c.name, "adcode", c.adcode));
                    }
                    if (!groups.containsKey(c.letter)) {
                        groups.put(c.letter, new ArrayList<Map<String, Object>>());
                    }
                    groups.get(c.letter).add(m("name", c.name, "adcode", c.adcode));
                }
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
                    all.add(m("name", e.getKey(), "list", e.getValue()));
                }
                return ok("获取成功", m("hot_areas", hot, "all_areas", all));
            }
            case "common/hospitals": {
                // adcode 前四位相同即同一城市（区县级编码也能匹配）
                String city = p(q, "city_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Hospital h : seed.hospitals) {
                    if (city.length() < 4 || h.adcode.startsWith(city.substring(0, 4))) {
                        list.add(m("hospital_id", h.hospital_id, "hospital_name", h.hospital_name));
                    }
                }
                return ok("获取成功", list);
            }
            case "common/departments": {
                Hospital h = hospital(p(q, "hospital_id"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Dept d : h == null ? new ArrayList<Dept>() : h.departments) {
                    list.add(m("department_id", d.department_id, "department_name", d.department_name));
                }
                return ok("获取成功", list);
            }
            case "news/categorys":
                return ok("获取成功", seed.categories);
            case "news/newses": {
                List<News> all = new ArrayList<>();
                for (News n : seed.news) {
                    if (n.category_id.equals(p(q, "category_id"))) {
                        all.add(n);
                    }
                }
                sortNews(all);
                // 轮播的新闻排在最前：轮播图和列表同序，第i张就是第i行
                Collections.sort(all, (a, b) -> Boolean.compare(b.banner, a.banner));
                List<Map<String, Object>> newses = new ArrayList<>(), banner = new ArrayList<>();
                for (News n : page(all, p(q, "page"))) {
                    newses.add(newsRow(n));
                }
                for (News n : all) {
                    if (n.banner && p(q, "page").matches("0?") && banner.size() < newses.size()) {
                        banner.add(m("poster", abs(n.poster), "link_url", base + "/api/page/news.html?id=" + n.news_id));
                    }
                }
                return ok("获取成功", m("newses", newses, "banner", banner));
            }
            case "news/search": {
                String key = p(q, "keyword", "keywords", "key", "search");
                List<News> all = new ArrayList<>();
                for (News n : seed.news) {
                    if (has(key, n.title, n.content)) {
                        all.add(n);
                    }
                }
                sortNews(all);
                List<Map<String, Object>> list = new ArrayList<>();
                for (News n : all) {
                    list.add(newsRow(n));
                }
                return ok("获取成功", list);
            }
        }
        return null;
    }

    private static void sortNews(List<News> list) {
        Collections.sort(list, (a, b) -> b.c_time.compareTo(a.c_time));
    }

    /** 新闻详情页（link_url），每次打开阅读数加一 */
    synchronized String newsPage(String id) {
        for (News n : seed.news) {
            if (n.news_id.equals(id)) {
                n.click_count++;
                return "<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h3>" + n.title
                        + "</h3><p>" + n.c_time + "</p><p>" + n.content + "</p></body></html>";
            }
        }
        return null;
    }

    /** 需要登录的接口 */
    private Object user(String path, Map<String, String> q, Map<String, List<String>> up, User me, String token) {
        switch (path) {
            case "user/isLogin":
                return ok("已登录", null);
            case "user/info":
                return ok("获取成功", userJson(me, token));
            case "user/edit": {
                // 证书 = 保留的旧图 + 新上传；头像只在上传时替换
                List<String> cards = split(p(q, "no_del_cards"));
                if (up.containsKey("cards")) {
                    cards.addAll(up.get("cards"));
                }
                me.cards = cards;
                if (up.containsKey("poster")) {
                    me.poster = up.get("poster").get(0);
                }
                if (up.containsKey("dz_sign")) {
                    me.dz_sign = up.get("dz_sign").get(0);
                }
                if (q.containsKey("intro")) {
                    me.intro = p(q, "intro");
                }
                if (q.containsKey("profession")) {
                    me.profession = p(q, "profession");
                }
                if (q.containsKey("bank_number")) {
                    me.bank_number = p(q, "bank_number");
                }
                return ok("修改成功", userJson(me, token));
            }
            case "user/bill": {
                List<Map<String, Object>> bills = new ArrayList<>();
                for (Order o : diagnosedBy(me)) {
                    bills.add(m("title", "会诊收入 +¥" + o.fee, "date", o.diagnose_time,
                            "content", "会诊单号：" + o.order_number + "，档案号：" + file(o.file_id).file_number));
                }
                return ok("获取成功", m("money", income(me).toPlainString(), "bills", bills));
            }
            case "doctor/doctors": {
                String hid = p(q, "hospital_id"), did = p(q, "department_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.status == 2 && u != me && (hid.isEmpty() || hid.equals("-1") || hid.equals(u.hospital_id))
                            && (did.isEmpty() || did.equals("-1") || did.equals(u.department_id))) {
                        list.add(doctorRow(u, me));
                    }
                }
                return ok("获取成功", page(list, p(q, "page")));
            }
            case "doctor/search": {
                String key = p(q, "keyword", "keywords", "key", "search");
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.status == 2 && u != me && has(key, u.real_name, hospitalName(u), deptName(u), u.profession, u.tag)) {
                        list.add(doctorRow(u, me));
                    }
                }
                return ok("获取成功", list);
            }
            case "doctor/collects": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String key : collects.keySet()) {
                    if (key.startsWith(me.shop_id + ":")) {
                        list.add(0, doctorRow(users.get(key.substring(key.indexOf(':') + 1)), me));
                    }
                }
                return ok("获取成功", page(list, p(q, "page")));
            }
            case "doctor/collect":
            case "doctor/cancelCollect": {
                User u = users.get(p(q, "shop_id", "id", "expert_id"));
                if (u == null) {
                    return fail(400, "该专家不存在");
                }
                if (path.equals("doctor/collect")) {
                    if (!collects.containsKey(me.shop_id + ":" + u.shop_id)) {
                        collects.put(me.shop_id + ":" + u.shop_id, String.valueOf(++ids));
                    }
                    return ok("收藏成功", null);
                }
                collects.remove(me.shop_id + ":" + u.shop_id);
                return ok("已取消收藏", null);
            }
            case "doctor/detail": {
                User u = users.get(p(q, "shop_id", "id", "expert_id"));
                if (u == null) {
                    return fail(400, "该专家不存在");
                }
                return ok("获取成功", m("shop_id", u.shop_id, "poster", abs(u.poster), "real_name", s(u.real_name),
                        "diagnose_count", String.valueOf(diagnoseCount(u)), "hospital_name", hospitalName(u),
                        "depart_name", deptName(u), "profession", s(u.profession), "intro", s(u.intro),
                        "is_conllect", collects.containsKey(me.shop_id + ":" + u.shop_id) ? 1 : 0, "tag", s(u.tag),
                        "mobile", u.mobile, "dayu_id", s(u.dayu_id), "xiaoyu_id", s(u.xiaoyu_id)));
            }
            case "order/commitDetail":
            case "order/add": {
                PFile f = file(p(q, "file_id"));
                User expert = users.get(p(q, "shop_id"));
                if (f == null || !f.owner.equals(me.shop_id)) {
                    return fail(400, "档案不存在");
                }
                if (!f.status.equals("0")) {
                    return fail(400, "该档案已推送");
                }
                if (expert == null || expert.status != 2 || s(expert.tag).isEmpty() || expert == me) {
                    return fail(400, "无法向该医生申请会诊");
                }
                String number = "HZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orderSeq + 1);
                if (path.equals("order/commitDetail")) {
                    return ok("获取成功", orderPreview(number, now(), f, expert));
                }
                Order o = new Order();
                orderSeq++;
                o.order_number = number;
                o.file_id = f.file_id;
                o.sender = me.shop_id;
                o.expert = expert.shop_id;
                o.apply_time = now();
                o.fee = s(expert.fee).isEmpty() ? "0.00" : expert.fee;
                if (up.containsKey("banner")) {
                    o.banner.addAll(up.get("banner"));
                }
                orders.add(o);
                f.status = "1";
                message(expert.shop_id, "0", "会诊申请", me.real_name + "医生向您发起了会诊申请",
                        "档案号：" + f.file_number + "，基本信息：" + jbInfo(f), o);
                return ok("推送成功", m("file_id", f.file_id, "order_number", o.order_number));
            }
            case "order/sends":
            case "order/receives":
            case "order/completes":
            case "order/search": {
                List<Order> list = path.equals("order/sends") ? myOrders(me, true, false)
                        : path.equals("order/receives") ? myOrders(me, false, true)
                        : path.equals("order/completes") ? completes(me) : myOrders(me, true, true);
                String key = p(q, "keyword", "keywords", "key", "search");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Order o : path.equals("order/search") ? list : page(list, p(q, "page"))) {
                    PFile f = file(o.file_id);
                    if (!path.equals("order/search") || has(key, o.order_number, f.file_number, jbInfo(f),
                            f.fields.get("pathology"), other(o, me).real_name)) {
                        rows.add(orderRow(o, me));
                    }
                }
                return ok("获取成功", rows);
            }
            case "order/rejectOrder": {
                Order o = order(p(q, "order_number"));
                if (o != null && o.expert.equals(me.shop_id) && o.flag.equals("0")) {
                    o.flag = "4";
                    o.status = "2";
                    file(o.file_id).status = "0";
                    message(o.sender, "2", "会诊驳回", me.real_name + "医生驳回了您的会诊申请",
                            "会诊单号：" + o.order_number + "，如有疑问请联系平台", o);
                    return ok("已驳回", null);
                }
                return fail(400, "该订单无法驳回");
            }
            case "order/diagnose": {
                Order o = lastOrder(p(q, "file_id"));
                if (o == null || !o.expert.equals(me.shop_id) || !o.flag.equals("0")) {
                    return fail(400, "没有待会诊的订单");
                }
                if (p(q, "opinion").isEmpty()) {
                    return fail(400, "请输入会诊意见");
                }
                PFile f = file(o.file_id);
                List<String> pics = split(p(q, "no_del_cards"));
                if (up.containsKey("banner")) {
                    pics.addAll(up.get("banner"));
                }
                f.imgs.put("banner", pics);
                f.status = "2";
                o.opinion = p(q, "opinion");
                o.sign = p(q, "dz_sign").isEmpty() ? s(me.dz_sign) : rel(p(q, "dz_sign"));
                o.diagnose_time = now();
                o.flag = "2";
                o.status = "2";
                message(o.sender, "1", "会诊结果", me.real_name + "医生已完成会诊", o.opinion, o);
                return ok("提交成功", null);
            }
            case "patient_file/add": {
                PFile f = new PFile();
                f.file_id = String.valueOf(++ids);
                f.file_number = "DA" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + f.file_id;
                f.owner = me.shop_id;
                f.department_id = s(me.department_id);
                f.c_time = now();
                f.fields.putAll(q);
                f.fields.remove("token");
                f.imgs.putAll(up);
                files.add(f);
                return ok("档案添加成功", null);
            }
            case "patient_file/files":
            case "patient_file/search": {
                String type = p(q, "type", "status"), key = p(q, "keyword", "keywords", "key", "search");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (PFile f : files) {
                    if (f.owner.equals(me.shop_id) && (path.equals("patient_file/files")
                            ? type.isEmpty() || type.equals("-1") || type.equals(f.status)
                            : has(key, f.file_number, jbInfo(f), f.fields.get("pathology")))) {
                        rows.add(0, fileRow(f));
                    }
                }
                return ok("获取成功", path.equals("patient_file/files") ? page(rows, p(q, "page")) : rows);
            }
        }
        PFile f = file(p(q, "file_id"));
        if (path.startsWith("patient_file/") && (f == null || !canSee(f, me))) {
            return fail(400, "档案不存在");
        }
        switch (path) {
            case "patient_file/del":
                if (!f.owner.equals(me.shop_id) || !f.status.equals("0")) {
                    return fail(400, "该档案已推送，不能删除");
                }
                files.remove(f);
                for (Iterator<Order> it = orders.iterator(); it.hasNext(); ) {
                    if (it.next().file_id.equals(f.file_id)) {
                        it.remove();
                    }
                }
                return ok("删除成功", null);
            case "patient_file/detailad":
                return ok("获取成功", labels(f, me));
            case "patient_file/detail": {
                Order o = lastOrder(f.file_id);
                User u = o == null ? null : other(o, me);
                Map<String, Object> d = m("file_id", f.file_id, "file_number", f.file_number);
                for (String k : new String[]{"patient_name", "sex", "age", "unit", "mobile", "hospital_name", "section_number",
                        "section_count", "medical_history", "first_doctor", "pathology"}) {
                    d.put(k, s(f.fields.get(k)));
                }
                for (String k : new String[]{"banner", "scan_imgs", "other_files"}) {
                    d.put(k, abs(f.imgs.get(k)));
                }
                d.putAll(m("dayu_id", u == null ? "" : s(u.dayu_id), "xiaoyu_id", u == null ? "" : s(u.xiaoyu_id),
                        "apply_time", o == null ? "" : o.apply_time, "diagnose_time", o == null ? "" : o.diagnose_time,
                        "second_doctor", o == null ? "" : abs(o.sign), "opinion", o == null ? "" : o.opinion));
                return ok("获取成功", d);
            }
            case "patient_file/pushDetail": {
                Order o = lastOrder(f.file_id);
                if (o == null) {
                    return fail(400, "该档案尚未推送");
                }
                Map<String, Object> d = orderPreview(o.order_number, o.apply_time, f, users.get(o.expert));
                d.remove("c_time");
                User u = other(o, me);
                d.putAll(m("apply_time", o.apply_time, "dayu_id", s(u.dayu_id), "xiaoyu_id", s(u.xiaoyu_id)));
                return ok("获取成功", d);
            }
            case "msg/msgs": {
                String key = p(q, "keyword", "keywords", "key", "search");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Msg x : msgs) {
                    if (x.to.equals(me.shop_id) && has(key, x.type_info, x.msg, x.content)) {
                        rows.add(0, m("msg_id", x.msg_id, "type_info", x.type_info, "msg", x.msg, "content", x.content,
                                "c_time", x.c_time, "type", x.type, "status", x.status));
                    }
                }
                return ok("获取成功", page(rows, p(q, "page")));
            }
            case "msg/detail":
            case "msg/del":
                for (Iterator<Msg> it = msgs.iterator(); it.hasNext(); ) {
                    Msg x = it.next();
                    if (x.msg_id.equals(p(q, "msg_id", "id")) && x.to.equals(me.shop_id)) {
                        if (path.equals("msg/del")) {
                            it.remove();
                            return ok("删除成功", null);
                        }
                        x.status = "1";
                        Order o = order(x.order_number);
                        return ok("获取成功", m("msg_id", x.msg_id, "type_info", x.type_info, "msg", x.msg,
                                "content", x.content, "c_time", x.c_time, "type", x.type,
                                "is_complete", o != null && o.flag.equals("2") ? "1" : "0", "file_id", s(x.file_id),
                                "service_tel", s(seed.service_tel)));
                    }
                }
                return fail(400, "消息不存在");
            case "msg/notReadCount": {
                int n = 0;
                for (Msg x : msgs) {
                    n += x.to.equals(me.shop_id) && !x.status.equals("1") ? 1 : 0;
                }
                return ok("获取成功", m("count", n));
            }
        }
        return null;
    }

    /**
     * 档案详情标签：表单字段（标题、类别来自表单定义），订单与会诊结果，以及隐藏的 dayu_id/xiaoyu_id（对方的视频号）
     */
    private List<Map<String, Object>> labels(PFile f, User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Field x : form(f.department_id).fields) {
            if (x.category.equals("img")) {
                list.add(label(x.name, x.title, "img", abs(f.imgs.get(x.name))));
            } else {
                // 标签没有 region / input-label-select 的样式，按文本显示（后者带上所选单位）
                boolean unit = x.category.equals("input-label-select");
                String cat = x.category.equals("region") || unit ? "input" : x.category;
                list.add(label(x.name, x.title, cat, s(f.fields.get(x.name)) + (unit ? s(f.fields.get("unit")) : "")));
            }
        }
        Order o = lastOrder(f.file_id);
        User u = o == null ? null : other(o, me);
        if (o != null) {
            User expert = users.get(o.expert);
            list.add(label("line_order", "", "line", ""));
            list.add(label("order_number", "会诊单号", "input", o.order_number));
            list.add(label("expert", "会诊专家", "input", expert.real_name + " " + hospitalName(expert)));
            list.add(label("apply_time", "申请时间", "datetime", o.apply_time));
            if (!o.banner.isEmpty()) {
                list.add(label("order_imgs", "申请配图", "img", abs(o.banner)));
            }
            if (o.flag.equals("2")) {
                list.add(label("line_result", "", "line", ""));
                list.add(label("opinion", "会诊意见", "text", o.opinion));
                list.add(label("diagnose_time", "会诊时间", "datetime", o.diagnose_time));
                list.add(label("second_doctor", "会诊医生签名", "pic", abs(o.sign)));
            }
        }
        list.add(label("dayu_id", "大鱼", "hidden", u == null ? "" : s(u.dayu_id)));
        list.add(label("xiaoyu_id", "小鱼", "hidden", u == null ? "" : s(u.xiaoyu_id)));
        return list;
    }
}
