/*
 * Tracks one client per smart card slot for a remote SmartCardService and relays the service's
 * slot events to those clients. The service calls SlotNotifier.onSlotEvent, which finds the client
 * by slot in slotClients and sets its status to 4 on insertion or 5 on removal.
 * SlotClient.setStatus wakes threads waiting on the client and posts the card event to the
 * client's callback on the main thread. close releases every client and clears the map; with the
 * map empty, terminateIfIdle asks the service to release. close and onSlotEvent both run under the
 * manager's own lock.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import aidl.SmartCardCallback;
import aidl.SmartCardService;
import errors.ErrorCodes;
import logging.Logs;
import smartcard.CardState;
import smartcard.SmartCardAdapter;

import java.util.HashMap;

public class SmartCardSlotManager extends SmartCardAdapter {

    public int currentSlot = -1;
    public SlotNotifier notifier = null;
    public SmartCardService device = null;
    public HashMap<Integer, SlotClient> slotClients;
    public DeviceManager holder;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public String logTag = "CPos" + SmartCardSlotManager.class.getSimpleName();

    public class SlotClient {
        public int slotIndex;
        public int clientId;
        public Callback callback;
        public int status;
        public CardState cardState;

        public void release() {
            // cardRemoved is true only for status 2. release also marks the whole manager closed
            // and resets this client's status to 1.
            boolean cardRemoved = status == 2;
            SmartCardSlotManager.this.writeSlotState(slotIndex, cardRemoved);
            this.slotIndex = -1;
            this.clientId = -1;
            this.callback = null;
            this.status = 1;
            SmartCardSlotManager.this.closed = true;
            this.cardState = null;
            // Wake up anyone waiting on this client
            synchronized (this) {
                notifyAll();
            }
        }

        public int setStatus(final int newStatus) {

            // changed is computed before status is overwritten. Setting the same status again
            // still wakes waiters but posts no callback.
            final boolean changed = (newStatus != status);
            status = newStatus;
            synchronized (this) {
                this.notifyAll();
            }
            if (changed && callback != null) {
                try {
                    // Card events are delivered on the main thread
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logs.debug(SmartCardSlotManager.this.logTag, "mStatus-->" + newStatus);
                            // Only status 4 maps to event 1 and status 5 to event 2. Any other
                            // changed status posts a runnable that calls nothing.
                            if (newStatus == 4) {
                                callback.onCardEvent(clientId, 1);
                            }
                            if (newStatus == 5) {
                                callback.onCardEvent(clientId, 2);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
            return 0;
        }
    }

    public SmartCardSlotManager(DeviceManager holder) {
        this.holder = holder;
        this.device = SmartCardService.Stub.asInterface(holder
                .getDeviceBinder(deviceType));
        this.notifier = new SlotNotifier();
        this.slotClients = new HashMap<Integer, SlotClient>();
    }

    @Override
    public int close() {
        Log.e(logTag, "close");
        synchronized (this) {
            // Each release writes its slot state back to the service before the map is cleared.
            for (SlotClient sc : slotClients.values()) {
                sc.release();
            }
            slotClients.clear();
            // This runs after clear, so the map is empty and the service is asked to release here.
            this.terminateIfIdle();
            state = 1;
            return 0;
        }
    }

    public final void writeSlotState(int index, boolean removed) {
        synchronized (this) {
            try {
                device.setSlotState(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Keyed by slot index. Returns null when no client holds that slot.
     */
    public final SlotClient findClient(int index) {
        return slotClients.get(index);
    }

    public class SlotNotifier extends SmartCardCallback.Stub {

        @Override
        public int onSlotEvent(int slot, int event) {
            Log.e(logTag, String.format("SmartCard Notify:%d,%d", slot, event));
            synchronized (SmartCardSlotManager.this) {
                SlotClient sc = findClient(slot);
                // An event for a slot with no client is logged and still answered with 0.
                if (sc == null) {
                    Log.e(logTag, "no client opened slot " + slot);
                    return 0;
                } else if (event == 0) {
                    Log.w(logTag, "card " + slot + " is inserted");
                    sc.setStatus(4);
                } else if (event == 1) {
                    Log.w(logTag, "card " + slot + " is removed");
                    sc.setStatus(5);
                }
                return 0;
            }
        }
    }

    public final void terminateIfIdle() {
        if (slotClients.isEmpty()) {
            try {
                int result = device.release();
                if (result != 0) {
                    Log.e(logTag, "terminate error:" + ErrorCodes.describe(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "init error:" + e.getMessage());
            }
        }
    }
}
