/*
 * Stand-in for the whiteboard service's REST API, run on this machine with the JDK's HTTP server.
 * It takes only the SDK token it was started with, makes a new uuid for each room it creates, and
 * issues room tokens only for those rooms; anything else gets an error status.
 */
package whiteboard.rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteboardRestServer {
    private static final String ROOMS = "/v5/rooms";
    private static final String TOKENS = "/v5/tokens/rooms/";

    private final String mSdkToken;
    private final Set<String> mRooms = ConcurrentHashMap.newKeySet();
    private final HttpServer mServer;
    private volatile String mNewestRoom;

    /** Starts on a free port of the loopback address. */
    public WhiteboardRestServer(String sdkToken) throws IOException {
        mSdkToken = sdkToken;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/v5/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/v5";
    }

    public String newestRoom() {
        return mNewestRoom;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        int status = 201;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = error("MethodNotAllowed");
        } else if (!mSdkToken.equals(exchange.getRequestHeaders().getFirst("token"))) {
            status = 401;
            answer = error("InvalidToken");
        } else if (path.equals(ROOMS)) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            mRooms.add(uuid);
            mNewestRoom = uuid;
            answer = "{\"uuid\":\"" + uuid + "\",\"isRecord\":false}";
        } else if (path.startsWith(TOKENS) && mRooms.contains(path.substring(TOKENS.length()))) {
            answer = "\"ROOMTOKEN-" + UUID.randomUUID() + "\"";
        } else {
            status = 404;
            answer = error("RoomNotFound");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String code) {
        return "{\"code\":\"" + code + "\"}";
    }
}
