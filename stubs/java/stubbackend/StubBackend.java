// Stand-in for the app's REST backend (a Drupal-like site): a small working server on the JDK's
// com.sun.net.httpserver with Gson, bound to 127.0.0.1. Its state lives in memory, seeded from the
// JSON files under /stubbackend/ on the class path. It answers every method of RESTServices, the
// LinkedIn OAuth2 endpoints under /oauth/v2/, the legal pages and the pictures.
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Logged-in calls need the session cookie set by a login and the X-CSRF-Token header of its answer
 * (403 otherwise). Errors are {"message": ...}. Start it with {@link #start(int)}.
 */
public final class StubBackend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 12;
    private static final int ALERT_SLOTS = 3;
    private static final long DAY = 86400000L;
    private static final String[] CV_SECTIONS = {"cv_expertise_lang", "expertise_lang", "cv_expertise_other",
            "expertise_other", "cv_driver_licence", "driver_licence", "cv_interest", "interest", "cv_experience",
            "experience", "cv_education", "education", "cv_search_job", "search_job"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final long now = System.currentTimeMillis();
    private final String cookieName;
    private final JsonObject nomenclature;
    private final JsonArray jobs;
    private final JsonArray places;
    private final List<JsonObject> offers = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> socialAccounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Set<String> oauthCodes = new HashSet<>();
    private final Map<String, JsonElement> lastBodies = new HashMap<>();
    private int nextUid = 100;

    private static final class Account {
        int uid;
        String mail;
        String pass;
        boolean candidate = true;
        boolean expired;
        boolean mailValidated = true;
        long expire;
        JsonObject profile = new JsonObject();
        String picture = "";
        String description = "";
        Map<String, List<JsonElement>> cv = new LinkedHashMap<>();
        String cvFileName = "";
        String cvFileBase64 = "";
        List<String> bookmarks = new ArrayList<>();
        List<JsonObject> applications = new ArrayList<>();
        List<JsonObject> alerts = new ArrayList<>();
        List<JsonObject> lastSearches = new ArrayList<>();

        Account() {
            for (int i = 0; i < CV_SECTIONS.length; i += 2) {
                cv.put(CV_SECTIONS[i], new ArrayList<JsonElement>());
            }
        }
    }

    private static final class Session {
        String id;
        Account account;
        String csrf;
        String logout;
        JsonObject lastKeys;
    }

    private static final class Req {
        String method;
        String path;
        String base;
        Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        String csrf;
        Session session;

        JsonObject obj() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static final class Res {
        int code;
        byte[] data;
        String type;
        Map<String, String> headers = new LinkedHashMap<>();

        Res(int code, byte[] data, String type) {
            this.code = code;
            this.data = data;
            this.type = type;
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubBackend(int port) throws IOException {
        cookieName = "SESS" + hex(8);
        nomenclature = (JsonObject) load("nomenclature.json");
        jobs = (JsonArray) load("jobs.json");
        places = (JsonArray) load("places.json");
        for (JsonElement e : (JsonArray) load("offers.json")) {
            offers.add(e.getAsJsonObject());
        }
        for (JsonElement e : (JsonArray) load("accounts.json")) {
            seedAccount(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return http://127.0.0.1:PORT, without a trailing slash
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Sets whether an account's mail is validated; a not validated mail expires 36 hours from now.
     */
    public synchronized void setMailValidated(String mail, boolean validated) {
        Account a = accountByMail(mail);
        a.mailValidated = validated;
        a.expire = validated ? 0 : System.currentTimeMillis() / 1000 + 36 * 3600;
    }

    /**
     * An account's CV as GET /api/user/cv answers it, plus its stored CV file under "cv_file"
     * ({filename, base64}).
     */
    public synchronized JsonObject cvState(String mail) {
        Account a = accountByMail(mail);
        JsonObject state = JsonParser.parseString(new String(getCv(a).data, StandardCharsets.UTF_8)).getAsJsonObject();
        state.add("cv_file", obj("filename", a.cvFileName, "base64", a.cvFileBase64));
        return state;
    }

    /**
     * The JSON body of the last request made to METHOD PATH (e.g. "POST", "/api/user/cv"), or null.
     */
    public synchronized JsonElement lastBody(String method, String path) {
        return lastBodies.get(method + " " + path);
    }

    /**
     * An account's profile as GET /api/user/profile answers it.
     */
    public synchronized JsonObject profileState(String mail) {
        return JsonParser.parseString(new String(getProfile(accountByMail(mail)).data, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("profile");
    }

    public static void main(String[] args) {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.url());
    }

    // <editor-fold desc="HTTP">

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            synchronized (this) {
                lastBodies.put(r.method + " " + r.path, r.body);
                res = route(r);
            }
        } catch (Fail f) {
            res = json(f.code, message(f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = json(500, message(String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        ex.sendResponseHeaders(res.code, res.data.length == 0 ? -1 : res.data.length);
        if (res.data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.data);
            }
        }
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8).trim();
        }
        if (body.startsWith("{") || body.startsWith("[")) {
            try {
                r.body = JsonParser.parseString(body);
            } catch (JsonParseException e) {
                throw new Fail(400, "Corps JSON invalide.");
            }
        } else if (!body.isEmpty()) {
            parseForm(body, r.query);
        }
        r.csrf = ex.getRequestHeaders().getFirst("X-CSRF-Token");
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(cookieName) && sessions.containsKey(kv[1])) {
                        r.session = sessions.get(kv[1]);
                    }
                }
            }
        }
        return r;
    }

    private Res route(Req r) {
        String p = r.path;
        switch (r.method + " " + p) {
            case "GET /api/nomenclature": return json(200, nomenclature);
            case "POST /user/login": return login(r);
            case "POST /user/logout": return logout(r);
            case "POST /api/user/register": return register(r);
            case "POST /api/user/login/facebook": return social(r, "facebook");
            case "POST /api/user/login/twitter": return social(r, "twitter");
            case "POST /api/user/login/linkedin": return social(r, "linkedin");
            case "GET /api/user/profile": return getProfile(user(r));
            case "POST /api/user/profile": return updateProfile(user(r), r.obj());
            case "POST /api/user/password": return updatePassword(user(r), r.obj());
            case "GET /api/user/mail-validation": return mailValidation(user(r));
            case "GET /api/user/cv": return getCv(user(r));
            case "POST /api/user/cv": return json(200, updateCv(user(r), r.obj()));
            case "GET /api/user/cv/file/name": return cvFile(user(r), false);
            case "GET /api/user/cv/file": return cvFile(user(r), true);
            case "POST /api/user/cv/file": return updateCvFile(user(r), r.obj());
            case "GET /api/user/applications": return applications(user(r), r.query);
            case "POST /api/user/applications": return apply(user(r), r.obj());
            case "GET /api/offers/search": return search(r);
            case "GET /api/autocomplete/job": return jobAutocompletion(r.query.get("q"));
            case "GET /api/autocomplete/location": return locationAutocompletion(r.query.get("q"));
            case "POST /api/user/bookmarks": return toggleBookmark(user(r), r.obj());
            case "GET /api/user/bookmarks": return bookmarks(user(r), r.query);
            case "GET /api/user/alerts/checkup": return alertCheckup(user(r), r);
            case "POST /api/user/alerts": return alertCreate(user(r), r.obj());
            case "GET /api/user/alerts": return alertList(user(r));
            case "POST /api/user/alerts/manage": return alertUpdateDelete(user(r), r.obj());
            case "GET /api/user/last-searches": return lastSearches(user(r));
            case "GET /oauth/v2/authorization": return oauthAuthorization(r.query);
            case "POST /oauth/v2/accessToken": return oauthAccessToken(r.query);
            default: break;
        }
        if (r.method.equals("GET") && p.startsWith("/api/offers/")) {
            JsonObject o = offer(p.substring("/api/offers/".length()));
            return json(200, obj("data", offerJson(o, r.session != null ? r.session.account : null, r.base)));
        }
        if (r.method.equals("GET") && p.startsWith("/sites/default/files/")) {
            return image(p);
        }
        if (r.method.equals("GET") && PAGES.containsKey(p)) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PAGES.get(p)[0]
                    + "</title></head><body><h1>" + PAGES.get(p)[0] + "</h1><p>" + PAGES.get(p)[1] + "</p></body></html>";
            return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        throw new Fail(404, "Page introuvable.");
    }

    private static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        PAGES.put("/mentions-legales", new String[]{"Mentions légales",
                "Ce service est édité à titre de démonstration. Aucune donnée n'est transmise à un tiers."});
        PAGES.put("/conditions-generales-utilisation", new String[]{"Conditions générales d'utilisation",
                "L'utilisation du service implique l'acceptation des présentes conditions."});
        PAGES.put("/conditions-generales-vente", new String[]{"Conditions générales de vente",
                "Le service est gratuit pour les candidats."});
        PAGES.put("/faq", new String[]{"Questions fréquentes",
                "Comment postuler ? Ouvrez une offre, puis touchez « Postuler »."});
        PAGES.put("/user/password", new String[]{"Mot de passe oublié",
                "Saisissez votre adresse e-mail : un lien de réinitialisation vous sera envoyé."});
        PAGES.put("/user/login", new String[]{"Connexion", "Connectez-vous pour continuer."});
    }

    private Account user(Req r) {
        if (r.session == null) {
            throw new Fail(403, "Accès refusé : aucune session valide.");
        }
        if (!r.session.csrf.equals(r.csrf)) {
            throw new Fail(403, "X-CSRF-Token request header is missing or invalid.");
        }
        return r.session.account;
    }

    private static Res json(int code, JsonElement body) {
        return new Res(code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static JsonObject message(String message) {
        return obj("message", message);
    }

    /**
     * A JSON object from name/value pairs; values go through Gson, null values are left out.
     */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    // </editor-fold>

    // <editor-fold desc="Accounts and sessions">

    private Res login(Req r) {
        JsonObject b = r.obj();
        String mail = str(b, "mail").isEmpty() ? str(b, "name") : str(b, "mail");
        Account a = accountByMail(mail);
        if (a == null || a.pass == null || !a.pass.equals(str(b, "pass"))) {
            throw new Fail(400, "Sorry, unrecognized username or password.");
        }
        if (!a.candidate) {
            throw new Fail(400, "Not a candidate account.");
        }
        if (a.expired) {
            throw new Fail(412, "Ce compte a expiré faute de validation de l'adresse e-mail.");
        }
        return openSession(a, false);
    }

    private Res logout(Req r) {
        Session s = r.session;
        if (s == null || !(s.logout.equals(r.query.get("token")) || s.csrf.equals(r.csrf))) {
            throw new Fail(403, "Accès refusé : aucune session valide.");
        }
        sessions.remove(s.id);
        Res res = new Res(204, new byte[0], null);
        res.headers.put("Set-Cookie", cookieName + "=deleted; Path=/; Max-Age=0");
        return res;
    }

    private Res register(Req r) {
        JsonObject b = r.obj();
        String mail = str(b, "mail").trim();
        if (!mail.contains("@") || str(b, "pass").isEmpty()) {
            throw new Fail(400, "L'adresse e-mail et le mot de passe sont obligatoires.");
        }
        if (accountByMail(mail) != null) {
            throw new Fail(400, "L'adresse e-mail " + mail + " est déjà utilisée.");
        }
        Account a = newAccount(mail);
        a.pass = str(b, "pass");
        a.mailValidated = false;
        a.expire = System.currentTimeMillis() / 1000 + 48 * 3600;
        for (String k : new String[]{"first_name", "last_name", "phone"}) {
            a.profile.addProperty(k, str(b, k));
        }
        return openSession(a, true);
    }

    private Res social(Req r, String provider) {
        JsonObject b = r.obj();
        String token;
        if (provider.equals("facebook")) {
            token = str(b, "fb_access_token");
        } else if (provider.equals("twitter")) {
            JsonElement t = b.get("twitter_access_token");
            token = t != null && t.isJsonObject() ? str(t.getAsJsonObject(), "oauth_token") : "";
        } else {
            token = str(b, "linkedin_access_token");
        }
        if (token.isEmpty()) {
            throw new Fail(400, "Jeton d'accès " + provider + " manquant.");
        }
        Account a = socialAccounts.get(provider + ":" + token);
        boolean created = a == null;
        if (created) {
            a = newAccount(null);
            a.mail = provider + "." + a.uid + "@example.com";
            socialAccounts.put(provider + ":" + token, a);
        }
        return openSession(a, created);
    }

    private Res openSession(Account a, boolean newAccount) {
        Session s = new Session();
        s.id = token();
        s.account = a;
        s.csrf = token();
        s.logout = token();
        sessions.put(s.id, s);
        Res res = json(200, obj("csrf_token", s.csrf, "logout_token", s.logout,
                "current_user", obj("uid", a.uid, "name", a.mail, "mail", a.mail), "new_account", newAccount));
        res.headers.put("Set-Cookie", cookieName + "=" + s.id + "; Path=/; Max-Age=2000000; HttpOnly");
        return res;
    }

    private Account newAccount(String mail) {
        Account a = new Account();
        a.uid = nextUid++;
        a.mail = mail;
        a.profile.addProperty("radius", "20");
        accounts.add(a);
        return a;
    }

    private Account accountByMail(String mail) {
        for (Account a : accounts) {
            if (a.mail != null && a.mail.equalsIgnoreCase(mail == null ? "" : mail.trim())) {
                return a;
            }
        }
        return null;
    }

    private void seedAccount(JsonObject s) {
        Account a = new Account();
        a.uid = s.get("uid").getAsInt();
        nextUid = Math.max(nextUid, a.uid + 1);
        a.mail = str(s, "mail");
        a.pass = str(s, "pass");
        a.candidate = s.get("candidate").getAsBoolean();
        a.expired = s.get("expired").getAsBoolean();
        a.mailValidated = s.get("mail_validated").getAsBoolean();
        a.expire = a.mailValidated ? 0 : now / 1000 + 36 * 3600;
        a.profile = s.getAsJsonObject("profile").deepCopy();
        accounts.add(a);
        if (s.has("cv")) {
            updateCv(a, s.getAsJsonObject("cv"));
        }
        if (s.has("bookmarks")) {
            for (JsonElement e : s.getAsJsonArray("bookmarks")) {
                a.bookmarks.add(e.getAsString());
            }
        }
        if (s.has("applications")) {
            for (JsonElement e : s.getAsJsonArray("applications")) {
                JsonObject app = e.getAsJsonObject();
                addApplication(a, str(app, "offer_id"), str(app, "motivations"),
                        (now - num(app, "days_ago", 0) * DAY) / 1000);
            }
        }
        if (s.has("alerts")) {
            for (JsonElement e : s.getAsJsonArray("alerts")) {
                JsonObject alert = e.getAsJsonObject().deepCopy();
                alert.add("keys", normKeys(alert.getAsJsonObject("keys")));
                a.alerts.add(alert);
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Profile">

    private static final String[] PROFILE_TEXTS = {"civility", "first_name", "last_name", "phone", "skype",
            "address_line_1", "address_line_2", "postal_code", "locality"};
    private static final String[] PROFILE_FLAGS = {"driver_licence", "convey", "display_phone", "push_mail",
            "anonymous", "secret"};

    private Res getProfile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("user_picture", a.picture.isEmpty() ? "/sites/default/files/pictures/default.png" : a.picture);
        p.addProperty("mail", a.mail);
        for (String k : PROFILE_TEXTS) {
            p.addProperty(k, str(a.profile, k));
        }
        for (String k : PROFILE_FLAGS) {
            p.addProperty(k, a.profile.has(k) && a.profile.get(k).getAsBoolean());
        }
        String radius = str(a.profile, "radius");
        p.add("radius", idLabel(radius, nom("geo_radius", radius)));
        return json(200, obj("profile", p));
    }

    private Res updateProfile(Account a, JsonObject b) {
        JsonObject errors = new JsonObject();
        if (b.has("mail")) {
            String mail = str(b, "mail").trim();
            Account other = accountByMail(mail);
            if (!mail.contains("@")) {
                errors.addProperty("mail", "L'adresse e-mail n'est pas valide.");
            } else if (other != null && other != a) {
                errors.addProperty("mail", "L'adresse e-mail " + mail + " est déjà utilisée.");
            }
        }
        if (errors.size() > 0) {
            return status(false, errors);
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.equals("mail")) {
                a.mail = v.getAsString().trim();
            } else if (k.equals("user_picture") && !v.getAsString().isEmpty()) {
                byte[] picture = Base64.getMimeDecoder().decode(v.getAsString());
                a.picture = "/sites/default/files/pictures/picture-" + a.uid + "-" + (pictures.size() + 1) + ".jpg";
                pictures.put(a.picture, picture);
            } else if (k.equals("address") && v.isJsonObject()) {
                for (String part : new String[]{"postal_code", "locality", "address_line_1", "address_line_2"}) {
                    a.profile.addProperty(part, str(v.getAsJsonObject(), part));
                }
            } else if (k.equals("radius")) {
                a.profile.addProperty("radius", v.isJsonNull() ? "" : v.getAsString());
            } else if (indexOf(PROFILE_TEXTS, k) >= 0 || indexOf(PROFILE_FLAGS, k) >= 0) {
                a.profile.add(k, v);
            }
        }
        return status(true, errors);
    }

    private Res updatePassword(Account a, JsonObject b) {
        JsonObject errors = new JsonObject();
        if (a.pass != null && !a.pass.equals(str(b, "current_pass"))) {
            errors.addProperty("current_pass", "Le mot de passe actuel est incorrect.");
        } else if (str(b, "pass").isEmpty()) {
            errors.addProperty("pass", "Le nouveau mot de passe est obligatoire.");
        } else {
            a.pass = str(b, "pass");
        }
        return status(errors.size() == 0, errors);
    }

    private static Res status(boolean ok, JsonObject errors) {
        return json(200, obj("status", ok, "errors", errors));
    }

    private Res mailValidation(Account a) {
        return json(200, obj("status", a.mailValidated, "expire", a.mailValidated ? 0 : a.expire));
    }

    // </editor-fold>

    // <editor-fold desc="CV">

    private Res getCv(Account a) {
        JsonObject cv = new JsonObject();
        cv.addProperty("description", a.description);
        for (int i = 0; i < CV_SECTIONS.length; i += 2) {
            JsonArray items = new JsonArray();
            List<JsonElement> list = a.cv.get(CV_SECTIONS[i]);
            for (int key = 0; key < list.size(); key++) {
                JsonElement item = list.get(key).deepCopy();
                if (item.isJsonObject()) {
                    item.getAsJsonObject().addProperty("key", key);
                }
                items.add(item);
            }
            cv.add(CV_SECTIONS[i + 1], items);
        }
        return json(200, obj("cv", cv));
    }

    /**
     * Applies {cv_section: [{key?, action, ...}]} (key = list index) or {cv_description: text}.
     */
    private JsonObject updateCv(Account a, JsonObject b) {
        boolean ok = true;
        JsonObject success = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String section = e.getKey();
            if (section.equals("cv_description")) {
                a.description = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                success.addProperty(section, "update");
                continue;
            }
            List<JsonElement> list = a.cv.get(section);
            if (list == null || !e.getValue().isJsonArray()) {
                throw new Fail(400, "Section de CV inconnue : " + section);
            }
            for (JsonElement element : e.getValue().getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                String action = str(item, "action");
                int key = num(item, "key", -1);
                boolean known = key >= 0 && key < list.size();
                if (action.equals("create")) {
                    list.add(cvItem(section, item));
                } else if (action.equals("update") && known) {
                    list.set(key, cvItem(section, item));
                } else if (action.equals("delete") && known) {
                    list.remove(key);
                } else {
                    ok = false;
                    continue;
                }
                success.addProperty(section, action);
            }
        }
        return obj("status", ok, "success", success);
    }

    private JsonElement cvItem(String section, JsonObject it) {
        switch (section) {
            case "cv_expertise_lang": {
                JsonObject info = child(it, "expertise_lang_info");
                String level = String.valueOf(num(child(info, "level"), "id", 0));
                return obj("id", str(info, "id"), "label", nom("languages", str(info, "id")),
                        "level", idLabel(level, nom("language_level", level)));
            }
            case "cv_expertise_other":
                return new JsonPrimitive(str(it, "expertise_other_info"));
            case "cv_interest":
                return new JsonPrimitive(str(it, "interest_info"));
            case "cv_driver_licence": {
                JsonObject info = child(it, "driver_licence_info");
                String id = str(info, "id");
                return idLabel(id, id.equals("other") ? str(info, "label") : nom("driver_licence", id));
            }
            case "cv_experience": {
                JsonObject date = child(it, "experience_date");
                JsonObject company = child(it, "experience_company_info");
                boolean current = it.has("experience_current_job") && it.get("experience_current_job").getAsBoolean();
                String area = String.valueOf(num(it, "experience_activity_area", -1));
                return obj("label", str(it, "experience_job_label"), "description", str(it, "experience_description"),
                        "current_job", current,
                        "activity_area", area.equals("-1") ? null : idLabel(area, nom("activity_area", area)),
                        "company", obj("label", str(company, "label"), "address",
                                obj("postal_code", str(company, "postal_code"), "locality", str(company, "locality"))),
                        "date_start", date(str(date, "date_start")),
                        "date_end", current || str(date, "date_end").isEmpty() ? null : date(str(date, "date_end")));
            }
            case "cv_education": {
                JsonObject info = child(it, "education_info");
                String level = String.valueOf(num(child(info, "level"), "id", 0));
                return obj("label", str(info, "label"), "level", idLabel(level, nom("education_level", level)),
                        "date", str(info, "date").isEmpty() ? null : date(str(info, "date")));
            }
            default: {
                String experience = str(it, "experience");
                return obj("label", str(it, "job_label"), "salary", num(it, "salary", 0),
                        "nb_experience", experience.isEmpty() ? null : idLabel(experience, nom("exp_min", experience)),
                        "contract", obj("type", idLabels(it.get("contract_type"), "contract_type", "id"),
                                "working_time", idLabels(it.get("working_time"), "working_time", "id")),
                        "region", idLabels(it.get("regions"), "regions", "_id"));
            }
        }
    }

    private JsonArray idLabels(JsonElement keys, String list, String idName) {
        JsonArray out = new JsonArray();
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement k : keys.getAsJsonArray()) {
                out.add(obj(idName, k.getAsString(), "label", nom(list, k.getAsString())));
            }
        }
        return out;
    }

    private Res cvFile(Account a, boolean withContent) {
        return json(200, obj("cv_file", obj("file",
                obj("filename", a.cvFileName, "base64", withContent ? a.cvFileBase64 : null))));
    }

    private Res updateCvFile(Account a, JsonObject b) {
        JsonObject cvFile = child(b, "cv_file");
        boolean ok = true;
        if (str(cvFile, "action").equals("delete")) {
            ok = !a.cvFileName.isEmpty();
            a.cvFileName = "";
            a.cvFileBase64 = "";
        } else {
            JsonObject file = child(cvFile, "file");
            String content = str(file, "base64").replaceAll("\\s", "");
            if (str(file, "filename").isEmpty() || content.isEmpty()) {
                throw new Fail(400, "Fichier manquant.");
            }
            Base64.getDecoder().decode(content);
            a.cvFileName = str(file, "filename");
            a.cvFileBase64 = content;
        }
        return json(200, obj("status", ok));
    }

    // </editor-fold>

    // <editor-fold desc="Applications and bookmarks">

    private Res applications(Account a, Map<String, String> q) {
        int limit = Math.max(1, intOr(q.get("limit"), PAGE_SIZE));
        int skip = Math.max(0, intOr(q.get("skip"), 0));
        JsonArray items = new JsonArray();
        for (int i = skip; i < Math.min(a.applications.size(), skip + limit); i++) {
            JsonObject app = a.applications.get(i);
            items.add(obj("job_offer_title", str(offer(str(app, "offer_id")), "title"),
                    "job_offer_id", str(app, "offer_id"), "application_timestamp", str(app, "timestamp")));
        }
        return json(200, obj("applications", items));
    }

    private Res apply(Account a, JsonObject b) {
        String id = str(b, "offer_id");
        offer(id);
        boolean saved = !hasApplied(a, id);
        if (saved) {
            addApplication(a, id, str(b, "motivations"), System.currentTimeMillis() / 1000);
        }
        return json(200, obj("saved", saved, "error", !saved));
    }

    private void addApplication(Account a, String offerId, String motivations, long timestamp) {
        a.applications.add(0, obj("offer_id", offerId, "motivations", motivations, "timestamp", String.valueOf(timestamp)));
    }

    private static boolean hasApplied(Account a, String offerId) {
        for (JsonObject app : a.applications) {
            if (str(app, "offer_id").equals(offerId)) {
                return true;
            }
        }
        return false;
    }

    private Res toggleBookmark(Account a, JsonObject b) {
        String id = str(b, "offer_id");
        offer(id);
        boolean saved = !a.bookmarks.remove(id);
        if (saved) {
            a.bookmarks.add(0, id);
        }
        return json(200, obj("error", false, "status", saved ? "saved" : "deleted"));
    }

    private Res bookmarks(Account a, Map<String, String> q) {
        int page = Math.max(1, intOr(q.get("page"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(a.bookmarks.size(), page * PAGE_SIZE); i++) {
            items.add(obj("_id", a.bookmarks.get(i), "title", str(offer(a.bookmarks.get(i)), "title")));
        }
        return json(200, obj("items", items, "extra",
                obj("page", page, "limit", PAGE_SIZE, "pages", (a.bookmarks.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
    }

    // </editor-fold>

    // <editor-fold desc="Offers and search">

    private JsonObject offer(String id) {
        for (JsonObject o : offers) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        throw new Fail(404, "Offre introuvable : " + id);
    }

    private Res search(Req r) {
        Map<String, String> q = r.query;
        JsonObject keys = keysFromQuery(q);
        Set<String> recruiters = new HashSet<>(list(q.get("recruiter")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : offers) {
            if (matches(o, keys, recruiters)) {
                found.add(o);
            }
        }
        final boolean byDate = "updated".equals(q.get("orderBy"));
        found.sort((x, y) -> {
            int c = byDate ? 0 : Boolean.compare(y.get("boost").getAsBoolean(), x.get("boost").getAsBoolean());
            c = c != 0 ? c : Integer.compare(num(x, "days_ago", 0), num(y, "days_ago", 0));
            return c != 0 ? c : str(x, "id").compareTo(str(y, "id"));
        });
        int limit = Math.max(1, intOr(q.get("limit"), PAGE_SIZE));
        int page = Math.max(1, intOr(q.get("page"), 1));
        Account viewer = r.session != null ? r.session.account : null;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            data.add(offerJson(found.get(i), viewer, r.base));
        }
        JsonObject result = obj("data", data, "extra", obj("page", page, "pages", (found.size() + limit - 1) / limit,
                "nbResults", found.size(), "limit", limit, "search_label", searchLabel(keys)));
        if (r.session != null) {
            r.session.lastKeys = keys;
            if (page == 1 && !canonical(keys).equals(canonical(normKeys(new JsonObject())))) {
                recordSearch(r.session.account, keys);
            }
        }
        return json(200, result);
    }

    private boolean matches(JsonObject o, JsonObject keys, Set<String> recruiters) {
        String jobId = str(keys, "job_id");
        if (!jobId.isEmpty() && !jobId.equals(str(o, "job_id"))) {
            return false;
        }
        String job = norm(str(keys, "job"));
        if (!job.isEmpty()) {
            String hay = norm(str(o, "title") + " " + jobLabel(str(o, "job_id")) + " "
                    + (o.get("anonymous").getAsBoolean() ? "" : str(o, "company")));
            for (String word : job.split(" ")) {
                if (!hay.contains(word)) {
                    return false;
                }
            }
        }
        String location = str(keys, "location");
        if (!location.isEmpty() && !inLocation(o, location, num(keys, "distance", -1))) {
            return false;
        }
        if (!flagged(keys, "contract_type", str(o, "contract")) || !flagged(keys, "working_time", str(o, "working_time"))) {
            return false;
        }
        JsonObject areas = keys.getAsJsonObject("activity_area");
        if (areas.size() > 0) {
            boolean any = false;
            for (JsonElement area : o.getAsJsonArray("activity_area")) {
                any |= areas.has(area.getAsString());
            }
            if (!any) {
                return false;
            }
        }
        if (!recruiters.isEmpty() && !recruiters.contains(str(o, "recruiter_type"))) {
            return false;
        }
        boolean byProfile = o.get("salary_min").isJsonNull();
        int salary = num(keys, "salary", -1);
        if (salary > nomenclature.get("salary_min").getAsInt() && (byProfile || num(o, "salary_max", 0) < salary)) {
            return false;
        }
        int salaryMax = num(keys, "salary_max", 0);
        if (salaryMax > 0 && !byProfile && num(o, "salary_min", 0) > salaryMax) {
            return false;
        }
        if (num(keys, "telecommuting", 0) == 1 && !o.get("telecommuting").getAsBoolean()
                || num(keys, "rqth", 0) == 1 && !o.get("rqth").getAsBoolean()) {
            return false;
        }
        int maxDays = Integer.MAX_VALUE;
        switch (str(keys, "freshness")) {
            case "md7j": maxDays = 7; break;
            case "md14j": maxDays = 14; break;
            case "md1m": maxDays = 31; break;
            default: break;
        }
        return num(o, "days_ago", 0) <= maxDays;
    }

    private static boolean flagged(JsonObject keys, String name, String value) {
        JsonObject flags = keys.getAsJsonObject(name);
        return flags.size() == 0 || flags.has(value);
    }

    private boolean inLocation(JsonObject o, String location, int distance) {
        JsonObject place = findPlace(location);
        String text = norm(location);
        for (JsonElement id : o.getAsJsonArray("places")) {
            JsonObject p = place(id.getAsString());
            if (place == null) {
                if (norm(placeLabel(p)).contains(text) || norm(nom("regions", str(p, "region"))).contains(text)) {
                    return true;
                }
            } else if (str(place, "id").startsWith("region-")) {
                if (str(place, "id").equals("region-" + str(p, "region"))) {
                    return true;
                }
            } else if (distance <= 0 ? str(place, "id").equals(str(p, "id")) : km(place, p) <= distance) {
                return true;
            }
        }
        return false;
    }

    /**
     * A place id (city or "region-KEY"), a city's label, name or postal code, a text holding a
     * city name ("69003 Lyon"), or a region's name; null when nothing fits.
     */
    private JsonObject findPlace(String text) {
        String n = norm(text);
        JsonObject best = null;
        for (JsonObject p : allPlaces()) {
            if (str(p, "id").equals(text) || norm(str(p, "label")).equals(n) || norm(str(p, "label")).equals(n + " region")) {
                return p;
            }
            String city = norm(str(p, "city"));
            if (!city.isEmpty() && (city.equals(n) || str(p, "postal_code").equals(n))) {
                return p;
            }
            if (!city.isEmpty() && (" " + n + " ").contains(" " + city + " ")
                    && (best == null || city.length() > str(best, "city").length())) {
                best = p;
            }
        }
        return best;
    }

    private List<JsonObject> allPlaces() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            // Suggestions give a city as "<postal code> <city>", the form the wizard parses.
            p.addProperty("label", str(p, "postal_code") + " " + str(p, "city"));
            all.add(p);
        }
        for (Map.Entry<String, JsonElement> e : map("regions").entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("id", "region-" + e.getKey());
            p.addProperty("label", e.getValue().getAsString() + " (région)");
            all.add(p);
        }
        return all;
    }

    private JsonObject place(String id) {
        for (JsonElement e : places) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(500, "Lieu inconnu : " + id);
    }

    private static String placeLabel(JsonObject p) {
        return str(p, "city") + " (" + str(p, "postal_code").substring(0, 2) + ")";
    }

    private static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.get("lon").getAsDouble() - a.get("lon").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JsonObject offerJson(JsonObject o, Account viewer, String base) {
        String id = str(o, "id");
        int days = num(o, "days_ago", 0);
        boolean anonymous = o.get("anonymous").getAsBoolean();
        boolean byProfile = o.get("salary_min").isJsonNull();
        JsonArray locations = new JsonArray();
        for (JsonElement placeId : o.getAsJsonArray("places")) {
            JsonObject p = place(placeId.getAsString());
            locations.add(obj("full_name", placeLabel(p), "components", obj("country", obj("label", "France")),
                    "geometry", obj("coordinates", new double[]{p.get("lon").getAsDouble(), p.get("lat").getAsDouble()})));
        }
        JsonArray areas = new JsonArray();
        for (JsonElement area : o.getAsJsonArray("activity_area")) {
            areas.add(idLabel(area.getAsString(), nom("activity_area", area.getAsString())));
        }
        String freshness = days == 0 ? "Publiée aujourd'hui" : days == 1 ? "Publiée hier" : "Publiée il y a " + days + " jours";
        long published = now - days * DAY;
        return obj("_id", id,
                "job", obj("nb", num(o, "nb", 1), "internal_id", "JD-" + id, "title", str(o, "title"),
                        "telecommuting", o.get("telecommuting"), "emergency", o.get("boost").getAsBoolean() ? "1" : "0",
                        "description", str(o, "description"), "rqth", o.get("rqth"), "meta_description", str(o, "summary")),
                "contract", obj("type", idLabel(str(o, "contract"), nom("contract_type", str(o, "contract"))),
                        "working_time", idLabel(str(o, "working_time"), nom("working_time", str(o, "working_time"))),
                        "length", obj("label", str(o, "length"))),
                "salary", obj("min", byProfile ? null : str(o, "salary_min"), "max", byProfile ? null : str(o, "salary_max"),
                        "profile", byProfile),
                "status", "published",
                "promoted", millis(published),
                "updated", millis(published),
                "recruiter", obj("label", anonymous ? "Recruteur confidentiel" : str(o, "company"),
                        "img", !anonymous && o.get("logo").getAsBoolean() ? base + "/sites/default/files/logos/" + id + ".png" : "",
                        "anonymous", anonymous),
                "location", locations,
                "activity_area", areas,
                "experience", obj("label", nom("exp_min", str(o, "experience"))),
                "scheduled", millis(published - 2 * DAY),
                "created", millis(published - 2 * DAY),
                "promoted_ts", published / 1000,
                "base_path", "/offre-emploi",
                "virtual_path", "/offre-emploi/" + id + "-" + norm(str(o, "title")).replace(' ', '-'),
                "bookmarked", viewer != null && viewer.bookmarks.contains(id),
                "freshness_screen", freshness,
                "freshness", obj("label", freshness),
                "applied", viewer != null && hasApplied(viewer, id));
    }

    private String jobLabel(String id) {
        for (JsonElement e : jobs) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "label");
            }
        }
        return "";
    }

    private Res jobAutocompletion(String text) {
        JsonArray found = new JsonArray();
        String n = norm(text);
        for (JsonElement e : jobs) {
            if (found.size() < 10 && !n.isEmpty() && containsWords(norm(str(e.getAsJsonObject(), "label")), n)) {
                found.add(e);
            }
        }
        return json(200, obj("job", found));
    }

    private Res locationAutocompletion(String text) {
        JsonArray found = new JsonArray();
        String n = norm(text);
        for (JsonObject p : allPlaces()) {
            if (found.size() < 10 && !n.isEmpty()
                    && (norm(str(p, "label")).contains(n) || str(p, "postal_code").startsWith(n))) {
                found.add(idLabel(str(p, "id"), str(p, "label")));
            }
        }
        return json(200, found);
    }

    private static boolean containsWords(String hay, String words) {
        for (String word : words.split(" ")) {
            if (!hay.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // </editor-fold>

    // <editor-fold desc="Search criteria, alerts and last searches">

    private JsonObject keysFromQuery(Map<String, String> q) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"job_id", "job", "location", "distance", "salary", "salary_max", "telecommuting", "rqth"}) {
            if (q.containsKey(k)) {
                s.addProperty(k, q.get(k));
            }
        }
        s.addProperty("freshness", q.get("promoted"));
        for (String k : new String[]{"contract_type", "working_time", "activity_area"}) {
            JsonArray values = new JsonArray();
            for (String v : list(q.get(k))) {
                values.add(v);
            }
            s.add(k, values);
        }
        return normKeys(s);
    }

    /**
     * Criteria in the alert form: multi-valued criteria as {key: 1}, unset numbers -1 (0 for the
     * telecommuting and RQTH flags), from either lists or that form.
     */
    private static JsonObject normKeys(JsonObject s) {
        JsonObject k = new JsonObject();
        String jobId = str(s, "job_id");
        k.addProperty("job_id", jobId);
        k.addProperty("job", jobId.isEmpty() ? str(s, "job").trim() : "");
        k.addProperty("location", str(s, "location").trim());
        k.addProperty("distance", Math.max(-1, num(s, "distance", -1)));
        k.add("contract_type", flags(s.get("contract_type")));
        k.add("working_time", flags(s.get("working_time")));
        k.addProperty("salary", num(s, "salary", -1) > 0 ? num(s, "salary", -1) : -1);
        k.addProperty("salary_max", Math.max(0, num(s, "salary_max", 0)));
        k.addProperty("telecommuting", num(s, "telecommuting", 0) > 0 ? 1 : 0);
        k.addProperty("rqth", num(s, "rqth", 0) > 0 ? 1 : 0);
        k.add("activity_area", flags(s.get("activity_area")));
        k.addProperty("freshness", str(s, "freshness"));
        return k;
    }

    private static JsonObject flags(JsonElement e) {
        JsonObject flags = new JsonObject();
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                flags.addProperty(v.getAsString(), 1);
            }
        } else if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet()) {
                if (v.getValue().getAsInt() == 1) {
                    flags.addProperty(v.getKey(), 1);
                }
            }
        }
        return flags;
    }

    private static String canonical(JsonObject k) {
        return str(k, "job_id") + "|" + str(k, "job").toLowerCase() + "|" + str(k, "location") + "|"
                + num(k, "distance", -1) + "|" + new TreeSet<>(k.getAsJsonObject("contract_type").keySet()) + "|"
                + new TreeSet<>(k.getAsJsonObject("working_time").keySet()) + "|" + num(k, "salary", -1) + "|"
                + num(k, "telecommuting", 0) + "|" + num(k, "rqth", 0) + "|"
                + new TreeSet<>(k.getAsJsonObject("activity_area").keySet()) + "|" + str(k, "freshness");
    }

    private String searchLabel(JsonObject k) {
        String what = !str(k, "job_id").isEmpty() ? jobLabel(str(k, "job_id")) : str(k, "job");
        String label = what.isEmpty() ? "Toutes les offres" : what;
        String location = str(k, "location");
        if (!location.isEmpty()) {
            JsonObject place = findPlace(location);
            label += " - " + (place != null && str(place, "id").equals(location) ? str(place, "label") : location);
            if (num(k, "distance", -1) > 0) {
                label += " (" + num(k, "distance", -1) + " km)";
            }
        }
        return label;
    }

    private void recordSearch(Account a, JsonObject keys) {
        String location = str(keys, "location");
        JsonObject place = location.isEmpty() ? null : findPlace(location);
        boolean placeId = place != null && str(place, "id").equals(location);
        JsonObject data = obj("job_title_id", str(keys, "job_id"), "location_id", placeId ? location : "",
                "job_offer_what_autocomplete", str(keys, "job_id").isEmpty() ? str(keys, "job") : jobLabel(str(keys, "job_id")),
                "job_offer_where_autocomplete", placeId ? str(place, "label") : location,
                "distance", num(keys, "distance", -1) < 0 ? "" : String.valueOf(num(keys, "distance", -1)),
                "contract_type", keys.get("contract_type"), "working_time", keys.get("working_time"),
                "salary", num(keys, "salary", -1) < 0 ? "" : String.valueOf(num(keys, "salary", -1)),
                "telecommuting", num(keys, "telecommuting", 0), "rqth", num(keys, "rqth", 0),
                "salary_max", num(keys, "salary_max", 0), "activity_area", keys.get("activity_area"),
                "freshness", str(keys, "freshness"));
        JsonObject entry = obj("label", searchLabel(keys), "date", millis(System.currentTimeMillis()), "data", data);
        String id = canonical(keys);
        a.lastSearches.removeIf(e -> str(e, "id").equals(id));
        entry.addProperty("id", id);
        a.lastSearches.add(0, entry);
        if (a.lastSearches.size() > 20) {
            a.lastSearches.remove(20);
        }
    }

    private Res lastSearches(Account a) {
        JsonArray list = new JsonArray();
        for (JsonObject e : a.lastSearches) {
            JsonObject copy = e.deepCopy();
            copy.remove("id");
            list.add(copy);
        }
        return json(200, list);
    }

    private boolean alertExists(Account a, JsonObject keys) {
        for (JsonObject alert : a.alerts) {
            if (canonical(alert.getAsJsonObject("keys")).equals(canonical(keys))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app sends no criteria: the session's last search is the one checked.
     */
    private Res alertCheckup(Account a, Req r) {
        JsonObject keys = r.query.isEmpty() ? r.session.lastKeys : keysFromQuery(r.query);
        return json(200, obj("extra", obj("exists", keys != null && alertExists(a, keys),
                "alert_slots_remaining", a.alerts.size() < ALERT_SLOTS)));
    }

    private Res alertCreate(Account a, JsonObject b) {
        JsonObject keys = normKeys(child(b, "keys"));
        if (alertExists(a, keys)) {
            return json(200, obj("error", true, "status", "exists"));
        }
        if (a.alerts.size() >= ALERT_SLOTS) {
            return json(200, obj("error", true, "status", "no_slot_remaining"));
        }
        a.alerts.add(obj("label", searchLabel(keys), "periodicity", "week", "keys", keys));
        return json(200, obj("error", false, "status", "created"));
    }

    private Res alertList(Account a) {
        JsonArray alerts = new JsonArray();
        for (JsonObject alert : a.alerts) {
            alerts.add(alert.deepCopy());
        }
        return json(200, obj("alerts", alerts, "extra", obj("alert_slots_remaining", a.alerts.size() < ALERT_SLOTS)));
    }

    private static final List<String> PERIODICITIES = Arrays.asList("day", "week", "month");

    private Res alertUpdateDelete(Account a, JsonObject b) {
        List<JsonObject> changes = new ArrayList<>();
        JsonElement list = b.get("user_alerts");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                changes.add(e.getAsJsonObject());
            }
        }
        changes.sort((x, y) -> Integer.compare(num(y, "key", -1), num(x, "key", -1)));
        boolean ok = !changes.isEmpty();
        for (JsonObject change : changes) {
            int key = num(change, "key", -1);
            String periodicity = str(change, "periodicity");
            if (key < 0 || key >= a.alerts.size()) {
                ok = false;
            } else if (str(change, "action").equals("delete")) {
                a.alerts.remove(key);
            } else if (str(change, "action").equals("update") && PERIODICITIES.contains(periodicity)) {
                a.alerts.get(key).addProperty("periodicity", periodicity);
            } else {
                ok = false;
            }
        }
        return json(200, obj("status", ok));
    }

    // </editor-fold>

    // <editor-fold desc="LinkedIn OAuth2, pictures">

    /**
     * Signs in at once: redirects to redirect_uri with a code and the given state.
     */
    private Res oauthAuthorization(Map<String, String> q) {
        // Only redirect_uri and state are read: client_id, response_type and scope are ignored and
        // no sign-in page is shown, whereas LinkedIn checks the client and its registered redirect
        // URI and asks the member to sign in and consent.
        String redirect = q.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            throw new Fail(400, "redirect_uri manquant.");
        }
        // The code here is bound to no client or redirect URI and stays valid until it is
        // exchanged, whereas LinkedIn ties a code to the client and redirect URI it was issued for
        // and lets it lapse after a short time.
        String code = token();
        oauthCodes.add(code);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (q.containsKey("state") ? "&state=" + enc(q.get("state")) : "");
        Res res = new Res(302, new byte[0], null);
        res.headers.put("Location", location);
        return res;
    }

    /**
     * Exchanges a code once; the token is the same for a given client_id, so it names one account.
     */
    private Res oauthAccessToken(Map<String, String> q) {
        // Only the code is checked: client_secret, redirect_uri and grant_type are not read, and
        // client_id may be absent. LinkedIn rejects an exchange whose client credentials or
        // redirect URI do not match the authorization request.
        if (!oauthCodes.remove(q.get("code"))) {
            return json(400, obj("error", "invalid_grant", "error_description", "Code d'autorisation invalide ou déjà utilisé."));
        }
        return json(200, obj("access_token", "li-" + sha(String.valueOf(q.get("client_id"))).substring(0, 32),
                "expires_in", 5184000));
    }

    private Res image(String path) {
        byte[] data = pictures.get(path);
        if (data != null) {
            return new Res(200, data, "image/jpeg");
        }
        int seed = path.hashCode();
        if (!path.endsWith("/pictures/default.png") && !path.startsWith("/sites/default/files/logos/")) {
            throw new Fail(404, "Image introuvable.");
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(path.endsWith("default.png") ? new Color(0xB0BEC5) : Color.getHSBColor((seed & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 16, 48, 48);
        g.fillRect(16, 70, 64, 26);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Res(200, out.toByteArray(), "image/png");
    }

    // </editor-fold>

    // <editor-fold desc="Helpers">

    private static JsonElement load(String name) {
        InputStream in = StubBackend.class.getResourceAsStream("/stubbackend/" + name);
        if (in == null) {
            throw new IllegalStateException("Missing resource /stubbackend/" + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A list criterion: JSON text (["cdi","cdd"] or [3,5]) or one plain value.
     */
    private static List<String> list(String raw) {
        List<String> values = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) {
            return values;
        }
        if (raw.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                values.add(e.getAsJsonPrimitive().isNumber() ? String.valueOf(e.getAsNumber().intValue()) : e.getAsString());
            }
        } else {
            values.add(raw.trim());
        }
        return values;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String name, int fallback) {
        return intOr(str(o, name), fallback);
    }

    private static int intOr(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject child(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonObject map(String name) {
        return nomenclature.getAsJsonObject(name);
    }

    /**
     * The label of a nomenclature entry: a key of a map, or an index of a list; "" when unknown.
     */
    private String nom(String name, String key) {
        JsonElement e = nomenclature.get(name);
        if (e.isJsonObject()) {
            return str(e.getAsJsonObject(), key);
        }
        int i = intOr(key, -1);
        return i >= 0 && i < e.getAsJsonArray().size() ? e.getAsJsonArray().get(i).getAsString() : "";
    }

    private static JsonObject idLabel(String id, String label) {
        return obj("id", id, "label", label);
    }

    private static JsonObject millis(long millis) {
        return obj("milliseconds", String.valueOf(millis));
    }

    /**
     * "yyyy-MM-dd" as {milliseconds} at noon UTC, so the day is the same in any time zone of France.
     */
    private static JsonObject date(String day) {
        try {
            return millis(LocalDate.parse(day).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        } catch (RuntimeException e) {
            throw new Fail(400, "Date invalide : " + day);
        }
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lower case, without accents or punctuation, single spaces.
     */
    private static String norm(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    private String token() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String hex(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String sha(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // </editor-fold>
}
