/*
 * Runs the Flutter app shell under Robolectric: the application and its cached engine, the
 * launcher activity and its method channel, the broadcast receiver, the payment activity and the
 * result receiver. The broadcast test reads the engine's recorded calls to see a broadcast's
 * extras reach Dart as a single callBack call, and to see no call once the channel is cleared. A
 * shadow records navigateUpTo so the payment activity's hand-off back to MainActivity can be
 * checked. The last test delivers results both directly and through a copy's binder.
 */
package ir.lormevel.kasbify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngineCache
import com.android.internal.os.IResultReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.util.ReflectionHelpers

/** The app shell as the manifest joins it; `start` is also the README's start command. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {

    /**
     * setup() takes the activity through create, start and resume. The tests read
     * MainActivity.methodChannel only after this returns.
     */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        // The engine is looked up under main_engine before any activity starts, so the application
        // itself must create and cache it.
        val engine = FlutterEngineCache.getInstance().get("main_engine")
        assertSame(app.flutterEngine, engine)
        assertEquals("main", engine.dartExecutor.entrypoint.function)
        val activity = startMain()
        val channel = MainActivity.methodChannel!!
        assertSame(engine.dartExecutor, channel.messenger)
        println("Started application ${app.javaClass.name}: FlutterEngine cached as \"main_engine\", " +
                "Dart entrypoint \"${engine.dartExecutor.entrypoint.function}\" run; " +
                "launcher ${activity.javaClass.name} opened, method channel \"${channel.name}\" made")
    }

    @Test
    fun broadcastReachesDartAsCallBack() {
        val app = RuntimeEnvironment.getApplication()
        // The list is taken before the broadcast and read afterwards, so it must be live: later
        // calls show up in it.
        val sent = FlutterEngineCache.getInstance().get("main_engine").dartExecutor.sentCalls
        startMain()
        app.sendBroadcast(Intent(app, MyBroadCast::class.java)
            .putExtra("CompanyName", "Kasb").putExtra("RRN", "123456789012").putExtra("Amount", "5000"))
        // The broadcast is delivered on the main looper, which has to be idled before the
        // resulting call can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("callBack", sent.single().method)
        val args = sent.single().arguments as Map<*, *>
        // Dart gets a map of 23 entries. CompanyName arrives under compName, RRN and Amount keep
        // their names, and Message is present with a null value.
        assertEquals(23, args.size)
        assertEquals("Kasb", args["compName"])
        assertEquals("123456789012", args["RRN"])
        assertEquals("5000", args["Amount"])
        assertTrue(args.containsKey("Message"))
        assertNull(args["Message"])

        // With the channel cleared, the next broadcast must not reach Dart, so the call count
        // stays at one.
        MainActivity.methodChannel = null
        app.sendBroadcast(Intent(app, MyBroadCast::class.java).putExtra("RRN", "1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sent.size)
    }

    /** Robolectric does not record navigateUpTo: this shadow keeps the intent it is given. */
    @Implements(Activity::class)
    class NavigateUpShadow : ShadowActivity() {
        @Implementation
        fun navigateUpTo(intent: Intent): Boolean {
            // The intent is kept in the companion, which outlives the activity, so the test can
            // read it after setup.
            upIntent = intent
            return false
        }

        companion object {
            /**
             * Shared across tests, it holds whatever intent the most recent navigateUpTo received.
             */
            var upIntent: Intent? = null
        }
    }

    @Test
    @Config(shadows = [NavigateUpShadow::class])
    fun paymentActivityNavigatesUpWithTransaction() {
        val controller = Robolectric.buildActivity(PaymentActivity::class.java,
            Intent().putExtra("transaction", "trx-1")).setup()
        val up = NavigateUpShadow.upIntent!!
        assertEquals(MainActivity::class.java.name, up.component!!.className)
        assertEquals("trx-1", up.getStringExtra("transaction"))
        // The activity finishes after navigating up, even though the shadow answers false.
        assertTrue(controller.get().isFinishing)

        val again = Robolectric.buildActivity(PaymentActivity::class.java,
            Intent().putExtra("transaction", "trx-2")).create()
        // A new intent delivered to an activity that was only created finishes it as well.
        again.newIntent(Intent().putExtra("transaction", "trx-3"))
        assertTrue(again.get().isFinishing)
    }

    @Test
    fun resultReceiverAndItsCopyReachTheHandler() {
        val got = mutableListOf<Pair<Int, String?>>()
        // The handler appends each code with the bundle's transaction string, so the list shows
        // the order in which results arrived.
        val receiver = PaymentResultReceiver(null, object : MainActivity.SadadResultHandler {
            override fun handleResult(code: Int, data: Bundle?) {
                got += code to data?.getString("transaction")
            }
        })
        receiver.send(1, Bundle().apply { putString("transaction", "a") })
        // Robolectric's ResultReceiver.send stays in the receiver it is called on: go through the copy's binder.
        ReflectionHelpers.getField<IResultReceiver>(receiver.copy(), "mReceiver")
            .send(2, Bundle().apply { putString("transaction", "b") })
        // The result sent directly comes first and the one sent through the copy's binder second.
        assertEquals(listOf(1 to "a", 2 to "b"), got)
    }
}
