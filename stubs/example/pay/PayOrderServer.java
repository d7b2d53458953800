/*
 * Stand-in for the game's pay order server that the pay agent asks at
 * http://pay.example:8998/vresinfoNew (a game server, which is not rebuilt here). It listens on
 * loopback; a setting (jdk.net.hosts.file) points pay.example at 127.0.0.1. From the query's
 * storeId, cpkey, appId, storeOrder, orderAmount, orderTitle and orderDesc it answers JSON with
 * respCode 200, an orderNumber new for each order and an accessKey, the HMAC-SHA256 of those values
 * and the order number under the cp key; a missing value gives respCode 400 and no orderNumber.
 */
package example.pay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayOrderServer {

    public static final int PORT = 8998;
    private static final String[] KEYS = {"storeId", "cpkey", "appId", "storeOrder", "orderAmount",
            "orderTitle", "orderDesc"};

    private final HttpServer server;
    private final AtomicLong orders = new AtomicLong();

    private PayOrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/vresinfoNew", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(parse(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static PayOrderServer start(int port) throws IOException {
        return new PayOrderServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<String, String>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private String answer(Map<String, String> values) {
        StringBuilder signed = new StringBuilder();
        for (String key : KEYS) {
            String value = values.get(key);
            if (value == null || value.isEmpty()) {
                return "{\"respCode\":\"400\",\"respMsg\":\"missing " + key + "\"}";
            }
            signed.append(key).append('=').append(value).append('&');
        }
        String orderNumber = "VO" + System.currentTimeMillis() + orders.incrementAndGet();
        signed.append("orderNumber=").append(orderNumber);
        return "{\"respCode\":\"200\",\"respMsg\":\"success\",\"orderNumber\":\"" + orderNumber
                + "\",\"accessKey\":\"" + hmac(values.get("cpkey"), signed.toString()) + "\"}";
    }

    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
