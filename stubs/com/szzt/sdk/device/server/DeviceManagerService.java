// Stands in for the SZZT device server app (com.szzt.sdk.device.server): the service that
// app.device.DeviceManager binds by component name. It answers with an IDeviceManagerService and
// hands out one device binder per type: a receipt printer (2), a magnetic stripe reader (1), an
// external card reader (14) and the smart card slots (3). Other types have no device here.
package com.szzt.sdk.device.server;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import aidl.Deferred;
import aidl.IDeviceManagerService;
import aidl.IExternalCardNotifier;
import aidl.IExternalCardReader;
import aidl.IMagStripeCardReader;
import aidl.IMagStripeNotifier;
import aidl.IManagerCallback;
import aidl.IStatusListener;
import aidl.PrinterService;
import aidl.SmartCardService;

public class DeviceManagerService {
	public static final String PACKAGE = "com.szzt.sdk.device.server";
	public static final ComponentName COMPONENT = new ComponentName(PACKAGE, PACKAGE + ".DeviceManagerService");

	/** What getServiceVersion answers; the SDK accepts it when no part is above its own. */
	public String version = "1.0.0";
	/** Registered clients by package name. */
	public final Map<String, IManagerCallback> clients = new HashMap<>();

	public final Printer printer = new Printer();
	public final MagStripeReader magStripeReader = new MagStripeReader();
	public final MagStripeReader externalCardReader = new MagStripeReader();
	public final SmartCard smartCard = new SmartCard();

	private final Map<Integer, IBinder> devices = new HashMap<>();

	private final IDeviceManagerService.Stub binder = new IDeviceManagerService.Stub() {
		@Override
		public String getServiceVersion() {
			return version;
		}

		@Override
		public void register(IManagerCallback callback, String packageName) {
			clients.put(packageName, callback);
		}

		@Override
		public IBinder getCposImpl(int deviceType) {
			return devices.get(deviceType);
		}
	};

	public DeviceManagerService() {
		devices.put(1, magStripeReader.reader);
		devices.put(2, printer.binder);
		devices.put(3, smartCard.binder);
		devices.put(14, externalCardReader.external);
	}

	public IBinder asBinder() {
		return binder;
	}

	/**
	 * Prints the image file whose path it is given. status is what getStatus answers (1 ready,
	 * 0 out of paper, 3 overheated, 4/7 low voltage, 5 paper jam, 6 busy, 9 too cold). A print
	 * succeeds only while ready: the image is kept in printed and the registered callback gets
	 * onNotify(0); otherwise nothing is printed and it gets onNotify(-1).
	 */
	public static class Printer {
		public final List<Bitmap> printed = new ArrayList<>();
		public int status = 1;
		public boolean opened;
		public Bundle config;
		public PrinterService callback;

		public Printer() {
			// The terminal's shared storage, where the SDK leaves the image to print.
			new File("/sdcard").mkdirs();
		}

		public final Deferred.Stub binder = new Deferred.Stub() {
			@Override
			public int open() {
				opened = true;
				return 0;
			}

			@Override
			public int close() {
				opened = false;
				return 0;
			}

			@Override
			public int getStatus() {
				return status;
			}

			@Override
			public int printImage(byte[] path) throws RemoteException {
				Bitmap bitmap = status == 1 ? BitmapFactory.decodeFile(new String(path)) : null;
				int result = bitmap == null ? -1 : 0;
				if (bitmap != null) printed.add(bitmap);
				if (callback != null) callback.onNotify(result);
				return result;
			}

			@Override
			public int setConfig(Bundle option) {
				config = option;
				return 0;
			}

			@Override
			public int registerCallback(PrinterService l) {
				callback = l;
				return 0;
			}
		};
	}

	/**
	 * A magnetic stripe reader. swipe gives it a card's tracks: the open notifier is told and the
	 * listener gets status 0; read(track, data) then copies track 1, 2 or 3 and answers its length
	 * (0 when the track is empty). swipeFailed reports a bad swipe with the given status.
	 */
	public static class MagStripeReader {
		public boolean opened;
		public int listenControl;
		public IStatusListener listener;
		private IMagStripeNotifier notifier;
		private IExternalCardNotifier externalNotifier;
		private byte[][] tracks = new byte[3][];

		public void swipe(byte[] track1, byte[] track2, byte[] track3) throws RemoteException {
			tracks = new byte[][]{track1, track2, track3};
			if (notifier != null) notifier.magStripeCardNotify();
			if (externalNotifier != null) externalNotifier.onCardNotify();
			if (listener != null) listener.onStatus(0);
		}

		public void swipeFailed(int status) throws RemoteException {
			tracks = new byte[3][];
			if (listener != null) listener.onStatus(status);
		}

		private int close() {
			opened = false;
			listener = null;
			notifier = null;
			externalNotifier = null;
			tracks = new byte[3][];
			return 0;
		}

		private int read(int track, byte[] data) {
			if (track < 1 || track > 3 || tracks[track - 1] == null) return 0;
			byte[] t = tracks[track - 1];
			int n = Math.min(t.length, data.length);
			System.arraycopy(t, 0, data, 0, n);
			return n;
		}

		private void listen(int control, IStatusListener l) {
			listenControl = control;
			listener = l;
		}

		public final IMagStripeCardReader.Stub reader = new IMagStripeCardReader.Stub() {
			@Override
			public int open(IMagStripeNotifier n) {
				opened = true;
				notifier = n;
				return 0;
			}

			@Override
			public int close() {
				return MagStripeReader.this.close();
			}

			@Override
			public int read(int control, byte[] data) {
				return MagStripeReader.this.read(control, data);
			}

			@Override
			public void listen(int control, IStatusListener l) {
				MagStripeReader.this.listen(control, l);
			}
		};

		public final IExternalCardReader.Stub external = new IExternalCardReader.Stub() {
			@Override
			public int open(IExternalCardNotifier n) {
				opened = true;
				externalNotifier = n;
				return 0;
			}

			@Override
			public int close() {
				return MagStripeReader.this.close();
			}

			@Override
			public int read(int control, byte[] data) {
				return MagStripeReader.this.read(control, data);
			}

			@Override
			public void listen(int control, IStatusListener l) {
				MagStripeReader.this.listen(control, l);
			}
		};
	}

	/** The smart card slots: keeps the slots whose state was written and whether it was released. */
	public static class SmartCard {
		public final Set<Integer> slotsWritten = new HashSet<>();
		public boolean released;

		public final SmartCardService.Stub binder = new SmartCardService.Stub() {
			@Override
			public int setSlotState(int slot) {
				slotsWritten.add(slot);
				return 0;
			}

			@Override
			public int release() {
				released = true;
				return 0;
			}
		};
	}
}
