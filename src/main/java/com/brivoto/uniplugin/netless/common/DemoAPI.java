/*
 * Asks the whiteboard service's REST API, with the app's SDK token, for a new room and for room
 * tokens. Requests run on a background thread and the Result is called on the main looper. The
 * API's base address is the system property whiteboard.api.base, by default the public service.
 */
package com.brivoto.uniplugin.netless.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared through get(). init stores all five values, but of these only mSdkToken is read by the
 * requests below.
 */
public class DemoAPI {
    public static final String BASE_PROPERTY = "whiteboard.api.base";
    private static final String DEFAULT_BASE = "https://api.netless.link/v5";
    private static final DemoAPI INSTANCE = new DemoAPI();

    /**
     * Exactly one method is called per request, always on the main looper.
     */
    public interface Result {
        void success(String roomUUID, String roomToken);

        void fail(String error);
    }

    /**
     * One daemon thread named "DemoAPI" runs requests in order and does not keep the JVM alive.
     * UniAppExample.settle finds it by that name.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DemoAPI");
        thread.setDaemon(true);
        return thread;
    });
    private Context mContext;
    private String mAppId;
    private String mSdkToken;
    private String mRoomUuid;
    private String mRoomToken;

    public static DemoAPI get() {
        return INSTANCE;
    }

    /**
     * Must run before any request, since post sends mSdkToken in the token header.
     */
    public void init(Context context, String appId, String sdkToken, String roomUuid, String roomToken) {
        mContext = context;
        mAppId = appId;
        mSdkToken = sdkToken;
        mRoomUuid = roomUuid;
        mRoomToken = roomToken;
    }

    /** Creates a room, then a token for it. */
    public void getNewRoom(Result result) {
        // The token is requested only after room creation succeeded. If either step throws, fail
        // gets that exception's text.
        run(result, () -> {
            String uuid = new JSONObject(post("/rooms", "{\"isRecord\":false}")).getString("uuid");
            return new String[]{uuid, issueToken(uuid)};
        });
    }

    public void getRoomToken(String uuid, Result result) {
        // The uuid is not checked here. WhiteboardModuleTest shows an unknown one failing with
        // "HTTP 404" and the server's body.
        run(result, () -> new String[]{uuid, issueToken(uuid)});
    }

    private String issueToken(String uuid) throws Exception {
        // The answer is the token itself, as a JSON string.
        return new JSONTokener(post("/tokens/rooms/" + uuid, "{\"lifespan\":0,\"role\":\"admin\"}")).nextValue().toString();
    }

    /**
     * The Handler posts success or fail to the main looper, so Result never runs on the request
     * thread.
     */
    private void run(Result result, Callable<String[]> request) {
        mExecutor.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                String[] room = request.call();
                main.post(() -> result.success(room[0], room[1]));
            } catch (Exception e) {
                // The text of any Exception reaches fail, such as an IOException "HTTP 401 …" or a
                // ConnectException when the server is down.
                main.post(() -> result.fail(e.toString()));
            }
        });
    }

    private String post(String path, String body) throws IOException {
        // The base is read on each request, so setting the property after init still takes effect.
        URL url = new URL(System.getProperty(BASE_PROPERTY, DEFAULT_BASE) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("token", mSdkToken);
        connection.setRequestProperty("region", "cn-hz");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and up carry their body in the error stream. That stream can be null,
        // which gives an empty answer.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        // Redirect statuses count as failures too. The message keeps the status and body, e.g.
        // "HTTP 404 {…}".
        if (status >= 300) {
            throw new IOException("HTTP " + status + " " + answer);
        }
        return answer;
    }
}
