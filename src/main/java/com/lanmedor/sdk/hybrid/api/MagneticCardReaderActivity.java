/*
 * Runs a magnetic-stripe card-read screen. Each time the activity resumes it keeps the screen on.
 * If the network helper reports a connection it starts the shared card reader; otherwise it fires
 * the static offline callback. Every reader event goes to one handler, which plays an error sound
 * and then restarts reading, stops it, or shows a retry dialog whose button restarts reading. A
 * successful read hands both tracks to the static card-read callback, plays a success sound and
 * closes the activity, while pausing stops the reader.
 */
package com.lanmedor.sdk.hybrid.api;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.printer.ActionCallback;
import app.printer.ActionDialog;
import app.printer.CardReaderManager;

import resources.LayoutIds;

import resources.SoundResources;

import helpers.DialogHelper;
import helpers.NetworkStateHelper;

public class MagneticCardReaderActivity extends Activity {
    public CardReaderManager cardReaderManager;
    public ActionCallback cardReadHandler;
    public ActionCallback readerEventHandler;
    public ActionDialog retryDialog;

    /**
     * These callbacks are static, so every instance shares them. onResume and handleCardRead call
     * them without a null check, so they must be set before the activity resumes.
     */
    public static ActionCallback cardReadCallback;
    public static ActionCallback offlineCallback;


    /**
     * Bound as the retry dialog's button action. It reuses the same two handlers, so later events
     * still reach readerEventHandler.
     */
    private void onRetryClick(View view) {
        cardReaderManager.startReading(cardReadHandler, readerEventHandler);
    }

    public final void playSuccessSound() {
        final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), SoundResources.successSound);
        mp.setVolume(100, 100);
        // Releases the player when playback ends, so each call's player does not outlive its
        // sound.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    public final void playErrorSound() {
        // MediaPlayer.create returns null when the sound cannot be prepared. The resulting
        // exception is caught and only logged, so a failed error sound does not interrupt the read
        // flow.
        try {
            final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), SoundResources.errorSound);
            mp.setVolume(100, 100);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.magneticCardReader);
    }

    @Override
    public void onPause() {
        // the reader is only created once reading has started
        if (cardReaderManager != null)
            cardReaderManager.stopReading();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (NetworkStateHelper.getInstance(this).isConnected()) {
            startReading();
        } else {
            offlineCallback.onResult();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Reports cancellation with the intent that started this activity.
        setResult(Activity.RESULT_CANCELED, this.getIntent());
        this.finish();
    }

    /**
     * The handlers and the dialog are built only on the first call and reused on later resumes, so
     * every restart hands the reader the same handler objects.
     */
    public final void startReading() {
        if (cardReaderManager == null)
            cardReaderManager = CardReaderManager.getInstance();
        if (readerEventHandler == null)
            readerEventHandler = new ActionCallback() {
                @Override
                public void onResult(Object... extras) {
                    // Every reader event plays the error sound first, including the -2000 that
                    // handleCardRead raises.
                    playErrorSound();

                    int statusCode = (int) extras[0];
                    // Codes -113, -112 and -106 restart reading with the same handlers, and -109
                    // only stops it. Any other code, such as -2000, stops reading and shows the
                    // retry dialog on the UI thread.
                    if (statusCode == -113 || statusCode == -112) {
                        cardReaderManager.stopReading();
                        cardReaderManager.startReading(cardReadHandler, readerEventHandler);
                    } else if (statusCode == -109)
                        cardReaderManager.stopReading();
                    else if (statusCode == -106) {
                        cardReaderManager.stopReading();
                        cardReaderManager.startReading(cardReadHandler, readerEventHandler);
                    } else
                        runOnUiThread(this::showRetryDialog);
                }

                private void showRetryDialog() {
                    cardReaderManager.stopReading();

                    // Avoids showing the dialog again when another failure arrives while it is
                    // still open.
                    if (!retryDialog.isShowing())
                        DialogHelper.show(MagneticCardReaderActivity.this, retryDialog, null);
                }

            };
        if (cardReadHandler == null)
            cardReadHandler = this::handleCardRead;
        if (retryDialog == null)
            retryDialog = new ActionDialog(this, "لطفا دوباره کارت بکشید.", this::onRetryClick, 0, null);

        cardReaderManager.startReading(cardReadHandler, readerEventHandler);
    }

    /**
     * Expects track 1 then track 2 in the extras. An empty track 1, a missing element or a
     * non-string value all land in the catch, which reports code -2000 and so leads to the retry
     * dialog.
     */
    private void handleCardRead(Object[] extra) {
        try {
            String track1 = (String) extra[0];
            String track2 = (String) extra[1];

            if (TextUtils.isEmpty(track1))
                throw new Exception("CARD READ ERROR");

            cardReadCallback.onResult(track1, track2);
            playSuccessSound();

            // Runs only after the callback has received the tracks and the success sound has
            // started.
            finish();
        } catch (Exception ex) {
            readerEventHandler.onResult(-2000);
        }
    }
}
