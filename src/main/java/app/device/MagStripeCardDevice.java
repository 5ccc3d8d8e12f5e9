/*
 * Magnetic stripe reader serving two type codes: type 1 uses the built-in reader interface and
 * other types use the external reader, and each method branches on mType to pick one. open clears
 * the closed and canceled flags and registers a notifier, listen relays status onto the main
 * thread, read copies the returned bytes, and close marks the reader closed before closing
 * remotely. A card notification from either reader sets the volatile cardDetected flag.
 */
package app.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class MagStripeCardDevice extends card.MagStripeCardReader {

	public String tag = "CPos" + MagStripeCardDevice.class.getSimpleName() + "-SDK:";

	public aidl.IMagStripeCardReader magStripeReader;

	public volatile boolean cardDetected;

	public MagStripeNotifier notifier = null;

	public aidl.IExternalCardReader externalReader;
	public DeviceManager manager;
	public Handler handler = new Handler(Looper.getMainLooper());


	public MagStripeCardDevice(DeviceManager impl, int deviceType) {
		this.manager = impl;
		this.mType = deviceType;
		IBinder iBinder = impl.getDeviceBinder(deviceType);
		// type 1 is the built-in reader, other types use the external card reader
		if (deviceType == 1) {
			this.magStripeReader = aidl.IMagStripeCardReader.Stub.asInterface(iBinder);

		} else {
			this.externalReader = aidl.IExternalCardReader.Stub.asInterface(iBinder);
		}
		this.notifier = new MagStripeNotifier();
	}

	@Override
	public int close() {
		try {
			closed = true;
			state = 242;

			Log.e(tag, "mIMStripeCardReader:" + magStripeReader);
			if (this.mType == 1) {
				return this.magStripeReader.close();
			} else {
				return this.externalReader.close();
			}
		} catch (Exception e) {
			Log.e(tag, "close failed " + e.getMessage());
		}
		return -1;
	}

	@Override
	public byte[] read(int control) {

		try {
			// Reads into a fixed 256-byte buffer and returns only the reported length, e.g. a size
			// of 40 gives a 40-byte copy; a size of 0 or less returns null, and a size above 256
			// makes arraycopy throw, which also returns null.
			byte[] data = new byte[256];

			int size = 0;
			if (mType == 1)
				size = magStripeReader.read(control, data);
			else {
				size = externalReader.read(control, data);
			}

			if (size <= 0) {
				return null;
			}

			byte[] dataCode = new byte[size];

			System.arraycopy(data, 0, dataCode, 0, size);

			return dataCode;
		} catch (Exception e) {
			return null;
		}
	}


	@Override
	public void listen(final int control, final card.SwipeListener listener) {
		if (this.magStripeReader != null || this.externalReader != null) {
			try {
				if (this.mType == 1) {
					this.magStripeReader.listen(control, new aidl.IStatusListener.Stub() {
						@Override
						public void onStatus(int status) throws RemoteException {
							// The remote callback arrives on a binder thread, so it is posted to
							// the main-looper handler and the listener runs on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStatus(status);
								}
							});

						}
					});
				} else {
					this.externalReader.listen(control, new aidl.IStatusListener.Stub() {
						@Override
						public void onStatus(final int status) throws RemoteException {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStatus(status);
								}
							});
						}
					});
				}
			} catch (RemoteException e) {
				e.printStackTrace();

			}
		}
	}


	@Override
	public int open() {
		try {
			closed = false;
			canceled = false;

			if (mType == 1)
				return magStripeReader.open(notifier);
			else {
				// The external reader takes a different notifier type, so this stub forwards each
				// notification to the shared notifier and reports 0.
				return externalReader.open(new aidl.IExternalCardNotifier.Stub() {
					@Override
					public int onCardNotify() throws RemoteException {
						notifier.magStripeCardNotify();
						return 0;
					}
				});

			}
		} catch (Exception e) {
			Log.e(tag, "open failed " + e.getMessage());
		}
		return -1;
	}

	/**
	 * Shared by both reader kinds; a notification only sets cardDetected.
	 */
	public class MagStripeNotifier extends aidl.IMagStripeNotifier.Stub {

		/**
		 * 刷卡通知
		 */
		@Override
		public int magStripeCardNotify() {
			Log.e(tag, "magStripeCardNotify");
			cardDetected = true;
			return 0;
		}
	}


}
