/*
 * Runs DeviceUtils against a freshly installed device server, clearing the singletons it caches
 * and re-running its static initializer for the chosen model. On KS8223, detectTerminal starts the
 * SDK core and helpers on a background thread once and still returns UNKNOWN; on A920 it starts
 * nothing. printImage sends a header, the image and an optional footer, split into pages or whole
 * depending on the build number and flag. It follows a server reconnect and stops on printer
 * errors.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import com.szzt.sdk.device.server.DeviceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.SzztServer;
import g8.SdkVersionInfo;
import helpers.NetworkStateHelper;
import u8.AppSettings;

/**
 * app.printer is instrumented so this class has a sandbox of its own, in which DeviceUtils' class
 * initializer (deviceCode comes from Build.MODEL) is run again for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.printer")
public class DeviceUtilsTest {

    private Application app;
    private DeviceManagerService server;
    private final List<Object> errors = new ArrayList<>();
    private final List<Object> done = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = SzztServer.install(app);
        // Singletons from earlier tests are cleared, so each test builds its own from this test's
        // application and server.
        NetworkStateHelper.instance = null;
        AppSettings.instance = null;
        SdkVersionInfo.instance = null;
        setModel("KS8223");
    }

    private static void setModel(String model) {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        // Re-running the static initializer recomputes deviceCode from the new MODEL, and the
        // cached helpers are nulled so nothing from a previous model remains.
        ReflectionHelpers.callStaticMethod(DeviceUtils.class, "__staticInitializer__");
        DeviceUtils.sdkCore = null;
        DeviceUtils.versionInfo = null;
        DeviceUtils.configHolder = null;
        DeviceUtils.printer = null;
        DeviceUtils.channelReader = null;
        DeviceUtils.appSettings = null;
        DeviceUtils.updater = null;
    }

    private void installPsp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Each package installed here gets this one signature, which detectTerminal must not
        // accept as the expected certificate.
        info.signatures = new Signature[]{new Signature("30820122")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** detectTerminal, then waits for the background thread to make the helpers. */
    private void detect() throws InterruptedException {
        assertEquals(TerminalType.UNKNOWN, DeviceUtils.detectTerminal(app));
        // Polls at most 500 times, 20 ms apart, which is about 10 seconds, and idles the main
        // looper each round in case the background thread waits on it. join then gives the thread
        // up to 5 seconds to end.
        for (int i = 0; i < 500 && DeviceUtils.updater == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DeviceUtils.instance.join(5000);
    }

    private void printImage(String deviceBuild, boolean printListener, boolean footer) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "INCREMENTAL", deviceBuild);
        // The printer's error callback gets a message array, and only its first element is
        // recorded.
        DeviceUtils.printer.callback = message -> errors.add(message[0]);
        Bitmap image = Bitmap.createBitmap(300, 1250, Bitmap.Config.ARGB_8888);
        DeviceUtils.printImage(app, image, printListener, 80, Language.ENGLISH, footer, data -> done.add("done"));
        // idleFor moves the main looper's clock on by ten seconds in steps, so work posted with a
        // delay also runs.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void detectTerminalOnKs8223StartsSdkCoreOnceAndFindsNoSignedPspApp() throws Exception {
        assertEquals(658713910, DeviceUtils.deviceCode);
        detect();
        DeviceUtils thread = DeviceUtils.instance;
        assertTrue(DeviceUtils.sdkCore.deviceManager.connected);
        assertTrue(server.clients.containsKey(app.getPackageName()));
        assertNotNull(DeviceUtils.printer);
        assertSame(AppConfig.getInstance(), DeviceUtils.configHolder);
        assertEquals("1", DeviceUtils.channelReader.channelId);
        assertSame(DeviceUtils.getDeviceInfo(), DeviceUtils.updater.info);

        // installed, but signed with another certificate than the expected one
        installPsp("com.lanmedor.sep");
        installPsp("com.lanmedor.rahpos.irankish");
        // With both packages present but signed differently, detection still returns UNKNOWN and
        // reuses the same background thread instead of starting another.
        assertEquals(TerminalType.UNKNOWN, DeviceUtils.detectTerminal(app));
        assertSame(thread, DeviceUtils.instance);
    }

    @Test
    public void detectTerminalOnAnotherModelIsUnknownWithoutSideEffects() {
        setModel("A920");
        installPsp("com.lanmedor.sep");
        assertEquals(TerminalType.UNKNOWN, DeviceUtils.detectTerminal(app));
        assertNull(DeviceUtils.sdkCore);
        assertNull(DeviceUtils.instance);
        assertNull(NetworkStateHelper.instance);
    }

    @Test
    public void printImageSplitsATallBitmapIntoPages() throws Exception {
        detect();
        printImage("16000", false, true);

        List<Bitmap> printed = server.printer.printed;
        assertEquals(5, printed.size()); // header, 500 + 500 + 250 rows, footer
        assertEquals(384, printed.get(0).getWidth());
        assertEquals(384, printed.get(4).getWidth());
        // The 300-pixel width comes back as 384-wide pages, while the 1250 rows keep their count:
        // 500 + 500 + 250.
        int[] heights = {500, 500, 250};
        for (int i = 0; i < 3; i++) {
            assertEquals(384, printed.get(i + 1).getWidth());
            assertEquals(heights[i], printed.get(i + 1).getHeight());
        }
        // The density of 80 given to printImage reaches the server's printer config.
        assertEquals(80, server.printer.config.getInt("density"));
        assertEquals(List.of("done"), done);
        assertEquals(List.of(), errors);
    }

    @Test
    public void printImageSendsTheWholeBitmapFromBuild16468UnlessAskedToSplit() throws Exception {
        detect();
        printImage("16468", false, false);
        assertEquals(2, server.printer.printed.size()); // header, whole image; no footer
        assertEquals(1250, server.printer.printed.get(1).getHeight());

        server.printer.printed.clear();
        // With the flag on, the same build splits again: a header plus three pages and no footer,
        // four bitmaps in all.
        printImage("16468", true, false);
        assertEquals(4, server.printer.printed.size());
        // done is never cleared between prints, so it gathers one entry per completed print.
        assertEquals(List.of("done", "done"), done);
    }

    @Test
    public void printAfterTheDeviceServerReconnectsReachesTheNewServersPrinter() throws Exception {
        detect();
        printImage("16468", false, false);
        DeviceManagerService old = server;
        // A new server takes over the bind target. The manual disconnect then makes the manager
        // bind to it, and the loop waits until it has registered and sdkCore is ready.
        server = SzztServer.install(app);
        DeviceUtils.sdkCore.deviceManager.connection.onServiceDisconnected(DeviceManagerService.COMPONENT);
        for (int i = 0; i < 500 && !(server.clients.containsKey(app.getPackageName()) && DeviceUtils.sdkCore.isReady()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        old.printer.printed.clear();
        printImage("16468", false, false);
        assertEquals(2, server.printer.printed.size());
        // Printing after the reconnect must use the new server's printer, so nothing new reaches
        // the old one.
        assertEquals(0, old.printer.printed.size());
        assertEquals(List.of("done", "done"), done);
    }

    @Test
    public void printerErrorStatusGivesItsMessageAndStopsTheChain() throws Exception {
        detect();
        server.printer.status = 0;
        // Status 0 and status 12 each give one message and stop before any bitmap reaches the
        // server. The second message quotes 12 and -1.
        printImage("16000", false, true);
        server.printer.status = 12;
        printImage("16000", false, true);

        assertEquals(List.of(
                "کاغذ پرینتر تمام شده است. لطفا رول جدید قرار داده و جهت پرینت مجدد دکمه تایید را لمس نمایید.",
                "خطا در هنگام پرینت (خطا 12، -1) \nلطفا جهت پرینت مجدد دکمه تایید را لمس نمایید."), errors);
        assertEquals(0, server.printer.printed.size());
        assertEquals(List.of(), done);
    }
}
