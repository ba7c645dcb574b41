/* The whiteboard module's calls, from init to disconnect, through WYWhiteboardModule as the example's host part puts it on a page. */
import com.brivoto.uniplugin.utils.ViewModeUtil;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.domain.ViewMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test opens the whiteboard host and calls init with app id "app" and empty options first, so
 * the SDK is bound before any room call.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardModuleTest {
    private final UniAppExample host = new UniAppExample();

    @Before
    public void open() throws Exception {
        host.open("whiteboard");
        host.call("init [\"app\", {}]");
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    /**
     * logs joins every log message; roomInfo joins only the RoomInfo tag's messages.
     */
    private static String logs() {
        return ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** The room's events, as the module logs them. */
    private static String roomInfo() {
        return ShadowLog.getLogsForTag("RoomInfo").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private void joinWritable() throws Exception {
        host.call("joinRoom [\"room-1\", \"token-1\", \"u1\", \"avatar.png\", {\"writable\": true}]");
    }

    /**
     * Clears the logs and drags a diagonal stroke. The stroke counts as drawn when a canUndoSteps
     * message appears afterwards.
     */
    private void assertStrokeDrawn(boolean drawn) throws Exception {
        ShadowLog.clear();
        host.call("touch [10, 10, 90, 90]");
        assertEquals(drawn, logs().contains("canUndoSteps"));
    }

    @Test
    public void initBindsTheSdkToTheComponentsView() throws Exception {
        assertTrue(logs().contains("{\"sdkSetup\":\"app\"}"));
        joinWritable();
        assertTrue(logs().contains("{\"joinRoom\":\"room-1\"}"));
        assertStrokeDrawn(true);
    }

    @Test
    public void setupRoomCreatesARoomThenJoinsItByUuid() throws Exception {
        host.call("setupRoom [\"app\", \"" + UniAppExample.SDK_TOKEN + "\", \"\", \"\", \"u1\"]");
        String room = host.server.newestRoom();
        assertTrue(logs().contains("room uuid: " + room + "\nroom token: ROOMTOKEN-"));
        assertTrue(logs().contains("onPhaseChanged: connected"));
        ShadowLog.clear();
        host.call("setupRoom [\"app\", \"" + UniAppExample.SDK_TOKEN + "\", \"${room}\", \"\", \"u1\"]");
        assertTrue(logs().contains("room uuid: " + room));
        assertEquals(room, host.server.newestRoom());
        // Joined through setupRoom, the room is read-only.
        assertStrokeDrawn(false);
    }

    @Test
    public void setupRoomFailuresAreLogged() throws Exception {
        host.call("setupRoom [\"app\", \"wrong-token\", \"\", \"\", \"u1\"]");
        assertTrue(logs().contains("HTTP 401"));
        host.call("setupRoom [\"app\", \"" + UniAppExample.SDK_TOKEN + "\", \"unknown-room\", \"\", \"u1\"]");
        assertTrue(logs().contains("HTTP 404 {\"code\":\"RoomNotFound\"}"));
        host.server.stop();
        host.call("setupRoom [\"app\", \"" + UniAppExample.SDK_TOKEN + "\", \"\", \"\", \"u1\"]");
        assertTrue(logs().contains("ConnectException"));
        assertFalse(logs().contains("onPhaseChanged"));
    }

    @Test
    public void joinRoomTakesWritableFromOptionsAndReportsAFailedJoin() throws Exception {
        host.call("joinRoom [\"room-1\", \"\", \"u1\", null, {\"writable\": true}]");
        assertTrue(logs().contains("native join fail"));
        assertTrue(host.events.get(0).startsWith("WhiteCommandCustomEvent [{"));
        assertTrue(host.events.get(0).contains("\"error\":\"a room uuid and a room token are needed to join\""));
        host.call("joinRoom [\"room-1\", \"token-1\", \"u1\", null, {\"writable\": false}]");
        assertTrue(logs().contains("onRoomStateChanged:{\"viewMode\":\"Freedom\"}"));
        assertStrokeDrawn(false);
        joinWritable();
        assertStrokeDrawn(true);
    }

    @Test
    public void toolsBecomeTheMemberStateAndAbsentKeysStay() throws Exception {
        joinWritable();
        host.call("pencil [{\"currentApplianceName\": \"pencil\", \"strokeColor\": [255, 0, 0]}]");
        host.call("setStrokeWidth [{\"strokeWidth\": 4}]");
        host.call("shape [{\"currentApplianceName\": \"shape\", \"shapeType\": \"triangle\"}]");
        ShadowLog.clear();
        host.call("setTextSize [{\"textSize\": 18}]");
        assertTrue(logs().contains("{\"memberState\":{\"currentApplianceName\":\"shape\",\"strokeColor\":[255,0,0],"
                + "\"strokeWidth\":4.0,\"textSize\":18.0,\"shapeType\":\"triangle\"}}"));
    }

    @Test
    public void setViewModeNamesAViewMode() throws Exception {
        joinWritable();
        host.call("setViewMode [\"follower\"]");
        host.call("setViewMode [\"broadcaster\"]");
        assertTrue(logs().contains("{\"viewMode\":\"Follower\"}\n"));
        assertTrue(logs().contains("{\"viewMode\":\"Broadcaster\"}"));
        assertEquals(ViewMode.Follower, ViewModeUtil.getViewMode("Follower"));
        assertEquals(ViewMode.Freedom, ViewModeUtil.getViewMode("unknown"));
        assertEquals(ViewMode.Freedom, ViewModeUtil.getViewMode(null));
    }

    @Test
    public void undoRedoAndCleanSceneActOnTheStrokes() throws Exception {
        joinWritable();
        host.call("touch [10, 10, 90, 90]");
        host.call("touch [20, 20, 80, 80]");
        ShadowLog.clear();
        host.call("undo []");
        host.call("redo []");
        host.call("undo []");
        host.call("cleanScene [true]");
        host.call("redo []");
        assertEquals("canUndoSteps: 1\nonCanRedoStepsUpdate: 1\ncanUndoSteps: 2\nonCanRedoStepsUpdate: 0\n"
                + "canUndoSteps: 1\nonCanRedoStepsUpdate: 1\ncanUndoSteps: 0\nonCanRedoStepsUpdate: 0",
                roomInfo().replaceAll("(?m)^\\S+ ", ""));
    }

    @Test
    public void cameraCallsAndDeviceInputs() throws Exception {
        joinWritable();
        host.call("moveCamera []");
        assertTrue(logs().contains("{\"cameraState\":{\"centerX\":0.0,\"centerY\":0.0,\"scale\":1.0}}"));
        host.call("moveCameraNew [640, 360]");
        assertTrue(logs().contains("\"scale\":0.5}"));
        ShadowLog.clear();
        host.call("scalePptToFit []");
        assertTrue(logs().contains("\"scale\":1.0}"));
        host.call("disableDeviceInputs [true]");
        assertStrokeDrawn(false);
        host.call("disableDeviceInputs [false]");
        assertStrokeDrawn(true);
    }

    @Test
    public void setWritableAndGetVersionAnswerTheirCallbacks() throws Exception {
        joinWritable();
        host.call("setWritable [false, \"callback\"]");
        assertEquals("{\"isWritable\":false,\"error\":\"\"}", host.answers.get(0).toString());
        assertStrokeDrawn(false);
        host.call("getVersion [\"\", \"callback\"]");
        assertEquals(WhiteSdk.Version(), host.answers.get(1));
    }

    @Test
    public void disconnectLeavesTheRoomOnce() throws Exception {
        joinWritable();
        ShadowLog.clear();
        host.call("disconnect []");
        host.call("disconnect []");
        assertEquals("onPhaseChanged: disconnecting\nonPhaseChanged: disconnected", roomInfo().replaceAll("(?m)^\\S+ ", ""));
        assertStrokeDrawn(false);
    }
}
