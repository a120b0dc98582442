// Stands in for the psychometric game maker's server (https://gateway.example/, not to be had): the registration of a
// player (api/user/register, which the SDK's EngageUActivity posts) and the game's page (game.html).
package com.lorritro.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The maker's server answers over HTTPS with its own key (gateway.p12, for gateway.example) on a free port of 127.0.0.1.
 * The app reaches it as a phone behind a proxy would: the host's proxy setting (https.proxyHost/https.proxyPort, set by
 * the test host) names this stand-in's tunnel, which joins a CONNECT to gateway.example:443 to that port and refuses
 * any other. The tenants the maker serves, with their agents, are in data.json "psychometricGateway".
 */
public final class GatewayStandIn {
    static final String HOST = "gateway.example";

    private final StandInServer s;
    private final Path dir;
    /** The maker's user id of each player, by tenant and the player's reference id (the app's unique id). */
    private final Map<String, String> players = new ConcurrentHashMap<>();
    private HttpsServer https;
    private ServerSocket tunnel;

    GatewayStandIn(StandInServer s, Path dir) {
        this.s = s;
        this.dir = dir;
    }

    GatewayStandIn start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("gateway.p12").toFile())) { ks.load(in, StandInServer.PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, StandInServer.PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/api/user/register", this::register);
        https.createContext("/game", ex -> send(ex, "text/html; charset=utf-8", Files.readAllBytes(dir.resolve("game.html"))));
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> join(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    void stop() throws IOException {
        if (https != null) https.stop(0);
        if (tunnel != null) tunnel.close();
    }

    /** The port of the tunnel, which the host's https.proxyPort names. */
    public int proxyPort() { return tunnel.getLocalPort(); }

    /** A player of a tenant's agent: the maker's user id for the player, a new id for this game, and the game's page. */
    private void register(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        String key = ex.getRequestHeaders().getFirst("Tenant-Access-Key");
        JsonObject tenant = null;
        for (JsonElement t : s.data.getAsJsonObject("psychometricGateway").getAsJsonArray("tenants")) {
            JsonObject o = t.getAsJsonObject();
            if (o.get("accessKey").getAsString().equals(key)
                    && o.get("accessToken").getAsString().equals(ex.getRequestHeaders().getFirst("Tenant-Access-Token"))) tenant = o;
        }
        String reference = form.get("reference_id");
        JsonObject out = new JsonObject();
        String refused = tenant == null ? "Invalid tenant access key or token"
                : !tenant.getAsJsonArray("agents").contains(new com.google.gson.JsonPrimitive(String.valueOf(form.get("agent_id")))) ? "Unknown agent"
                : blank(form.get("firstname")) || blank(form.get("lastname")) || blank(reference) ? "The player's name and reference id are required"
                : null;
        out.addProperty("result", refused == null);
        if (refused != null) {
            out.addProperty("message", refused);
        } else {
            out.addProperty("user_id", players.computeIfAbsent(key + "/" + reference, k -> String.valueOf(5001 + players.size())));
            out.addProperty("unique_id", UUID.randomUUID().toString());
            out.addProperty("dhanyog_url", "https://" + HOST + "/game");
            out.addProperty("whiteListUrls", "https://" + HOST + "/game");
        }
        StandInServer.log("gateway POST api/user/register -> " + (refused == null ? "registered" : refused));
        send(ex, "application/json; charset=utf-8", StandInServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** One proxy connection: a CONNECT to the maker's host is joined to the HTTPS port, both ways, until either side ends. */
    private void join(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n"); head.append((char) b)) if ((b = in.read()) < 0) return;
            String[] request = head.toString().split(" ");
            if (!request[0].equals("CONNECT") || !request[1].equalsIgnoreCase(HOST + ":443")) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                daemon(() -> {
                    try (Socket back = c) {
                        server.getInputStream().transferTo(back.getOutputStream());
                    } catch (IOException ended) {
                        // either side closed
                    }
                });
                in.transferTo(server.getOutputStream());
            }
        } catch (IOException ended) {
            // either side closed
        }
    }

    private static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void daemon(Runnable job) {
        Thread t = new Thread(job, "stand-in gateway");
        t.setDaemon(true);
        t.start();
    }
}
