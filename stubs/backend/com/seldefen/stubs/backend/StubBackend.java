/*
 * Stand-in for the SeldeFen SDK's backend: one small HTTP server that serves both the main API
 * (/api/v1/sdk/*) and the telemetry backend (/api/v1/linkup, sdk-events, exceptions, api-errors,
 * remote-values). It is used by the tests (in-process, on a free port) and by the README's start
 * command. Its clients, products, workflows, option lists, states and tracking sessions come from
 * stubs/backend/stub-data.json (system property seldefen.stubData overrides the path).
 * A workflow runs as a flow request (flow-requests): its steps are submitted in order
 * (workflows/verifications), each answered with the next step until none is left; a flow request
 * expires flowExpiresInSeconds after its creation.
 * The states' LGAs carry their locations. Verifind requests are kept in memory: the address located by its state and
 * LGA, moved by a coordinate update, compared with the device position by distance against the
 * client's pinRadius, and given its three photos (a Verifind 4D request then opens its tracking
 * session). The photos of a request made for a flow request's step submit that step.
 * Verifications (multipart enrolments, with their image fields' files) are kept with their updates; a
 * vendor scan in one, or in a workflow step, is answered with a scan result blob derived from it.
 */
package com.seldefen.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SDK = "/api/v1/sdk/";
    private static final List<String> TELEMETRY = List.of("linkup", "sdk-events", "exceptions", "api-errors");
    private static final Pattern TELEMETRY_POST = Pattern.compile("/api/v1/(linkup|sdk-events|exceptions|api-errors)");
    private static final Pattern STUB_TELEMETRY = Pattern.compile("/stub/telemetry/([^/]+)");
    private static final Pattern STUB_TRACKING = Pattern.compile("/stub/tracking/(\\d+)");
    private static final Pattern STATES = Pattern.compile("countries/([^/]+)/states");
    private static final Pattern PRODUCT = Pattern.compile("products/([^/]+)");
    private static final Pattern OPTIONS = Pattern.compile("options/([^/]+)");
    private static final Pattern VERIFIND = Pattern.compile("verifind/(\\d+)/(coordinates|compare|photos)");
    private static final Pattern STUB_VERIFIND = Pattern.compile("/stub/verifind/(\\d+)");
    private static final double EARTH_RADIUS_METERS = 6_371_000d;

    /** One answer: HTTP status and JSON body. */
    private record Reply(int status, JsonElement body) {}

    /** A token issued by initialize. */
    private record Session(String clientId, Long workflowId, long expiresAtMillis) {}

    /** A file part of a multipart body: its file name, content type and bytes. */
    private record Part(String filename, String type, byte[] bytes) {}

    /** A Verifind 4D tracking session and the payload lists it received. */
    private static final class Tracking {
        final long verifindId;
        final long startMillis;
        final long durationSeconds;
        final List<JsonElement> payloadLists = new CopyOnWriteArrayList<>();

        Tracking(long verifindId, long startMillis, long durationSeconds) {
            this.verifindId = verifindId;
            this.startMillis = startMillis;
            this.durationSeconds = durationSeconds;
        }
    }

    private final JsonObject data;
    private final Map<String, JsonObject> clients = new HashMap<>();
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Map<Long, JsonObject> workflows = new HashMap<>();
    private final Map<Long, JsonObject> dataTracking = new HashMap<>();
    private final long startedAtMillis = System.currentTimeMillis();

    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final ConcurrentSkipListMap<Long, JsonObject> verifications = new ConcurrentSkipListMap<>();
    private final AtomicLong nextVerificationId = new AtomicLong(1);
    private final ConcurrentSkipListMap<Long, JsonObject> flowRequests = new ConcurrentSkipListMap<>();
    private final AtomicLong nextFlowRequestId = new AtomicLong(1);
    private final Map<Long, JsonObject> verifinds = new ConcurrentHashMap<>();
    private final AtomicLong nextVerifindId = new AtomicLong(9001);
    private final Map<Long, Tracking> trackings = new ConcurrentHashMap<>();
    private final Map<String, List<JsonElement>> telemetry = new ConcurrentHashMap<>();

    private final Map<String, String> faults = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean verbose;

    private StubBackend(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("clients")) clients.put(str(c.getAsJsonObject(), "clientId"), c.getAsJsonObject());
        for (JsonElement p : data.getAsJsonArray("products")) products.put(str(p.getAsJsonObject(), "code"), p.getAsJsonObject());
        for (JsonElement w : data.getAsJsonArray("workflows")) workflows.put(w.getAsJsonObject().get("id").getAsLong(), w.getAsJsonObject());
        if (data.has("trackingSessions")) {
            for (JsonElement t : data.getAsJsonArray("trackingSessions")) dataTracking.put(t.getAsJsonObject().get("verifindId").getAsLong(), t.getAsJsonObject());
        }
        for (String kind : TELEMETRY) telemetry.put(kind, new CopyOnWriteArrayList<>());
    }

    /** Starts a server on 127.0.0.1 with the data file from seldefen.stubData (or the default path); port 0 = any free port. */
    public static StubBackend start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("seldefen.stubData", "stubs/backend/stub-data.json")));
    }

    public static StubBackend start(int port, Path dataFile) throws IOException {
        StubBackend stub = new StubBackend(dataFile);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String getBaseUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + getPort();
    }

    /**
     * The next answer on path is broken as a poor connection or a faulty proxy would break it: "cut"
     * sends fewer bytes than its Content-Length says and drops the connection, "text" sends a
     * plain-text body in place of the JSON.
     */
    public void breakNext(String path, String fault) {
        faults.put(path, fault);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubBackend stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("SeldeFen stub backend listening on " + stub.getBaseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            reply = route(method, path, query(ex.getRequestURI().getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("Authorization"), raw, ex.getRequestHeaders().getFirst("Content-Type"));
        } catch (RuntimeException e) {
            reply = error(500, "Internal server error", e.toString());
        }
        if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> " + reply.status());
        String fault = faults.remove(path);
        byte[] bytes = ("text".equals(fault) ? "OK" : GSON.toJson(reply.body())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), "cut".equals(fault) ? bytes.length + 64 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String rawPath, Map<String, String> q, String body, String auth, byte[] raw, String contentType) {
        String path = rawPath.length() > 1 && rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        Matcher m;
        if (path.startsWith(SDK)) {
            String rest = path.substring(SDK.length());
            if (post && rest.equals("initialize")) return initialize(parse(body));
            boolean known = (post && (rest.equals("vendor/session-token") || rest.equals("verifind/tracking")
                    || rest.equals("flow-requests") || rest.equals("workflows/verifications")))
                    || ((post || put) && rest.equals("verifications"))
                    || (get && (STATES.matcher(rest).matches() || PRODUCT.matcher(rest).matches() || OPTIONS.matcher(rest).matches()))
                    || (post && rest.equals("verifind"))
                    || ((m = VERIFIND.matcher(rest)).matches() && (put == m.group(2).equals("coordinates")) && (put || post));
            if (!known) return notFound(method, rawPath);
            Session session = session(auth);
            if (session == null) return error(401, "Unauthorized", null);
            if (rest.equals("vendor/session-token")) return sessionToken(parse(body));
            if (rest.equals("verifind/tracking")) return tracking(parse(body));
            if (rest.equals("flow-requests")) return createFlowRequest(session, parse(body));
            if (rest.equals("workflows/verifications")) return submitStep(session, parse(body));
            if (rest.equals("verifications")) return post ? submit(session, raw, contentType) : update(session, parse(body));
            if ((m = STATES.matcher(rest)).matches()) return states(decode(m.group(1)));
            if ((m = PRODUCT.matcher(rest)).matches()) return product(session, decode(m.group(1)));
            if ((m = OPTIONS.matcher(rest)).matches()) return options(decode(m.group(1)), q.get("parent"));
            if (rest.equals("verifind")) return verifindCreate(session, parse(body));
            if ((m = VERIFIND.matcher(rest)).matches()) {
                JsonObject request = verifinds.get(Long.parseLong(m.group(1)));
                if (request == null || !str(request, "clientId").equals(session.clientId())) {
                    return error(404, "Verifind request not found", "No verifind request " + m.group(1) + " for client '" + session.clientId() + "'");
                }
                switch (m.group(2)) {
                    case "coordinates": return verifindCoordinates(request, parse(body));
                    case "compare": return verifindCompare(session, request, parse(body));
                    default: return verifindPhotos(request, raw, contentType);
                }
            }
        }
        if (post && (m = TELEMETRY_POST.matcher(path)).matches()) {
            JsonElement parsed;
            try {
                parsed = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                parsed = new JsonPrimitive(body);
            }
            telemetry.get(m.group(1)).add(parsed);
            return new Reply(200, new JsonObject());
        }
        if (get && path.equals("/api/v1/remote-values")) return remoteValue(q.get("name"));
        if (get && (m = STUB_TELEMETRY.matcher(path)).matches()) {
            List<JsonElement> list = telemetry.get(m.group(1));
            return list == null ? notFound(method, rawPath) : new Reply(200, GSON.toJsonTree(list));
        }
        if (get && path.equals("/stub/verifications")) {
            JsonArray all = new JsonArray();
            verifications.values().forEach(v -> all.add(v.deepCopy()));
            return new Reply(200, all);
        }
        if (get && path.equals("/stub/flow-requests")) {
            JsonArray all = new JsonArray();
            flowRequests.values().forEach(f -> all.add(f.deepCopy()));
            return new Reply(200, all);
        }
        if (get && (m = STUB_VERIFIND.matcher(path)).matches()) {
            JsonObject request = verifinds.get(Long.parseLong(m.group(1)));
            return request == null ? error(404, "Verifind request " + m.group(1) + " not found", null) : new Reply(200, request.deepCopy());
        }
        if (get && (m = STUB_TRACKING.matcher(path)).matches()) {
            Tracking t = trackings.get(Long.parseLong(m.group(1)));
            if (t == null) return error(404, "Tracking session " + m.group(1) + " not found", null);
            JsonObject o = trackingStatus(t);
            o.add("payloadLists", GSON.toJsonTree(t.payloadLists));
            return new Reply(200, o);
        }
        return notFound(method, rawPath);
    }

    // ---------------------------------------------------------------- main API

    private Reply initialize(JsonObject req) {
        String clientId = str(req, "clientId");
        if (clientId.isEmpty()) return error(400, "clientId is required", null);
        JsonObject client = clients.get(clientId);
        if (client == null) return error(404, "Client not found", "No client with id '" + clientId + "'");
        Long workflowId = req.has("workflowId") && !req.get("workflowId").isJsonNull() ? req.get("workflowId").getAsLong() : null;
        boolean applicantDataRequired = client.getAsJsonObject("sdkSettings").get("displayApplicantForm").getAsBoolean();
        if (workflowId != null) {
            JsonObject workflow = workflows.get(workflowId);
            if (workflow == null || !contains(client.getAsJsonArray("workflows"), new JsonPrimitive(workflowId))) {
                return error(404, "Workflow not found", "Client '" + clientId + "' has no workflow " + workflowId);
            }
            applicantDataRequired = workflow.get("applicantDataRequired").getAsBoolean();
        }
        int expiresIn = data.has("tokenExpiresInSeconds") ? data.get("tokenExpiresInSeconds").getAsInt() : 3600;
        String accessToken = randomToken();
        tokens.put(accessToken, new Session(clientId, workflowId, System.currentTimeMillis() + expiresIn * 1000L));

        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        token.addProperty("expiresIn", expiresIn);
        token.addProperty("tokenType", "Bearer");
        JsonObject metadata = new JsonObject();
        metadata.addProperty("applicantDataRequired", applicantDataRequired);
        JsonObject res = new JsonObject();
        res.add("sdkSettings", client.get("sdkSettings").deepCopy());
        res.add("token", token);
        res.add("faceTecCredentials", client.get("faceTecCredentials").deepCopy());
        res.add("metadata", metadata);
        res.add("environment", client.get("environment").deepCopy());
        return new Reply(200, res);
    }

    private Reply sessionToken(JsonObject req) {
        if (str(req, "apiUserAgentString").isEmpty()) return error(400, "apiUserAgentString is required", null);
        JsonObject res = new JsonObject();
        res.addProperty("sessionToken", "stub-session-" + randomToken());
        return new Reply(200, res);
    }

    /**
     * The enrolment, multipart: its JSON in the part "enrolment", each image field's picture as a
     * file part under its field code, kept (name, type, size) under "files".
     */
    private Reply submit(Session session, byte[] raw, String contentType) {
        Map<String, Part> files = new HashMap<>();
        Map<String, String> fields = new HashMap<>();
        if (!parseMultipart(raw, contentType, files, fields)) return error(400, "multipart/form-data expected", null);
        JsonObject req = parse(fields.getOrDefault("enrolment", ""));
        Reply invalid = checkEnrolment(req);
        if (invalid != null) return invalid;
        String blob = scanResultBlob(req.get("data"));
        if (blob != null && blob.isEmpty()) return error(400, "The scan could not be read", null);
        JsonObject received = new JsonObject();
        files.forEach((code, part) -> {
            JsonObject file = new JsonObject();
            file.addProperty("name", part.filename());
            file.addProperty("type", part.type());
            file.addProperty("size", part.bytes().length);
            received.add(code, file);
        });
        long id = nextVerificationId.getAndIncrement();
        JsonObject stored = req.deepCopy();
        stored.addProperty("id", id);
        stored.addProperty("clientId", session.clientId());
        stored.addProperty("createdAt", Instant.now().toString());
        stored.addProperty("updatedAt", Instant.now().toString());
        stored.add("files", received);
        if (blob != null) stored.addProperty("scanResultBlob", blob);
        verifications.put(id, stored);
        return new Reply(200, enrolResponse(stored, "Verification submitted"));
    }

    private Reply update(Session session, JsonObject req) {
        Reply invalid = checkEnrolment(req);
        if (invalid != null) return invalid;
        String blob = scanResultBlob(req.get("data"));
        if (blob != null && blob.isEmpty()) return error(400, "The scan could not be read", null);
        String ref = str(req, "customerReference"), code = str(req, "productCode");
        synchronized (verifications) {
            JsonObject stored = verifications.descendingMap().values().stream()
                    .filter(v -> str(v, "clientId").equals(session.clientId())
                            && str(v, "customerReference").equals(ref) && str(v, "productCode").equals(code))
                    .findFirst().orElse(null);
            if (stored == null) {
                return error(404, "Verification not found", "No verification for customerReference '" + ref + "' and product '" + code + "'");
            }
            for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                if (e.getKey().equals("data") && stored.has("data") && stored.get("data").isJsonObject() && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> d : e.getValue().getAsJsonObject().entrySet()) {
                        stored.getAsJsonObject("data").add(d.getKey(), d.getValue().deepCopy());
                    }
                } else {
                    stored.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            stored.addProperty("updatedAt", Instant.now().toString());
            if (blob != null) stored.addProperty("scanResultBlob", blob);
            return new Reply(200, enrolResponse(stored, "Verification updated"));
        }
    }

    private static Reply checkEnrolment(JsonObject req) {
        if (str(req, "productCode").isEmpty()) return error(400, "productCode is required", null);
        if (!req.has("applicant") || !req.get("applicant").isJsonObject()) return error(400, "applicant is required", null);
        return null;
    }

    private static JsonObject enrolResponse(JsonObject stored, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("state", "completed");
        status.addProperty("status", "verified");
        JsonObject res = new JsonObject();
        res.add("status", status);
        res.addProperty("externalDatabaseRefID", "");
        res.addProperty("scanResultBlob", str(stored, "scanResultBlob"));
        res.addProperty("id", stored.get("id").getAsLong());
        res.addProperty("customerReference", str(stored, "customerReference"));
        res.add("applicant", stored.get("applicant").deepCopy());
        res.addProperty("message", message + " for " + str(stored, "productCode"));
        return res;
    }

    /** A flow request of one of the client's workflows, its steps carrying their products; nothing submitted yet. */
    private Reply createFlowRequest(Session session, JsonObject req) {
        long workflowId = req.has("workflowId") ? req.get("workflowId").getAsLong() : 0;
        JsonObject workflow = workflows.get(workflowId);
        if (workflow == null || !contains(clients.get(session.clientId()).getAsJsonArray("workflows"), new JsonPrimitive(workflowId))) {
            return error(404, "Workflow not found", "Client '" + session.clientId() + "' has no workflow " + workflowId);
        }
        Instant now = Instant.now();
        long expiresIn = data.has("flowExpiresInSeconds") ? data.get("flowExpiresInSeconds").getAsLong() : 86400;
        JsonArray steps = new JsonArray();
        for (JsonElement e : workflow.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject().deepCopy();
            JsonArray stepProducts = new JsonArray();
            for (JsonElement code : step.getAsJsonArray("productsCodes")) stepProducts.add(products.get(code.getAsString()).deepCopy());
            step.add("products", stepProducts);
            step.addProperty("submitted", false);
            step.addProperty("createdAt", now.toString());
            step.addProperty("updatedAt", now.toString());
            steps.add(step);
        }
        JsonObject flowData = new JsonObject();
        flowData.addProperty("id", workflowId);
        flowData.addProperty("name", str(workflow, "name"));
        JsonObject flow = new JsonObject();
        long id = nextFlowRequestId.getAndIncrement();
        flow.addProperty("id", id);
        flow.addProperty("clientId", session.clientId());
        flow.addProperty("createdAt", now.toString());
        flow.addProperty("updatedAt", now.toString());
        flow.addProperty("reportType", "workflow");
        flow.addProperty("customerReference", str(req, "customerReference"));
        flow.addProperty("expiryDate", now.plusSeconds(expiresIn).toString());
        flow.addProperty("status", "pending");
        flow.addProperty("applicantId", id);
        flow.add("flowData", flowData);
        flow.add("steps", steps);
        flow.addProperty("expired", false);
        flow.addProperty("flowId", workflowId);
        flow.add("applicantData", req.has("applicant") && req.get("applicant").isJsonObject() ? req.get("applicant").deepCopy() : new JsonObject());
        flow.add("submissions", new JsonArray());
        flowRequests.put(id, flow);
        return new Reply(200, flow);
    }

    /** Stores the flow request's current step and answers with the next one, or completion, or expiry. */
    private Reply submitStep(Session session, JsonObject req) {
        long id = req.has("verificationId") ? req.get("verificationId").getAsLong() : 0;
        JsonObject flow = flowRequests.get(id);
        if (flow == null || !str(flow, "clientId").equals(session.clientId())) {
            return error(404, "Flow request not found", "No flow request " + id + " for client '" + session.clientId() + "'");
        }
        JsonObject step = req.has("step") && req.get("step").isJsonObject() ? req.getAsJsonObject("step") : new JsonObject();
        String blob = scanResultBlob(step.get("fields"));
        if (blob != null && blob.isEmpty()) return error(400, "The scan could not be read", null);
        Reply reply = recordStep(flow, step, req.has("applicant") && req.get("applicant").isJsonObject() ? req.getAsJsonObject("applicant") : null);
        // A vendor step's scan is answered with its liveness check.
        if (blob != null && reply.status() == 200) {
            JsonObject check = new JsonObject();
            check.addProperty("scanResultBlob", blob);
            check.addProperty("isLive", true);
            check.addProperty("message", "Liveness confirmed");
            check.addProperty("success", true);
            reply.body().getAsJsonObject().add("livenessCheck", check);
        }
        return reply;
    }

    /**
     * The scan result blob for a vendor scan in the submitted data (idScan, else faceScan, base64):
     * derived from the scan's bytes; null when the data has no scan, empty when it can't be decoded.
     */
    private static String scanResultBlob(JsonElement data) {
        if (data == null || !data.isJsonObject()) return null;
        String scan = str(data.getAsJsonObject(), data.getAsJsonObject().has("idScan") ? "idScan" : "faceScan");
        if (scan.isEmpty()) return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(scan));
            return "scan-result:" + Base64.getEncoder().encodeToString(digest);
        } catch (IllegalArgumentException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the step submitted (a form's, or a Verifind request's when its photos arrive) and answers as submitStep. */
    private Reply recordStep(JsonObject flow, JsonObject step, JsonObject applicant) {
        synchronized (flow) {
            Instant now = Instant.now();
            if (!now.isBefore(Instant.parse(str(flow, "expiryDate")))) {
                flow.addProperty("expired", true);
                flow.addProperty("status", "expired");
                return new Reply(200, workflowResponse(flow, null));
            }
            if (str(flow, "status").equals("completed")) return error(409, "Flow request already completed", null);
            JsonObject current = nextStep(flow);
            if (!str(step, "stepNumber").equals(str(current, "stepNumber"))) {
                return error(400, "Step " + str(step, "stepNumber") + " is not the current step", "The current step is " + str(current, "stepNumber"));
            }
            if (!contains(current.getAsJsonArray("productsCodes"), new JsonPrimitive(str(step, "productCode")))) {
                return error(400, "Product '" + str(step, "productCode") + "' is not offered in step " + str(current, "stepNumber"), null);
            }
            JsonObject submission = step.deepCopy();
            submission.addProperty("submittedAt", now.toString());
            flow.getAsJsonArray("submissions").add(submission);
            if (applicant != null) flow.add("applicantData", applicant.deepCopy());
            current.addProperty("submitted", true);
            current.addProperty("updatedAt", now.toString());
            flow.addProperty("updatedAt", now.toString());
            JsonObject next = nextStep(flow);
            flow.addProperty("status", next == null ? "completed" : "in_progress");
            if (next == null) flow.addProperty("completedAt", now.toString());
            return new Reply(200, workflowResponse(flow, next));
        }
    }

    private static JsonObject nextStep(JsonObject flow) {
        for (JsonElement e : flow.getAsJsonArray("steps")) {
            if (!e.getAsJsonObject().get("submitted").getAsBoolean()) return e.getAsJsonObject();
        }
        return null;
    }

    /** The flow request as the SDK's WorkflowResponse, with the step to do next (null when none is left or it expired). */
    private JsonObject workflowResponse(JsonObject flow, JsonObject next) {
        String status = str(flow, "status");
        boolean expired = flow.get("expired").getAsBoolean();
        JsonObject verificationStatus = new JsonObject();
        verificationStatus.addProperty("state", status.equals("completed") || expired ? "completed" : "in_progress");
        verificationStatus.addProperty("status", status);
        verificationStatus.addProperty("subStatus", "");
        verificationStatus.addProperty("statusMessage", expired ? "The flow request has expired" : status.equals("completed") ? "All steps submitted" : "Step submitted");
        JsonObject workflow = workflows.get(flow.get("flowId").getAsLong());
        JsonObject metadata = new JsonObject();
        metadata.addProperty("id", workflow.get("id").getAsLong());
        metadata.addProperty("name", str(workflow, "name"));
        metadata.addProperty("countryCode", str(workflow, "countryCode"));
        JsonObject res = new JsonObject();
        res.add("applicant", flow.get("applicantData").deepCopy());
        res.addProperty("createdAt", str(flow, "createdAt"));
        res.addProperty("completedAt", str(flow, "completedAt"));
        res.addProperty("customerReference", str(flow, "customerReference"));
        res.addProperty("expired", expired);
        res.addProperty("id", flow.get("id").getAsLong());
        res.addProperty("isLive", str(clients.get(str(flow, "clientId")).getAsJsonObject("environment"), "appEnvironment").equals("production"));
        res.addProperty("status", status);
        res.addProperty("stepsCount", flow.getAsJsonArray("steps").size());
        if (next != null) res.add("step", next.deepCopy());
        res.addProperty("updatedAt", str(flow, "updatedAt"));
        res.add("verificationStatus", verificationStatus);
        res.addProperty("requestCompleted", status.equals("completed"));
        res.add("workflowMetadata", metadata);
        return res;
    }

    private Reply product(Session session, String code) {
        JsonObject product = products.get(code);
        if (product == null || !contains(clients.get(session.clientId()).getAsJsonArray("products"), new JsonPrimitive(code))) {
            return error(404, "Product not found", "Product '" + code + "' is not available to client '" + session.clientId() + "'");
        }
        return new Reply(200, product.deepCopy());
    }

    private Reply options(String listName, String parent) {
        JsonObject lists = data.getAsJsonObject("optionLists");
        if (lists == null || !lists.has(listName)) return error(404, "Option list not found", "No option list '" + listName + "'");
        JsonArray out = new JsonArray();
        for (JsonElement e : lists.getAsJsonArray(listName)) {
            JsonObject option = e.getAsJsonObject();
            if (parent == null || dependsOnValue(option, parent)) out.add(option.deepCopy());
        }
        return new Reply(200, out);
    }

    private static boolean dependsOnValue(JsonObject option, String parent) {
        if (!option.has("dependsOn") || !option.get("dependsOn").isJsonArray()) return false;
        for (JsonElement d : option.getAsJsonArray("dependsOn")) {
            if (parent.equalsIgnoreCase(str(d.getAsJsonObject(), "fieldValue"))) return true;
        }
        return false;
    }

    private Reply states(String countryCode) {
        JsonObject countries = data.getAsJsonObject("countries");
        String key = countryCode.toUpperCase();
        if (countries == null || !countries.has(key)) return error(404, "Country not supported", "No states for country '" + countryCode + "'");
        return new Reply(200, countries.get(key).deepCopy());
    }

    private Reply tracking(JsonObject req) {
        if (!req.has("verifindId") || req.get("verifindId").isJsonNull()) return error(400, "verifindId is required", null);
        long id = req.get("verifindId").getAsLong();
        Tracking t = trackings.computeIfAbsent(id, this::newTracking);
        t.payloadLists.add(req.has("dataPayloads") ? req.get("dataPayloads").deepCopy() : new JsonArray());
        return new Reply(200, trackingStatus(t));
    }

    /** A session from the data file (its start relative to this server's start), else one starting now with the default duration. */
    private Tracking newTracking(long id) {
        JsonObject known = dataTracking.get(id);
        if (known != null) {
            return new Tracking(id, startedAtMillis - known.get("startedSecondsAgo").getAsLong() * 1000L, known.get("durationSeconds").getAsLong());
        }
        long duration = data.has("defaultTrackingDurationSeconds") ? data.get("defaultTrackingDurationSeconds").getAsLong() : 86400;
        return new Tracking(id, System.currentTimeMillis(), duration);
    }

    private static JsonObject trackingStatus(Tracking t) {
        long remaining = Math.max(0, (t.startMillis + t.durationSeconds * 1000L - System.currentTimeMillis()) / 1000L);
        JsonObject res = new JsonObject();
        res.addProperty("verifindId", t.verifindId);
        res.addProperty("isSessionActive", remaining > 0);
        res.addProperty("timeRemainingInSeconds", remaining);
        return res;
    }

    // ---------------------------------------------------------------- verifind

    /** A new request for the address (by state and LGA of the client's country), answered with its id and location. */
    private Reply verifindCreate(Session session, JsonObject req) {
        JsonObject address = req.has("address") && req.get("address").isJsonObject() ? req.getAsJsonObject("address") : new JsonObject();
        String street = str(address, "address"), state = str(address, "state"), lga = str(address, "lga");
        if (street.isEmpty() || state.isEmpty() || lga.isEmpty()) return error(400, "address, state and lga are required", null);
        JsonObject client = clients.get(session.clientId());
        String country = str(client.getAsJsonObject("sdkSettings"), "countryCode");
        JsonObject stateData = null, lgaData = null;
        JsonObject countries = data.getAsJsonObject("countries");
        if (countries != null && countries.has(country)) {
            for (JsonElement s : countries.getAsJsonArray(country)) {
                if (sameName(s.getAsJsonObject(), state)) stateData = s.getAsJsonObject();
            }
        }
        if (stateData != null) {
            for (JsonElement l : stateData.getAsJsonArray("lgas")) {
                if (sameName(l.getAsJsonObject(), lga)) lgaData = l.getAsJsonObject();
            }
        }
        if (lgaData == null || !lgaData.has("latitude")) {
            return error(422, "The address could not be located", "No location for LGA '" + lga + "' in state '" + state + "' (" + country + ")");
        }
        boolean is4d = req.has("isVerifind4d") && req.get("isVerifind4d").getAsBoolean();
        long id = nextVerifindId.getAndIncrement();

        JsonObject location = new JsonObject();
        location.addProperty("street", street);
        location.addProperty("city", str(address, "city"));
        location.addProperty("landmark", "");
        location.addProperty("lgaName", str(lgaData, "name"));
        location.addProperty("latitude", lgaData.get("latitude").getAsDouble());
        location.addProperty("longitude", lgaData.get("longitude").getAsDouble());
        location.addProperty("initialLatitude", lgaData.get("latitude").getAsDouble());
        location.addProperty("initialLongitude", lgaData.get("longitude").getAsDouble());
        JsonObject addressBasic = new JsonObject();
        addressBasic.addProperty("addressType", "residential");
        JsonObject status = new JsonObject();
        status.addProperty("status", "pending");
        status.addProperty("subStatus", "awaiting_photos");
        status.addProperty("state", "in_progress");

        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("clientId", session.clientId());
        stored.add("addressBasic", addressBasic);
        stored.addProperty("apiReference", "VF-" + id);
        stored.addProperty("customerReference", str(req, "customerReference"));
        stored.addProperty("lgaId", lgaData.get("id").getAsInt());
        stored.addProperty("lgaName", str(lgaData, "name"));
        stored.addProperty("stateId", stateData.get("id").getAsInt());
        stored.addProperty("stateName", str(stateData, "name"));
        stored.add("location", location);
        stored.addProperty("requestSource", str(req, "source"));
        stored.addProperty("requestedAt", Instant.now().toString());
        stored.addProperty("verificationTypeCode", is4d ? "verifind_4d" : "verifind");
        stored.add("status", status);
        stored.add("applicant", req.has("applicant") ? req.get("applicant").deepCopy() : new JsonObject());
        if (req.has("flowRequestId") && !req.get("flowRequestId").isJsonNull()) stored.add("flowRequestId", req.get("flowRequestId"));
        verifinds.put(id, stored);

        JsonObject res = new JsonObject();
        res.addProperty("id", id);
        res.addProperty("duplicateRequest", false);
        res.add("address", verifindAddress(stored));
        return new Reply(200, res);
    }

    /** The pin the user placed becomes the address's location; the first location stays as initialLatitude/Longitude. */
    private Reply verifindCoordinates(JsonObject request, JsonObject req) {
        Reply invalid = checkCoordinates(req);
        if (invalid != null) return invalid;
        synchronized (request) {
            JsonObject location = request.getAsJsonObject("location");
            location.addProperty("latitude", req.get("latitude").getAsDouble());
            location.addProperty("longitude", req.get("longitude").getAsDouble());
            request.addProperty("coordinatesUpdatedAt", Instant.now().toString());
            return new Reply(200, verifindAddress(request));
        }
    }

    /** The device position against the address: inside when the distance is at most the client's pinRadius (metres). */
    private Reply verifindCompare(Session session, JsonObject request, JsonObject req) {
        Reply invalid = checkCoordinates(req);
        if (invalid != null) return invalid;
        JsonObject location = request.getAsJsonObject("location");
        double distance = haversineMeters(location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble(),
                req.get("latitude").getAsDouble(), req.get("longitude").getAsDouble());
        int pinRadius = clients.get(session.clientId()).getAsJsonObject("sdkSettings").get("pinRadius").getAsInt();
        boolean inRadius = distance <= pinRadius;
        request.addProperty("deviceLocationDistance", distance);
        request.addProperty("deviceInRadius", inRadius);
        JsonObject res = new JsonObject();
        res.addProperty("isInRadius", inRadius);
        res.addProperty("distanceInMeters", distance);
        res.addProperty("pinRadius", pinRadius);
        return new Reply(200, res);
    }

    /**
     * The selfie, building and environment photos (multipart JPEG parts) and the request id. A
     * Verifind 4D request then opens its tracking session (default duration, spot-check interval).
     */
    private Reply verifindPhotos(JsonObject request, byte[] raw, String contentType) {
        Map<String, Part> files = new HashMap<>();
        Map<String, String> fields = new HashMap<>();
        if (!parseMultipart(raw, contentType, files, fields)) return error(400, "multipart/form-data expected", null);
        if (!String.valueOf(request.get("id").getAsLong()).equals(fields.get("requestId"))) {
            return error(400, "requestId does not match the request", null);
        }
        JsonObject photos = new JsonObject();
        for (String name : List.of("selfie", "building", "environment")) {
            byte[] jpeg = files.containsKey(name) ? files.get(name).bytes() : null;
            if (jpeg == null || jpeg.length < 3 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
                return error(400, "A JPEG " + name + " photo is required", null);
            }
            photos.addProperty(name, jpeg.length);
        }
        boolean is4d = str(request, "verificationTypeCode").equals("verifind_4d");
        JsonObject res;
        synchronized (request) {
            request.add("photos", photos);
            request.addProperty("approvedAt", Instant.now().toString());
            JsonObject status = request.getAsJsonObject("status");
            status.addProperty("status", "submitted");
            status.addProperty("subStatus", is4d ? "tracking" : "awaiting_review");
            status.addProperty("state", is4d ? "in_progress" : "completed");
            res = verifindAddress(request);
        }
        JsonObject verifindData = new JsonObject();
        verifindData.addProperty("isVerifind4d", is4d);
        verifindData.addProperty("deviceLocationDistance", request.has("deviceLocationDistance") ? request.get("deviceLocationDistance").getAsDouble() : 0d);
        if (is4d) {
            long id = request.get("id").getAsLong();
            Tracking t = trackings.computeIfAbsent(id, this::newTracking);
            JsonObject tracking = trackingStatus(t);
            res.add("isSessionActive", tracking.get("isSessionActive"));
            res.add("timeRemainingInSeconds", tracking.get("timeRemainingInSeconds"));
            res.addProperty("spotCheckIntervalInMinutes", data.has("spotCheckIntervalMinutes") ? data.get("spotCheckIntervalMinutes").getAsInt() : 60);
            verifindData.add("isTrackingSessionActive", tracking.get("isSessionActive"));
            verifindData.addProperty("trackingStartedAt", Instant.ofEpochMilli(t.startMillis).toString());
        }
        res.add("verifindData", verifindData);
        // A workflow's Verifind step is submitted with its photos: the flow's next step comes back with them.
        JsonObject flow = request.has("flowRequestId") ? flowRequests.get(request.get("flowRequestId").getAsLong()) : null;
        if (flow != null) {
            JsonObject current = nextStep(flow), step = new JsonObject(), stepFields = new JsonObject();
            stepFields.add("verifindId", request.get("id"));
            if (current != null) step.add("stepNumber", current.get("stepNumber"));
            step.addProperty("productCode", str(request, "verificationTypeCode"));
            step.add("fields", stepFields);
            Reply flowReply = recordStep(flow, step, null);
            if (flowReply.status() != 200) return flowReply;
            res.add("flowRequestData", flowReply.body());
        }
        return new Reply(200, res);
    }

    /** The address part of a stored request, as the SDK's models read it. */
    private static JsonObject verifindAddress(JsonObject stored) {
        JsonObject a = new JsonObject();
        for (String key : List.of("addressBasic", "apiReference", "approvedAt", "customerReference", "lgaId", "lgaName",
                "location", "requestSource", "requestedAt", "stateId", "stateName", "verificationTypeCode", "status")) {
            if (stored.has(key)) a.add(key, stored.get(key).deepCopy());
        }
        return a;
    }

    private static Reply checkCoordinates(JsonObject req) {
        if (!req.has("latitude") || !req.has("longitude") || req.get("latitude").isJsonNull() || req.get("longitude").isJsonNull()) {
            return error(400, "latitude and longitude are required", null);
        }
        double lat = req.get("latitude").getAsDouble(), lng = req.get("longitude").getAsDouble();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return error(400, "Invalid coordinates", lat + "," + lng);
        return null;
    }

    /** Great-circle distance in metres. */
    static double haversineMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A state or LGA named by its name, code or stripped name (case and spacing ignored). */
    private static boolean sameName(JsonObject o, String name) {
        String n = strip(name);
        return n.equals(strip(str(o, "name"))) || n.equals(strip(str(o, "code"))) || n.equals(str(o, "strippedName"));
    }

    private static String strip(String s) {
        return s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    /** Splits a multipart/form-data body into its file parts (bytes) and plain fields. */
    private static boolean parseMultipart(byte[] raw, String contentType, Map<String, Part> files, Map<String, String> fields) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) return false;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return false;
        // ISO-8859-1 keeps one char per byte, so part bodies can be cut out as bytes again.
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (filename.find()) files.put(name.group(1), new Part(filename.group(1), type.find() ? type.group(1) : "", content.getBytes(StandardCharsets.ISO_8859_1)));
            else fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return true;
    }

    // ---------------------------------------------------------------- telemetry

    private Reply remoteValue(String name) {
        if (name == null || name.isEmpty()) return error(400, "name is required", null);
        JsonObject values = data.getAsJsonObject("remoteValues");
        if (values == null || !values.has(name)) return error(404, "Remote value not found", "No remote value '" + name + "'");
        JsonObject res = new JsonObject();
        res.add("data", values.get(name).deepCopy());
        return new Reply(200, res);
    }

    // ---------------------------------------------------------------- helpers

    /** The session of a valid, unexpired "Bearer <token>" header, else null. */
    private Session session(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        Session s = tokens.get(auth.substring("Bearer ".length()).trim());
        return s != null && s.expiresAtMillis() > System.currentTimeMillis() ? s : null;
    }

    private static Reply notFound(String method, String path) {
        return error(404, "Cannot " + method + " " + path, null);
    }

    private static Reply error(int status, String message, String devMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("message", message);
        if (devMessage != null) o.addProperty("devMessage", devMessage);
        return new Reply(status, o);
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonArray array, JsonPrimitive value) {
        if (array == null) return false;
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value.getAsString())) return true;
        }
        return false;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            else if (!pair.isEmpty()) q.put(decode(pair), "");
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String randomToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
