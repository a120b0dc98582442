// Stands in for the app's backend (the LorriTro server, not to be had): HTTPS on 127.0.0.1, the app's APIRequest/ServerResponse envelope.
package com.lorritro.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.models.APIRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. Reads {action, entity, others}, decrypts entity with the app's EncryptDecryptUtil, dispatches on the
 * path (leading "/" or any base path dropped) to a Handler, and answers {status, message, responseCode, entity} with
 * entity encrypted. Its data (screens, drawer options, versions, workflows, seed users) comes from data.json; its
 * state (users, OTPs, documents) lives in memory. Later endpoints join with on(path, handler).
 * TLS: server.p12 (key for 127.0.0.1/localhost) is signed by the CA in src/main/res/raw/lorritro.crt, made with
 * keytool -genkeypair (CA: -ext bc:c; server), -certreq, -gencert -ext san=ip:127.0.0.1,dns:localhost, -importcert.
 */
public class StandInServer {
    public interface Handler { Reply handle(Req req) throws Exception; }

    /** The SMS gateway: every text the server sends goes here (and to the log). */
    public interface Sms { void send(String mobileNo, String text); }

    static final Gson GSON = new Gson();
    static final EncryptDecryptUtil CIPHER = new EncryptDecryptUtil();
    static final String PASSWORD = "standin";
    static final SecureRandom RANDOM = new SecureRandom();

    public final JsonObject data;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Otp> otps = new ConcurrentHashMap<>();
    public final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    /** Every shopkeeper's invoices, the one store of them (data.json invoiceData "invoices", then each upload): the app's
     *  ShopkeeperInvoiceBean fields with the shopkeeper's shopkeeperMobileNo and the supplier's supplierGst; files in
     *  documents under each filePaths[].filePath. */
    public final List<JsonObject> invoices = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Payments the UPI stand-in reports made: the payment's reference (the link's tr) and when it arrived. */
    public final Map<String, Long> payments = new ConcurrentHashMap<>();
    /** What a reported payment settles at once (InvoiceHandlers: a repayment, and the credit it gives back). */
    final List<Runnable> paymentsSettled = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile Sms sms = (mobileNo, text) -> { };
    /** The psychometric game maker's server, started with this one. */
    public GatewayStandIn gateway;
    final Map<String, Handler> handlers = new HashMap<>();
    /** Workflows besides onboarding (InvoiceHandlers: the limit increase, the business loan) that a completed step moves on too. */
    final List<java.util.function.BiConsumer<User, String>> workflows = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Path dir;
    private HttpsServer http;
    private ExecutorService pool;
    private long nextUserId = 1001;

    public StandInServer() throws Exception {
        this(Paths.get(System.getProperty("standin.dir", "stubs/standin")));
    }

    public StandInServer(Path dir) throws Exception {
        this.dir = dir;
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) addUser(GSON.fromJson(u, User.class));
        for (JsonElement inv : data.getAsJsonObject("invoiceData").getAsJsonArray("invoices")) invoices.add(inv.getAsJsonObject().deepCopy());
        AccountHandlers.register(this);
        ScreenHandlers.register(this);
        CreditHandlers.register(this);
        OnboardingHandlers.register(this);
        HelpHandlers.register(this);
        GoldHandlers.register(this);
        InvoiceHandlers.register(this);
        HissabHandlers.register(this);
        OnboardingDocsHandlers.register(this);
        InsuranceHandlers.register(this);
    }

    public void on(String path, Handler handler) { handlers.put(normalise(path), handler); }

    /** The user's invoices, from the one store of them. */
    public List<JsonObject> invoicesOf(User u) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject inv : invoices) if (u.mobileNo.equals(Req.str(inv, "shopkeeperMobileNo"))) out.add(inv);
        return out;
    }

    public synchronized User addUser(User u) {
        if (u.userId == 0) u.userId = nextUserId++;
        users.put(u.mobileNo, u);
        return u;
    }

    /** Makes, keeps and texts a fresh 6-digit OTP (never 000000, which the app refuses). */
    public String sendOtp(String mobileNo, String type) {
        JsonObject settings = data.getAsJsonObject("settings");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(mobileNo, new Otp(code, type, System.currentTimeMillis() + 1000L * settings.get("otpSeconds").getAsLong()));
        String text = String.format(Locale.ROOT, settings.get("otpSms").getAsString(), code);
        log("SMS to " + mobileNo + ": " + text);
        sms.send(mobileNo, text);
        return code;
    }

    /** Null when otp is the live OTP of mobileNo (which it then uses up), else the reason it is refused. */
    public String useOtp(String mobileNo, String otp) {
        Otp o = mobileNo == null ? null : otps.get(mobileNo);
        if (o == null) return "Please request an OTP first";
        if (System.currentTimeMillis() > o.expiresAt) { otps.remove(mobileNo); return "The OTP has expired. Please request a new one"; }
        if (!o.code.equals(otp == null ? null : otp.trim())) return "Invalid OTP";
        otps.remove(mobileNo);
        return null;
    }

    /** The stages of a process (data.json "workflows") for a role. */
    public JsonArray stages(String processCode, String role) {
        JsonObject byRole = data.getAsJsonObject("workflows").getAsJsonObject(processCode);
        return byRole == null || !byRole.has(role) ? new JsonArray() : byRole.getAsJsonArray(role);
    }

    /** The onboarding stages of a user: the MOB001 list named by its workflow, else by its role. */
    public JsonArray stages(User u) {
        return stages("MOB001", u.workflow == null ? u.role : u.workflow);
    }

    /** The user's current onboarding stage as the app's MobileWorkflowDTO, or null when none is open. */
    public JsonObject mobileWorkflow(User u) {
        JsonArray stages = stages(u);
        for (int i = 0; i < stages.size(); i++) {
            JsonObject s = stages.get(i).getAsJsonObject();
            if (!s.get("stageCode").getAsString().equals(u.stage)) continue;
            JsonObject w = s.deepCopy();
            w.addProperty("processCode", "MOB001");
            w.addProperty("isInitialStage", i == 0);
            w.addProperty("role", u.role);
            w.addProperty("shopkeeperMobileNumber", u.mobileNo);
            return w;
        }
        return null;
    }

    /** A step's data is in: each of stageCodes, in workflow order, that is then the user's stage is completed. */
    public void complete(User u, String... stageCodes) {
        for (String c : stageCodes) if (c != null) advance(u, c);
    }

    /** Completing stageCode, the user's current stage, opens the next one ("" after the last); the other workflows hear of it. */
    public void advance(User u, String stageCode) {
        for (java.util.function.BiConsumer<User, String> w : workflows) w.accept(u, stageCode);
        JsonArray stages = stages(u);
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getAsJsonObject().get("stageCode").getAsString().equals(stageCode) && stageCode.equals(u.stage)) {
                u.stage = i + 1 < stages.size() ? stages.get(i + 1).getAsJsonObject().get("stageCode").getAsString() : "";
                return;
            }
        }
    }

    /** A payment reported made under this reference (the bank's notice): kept, and settled where it settles something. */
    public void paid(String reference) {
        payments.put(reference, System.currentTimeMillis());
        paymentsSettled.forEach(Runnable::run);
    }

    public StandInServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        pool = Executors.newFixedThreadPool(4, job -> { Thread t = new Thread(job, "stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        gateway = new GatewayStandIn(this, dir).start();
        log("listening on " + baseUrl() + "; " + GatewayStandIn.HOST + " through the proxy 127.0.0.1:" + gateway.proxyPort());
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        try { if (gateway != null) gateway.stop(); } catch (java.io.IOException ignored) { }
        if (pool != null) pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** What the app's URL setting (AppConfig.serverKey) takes: it ends in "/". */
    public String baseUrl() { return "https://127.0.0.1:" + port() + "/"; }

    public static void main(String[] args) throws Exception {
        new StandInServer().start();
        Thread.currentThread().join();
    }

    static void log(String s) { System.out.println("[stand-in] " + s); }

    static String normalise(String path) {
        String p = path == null ? "" : path.trim();
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    private void exchange(HttpExchange ex) {
        Reply reply;
        try {
            Req req = new Req(ex);
            keepToken(req);
            String path = normalise(ex.getRequestURI().getPath());
            Handler h = handlers.get(path);
            // A base URL with a path of its own: drop leading segments until a handler matches.
            while (h == null && path.contains("/")) h = handlers.get(path = path.substring(path.indexOf('/') + 1));
            if (h == null) reply = Reply.fail("No such service: " + ex.getRequestURI().getPath()).http(404);
            else if (req.entity != null && req.plain == null) reply = Reply.fail("The request could not be read");
            else reply = h.handle(req);
            log(ex.getRequestMethod() + " " + path + " -> " + reply.status + (reply.message == null ? "" : " (" + reply.message + ")"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("Internal error: " + e).http(500);
        }
        try {
            byte[] out = reply.bytes != null ? reply.bytes : GSON.toJson(reply.envelope()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", reply.bytes != null ? reply.contentType : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.httpCode, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The device block carries the device's FCM token: the server keeps a user's latest, to address its messages. */
    private void keepToken(Req req) {
        User u = users.get(String.valueOf(req.mobile()));
        String token = Req.str(req.obj("mobileDetails"), "notificationToken");
        if (u != null && token != null && !token.isEmpty()) u.notificationToken = token;
    }

    /** One request: the APIRequest (if the body is one), its entity decrypted, and the query. */
    public static class Req {
        public final String action, entity, plain;
        public final JsonObject json;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Req(HttpExchange ex) throws Exception {
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            APIRequest r = null;
            if (body.length > 0 && !contentType.startsWith("multipart")) {
                try { r = GSON.fromJson(new String(body, StandardCharsets.UTF_8), APIRequest.class); } catch (RuntimeException ignored) { }
            }
            action = r == null ? null : r.getAction();
            entity = r == null ? null : r.getEntity();
            plain = entity == null ? null : CIPHER.decrypt(entity);
            json = fields(plain);
        }

        /** The parts of a multipart/form-data body by name, and their file names. */
        public void parts(Map<String, byte[]> parts, Map<String, String> fileNames) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return;
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                if (file.find()) fileNames.put(name.group(1), file.group(1));
            }
        }

        /** The entity as a JSON object; hand-built JSON that misses a comma still yields its "key":"value" pairs. */
        static JsonObject fields(String plain) {
            if (plain == null) return new JsonObject();
            try {
                JsonReader reader = new JsonReader(new StringReader(plain));
                reader.setLenient(true);
                JsonElement e = JsonParser.parseReader(reader);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                JsonObject o = new JsonObject();
                Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(plain);
                while (m.find()) o.addProperty(m.group(1), m.group(2));
                return o;
            }
        }

        public String str(String key) { return str(json, key); }

        static String str(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        public JsonObject obj(String key) {
            JsonElement e = json.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        /** The number a request is about: the device's login number first, then the body's own fields. */
        public String mobile() {
            for (String k : new String[]{"loginUserMobileNumber", "userMobileNumber", "shopkeeperMobileNumber", "mobileNo"}) {
                String v = str(obj("mobileDetails"), k);
                if (v == null) v = str(k);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return null;
        }
    }

    /** One answer: a ServerResponse (entity encrypted) or, for files, raw bytes. */
    public static class Reply {
        String status, message;
        long responseCode;
        Object entity;
        byte[] bytes;
        String contentType;
        int httpCode = 200;

        public static Reply ok(Object entity, String message) {
            Reply r = new Reply();
            r.status = "success"; r.responseCode = 200; r.entity = entity; r.message = message;
            return r;
        }

        public static Reply fail(String message) {
            Reply r = new Reply();
            r.status = "failure"; r.responseCode = 400; r.message = message;
            return r;
        }

        public static Reply file(byte[] bytes, String contentType) {
            Reply r = ok(null, null);
            r.bytes = bytes; r.contentType = contentType;
            return r;
        }

        Reply http(int code) { httpCode = code; responseCode = code; return this; }

        JsonObject envelope() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            o.addProperty("responseCode", responseCode);
            if (entity != null) o.addProperty("entity", CIPHER.encrypt(entity instanceof String ? (String) entity : GSON.toJson(entity)));
            return o;
        }
    }

    /** A user as the server keeps it. */
    public static class User {
        public long userId;
        public String mobileNo, name, role = "SHOPKEEPER", status = "in_progress", stage = "", passcode = "", password,
                preferedLangCode = "", referralCode, notificationToken, workflow;
        /** What the server knows of the user that a stage's screen data carries, by stage code. */
        public JsonObject screens = new JsonObject();
        public long stateId, cityId, tAndCId;
        public List<String> loanTypes;
        public boolean loggedIn;
        /** Credit (CreditHandlers): the approved limit (data.json "credit" "accounts") and what is left of it, the one store
         *  of them every screen reads; the shopkeeper's standing (a hold reason puts the credit on HOLD), profile fields
         *  (the profile's, and the business name its business details give). */
        public double creditLimit, availableCredit;
        public boolean defaulter, profileRequired;
        public String holdReason, gender, dob, emailId, pincode, businessName;
        /** The shopkeeper's suppliers (SupplierDTO fields + shopkeeperSupplierMappingId, status) and open alerts
         *  (MobileAlertsDTO); its invoices are the server's (invoices). */
        public List<JsonObject> suppliers = new java.util.ArrayList<>(), alerts = new java.util.ArrayList<>();
    }

    /** An OTP sent to a number: its code, when it lapses, and its purpose. */
    public static class Otp {
        public final String code, type;
        public final long expiresAt;

        Otp(String code, String type, long expiresAt) { this.code = code; this.type = type; this.expiresAt = expiresAt; }
    }
}
