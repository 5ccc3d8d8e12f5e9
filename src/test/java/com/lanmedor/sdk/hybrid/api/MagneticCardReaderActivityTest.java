/*
 * Drives MagneticCardReaderActivity against the fake device server from SzztServer.install. Its
 * magStripeReader exposes opened and listener, plus methods that simulate swipes and failure
 * statuses. setUp replaces the activity's static cardReadCallback and offlineCallback with
 * recorders, and collects the shadow of every MediaPlayer created so played() can list the sound
 * resources used. NetworkStateHelper and CardReaderManager singletons are reset so each test
 * connects afresh. start() waits for the core to be ready before building the activity; one test
 * builds it first, to show reading begins once the connection arrives.
 */
package com.lanmedor.sdk.hybrid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.szzt.sdk.device.server.DeviceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import aidl.IStatusListener;
import app.device.SzztServer;
import app.printer.CardReaderManager;
import helpers.NetworkStateHelper;
import resources.SoundResources;
import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MagneticCardReaderActivityTest {

    private Application app;
    private DeviceManagerService.MagStripeReader reader;
    private final List<List<Object>> cards = new ArrayList<>();
    private final List<Object> offline = new ArrayList<>();
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every source gets a default MediaInfo, so playing any sound resource under Robolectric
        // has the media info it requires.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        // Shadows are kept in creation order, which is the order played() reports.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        reader = SzztServer.install(app).magStripeReader;
        // Without this reset, a helper or manager built in an earlier test would carry over.
        NetworkStateHelper.instance = null;
        CardReaderManager.instance = null;
        // The track array is kept in order as a list, one entry per read.
        MagneticCardReaderActivity.cardReadCallback = data -> cards.add(Arrays.asList(data));
        MagneticCardReaderActivity.offlineCallback = data -> offline.add("offline");
    }

    /** Opens the screen once the SDK core is connected to the device server. */
    private MagneticCardReaderActivity start() throws Exception {
        NetworkStateHelper core = NetworkStateHelper.getInstance(app);
        // Idles posted work and sleeps 20 ms between checks, up to 500 tries; the activity is
        // built even if the core never reports ready.
        for (int i = 0; i < 500 && !core.isReady(); i++) {
            idle();
            Thread.sleep(20);
        }
        return Robolectric.buildActivity(MagneticCardReaderActivity.class).setup().get();
    }

    private List<Integer> played() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer sound : sounds) ids.add(sound.getSourceResId());
        return ids;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeGivesTracksToCallbackAndFinishes() throws Exception {
        MagneticCardReaderActivity activity = start();
        // With the core already ready, setup alone opens the reader.
        assertTrue(reader.opened);
        swipeAndCheck(activity);
    }

    @Test
    public void screenOpenedBeforeTheCoreIsConnectedReadsOnceItIs() throws Exception {
        MagneticCardReaderActivity activity = Robolectric.buildActivity(MagneticCardReaderActivity.class).setup().get();
        // onResume made the core, whose bind is still posted: the screen is up, reading not yet
        assertFalse(reader.opened);
        // Each pass moves the clock 50 ms and sleeps, until the reader opens or 500 tries run out.
        for (int i = 0; i < 500 && !reader.opened; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(reader.opened);
        swipeAndCheck(activity);
    }

    private void swipeAndCheck(MagneticCardReaderActivity activity) throws Exception {
        // Track 1, track 2 and an empty third argument. Both tracks reach the callback as strings,
        // one success sound plays and the screen finishes.
        reader.swipe("%B6037991234567890^CARD/HOLDER^2812?".getBytes(), ";6037991234567890=2812?".getBytes(), null);
        idle();
        assertEquals(List.of(List.of("%B6037991234567890^CARD/HOLDER^2812?", ";6037991234567890=2812?")), cards);
        assertEquals(List.of(SoundResources.successSound), played());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readerStatusesRestartStopOrAskForRetry() throws Exception {
        MagneticCardReaderActivity activity = start();
        // For each of these statuses the reader is reopened with a new listener object.
        for (int status : new int[]{-113, -112, -106}) {
            IStatusListener before = reader.listener;
            reader.swipeFailed(status);
            idle();
            assertTrue(reader.opened);
            assertNotSame(before, reader.listener);
        }
        // an unknown status, or a swipe without track 1: the reader stops and the retry dialog shows
        for (int attempt = 0; attempt < 2; attempt++) {
            // Attempt 0 sends an unlisted status and attempt 1 a swipe without track 1. Each stops
            // the reader and shows retryDialog, whose confirm button reopens it.
            if (attempt == 0) reader.swipeFailed(-1);
            else reader.swipe(null, ";6037991234567890=2812?".getBytes(), null);
            idle();
            assertFalse(reader.opened);
            assertSame(activity.retryDialog, ShadowDialog.getLatestDialog());
            assertTrue(activity.retryDialog.isShowing());
            activity.retryDialog.findViewById(ViewIds.btnConfirm).performClick();
            assertTrue(reader.opened);
        }
        // This status stops the reader and drops its listener without the checks for a dialog.
        reader.swipeFailed(-109);
        idle();
        assertFalse(reader.opened);
        assertNull(reader.listener);
        assertEquals(List.of(), cards);
        // every status, and the swipe without track 1, sounds the error
        assertEquals(Collections.nCopies(6, SoundResources.errorSound), played());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkDownRunsOfflineCallbackWithoutReading() throws Exception {
        // With no active network, start() still builds the screen; the offline callback runs once
        // and the reader is never opened.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals(List.of("offline"), offline);
        assertFalse(reader.opened);
    }

    @Test
    public void backGivesResultCanceled() throws Exception {
        MagneticCardReaderActivity activity = start();
        // Back sets RESULT_CANCELED and finishes the screen.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
