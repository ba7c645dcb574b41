/* The player component's controls, getters, events and licence through CxTxvodViewComponent as the example's host part puts it on a page, and the rules they rest on. */
import android.media.AudioManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.TXVodPlayer;

import io.dcloud.uts.UTSAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import uts.sdk.modules.cxTxvodPlayer.IndexKt;
import uts.sdk.modules.cxTxvodPlayer.VodPlayListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test opens a fresh host with the txvod plugin and closes it afterwards. The static state in
 * IndexKt is read and set directly.
 */
@RunWith(RobolectricTestRunner.class)
public class TxvodPlayerTest {
    private final UniAppExample host = new UniAppExample();

    @Before
    public void open() throws Exception {
        host.open("txvod");
    }

    @After
    public void close() throws Exception {
        host.close();
    }

    /**
     * Joins the TXVodPlayer messages with newlines, so a test can compare the whole sequence of
     * player calls.
     */
    private static String playerLog() {
        return ShadowLog.getLogsForTag("TXVodPlayer").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * The last event must be a play event. Its detail is a JSON array whose first element is the
     * payload.
     */
    private JSONObject lastPlayEvent() {
        String event = host.events.get(host.events.size() - 1);
        assertTrue(event.startsWith("playevent "));
        return JSON.parseArray(event.substring("playevent ".length())).getJSONObject(0);
    }

    @Test
    public void loadPlaysTheKeptUrlAndUnloadResets() throws Exception {
        host.call("setStartTime [5]");
        host.call("startPlay [\"https://example.com/a.mp4\"]");
        host.call("seek [30]");
        host.call("pause []");
        assertEquals("", playerLog());
        assertEquals("https://example.com/a.mp4", IndexKt.getGPendingUrl());
        host.call("load");
        assertEquals("nativeready []", host.events.get(0));
        assertTrue(playerLog().endsWith("setStartTime 5.0\nstartVodPlay https://example.com/a.mp4"));
        host.close();
        assertTrue(playerLog().endsWith("stopPlay"));
        assertEquals("", IndexKt.getGPendingUrl());
        assertEquals(0, IndexKt.getGPendingStartTime());
    }

    @Test
    public void controlsReachThePlayer() throws Exception {
        host.call("load");
        ShadowLog.clear();
        host.call("pause []");
        host.call("resume []");
        host.call("seekAccurate [20.25]");
        host.call("setRate [1.5]");
        host.call("setStartTime [3]");
        host.call("stopPlay []");
        // The calls reach the player in order. The seek is logged as accurate, and the rate and
        // start time keep their decimals.
        assertEquals("pause\nresume, playing false\nseek 20.25 accurate\nsetRate 1.5\nsetStartTime 3.0\nstopPlay", playerLog());
        host.call("startPlay [\"https://example.com/b.mp4\"]");
        // After stopPlay, a new startPlay applies the start time 3 kept from before.
        assertTrue(playerLog().endsWith("setStartTime 3.0\nstartVodPlay https://example.com/b.mp4"));
    }

    @Test
    public void volumesAreClampedAndRounded() throws Exception {
        host.call("load");
        ShadowLog.clear();
        host.call("setAudioVolume [55.9]");
        host.call("setAudioVolume [150]");
        host.call("setAudioVolume [-3]");
        assertEquals("setAudioPlayoutVolume 55\nsetAudioPlayoutVolume 100\nsetAudioPlayoutVolume 0", playerLog());
        AudioManager audio = IndexKt.getGAudioManager();
        assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        host.call("setSystemVolume [0.5]");
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.call("setSystemVolume [0.3]");
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.call("setSystemVolume [2]");
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void gettersAnswerFromTheCacheOrThePlayer() throws Exception {
        assertEquals(0, host.call("getCurrentTime []"));
        host.call("load");
        host.call("seek [12.5]");
        assertEquals(12.5, host.call("getCurrentTime []"));
        assertEquals(12500, host.call("getCurrentMs []"));
        assertEquals(0.0, host.call("getBufferDuration []"));
        assertEquals(false, host.call("isPlayingState []"));
        IndexKt.setGLastDuration(90.5);
        assertEquals(90.5, host.call("getDuration []"));
        assertEquals(90500, host.call("getDurationMs []"));
        assertEquals(0, host.call("getPlayableMs []"));
        assertEquals("ms:2005,12500,90500,0", host.call("getTimePack []"));
    }

    @Test
    public void theRefusedLicenceBecomesOnePlayEvent() throws Exception {
        host.call("load");
        host.call("seek [4]");
        host.call("setSystemVolume [0.2]");
        host.call("startPlay [\"https://example.com/a.mp4\"]");
        assertEquals(2, host.events.size());
        JSONObject event = lastPlayEvent();
        assertEquals(TXVodPlayer.PLAY_ERR_LICENCE_INVALID, event.getIntValue("event"));
        assertEquals(4.0, event.getDoubleValue("progress"), 0);
        assertEquals(4000, event.getIntValue("progressMs"));
        assertEquals(3 / 15.0, event.getDoubleValue("sysVolume"), 1e-9);
        assertEquals("ms:-5,4000,0,0", event.getString("pack"));
    }

    @Test
    public void listenerPrefersPositiveBundleValuesThenThePlayerThenTheLastValue() throws Exception {
        host.call("load");
        TXVodPlayer player = IndexKt.getGPlayer();
        VodPlayListener listener = new VodPlayListener(host.player);
        player.seek(3.2f, true);
        Bundle bundle = new Bundle();
        bundle.putInt("EVT_PLAY_PROGRESS_MS", 5000);
        bundle.putLong("EVT_PLAYABLE_DURATION_MS", 2500L);
        listener.onPlayEvent(player, 2005, bundle);
        assertEquals("ms:2005,5000,0,2500", lastPlayEvent().getString("pack"));
        listener.onPlayEvent(player, 2005, new Bundle());
        assertEquals("ms:2005,3200,0,2500", lastPlayEvent().getString("pack"));
        player.stopPlay(true);
        listener.onPlayEvent(player, 2006, new Bundle());
        assertEquals(3.2, lastPlayEvent().getDoubleValue("progress"), 1e-6);
        assertEquals("ms:2006,3200,0,2500", lastPlayEvent().getString("pack"));
    }

    @Test
    public void bundleTimesAreReadAsSeconds() {
        Bundle bundle = new Bundle();
        assertEquals(0.0, IndexKt.readBundleSec(bundle, "S", "MS"));
        bundle.putInt("S", 7);
        assertEquals(7.0, IndexKt.readBundleSec(bundle, "S", "MS"));
        bundle.putFloat("S", 7.5f);
        assertEquals(7.5, IndexKt.readBundleSec(bundle, "S", "MS"));
        bundle.putFloat("MS", 1500.5f);
        assertEquals(1.5005, IndexKt.readBundleSec(bundle, "S", "MS").doubleValue(), 1e-6);
        bundle.putLong("MS", 2500L);
        assertEquals(2.5, IndexKt.readBundleSec(bundle, "S", "MS"));
        bundle.putInt("MS", 3500);
        assertEquals(3.5, IndexKt.readBundleSec(bundle, "S", "MS"));
    }

    @Test
    public void packsHoldTruncatedMilliseconds() {
        assertEquals(1234, IndexKt.secToMsInt(1.2345));
        assertEquals(0, IndexKt.secToMsInt(-2));
        assertEquals("ms:2005,1500,10000,0", IndexKt.makePack(2005, 1.5, 10, 0));
    }

    @Test
    public void licenceGoesToTheSdkOnlyWithAnAppContext() throws Exception {
        host.call("setLicenceByJs [\"https://licence.example.com/a.licence\", \"key\"]");
        assertTrue(ShadowLog.getLogsForTag("TXLiveBase").get(0).msg.endsWith("refused by the licence server"));
        ShadowLog.clear();
        UTSAndroid.INSTANCE.setAppContext(null);
        host.call("setLicenceByJs [\"https://licence.example.com/a.licence\", \"key\"]");
        assertEquals("cx-txvod licence skipped: no app context", ShadowLog.getLogsForTag("console").get(0).msg);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> "TXLiveBase".equals(l.tag)));
    }
}
