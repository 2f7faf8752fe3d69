package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device-risk SDK's server, which can't be had here. It listens on loopback,
 * holds its own encryption and signing key pairs, decrypts each request envelope the SDK posts
 * (first multipart part, or the raw body), keeps the objects it received, and answers with an
 * encrypted reply signed by its signing key, computed from the request's objects and from the
 * lists it was given: registration_request gets a registration response (the signature lists,
 * the models, an instruction set with the entitlements), request gets the signature lists of the
 * requested types, request_delta the changes of the malware list since the version the device
 * holds, mobile_risk_model_request the models, customer_messages_get the held messages, everything
 * else an empty list.
 * {@link #failNext} makes the next request end in an HTTP status or an error object.
 * Start it with {@code main} (port from -Dstandin.port, 8080 by default) or from a test (port 0).
 */
public final class RiskServerStandIn implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair encryptionKeys;
    private final KeyPair signingKeys;
    private final HttpServer server;
    /** The decrypted requests, in arrival order: each {"version", "objs", "metadata"}. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    /** Signature lists by type ("log_config", "root", "malwareV2"): {"type", "version", "entry": [...]}. */
    public final Map<String, JsonObject> signatureLists = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Models sent with the registration reply. */
    public final JsonArray models = new JsonArray();
    /** The messages held for the device, answered to customer_messages_get. */
    public final JsonArray messages = new JsonArray();
    /** Granted to every device that registers. */
    public final List<String> entitlements = new ArrayList<>(List.of("INMOBILE", "INAUTHENTICATE", "GDIS"));
    private final Deque<String> failures = new ArrayDeque<>();

    public RiskServerStandIn(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        encryptionKeys = generator.generateKeyPair();
        signingKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The server keys JSON as the SDK's config holds them; the vendor signature is not this server's to make. */
    public String serverKeysJson() {
        JsonObject keys = new JsonObject();
        keys.addProperty("encryptionPubKey", b64(encryptionKeys.getPublic().getEncoded()));
        keys.addProperty("encryptionPubKeyType", "RSA");
        keys.addProperty("signature", "none");
        keys.addProperty("signatureType", "RSA");
        keys.addProperty("signingPubKey", b64(signingKeys.getPublic().getEncoded()));
        keys.addProperty("signingPubKeyType", "RSA");
        return keys.toString();
    }

    /**
     * The next request fails: a number is an HTTP status with a text body, "empty" an empty body,
     * "unsigned" a reply whose signature does not verify, any other word an error object of that type.
     */
    public void failNext(String failure) {
        failures.add(failure);
    }

    /** The objects of the given type received so far, oldest first. */
    public List<JsonObject> objectsOfType(String type) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (received) {
            for (JsonObject request : received) {
                for (JsonElement object : request.getAsJsonArray("objs")) {
                    if (type.equals(object.getAsJsonObject().get("type").getAsString())) found.add(object.getAsJsonObject());
                }
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            answer(exchange);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            byte[] body = firstPart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            String failure = failures.poll();
            if (failure != null && failure.matches("\\d+")) {
                send(exchange, Integer.parseInt(failure), "stand-in failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject header = envelope.getAsJsonObject("header");
            JsonObject crypto = JsonParser.parseString(new String(unb64(header.get("data").getAsString()), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("crypto");
            byte[] aesKey = oaep(Cipher.DECRYPT_MODE, encryptionKeys.getPrivate(), unb64(crypto.get("wrappedSymEnckey").getAsString()));
            byte[] plain = gcm(Cipher.DECRYPT_MODE, aesKey, unb64(crypto.get("iv").getAsString()), unb64(envelope.get("encryptedBody").getAsString()));
            if (header.get("gzip").getAsBoolean()) plain = new GZIPInputStream(new ByteArrayInputStream(plain)).readAllBytes();
            JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(request);
            PublicKey device = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unb64(crypto.get("signingPubkey").getAsString())));
            if ("empty".equals(failure)) {
                send(exchange, 200, new byte[0]);
                return;
            }
            JsonArray objects = failure == null || "unsigned".equals(failure) ? reply(request) : error(failure);
            send(exchange, 200, seal(objects, device, "unsigned".equals(failure)));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray reply(JsonObject request) {
        rememberMalwareList();
        JsonArray objects = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("objs")) {
            JsonObject object = element.getAsJsonObject();
            switch (object.get("type").getAsString()) {
                case "registration_request": {
                    JsonObject response = new JsonObject();
                    JsonArray lists = new JsonArray();
                    synchronized (signatureLists) {
                        for (JsonObject list : signatureLists.values()) lists.add(typed("signature_list", list));
                    }
                    response.add("signature_lists", lists);
                    JsonObject modelData = new JsonObject();
                    modelData.add("models", models);
                    JsonObject modelResponse = new JsonObject();
                    modelResponse.add("data", modelData);
                    response.add("mobile_risk_model_response", modelResponse);
                    objects.add(typed("registration_response", response));
                    JsonObject instructions = new JsonObject();
                    instructions.add("entitlements", GSON.toJsonTree(entitlements));
                    objects.add(typed("server_instruction_set", instructions));
                    objects.add(typed("server_signature_list_version", versions()));
                    break;
                }
                case "request": {
                    JsonObject list = signatureLists.get(listType(object.getAsJsonObject("data").get("type").getAsString()));
                    if (list != null) objects.add(typed("signature_list", list));
                    break;
                }
                // Signature-list updates and models: a delta from the malware list the device holds
                // (the whole list when that version is unknown), and the models.
                case "request_delta": {
                    JsonObject current = signatureLists.get("malwareV2");
                    JsonObject held = malwareLists.get(object.getAsJsonObject("data").get("from_version").getAsString());
                    if (current != null) objects.add(held == null ? typed("signature_list", current) : typed("response_delta", delta(held, current)));
                    break;
                }
                case "mobile_risk_model_request": {
                    JsonObject modelData = new JsonObject();
                    modelData.add("models", models);
                    objects.add(typed("mobile_risk_model_response", modelData));
                    break;
                }
                case "customer_messages_get": {
                    JsonObject items = new JsonObject();
                    items.add("items", messages);
                    objects.add(typed("customer_messages", items));
                    break;
                }
                default:
                    break;
            }
        }
        if (servesLists(request)) objects.add(typed("server_signature_list_version", versions()));
        return objects;
    }

    /** Every malware list this server has held, by version, so deltas can start from any of them. */
    private final Map<String, JsonObject> malwareLists = Collections.synchronizedMap(new LinkedHashMap<>());

    /** A reply to list requests also tells the versions of the lists the server holds now. */
    private static boolean servesLists(JsonObject request) {
        for (JsonElement object : request.getAsJsonArray("objs")) {
            String type = object.getAsJsonObject().get("type").getAsString();
            if (type.equals("request") || type.equals("request_delta")) return true;
        }
        return false;
    }

    private void rememberMalwareList() {
        JsonObject current = signatureLists.get("malwareV2");
        if (current != null) malwareLists.put(current.get("version").getAsString(), current.deepCopy());
    }

    /** The response_delta from one malware list to another: per category, the signatures removed and added. */
    private static JsonObject delta(JsonObject from, JsonObject to) {
        Map<String, List<String>> before = categories(from);
        Map<String, List<String>> after = categories(to);
        JsonArray additions = new JsonArray();
        JsonArray deletions = new JsonArray();
        for (Map.Entry<String, List<String>> category : before.entrySet()) {
            List<String> kept = after.get(category.getKey());
            if (kept == null) {
                deletions.add(category(category.getKey(), List.of()));
                continue;
            }
            List<String> removed = new ArrayList<>(category.getValue());
            removed.removeAll(kept);
            if (!removed.isEmpty()) deletions.add(category(category.getKey(), removed));
        }
        for (Map.Entry<String, List<String>> category : after.entrySet()) {
            List<String> added = new ArrayList<>(category.getValue());
            added.removeAll(before.getOrDefault(category.getKey(), List.of()));
            if (!added.isEmpty()) additions.add(category(category.getKey(), added));
        }
        JsonObject applications = new JsonObject();
        applications.add("additions", additions);
        applications.add("deletions", deletions);
        JsonObject groups = new JsonObject();
        groups.add("applications", applications);
        JsonObject delta = new JsonObject();
        delta.addProperty("previousVersion", from.get("version").getAsString());
        delta.addProperty("currentVersion", to.get("version").getAsString());
        delta.addProperty("type", "malwareV2");
        delta.add("groupDeltas", groups);
        return delta;
    }

    private static Map<String, List<String>> categories(JsonObject list) {
        Map<String, List<String>> categories = new LinkedHashMap<>();
        for (JsonElement entry : list.getAsJsonArray("entry")) {
            List<String> signatures = new ArrayList<>();
            JsonArray listed = entry.getAsJsonObject().getAsJsonArray("signatures");
            if (listed != null) for (JsonElement signature : listed) signatures.add(signature.getAsString());
            categories.put(entry.getAsJsonObject().get("name").getAsString(), signatures);
        }
        return categories;
    }

    private static JsonObject category(String name, List<String> signatures) {
        JsonObject category = new JsonObject();
        category.addProperty("name", name);
        category.add("signatures", GSON.toJsonTree(signatures));
        return category;
    }

    /** The SDK asks for lists by its own names. */
    private static String listType(String requested) {
        switch (requested) {
            case "LOG_CONFIG": return "log_config";
            case "ROOT_SIG": return "root";
            case "MW_SIG": case "malware": return "malwareV2";
            default: return requested;
        }
    }

    private JsonObject versions() {
        JsonObject versions = new JsonObject();
        synchronized (signatureLists) {
            for (JsonObject list : signatureLists.values()) {
                versions.addProperty(list.get("type").getAsString().replace("malwareV2", "malware"), list.get("version").getAsString());
            }
        }
        return versions;
    }

    private static JsonArray error(String type) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        JsonArray objects = new JsonArray();
        objects.add(typed("error", data));
        return objects;
    }

    private static JsonObject typed(String type, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        object.add("data", data);
        return object;
    }

    /** Encrypts the reply for the device and signs its header digest. */
    private byte[] seal(JsonArray objects, PublicKey device, boolean badSignature) throws Exception {
        JsonObject response = new JsonObject();
        response.addProperty("version", "1.1");
        response.add("objs", objects);
        byte[] content = response.toString().getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[32];
        byte[] iv = new byte[12];
        random.nextBytes(key);
        random.nextBytes(iv);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject antiReplay = new JsonObject();
        antiReplay.addProperty("messageId", "1." + UUID.randomUUID());
        antiReplay.addProperty("time", format.format(new Date()));
        JsonObject crypto = new JsonObject();
        JsonArray peer = new JsonArray();
        peer.add(hex(MessageDigest.getInstance("SHA-256").digest(device.getEncoded())));
        crypto.add("peerEncPubkey", peer);
        crypto.addProperty("signingPubkey", b64(signingKeys.getPublic().getEncoded()));
        crypto.addProperty("wrappedSymEnckey", b64(oaep(Cipher.ENCRYPT_MODE, device, key)));
        crypto.addProperty("iv", b64(iv));
        crypto.addProperty("body-md", b64(MessageDigest.getInstance("SHA-256").digest(content)));
        JsonObject headerData = new JsonObject();
        headerData.add("antiReplay", antiReplay);
        headerData.add("crypto", crypto);
        byte[] headerBytes = headerData.toString().getBytes(StandardCharsets.UTF_8);
        String digest = b64(MessageDigest.getInstance("SHA-256").digest(headerBytes));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(signingKeys.getPrivate());
        signer.update((badSignature ? digest + "x" : digest).getBytes(StandardCharsets.UTF_8));
        JsonObject header = new JsonObject();
        header.addProperty("data", b64(headerBytes));
        header.addProperty("digest", digest);
        header.addProperty("gzip", false);
        JsonObject integrity = new JsonObject();
        integrity.addProperty("signature", b64(signer.sign()));
        integrity.addProperty("messageAuthenticationCode", "N/A");
        integrity.addProperty("type", "signature");
        JsonObject reply = new JsonObject();
        reply.addProperty("encryptedBody", b64(gcm(Cipher.ENCRYPT_MODE, key, iv, content)));
        reply.add("header", header);
        reply.add("integrity", integrity);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The first part of a multipart body, or the body itself. */
    private static byte[] firstPart(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/")) return body;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] oaep(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(mode, key, new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(data);
    }

    private static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] unb64(String text) {
        return Base64.getDecoder().decode(text);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }

    /** Runs until killed; prints the URLs and the server keys to configure the SDK with. */
    public static void main(String[] args) throws Exception {
        RiskServerStandIn server = new RiskServerStandIn(Integer.getInteger("standin.port", 8080));
        System.out.println("registerURL " + server.url("/register"));
        System.out.println("logURL " + server.url("/log"));
        System.out.println("serverKeys " + server.serverKeysJson());
        Thread.currentThread().join();
    }
}
