package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app's backend data and logic: the replacement server's in-memory store. Every
 * endpoint of the app's API (managers/ServerManager) is one case of {@link #handle}. Not thread
 * safe: the caller serialises the calls.
 */
public class Store {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final int PAGE = 10;
    static final String[] PROFILE = {"d_o_b", "gender", "nationality", "country", "city", "marital_status",
            "have_kids", "body_type", "body_height", "hair_color", "eyes_color", "about_me", "wife_specifications",
            "smoker", "economy_level", "education", "work_type", "notification_match", "notification_chat"};
    static final String[] CODES = {"marital_status", "have_kids", "body_type", "hair_color", "eyes_color", "smoker",
            "education", "economy_level", "work_type"};
    /**
     * The search screen's codes (SearchSettingsActivity) where they differ from the profile's (PartnerProfile, the
     * wizard and edit screens): the search code n stands for the profile code at place n of the string.
     */
    static final Map<String, String> SEARCH_CODES = mapS("hair_color", "1632745", "eyes_color", "14253",
            "smoker", "21", "education", "15432");
    static final String[] SEARCH = {"distance_min", "distance_max", "age_min", "age_max", "marital_status",
            "have_kids", "body_height_min", "body_height_max", "body_type", "search_country", "search_city",
            "country_id", "hair_color", "eyes_color", "smoker", "education", "economy_level", "work_type"};

    /** An error answer: HTTP status and JSON body with "error" plus optional keys. */
    public static class ApiError extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        ApiError(int status, String error, Object... extra) {
            super(error);
            this.status = status;
            this.body = map("error", error);
            this.body.putAll(map(extra));
        }
    }

    /** One request: first non-empty form values, raw (undecoded) form values, uploaded files, host. */
    public static class Req {
        final Map<String, String> params;
        final Map<String, String> raw;
        final Map<String, byte[]> files;
        final String host;
        /** The request's Latitude and Longitude headers ("" when not sent). */
        String latitude = "", longitude = "";

        public Req(Map<String, String> params, Map<String, String> raw, Map<String, byte[]> files, String host) {
            this.params = params;
            this.raw = raw;
            this.files = files;
            this.host = host;
        }

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String raw(String key) {
            return raw.containsKey(key) ? raw.get(key) : param(key);
        }
    }

    static class User {
        String id, email, username, passHash = "", social = "", regType = "1", token = "", deviceToken = "";
        String pkg = "1", lastLogin = "", verifyCode = "", resetCode = "", popupAction = "";
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, String> search = new LinkedHashMap<>();
        final Map<String, String> device = new HashMap<>();
        final List<String> photos = new ArrayList<>();
        long created = System.currentTimeMillis(), pkgEnd, quotaReset, boostUntil;
        /** The last fix (latitude, longitude) that the user's requests carried, or null. */
        double[] fix;
        int dailyLeft, rings, chatsToday, likesLeft;
    }

    static class Interest {
        final int type;
        final long time = System.currentTimeMillis();

        Interest(int type) {
            this.type = type;
        }
    }

    static class Msg {
        String id, conv, from, to, text;
        long time = System.currentTimeMillis();
        boolean seen;
    }

    static class Conv {
        String id, a, b;
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Integer> cleared = new HashMap<>();
        final Set<String> muted = new HashSet<>();
    }

    private int seq = 100;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Map<String, Interest>> interests = new HashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, Msg> chats = new HashMap<>();
    final List<Msg> directs = new ArrayList<>();
    final Set<String> blocks = new HashSet<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, String[]> purchases = new HashMap<>();
    final Map<String, String[]> countries = new LinkedHashMap<>();
    final List<Map<String, Object>> packages = new ArrayList<>();
    final List<Map<String, Object>> offers = new ArrayList<>();

    public Store() {
        country("1", "السعودية", "الرياض", "جدة", "مكة المكرمة", "الدمام");
        country("2", "مصر", "القاهرة", "الإسكندرية", "الجيزة");
        country("3", "الإمارات", "دبي", "أبوظبي", "الشارقة");
        country("4", "الأردن", "عمان", "إربد", "الزرقاء");
        country("5", "المغرب", "الرباط", "الدار البيضاء", "مراكش");
        country("6", "الكويت", "مدينة الكويت", "حولي");
        pkg("2", "Special", "zawajcom_special", "4.99", "30", "5", "1");
        pkg("3", "Silver", "zawajcom_silver", "9.99", "30", "10", "1");
        pkg("4", "Gold", "zawajcom_gold", "19.99", "30", "20", "2");
        pkg("5", "Platinum", "zawajcom_plat", "29.99", "30", "50", "2");
        offers.add(map("offer_id", "1", "name", "5 rings", "number_of_rings", "5", "price", "0.99",
                "android_inapp_purchase_id", "zawajcom_rings_5", "ios_inapp_purchase_id", "zawajcom_rings_5"));
        offers.add(map("offer_id", "2", "name", "15 rings", "number_of_rings", "15", "price", "2.49",
                "android_inapp_purchase_id", "zawajcom_rings_15", "ios_inapp_purchase_id", "zawajcom_rings_15"));
        offers.add(map("offer_id", "3", "name", "40 rings", "number_of_rings", "40", "price", "4.99",
                "android_inapp_purchase_id", "zawajcom_rings_40", "ios_inapp_purchase_id", "zawajcom_rings_40"));
    }

    private void country(String id, String name, String... cities) {
        String[] row = new String[cities.length + 1];
        row[0] = name;
        System.arraycopy(cities, 0, row, 1, cities.length);
        countries.put(id, row);
    }

    private void pkg(String id, String name, String sku, String price, String days, String messages, String crown) {
        packages.add(map("id", id, "name", name, "price", price, "days_validity", days, "daily_super_rings", messages,
                "daily_messages_female", messages, "daily_messages_male", messages, "number_of_undos", "1",
                "has_crown", crown, "show", "1", "android_inapp_purchase_id", sku, "ios_inapp_purchase_id", sku));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static String setting(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    // ------------------------------------------------------------------------------------ routing

    public Object handle(String endpoint, Req r) {
        User caller = users.get(r.param("user_id"));
        if (caller != null && !r.latitude.isEmpty() && !r.longitude.isEmpty()) {
            caller.fix = new double[]{num(r.latitude, 0), num(r.longitude, 0)};
        }
        switch (endpoint) {
            case "register": return register(r);
            case "login": return r.params.containsKey("social_user_id") ? socialLogin(r) : login(r);
            case "check_email_exist": return available("email", r.param("email"));
            case "check_username_exist": return available("username", r.param("username"));
            case "forget_password": return forgetPassword(r);
            case "send_verification_code": return verification(user(r, "user_id"));
            case "check_subscription_status": return map("user_data", own(user(r, "user_id"), r.host));
            case "update_token": return updateToken(r);
            case "check_login": return checkLogin(r);
            case "force_update": return map("status", "true".equals(setting("server.force.update", "")) ? "0" : "1");
            case "logout": return logout(user(r, "user_id"));
            case "delete_account_new": return deleteAccount(user(r, "user_id"));
            case "get_profile_details": return profileDetails(user(r, "user_id"), r.host);
            case "update_profile": return updateProfile(r);
            case "update_user_privacy": return privacy(r);
            case "get_user_search_preferences": return getSearch(user(r, "user_id"));
            case "update_user_search_preferences": return setSearch(r);
            case "countries": return countriesList();
            case "cities": return citiesList(r.param("country_id"));
            case "get_random_matches_v3": return suggestions(r);
            case "interest": return interest(r);
            case "liked_me": return likedMe(r);
            case "get_matches_list_new": return matches(r);
            case "send_direct_message": return directMessage(r);
            case "check_remaining_messages": return remaining(user(r, "user_id"));
            case "get_chat_sessions": return sessions(user(r, "user_id"), r, null);
            case "search_conversations": return sessions(user(r, "user_id"), r, r.param("search_key"));
            case "get_chat_details": return chatDetails(r);
            case "save_chat_message": return saveChat(r);
            case "get_chat_message": return chatMessage(r);
            case "get_direct_messages": return directMessages(r);
            case "clear_chat_conversation": return clearConv(r);
            case "mute_chat_conversation": return mute(r);
            case "un_match_user": return unmatch(r);
            case "report_user": return report(r);
            case "blocked_users": return blocked(user(r, "user_id"), r.host);
            case "un_report_user": return unblock(r);
            case "get_all_packages": return allPackages(user(r, "user_id"), r.host);
            case "get_all_rings_offers": user(r, "user_id"); return map("result", offers);
            case "get_custom_popup_content": return offer(user(r, "user_id"), r.host);
            case "user_popup_action": return popupAction(r);
            case "set_package_for_user": return setPackage(r);
            case "set_ring_offer_to_user": return setRings(r);
            case "boost_profile": return boost(user(r, "user_id"));
            case "check_store_packages": return storePackages(r);
            default: throw new ApiError(404, "unknown endpoint: " + endpoint);
        }
    }

    /** The emergency API's answer: enabled only when a message is set. */
    public Map<String, Object> emergency(String message) {
        boolean on = message != null && !message.isEmpty();
        return map("enabled", on, "message", on ? message : "");
    }

    // ------------------------------------------------------------------------------------ helpers

    User user(Req r, String key) {
        User u = users.get(r.param(key));
        if (u == null) {
            throw new ApiError(404, "user not found");
        }
        refresh(u);
        return u;
    }

    User byLogin(String login) {
        for (User u : users.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(u.email) || login.equalsIgnoreCase(u.username))) {
                return u;
            }
        }
        return null;
    }

    boolean taken(String field, String value, User except) {
        for (User u : users.values()) {
            if (u != except && value.equalsIgnoreCase("email".equals(field) ? u.email : u.username)) {
                return true;
            }
        }
        return false;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Map<String, Object> findPkg(String id, String sku) {
        for (Map<String, Object> p : packages) {
            if (p.get("id").equals(id) || p.get("android_inapp_purchase_id").equals(sku)) {
                return p;
            }
        }
        return null;
    }

    int dailyQuota(User u) {
        Map<String, Object> p = findPkg(u.pkg, null);
        if (p == null) {
            return Integer.parseInt(setting("server.free.messages", "3"));
        }
        return Integer.parseInt((String) p.get("f".equals(u.fields.get("gender")) ? "daily_messages_female" : "daily_messages_male"));
    }

    /** Ends an expired package and renews the daily message quota. */
    void refresh(User u) {
        long now = System.currentTimeMillis();
        if (u.pkgEnd > 0 && now > u.pkgEnd) {
            u.pkg = "1";
            u.pkgEnd = 0;
        }
        if (now >= u.quotaReset) {
            u.dailyLeft = dailyQuota(u);
            u.chatsToday = 0;
            u.likesLeft = Integer.parseInt(setting("server.free.likes", "10"));
            u.quotaReset = now + DAY;
        }
    }

    boolean blocked(String a, String b) {
        return blocks.contains(a + "|" + b) || blocks.contains(b + "|" + a);
    }

    Interest interestOf(String from, String to) {
        Map<String, Interest> m = interests.get(from);
        return m == null ? null : m.get(to);
    }

    boolean likes(String from, String to) {
        Interest i = interestOf(from, to);
        return i != null && i.type == 1;
    }

    boolean matched(String a, String b) {
        return likes(a, b) && likes(b, a) && !blocked(a, b);
    }

    List<Map<String, Object>> imageList(User u, String host) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < u.photos.size(); i++) {
            String link = host + "/images/" + u.photos.get(i) + ".jpg";
            list.add(map("id", u.photos.get(i), "user_id", u.id, "link", link, "img_name", link, "main_image", i == 0 ? "1" : "0"));
        }
        String avatar = u.fields.get("avatar_image");
        if (list.isEmpty() && avatar != null && !avatar.isEmpty()) {
            String link = host + "/static/avatar" + avatar + ".png";
            list.add(map("id", "avatar" + avatar, "user_id", u.id, "link", link, "img_name", link, "main_image", "1"));
        }
        return list;
    }

    String mainImage(User u, String host) {
        List<Map<String, Object>> list = imageList(u, host);
        return list.isEmpty() ? "" : (String) list.get(0).get("link");
    }

    /** What other users may see of a user. */
    Map<String, Object> card(User u, String host) {
        Map<String, Object> m = map("id", u.id, "user_id", u.id, "username", u.username);
        m.putAll(u.fields);
        Map<String, Object> p = findPkg(u.pkg, null);
        m.put("has_crown", p == null ? "1" : p.get("has_crown"));
        m.put("main_image", mainImage(u, host));
        m.put("register_date", String.valueOf(u.created));
        m.put("last_login", u.lastLogin);
        return m;
    }

    /** The user's own full record. */
    Map<String, Object> own(User u, String host) {
        Map<String, Object> m = card(u, host);
        Map<String, Object> p = findPkg(u.pkg, null);
        m.putAll(map("email", u.email, "access_token", u.token, "packages_type", u.pkg,
                "current_package", p == null ? "Free" : p.get("name"),
                "end_date", u.pkgEnd == 0 ? "" : String.valueOf(u.pkgEnd),
                "remaining_direct_messages", String.valueOf(u.dailyLeft + u.rings),
                "regestration_type", u.regType));
        return m;
    }

    static <T> List<T> page(List<T> all, String pageNumber) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageNumber));
        } catch (NumberFormatException e) {
            // first page
        }
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static Map<String, Object> ok(String message) {
        return map("message", message);
    }

    // ------------------------------------------------------------------------------------ accounts

    User newUser(String email, String username) {
        User u = new User();
        u.id = next();
        u.email = email;
        u.username = username;
        for (String k : PROFILE) {
            u.fields.put(k, "");
        }
        for (String k : CODES) {
            u.fields.put(k, "-1");
        }
        u.fields.put("body_height", "0");
        u.fields.put("notification_match", "0");
        u.fields.put("notification_chat", "0");
        u.fields.put("active_privacy", "2");
        u.fields.put("avatar_image", "");
        for (String k : SEARCH) {
            u.search.put(k, "");
        }
        for (String k : CODES) {
            u.search.put(k, "-1");
        }
        u.search.putAll(mapS("distance_min", "0", "distance_max", "100", "age_min", "18", "age_max", "100",
                "body_height_min", "140", "body_height_max", "230"));
        users.put(u.id, u);
        refresh(u);
        return u;
    }

    static Map<String, String> mapS(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    void signIn(User u, Req r) {
        u.token = UUID.randomUUID().toString();
        u.lastLogin = String.valueOf(System.currentTimeMillis());
        if (!r.param("device_token").isEmpty()) {
            u.deviceToken = r.param("device_token");
        }
        u.device.put("device_type", r.param("device_type"));
        u.device.put("device_model", r.param("device_model"));
    }

    Object register(Req r) {
        String email = r.param("email"), username = r.param("username"), password = r.param("password");
        if (email.isEmpty() || username.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "e-mail, username and password are required");
        }
        if (taken("email", email, null)) {
            throw new ApiError(400, "this e-mail is already registered");
        }
        if (taken("username", username, null)) {
            throw new ApiError(400, "this username is already taken");
        }
        User u = newUser(email, username);
        u.passHash = hash(password);
        signIn(u, r);
        return map("result", map("user_id", Integer.parseInt(u.id), "user_data", own(u, r.host)));
    }

    Object login(Req r) {
        User u = byLogin(r.param("login"));
        if (u == null || u.passHash.isEmpty() || !u.passHash.equals(hash(r.param("password")))) {
            throw new ApiError(400, "wrong e-mail/username or password");
        }
        signIn(u, r);
        return map("result", map("user_data", own(u, r.host)));
    }

    Object socialLogin(Req r) {
        String social = r.param("regestration_type") + ":" + r.param("social_user_id");
        if (r.param("social_user_id").isEmpty()) {
            throw new ApiError(400, "social_user_id is required");
        }
        String exist = "1";
        User u = null;
        for (User x : users.values()) {
            if (x.social.equals(social)) {
                u = x;
            }
        }
        if (u == null) {
            u = r.param("login").isEmpty() ? null : byLogin(r.param("login"));
            if (u == null) {
                exist = "0";
                String base = r.param("login").contains("@") ? r.param("login").substring(0, r.param("login").indexOf('@')) : "user";
                String name = base;
                for (int i = 2; taken("username", name, null); i++) {
                    name = base + i;
                }
                u = newUser(r.param("login"), name);
            }
            u.social = social;
            u.regType = r.param("regestration_type");
        }
        signIn(u, r);
        return map("exist", exist, "result", map("user_data", own(u, r.host)));
    }

    Object available(String field, String value) {
        if (value.isEmpty()) {
            throw new ApiError(400, field + " is required");
        }
        if (taken(field, value, null)) {
            throw new ApiError(409, field + " already used");
        }
        return ok(field + " available");
    }

    Object forgetPassword(Req r) {
        User u = byLogin(r.param("login"));
        if (u == null) {
            throw new ApiError(404, "no account with this e-mail");
        }
        u.resetCode = UUID.randomUUID().toString();
        return ok("a reset link was sent to " + u.email);
    }

    Object verification(User u) {
        if (u.email == null || u.email.isEmpty()) {
            return map("success", false);
        }
        u.verifyCode = String.valueOf(100000 + (int) (Math.random() * 900000));
        return map("success", true, "message", "verification code sent");
    }

    Object updateToken(Req r) {
        User u = user(r, "user_id");
        if (r.param("device_token").isEmpty()) {
            throw new ApiError(400, "device_token is required");
        }
        u.deviceToken = r.param("device_token");
        u.device.put("device_type", r.param("device_type"));
        return ok("token saved");
    }

    Object checkLogin(Req r) {
        User u = user(r, "user_id");
        for (String k : new String[]{"device_model", "udid", "app_version"}) {
            u.device.put(k, r.param(k));
        }
        u.lastLogin = String.valueOf(System.currentTimeMillis());
        return ok("ok");
    }

    Object logout(User u) {
        u.token = "";
        u.deviceToken = "";
        return ok("logged out");
    }

    Object deleteAccount(User u) {
        users.remove(u.id);
        for (String img : u.photos) {
            images.remove(img);
        }
        interests.remove(u.id);
        for (Map<String, Interest> m : interests.values()) {
            m.remove(u.id);
        }
        for (Iterator<Conv> it = convs.values().iterator(); it.hasNext(); ) {
            Conv c = it.next();
            if (c.a.equals(u.id) || c.b.equals(u.id)) {
                for (Msg m : c.msgs) {
                    chats.remove(m.id);
                }
                it.remove();
            }
        }
        for (Iterator<Msg> it = directs.iterator(); it.hasNext(); ) {
            Msg m = it.next();
            if (m.from.equals(u.id) || m.to.equals(u.id)) {
                it.remove();
            }
        }
        for (Iterator<String> it = blocks.iterator(); it.hasNext(); ) {
            String[] pair = it.next().split("\\|");
            if (pair[0].equals(u.id) || pair[1].equals(u.id)) {
                it.remove();
            }
        }
        return ok("account deleted");
    }

    // ------------------------------------------------------------------------------------ profile

    Object profileDetails(User u, String host) {
        return map("result", map("user_data", own(u, host), "user_images", imageList(u, host)));
    }

    Object updateProfile(Req r) {
        User u = user(r, "user_id");
        String email = r.param("email"), username = r.param("username");
        if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
            if (taken("email", email, u)) {
                throw new ApiError(400, "this e-mail is already registered");
            }
            u.email = email;
        }
        if (!username.isEmpty() && !username.equals(u.username)) {
            if (taken("username", username, u)) {
                throw new ApiError(400, "this username is already taken");
            }
            u.username = username;
        }
        if (!r.param("password").isEmpty()) {
            u.passHash = hash(r.param("password"));
        }
        for (String k : PROFILE) {
            if (r.params.containsKey(k) && !(k.equals("gender") && !r.param(k).matches("[mf]"))) {
                u.fields.put(k, r.param(k));
            }
        }
        if (!r.param("avatar_image").isEmpty()) {
            u.fields.put("avatar_image", r.param("avatar_image"));
        }
        if ("1".equals(r.param("deleted_images"))) {
            for (String img : u.photos) {
                images.remove(img);
            }
            u.photos.clear();
        }
        for (Map.Entry<String, byte[]> e : new TreeMap<>(r.files).entrySet()) {
            if (e.getKey().startsWith("name") && u.photos.size() < 6 && e.getValue().length > 0) {
                String id = next();
                images.put(id, e.getValue());
                u.photos.add(id);
            }
        }
        return ok("profile updated");
    }

    Object privacy(Req r) {
        User u = user(r, "user_id");
        if (!r.param("active_privacy").matches("[12]")) {
            throw new ApiError(400, "active_privacy must be 1 or 2");
        }
        u.fields.put("active_privacy", r.param("active_privacy"));
        return ok("privacy saved");
    }

    Object getSearch(User u) {
        return map("result", Collections.singletonList(u.search));
    }

    Object setSearch(Req r) {
        User u = user(r, "user_id");
        for (String k : SEARCH) {
            if (r.params.containsKey(k)) {
                u.search.put(k, r.param(k));
            }
        }
        return ok("search preferences saved");
    }

    Object countriesList() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : countries.entrySet()) {
            list.add(map("id", e.getKey(), "name", e.getValue()[0]));
        }
        return map("countries", list);
    }

    Object citiesList(String countryId) {
        String[] row = countries.get(countryId);
        if (row == null) {
            throw new ApiError(404, "unknown country");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 1; i < row.length; i++) {
            list.add(map("id", countryId + "0" + i, "name", row[i], "country_id", countryId));
        }
        return map("cities", list);
    }

    // ------------------------------------------------------------------------------------ matching

    static int age(String dob) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(dob));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    static float num(String s, float def) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** Great-circle distance in km between two fixes (latitude, longitude in degrees). */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    boolean fits(User me, User o) {
        Map<String, String> prefs = me.search;
        String gender = me.fields.get("gender"), otherGender = o.fields.get("gender");
        if (o == me || otherGender.isEmpty() || (!gender.isEmpty() && gender.equals(otherGender)) || "1".equals(o.fields.get("active_privacy"))
                || blocked(me.id, o.id) || interestOf(me.id, o.id) != null) {
            return false;
        }
        for (String k : CODES) {
            String want = prefs.get(k), table = SEARCH_CODES.get(k);
            if (table != null && want.matches("[1-9]") && Integer.parseInt(want) <= table.length()) {
                want = String.valueOf(table.charAt(Integer.parseInt(want) - 1));
            }
            // with single the screen hides the kids choice and sends "1" for it
            boolean single = k.equals("have_kids") && "1".equals(prefs.get("marital_status"));
            if (!single && !want.isEmpty() && !want.equals("-1") && !want.equals(o.fields.get(k))) {
                return false;
            }
        }
        if (me.fix != null && o.fix != null) {
            double km = km(me.fix, o.fix);
            if (km < num(prefs.get("distance_min"), 0) || km > num(prefs.get("distance_max"), Float.MAX_VALUE)) {
                return false;
            }
        }
        int age = age(o.fields.get("d_o_b"));
        if (age >= 0 && (age < num(prefs.get("age_min"), 0) || age > num(prefs.get("age_max"), 1000))) {
            return false;
        }
        float height = num(o.fields.get("body_height"), 0), max = num(prefs.get("body_height_max"), 0);
        if (height > 0 && max > 0 && (height < num(prefs.get("body_height_min"), 0) || height > max)) {
            return false;
        }
        return (prefs.get("search_country").isEmpty() || prefs.get("search_country").equals(o.fields.get("country")))
                && (prefs.get("search_city").isEmpty() || prefs.get("search_city").equals(o.fields.get("city")));
    }

    Map<String, Object> entry(User u, String host, Map<String, Object> data) {
        return map("user_data", data, "mian_image", imageList(u, host));
    }

    int unreadConvs(User me) {
        int n = 0;
        for (Conv c : convs.values()) {
            if (badge(c, me.id) > 0) {
                n++;
            }
        }
        return n;
    }

    Object suggestions(Req r) {
        User me = user(r, "user_id");
        Set<String> exclude = new HashSet<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("remaining_matches")) {
                exclude.add(e.getValue());
            }
        }
        final long now = System.currentTimeMillis();
        List<User> found = new ArrayList<>();
        for (User o : users.values()) {
            if (!exclude.contains(o.id) && fits(me, o)) {
                found.add(o);
            }
        }
        Collections.sort(found, (a, b) -> Boolean.compare(b.boostUntil > now, a.boostUntil > now));
        List<Object> list = new ArrayList<>();
        for (User o : found.subList(0, Math.min(PAGE, found.size()))) {
            list.add(entry(o, r.host, card(o, r.host)));
        }
        return map("response", list, "unread_conv", unreadConvs(me));
    }

    Object interest(Req r) {
        User me = user(r, "user_id"), o = user(r, "interest_user_id");
        String type = r.param("interest_type");
        if (me == o || !type.matches("[12]")) {
            throw new ApiError(400, "bad interest");
        }
        if (blocked(me.id, o.id)) {
            throw new ApiError(403, "this user is not available");
        }
        Interest old = interestOf(me.id, o.id);
        if (old == null || old.type != Integer.parseInt(type)) {
            if (!interests.containsKey(me.id)) {
                interests.put(me.id, new HashMap<String, Interest>());
            }
            interests.get(me.id).put(o.id, new Interest(Integer.parseInt(type)));
        }
        // A free account has a daily number of likes; past it every like asks for a rewarded ad ("sam"), and a
        // like sent after watching one ("amw") grants more.
        boolean sam = false;
        if ("1".equals(type) && "1".equals(me.pkg)) {
            if ("true".equals(r.param("amw"))) {
                me.likesLeft += Integer.parseInt(setting("server.ad.likes", "5"));
            }
            sam = me.likesLeft <= 0;
            me.likesLeft = Math.max(0, me.likesLeft - 1);
        }
        String match = matched(me.id, o.id) ? "1" : "0";
        return map("result", map("match", match), "match", match, "sam", sam);
    }

    Object likedMe(Req r) {
        User me = user(r, "user_id");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (User o : users.values()) {
            Interest i = interestOf(o.id, me.id);
            if (i != null && i.type == 1 && interestOf(me.id, o.id) == null && !blocked(me.id, o.id)) {
                Map<String, Object> data = card(o, r.host);
                data.put("interest_time", String.valueOf(i.time));
                data.put("interest_type", "1");
                all.add(entry(o, r.host, data));
                times.add(i.time);
            }
        }
        sortByTime(all, times);
        return map("response", page(all, r.param("page_number")));
    }

    /** Sorts the rows newest first by the parallel list of times. */
    static void sortByTime(List<Map<String, Object>> rows, final List<Long> times) {
        Integer[] idx = new Integer[rows.size()];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = i;
        }
        Arrays.sort(idx, (a, b) -> Long.compare(times.get(b), times.get(a)));
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (Integer i : idx) {
            sorted.add(rows.get(i));
        }
        rows.clear();
        rows.addAll(sorted);
    }

    Object matches(Req r) {
        User me = user(r, "user_id");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (User o : users.values()) {
            Conv c = convs.get(convKey(me.id, o.id));
            if (o != me && matched(me.id, o.id) && (c == null || visible(c, me.id).isEmpty())) {
                all.add(map("id", o.id, "user_id", o.id, "username", o.username, "main_image", mainImage(o, r.host),
                        "interest_type", "1", "d_o_b", o.fields.get("d_o_b"), "country", o.fields.get("country")));
                times.add(Math.max(interestOf(me.id, o.id).time, interestOf(o.id, me.id).time));
            }
        }
        sortByTime(all, times);
        return map("response", page(all, r.param("page_number")));
    }

    Object remaining(User u) {
        return map("remaining_messages", String.valueOf(u.dailyLeft + u.rings),
                "time", String.valueOf(Math.max(0, u.quotaReset - System.currentTimeMillis())));
    }

    Object directMessage(Req r) {
        User me = user(r, "user_id"), o = user(r, "interest_user_id");
        if (me == o || blocked(me.id, o.id)) {
            throw new ApiError(403, "this user is not available");
        }
        for (Msg m : directs) {
            if (m.from.equals(me.id) && m.to.equals(o.id)) {
                throw new ApiError(409, "you already sent a message to this user");
            }
        }
        if (me.dailyLeft + me.rings <= 0) {
            throw new ApiError(403, "you have no messages left", "remaining_messages", "0",
                    "time", me.quotaReset - System.currentTimeMillis());
        }
        if (me.dailyLeft > 0) {
            me.dailyLeft--;
        } else {
            me.rings--;
        }
        Msg m = new Msg();
        m.id = next();
        m.from = me.id;
        m.to = o.id;
        m.text = r.param("message");
        directs.add(m);
        if (!likes(me.id, o.id)) {
            if (!interests.containsKey(me.id)) {
                interests.put(me.id, new HashMap<String, Interest>());
            }
            interests.get(me.id).put(o.id, new Interest(1));
        }
        String match = matched(me.id, o.id) ? "1" : "0";
        return map("result", map("match", match, "remaining_messages", String.valueOf(me.dailyLeft + me.rings)));
    }

    Object directMessages(Req r) {
        User me = user(r, "user_id");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Msg m : directs) {
            User o = users.get(m.from);
            if (m.to.equals(me.id) && o != null && interestOf(me.id, o.id) == null && !blocked(me.id, o.id)) {
                all.add(map("id", o.id, "user_id", o.id, "username", o.username, "main_image", mainImage(o, r.host),
                        "date", String.valueOf(m.time), "last_message", m.text, "d_o_b", o.fields.get("d_o_b"),
                        "country", o.fields.get("country"), "city", o.fields.get("city")));
                times.add(m.time);
            }
        }
        sortByTime(all, times);
        return map("message", page(all, r.param("page_number")));
    }

    // ------------------------------------------------------------------------------------ chat

    static String convKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    Conv conv(Req r, User me) {
        for (Conv c : convs.values()) {
            if (c.id.equals(r.param("conv_id")) && (c.a.equals(me.id) || c.b.equals(me.id))) {
                return c;
            }
        }
        throw new ApiError(404, "conversation not found");
    }

    List<Msg> visible(Conv c, String uid) {
        Integer from = c.cleared.get(uid);
        return c.msgs.subList(from == null ? 0 : from, c.msgs.size());
    }

    int badge(Conv c, String uid) {
        int n = 0;
        for (Msg m : visible(c, uid)) {
            if (m.to.equals(uid) && !m.seen) {
                n++;
            }
        }
        return n;
    }

    /** A message's text as the user wrote it: the app sends chat text as URL-safe Base64 of UTF-8, direct messages plain. */
    static String plain(String text) {
        try {
            return new String(java.util.Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    Map<String, Object> msgJson(Msg m, String uid) {
        return map("id", m.id, "chat_id", m.id, "message", m.text, "is_me", m.from.equals(uid) ? "1" : "0",
                "conv_id", m.conv, "conversation_id", m.conv, "date", String.valueOf(m.time),
                "sender_id", m.from, "receiver_id", m.to);
    }

    Object sessions(User me, Req r, String search) {
        List<Map<String, Object>> all = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Conv c : convs.values()) {
            List<Msg> msgs = visible(c, me.id);
            User o = users.get(c.a.equals(me.id) ? c.b : c.a);
            if ((!c.a.equals(me.id) && !c.b.equals(me.id)) || msgs.isEmpty() || o == null || blocked(me.id, o.id)) {
                continue;
            }
            if (search != null) {
                boolean hit = !search.isEmpty() && o.username.toLowerCase().contains(search.toLowerCase());
                for (Msg m : msgs) {
                    hit |= !search.isEmpty() && plain(m.text).toLowerCase().contains(search.toLowerCase());
                }
                if (!hit) {
                    continue;
                }
            }
            Msg last = msgs.get(msgs.size() - 1);
            all.add(map("id", o.id, "user_id", o.id, "username", o.username, "main_image", mainImage(o, r.host),
                    "last_message", last.text, "is_me", last.from.equals(me.id) ? "1" : "0", "badge", badge(c, me.id),
                    "date", String.valueOf(last.time), "interest_type", matched(me.id, o.id) ? "1" : "0",
                    "conversation_id", c.id, "mute_conv", c.muted.contains(me.id) ? "2" : "1",
                    "d_o_b", o.fields.get("d_o_b"), "country", o.fields.get("country"), "city", o.fields.get("city")));
            times.add(last.time);
        }
        sortByTime(all, times);
        return map("message", search == null ? page(all, r.param("page_number")) : all);
    }

    Object chatDetails(Req r) {
        User me = user(r, "user_id");
        Conv c = conv(r, me);
        List<Msg> msgs = new ArrayList<>(visible(c, me.id));
        Collections.reverse(msgs);
        List<Object> list = new ArrayList<>();
        for (Msg m : page(msgs, r.param("page_number"))) {
            if (m.to.equals(me.id)) {
                m.seen = true;
            }
            list.add(msgJson(m, me.id));
        }
        return map("response", list);
    }

    Object saveChat(Req r) {
        User me = user(r, "sender_id"), o = user(r, "receiver_id");
        String text = r.raw("message");
        if (text.isEmpty()) {
            throw new ApiError(400, "empty message");
        }
        if (blocked(me.id, o.id)) {
            throw new ApiError(403, "this user is not available");
        }
        if (!matched(me.id, o.id)) {
            throw new ApiError(403, "you can only write to your matches");
        }
        int limit = Integer.parseInt(setting("server.free.chat", "0"));
        if (limit > 0 && "1".equals(me.pkg) && me.chatsToday >= limit) {
            throw new ApiError(403, "you have used today's free messages", "type", "1",
                    "time", me.quotaReset - System.currentTimeMillis());
        }
        me.chatsToday++;
        Conv c = convs.get(convKey(me.id, o.id));
        if (c == null) {
            c = new Conv();
            c.id = next();
            c.a = me.id;
            c.b = o.id;
            convs.put(convKey(me.id, o.id), c);
        }
        Msg m = new Msg();
        m.id = next();
        m.conv = c.id;
        m.from = me.id;
        m.to = o.id;
        m.text = text;
        c.msgs.add(m);
        chats.put(m.id, m);
        return map("result", msgJson(m, me.id));
    }

    Object chatMessage(Req r) {
        Msg m = chats.get(r.param("chat_id"));
        if (m == null) {
            throw new ApiError(404, "message not found");
        }
        m.seen = true;
        return map("message", msgJson(m, m.to));
    }

    Object clearConv(Req r) {
        User me = user(r, "user_id");
        Conv c = conv(r, me);
        c.cleared.put(me.id, c.msgs.size());
        return ok("conversation deleted");
    }

    Object mute(Req r) {
        User me = user(r, "user_id");
        Conv c = conv(r, me);
        if ("2".equals(r.param("mute_conv"))) {
            c.muted.add(me.id);
            return ok("notifications of this conversation are muted");
        }
        c.muted.remove(me.id);
        return ok("notifications of this conversation are on");
    }

    Object unmatch(Req r) {
        User me = user(r, "user_id"), o = user(r, "interest_user_id");
        if (!interests.containsKey(me.id)) {
            interests.put(me.id, new HashMap<String, Interest>());
        }
        interests.get(me.id).put(o.id, new Interest(2));
        if (likes(o.id, me.id)) {
            interests.get(o.id).put(me.id, new Interest(2));
        }
        Conv c = convs.remove(convKey(me.id, o.id));
        if (c != null) {
            for (Msg m : c.msgs) {
                chats.remove(m.id);
            }
        }
        return ok("unmatched");
    }

    // ------------------------------------------------------------------------------------ blocks

    Object report(Req r) {
        User me = user(r, "user_id"), o = user(r, "reported_user_id");
        reports.add(map("user_id", me.id, "reported_user_id", o.id, "conv_id", r.param("conv_id"),
                "report_message", r.param("report_message"), "report_type", r.param("report_type"),
                "date", String.valueOf(System.currentTimeMillis())));
        blocks.add(me.id + "|" + o.id);
        return ok("report received");
    }

    Object blocked(User me, String host) {
        List<Object> list = new ArrayList<>();
        for (String b : blocks) {
            User o = users.get(b.substring(b.indexOf('|') + 1));
            if (b.startsWith(me.id + "|") && o != null) {
                list.add(map("id", o.id, "user_id", o.id, "username", o.username, "main_image", mainImage(o, host)));
            }
        }
        return map("data", list);
    }

    Object unblock(Req r) {
        User me = user(r, "user_id");
        if (!blocks.remove(me.id + "|" + r.param("reported_user_id"))) {
            throw new ApiError(404, "this user is not blocked");
        }
        return ok("unblocked");
    }

    // ------------------------------------------------------------------------------------ purchases

    Object allPackages(User u, String host) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : packages) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            String base = "http://" + host + "/static/package" + p.get("id");
            m.put("image_url", base + ".png");
            m.put("images", Arrays.asList(
                    map("description", p.get("daily_messages_male") + " direct messages a day", "image_url", base + "a.png"),
                    map("description", "crown on your card", "image_url", base + "b.png")));
            list.add(m);
        }
        return map("result", list);
    }

    Object offer(User u, String host) {
        Map<String, Object> p = findPkg("5", null);
        boolean show = "1".equals(u.pkg) && u.popupAction.isEmpty();
        return map("showDialog", show, "dialogTitle", "Special offer", "dialogDescription",
                p.get("name") + " package for " + p.get("price"), "dialogImage", "http://" + host + "/static/offer.png",
                "cancelLabel", "Later", "buyLabel", "Buy", "packageId", p.get("id"),
                "packageAndroidSKU", p.get("android_inapp_purchase_id"));
    }

    Object popupAction(Req r) {
        User u = user(r, "user_id");
        u.popupAction = r.param("action");
        return ok("ok");
    }

    /** Records a purchase token once; false if it was already credited. */
    boolean record(User u, String token, String sku) {
        if (token.isEmpty()) {
            throw new ApiError(400, "purchase token is required");
        }
        if (purchases.containsKey(token)) {
            return false;
        }
        purchases.put(token, new String[]{u.id, sku});
        return true;
    }

    void creditPackage(User u, Map<String, Object> p) {
        u.pkg = (String) p.get("id");
        u.pkgEnd = System.currentTimeMillis() + Long.parseLong((String) p.get("days_validity")) * DAY;
        u.dailyLeft = dailyQuota(u);
        u.quotaReset = System.currentTimeMillis() + DAY;
    }

    Object setPackage(Req r) {
        User u = user(r, "user_id");
        Map<String, Object> p = findPkg(r.param("package_id"), r.param("sku"));
        if (p == null) {
            throw new ApiError(404, "unknown package");
        }
        if (record(u, r.param("token"), r.param("sku"))) {
            creditPackage(u, p);
        }
        return map("user_data", own(u, r.host));
    }

    Object setRings(Req r) {
        User u = user(r, "user_id");
        for (Map<String, Object> o : offers) {
            if (o.get("offer_id").equals(r.param("offer_id")) || o.get("android_inapp_purchase_id").equals(r.param("sku"))) {
                if (record(u, r.param("token"), r.param("sku"))) {
                    u.rings += Integer.parseInt((String) o.get("number_of_rings"));
                }
                return map("user_data", own(u, r.host));
            }
        }
        throw new ApiError(404, "unknown offer");
    }

    Object boost(User u) {
        u.boostUntil = System.currentTimeMillis() + 30 * 60 * 1000L;
        return ok("your profile is boosted for 30 minutes");
    }

    Object storePackages(Req r) {
        User u = user(r, "user_id");
        JsonElement list;
        try {
            list = JsonParser.parseString(r.param("purchases"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "bad purchases");
        }
        if (list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String sku = o.has("sku") ? o.get("sku").getAsString() : "";
                String token = o.has("token") ? o.get("token").getAsString() : "";
                Map<String, Object> p = findPkg(null, sku);
                if (p != null && !token.isEmpty() && record(u, token, sku)) {
                    creditPackage(u, p);
                }
            }
        }
        return map("user_data", own(u, r.host));
    }
}
