/*
 * The host's part, for running the plug-ins without uni-app: under Robolectric it puts a plug-in on
 * a page as uni-app does, runs the page's calls from a calls file and prints what comes back.
 *   mvn -q test -Dtest=UniAppExample -Dplugin=whiteboard|txvod [-Dcalls=FILE]
 * A calls file holds one call a line: the method name, then its arguments as a JSON array (any value
 * stands for a callback). The host's own lines: "touch [x1, y1, x2, y2]" drags a finger across the
 * whiteboard, "load" loads the player component; "${room}" stands for the room the server made last.
 */
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivoto.uniplugin.netless.common.DemoAPI;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.uts.UTSAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uts.sdk.modules.cxTxvodPlayer.CxTxvodViewComponent;
import uts.sdk.modules.cxTxvodPlayer.IndexKt;
import whiteboard.rest.WhiteboardRestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the plug-ins under Robolectric. JUnit calls run(), which reads a calls file.
 * TxvodPlayerTest and WhiteboardModuleTest instead create an instance and call open, then call for
 * each step, then close, always in that order; every call ends by settling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppExample {
    /**
     * The token the local whiteboard server is built with. WhiteboardModuleTest passes it to
     * setupRoom so requests are accepted, and a different token is answered with HTTP 401 there.
     */
    public static final String SDK_TOKEN = "example-sdk-token";
    /** Every event the plug-in emitted, as "name detail", and every value handed to a callback. */
    public final List<String> events = new ArrayList<>();
    /**
     * Each value the shared callback received, in arrival order; tests read them by index.
     */
    public final List<Object> answers = new ArrayList<>();
    /**
     * Searched in insertion order by invoke. Instances offer their annotated methods; Class
     * objects offer all their public methods, called with no receiver.
     */
    private final List<Object> targets = new ArrayList<>();
    /**
     * Plays uni-app's JavaScript thread: methods not marked uiThread run here one at a time, and
     * invoke blocks on the Future until each returns.
     */
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor();
    /**
     * One callback object is given to every UniJSCallback parameter, whatever value the calls file
     * wrote in that position.
     */
    private final UniJSCallback callback = data -> {
        print("< callback ", data);
        answers.add(data);
    };
    private UniSDKInstance instance;
    /**
     * Receives touch events. It is the whiteboard component's view after open, or the player's
     * view after load. It is null before either, so a touch line there throws
     * NullPointerException.
     */
    private View hostView;
    /**
     * Set only when open's plugin is "txvod".
     */
    public CxTxvodViewComponent player;
    /**
     * Set only for the whiteboard plugin. Otherwise it stays null, and call leaves "${room}" in
     * place.
     */
    public WhiteboardRestServer server;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so plug-in logs appear among the printed calls
        // and results.
        ShadowLog.stream = System.out;
        String plugin = System.getProperty("plugin", "whiteboard");
        open(plugin);
        // The file defaults to example/<plugin>.calls. Blank lines and lines starting with "#" are
        // skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/" + plugin + ".calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                call(line);
            }
        }
        close();
    }

    public void open(String plugin) throws Exception {
        // setup() creates, starts and resumes a plain Activity, which becomes the page the
        // plug-ins attach to.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Each event is printed and stored as its name, a space and its JSON detail. For example,
        // TxvodPlayerTest expects "nativeready []" after load.
        instance = new UniSDKInstance(page, (name, detail) -> events.add(name + " " + print("< event " + name + " ", detail)));
        if ("txvod".equals(plugin)) {
            // The player's code reads the app context through UTSAndroid. TxvodPlayerTest shows
            // that setLicenceByJs skips the licence when it is null.
            UTSAndroid.INSTANCE.setAppContext(page.getApplication());
            player = new CxTxvodViewComponent(instance, new AbsVContainer<>(), new AbsComponentData<>());
            targets.add(player);
            // Makes IndexKt's static functions callable by name from a calls file, with no
            // annotation needed.
            targets.add(IndexKt.class);
            // The player needs no REST server, so the whiteboard setup below is skipped.
            return;
        }
        server = new WhiteboardRestServer(SDK_TOKEN);
        // Sends DemoAPI's requests to the local server. This must precede any request, because
        // each post reads the property again.
        System.setProperty(DemoAPI.BASE_PROPERTY, server.baseUrl());
        // The classes that the plug-in's description names, as uni-app loads them.
        JSONArray plugins = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json"))))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins");
        // Each description is either a component or a module. A component is built and its view
        // becomes the page content. A module gets the instance and joins targets. Only the first
        // nativePlugins entry is read.
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject description = plugins.getJSONObject(i);
            Class<?> type = Class.forName(description.getString("class"));
            if ("component".equals(description.getString("type"))) {
                UniComponent<?> component = (UniComponent<?>) type.getConstructor(UniSDKInstance.class, AbsVContainer.class,
                        AbsComponentData.class).newInstance(instance, new AbsVContainer<>(), new AbsComponentData<>());
                hostView = component.createView();
                page.setContentView(hostView);
            } else {
                UniModule module = (UniModule) type.getConstructor().newInstance();
                // uni-app sets the instance on a module before any call, so it is assigned here
                // before the module is reachable through invoke.
                module.mUniSDKInstance = instance;
                targets.add(module);
            }
        }
        // Lets work started by building the plug-ins finish before the first call.
        settle();
    }

    public void close() throws Exception {
        if (player != null) {
            // TxvodPlayerTest shows this logs stopPlay and resets the pending URL and start time.
            player.NVBeforeUnload();
        }
        if (server != null) {
            server.stop();
        }
        jsThread.shutdown();
    }

    /** Runs one line of a calls file and lets the page wait for what it starts; answers a return value. */
    public Object call(String line) throws Exception {
        // Splits at the first space. "pause" alone gives name "pause" and arguments "[]"; "seek
        // [30]" gives "seek" and "[30]".
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String text = space < 0 ? "[]" : line.substring(space + 1);
        // "${room}" is replaced only once the server has made a room; before that it stays literal
        // text.
        if (server != null && server.newestRoom() != null) {
            text = text.replace("${room}", server.newestRoom());
        }
        JSONArray args = JSON.parseArray(text);
        System.out.println("> " + name + " " + args);
        Object result = null;
        if (name.equals("touch")) {
            // All three events share down time t, so the view sees one gesture. The finger goes
            // down at (x1, y1), moves to (x2, y2) 50 ms later, and lifts 60 ms after t.
            long t = SystemClock.uptimeMillis();
            float x1 = args.getFloatValue(0), y1 = args.getFloatValue(1), x2 = args.getFloatValue(2), y2 = args.getFloatValue(3);
            hostView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
            hostView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
            hostView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        } else if (name.equals("load")) {
            // NVLoad's view takes over touch input. NVLoaded follows it; TxvodPlayerTest shows
            // that load emits nativeready and starts a URL kept from earlier calls.
            hostView = player.NVLoad();
            player.NVLoaded();
        } else {
            result = invoke(name, args);
        }
        // Runs after every kind of line, so posted work and requests finish before the next line
        // is read.
        settle();
        return result;
    }

    /**
     * Calls the first method, over targets in order, whose name and parameter count match. It
     * answers null when nothing matches or the method threw, so only the printed line tells these
     * apart from a null result.
     */
    private Object invoke(String name, JSONArray args) throws Exception {
        for (Object target : targets) {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            for (Method method : type.getMethods()) {
                UniJSMethod uni = method.getAnnotation(UniJSMethod.class);
                JSMethod weex = method.getAnnotation(JSMethod.class);
                boolean exported = uni != null || weex != null || target instanceof Class;
                if (!exported || !method.getName().equals(name) || method.getParameterCount() != args.size()) {
                    continue;
                }
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> param = method.getParameterTypes()[i];
                    // Other parameters are converted by fastjson to the declared type. In
                    // "setWritable [false, \"callback\"]" the string is discarded for the shared
                    // callback.
                    Object value = param == UniJSCallback.class ? callback : args.getObject(i, param);
                    // fastjson yields BigDecimal for a decimal such as 20.25 when the parameter
                    // type is Object. It is handed on as a double.
                    values[i] = value instanceof BigDecimal ? ((BigDecimal) value).doubleValue() : value;
                }
                Object receiver = target instanceof Class ? null : target;
                Callable<Object> run = () -> method.invoke(receiver, values);
                try {
                    // The test's thread is the main looper's; other methods run on the JavaScript thread.
                    boolean uiThread = uni != null ? uni.uiThread() : weex != null && weex.uiThread();
                    Object result = uiThread ? run.call() : jsThread.submit(run).get();
                    if (method.getReturnType() != void.class) {
                        print("< " + name + " ", result);
                    }
                    return result;
                } catch (InvocationTargetException | ExecutionException e) {
                    // A call on jsThread wraps the thrown exception twice (ExecutionException
                    // around InvocationTargetException); a direct call wraps it once.
                    Throwable cause = e instanceof ExecutionException ? e.getCause().getCause() : e.getCause();
                    System.out.println("! " + name + " threw " + cause);
                    return null;
                }
            }
        }
        System.out.println("! no method " + name + " taking " + args.size() + " arguments");
        return null;
    }

    /**
     * Returns the same JSON it printed, so the events list holds exactly what was shown.
     */
    private static String print(String prefix, Object value) {
        String json = JSON.toJSONString(value);
        System.out.println(prefix + json);
        return json;
    }

    /** Lets the main looper run until nothing has come for a while, and no request is under way. */
    public void settle() throws InterruptedException {
        // Idles the main looper until 100 ms pass with no queued work and no busy DemoAPI thread.
        // A request lasting 300 ms keeps restarting the quiet period; its posted result then runs,
        // and the loop ends 100 ms later. The loop stops after 10 s in any case.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() - quietSince < 100 && System.currentTimeMillis() < end) {
            boolean requesting = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("DemoAPI") && t.getState() != Thread.State.WAITING);
            if (!main.isIdle() || requesting) {
                main.idle();
                quietSince = System.currentTimeMillis();
            }
            // Polls every 5 ms, so the looper runs within 5 ms of work being posted.
            Thread.sleep(5);
        }
    }
}
