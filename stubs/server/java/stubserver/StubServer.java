/*
 * STAND-IN FOR THE REAL SERVERS. A small replacement for the regional MFC portals (offices,
 * services, passports, news, home page, application status), their appointment service and the
 * state sign-in service, written for this project's tests from the app's own callers (Retrofit
 * interfaces ApiService, AppointmentApiService, EsiaApiService, the models they parse,
 * GetCarouselBitmaps, ui/news/ImageLoader). It is not any of those services: it answers from the
 * made-up data in stubs/server/data/data.json (class path /server/data.json) and keeps codes,
 * tokens, cookies and bookings in memory. The app is pointed at it with the system property
 * mydocapp.server (see ApiServiceGenerator.serverOverride).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Collator;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (port 0 = a free port), which returns the base URL
 * "http://127.0.0.1:PORT/" to put into the system property mydocapp.server; {@link #stop()} ends
 * it. Each start begins from the data file again. {@link #main(String[])} serves on args[0]
 * (default 8080) until the process is killed.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String STATE = "/rdc/Nvx.ReDoc.StateStructureServiceModule/";
    static final String RECEPTION = "/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/";
    static final String LOGIN_PATH = "/esia/login";
    static final int PAGE_SIZE = 31;
    private static final DateTimeFormatter NEWS_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    private static StubServer running;

    final JsonObject data;
    final Reception reception;
    final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;

    /** (Re)starts the server from the data file on 127.0.0.1:port; returns "http://127.0.0.1:PORT/". */
    public static synchronized String start(int port) throws IOException {
        stop();
        StubServer server = new StubServer(loadData());
        String base = server.listen(port);
        running = server;
        return base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server (stand-in for the portals, appointment and sign-in services) on " + base);
        System.out.println("Point the app at it with -Dmydocapp.server=" + base);
        Thread.currentThread().join();
    }

    StubServer(JsonObject data) {
        this.data = data;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            accessTokens.put(str(user, "accessToken"), user);
            refreshTokens.put(str(user, "refreshToken"), user);
        }
        for (JsonElement n : data.getAsJsonArray("news")) news.add(n.getAsJsonObject());
        news.sort(Comparator.comparing((JsonObject n) -> LocalDateTime.parse(str(n, "date"), NEWS_DATE)).reversed());
        reception = new Reception(this);
    }

    private String listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- plumbing

    /** One request: method, raw path, decoded query (a bare key maps to ""), body and headers. */
    static final class Req {
        String method, path, body, origin, forwardedHost, authorization, cookie;
        Map<String, String> query, form;
        JsonObject json() { return JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject(); }
        String q(String k) { return query.get(k); }
        String f(String k) { return form.get(k); }
    }

    /** One answer. */
    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
        static Res json(int status, Object value) {
            Res r = new Res();
            r.status = status;
            r.body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Res json(Object value) { return json(200, value); }
        static Res text(int status, String type, String text) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Res redirect(String location) {
            Res r = text(302, "text/plain; charset=utf-8", "");
            r.headers.put("Location", location);
            return r;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { req.body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            req.form = ct != null && ct.startsWith("application/x-www-form-urlencoded") ? parseForm(req.body) : new LinkedHashMap<>();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.origin = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
            req.forwardedHost = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            req.cookie = ex.getRequestHeaders().getFirst("Cookie");
            res = route(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.json(400, error("Некорректный запрос: " + e));
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(res.body); }
    }

    private Res route(Req r) {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (get && p.equals("/")) return homePage();
        if (get && (p.equals("/mobileapp") || p.equals("/mobileapp/"))) return news(r);
        if (get && p.equals(STATE + "StateStructureController/GetMfcExtendedList")) return envelope(offices());
        if (get && p.startsWith(STATE + "StateStructureController/GetMfc/")) return envelope(office(lastSegment(p)));
        if (post && p.equals(STATE + "ServiceController/ServiceGroupsList")) return serviceGroups(r.json());
        if (get && p.startsWith(STATE + "ServiceController/GetServicePassportInformationBrief/")) return passport(lastSegment(p));
        if (get && p.contains("/rdev/proxy/redoc/status-id/")) return statusById(lastSegment(p));
        if (get && p.contains("/rdev/proxy/redoc/status-number/")) return statusByNumber(lastSegment(p));
        if (get && p.contains("/portal/serviceDocument/")) return serviceDocument(lastSegment(p));
        if (p.startsWith(RECEPTION)) return reception.handle(p.substring(RECEPTION.length()), r);
        if (post && p.endsWith("/esia/oauth/authexternalcallback")) return reception.ncfa(r);
        if (post && p.endsWith("/esia/authorizeform")) return authorizeForm(r);
        if (post && p.endsWith("/esia/tokenexchange")) return tokenExchange(r.json());
        if (get && p.equals(LOGIN_PATH)) return loginPage(r);
        if (get && p.startsWith("/rs/prns/")) return person(r);
        if (p.equals("/rdc") || p.equals("/rdc/"))
            return Res.text(200, "text/html; charset=utf-8", "<html><body>Сервис записи (тестовый сервер)</body></html>");
        if (get) {
            byte[] file = staticFile(p);
            if (file != null) {
                Res res = Res.text(200, p.endsWith(".png") ? "image/png" : "image/jpeg", "");
                res.body = file;
                return res;
            }
        }
        return Res.json(404, error("Не найдено: " + r.method + " " + p));
    }

    // ---------------------------------------------------------------- portal

    private Res homePage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>Портал МФЦ (тестовый сервер)</title></head><body>\n<div id=\"owl-carousel-unic\">\n");
        for (JsonElement src : data.getAsJsonArray("carousel"))
            html.append("  <div class=\"owl-carousel__item\"><img class=\"adaptive-img\" src=\"")
                    .append(src.getAsString()).append("\" alt=\"\"></div>\n");
        html.append("</div>\n</body></html>\n");
        return Res.text(200, "text/html; charset=utf-8", html.toString());
    }

    private JsonArray offices() {
        JsonArray list = data.getAsJsonArray("offices").deepCopy();
        for (JsonElement o : list) {
            JsonObject office = o.getAsJsonObject();
            if (!office.has("tospList")) office.add("tospList", new JsonArray());
            for (JsonElement c : office.getAsJsonArray("tospList"))
                if (!c.getAsJsonObject().has("tospList")) c.getAsJsonObject().add("tospList", new JsonArray());
        }
        return list;
    }

    /** Office or sub-office by id, or null. */
    private JsonObject office(String id) {
        for (JsonElement o : offices()) {
            if (id.equals(str(o.getAsJsonObject(), "id"))) return o.getAsJsonObject();
            for (JsonElement c : o.getAsJsonObject().getAsJsonArray("tospList"))
                if (id.equals(str(c.getAsJsonObject(), "id"))) return c.getAsJsonObject();
        }
        return null;
    }

    /** The top-level office an office id belongs to ("" = all, null = unknown id). */
    private String topOffice(String id) {
        if (id == null || id.isEmpty()) return "";
        for (JsonElement o : data.getAsJsonArray("offices")) {
            String top = str(o.getAsJsonObject(), "id");
            if (id.equals(top)) return top;
            JsonArray subs = o.getAsJsonObject().getAsJsonArray("tospList");
            if (subs != null) for (JsonElement c : subs) if (id.equals(str(c.getAsJsonObject(), "id"))) return top;
        }
        return null;
    }

    /** Services offered at the given office (any office when departmentId is empty), sorted as asked. */
    private List<JsonObject> servicesAt(String departmentId, String groupId, boolean descending) {
        String top = topOffice(departmentId);
        List<JsonObject> out = new ArrayList<>();
        if (top == null) return out;
        for (JsonElement s : data.getAsJsonArray("services")) {
            JsonObject svc = s.getAsJsonObject();
            JsonArray offices = svc.getAsJsonArray("offices");
            boolean here = top.isEmpty() || offices == null || offices.contains(new com.google.gson.JsonPrimitive(top));
            boolean inGroup = groupId == null || svc.getAsJsonArray("groups").contains(new com.google.gson.JsonPrimitive(groupId));
            if (here && inGroup) out.add(svc);
        }
        Collator collator = Collator.getInstance(new Locale("ru"));
        Comparator<JsonObject> byName = (a, b) -> collator.compare(str(a, "name"), str(b, "name"));
        out.sort(descending ? byName.reversed() : byName);
        return out;
    }

    private static JsonObject serviceModel(JsonObject svc) {
        JsonObject m = new JsonObject();
        m.addProperty("id", str(svc, "id"));
        m.addProperty("name", str(svc, "name"));
        m.addProperty("type", 1);
        m.addProperty("isFavourite", 0);
        m.add("latestTreatmentInfo", JsonNull.INSTANCE);
        return m;
    }

    /** ServiceGroupsList: groups of one kind (GetServicesBody) or the flat paged list (GetServicesListBody). */
    private Res serviceGroups(JsonObject body) {
        String departmentId = body.has("departmentId") && !body.get("departmentId").isJsonNull() ? body.get("departmentId").getAsString() : "";
        boolean desc = body.has("sortOrder") && "DESC".equalsIgnoreCase(body.get("sortOrder").getAsString());
        JsonObject out = new JsonObject();
        if (body.has("page") || body.has("groupId")) {
            String groupId = body.has("groupId") && !body.get("groupId").isJsonNull() ? body.get("groupId").getAsString() : "";
            boolean all = groupId.isEmpty() || groupId.equals("Всего");
            int page = body.has("page") && !body.get("page").isJsonNull() ? Integer.parseInt(body.get("page").getAsString().trim()) : 0;
            List<JsonObject> services = servicesAt(departmentId, all ? null : groupId, desc);
            JsonArray list = new JsonArray();
            for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(services.size(), (page + 1) * PAGE_SIZE); i++)
                list.add(serviceModel(services.get(i)));
            out.add("list", list);
            out.addProperty("count", services.size());
            out.addProperty("page", page);
        } else {
            String kind = body.has("groupBy") && !body.get("groupBy").isJsonNull() ? body.get("groupBy").getAsString() : "";
            JsonArray groups = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("serviceGroups")) {
                JsonObject group = g.getAsJsonObject();
                if (!kind.equalsIgnoreCase(str(group, "kind"))) continue;
                List<JsonObject> services = servicesAt(departmentId, str(group, "id"), desc);
                if (services.isEmpty()) continue;
                JsonArray list = new JsonArray();
                services.forEach(s -> list.add(serviceModel(s)));
                JsonObject m = new JsonObject();
                m.addProperty("groupId", str(group, "id"));
                m.addProperty("id", str(group, "id"));
                m.addProperty("groupTitle", str(group, "title"));
                m.add("list", list);
                m.addProperty("count", list.size());
                m.addProperty("page", 0);
                groups.add(m);
            }
            out.add("list", groups);
            out.addProperty("count", groups.size());
            out.addProperty("page", 0);
        }
        out.addProperty("hasError", false);
        out.add("errorMessage", JsonNull.INSTANCE);
        return Res.json(out);
    }

    private Res passport(String id) {
        JsonObject svc = find(data.getAsJsonArray("services"), "id", id);
        JsonObject passports = data.getAsJsonObject("passports");
        String key = svc != null ? str(svc, "passport") : id;
        if (key == null || !passports.has(key)) return Res.json(error("Паспорт услуги не найден: " + id));
        JsonObject result = passports.getAsJsonObject(key).deepCopy();
        String name = svc != null ? str(svc, "name") : key;
        result.addProperty("id", id);
        result.addProperty("passportFullName", name);
        JsonObject info = result.getAsJsonObject("additionalInformation");
        if (info.get("serviceFullTitle") == null || info.get("serviceFullTitle").isJsonNull()) info.addProperty("serviceFullTitle", name);
        if (info.get("idPassport") == null || info.get("idPassport").isJsonNull()) info.addProperty("idPassport", id);
        return envelope(result);
    }

    /** A template, sample or act named by a passport (templateId, sampleId, offDocId), as a placeholder page. */
    private Res serviceDocument(String id) {
        if (!mentions(data.get("passports"), id)) return Res.json(404, error("Документ не найден: " + id));
        return Res.text(200, "text/html; charset=utf-8",
                "<html><body><h1>Документ " + id + "</h1><p>Тестовый документ (заглушка тестового сервера).</p></body></html>");
    }

    private static boolean mentions(JsonElement e, String id) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) if (mentions(c, id)) return true;
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                boolean docKey = c.getKey().equals("templateId") || c.getKey().equals("sampleId") || c.getKey().equals("offDocId");
                if (docKey && c.getValue().isJsonPrimitive() && c.getValue().getAsString().equals(id) || mentions(c.getValue(), id)) return true;
            }
        return false;
    }

    private Res news(Req r) {
        if (r.query.containsKey("getNewsCount")) {
            JsonObject o = new JsonObject();
            o.addProperty("NEWS_COUNT", String.valueOf(news.size()));
            return Res.json(o);
        }
        if (r.query.containsKey("filials")) {
            JsonObject o = new JsonObject();
            o.add("items", data.getAsJsonArray("newsFilials").deepCopy());
            return Res.json(o);
        }
        if (r.query.containsKey("newsId")) {
            for (JsonObject n : news) {
                if (!str(n, "id").equals(r.q("newsId"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("ID", str(n, "id"));
                o.addProperty("TITLE", str(n, "title"));
                o.addProperty("DETAIL_TEXT", str(n, "text"));
                String detail = n.has("detailPicture") ? str(n, "detailPicture") : str(n, "picture");
                o.addProperty("DETAIL_PICTURE", detail == null ? null : r.origin + detail);
                o.addProperty("PREVIEW_PICTURE", r.origin + str(n, "picture"));
                o.addProperty("PUBLIC_DATE_TIME", str(n, "date"));
                return Res.json(o);
            }
            return Res.json(404, error("Новость не найдена: " + r.q("newsId")));
        }
        if (r.query.containsKey("news")) {
            int size = intParam(r.q("nPageSize"), 10), page = intParam(r.q("iNumPage"), 1);
            String filial = r.q("filialId");
            List<JsonObject> selected = new ArrayList<>();
            for (JsonObject n : news)
                if (filial == null || filial.equals(n.get("filial").getAsString())) selected.add(n);
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; size > 0 && i >= 0 && i < Math.min(selected.size(), page * size); i++) {
                JsonObject n = selected.get(i), o = new JsonObject();
                o.addProperty("ID", str(n, "id"));
                o.addProperty("TITLE", str(n, "title"));
                o.addProperty("PREVIEW_TEXT", str(n, "preview"));
                o.addProperty("PUBLIC_DATE_TIME", str(n, "date"));
                o.addProperty("PREVIEW_PICTURE", r.origin + str(n, "picture"));
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("ITEMS", items);
            return Res.json(o);
        }
        return Res.json(400, error("Неизвестный запрос новостей"));
    }

    private JsonObject findCase(String key, String value) {
        for (JsonElement c : data.getAsJsonArray("cases"))
            if (value.equalsIgnoreCase(str(c.getAsJsonObject(), key))) return c.getAsJsonObject();
        return null;
    }

    private Res statusById(String guid) {
        JsonObject c = findCase("guid", guid.trim());
        JsonObject out = new JsonObject();
        if (c == null) {
            out.add("result", JsonNull.INSTANCE);
            out.addProperty("hasError", "true");
            out.addProperty("errorMessage", "Дело не найдено");
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("delo", str(c, "number"));
            result.addProperty("status", c.get("status").getAsInt());
            out.add("result", result);
            out.addProperty("hasError", "false");
            out.add("errorMessage", JsonNull.INSTANCE);
        }
        return Res.json(out);
    }

    private Res statusByNumber(String number) {
        JsonObject c = findCase("number", number.trim());
        JsonObject out = new JsonObject();
        if (c == null) {
            out.addProperty("hasError", true);
            out.addProperty("errorMessage", "Дело с номером " + number + " не найдено");
        } else {
            out.addProperty("fileStatus", c.get("status").getAsString());
        }
        return Res.json(out);
    }

    // ---------------------------------------------------------------- sign-in stand-in

    /** The region whose host list names the host the app addressed (X-Forwarded-Host), else the default region. */
    private JsonObject region(String host) {
        JsonObject fallback = null;
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject reg = e.getAsJsonObject();
            if (host != null && reg.getAsJsonArray("hosts").contains(new com.google.gson.JsonPrimitive(host.toLowerCase(Locale.ROOT)))) return reg;
            if (reg.has("default") && reg.get("default").getAsBoolean()) fallback = reg;
        }
        return fallback;
    }

    private boolean knownPortal(String url) {
        for (JsonElement e : data.getAsJsonArray("regions"))
            if (str(e.getAsJsonObject(), "portal").equals(url)) return true;
        return false;
    }

    private Res authorizeForm(Req r) {
        JsonObject body = r.json();
        String state = body.has("state") && !body.get("state").isJsonNull() ? body.get("state").getAsString() : "";
        if (state.isEmpty()) return Res.json(400, error("Не передан state"));
        String portal = str(region(r.forwardedHost), "portal");
        JsonObject result = new JsonObject();
        result.addProperty("data", r.origin + LOGIN_PATH.substring(1) + "?state=" + enc(state) + "&redirect_uri=" + enc(portal));
        JsonObject out = new JsonObject();
        out.add("result", result);
        return Res.json(out);
    }

    /** The login page: signs in the user named by ?login= (the first user when absent) and redirects back to the portal. */
    private Res loginPage(Req r) {
        String state = r.q("state"), back = r.q("redirect_uri");
        if (state == null || back == null || !knownPortal(back))
            return Res.text(400, "text/plain; charset=utf-8", "state и redirect_uri (адрес портала региона) обязательны");
        String login = r.q("login");
        // No password or other credential is asked for: any user in the data file is signed in by
        // login alone, or the first user when none is named, whereas the real sign-in service
        // authenticates the person before it issues a code.
        JsonObject user = login == null ? data.getAsJsonArray("users").get(0).getAsJsonObject()
                : find(data.getAsJsonArray("users"), "login", login);
        if (user == null)
            return Res.redirect(back + "?error=access_denied&error_description=" + enc("Неизвестный пользователь") + "&state=" + enc(state));
        String code = "code-" + UUID.randomUUID();
        // Codes stay in memory until exchanged and never expire in this stub, unlike the real
        // service, whose authorization codes are short-lived.
        codes.put(code, user);
        return Res.redirect(back + "?code=" + enc(code) + "&state=" + enc(state));
    }

    private Res tokenExchange(JsonObject body) {
        String grant = body.has("grant") ? body.get("grant").getAsString() : "";
        String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : "";
        JsonObject user;
        if (grant.equals("authorization_code")) user = codes.remove(token);
        else if (grant.equals("refresh_token")) user = refreshTokens.get(token);
        else return Res.json(400, error("unsupported_grant_type"));
        if (user == null) return Res.json(400, error("invalid_grant"));
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("id_token", idToken(user));
        tokens.addProperty("expires_in", String.valueOf(data.get("tokenLifetimeSeconds").getAsInt()));
        tokens.addProperty("token_type", "Bearer");
        tokens.add("state", body.get("state"));
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", tokens);
        JsonObject out = new JsonObject();
        out.add("result", wrapped);
        return Res.json(out);
    }

    /** An unsigned id_token: three dot-separated base64url parts without padding. */
    private String idToken(JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        int oid = user.get("oid").getAsInt();
        JsonObject p = new JsonObject();
        p.addProperty("sub", oid);
        p.addProperty("aud", "mydocapp-test");
        p.addProperty("iss", "stubserver");
        p.addProperty("nbf", now);
        p.addProperty("iat", now);
        p.addProperty("auth_time", now);
        p.addProperty("exp", now + data.get("tokenLifetimeSeconds").getAsInt());
        p.addProperty("amr", "PWD");
        p.addProperty("urn:esia:amd", "PWD");
        p.addProperty("urn:esia:sid", UUID.randomUUID().toString());
        JsonObject sbj = new JsonObject();
        sbj.addProperty("urn:esia:sbj:typ", "P");
        sbj.addProperty("urn:esia:sbj:oid", oid);
        sbj.addProperty("urn:esia:sbj:nam", "OID." + oid);
        sbj.addProperty("urn:esia:sbj:is_tru", true);
        p.add("urn:esia:sbj", sbj);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String payload = b64.encodeToString(GSON.toJson(p).getBytes(StandardCharsets.UTF_8));
        // The header says alg none and the third part is a fixed text rather than a signature, so
        // nothing can verify this token; the real sign-in service signs the id_token it returns.
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + payload + "."
                + b64.encodeToString("stubserver-unsigned".getBytes(StandardCharsets.UTF_8));
    }

    JsonObject userByBearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return accessTokens.get(authorization.substring(7).trim());
    }

    /** /rs/prns/{oid} and /rs/prns/{oid}/ctts for the owner of the Bearer token. */
    private Res person(Req r) {
        String[] parts = r.path.substring("/rs/prns/".length()).split("/");
        JsonObject user = userByBearer(r.authorization);
        if (user == null) return Res.json(401, error("Недействительный токен доступа"));
        if (!parts[0].equals(user.get("oid").getAsString())) return Res.json(403, error("Нет доступа к данным этого пользователя"));
        JsonObject out = new JsonObject();
        String etag = Integer.toHexString(user.hashCode());
        if (parts.length == 1) {
            out.add("stateFacts", GSON.toJsonTree(List.of("EntityRoot")));
            for (String k : new String[]{"firstName", "lastName", "middleName", "birthDate", "gender", "snils", "citizenship"})
                out.addProperty(k, str(user, k));
            // The trusted, verifying and status values and the constant updatedOn are the same for
            // every user in this stub, where the real person record reports each account's own
            // state and update time.
            out.addProperty("trusted", true);
            out.addProperty("verifying", false);
            out.addProperty("status", "REGISTERED");
            out.addProperty("updatedOn", "1700000000");
            out.addProperty("rIdDoc", 1);
            out.addProperty("containsUpCfmCode", false);
            out.addProperty("eTag", etag);
            return Res.json(out);
        }
        if (parts.length == 2 && parts[1].equals("ctts")) {
            JsonArray elements = new JsonArray();
            String[][] kinds = {{"EML", "email"}, {"MBT", "phone"}};
            for (String[] kind : kinds) {
                if (str(user, kind[1]) == null) continue;
                JsonObject e = new JsonObject();
                e.add("stateFacts", GSON.toJsonTree(List.of("Identifiable")));
                e.addProperty("id", elements.size() + 1);
                e.addProperty("type", kind[0]);
                // Every email and phone is reported as VERIFIED, whatever the data file holds,
                // unlike the real service, which gives each contact its own verification status.
                e.addProperty("vrfStu", "VERIFIED");
                e.addProperty("value", str(user, kind[1]));
                elements.add(e);
            }
            out.add("stateFacts", GSON.toJsonTree(List.of("hasSize")));
            out.addProperty("size", elements.size());
            out.addProperty("eTag", etag);
            out.add("elements", elements);
            return Res.json(out);
        }
        return Res.json(404, error("Не найдено"));
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.add("result", JsonNull.INSTANCE);
        o.addProperty("hasError", true);
        o.addProperty("errorMessage", message);
        return o;
    }

    /** {"result": value, "hasError": value == null, "errorMessage": …}. */
    static Res envelope(JsonElement value) {
        if (value == null) return Res.json(error("Не найдено"));
        JsonObject o = new JsonObject();
        o.add("result", value);
        o.addProperty("hasError", false);
        o.add("errorMessage", JsonNull.INSTANCE);
        return Res.json(o);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static int intParam(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String lastSegment(String rawPath) {
        String seg = rawPath.substring(rawPath.lastIndexOf('/') + 1);
        return URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A picture under the data folder (class path /server/…, else stubs/server/data/…), or null. */
    private static byte[] staticFile(String rawPath) {
        String rel = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).substring(1);
        if (rel.contains("..") || !(rel.endsWith(".png") || rel.endsWith(".jpg"))) return null;
        try {
            InputStream in = StubServer.class.getResourceAsStream("/server/" + rel);
            if (in != null) try (in) { return in.readAllBytes(); }
            Path file = Paths.get("stubs/server/data", rel);
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/data.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/data/data.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
