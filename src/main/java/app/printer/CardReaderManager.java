package app.printer;

import android.os.Handler;
import android.os.Looper;

import card.MagStripeCardReader;

import helpers.NetworkStateHelper;

/**
 * Reads magnetic stripe cards on the SZZT reader (device type 1) of the SDK core's DeviceManager.
 * A swipe (reader status 0) gives onCard track 1 and track 2 as strings; any other reader status
 * goes to onEvent.
 */
public class CardReaderManager {

    public volatile static CardReaderManager instance;

    public MagStripeCardReader reader;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static CardReaderManager getInstance() {
        if (instance == null) {
            synchronized (CardReaderManager.class) {
                if (instance == null) {
                    instance = new CardReaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Until the SDK core is connected to the device service, tries again every 50 ms on the main
     * thread; stopReading cancels that.
     */
    public void startReading(ActionCallback onCard, ActionCallback onEvent) {
        if (!NetworkStateHelper.instance.isReady()) {
            handler.postDelayed(pending = () -> startReading(onCard, onEvent), 50);
            return;
        }
        reader = (MagStripeCardReader) NetworkStateHelper.instance.deviceManager.getDeviceByType(1)[0];
        reader.open();
        reader.listen(0, status -> {
            if (status == 0)
                onCard.onResult(readTrack(1), readTrack(2));
            else
                onEvent.onResult(status);
        });
    }

    public void stopReading() {
        handler.removeCallbacks(pending);
        if (reader != null)
            reader.close();
    }

    // An empty track reads as null
    private String readTrack(int track) {
        byte[] data = reader.read(track);
        return data == null ? null : new String(data);
    }
}
