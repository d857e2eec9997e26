/*
 * Stand-in for the reporting gateway, which can't be had here: a small working replacement that
 * answers the two operations of GatewayRpcService on 127.0.0.1. It reads operationType and
 * requestData from the posted form and computes its answer from the posted dataMap: the device
 * data gets success when the map isn't empty, an apdid that is a digest of the map without
 * bizData, and a new apdidToken each time; the config gets success when its map isn't empty. An
 * unknown operationType gets HTTP 404.
 * Start it by hand with: mvn -B -q compile exec:java -Dexec.mainClass=gateway.GatewayStub -Dexec.args=PORT
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class GatewayStub {

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("gateway stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the gateway on 127.0.0.1; port 0 takes a free one.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GatewayStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String operationType = form.get("operationType");
        boolean deviceData = "security.device.updateStaticData".equals(operationType);
        if (!deviceData && !"security.device.updateSecInfoData".equals(operationType)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> dataMap = readDataMap(form.get("requestData"));
        JSONObject answer = new JSONObject();
        answer.put("success", !dataMap.isEmpty());
        if (deviceData && !dataMap.isEmpty()) {
            dataMap.remove("bizData");
            answer.put("apdid", sha256(JSON.toJSONString(dataMap)));
            answer.put("apdidToken", UUID.randomUUID().toString());
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The dataMap of the one request in requestData, sorted by key; empty when there is none.
     */
    private static Map<String, String> readDataMap(String requestData) {
        Map<String, String> dataMap = new TreeMap<String, String>();
        try {
            JSONObject map = JSON.parseArray(requestData).getJSONObject(0).getJSONObject("dataMap");
            for (String key : map.keySet()) {
                dataMap.put(key, map.getString(key));
            }
        } catch (RuntimeException e) {
            // no request, or one without a dataMap
        }
        return dataMap;
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
