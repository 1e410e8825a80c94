package com.norrebex.stub.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.norrebex.stub.backend.Model.Card;
import com.norrebex.stub.backend.Model.LineItem;
import com.norrebex.stub.backend.Model.Message;
import com.norrebex.stub.backend.Model.Offer;
import com.norrebex.stub.backend.Model.RequestedService;
import com.norrebex.stub.backend.Model.ServiceRequest;
import com.norrebex.stub.backend.Model.Txn;
import com.norrebex.stub.backend.Model.User;
import com.norrebex.stub.backend.Model.Vehicle;

/**
 * STAND-IN, NOT THE REAL SERVICE. A small working replacement of the Norrebex backend for
 * development and tests, written from shared/API.md and the app's own mappers. It serves HTTPS
 * on 127.0.0.1 (default port 18443) with the self-signed key in stubs/backend/server.p12
 * (password "changeit"; the same file is the trust store given to the app's JVM), keeps all state
 * in memory, and loads its fixed data (vehicle catalogue, ZIP codes, shops, services, promo codes,
 * seed users) from stubs/backend/data.json at start.
 *
 * S = https://localhost:18443 (serverEndPoint), M = S + "/ms" (microServicesEndPoint).
 *
 * Run alone: java com.norrebex.stub.backend.BackendServer [port]. It prints where it listens,
 * each request, and the mail a person would get (confirmation code and link, password reset),
 * and reads shop-side commands from stdin ("help" lists them). Tests call startShared() and
 * command(...).
 */
public final class BackendServer {

    /** Receives a push for one device token; data holds "default" as the app's GcmManager reads it. */
    public interface PushSink {
        void push(String token, Map<String, String> data);
    }

    public static final int DEFAULT_PORT = 18443;
    private static final String COOKIE = "_norrebex_session";

    private static volatile PushSink pushSink;
    private static BackendServer shared;

    public static void setPushSink(PushSink sink) {
        pushSink = sink;
    }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final int port;
    private final Catalogue cat;
    private final Path dir;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // ------------------------------------------------------------------ state
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new LinkedHashMap<>();
    private final Map<String, Long> msTokens = new LinkedHashMap<>();
    private final Map<String, Long> plusLinks = new LinkedHashMap<>();
    private final Map<String, Long> oauthIds = new LinkedHashMap<>();
    private final Map<Long, Vehicle> vehicles = new LinkedHashMap<>();
    private final Map<Long, ServiceRequest> requests = new LinkedHashMap<>();
    private final Map<Long, Offer> offers = new LinkedHashMap<>();
    private final Map<Long, Model.Thread> threads = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, Card> cards = new LinkedHashMap<>();
    private final List<Map<String, Object>> betaContacts = new ArrayList<>();
    private final Map<String, Map<String, Object>> customEstimates = new LinkedHashMap<>();
    private final List<String> outbox = new ArrayList<>();
    /** The attachment store (S3 stand-in): "bucket/key" -> content type and bytes. */
    private final Map<String, Object[]> s3Objects = new LinkedHashMap<>();
    private long nextUser = 1, nextVehicle = 1001, nextRequest = 5001, nextOffer = 7001, nextItem = 1,
            nextThread = 9001, nextMessage = 1, nextCard = 301, nextTxn = 1, nextReview = 100;

    // ================================================================== start and stop

    private BackendServer(int port, Path dir, PrintStream out) throws Exception {
        this.dir = dir;
        this.out = out;
        this.cat = Catalogue.load(dir.resolve("data.json"));
        seedUsers();
        defineRoutes();

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.createContext("/s3/", this::handleS3);
        executor = Executors.newFixedThreadPool(4, r -> {
            java.lang.Thread t = new java.lang.Thread(r, "norrebex-backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        log("Norrebex backend stand-in listening on " + baseUrl() + " (S), " + baseUrl() + "/ms (M); data " + dir.resolve("data.json"));
    }

    /** Starts the server once per JVM on the default port, or returns the running one. */
    public static synchronized BackendServer startShared() {
        if (shared == null) shared = start(DEFAULT_PORT);
        return shared;
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, locateDir(), System.out);
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in failed to start: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (BackendServer.class) {
            if (shared == this) shared = null;
        }
        log("stopped");
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "https://localhost:" + port;
    }

    /** The folder holding data.json and server.p12: -Dnorrebex.stub.dir, or stubs/backend above the working directory. */
    public static Path locateDir() {
        String prop = System.getProperty("norrebex.stub.dir");
        if (prop != null) return Paths.get(prop);
        Path p = Paths.get("").toAbsolutePath();
        while (p != null) {
            Path c = p.resolve("stubs").resolve("backend");
            if (Files.exists(c.resolve("data.json"))) return c;
            if (Files.exists(p.resolve("data.json")) && Files.exists(p.resolve("server.p12"))) return p;
            p = p.getParent();
        }
        throw new IllegalStateException("stubs/backend/data.json not found; set -Dnorrebex.stub.dir");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        s.out.println("Type shop-side commands here; \"help\" lists them.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            if (line.trim().equals("quit") || line.trim().equals("exit")) break;
            s.out.println(s.command(line));
        }
        // stdin closed (e.g. started in the background): keep serving.
        if (line == null) java.lang.Thread.currentThread().join();
        s.stop();
    }

    private void log(String line) {
        out.println("[backend] " + line);
    }

    private void mail(User to, String subject, String body) {
        String text = "To: " + to.email + "\nSubject: " + subject + "\n\n" + body;
        outbox.add(text);
        out.println("[backend] ---- mail ----\n" + text + "\n[backend] ---- end of mail ----");
    }

    // ================================================================== HTTP plumbing

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private enum Auth { NONE, TOKEN, BEARER }

    private static final class Route {
        String method;
        Pattern pattern;
        Auth auth;
        Handler handler;
    }

    private void route(String method, String template, Auth auth, Handler h) {
        StringBuilder re = new StringBuilder();
        String[] parts = template.split("\\{\\}", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) re.append("([^/]+)");
            if (!parts[i].isEmpty()) re.append(Pattern.quote(parts[i]));
        }
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(re.toString());
        r.auth = auth;
        r.handler = h;
        routes.add(r);
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final Object body;

        ApiError(int status, Object body) {
            super(Json.write(body));
            this.status = status;
            this.body = body;
        }
    }

    static ApiError err(int status, String message) {
        return new ApiError(status, Json.obj("error", message));
    }

    static ApiError errs(int status, List<String> messages) {
        return new ApiError(status, Json.obj("error", Json.obj("base", new ArrayList<Object>(messages))));
    }

    /** A reply other than 200 JSON. */
    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        final List<String[]> headers = new ArrayList<>();

        static Res json(int status, Object body) {
            Res r = new Res();
            r.status = status;
            r.body = Json.write(body);
            return r;
        }

        static Res text(String type, String body) {
            Res r = new Res();
            r.type = type;
            r.body = body;
            return r;
        }
    }

    final class Req {
        String method, path, body;
        Headers headers;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final List<String> args = new ArrayList<>();
        User user;
        private Map<String, Object> json;

        Map<String, Object> json() {
            if (json == null) {
                if (body == null || body.trim().isEmpty()) json = new LinkedHashMap<>();
                else {
                    Object o;
                    try {
                        o = Json.parse(body);
                    } catch (IllegalArgumentException e) {
                        throw err(400, "The request body is not valid JSON");
                    }
                    if (!(o instanceof Map)) throw err(400, "The request body must be a JSON object");
                    json = Json.map(o);
                }
            }
            return json;
        }

        String arg(int i) {
            return args.get(i);
        }

        long id(int i) {
            try {
                return Long.parseLong(args.get(i));
            } catch (NumberFormatException e) {
                throw err(404, "Not found: " + args.get(i));
            }
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.emptyList() : v;
        }

        String str(String key) {
            String s = Json.str(json(), key);
            return s == null ? null : s.trim();
        }

        String cookie(String name) {
            List<String> all = headers.get("Cookie");
            if (all == null) return null;
            for (String h : all) {
                for (String part : h.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        r.path = ex.getRequestURI().getRawPath();
        r.headers = ex.getRequestHeaders();
        try (InputStream in = ex.getRequestBody()) {
            r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                r.query.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        Res res;
        synchronized (this) {
            try {
                res = dispatch(r);
            } catch (ApiError e) {
                res = Res.json(e.status, e.body);
            } catch (Exception e) {
                e.printStackTrace(out);
                res = Res.json(500, Json.obj("error", "Server error: " + e));
            }
        }
        flushPushes();
        String who = r.user == null ? "" : "  [" + (r.user.email == null || r.user.email.isEmpty() ? "guest #" + r.user.id : r.user.email) + "]";
        log(r.method + " " + r.path + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + res.status + who
                + (res.status >= 400 ? "  " + res.body : ""));
        byte[] bytes = res.body == null ? new byte[0] : res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (String[] h : res.headers) ex.getResponseHeaders().add(h[0], h[1]);
        ex.sendResponseHeaders(res.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /**
     * S3 stand-in at S/s3/<bucket>/<key> (the app's awsEndpoint setting): PUT stores the body
     * (anonymous, like a public-write bucket), GET serves it back as DownloadFileAsyncTask, Picasso
     * and DownloadManager fetch it.
     */
    private void handleS3(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.US);
        String key = ex.getRequestURI().getPath().substring("/s3/".length());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        int status;
        byte[] reply = new byte[0];
        synchronized (this) {
            Object[] object = s3Objects.get(key);
            // PUT on a bucket name alone or on a key ending in "/" gives 404 in this stub, unlike
            // Amazon S3. There a PUT on the bucket alone creates the bucket, and a key ending in
            // "/" is stored as an ordinary, often empty, object.
            if (method.equals("PUT") && key.contains("/") && !key.endsWith("/")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                s3Objects.put(key, new Object[]{type == null ? "application/octet-stream" : type, body});
                // The ETag here is the hex of Arrays.hashCode of the body, unlike Amazon S3, where
                // a plain single-part PUT gets the hex MD5 digest of the content. A client that
                // compares the ETag with its own MD5 of the upload will see a mismatch.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                status = 200;
            } else if (method.equals("GET") && object != null) {
                ex.getResponseHeaders().set("Content-Type", (String) object[0]);
                reply = (byte[]) object[1];
                status = 200;
            } else {
                // Every other method, HEAD and DELETE included, gets 405 in this stub, unlike
                // Amazon S3, which answers HEAD with the object's headers and removes the object
                // on DELETE with 204. A missing key gives 404 with an empty body here, rather than
                // S3's XML NoSuchKey error document.
                status = method.equals("PUT") || method.equals("GET") ? 404 : 405;
            }
        }
        log(method + " /s3/" + key + " -> " + status + " (" + (method.equals("PUT") ? body.length : reply.length) + " bytes)");
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply);
            }
        }
        ex.close();
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.args.add(decode(m.group(i)));
            authenticate(r, route.auth);
            Object result = route.handler.handle(r);
            Res res = result instanceof Res ? (Res) result : Res.json(200, result == null ? Json.obj() : result);
            // Like a cookie-session server, a call made with a live session token (re)sets the
            // session cookie when the client lacks it (the app clears its cookies after
            // POST /v1/users/warp.json, and GET /v3/sessions/refresh.json identifies the user by
            // cookie only).
            String token = r.headers.getFirst("sessionToken");
            if (route.auth == Auth.TOKEN && token != null && sessions.containsKey(token) && !token.equals(r.cookie(COOKIE)))
                res.headers.add(new String[]{"Set-Cookie", COOKIE + "=" + token + "; Path=/; Secure; HttpOnly"});
            return res;
        }
        if (pathKnown) throw err(405, "Method " + r.method + " is not allowed on " + r.path);
        throw err(404, "No such endpoint: " + r.method + " " + r.path);
    }

    private void authenticate(Req r, Auth auth) {
        if (auth == Auth.NONE) return;
        if (auth == Auth.BEARER) {
            String h = r.headers.getFirst("Authorization");
            if (h == null || !h.startsWith("Bearer ")) throw err(401, "Missing microservices token");
            Long uid = msTokens.get(h.substring(7).trim());
            if (uid == null || !users.containsKey(uid)) throw err(401, "Invalid microservices token");
            r.user = users.get(uid);
            return;
        }
        String token = r.headers.getFirst("sessionToken");
        if (token == null || token.isEmpty()) throw err(401, "Please sign in first");
        Long uid = sessions.get(token);
        if (uid == null || !users.containsKey(uid)) throw err(401, "Your session has expired. Please sign in again.");
        r.user = users.get(uid);
    }

    private String token(String prefix, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String code(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static ZonedDateTime now() {
        return ZonedDateTime.now(Model.ZONE).truncatedTo(ChronoUnit.MILLIS);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ================================================================== routes

    private void defineRoutes() {
        // §6.1 sessions and microservices
        route("POST", "/v1/sessions.json", Auth.NONE, this::signIn);
        route("DELETE", "/v1/sessions.json", Auth.TOKEN, this::signOut);
        route("GET", "/v2/tokens/cognito_identity.json", Auth.TOKEN, this::cognito);
        route("GET", "/v3/sessions/refresh.json", Auth.NONE, this::microservicesToken);
        route("GET", "/ms/subscriptions/v1/my-subscriptions", Auth.BEARER, this::subscriptions);
        route("GET", "/v1/sessions/sign-in-link", Auth.TOKEN, this::signInLink);
        route("POST", "/v1/oauth_sessions.json", Auth.NONE, this::oauthSession);

        // §6.2 users
        route("POST", "/v1/users.json", Auth.NONE, this::signUp);
        route("POST", "/v1/users/with_vehicle.json", Auth.NONE, this::signUpWithVehicle);
        route("GET", "/v1/users/profile.json", Auth.TOKEN, r -> profile(r.user));
        route("PUT", "/v1/users/profile.json", Auth.TOKEN, this::updateProfile);
        route("POST", "/v1/users/warp.json", Auth.TOKEN, this::warp);
        route("PUT", "/v1/users/confirm.json", Auth.NONE, this::confirm);
        route("POST", "/v1/users/forgot_password.json", Auth.NONE, this::forgotPassword);
        route("POST", "/v1/users/password.json", Auth.TOKEN, this::changePassword);
        route("GET", "/v1/users/invite_code.json", Auth.TOKEN, this::inviteCode);
        route("POST", "/v1/users/beta_contacts.json", Auth.NONE, this::betaContact);
        route("POST", "/v1/users/token/android.json", Auth.TOKEN, this::deviceToken);

        // §6.3 user vehicles
        route("POST", "/v1/users/vehicles.json", Auth.TOKEN, this::addVehicle);
        route("GET", "/v1/users/vehicles.json", Auth.TOKEN, this::listVehicles);
        route("PUT", "/v1/users/vehicles/{}.json", Auth.TOKEN, this::updateVehicle);
        route("DELETE", "/v1/users/vehicles/{}.json", Auth.TOKEN, this::deleteVehicle);
        route("POST", "/v1/users/vehicles/{}/maintenance_schedule.json", Auth.TOKEN, this::createMaintenanceRequest);
        route("GET", "/v1/users/vehicles/{}/service_request_summaries.json", Auth.TOKEN, this::vehicleSummaries);
        route("GET", "/v1/users/vehicles/{}/service_requests.json", Auth.TOKEN, this::vehicleRequests);

        // §6.4 service requests, offers, booking, cards
        route("POST", "/v1/users/service_requests.json", Auth.TOKEN, this::createServiceRequest);
        route("GET", "/v1/users/service_requests.json", Auth.TOKEN, this::allRequests);
        route("GET", "/v1/users/service_request/{}.json", Auth.TOKEN, r -> srJson(ownRequest(r.user, r.id(0))));
        route("GET", "/v1/users/service_request_summaries.json", Auth.TOKEN, this::summaries);
        route("PUT", "/v1/users/service_requests/reactivate/{}.json", Auth.TOKEN, this::reactivate);
        route("PUT", "/v1/users/service_requests/update_mileage/{}.json", Auth.TOKEN, this::updateMileage);
        route("DELETE", "/v1/users/service_requests/{}.json", Auth.TOKEN, this::withdraw);
        route("GET", "/v1/users/service_requests/{}/offers.json", Auth.TOKEN, this::requestOffers);
        route("PUT", "/v1/users/service_requests/{}/offers/{}.json", Auth.TOKEN, this::acceptOffer);
        route("GET", "/v1/users/offers/{}.json", Auth.TOKEN, r -> offerJson(ownOffer(r.user, r.id(0))));
        route("POST", "/v1/users/offers/{}/taxes.json", Auth.TOKEN, this::calculateTax);
        route("POST", "/v1/users/offers/{}/call_clicked", Auth.TOKEN, this::callClicked);
        route("POST", "/v1/users/credit_cards.json", Auth.TOKEN, this::addCard);
        route("GET", "/v1/users/credit_cards.json", Auth.TOKEN, this::listCards);
        route("GET", "/v1/users/credit_cards/{}.json", Auth.TOKEN, r -> ownCard(r.user, r.id(0)).json());
        route("DELETE", "/v1/users/credit_cards/{}.json", Auth.TOKEN, this::deleteCard);

        // §6.5 appointments
        route("GET", "/v1/users/service_requests/{}/appointment_proposals/{}.json", Auth.TOKEN, this::proposalSlots);
        route("POST", "/v1/users/service_requests/{}/appointment_proposals.json", Auth.TOKEN, this::claimProposals);
        route("PUT", "/v1/users/service_requests/{}/appointment.json", Auth.TOKEN, this::reschedule);
        route("GET", "/v1/users/service_requests/{}/appointments.json", Auth.TOKEN, this::shopProposals);
        route("POST", "/v1/users/service_requests/{}/appointments.json", Auth.TOKEN, this::claimShopProposal);
        route("DELETE", "/v1/users/service_requests/{}/appointments.json", Auth.TOKEN, this::rejectShopProposals);
        route("GET", "/v1/users/service_requests/{}/appointment_status.json", Auth.TOKEN, r -> {
            ServiceRequest sr = ownRequest(r.user, r.id(0));
            return Json.obj("status", sr.apptCode, "description", sr.apptDescription);
        });

        // §6.6 messages
        route("GET", "/v2/users/threads.json", Auth.TOKEN, this::inbox);
        route("GET", "/v2/users/threads/{}.json", Auth.TOKEN, this::threadMessages);
        route("POST", "/v2/users/messages.json", Auth.TOKEN, this::sendMessage);
        route("PUT", "/v1/users/messages/{}.json", Auth.TOKEN, this::markRead);

        // §6.7 rewards, reviews, providers, lookups
        route("POST", "/v1/users/promo/{}.json", Auth.TOKEN, this::redeemPromo);
        route("GET", "/v1/users/credit_transactions.json", Auth.TOKEN, this::transactions);
        route("POST", "/v1/reviews/{}.json", Auth.TOKEN, this::review);
        route("GET", "/v2/service_providers/{}/reviews.json", Auth.NONE, this::providerReviews);
        route("GET", "/v2/service_providers/{}.json", Auth.NONE, r -> locationJson(shop(r.id(0))));
        route("GET", "/v1/service_requests/urgency.json", Auth.NONE, r -> new ArrayList<Object>(cat.urgencies));
        route("GET", "/v1/service_requests/withdrawal_reasons.json", Auth.NONE, r -> new ArrayList<Object>(cat.withdrawalReasons));
        route("GET", "/v1/services.json", Auth.NONE, this::services);

        // §6.8 vehicle catalogue and estimates (literal routes before the {year} ones)
        route("GET", "/v1/vehicles/years.json", Auth.NONE, this::years);
        route("GET", "/v1/vehicles/maintenance_schedule.json", Auth.NONE, this::maintenanceSchedule);
        route("GET", "/v1/vehicles/from_vin/{}.json", Auth.NONE, this::fromVin);
        route("GET", "/v1/vehicles/from_plate/{}/{}.json", Auth.NONE, this::fromPlate);
        route("GET", "/v1/vehicles/{}/makes.json", Auth.NONE, this::makes);
        route("GET", "/v1/vehicles/{}/{}.json", Auth.NONE, this::models);
        route("GET", "/v2/vehicles/{}/{}/{}.json", Auth.NONE, this::engines);
        route("GET", "/v2/vehicles/{}/{}/{}/{}.json", Auth.NONE, this::trims);
        route("GET", "/v1/estimate.json", Auth.NONE, r -> estimate(r, false));
        route("GET", "/v1/users/estimate.json", Auth.TOKEN, r -> estimate(r, false));
        route("GET", "/v1/estimate/scheduled.json", Auth.NONE, r -> estimate(r, true));
        route("GET", "/v1/users/estimate/scheduled.json", Auth.TOKEN, r -> estimate(r, true));
        route("POST", "/v1/estimate/request.json", Auth.NONE, this::manualEstimate);
        route("POST", "/v1/users/estimate/request.json", Auth.TOKEN, this::manualEstimate);
        route("GET", "/v1/estimate/custom/{}.json", Auth.NONE, this::customEstimate);

        // §6.9 ZIP codes (keys in contract-keys.md)
        route("GET", "/v1/zipcodes/search.json", Auth.NONE, this::zipSearch);
        route("GET", "/v1/zipcodes/{}/coverage.json", Auth.NONE, this::zipCoverage);
        route("GET", "/v1/zipcodes/{}.json", Auth.NONE, this::zipLookup);

        // pages a person opens in a browser
        route("GET", "/", Auth.NONE, r -> page("Norrebex backend stand-in", "<p>This is the development stand-in of the Norrebex backend. See <a href=\"/help.html\">help</a>.</p>"));
        route("GET", "/help.html", Auth.NONE, r -> helpPage());
        route("GET", "/lyft", Auth.NONE, r -> page("Sign in with your driver account", "<p>Partner driver sign-in is not available in this stand-in.</p>"));
        route("GET", "/confirm/{}", Auth.NONE, this::confirmPage);
        route("GET", "/password/reset/{}", Auth.NONE, this::resetPage);
        route("POST", "/password/reset/{}", Auth.NONE, this::resetSubmit);
        route("GET", "/plus/{}", Auth.NONE, this::plusPage);
    }

    // ================================================================== users and sessions

    private void seedUsers() {
        for (Map<String, Object> m : cat.seedUsers) {
            User u = newUser();
            u.email = Json.str(m, "email");
            u.password = Json.str(m, "password");
            u.firstName = Json.str(m, "first_name");
            u.lastName = Json.str(m, "last_name");
            u.phone = Json.str(m, "phone_number");
            u.gender = Json.str(m, "gender");
            u.status = Json.str(m, "status") == null ? "active" : Json.str(m, "status");
            u.confirmationCode = Json.str(m, "confirmation_code");
            Long plan = Json.lng(m, "plan_id");
            u.planId = plan == null ? 0 : plan;
            List<Object> seedVehicles = Json.list(m.get("vehicles"));
            if (seedVehicles != null) for (Object o : seedVehicles) {
                Vehicle v = buildVehicle(u, Json.map(o));
                List<Object> done = Json.list(Json.map(o).get("settled_services"));
                if (done != null && !done.isEmpty()) seedSettled(u, v, done);
            }
        }
    }

    /** A seed user's past service: requested, offered, booked at the first shop and settled by it. */
    private void seedSettled(User u, Vehicle v, List<Object> serviceIds) {
        ServiceRequest sr = newRequest(u, v);
        sr.zipcode = v.zipcode;
        for (Object id : serviceIds) requested(sr, ((Number) id).longValue(), null);
        requests.put(sr.id, sr);
        makeOffers(sr);
        Offer o = offers.get(sr.offerIds.get(0));
        for (Long oid : sr.offerIds) offers.get(oid).status = oid == o.id ? "accepted" : "not_selected";
        sr.status = "accepted";
        sr.acceptedOfferId = o.id;
        sr.acceptedAt = now();
        command("shop settle " + sr.id);
    }

    private User newUser() {
        User u = new User();
        u.id = nextUser++;
        u.norrebexId = String.format("NX-%06d", u.id);
        u.inviteCode = code(6);
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (!u.transientUser && u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private int vehicleCount(User u) {
        int n = 0;
        for (Vehicle v : vehicles.values()) if (v.userId == u.id) n++;
        return n;
    }

    private Map<String, Object> profile(User u) {
        return u.profile(vehicleCount(u));
    }

    /** A new session for u; the reply also sets the session cookie that GET /v3/sessions/refresh.json identifies the user by. */
    private Res session(User u, Map<String, Object> body) {
        String t = token("st_", 20);
        sessions.put(t, u.id);
        body.put("sessionToken", t);
        Res res = Res.json(200, body);
        res.headers.add(new String[]{"Set-Cookie", COOKIE + "=" + t + "; Path=/; Secure; HttpOnly"});
        return res;
    }

    private static boolean validEmail(String e) {
        return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Object signIn(Req r) {
        String email = r.str("email"), password = Json.str(r.json(), "password");
        List<String> missing = new ArrayList<>();
        if (empty(email)) missing.add("Email can't be blank");
        if (empty(password)) missing.add("Password can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        User u = byEmail(email);
        if (u == null || !password.equals(u.password)) throw err(401, "Invalid e-mail or password");
        r.user = u;
        return session(u, Json.obj("newUser", false));
    }

    private Object signOut(Req r) {
        sessions.remove(r.headers.getFirst("sessionToken"));
        String t = r.q("android_token");
        if (t != null) r.user.deviceTokens.remove(t);
        return Json.obj("message", "Signed out");
    }

    private Object cognito(Req r) {
        UUID id = UUID.nameUUIDFromBytes(("norrebex-user-" + r.user.id).getBytes(StandardCharsets.UTF_8));
        return Json.obj("identity_id", "us-east-1:" + id, "token", token("cog_", 24));
    }

    private Object microservicesToken(Req r) {
        String t = r.cookie(COOKIE);
        if (t == null) t = r.headers.getFirst("sessionToken");
        Long uid = t == null ? null : sessions.get(t);
        if (uid == null) throw err(401, "No signed-in session");
        r.user = users.get(uid);
        String ms = token("ms_", 20);
        msTokens.put(ms, uid);
        return Json.obj("data", Json.obj("type", "token", "attributes", Json.obj("data", ms)));
    }

    private Object subscriptions(Req r) {
        long plan = r.user.planId;
        String name = plan == 0 ? "No plan" : cat.plans.getOrDefault(plan, "Plan " + plan);
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("programPlanId", plan, "program", Json.obj("name", name)));
        return Json.obj("data", data);
    }

    private Object signInLink(Req r) {
        String t = token("", 16);
        plusLinks.put(t, r.user.id);
        return Res.text("text/plain; charset=utf-8", "{:auto_sign_in_url=>\"" + baseUrl() + "/plus/" + t + "\"}");
    }

    private Object oauthSession(Req r) {
        String uid = r.str("uid"), service = r.str("service"), tok = r.str("token"), email = r.str("email");
        List<String> missing = new ArrayList<>();
        if (empty(uid)) missing.add("uid can't be blank");
        if (empty(service)) missing.add("service can't be blank");
        if (empty(tok)) missing.add("token can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        String key = service + ":" + uid;
        boolean created = false;
        User u = oauthIds.containsKey(key) ? users.get(oauthIds.get(key)) : null;
        if (u == null) u = byEmail(email);
        if (u == null) {
            if (!validEmail(email)) throw err(422, "Your " + service + " account has no e-mail address");
            u = newUser();
            u.email = email;
            u.firstName = r.str("first_name");
            u.lastName = r.str("last_name");
            u.gender = r.str("gender");
            u.status = "active";
            u.phone = "";
            created = true;
            log("new user #" + u.id + " " + email + " from " + service);
        }
        oauthIds.put(key, u.id);
        r.user = u;
        return session(u, Json.obj("newUser", created));
    }

    private User createUser(Req r, Map<String, Object> m) {
        String email = Json.str(m, "email"), password = Json.str(m, "password");
        boolean guest = Json.bool(m, "is_transient") || (empty(email) && empty(password));
        String promo = Json.str(m, "promo_code");
        User inviter = null;
        Map<String, Object> promoCode = null;
        if (!empty(promo)) {
            promoCode = cat.promoCodes.get(promo.trim().toUpperCase(Locale.US));
            if (promoCode == null) inviter = byInviteCode(promo);
            if (promoCode == null && inviter == null) throw err(422, "Unknown promo code");
        }
        if (!guest) {
            List<String> problems = new ArrayList<>();
            if (empty(Json.str(m, "first_name"))) problems.add("First name can't be blank");
            if (empty(Json.str(m, "last_name"))) problems.add("Last name can't be blank");
            if (empty(email)) problems.add("Email can't be blank");
            else if (!validEmail(email.trim())) problems.add("Email is not a valid address");
            if (empty(password)) problems.add("Password can't be blank");
            else if (password.length() < 6) problems.add("Password is too short (minimum is 6 characters)");
            if (!problems.isEmpty()) throw errs(422, problems);
            if (byEmail(email) != null) throw err(422, "Email has already been taken");
        }
        User u = newUser();
        u.transientUser = guest;
        u.firstName = Json.str(m, "first_name");
        u.lastName = Json.str(m, "last_name");
        u.email = guest ? (empty(email) ? "" : email.trim()) : email.trim();
        u.password = password;
        u.phone = Json.str(m, "phone_number");
        u.marketingSource = Json.str(m, "marketing_source");
        u.invitedBy = Json.str(m, "invited_by");
        if (guest) {
            u.status = "active";
            log("new guest user #" + u.id);
        } else {
            u.status = "inactive";
            u.confirmationCode = code(8);
            log("new user #" + u.id + " " + u.email + " (inactive until confirmed)");
            sendConfirmation(u);
        }
        if (promoCode != null) applyPromo(u, promoCode);
        if (inviter != null) applyReferral(u, inviter);
        r.user = u;
        return u;
    }

    private void sendConfirmation(User u) {
        mail(u, "Confirm your Norrebex account",
                "Hi " + (empty(u.firstName) ? "there" : u.firstName) + ",\n\n"
                        + "Your confirmation code is " + u.confirmationCode + ".\n"
                        + "Open this link on your phone to confirm your account:\n"
                        + baseUrl() + "/confirm/" + u.confirmationCode + "\n");
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode != null && u.inviteCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    private Object signUp(Req r) {
        Map<String, Object> m = Json.map(r.json().get("user"));
        if (m == null) m = r.json();
        User u = createUser(r, m);
        return session(u, Json.obj("newUser", true));
    }

    private Object signUpWithVehicle(Req r) {
        Map<String, Object> m = r.json();
        Map<String, Object> um = m.get("user") instanceof Map ? Json.map(m.get("user")) : null;
        Map<String, Object> vm = m.get("vehicle") instanceof Map ? Json.map(m.get("vehicle")) : null;
        if (um == null || vm == null) throw err(422, "Both the user and the vehicle are required");
        List<String> problems = vehicleProblems(vm);
        if (!problems.isEmpty()) throw errs(422, problems);
        User u = createUser(r, um);
        Vehicle v = buildVehicle(u, vm);
        log("vehicle #" + v.id + " " + v.label() + " added for " + u.email);
        return session(u, Json.obj("newUser", true));
    }

    private Object updateProfile(Req r) {
        Map<String, Object> m = r.json();
        User u = r.user;
        String email = Json.str(m, "email");
        if (!empty(email)) {
            if (!validEmail(email.trim())) throw errs(422, List.of("Email is not a valid address"));
            User other = byEmail(email);
            if (other != null && other != u) throw err(422, "Email has already been taken");
        }
        String password = Json.str(m, "password");
        if (!empty(password) && password.length() < 6) throw errs(422, List.of("Password is too short (minimum is 6 characters)"));
        if (m.containsKey("first_name")) u.firstName = Json.str(m, "first_name");
        if (m.containsKey("last_name")) u.lastName = Json.str(m, "last_name");
        if (m.containsKey("email")) u.email = email == null ? null : email.trim();
        if (m.containsKey("phone_number")) u.phone = Json.str(m, "phone_number");
        if (!empty(password)) u.password = password;
        if (!empty(Json.str(m, "gender"))) u.gender = Json.str(m, "gender");
        if (!empty(Json.str(m, "marketing_source"))) u.marketingSource = Json.str(m, "marketing_source");
        if (!empty(Json.str(m, "invited_by"))) u.invitedBy = Json.str(m, "invited_by");
        if (!empty(Json.str(m, "company"))) u.company = Json.str(m, "company");
        if (Json.lng(m, "number_of_vehicles") != null) u.numberOfVehicles = Json.lng(m, "number_of_vehicles");
        if (Json.lng(m, "birth_year") != null) u.birthYear = Json.lng(m, "birth_year");
        // The guest's sign-up (TransientUserAccountActivity) sends the cached profile, still marked
        // is_transient:true; an e-mail and a password make the guest a registered user.
        if (u.transientUser && validEmail(u.email) && !empty(u.password)) {
            u.transientUser = false;
            log("guest #" + u.id + " converted to a registered user " + u.email);
            mail(u, "Welcome to Norrebex", "Hi " + (empty(u.firstName) ? "there" : u.firstName)
                    + ",\n\nyour guest account is now registered as " + u.email + ". Sign in with this e-mail from now on.\n");
        }
        log("profile of #" + u.id + " updated");
        return profile(u);
    }

    private Object warp(Req r) {
        User guest = r.user;
        if (!guest.transientUser) throw err(422, "Only a guest account can be moved into an existing account");
        String email = r.str("email"), password = Json.str(r.json(), "password");
        User target = byEmail(email);
        if (target == null || password == null || !password.equals(target.password)) throw err(401, "Invalid e-mail or password");
        for (Vehicle v : vehicles.values()) if (v.userId == guest.id) v.userId = target.id;
        for (ServiceRequest sr : requests.values()) if (sr.userId == guest.id) sr.userId = target.id;
        for (Model.Thread t : threads.values()) if (t.userId == guest.id) t.userId = target.id;
        for (Card c : cards.values()) if (c.userId == guest.id) c.userId = target.id;
        target.deviceTokens.addAll(guest.deviceTokens);
        target.txns.addAll(guest.txns);
        sessions.values().removeIf(id -> id == guest.id);
        msTokens.values().removeIf(id -> id == guest.id);
        users.remove(guest.id);
        log("guest #" + guest.id + " moved into " + target.email);
        r.user = target;
        return session(target, Json.obj("success", "true"));
    }

    private Object confirm(Req r) {
        String c = r.str("confirmation_code");
        if (empty(c)) throw errs(422, List.of("Confirmation code can't be blank"));
        User u = null;
        for (User x : users.values()) if (x.confirmationCode != null && x.confirmationCode.equalsIgnoreCase(c)) u = x;
        if (u == null) throw err(404, "That confirmation code is not valid");
        boolean first = !"active".equals(u.status);
        u.status = "active";
        log("user #" + u.id + " " + u.email + " confirmed");
        r.user = u;
        return session(u, Json.obj("newUser", first));
    }

    private Object forgotPassword(Req r) {
        String email = r.str("email");
        if (empty(email)) throw errs(422, List.of("Email can't be blank"));
        User u = byEmail(email);
        if (u == null) throw err(404, "We couldn't find an account with that e-mail address");
        u.resetToken = token("", 16);
        mail(u, "Reset your Norrebex password", "Someone asked to reset the password of " + u.email + ".\n"
                + "Open this link to choose a new password:\n" + baseUrl() + "/password/reset/" + u.resetToken
                + "\nIf it wasn't you, ignore this mail.\n");
        return Json.obj("message", "We've e-mailed password reset instructions to " + u.email);
    }

    private Object changePassword(Req r) {
        String current = Json.str(r.json(), "current_password"), next = Json.str(r.json(), "new_password");
        List<String> missing = new ArrayList<>();
        if (empty(current)) missing.add("Current password can't be blank");
        if (empty(next)) missing.add("New password can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        if (!current.equals(r.user.password)) throw err(422, "Your current password is incorrect");
        if (next.length() < 6) throw err(422, "The new password is too short (minimum is 6 characters)");
        r.user.password = next;
        log("password of " + r.user.email + " changed");
        return Json.obj("success1", "Your password has been updated");
    }

    private Object inviteCode(Req r) {
        return Json.obj("invite_code", r.user.inviteCode, "invite_message", "Use my code " + r.user.inviteCode
                + " when you sign up for Norrebex and get $" + Model.dollars(cat.referralRewardCents) + " off your first service.");
    }

    private Object betaContact(Req r) {
        String zip = r.str("zipcode"), name = r.str("first_name"), email = r.str("email");
        List<String> missing = new ArrayList<>();
        if (empty(email)) missing.add("Email can't be blank");
        if (empty(name)) missing.add("First name can't be blank");
        if (empty(zip)) missing.add("Zipcode can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        Map<String, Object> c = Json.obj("first_name", name, "email", email, "zipcode", zip, "product", r.str("product"), "created_at", Model.date(now()));
        betaContacts.add(c);
        log("beta list: " + name + " <" + email + "> in " + zip);
        return Res.json(201, Json.obj("message", "Thanks, we'll let you know when we reach " + zip));
    }

    private Object deviceToken(Req r) {
        String t = r.str("token");
        if (empty(t)) throw errs(422, List.of("Token can't be blank"));
        r.user.deviceTokens.add(t);
        log("device token stored for #" + r.user.id);
        return Json.obj("message", "Token stored");
    }

    // ================================================================== rewards

    private long promoId(Map<String, Object> promo) {
        return new ArrayList<>(cat.promoCodes.values()).indexOf(promo) + 1;
    }

    private void addTxn(User u, String type, long cents, String description, Map<String, Object> promo) {
        Txn t = new Txn();
        t.id = nextTxn++;
        t.createdAt = now();
        t.type = type;
        t.amountCents = cents;
        t.description = description;
        t.promo = promo;
        u.txns.add(t);
    }

    private long applyPromo(User u, Map<String, Object> p) {
        String code = Json.str(p, "code");
        long cents = Json.lng(p, "amount_cents");
        u.usedPromoCodes.add(code.toUpperCase(Locale.US));
        addTxn(u, "redeemed", cents, Json.str(p, "title") + " (" + code + ")", Json.obj("id", promoId(p), "code", code,
                "description", Json.str(p, "description"), "title", Json.str(p, "title"), "fine_print", Json.str(p, "fine_print")));
        log(u.email + " redeemed " + code + " for $" + Model.dollars(cents));
        return cents;
    }

    private long applyReferral(User u, User inviter) {
        long cents = cat.referralRewardCents;
        u.invitedBy = inviter.inviteCode;
        addTxn(u, "reward", cents, "Invited by " + inviter.name(), null);
        addTxn(inviter, "reward", cents, "You invited " + (empty(u.email) ? "a friend" : u.email), null);
        log("referral: #" + u.id + " invited by #" + inviter.id + ", $" + Model.dollars(cents) + " each");
        return cents;
    }

    private Object redeemPromo(Req r) {
        String code = r.arg(0).trim();
        User u = r.user;
        Map<String, Object> p = cat.promoCodes.get(code.toUpperCase(Locale.US));
        long cents;
        if (p != null) {
            if (u.usedPromoCodes.contains(code.toUpperCase(Locale.US))) throw err(422, "You have already used this promo code");
            cents = applyPromo(u, p);
        } else {
            User inviter = byInviteCode(code);
            if (inviter == null) throw err(404, "Unknown promo code");
            if (inviter == u) throw err(422, "You can't use your own invite code");
            if (u.invitedBy != null) throw err(422, "You have already used an invite code");
            cents = applyReferral(u, inviter);
        }
        return Json.obj("message", "$" + Model.dollars(cents) + " has been added to your rewards", "promo_code", code.toUpperCase(Locale.US),
                "user_total_credit", Model.dollars(u.creditCents()));
    }

    private Object transactions(Req r) {
        List<Object> out = new ArrayList<>();
        List<Txn> list = new ArrayList<>(r.user.txns);
        list.sort(Comparator.comparing((Txn t) -> t.createdAt).thenComparing(t -> t.id).reversed());
        for (Txn t : list) out.add(t.json());
        return out;
    }

    // ================================================================== ZIP codes

    private Catalogue.Zip zip(String code) {
        Catalogue.Zip z = code == null ? null : cat.zips.get(code.trim());
        if (z == null) throw err(404, "Unknown ZIP code");
        return z;
    }

    private boolean covered(String zipcode) {
        Catalogue.Zip z = zipcode == null ? null : cat.zips.get(zipcode.trim());
        return z != null && z.covered && !cat.shopsFor(z.zipcode).isEmpty();
    }

    private Object zipLookup(Req r) {
        Catalogue.Zip z = zip(r.arg(0));
        return Json.obj("zipcode", z.zipcode, "city", z.city, "state", z.state, "latitude", z.lat, "longitude", z.lon);
    }

    private Object zipCoverage(Req r) {
        Catalogue.Zip z = zip(r.arg(0));
        return Json.obj("zipcode", z.zipcode, "in_market", covered(z.zipcode));
    }

    private Object zipSearch(Req r) {
        String q = r.q("query") == null ? "" : r.q("query").trim().toLowerCase(Locale.US);
        List<Object> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        for (Catalogue.Zip z : cat.zips.values()) {
            String label = z.label().toLowerCase(Locale.US);
            if (z.zipcode.startsWith(q) || z.city.toLowerCase(Locale.US).startsWith(q) || label.startsWith(q)) {
                out.add(Json.obj("zipcode", z.zipcode, "city", z.city, "state", z.state));
                if (out.size() == 10) break;
            }
        }
        return out;
    }

    // ================================================================== vehicle catalogue

    private long year(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw err(404, "Unknown year " + s);
        }
    }

    private Object years(Req r) {
        List<Object> out = new ArrayList<>();
        for (Long y : cat.vehicles.keySet()) out.add(y);
        return out;
    }

    private Object makes(Req r) {
        Map<String, Map<String, Catalogue.Model>> makes = cat.makes(year(r.arg(0)));
        if (makes == null) throw err(404, "No vehicles for " + r.arg(0));
        List<Object> out = new ArrayList<>(makes.keySet());
        out.sort(Comparator.comparing(Object::toString));
        return out;
    }

    private Object models(Req r) {
        Map<String, Catalogue.Model> models = Catalogue.ci(cat.makes(year(r.arg(0))), r.arg(1));
        if (models == null) throw err(404, "No models for " + r.arg(0) + " " + r.arg(1));
        List<Object> out = new ArrayList<>(models.keySet());
        out.sort(Comparator.comparing(Object::toString));
        return out;
    }

    private Catalogue.Model catalogueModel(String y, String make, String model) {
        Catalogue.Model m = cat.model(year(y), make, model);
        if (m == null) throw err(404, "Unknown vehicle " + y + " " + make + " " + model);
        return m;
    }

    private Object engines(Req r) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Engine e : catalogueModel(r.arg(0), r.arg(1), r.arg(2)).engines)
            out.add(Json.obj("id", e.id, "engine", e.engine, "norrebex_id", e.norrebexId));
        return out;
    }

    private Object trims(Req r) {
        String engine = r.arg(3).replace('!', '.');
        for (Catalogue.Engine e : catalogueModel(r.arg(0), r.arg(1), r.arg(2)).engines) {
            if (!e.engine.equalsIgnoreCase(engine) && !e.id.equals(engine)) continue;
            List<Object> out = new ArrayList<>();
            for (Catalogue.Trim t : e.trims) out.add(Json.obj("id", t.id, "trim", t.trim));
            return out;
        }
        throw err(404, "Unknown engine " + engine);
    }

    private static Map<String, Object> lookupJson(String vin, Catalogue.Trim t) {
        return Json.obj("vin", vin, "vehicle", Json.obj("id", t.id, "year", t.year, "make", t.make, "model", t.model, "trim", t.trim));
    }

    private Object fromVin(Req r) {
        String vin = r.arg(0).trim().toUpperCase(Locale.US);
        Catalogue.Trim t = cat.trimsByVin.get(vin);
        if (t == null) throw err(404, "We couldn't find a vehicle with VIN " + vin);
        return lookupJson(vin, t);
    }

    private Object fromPlate(Req r) {
        Catalogue.Trim t = cat.trimsByPlate.get(Catalogue.plateKey(r.arg(0), r.arg(1)));
        if (t == null) throw err(404, "We couldn't find a vehicle with plate " + r.arg(0) + " (" + r.arg(1) + ")");
        return lookupJson(t.vins.isEmpty() ? null : t.vins.get(0), t);
    }

    private TreeMap<Long, List<Long>> schedule(Catalogue.Trim t) {
        TreeMap<Long, List<Long>> s = t == null || t.schedule == null ? null : cat.schedules.get(t.schedule);
        if (s == null) throw err(404, "No maintenance schedule for this vehicle");
        return s;
    }

    private Object maintenanceSchedule(Req r) {
        List<String> missing = new ArrayList<>();
        for (String k : new String[]{"year", "make", "model", "trim"}) if (empty(r.q(k))) missing.add(k + " can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        Catalogue.Trim t = cat.findTrim(year(r.q("year")), r.q("make"), r.q("model"), r.q("trim"));
        if (t == null) throw err(404, "Unknown vehicle");
        Map<String, Object> intervals = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Long>> e : schedule(t).entrySet()) {
            List<Object> items = new ArrayList<>();
            for (Long id : e.getValue()) items.add(Json.obj("service_id", id, "service_name", cat.services.get(id).name));
            intervals.put(Long.toString(e.getKey()), items);
        }
        return Json.obj("maintenance_schedule", intervals);
    }

    private Object services(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cat.categories) {
            List<Object> list = new ArrayList<>();
            for (Object o : Json.list(c.get("services"))) {
                Map<String, Object> s = Json.map(o);
                list.add(Json.obj("id", Json.lng(s, "id"), "name", Json.str(s, "name")));
            }
            out.add(Json.obj("id", Json.lng(c, "id"), "name", Json.str(c, "name"), "services", list));
        }
        return out;
    }

    // ================================================================== user vehicles

    private List<String> vehicleProblems(Map<String, Object> m) {
        List<String> problems = new ArrayList<>();
        if (empty(Json.str(m, "make"))) problems.add("Make can't be blank");
        if (empty(Json.str(m, "model"))) problems.add("Model can't be blank");
        if (empty(Json.str(m, "trim"))) problems.add("Trim can't be blank");
        String zip = Json.str(m, "zipcode");
        if (empty(zip)) problems.add("Zipcode can't be blank");
        else if (!cat.zips.containsKey(zip.trim())) problems.add("Unknown ZIP code " + zip);
        return problems;
    }

    private Vehicle buildVehicle(User u, Map<String, Object> m) {
        Vehicle v = new Vehicle();
        v.id = nextVehicle++;
        v.userId = u.id;
        String vin = Json.str(m, "vin");
        Catalogue.Trim t = empty(vin) ? null : cat.trimsByVin.get(vin.trim().toUpperCase(Locale.US));
        if (t == null) t = cat.findTrim(Json.lng(m, "year"), Json.str(m, "make"), Json.str(m, "model"), Json.str(m, "trim"));
        v.trim = t;
        if (t == null) {
            v.year = Json.lng(m, "year");
            v.make = Json.str(m, "make");
            v.model = Json.str(m, "model");
            v.trimName = Json.str(m, "trim");
            v.sha = "veh-custom-" + v.id;
        }
        v.nickName = Json.str(m, "nick_name");
        v.zipcode = Json.str(m, "zipcode").trim();
        v.vin = empty(vin) ? null : vin.trim().toUpperCase(Locale.US);
        Long mileage = Json.lng(m, "mileage");
        v.mileage = mileage == null || mileage < 0 ? 0 : mileage;
        vehicles.put(v.id, v);
        return v;
    }

    private Map<String, Object> vehicleJson(Vehicle v) {
        Catalogue.Zip z = cat.zips.get(v.zipcode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("nick_name", v.nickName);
        m.put("zipcode", v.zipcode);
        m.put("city", z == null ? null : z.city);
        m.put("state", z == null ? null : z.state);
        m.put("lat", z == null ? null : z.lat);
        m.put("lon", z == null ? null : z.lon);
        m.put("vin", v.vin);
        m.put("mileage", v.mileage);
        m.put("in_target_market", z != null && z.covered);
        m.put("in_coverage_area", covered(v.zipcode));
        m.put("tire_info", Json.obj("tires", v.trim == null ? null : v.trim.tires));
        m.put("vehicle", Json.obj("id", v.sha(), "year", v.year(), "make", v.make(), "model", v.model(), "trim", v.trimName()));
        return m;
    }

    private Vehicle ownVehicle(User u, long id) {
        Vehicle v = vehicles.get(id);
        if (v == null || v.userId != u.id) throw err(404, "Vehicle not found");
        return v;
    }

    private Object addVehicle(Req r) {
        List<String> problems = vehicleProblems(r.json());
        if (!problems.isEmpty()) throw errs(422, problems);
        Vehicle v = buildVehicle(r.user, r.json());
        log("vehicle #" + v.id + " " + v.year() + " " + v.make() + " " + v.model() + " " + v.trimName() + " added"
                + (v.trim == null ? " (not in the catalogue)" : ""));
        return Res.json(201, vehicleJson(v));
    }

    private Object listVehicles(Req r) {
        List<Object> out = new ArrayList<>();
        for (Vehicle v : vehicles.values()) if (v.userId == r.user.id) out.add(vehicleJson(v));
        return out;
    }

    private Object updateVehicle(Req r) {
        Vehicle v = ownVehicle(r.user, r.id(0));
        Map<String, Object> m = r.json();
        String zip = Json.str(m, "zipcode");
        if (zip != null) {
            if (!cat.zips.containsKey(zip.trim())) throw err(422, "Unknown ZIP code " + zip);
            v.zipcode = zip.trim();
        }
        if (m.containsKey("nick_name")) v.nickName = Json.str(m, "nick_name");
        Long mileage = Json.lng(m, "mileage");
        if (mileage != null && mileage >= 0) v.mileage = mileage;
        String vin = Json.str(m, "vin");
        if (!empty(vin)) v.vin = vin.trim().toUpperCase(Locale.US);
        log("vehicle #" + v.id + " updated");
        return vehicleJson(v);
    }

    private Object deleteVehicle(Req r) {
        Vehicle v = ownVehicle(r.user, r.id(0));
        for (ServiceRequest sr : requests.values())
            if (sr.vehicleId == v.id && (sr.status.equals("open_for_offers") || sr.status.equals("accepted")))
                throw err(422, "This vehicle has an open service request");
        vehicles.remove(v.id);
        log("vehicle #" + v.id + " deleted");
        return Json.obj("message", "Vehicle deleted");
    }

    // ================================================================== service requests

    private Catalogue.Shop shop(long id) {
        Catalogue.Shop s = cat.shops.get(id);
        if (s == null) throw err(404, "Unknown service provider");
        return s;
    }

    private ServiceRequest ownRequest(User u, long id) {
        ServiceRequest sr = requests.get(id);
        if (sr == null || sr.userId != u.id) throw err(404, "Service request not found");
        return sr;
    }

    private Offer ownOffer(User u, long id) {
        Offer o = offers.get(id);
        if (o == null || requests.get(o.srId).userId != u.id) throw err(404, "Offer not found");
        return o;
    }

    private void readCommonRequestFields(ServiceRequest sr, Map<String, Object> m) {
        sr.urgency = Json.str(m, "urgency");
        sr.urgencyDescription = Json.str(m, "urgency_description");
        sr.notes = Json.str(m, "notes");
        sr.reason = Json.str(m, "reason");
        sr.reasonDescription = Json.str(m, "reason_description");
        sr.requestedAt = Json.str(m, "requested_at");
    }

    private String requestZip(Map<String, Object> m, Vehicle v) {
        String zip = Json.str(m, "zipcode");
        if (empty(zip)) zip = v.zipcode;
        if (empty(zip)) throw errs(422, List.of("Zipcode can't be blank"));
        zip = zip.trim();
        if (!cat.zips.containsKey(zip)) throw err(422, "Unknown ZIP code " + zip);
        if (!covered(zip)) throw err(422, "Sorry, we don't have shops in " + zip + " yet");
        return zip;
    }

    private ServiceRequest newRequest(User u, Vehicle v) {
        ServiceRequest sr = new ServiceRequest();
        sr.id = nextRequest++;
        sr.userId = u.id;
        sr.vehicleId = v.id;
        sr.createdAt = now();
        sr.mileage = v.mileage;
        return sr;
    }

    private RequestedService requested(ServiceRequest sr, long serviceId, String notes) {
        RequestedService rs = new RequestedService();
        rs.id = sr.id * 100 + sr.services.size() + 1;
        rs.serviceId = serviceId;
        rs.notes = notes;
        rs.createdAt = sr.createdAt;
        sr.services.add(rs);
        return rs;
    }

    private Object createServiceRequest(Req r) {
        Map<String, Object> m = r.json();
        Long vid = Json.lng(m, "vehicle_id");
        if (vid == null) throw errs(422, List.of("Vehicle can't be blank"));
        Vehicle v = ownVehicle(r.user, vid);
        List<Object> services = Json.list(m.get("services"));
        if (services == null || services.isEmpty()) throw errs(422, List.of("Please choose at least one service"));
        String zip = requestZip(m, v);
        ServiceRequest sr = newRequest(r.user, v);
        sr.zipcode = zip;
        readCommonRequestFields(sr, m);
        for (Object o : services) {
            Map<String, Object> s = Json.map(o);
            Long sid = Json.lng(s, "service");
            if (sid == null || !cat.services.containsKey(sid)) {
                nextRequest--;
                throw err(422, "Unknown service " + (s == null ? null : s.get("service")));
            }
            RequestedService rs = requested(sr, sid, Json.str(s, "notes"));
            List<Object> interview = Json.list(s.get("interview"));
            if (interview != null) for (Object q : interview) {
                Map<String, Object> qa = Json.map(q);
                if (qa != null) rs.interview.add(Json.obj("question", String.valueOf(Json.str(qa, "question") == null ? "" : Json.str(qa, "question")),
                        "answer", Json.str(qa, "answer") == null ? "" : Json.str(qa, "answer")));
            }
        }
        List<Object> amenities = Json.list(m.get("requested_amenities"));
        if (amenities != null) for (Object a : amenities) sr.amenities.add(a.toString());
        sr.earlyDropOff = sr.amenities.contains("early_drop_off");
        requests.put(sr.id, sr);
        log("service request #" + sr.id + " for " + v.label() + " in " + zip + ": " + serviceNames(sr));
        makeOffers(sr);
        return Res.json(201, srJson(sr));
    }

    private Object createMaintenanceRequest(Req r) {
        Vehicle v = ownVehicle(r.user, r.id(0));
        Map<String, Object> m = r.json();
        String interval = Json.str(m, "mileage_interval");
        if (empty(interval)) throw errs(422, List.of("Mileage interval can't be blank"));
        long miles;
        try {
            miles = Long.parseLong(interval.trim());
        } catch (NumberFormatException e) {
            throw err(422, "Unknown mileage interval " + interval);
        }
        List<Long> due = schedule(v.trim).get(miles);
        if (due == null) throw err(422, "Unknown mileage interval " + interval);
        String zip = requestZip(m, v);
        ServiceRequest sr = newRequest(r.user, v);
        sr.type = "maintenance";
        sr.zipcode = zip;
        sr.mileageInterval = Long.toString(miles);
        sr.maintenanceName = String.format(Locale.US, "%,d mile maintenance", miles);
        readCommonRequestFields(sr, m);
        for (Long id : due) requested(sr, id, null);
        requests.put(sr.id, sr);
        log("maintenance request #" + sr.id + " (" + sr.maintenanceName + ") for " + v.label() + " in " + zip);
        makeOffers(sr);
        return Res.json(201, srJson(sr));
    }

    private String serviceNames(ServiceRequest sr) {
        List<String> names = new ArrayList<>();
        for (RequestedService rs : sr.services) names.add(cat.services.get(rs.serviceId).name);
        return String.join(", ", names);
    }

    /** The user's requests (of one vehicle, or all), newest first, each as the mapper gives it. */
    private List<Object> requestList(User u, Long vehicleId, java.util.function.Function<ServiceRequest, Object> mapper) {
        List<Object> out = new ArrayList<>();
        List<ServiceRequest> list = new ArrayList<>();
        for (ServiceRequest sr : requests.values())
            if (sr.userId == u.id && (vehicleId == null || sr.vehicleId == vehicleId)) list.add(sr);
        list.sort(Comparator.comparingLong((ServiceRequest sr) -> sr.id).reversed());
        for (ServiceRequest sr : list) out.add(mapper.apply(sr));
        return out;
    }

    private Object allRequests(Req r) {
        return requestList(r.user, null, this::srJson);
    }

    private Object vehicleRequests(Req r) {
        return requestList(r.user, ownVehicle(r.user, r.id(0)).id, this::srJson);
    }

    private Object summaries(Req r) {
        return requestList(r.user, null, this::summaryJson);
    }

    private Object vehicleSummaries(Req r) {
        return requestList(r.user, ownVehicle(r.user, r.id(0)).id, this::summaryJson);
    }

    private Object reactivate(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        if (!sr.status.equals("expired") && !sr.status.equals("withdrawn"))
            throw err(422, "Only an expired or withdrawn request can be reactivated");
        sr.status = "open_for_offers";
        sr.withdrawReasons = null;
        sr.withdrawDescription = null;
        boolean any = false;
        for (Long oid : sr.offerIds) {
            Offer o = offers.get(oid);
            if (o.status.equals("withdrawn_by_sp")) continue;
            o.status = "pending";
            o.updatedAt = now();
            o.availableAt = firstFreeSlot(o.shop);
            any = true;
        }
        log("service request #" + sr.id + " reactivated");
        if (!any) makeOffers(sr);
        updateOpenStatus(sr);
        return srJson(sr);
    }

    private Object updateMileage(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Long mileage = Json.lng(r.json(), "mileage");
        if (mileage == null || mileage <= 0) throw errs(422, List.of("Mileage must be greater than 0"));
        if (!sr.status.equals("settled")) throw err(422, "Mileage can be updated only after the service is settled");
        sr.mileage = mileage;
        Vehicle v = vehicles.get(sr.vehicleId);
        if (v != null && mileage > v.mileage) v.mileage = mileage;
        log("service request #" + sr.id + " mileage set to " + mileage);
        return Json.obj("message", "Mileage updated");
    }

    private Object withdraw(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        if (sr.status.equals("settled")) throw err(422, "A settled request can't be withdrawn");
        if (sr.status.equals("withdrawn")) throw err(422, "This request is already withdrawn");
        List<Object> reasons = Json.list(r.json().get("reason_withdrawn"));
        sr.withdrawReasons = new ArrayList<>();
        if (reasons != null) for (Object o : reasons) sr.withdrawReasons.add(o.toString());
        sr.withdrawDescription = r.str("reason_withdrawn_description");
        if (sr.acceptedOfferId != null && sr.rewardsCents > 0) {
            addTxn(r.user, "reward", sr.rewardsCents, "Rewards returned from withdrawn request #" + sr.id, null);
            sr.rewardsCents = 0;
        }
        // the booking goes with the withdrawal, so a reactivated request is open to every offer again
        sr.acceptedOfferId = null;
        sr.acceptedAt = null;
        sr.creditCardId = null;
        sr.status = "withdrawn";
        sr.apptCode = "WD";
        sr.apptDescription = "You withdrew this request";
        sr.appointmentAt = null;
        sr.userProposedKeys.clear();
        sr.shopProposedKeys.clear();
        log("service request #" + sr.id + " withdrawn: " + sr.withdrawReasons + (sr.withdrawDescription == null ? "" : " / " + sr.withdrawDescription));
        return Json.obj("message", "Service request withdrawn");
    }

    private void updateOpenStatus(ServiceRequest sr) {
        if (!sr.status.equals("open_for_offers")) return;
        int n = 0;
        for (Long oid : sr.offerIds) if (offers.get(oid).status.equals("pending")) n++;
        sr.apptCode = "NA";
        sr.apptDescription = n == 0 ? "Waiting for offers" : n + (n == 1 ? " offer" : " offers") + " to compare";
    }

    // ------------------------------------------------------------------ offers

    private static String amenityLabel(String a) {
        switch (a) {
            case "early_drop_off": return "Early drop-off";
            case "loaner_car": return "Loaner car";
            case "wifi": return "Wi-Fi";
            case "shuttle_service": return "Shuttle service";
            default: return a;
        }
    }

    /** A shop's amenities as the app names them (its offer filter matches these names). */
    private static String shopAmenityName(String a) {
        switch (a) {
            case "early_drop_off": return "Early drop off";
            case "loaner_car": return "Loaner car";
            case "wifi": return "Free wifi";
            case "shuttle_service": return "Shuttle service";
            default: return a;
        }
    }

    private LineItem item(Offer o, String description, String variant, String quantity, long unitPrice, String note) {
        LineItem li = new LineItem();
        li.id = nextItem++;
        li.offerId = o.id;
        li.description = description;
        li.variant = variant;
        li.quantity = quantity;
        li.unitPrice = unitPrice;
        li.note = note;
        li.createdAt = o.createdAt;
        o.items.add(li);
        return li;
    }

    /** Each shop that covers the request's ZIP makes an offer priced from its list; its first chat message states the offer. */
    private void makeOffers(ServiceRequest sr) {
        Catalogue.Zip z = cat.zips.get(sr.zipcode);
        for (Catalogue.Shop shop : cat.shopsFor(sr.zipcode)) {
            boolean already = false;
            for (Long oid : sr.offerIds) if (offers.get(oid).shop == shop) already = true;
            if (already) continue;
            Offer o = new Offer();
            o.id = nextOffer++;
            o.srId = sr.id;
            o.shop = shop;
            o.createdAt = now();
            o.updatedAt = o.createdAt;
            o.distanceMiles = Catalogue.miles(z.lat, z.lon, shop.lat, shop.lon);
            o.availableAt = firstFreeSlot(shop);
            boolean oem = Json.bool(shop.raw, "oem_parts");
            for (RequestedService rs : sr.services) {
                Catalogue.Service s = cat.services.get(rs.serviceId);
                double hours = shop.hoursFor(s);
                item(o, s.name + " - labor", "labor", String.format(Locale.US, "%.1f", hours), shop.laborRateCents,
                        String.format(Locale.US, "%.1f h at $%s/h", hours, Model.dollars(shop.laborRateCents)));
                long parts = shop.partsFor(s);
                if (parts > 0) item(o, s.name + " - parts", "parts", "1", parts, null).oemPart = oem;
            }
            for (String a : sr.amenities) {
                if (!shop.amenities.contains(a)) continue;
                long price = shop.amenityPrice(a);
                item(o, amenityLabel(a), "amenity", "1", price, price == 0 ? "Included" : null).amenity = true;
            }
            offers.put(o.id, o);
            sr.offerIds.add(o.id);
            Model.Thread t = thread(sr, shop);
            o.threadId = t.id;
            User u = users.get(sr.userId);
            Vehicle v = vehicles.get(sr.vehicleId);
            shopMessage(t, "Hi " + (empty(u.firstName) ? "there" : u.firstName) + ", this is " + shop.employee + " at " + shop.name + ". "
                    + "We can do " + serviceNames(sr) + " on your " + (v == null ? "vehicle" : v.year() + " " + v.make() + " " + v.model())
                    + " for $" + Model.dollars(o.total()) + " ($" + Model.dollars(o.beforeTax()) + " plus $" + Model.dollars(o.tax()) + " tax), "
                    + "about " + o.hours() + " hours of work. "
                    + (o.availableAt == null ? "" : "Our first opening is " + Model.HUMAN.format(o.availableAt) + ". ")
                    + (shop.houseCalls ? "We come to you. " : "We're " + o.distanceMiles + " miles from " + sr.zipcode + ". ")
                    + "Ask me anything here.", false);
            log("offer #" + o.id + " from " + shop.name + " on request #" + sr.id + ": $" + Model.dollars(o.total()));
            push(u, "new_offer", o.id, null, "New offer", shop.name + " offered $" + Model.dollars(o.total()) + " for " + serviceNames(sr));
        }
        updateOpenStatus(sr);
    }

    private Map<String, Object> offerJson(Offer o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("service_request_id", o.srId);
        m.put("status", o.status);
        m.put("total_labor_price", o.labor());
        m.put("total_labor_tax", o.laborTax());
        m.put("labor_tax_rate", String.valueOf(o.shop.laborTaxRate));
        m.put("parts_tax_rate", String.valueOf(o.shop.partsTaxRate));
        m.put("total_parts_price", o.parts());
        m.put("total_rate_price", o.labor());
        m.put("total_flat_rate_price", o.flat());
        m.put("total_before_tax", o.beforeTax());
        m.put("total_parts_tax", o.partsTax());
        m.put("total_tax_price", o.tax());
        m.put("total_price", o.total());
        m.put("net", Math.max(0, o.total() - o.rewardsCents));
        m.put("total_price_in_dollars", o.total() / 100.0);
        m.put("rewards_amount", o.rewardsCents / 100.0);
        m.put("total_repair_time_hours", String.valueOf(o.hours()));
        m.put("quote_number", "Q-" + o.id);
        m.put("invoice_number", o.invoiceNumber);
        m.put("available_at", Model.date(o.availableAt));
        m.put("signature", o.signature);
        m.put("comments", o.comments);
        m.put("updated_at", Model.date(o.updatedAt));
        m.put("created_at", Model.date(o.createdAt));
        m.put("settlement_authorization_code", o.settlementCode);
        m.put("click_to_call", o.shop.clickToCall);
        m.put("tax_already_calculated", o.taxCalculated);
        m.put("mobile_mechanic", o.shop.houseCalls);
        m.put("message_thread_id", o.threadId);
        m.put("distance", o.distanceMiles);
        List<Object> items = new ArrayList<>();
        for (LineItem li : o.items) items.add(li.json());
        m.put("offer_line_items", items);
        m.put("location", locationJson(o.shop));
        return m;
    }

    private Map<String, Object> locationJson(Catalogue.Shop s) {
        Map<String, Object> raw = s.raw;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("phone_number", Json.str(raw, "phone_number"));
        m.put("about", Json.str(raw, "about"));
        m.put("url", Json.str(raw, "url"));
        Double rating = s.rating();
        m.put("ratings", rating == null ? "N/A" : (Object) rating);
        m.put("review_count", (long) s.reviews.size());
        m.put("other_certifications", Json.str(raw, "other_certifications"));
        m.put("other_services", Json.str(raw, "other_services"));
        m.put("other_amenities", Json.str(raw, "other_amenities"));
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        m.put("does_house_calls", s.houseCalls);
        m.put("norrebex_recommended", Json.bool(raw, "norrebex_recommended"));
        m.put("autoschedule_enabled", s.autoschedule);
        m.put("hours", new LinkedHashMap<String, Object>(s.hours));
        m.put("warranty_highlights", raw.get("warranty_highlights") == null ? new ArrayList<>() : raw.get("warranty_highlights"));
        m.put("address", raw.get("address"));
        m.put("certifications", raw.get("certifications"));
        List<Object> amenities = new ArrayList<>();
        for (String a : s.amenities) amenities.add(shopAmenityName(a));
        m.put("amenities", amenities);
        return m;
    }

    private Object requestOffers(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        List<Object> out = new ArrayList<>();
        for (Long oid : sr.offerIds) out.add(offerJson(offers.get(oid)));
        return out;
    }

    private Card ownCard(User u, long id) {
        Card c = cards.get(id);
        if (c == null || c.userId != u.id) throw err(404, "Credit card not found");
        return c;
    }

    private Object acceptOffer(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = ownOffer(r.user, r.id(1));
        if (o.srId != sr.id) throw err(404, "Offer not found on this request");
        Map<String, Object> m = r.json();
        if (!sr.status.equals("open_for_offers")) throw err(422, "This request is no longer open for offers");
        if (!o.status.equals("pending")) throw err(422, "This offer is no longer available");
        Long cardId = Json.lng(m, "credit_card_id");
        if (cardId == null) throw errs(422, List.of("Credit card can't be blank"));
        Card card = ownCard(r.user, cardId);
        Double rewards = Json.dbl(m, "rewards");
        long rewardsCents = rewards == null ? 0 : Math.round(rewards * 100);
        if (rewardsCents < 0) throw err(422, "Rewards can't be negative");
        if (rewardsCents > r.user.creditCents()) throw err(422, "You don't have that much in rewards");
        rewardsCents = Math.min(rewardsCents, o.total());
        String address = r.str("address");
        if (o.shop.houseCalls && empty(address)) throw err(422, "Please tell the mechanic where the car will be");
        o.status = "accepted";
        o.settlementCode = code(6);
        o.rewardsCents = rewardsCents;
        o.updatedAt = now();
        for (Long oid : sr.offerIds) {
            Offer other = offers.get(oid);
            if (other != o && other.status.equals("pending")) other.status = "not_selected";
        }
        sr.status = "accepted";
        sr.acceptedOfferId = o.id;
        sr.acceptedAt = now();
        sr.creditCardId = card.id;
        sr.rewardsCents = rewardsCents;
        sr.address = empty(address) ? null : address;
        sr.apptCode = "VS";
        sr.apptDescription = "Choose times that work for you";
        if (rewardsCents > 0) addTxn(r.user, "used", -rewardsCents, "Used on request #" + sr.id + " at " + o.shop.name, null);
        log("offer #" + o.id + " (" + o.shop.name + ") accepted on request #" + sr.id + ", card " + card.type + " ..." + card.last4
                + (rewardsCents > 0 ? ", rewards $" + Model.dollars(rewardsCents) : "") + (sr.address == null ? "" : ", at " + sr.address));
        return offerJson(o);
    }

    private Object calculateTax(Req r) {
        Offer o = ownOffer(r.user, r.id(0));
        o.taxCalculated = true;
        o.updatedAt = now();
        log("tax for offer #" + o.id + ": $" + Model.dollars(o.tax()) + " (labor " + o.shop.laborTaxRate + ", parts " + o.shop.partsTaxRate + ")");
        return offerJson(o);
    }

    private Object callClicked(Req r) {
        Offer o = ownOffer(r.user, r.id(0));
        o.callClicks++;
        log(r.user.name() + " called " + o.shop.name + " (" + Json.str(o.shop.raw, "phone_number") + ") about offer #" + o.id);
        return Json.obj("message", "Recorded");
    }

    // ------------------------------------------------------------------ cards

    private static final Pattern CARD_TOKEN = Pattern.compile("tok_([a-zA-Z]+)(?:_(\\d{4}))?(?:_(\\d{1,2})_(\\d{2,4}))?(?:_(\\d{5}))?(?:_.*)?");

    private Object addCard(Req r) {
        String tok = r.str("stripe_customer_token");
        if (empty(tok)) throw errs(422, List.of("Card token can't be blank"));
        Matcher m = CARD_TOKEN.matcher(tok);
        String brand, last4;
        long month, year;
        String zip = null;
        ZonedDateTime now = now();
        if (m.matches()) {
            brand = m.group(1).toLowerCase(Locale.US);
            last4 = m.group(2);
            month = m.group(3) == null ? 12 : Long.parseLong(m.group(3));
            year = m.group(4) == null ? now.getYear() + 3 : Long.parseLong(m.group(4));
            zip = m.group(5);
        } else {
            throw err(422, "Your card could not be read (token " + tok + ")");
        }
        if (year < 100) year += 2000;
        String type;
        switch (brand) {
            case "visa": type = "Visa"; if (last4 == null) last4 = "4242"; break;
            case "mastercard": case "mc": type = "MasterCard"; if (last4 == null) last4 = "4444"; break;
            case "amex": type = "American Express"; if (last4 == null) last4 = "8431"; break;
            case "discover": type = "Discover"; if (last4 == null) last4 = "1117"; break;
            case "declined": case "chargedeclined": throw err(422, "Your card was declined");
            default: type = Character.toUpperCase(brand.charAt(0)) + brand.substring(1); if (last4 == null) last4 = "0000";
        }
        if (month < 1 || month > 12) throw err(422, "Your card's expiration month is invalid");
        if (year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) throw err(422, "Your card has expired");
        Card c = new Card();
        c.id = nextCard++;
        c.userId = r.user.id;
        c.token = tok;
        c.customerId = "cus_" + token("", 7);
        c.type = type;
        c.last4 = last4;
        c.expMonth = month;
        c.expYear = year;
        c.zip = zip;
        c.name = r.user.name();
        cards.put(c.id, c);
        log("card #" + c.id + " " + c.type + " ..." + c.last4 + " " + c.expMonth + "/" + c.expYear + " added for #" + r.user.id);
        return Res.json(201, c.json());
    }

    private Object listCards(Req r) {
        List<Object> out = new ArrayList<>();
        for (Card c : cards.values()) if (c.userId == r.user.id) out.add(c.json());
        return out;
    }

    private Object deleteCard(Req r) {
        Card c = ownCard(r.user, r.id(0));
        for (ServiceRequest sr : requests.values())
            if (c.id == (sr.creditCardId == null ? -1 : sr.creditCardId) && sr.status.equals("accepted"))
                throw err(422, "This card pays for a booked service; it can be removed after the service");
        cards.remove(c.id);
        log("card #" + c.id + " removed");
        return Json.obj("message", "Card removed");
    }

    // ================================================================== appointments

    private static final DateTimeFormatter KEY_DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US);
    private static final DateTimeFormatter KEY_TIME = DateTimeFormatter.ofPattern("HHmm", Locale.US);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final DateTimeFormatter TIME_IN = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private static final class Slot {
        String key;
        ZonedDateTime time;
        int index;
    }

    private static LocalTime[] openHours(Catalogue.Shop shop, DayOfWeek day) {
        String h = shop.hours.get(day.name().toLowerCase(Locale.US));
        if (h == null || !h.contains("-")) return null;
        String[] parts = h.split("-");
        try {
            return new LocalTime[]{LocalTime.parse(parts[0].trim().toUpperCase(Locale.US), TIME_IN),
                    LocalTime.parse(parts[1].trim().toUpperCase(Locale.US), TIME_IN)};
        } catch (Exception e) {
            return null;
        }
    }

    private boolean taken(Catalogue.Shop shop, ZonedDateTime t) {
        for (ServiceRequest sr : requests.values()) {
            if (sr.appointmentAt == null || sr.acceptedOfferId == null || !sr.status.equals("accepted")) continue;
            if (offers.get(sr.acceptedOfferId).shop == shop && sr.appointmentAt.toInstant().equals(t.toInstant())) return true;
        }
        return false;
    }

    /** Shops that the shop-side command "shop busy" marked as having no free times. */
    private final java.util.Set<Long> busyShops = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** A shop's hours of a day as data.json has them, kept when the command "shop hours" changes them. */
    private final Map<String, String> savedHours = new java.util.concurrent.ConcurrentHashMap<>();

    /** Two-hourly slots from the shop's opening hours, from tomorrow on, leaving out booked ones. */
    private List<Slot> slots(Catalogue.Shop shop, int days) {
        List<Slot> out = new ArrayList<>();
        if (busyShops.contains(shop.id)) return out;
        LocalDate day = now().toLocalDate().plusDays(1);
        for (int d = 0; d < days; d++, day = day.plusDays(1)) {
            LocalTime[] h = openHours(shop, day.getDayOfWeek());
            if (h == null) continue;
            int index = 0;
            int close = h[1].toSecondOfDay() / 60;
            for (int minute = h[0].toSecondOfDay() / 60; minute + 60 <= close; minute += 120) {
                LocalTime t = LocalTime.of(minute / 60, minute % 60);
                ZonedDateTime when = ZonedDateTime.of(day, t, Model.ZONE);
                index++;
                if (taken(shop, when)) continue;
                Slot s = new Slot();
                s.time = when;
                s.index = index;
                s.key = shop.id + "-" + KEY_DAY.format(day) + "-" + KEY_TIME.format(t);
                out.add(s);
            }
        }
        return out;
    }

    private ZonedDateTime firstFreeSlot(Catalogue.Shop shop) {
        List<Slot> s = slots(shop, 14);
        return s.isEmpty() ? null : s.get(0).time;
    }

    /** Parses a slot key of the shop, or fails with 422. */
    private ZonedDateTime slotTime(Catalogue.Shop shop, String key) {
        String[] p = key == null ? new String[0] : key.trim().split("-");
        try {
            if (p.length != 3 || Long.parseLong(p[0]) != shop.id) throw new IllegalArgumentException();
            LocalDate day = LocalDate.parse(p[1], KEY_DAY);
            LocalTime t = LocalTime.parse(p[2], KEY_TIME);
            ZonedDateTime when = ZonedDateTime.of(day, t, Model.ZONE);
            LocalTime[] h = openHours(shop, day.getDayOfWeek());
            if (h == null || t.isBefore(h[0]) || t.plusHours(1).isAfter(h[1])) throw err(422, shop.name + " is closed at that time");
            if (!when.isAfter(now())) throw err(422, "That time has passed");
            return when;
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw err(422, "Unknown appointment time " + key);
        }
    }

    private Offer acceptedOffer(ServiceRequest sr) {
        if (sr.acceptedOfferId == null || !sr.status.equals("accepted")) throw err(422, "Book an offer before choosing a time");
        return offers.get(sr.acceptedOfferId);
    }

    private Object proposalSlots(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Catalogue.Shop shop = shop(r.id(1));
        boolean offered = false;
        for (Long oid : sr.offerIds) if (offers.get(oid).shop == shop) offered = true;
        if (!offered) throw err(404, shop.name + " has not made an offer on this request");
        int days = 30;
        try {
            if (r.q("number_of_days") != null) days = Math.max(1, Math.min(90, Integer.parseInt(r.q("number_of_days"))));
        } catch (NumberFormatException ignored) {
        }
        List<Object> out = new ArrayList<>();
        for (Slot s : slots(shop, days))
            out.add(Json.obj("day", s.time.toLocalDate().toString(), "key", s.key, "proposed_time", Model.date(s.time),
                    "slot_title", HOUR.format(s.time), "slot", (long) s.index));
        return Json.obj("slots", out);
    }

    private void book(ServiceRequest sr, Offer o, ZonedDateTime when, String how) {
        sr.appointmentAt = when;
        sr.apptCode = "SC";
        sr.apptDescription = "Confirmed for " + Model.HUMAN.format(when);
        sr.userProposedKeys.clear();
        sr.shopProposedKeys.clear();
        log("request #" + sr.id + " scheduled at " + o.shop.name + " for " + Model.HUMAN.format(when) + " (" + how + ")");
    }

    private Object claimProposals(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = acceptedOffer(sr);
        List<Object> keys = Json.list(r.json().get("key"));
        if (keys == null || keys.isEmpty()) throw errs(422, List.of("Choose at least one time"));
        List<ZonedDateTime> times = new ArrayList<>();
        for (Object k : keys) {
            ZonedDateTime t = slotTime(o.shop, k.toString());
            if (taken(o.shop, t)) throw err(422, o.shop.name + " is already booked at " + Model.HUMAN.format(t));
            times.add(t);
        }
        if (Json.bool(r.json(), "autoschedule") && o.shop.autoschedule) {
            book(sr, o, times.get(0), "booked instantly");
        } else {
            sr.userProposedKeys.clear();
            for (Object k : keys) sr.userProposedKeys.add(k.toString());
            sr.appointmentAt = null;
            sr.apptCode = "PC";
            sr.apptDescription = "Waiting for " + o.shop.name + " to confirm one of your times";
            log("request #" + sr.id + ": " + r.user.name() + " offered " + o.shop.name + " these times: " + humanKeys(o.shop, sr.userProposedKeys)
                    + " (shop side: shop accept " + sr.id + " [n])");
        }
        return Json.obj("message", "Times sent");
    }

    private String humanKeys(Catalogue.Shop shop, List<String> keys) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) out.add((i + 1) + ") " + Model.HUMAN.format(slotTime(shop, keys.get(i))));
        return String.join(", ", out);
    }

    private Object reschedule(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = acceptedOffer(sr);
        List<Object> keys = Json.list(r.json().get("slot_key"));
        if (keys == null || keys.isEmpty()) throw errs(422, List.of("Choose at least one time"));
        for (Object k : keys) slotTime(o.shop, k.toString());
        sr.appointmentAt = null;
        sr.shopProposedKeys.clear();
        sr.userProposedKeys.clear();
        for (Object k : keys) sr.userProposedKeys.add(k.toString());
        sr.apptCode = "PC";
        sr.apptDescription = "Waiting for " + o.shop.name + " to confirm one of your new times";
        log("request #" + sr.id + " rescheduling, new times: " + humanKeys(o.shop, sr.userProposedKeys) + " (shop side: shop accept " + sr.id + " [n])");
        return Json.obj("message", "Reschedule requested");
    }

    private Object shopProposals(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = acceptedOffer(sr);
        List<Object> out = new ArrayList<>();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM-dd-yy", Locale.US);
        for (String k : sr.shopProposedKeys) {
            ZonedDateTime t = slotTime(o.shop, k);
            out.add(Json.obj("day", day.format(t), "text", HOUR.format(t), "slot_key", k, "hour", HOUR.format(t)));
        }
        return Json.obj("appointments", out);
    }

    private Object claimShopProposal(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = acceptedOffer(sr);
        String key = r.str("slot_key");
        List<String> missing = new ArrayList<>();
        if (empty(key)) missing.add("Slot key can't be blank");
        if (empty(r.str("day"))) missing.add("Day can't be blank");
        if (empty(r.str("hour"))) missing.add("Hour can't be blank");
        if (!missing.isEmpty()) throw errs(422, missing);
        if (!sr.shopProposedKeys.contains(key)) throw err(422, "That time was not proposed by " + o.shop.name);
        book(sr, o, slotTime(o.shop, key), "picked from the shop's times");
        return Json.obj("message", "Appointment confirmed");
    }

    private Object rejectShopProposals(Req r) {
        ServiceRequest sr = ownRequest(r.user, r.id(0));
        Offer o = acceptedOffer(sr);
        sr.shopProposedKeys.clear();
        sr.appointmentAt = null;
        sr.apptCode = "VS";
        sr.apptDescription = "Choose times that work for you";
        log("request #" + sr.id + ": " + r.user.name() + " turned down the times " + o.shop.name + " proposed");
        return Json.obj("message", "Times rejected");
    }

    // ================================================================== messages

    private Model.Thread thread(ServiceRequest sr, Catalogue.Shop shop) {
        for (Model.Thread t : threads.values()) if (t.srId == sr.id && t.shop == shop) return t;
        Model.Thread t = new Model.Thread();
        t.id = nextThread++;
        t.srId = sr.id;
        t.userId = sr.userId;
        t.shop = shop;
        threads.put(t.id, t);
        return t;
    }

    private Message addMessage(Model.Thread t, String senderName, String senderType, String body, boolean read) {
        Message msg = new Message();
        msg.id = nextMessage++;
        msg.threadId = t.id;
        msg.srId = t.srId;
        msg.senderName = senderName;
        msg.senderType = senderType;
        msg.body = body;
        msg.read = read;
        msg.createdAt = now();
        t.messages.add(msg);
        messages.put(msg.id, msg);
        return msg;
    }

    private Message shopMessage(Model.Thread t, String body, boolean notify) {
        Message msg = addMessage(t, t.shop.employee + " (" + t.shop.name + ")", "ServiceStation::Employee", body, false);
        log("message #" + msg.id + " in thread #" + t.id + " from " + t.shop.name + ": " + body);
        if (notify) push(users.get(t.userId), "new_message", msg.id, t.id, t.shop.name, body);
        return msg;
    }

    /**
     * Puts a shop's photo or video and its thumbnail (the photo scaled to 480 px wide, or a plain
     * frame for a video) into the attachment bucket; returns the message's attachment.
     */
    private Map<String, Object> storeAttachment(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.US);
        boolean video = name.endsWith(".mp4");
        if (!video && !name.endsWith(".jpg") && !name.endsWith(".jpeg")) throw err(422, "Attach a .jpg or .mp4 file");
        try {
            byte[] media = Files.readAllBytes(file);
            java.awt.image.BufferedImage image = video ? null : javax.imageio.ImageIO.read(file.toFile());
            if (!video && image == null) throw err(422, file + " is not a JPEG image");
            // A video's frame size is not read here; its thumbnail is a plain 320x240 frame.
            int width = video ? 320 : image.getWidth(), height = video ? 240 : image.getHeight();
            int thumbWidth = Math.min(480, width), thumbHeight = Math.max(1, height * thumbWidth / width);
            java.awt.image.BufferedImage thumb = new java.awt.image.BufferedImage(thumbWidth, thumbHeight, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = thumb.createGraphics();
            if (video) {
                g.setColor(java.awt.Color.DARK_GRAY);
                g.fillRect(0, 0, thumbWidth, thumbHeight);
            } else {
                g.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
            }
            g.dispose();
            java.io.ByteArrayOutputStream thumbBytes = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(thumb, "jpg", thumbBytes);
            String uuid = UUID.randomUUID().toString(), bucket = "norrebex-attachments";
            String mediaKey = bucket + "/" + uuid + (video ? ".mp4" : ".jpg"), thumbKey = bucket + "/" + uuid + "_thumb.jpg";
            s3Objects.put(mediaKey, new Object[]{video ? "video/mp4" : "image/jpeg", media});
            s3Objects.put(thumbKey, new Object[]{"image/jpeg", thumbBytes.toByteArray()});
            Map<String, Object> metadata = Json.obj("thumb_width", thumbWidth, "thumb_height", thumbHeight);
            if (!video) {
                metadata.put("attachment_width", width);
                metadata.put("attachment_height", height);
            }
            return Json.obj("uuid", uuid, "url", baseUrl() + "/s3/" + mediaKey, "thumb", baseUrl() + "/s3/" + thumbKey,
                    "content_type", video ? "video/mp4" : "image/jpeg", "metadata", metadata);
        } catch (IOException e) {
            throw err(422, "Cannot read " + file + ": " + e.getMessage());
        }
    }

    private Model.Thread ownThread(User u, long id) {
        Model.Thread t = threads.get(id);
        if (t == null || t.userId != u.id) throw err(404, "Conversation not found");
        return t;
    }

    private Object inbox(Req r) {
        List<Model.Thread> list = new ArrayList<>();
        for (Model.Thread t : threads.values()) if (t.userId == r.user.id && !t.messages.isEmpty()) list.add(t);
        list.sort(Comparator.comparing((Model.Thread t) -> t.messages.get(t.messages.size() - 1).createdAt).reversed());
        List<Object> out = new ArrayList<>();
        for (Model.Thread t : list) {
            List<Object> members = new ArrayList<>();
            members.add(Json.obj("id", t.id * 10 + 1, "actor_type", "User", "actor_id", r.user.id, "actor_name", r.user.name()));
            members.add(Json.obj("id", t.id * 10 + 2, "actor_type", "ServiceStation::Location", "actor_id", t.shop.id, "actor_name", t.shop.name));
            out.add(Json.obj("id", t.id, "service_request_id", t.srId, "members", members,
                    "most_recent_message", t.messages.get(t.messages.size() - 1).json(), "unread_count", t.unread()));
        }
        return out;
    }

    private Object threadMessages(Req r) {
        Model.Thread t = ownThread(r.user, r.id(0));
        List<Object> out = new ArrayList<>();
        for (Message msg : t.messages) out.add(msg.json());
        // Fetching the conversation is reading it.
        for (Message msg : t.messages) msg.read = true;
        return out;
    }

    private Object sendMessage(Req r) {
        Map<String, Object> m = r.json();
        String body = Json.str(m, "body");
        Map<String, Object> attachment = Json.map(m.get("attachment"));
        if (empty(body) && attachment == null) throw errs(422, List.of("Message can't be blank"));
        Long threadId = Json.lng(m, "thread_id"), srId = Json.lng(m, "reference_id"), locationId = Json.lng(m, "recipient_id");
        Model.Thread t;
        if (threadId != null) t = ownThread(r.user, threadId);
        else {
            if (srId == null || locationId == null) throw errs(422, List.of("Recipient and service request are required"));
            t = thread(ownRequest(r.user, srId), shop(locationId));
        }
        Message msg = addMessage(t, r.user.name(), "User", body == null ? "" : body, true);
        if (attachment != null) {
            Map<String, Object> a = new LinkedHashMap<>();
            for (String k : new String[]{"uuid", "url", "thumb", "content_type", "metadata"}) if (attachment.containsKey(k)) a.put(k, attachment.get(k));
            msg.attachment = a;
        }
        log("message #" + msg.id + " in thread #" + t.id + " from " + r.user.name() + " to " + t.shop.name + ": " + msg.body
                + (attachment == null ? "" : " [attachment " + Json.str(attachment, "content_type") + " " + Json.str(attachment, "url") + "]"));
        return Res.json(201, msg.json());
    }

    private Object markRead(Req r) {
        Message msg = messages.get(r.id(0));
        if (msg == null || threads.get(msg.threadId).userId != r.user.id) throw err(404, "Message not found");
        for (Message x : threads.get(msg.threadId).messages) if (!x.createdAt.isAfter(msg.createdAt)) x.read = true;
        return Json.obj("message", "Marked as read");
    }

    // ================================================================== reviews and providers

    private Object review(Req r) {
        Catalogue.Shop shop = shop(r.id(0));
        Double rating = Json.dbl(r.json(), "rating");
        if (rating == null || rating < 1 || rating > 5) throw errs(422, List.of("Please give a rating from 1 to 5 stars"));
        Long srId = Json.lng(r.json(), "service_request_id");
        if (srId == null || srId < 0) throw errs(422, List.of("Service request can't be blank"));
        ServiceRequest sr = ownRequest(r.user, srId);
        if (!sr.status.equals("settled")) throw err(422, "You can rate a shop after the service is done");
        if (offers.get(sr.acceptedOfferId).shop != shop) throw err(422, "This request was not serviced by " + shop.name);
        if (sr.reviewed) throw err(422, "You have already rated this service");
        String body = r.str("review");
        shop.reviews.add(Json.obj("id", nextReview++, "author_name", r.user.shortName(), "rating", rating,
                "body", body == null ? "" : body, "created_at", Model.date(now()), "service_request_id", sr.id));
        sr.reviewed = true;
        log(r.user.name() + " rated " + shop.name + " " + rating + " stars" + (empty(body) ? "" : ": " + body));
        return Res.json(201, Json.obj("message", "Thanks for your review"));
    }

    private Object providerReviews(Req r) {
        Catalogue.Shop shop = shop(r.id(0));
        List<Object> own = new ArrayList<>();
        List<Map<String, Object>> sorted = new ArrayList<>(shop.reviews);
        sorted.sort(Comparator.comparing((Map<String, Object> m) -> Json.str(m, "created_at")).reversed());
        for (Map<String, Object> m : sorted) own.add(new LinkedHashMap<>(m));
        Object yelp = shop.raw.get("yelp_reviews"), google = shop.raw.get("google_reviews");
        return Json.obj("reviews", own, "yelp_reviews", yelp == null ? new ArrayList<>() : yelp,
                "google_reviews", google == null ? new ArrayList<>() : google);
    }

    // ================================================================== estimates

    private Object estimate(Req r, boolean scheduled) {
        Catalogue.Trim trim;
        String zip;
        if (r.user != null && r.q("owned_vehicle_id") != null) {
            Vehicle v = ownVehicle(r.user, year(r.q("owned_vehicle_id")));
            trim = v.trim;
            zip = v.zipcode;
        } else {
            String sha = r.q("vehicle_sha");
            trim = sha == null ? null : cat.trimsById.get(sha);
            if (trim == null) throw err(404, "Unknown vehicle " + sha);
            zip = r.q("zipcode");
            if (empty(zip)) throw errs(422, List.of("Zipcode can't be blank"));
        }
        List<Catalogue.Service> wanted = new ArrayList<>();
        if (scheduled) {
            if (empty(r.q("mileage"))) throw errs(422, List.of("Mileage can't be blank"));
            List<Long> due = schedule(trim).get(year(r.q("mileage")));
            if (due == null) throw err(422, "Unknown mileage interval " + r.q("mileage"));
            for (Long id : due) wanted.add(cat.services.get(id));
        } else {
            for (String name : r.qs("services[]")) {
                Catalogue.Service found = null;
                for (Catalogue.Service s : cat.services.values()) if (s.name.equalsIgnoreCase(name.trim())) found = s;
                if (found == null) throw err(422, "Unknown service " + name);
                wanted.add(found);
            }
            if (wanted.isEmpty()) throw errs(422, List.of("Choose at least one service"));
        }
        List<Catalogue.Shop> shops = cat.shopsFor(zip.trim());
        List<Object> estimates = new ArrayList<>();
        long lo = 0, hi = 0;
        for (Catalogue.Service s : wanted) {
            long min = Long.MAX_VALUE, max = 0;
            for (Catalogue.Shop shop : shops) {
                long p = Math.round(shop.hoursFor(s) * shop.laborRateCents) + shop.partsFor(s);
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
            boolean found = !shops.isEmpty();
            if (!found) min = 0;
            lo += min;
            hi += max;
            estimates.add(Json.obj("estimate_lo", min, "estimate_hi", max, "service_id", s.id, "service_name", s.name, "estimates_found", found));
        }
        return Json.obj("summary", Json.obj("nearby_shops", (long) shops.size(), "range_lo", lo, "range_hi", hi), "estimates", estimates);
    }

    private Object manualEstimate(Req r) {
        Map<String, Object> m = r.json();
        List<String> missing = new ArrayList<>();
        if (empty(r.str("email"))) missing.add("Email can't be blank");
        if (empty(r.str("first_name"))) missing.add("First name can't be blank");
        List<Object> names = Json.list(m.get("services"));
        if (names == null || names.isEmpty()) missing.add("Choose at least one service");
        if (!missing.isEmpty()) throw errs(422, missing);
        Catalogue.Trim trim;
        String zip;
        Long ownedId = Json.lng(m, "owned_vehicle_id");
        Vehicle v = null;
        if (ownedId != null && r.user != null) {
            v = ownVehicle(r.user, ownedId);
            trim = v.trim;
            zip = v.zipcode;
        } else {
            trim = cat.trimsById.get(r.str("vehicle_sha"));
            zip = r.str("zipcode");
        }
        List<Object> details = new ArrayList<>();
        for (Object n : names) {
            Catalogue.Service found = null;
            for (Catalogue.Service s : cat.services.values()) if (s.name.equalsIgnoreCase(n.toString().trim())) found = s;
            if (found != null) details.add(Json.obj("service", Json.obj("id", found.id, "name", found.name, "category_name", found.categoryName)));
        }
        String tok = token("", 10);
        Map<String, Object> vd = trim == null
                ? Json.obj("make", v == null ? null : v.make(), "model", v == null ? null : v.model(), "year", v == null ? null : v.year(), "trim", v == null ? null : v.trimName())
                : Json.obj("make", trim.make, "model", trim.model, "year", trim.year, "trim", trim.trim);
        customEstimates.put(tok, Json.obj("estimate_details", details, "estimate_request", Json.obj("owned_vehicle_id", ownedId,
                "vehicle_sha", trim == null ? null : trim.id, "zipcode", zip, "vehicle_details", vd)));
        User to = new User();
        to.email = r.str("email");
        mail(to, "Your Norrebex estimate", "Hi " + r.str("first_name") + ",\n\nour team will price " + names + " for your "
                + vd.get("year") + " " + vd.get("make") + " " + vd.get("model") + " in " + zip + ".\n"
                + "Your estimate will be here: " + baseUrl() + "/v1/estimate/custom/" + tok + ".json\n");
        return Res.json(201, Json.obj("message", "Estimate requested"));
    }

    private Object customEstimate(Req r) {
        Map<String, Object> e = customEstimates.get(r.arg(0));
        if (e == null) throw err(404, "Unknown estimate");
        return e;
    }

    // ================================================================== JSON of requests

    private Map<String, Object> srJson(ServiceRequest sr) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", sr.id);
        m.put("notes", sr.notes);
        m.put("request_data_type", sr.type);
        m.put("requested_at", sr.requestedAt != null ? sr.requestedAt : Model.date(sr.createdAt));
        m.put("created_at", Model.date(sr.createdAt));
        m.put("zipcode", sr.zipcode);
        m.put("urgency", sr.urgency);
        m.put("urgency_description", sr.urgencyDescription);
        m.put("reason", sr.reason);
        m.put("reason_description", sr.reasonDescription);
        m.put("additional_messaging", sr.apptDescription);
        m.put("vehicle_maintenance_service_request_name", sr.maintenanceName);
        m.put("mileage_interval", sr.mileageInterval);
        m.put("accepted_at", Model.date(sr.acceptedAt));
        m.put("settled_at", Model.date(sr.settledAt));
        m.put("address", sr.address);
        m.put("standardized_status", sr.status);
        m.put("appointment_at", Model.date(sr.appointmentAt));
        m.put("appointment_is_early_drop_off", sr.earlyDropOff);
        m.put("mileage", sr.mileage);
        m.put("reviewed", sr.reviewed);
        m.put("requested_amenities", new ArrayList<Object>(sr.amenities));
        List<Object> rss = new ArrayList<>(), svc = new ArrayList<>();
        for (RequestedService rs : sr.services) {
            Catalogue.Service s = cat.services.get(rs.serviceId);
            rss.add(Json.obj("id", rs.id, "service_id", rs.serviceId, "service_request_id", sr.id,
                    "vehicle_maintenance_service_request_id", sr.type.equals("maintenance") ? (Object) sr.id : null,
                    "name", s.name, "notes", rs.notes, "created_at", Model.date(rs.createdAt), "updated_at", Model.date(rs.createdAt),
                    "destroyed_at", null, "interview", new ArrayList<Object>(rs.interview)));
            svc.add(Json.obj("id", s.id, "notes", rs.notes, "name", s.name, "category_name", s.categoryName));
        }
        m.put("requested_services", rss);
        m.put("services", svc);
        List<Object> os = new ArrayList<>();
        for (Long oid : sr.offerIds) os.add(offerJson(offers.get(oid)));
        m.put("offers", os);
        Vehicle v = vehicles.get(sr.vehicleId);
        m.put("owned_vehicle", v == null ? Json.obj() : vehicleJson(v));
        m.put("appointment_status", Json.obj("status", sr.apptCode, "description", sr.apptDescription));
        return m;
    }

    private Map<String, Object> summaryJson(ServiceRequest sr) {
        Map<String, Object> m = new LinkedHashMap<>();
        Offer accepted = sr.acceptedOfferId == null ? null : offers.get(sr.acceptedOfferId);
        m.put("id", sr.id);
        m.put("standardized_status", sr.status);
        List<Object> names = new ArrayList<>();
        for (RequestedService rs : sr.services) names.add(cat.services.get(rs.serviceId).name);
        m.put("requested_services", names);
        m.put("appointment_at", Model.date(sr.appointmentAt));
        m.put("settled_at", Model.date(sr.settledAt));
        m.put("appointment_status", sr.apptCode);
        long active = 0;
        for (Long oid : sr.offerIds) if (offers.get(oid).active()) active++;
        m.put("offers_count", active);
        m.put("reviewed", sr.reviewed);
        m.put("mileage", sr.mileage);
        long unread = 0, count = 0;
        List<Object> threadIds = new ArrayList<>();
        Long acceptedThread = null;
        for (Model.Thread t : threads.values()) {
            if (t.srId != sr.id) continue;
            threadIds.add(t.id);
            unread += t.unread();
            count += t.messages.size();
            if (accepted != null && t.shop == accepted.shop) acceptedThread = t.id;
        }
        m.put("accepted_thread_id", acceptedThread);
        m.put("unread_messages", unread);
        m.put("message_count", count);
        m.put("active_thread_ids", threadIds);
        m.put("service_provider_name", accepted == null ? null : accepted.shop.name);
        m.put("total_price_at_booking", accepted == null ? null : Model.dollars(accepted.total()));
        m.put("hidden_on_web", false);
        m.put("vehicle_maintenance_service_request_name", sr.maintenanceName);
        m.put("zipcode", sr.zipcode);
        Vehicle v = vehicles.get(sr.vehicleId);
        if (v != null) {
            Map<String, Object> ov = vehicleJson(v);
            ov.put("nick_name", v.nickName);
            ov.put("make", v.make());
            ov.put("model", v.model());
            m.put("owned_vehicle", ov);
        }
        return m;
    }

    // ================================================================== pushes

    private void push(User u, String type, long id, Long thread, String title, String body) {
        if (u == null || u.deviceTokens.isEmpty()) return;
        Map<String, Object> data = Json.obj("type", type, "id", id);
        if (thread != null) data.put("thread", thread);
        String payload = Json.write(Json.obj("GCM", Json.obj("notification", Json.obj("title", title, "body", body), "data", data)));
        for (String token : u.deviceTokens) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("default", payload);
            map.put("type", type);
            map.put("id", Long.toString(id));
            if (thread != null) map.put("thread", Long.toString(thread));
            map.put("title", title);
            map.put("body", body);
            log("push to " + token + ": " + type + " " + id + (thread == null ? "" : " thread " + thread) + " \"" + title + "\"");
            pendingPushes.add(new Object[]{token, map});
        }
    }

    /** Pending pushes are handed to the sink after the state lock is released, so a sink may call the server back. */
    private final List<Object[]> pendingPushes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void flushPushes() {
        List<Object[]> list;
        synchronized (this) {
            if (pendingPushes.isEmpty()) return;
            list = new ArrayList<>(pendingPushes);
            pendingPushes.clear();
        }
        PushSink sink = pushSink;
        if (sink == null) return;
        for (Object[] p : list) {
            try {
                sink.push((String) p[0], (Map<String, String>) p[1]);
            } catch (RuntimeException e) {
                log("push sink failed: " + e);
            }
        }
    }

    // ================================================================== pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Res page(String title, String body) {
        return Res.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private Res helpPage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>Requesting a service</h2><p>Add your vehicle, pick the services you need and your ZIP code. "
                + "Shops that serve your area send offers you can compare by price, distance and rating.</p>"
                + "<h2>Booking</h2><p>Book an offer, pick the times that suit you, and pay with a saved card. "
                + "Rewards from promo codes are taken off the price.</p>"
                + "<h2>Where we work</h2><ul>");
        for (Catalogue.Zip z : cat.zips.values()) if (covered(z.zipcode)) sb.append("<li>").append(esc(z.label())).append("</li>");
        sb.append("</ul><h2>Contact</h2><p>Write to the shop from the offer's Messages row.</p>");
        return page("Norrebex help", sb.toString());
    }

    private Object confirmPage(Req r) {
        User u = null;
        for (User x : users.values()) if (x.confirmationCode != null && x.confirmationCode.equalsIgnoreCase(r.arg(0))) u = x;
        if (u == null) {
            Res res = page("Confirmation failed", "<p>That confirmation link is not valid.</p>");
            res.status = 404;
            return res;
        }
        u.status = "active";
        log("user #" + u.id + " " + u.email + " confirmed from the browser");
        return page("Account confirmed", "<p>Thanks " + esc(u.firstName) + ", your account " + esc(u.email) + " is confirmed. You can sign in in the app.</p>");
    }

    private User byResetToken(String t) {
        for (User u : users.values()) if (u.resetToken != null && u.resetToken.equals(t)) return u;
        return null;
    }

    private Object resetPage(Req r) {
        User u = byResetToken(r.arg(0));
        if (u == null) {
            Res res = page("Link expired", "<p>This password reset link is no longer valid.</p>");
            res.status = 404;
            return res;
        }
        return page("Choose a new password", "<form method=\"post\"><p>New password for " + esc(u.email)
                + ":</p><input type=\"password\" name=\"password\" minlength=\"6\"> <button type=\"submit\">Save</button></form>");
    }

    private Object resetSubmit(Req r) {
        User u = byResetToken(r.arg(0));
        if (u == null) return resetPage(r);
        String pw = null;
        for (String pair : r.body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && decode(kv[0]).equals("password")) pw = decode(kv[1]);
        }
        if (pw == null || pw.length() < 6) {
            Res res = page("Choose a new password", "<p>The password must have at least 6 characters.</p>");
            res.status = 422;
            return res;
        }
        u.password = pw;
        u.resetToken = null;
        log("password of " + u.email + " reset from the mailed link");
        return page("Password changed", "<p>Your password is changed. Sign in with it in the app.</p>");
    }

    private Object plusPage(Req r) {
        Long uid = plusLinks.get(r.arg(0));
        User u = uid == null ? null : users.get(uid);
        if (u == null) {
            Res res = page("Link expired", "<p>This sign-in link is no longer valid.</p>");
            res.status = 404;
            return res;
        }
        String plan = u.planId == 0 ? "no plan" : cat.plans.getOrDefault(u.planId, "plan " + u.planId);
        return page("Norrebex Plus", "<p>Signed in as " + esc(u.email) + " (" + esc(plan) + ").</p>");
    }

    // ================================================================== shop-side commands

    private static final String HELP = String.join("\n",
            "Shop-side and inspection commands of the backend stand-in:",
            "  help                          this list",
            "  users                         users with status, plan, rewards and device tokens",
            "  requests                      all service requests with status and appointment status",
            "  shop offers [<sr>]            offers (of one request), with price, status and Call now taps",
            "  shop accept <sr> [<n>]        the shop confirms the user's n-th proposed time (default 1)",
            "  shop propose <sr> [<count>]   the shop proposes its own times (status VT), default 3",
            "  shop settle <sr>              the shop finishes the work: charges the card, request settled",
            "  shop expire <sr>              the request expires (open requests only)",
            "  shop withdraw <offer>         the shop withdraws its offer (withdrawn_by_sp)",
            "  shop discount <offer> <pct>   the shop lowers its labor price by pct percent",
            "  shop note <offer> <text>      the shop sets the comments on its offer",
            "  shop say <thread> <text>      the shop writes a chat message in a thread",
            "  shop attach <thread> <file> [<text>]  the shop sends a photo (.jpg) or video (.mp4) from a file in a thread",
            "  shop busy <shop> [off]        the shop (e.g. 102) has no free times to offer (off: open again)",
            "  shop hours <shop> <day> <h>   sets the shop's hours of a weekday, e.g. shop hours 101 friday 6:00 PM - 7:00 PM (off: as before)",
            "  threads                       all message threads",
            "  mail [all]                    the last mail sent (or all)",
            "  confirm <email>               prints the confirmation code and link of a user",
            "  plan <email> <planId>         sets a user's subscription plan (0 = none)",
            "  beta                          the beta-list contacts");

    /** Runs one shop-side or inspection command and returns what it prints. */
    public String command(String line) {
        try {
            return commandLocked(line);
        } finally {
            flushPushes();
        }
    }

    private synchronized String commandLocked(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            log("command: " + line.trim());
            return run(w, line.trim());
        } catch (ApiError e) {
            return "error: " + Json.str(Json.map(e.body), "error") + (Json.map(e.body).get("error") instanceof Map ? " " + Json.write(e.body) : "");
        } catch (RuntimeException e) {
            return "error: " + e.getMessage() + "\n" + HELP;
        }
    }

    private static String rest(String line, int words) {
        String s = line;
        for (int i = 0; i < words; i++) s = s.replaceFirst("^\\S+\\s*", "");
        return s.trim();
    }

    private ServiceRequest request(String id) {
        ServiceRequest sr = requests.get(Long.parseLong(id));
        if (sr == null) throw err(404, "No request #" + id);
        return sr;
    }

    private Offer offer(String id) {
        Offer o = offers.get(Long.parseLong(id));
        if (o == null) throw err(404, "No offer #" + id);
        return o;
    }

    private String run(String[] w, String line) {
        if (w.length == 0 || w[0].isEmpty() || w[0].equals("help")) return HELP;
        switch (w[0]) {
            case "users": {
                StringBuilder sb = new StringBuilder();
                for (User u : users.values())
                    sb.append(String.format(Locale.US, "#%d %s %s status=%s plan=%d rewards=$%s%s tokens=%s%n", u.id,
                            u.transientUser ? "(guest)" : u.email, u.name(), u.status, u.planId, Model.dollars(u.creditCents()),
                            u.confirmationCode == null ? "" : " code=" + u.confirmationCode, u.deviceTokens));
                return sb.toString().trim();
            }
            case "requests": {
                StringBuilder sb = new StringBuilder();
                for (ServiceRequest sr : requests.values())
                    sb.append(String.format(Locale.US, "#%d user #%d %s [%s/%s] %s offers=%s%s%s%n", sr.id, sr.userId, serviceNames(sr), sr.status,
                            sr.apptCode, sr.apptDescription, sr.offerIds, sr.userProposedKeys.isEmpty() ? "" : " user times=" + sr.userProposedKeys,
                            sr.withdrawReasons == null ? "" : " withdrawn for " + sr.withdrawReasons + (empty(sr.withdrawDescription) ? "" : " / " + sr.withdrawDescription)));
                return sb.length() == 0 ? "no requests" : sb.toString().trim();
            }
            case "threads": {
                StringBuilder sb = new StringBuilder();
                for (Model.Thread t : threads.values())
                    sb.append(String.format(Locale.US, "thread #%d request #%d %s: %d messages, %d unread by the user%n", t.id, t.srId, t.shop.name,
                            t.messages.size(), t.unread()));
                return sb.length() == 0 ? "no threads" : sb.toString().trim();
            }
            case "mail":
                if (outbox.isEmpty()) return "no mail sent";
                return w.length > 1 && w[1].equals("all") ? String.join("\n----\n", outbox) : outbox.get(outbox.size() - 1);
            case "confirm": {
                User u = byEmail(w[1]);
                if (u == null || u.confirmationCode == null) return "no confirmation code for " + w[1];
                return "code " + u.confirmationCode + " link " + baseUrl() + "/confirm/" + u.confirmationCode;
            }
            case "plan": {
                User u = byEmail(w[1]);
                if (u == null) return "no user " + w[1];
                u.planId = Long.parseLong(w[2]);
                return u.email + " now has plan " + u.planId;
            }
            case "beta":
                return betaContacts.isEmpty() ? "no beta contacts" : Json.pretty(betaContacts);
            case "shop":
                if (w.length < 2) return HELP;
                return shopCommand(w, line);
            default:
                return "unknown command: " + w[0] + "\n" + HELP;
        }
    }

    private String shopCommand(String[] w, String line) {
        switch (w[1]) {
            case "offers": {
                StringBuilder sb = new StringBuilder();
                for (Offer o : offers.values()) {
                    if (w.length > 2 && o.srId != Long.parseLong(w[2])) continue;
                    sb.append(String.format(Locale.US, "offer #%d request #%d %s $%s (%s) thread #%d%s%n", o.id, o.srId, o.shop.name,
                            Model.dollars(o.total()), o.status, o.threadId, o.callClicks == 0 ? "" : " calls " + o.callClicks));
                }
                return sb.length() == 0 ? "no offers" : sb.toString().trim();
            }
            case "accept": {
                ServiceRequest sr = request(w[2]);
                Offer o = acceptedOffer(sr);
                if (sr.userProposedKeys.isEmpty()) return "request #" + sr.id + " has no times from the user to confirm";
                int n = w.length > 3 ? Integer.parseInt(w[3]) : 1;
                if (n < 1 || n > sr.userProposedKeys.size()) return "choose 1.." + sr.userProposedKeys.size();
                ZonedDateTime when = slotTime(o.shop, sr.userProposedKeys.get(n - 1));
                if (taken(o.shop, when)) return o.shop.name + " is already booked at " + Model.HUMAN.format(when);
                book(sr, o, when, "confirmed by the shop");
                shopMessage(thread(sr, o.shop), "You're booked for " + Model.HUMAN.format(when) + ". See you then!", true);
                return "request #" + sr.id + " confirmed for " + Model.HUMAN.format(when);
            }
            case "propose": {
                ServiceRequest sr = request(w[2]);
                Offer o = acceptedOffer(sr);
                int count = w.length > 3 ? Integer.parseInt(w[3]) : 3;
                sr.shopProposedKeys.clear();
                for (Slot s : slots(o.shop, 14)) {
                    if (sr.userProposedKeys.contains(s.key)) continue;
                    sr.shopProposedKeys.add(s.key);
                    if (sr.shopProposedKeys.size() == count) break;
                }
                sr.userProposedKeys.clear();
                sr.appointmentAt = null;
                sr.apptCode = "VT";
                sr.apptDescription = o.shop.name + " proposed new times";
                String times = humanKeys(o.shop, sr.shopProposedKeys);
                shopMessage(thread(sr, o.shop), "None of your times work for us, sorry. Could you do one of these: " + times + "?", true);
                return "request #" + sr.id + ": proposed " + times;
            }
            case "settle": {
                ServiceRequest sr = request(w[2]);
                Offer o = acceptedOffer(sr);
                Card card = sr.creditCardId == null ? null : cards.get(sr.creditCardId);
                ZonedDateTime now = now();
                o.status = "settled";
                o.updatedAt = now;
                o.invoiceNumber = "INV-" + o.id;
                if (o.settlementCode == null) o.settlementCode = code(6);
                o.signature = o.shop.employee + ", " + o.shop.name;
                o.taxCalculated = true;
                sr.status = "settled";
                sr.settledAt = now;
                if (sr.appointmentAt == null) sr.appointmentAt = now;
                sr.apptCode = "SC";
                sr.apptDescription = "Service completed";
                long charge = Math.max(0, o.total() - o.rewardsCents);
                String paid = "$" + Model.dollars(charge) + (card == null ? "" : " charged to " + card.type + " ..." + card.last4);
                log("request #" + sr.id + " settled by " + o.shop.name + ": " + paid + ", authorization " + o.settlementCode);
                User u = users.get(sr.userId);
                shopMessage(thread(sr, o.shop), "All done! Your car is ready. " + paid + ". Thanks for choosing " + o.shop.name + ".", false);
                push(u, "settled_offer", o.id, null, o.shop.name, "Your service is complete: " + paid);
                return "request #" + sr.id + " settled: " + paid;
            }
            case "expire": {
                ServiceRequest sr = request(w[2]);
                if (!sr.status.equals("open_for_offers")) return "request #" + sr.id + " is " + sr.status + ", not open";
                sr.status = "expired";
                sr.apptCode = "EX";
                sr.apptDescription = "This request expired";
                for (Long oid : sr.offerIds) if (offers.get(oid).status.equals("pending")) offers.get(oid).status = "expired";
                return "request #" + sr.id + " expired";
            }
            case "withdraw": {
                Offer o = offer(w[2]);
                if (!o.status.equals("pending")) return "offer #" + o.id + " is " + o.status;
                o.status = "withdrawn_by_sp";
                o.updatedAt = now();
                updateOpenStatus(requests.get(o.srId));
                push(users.get(requests.get(o.srId).userId), "modified_offer", o.id, null, o.shop.name, o.shop.name + " withdrew its offer");
                return "offer #" + o.id + " withdrawn by " + o.shop.name;
            }
            case "discount": {
                Offer o = offer(w[2]);
                if (!o.status.equals("pending")) return "offer #" + o.id + " is " + o.status;
                double pct = Double.parseDouble(w[3]);
                if (pct <= 0 || pct >= 100) return "percent must be between 0 and 100";
                o.items.removeIf(li -> li.variant.equals("discount"));
                long off = Math.round(o.sum("labor") * pct / 100.0);
                item(o, String.format(Locale.US, "Discount %.0f%% on labor", pct), "discount", "1", -off, null);
                o.updatedAt = now();
                push(users.get(requests.get(o.srId).userId), "modified_offer", o.id, null, o.shop.name,
                        o.shop.name + " lowered its price to $" + Model.dollars(o.total()));
                return "offer #" + o.id + " now $" + Model.dollars(o.total());
            }
            case "note": {
                Offer o = offer(w[2]);
                o.comments = rest(line, 3);
                o.updatedAt = now();
                push(users.get(requests.get(o.srId).userId), "modified_offer", o.id, null, o.shop.name, o.shop.name + " updated its offer");
                return "offer #" + o.id + " comments: " + o.comments;
            }
            case "say": {
                Model.Thread t = threads.get(Long.parseLong(w[2]));
                if (t == null) return "no thread #" + w[2];
                String text = rest(line, 3);
                if (text.isEmpty()) return "say what?";
                Message msg = shopMessage(t, text, true);
                return "message #" + msg.id + " sent in thread #" + t.id;
            }
            case "attach": {
                Model.Thread t = threads.get(Long.parseLong(w[2]));
                if (t == null) return "no thread #" + w[2];
                Map<String, Object> attachment = storeAttachment(Paths.get(w[3]));
                Message msg = shopMessage(t, rest(line, 4), true);
                msg.attachment = attachment;
                return "message #" + msg.id + " with " + msg.attachment.get("url") + " sent in thread #" + t.id;
            }
            case "busy": {
                Catalogue.Shop shop = shop(Long.parseLong(w[2]));
                if (w.length > 3 && w[3].equals("off")) {
                    busyShops.remove(shop.id);
                    return shop.name + " has free times again";
                }
                busyShops.add(shop.id);
                return shop.name + " has no free times";
            }
            case "hours": {
                Catalogue.Shop shop = shop(Long.parseLong(w[2]));
                String day = w[3].toLowerCase(Locale.US), hours = rest(line, 4);
                if (!shop.hours.containsKey(day)) return "no " + day + " in the hours of " + shop.name;
                savedHours.putIfAbsent(shop.id + " " + day, shop.hours.get(day));
                shop.hours.put(day, hours.equals("off") ? savedHours.get(shop.id + " " + day) : hours);
                return shop.name + " " + day + ": " + shop.hours.get(day);
            }
            default:
                return "unknown shop command: " + w[1] + "\n" + HELP;
        }
    }
}
