/*
 * Runs DeviceManager under Robolectric against the server that SzztServer installs and binds. The
 * connection tests cover bind and register, a missing server package, an incompatible or failing
 * version query, and the rebind after a disconnect. The other tests check the cached per-type
 * wrappers from getDeviceByType, and how the mag-stripe, printer and smart-card wrappers forward
 * calls to the server and close. Work the manager posts runs only when a test idles the main
 * looper or dm.handlerThread, so each assertion follows settle or an explicit idle.
 */
package app.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.szzt.sdk.device.server.DeviceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
	Application app;
	DeviceManagerService server;
	DeviceManager dm;
	final List<Integer> states = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = SzztServer.install(app);
		dm = new DeviceManager(app);
	}

	int connect() {
		// connect's return value comes back at once, but reported states can arrive through posted
		// work, so settle runs before anyone reads states.
		int result = dm.connect(states::add);
		settle();
		return result;
	}

	void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// The null check lets settle run before a handlerThread exists. Idling its looper after
		// the main one also runs any work the main looper just posted to it.
		if (dm.handlerThread != null) shadowOf(dm.handlerThread.getLooper()).idle();
	}

	@Test
	public void connectBindsRegistersAndReportsConnected() {
		assertEquals(0, connect());
		assertEquals(Arrays.asList(0), states);
		assertTrue(dm.connected);
		assertSame(dm.callbackStub, server.clients.get(app.getPackageName()));
	}

	@Test
	public void connectWithoutServerAppGivesMinusOneAndNoBind() {
		shadowOf(app.getPackageManager()).deletePackage(DeviceManagerService.PACKAGE);
		assertEquals(-1, connect());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertNull(dm.getDeviceByType(2));
		assertTrue(states.isEmpty());
	}

	@Test
	public void incompatibleOrFailedVersionGivesStateTwoAndUnbinds() {
		server.version = "2.0.0";
		connect();
		assertEquals(Arrays.asList(2), states);
		assertNull(dm.service);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		states.clear();
		// A fresh manager, bound to a binder whose getServiceVersion throws RemoteException, must
		// end the same way, with state 2 and no service. So a failed query is treated like an
		// incompatible version.
		dm = new DeviceManager(app);
		shadowOf(app).setComponentNameAndServiceForBindService(DeviceManagerService.COMPONENT, new aidl.IDeviceManagerService.Stub() {
			public String getServiceVersion() throws RemoteException {
				throw new RemoteException("down");
			}

			public void register(aidl.IManagerCallback callback, String packageName) {
			}

			public IBinder getCposImpl(int deviceType) {
				return null;
			}
		});
		connect();
		assertEquals(Arrays.asList(2), states);
		assertNull(dm.service);
	}

	@Test
	public void disconnectClosesDevicesAndBindsAgain() {
		connect();
		MagStripeCardDevice msr = (MagStripeCardDevice) dm.getDeviceByType(1)[0];
		msr.open();
		// This is called by hand because SzztServer makes unbinds skip onServiceDisconnected, so
		// it is how the test drops the connection.
		dm.connection.onServiceDisconnected(DeviceManagerService.COMPONENT);
		settle();
		settle();
		assertEquals(Arrays.asList(0, 1, 0), states);
		assertTrue(msr.closed);
		assertFalse(server.magStripeReader.opened);
		assertTrue(dm.accessedDevices.isEmpty());
		assertNotNull(dm.service);
		// The rebind builds a fresh wrapper for type 1, since the old one was closed and removed
		// from accessedDevices.
		assertNotSame(msr, dm.getDeviceByType(1)[0]);
	}

	@Test
	public void getDeviceByTypeGivesOneWrapperPerTypeOnTheServersBinder() {
		connect();
		sdk.Device[] printers = dm.getDeviceByType(2);
		assertEquals(1, printers.length);
		assertSame(server.printer.binder, ((PrinterAdapter) printers[0]).device);
		assertSame(printers[0], dm.getDeviceByType(2)[0]);
		assertSame(server.magStripeReader.reader, ((MagStripeCardDevice) dm.getDeviceByType(1)[0]).magStripeReader);
		assertSame(server.externalCardReader.external, ((MagStripeCardDevice) dm.getDeviceByType(14)[0]).externalReader);
		assertTrue(dm.getDeviceByType(10)[0] instanceof SerialDeviceAdapter);
		assertEquals(23, dm.getDeviceByType(23)[0].mType);
		// -1 and 25 fall outside the 25 entries of TYPE_NAMES and give null. Type 4 also gives
		// null, while type 21 is refused with SecurityException.
		assertNull(dm.getDeviceByType(-1));
		assertNull(dm.getDeviceByType(25));
		assertNull(dm.getDeviceByType(4));
		try {
			dm.getDeviceByType(21);
			fail();
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void magStripeReadersListenReadAndClose() throws Exception {
		connect();
		for (int type : new int[]{1, 14}) {
			DeviceManagerService.MagStripeReader reader = type == 1 ? server.magStripeReader : server.externalCardReader;
			MagStripeCardDevice msr = (MagStripeCardDevice) dm.getDeviceByType(type)[0];
			assertEquals(0, msr.open());
			List<String> heard = new ArrayList<>();
			// Tags the status with " main" when it runs on the main looper, so the assertion shows
			// that delivery was moved there.
			msr.listen(5, status -> heard.add(status + (Looper.myLooper() == Looper.getMainLooper() ? " main" : "")));
			assertNull(msr.read(1));
			reader.swipe("B6037991234567890^TEST".getBytes(), "6037991234567890=2812".getBytes(), null);
			// Nothing is heard until the main looper is idled, so the status is posted to it
			// rather than delivered on the swipe's thread.
			assertTrue(heard.isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList("0 main"), heard);
			assertTrue(msr.cardDetected);
			assertArrayEquals("6037991234567890=2812".getBytes(), msr.read(2));
			assertNull(msr.read(3));
			assertEquals(0, msr.close());
			assertFalse(reader.opened);
			// A closed wrapper's state is 242, the same value the printer's getStatus gives after
			// close.
			assertEquals(242, msr.state);
		}
	}

	@Test
	public void printerAdapterConfiguresPrintsAndReportsStatus() {
		connect();
		PrinterAdapter printer = (PrinterAdapter) dm.getDeviceByType(2)[0];
		List<Integer> notified = new ArrayList<>();
		assertEquals(0, printer.open());
		Bundle config = new Bundle();
		config.putInt("density", 80);
		assertEquals(0, printer.setConfig(config));
		assertSame(config, server.printer.config);
		assertEquals(-102, printer.setConfig(null));
		// Each later printBitmap call on a real bitmap notifies this stub with its result.
		// printBitmap(null) notifies nothing, since notified ends as 0, -1.
		assertEquals(0, printer.registerCallback(new aidl.PrinterService.Stub() {
			public void onNotify(int retCode) {
				notified.add(retCode);
			}
		}));
		assertEquals(1, printer.getStatus());
		assertEquals(0, printer.printBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
		assertEquals(40, server.printer.printed.get(0).getWidth());
		assertEquals(-102, printer.printBitmap(null));

		// With server status 0, the print fails with -1 before reaching the server, which keeps
		// only the first bitmap.
		server.printer.status = 0;
		assertEquals(0, printer.getStatus());
		assertEquals(-1, printer.printBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
		assertEquals(Arrays.asList(0, -1), notified);
		assertEquals(1, server.printer.printed.size());

		assertEquals(0, printer.close());
		assertFalse(server.printer.opened);
		assertEquals(242, printer.getStatus());
	}

	@Test
	public void smartCardSlotEventsReachTheirClientAndCloseReleasesAll() {
		connect();
		SmartCardSlotManager cards = (SmartCardSlotManager) dm.getDeviceByType(3)[0];
		List<String> events = new ArrayList<>();
		SmartCardSlotManager.SlotClient client = cards.new SlotClient();
		client.slotIndex = 1;
		client.clientId = 7;
		client.callback = (clientId, event) -> events.add(clientId + ":" + event);
		cards.slotClients.put(1, client);

		// Server events on slot 1 use 0 for inserted and 1 for removed, and reach client 7 as 1
		// and 2. Slot 0 has no client, so its event is dropped.
		cards.notifier.onSlotEvent(1, 0);
		cards.notifier.onSlotEvent(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		cards.notifier.onSlotEvent(1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// a card inserted and removed before the main thread runs: both events still arrive in order
		cards.notifier.onSlotEvent(1, 0);
		cards.notifier.onSlotEvent(1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("7:1", "7:2", "7:1", "7:2"), events);

		assertEquals(0, cards.close());
		assertTrue(cards.slotClients.isEmpty());
		assertNull(client.callback);
		assertEquals(-1, client.slotIndex);
		assertTrue(server.smartCard.slotsWritten.contains(1));
		assertTrue(server.smartCard.released);
	}

	@Test
	public void clearDevicesClosesEveryWrapperEvenWhenOneFails() {
		connect();
		dm.getDeviceByType(3);
		((MagStripeCardDevice) dm.getDeviceByType(1)[0]).open();
		((PrinterAdapter) dm.getDeviceByType(2)[0]).open();
		// the server has no barcode reader: its wrapper's close throws
		dm.getDeviceByType(18);
		// The throwing barcode close must not stop clearDevices: the opened reader and printer
		// still end closed on the server, and the smart card is released.
		dm.clearDevices();
		assertFalse(server.magStripeReader.opened);
		assertFalse(server.printer.opened);
		assertTrue(server.smartCard.released);
		assertTrue(dm.accessedDevices.isEmpty());
	}
}
