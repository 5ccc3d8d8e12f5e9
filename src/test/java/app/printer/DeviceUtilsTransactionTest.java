/*
 * Tests DeviceUtils.startSdkTransaction against a table of terminal types under Robolectric. For
 * each type it checks which provider activity is started and with which extras. It checks that
 * result broadcasts from the provider app reach the callback in a fixed order, and that an
 * unreachable app or bad NAVACO input gives a 404 failure. The callback is a dynamic proxy that
 * appends "method:args" to the shared calls list, which each test compares to expected strings.
 * setUp clears the static listener fields of every SDK CallbackReceiver by reflection, so a
 * listener set by an earlier start receives nothing.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import ir.lormevel.kasbify.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTransactionTest {
    /**
     * Expected errorDescription on every 404 failure path, compared verbatim.
     */
    static final String MSG = "دسترسی به اپ اصلی پایانه میسر نیست.";
    static final String RAHPOS = "com.lanmedor.sdk.rahpos.rahyab";
    /**
     * Reserve number "123" and amount "5000" as start() passes them, already in the sorted key
     * order that extras() produces.
     */
    static final String RESERVE_AMOUNT = "externalInvoiceReserveNumber=123,externalPurchaseAmount=5000";
    static final String PAY = "/.activities.CardPaymentActivity";
    /**
     * The %s is filled by String.format with the package that the result actions come back under,
     * so the IKC and SEP_IKCC rows differ only there.
     */
    static final String IKC_EXTRAS = "adMessage=App,displayMessage=Logo,externalAppPackageName=%s," + RESERVE_AMOUNT + ",merchantIndex=1,txnType=1";
    /**
     * Extras for the terminals whose request also carries has3rdPartyVerify=true.
     */
    static final String VERIFY_EXTRAS = "externalAppPackageName=" + RAHPOS + "," + RESERVE_AMOUNT + ",has3rdPartyVerify=true,txnType=1";

    // terminal, started component, its extras (sorted), prefix of the result actions
    static final Object[][] SDKS = {
            {TerminalType.IKC, "com.lanmedor.rahpos.irankish" + PAY, String.format(IKC_EXTRAS, RAHPOS), RAHPOS},
            {TerminalType.SEP_IKCC, "com.lanmedor.sepIkcc/.activities.PspHelperActivity", String.format(IKC_EXTRAS, "com.lanmedor.sdk.sepIkcc.rahyab"), "com.lanmedor.sdk.sepIkcc.rahyab"},
            {TerminalType.FANAVA, "com.lanmedor.payonepos" + PAY, VERIFY_EXTRAS, RAHPOS},
            {TerminalType.AIRIK, "com.lanmedor.airik" + PAY, VERIFY_EXTRAS, RAHPOS},
            {TerminalType.PNA, "com.lanmedor.novinpay" + PAY, VERIFY_EXTRAS, RAHPOS},
            {TerminalType.SAYAN_CARD, "com.rahyab.sayancard" + PAY, "externalAppPackageName=com.lanmedor.sdk.sayan.rahyab," + RESERVE_AMOUNT + ",txnType=1", "com.lanmedor.sdk.sayan.rahyab"},
            {TerminalType.SEPEHR, "com.lanmedor.rahyab.sepehr" + PAY, "externalAppPackageName=com.lanmedor.sdk.sepehr.rahyab," + RESERVE_AMOUNT + ",purchaseType=2,txnType=1", "com.lanmedor.sdk.sepehr.rahyab"},
            {TerminalType.PEC, "com.lanmedor.parsian" + PAY, "externalAppPackageName=com.lanmedor.sdk.parsian.rahyab," + RESERVE_AMOUNT, "com.lanmedor.sdk.parsian.rahyab"},
            {TerminalType.PEC_MEHRANA, "com.lanmedor.mehrana" + PAY, "externalAppPackageName=com.lanmedor.sdk.mehrana.rahyab," + RESERVE_AMOUNT + ",txnType=1", "com.lanmedor.sdk.mehrana.rahyab"},
            {TerminalType.NAVACO, "com.lanmedor.rahpos.navaco/.activities.CardActivity", "externalAppPackageName=com.lanmedor.sdk.navaco.rahyab,externalInvoiceReserveNumber=123(Long),externalPurchaseAmount=5000", "com.lanmedor.sdk.navaco.rahyab"},
            {TerminalType.SEP, "com.lanmedor.sep" + PAY, "externalAppPackageName=com.lanmedor.sdk.sep.rahyab," + RESERVE_AMOUNT + ",txnType=1", "com.lanmedor.sdk.sep.rahyab"},
    };

    /**
     * The shadow of this application records started activities and delivers the test's
     * broadcasts.
     */
    final Application app = RuntimeEnvironment.getApplication();
    // The app starts a payment from its activity, as the Flutter shell does.
    final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * One entry per callback invocation; the looping tests clear it per table row.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Every PaymentResultCallback method is handled alike and returns null, so any callback,
     * expected or not, shows up in calls.
     */
    final PaymentResultCallback callback = (PaymentResultCallback) Proxy.newProxyInstance(PaymentResultCallback.class.getClassLoader(),
            new Class<?>[]{PaymentResultCallback.class}, (proxy, method, args) -> {
                StringBuilder sb = new StringBuilder(method.getName()).append(':');
                // Arguments are joined with commas, with no separator before the first. For
                // example, onTransactionFailure(404, MSG, "123", "", "") records
                // "onTransactionFailure:404,<MSG>,123,,", so empty strings leave trailing commas.
                for (int i = 0; i < args.length; i++) sb.append(i == 0 ? "" : ",").append(args[i]);
                calls.add(sb.toString());
                return null;
            });

    @Before
    public void setUp() throws Exception {
        d8.SdkInitializer.initialize(app);
        // The SDKs keep their listeners in static fields: start each test with none.
        for (String name : new String[]{"irankish", "sepIkcc", "airik", "fanava", "pna", "sepehr", "sayan", "parsian", "mehrana", "navaco"})
            clearListeners(Class.forName("com.lanmedor.sdk." + name + ".rahyab.api.SDKManager$CallbackReceiver"));
        // This receiver is outside the package pattern used by the loop above, so it is cleared on
        // its own.
        clearListeners(com.lanmedor.sdk.sep.rahyab.api.CallbackReceiver.class);
    }

    /**
     * Only public fields are visible to getFields; every static one whose type is an interface is
     * set to null, and other fields are left alone.
     */
    static void clearListeners(Class<?> receiver) throws Exception {
        for (Field f : receiver.getFields())
            if (Modifier.isStatic(f.getModifiers()) && f.getType().isInterface()) f.set(null, null);
    }

    /**
     * The value passed as merchantId shows up in the extras as externalPurchaseAmount (5000 in the
     * table). "App" and "Logo" show up as adMessage and displayMessage in IKC_EXTRAS.
     */
    void start(TerminalType terminal, String merchantId) {
        DeviceUtils.startSdkTransaction(activity, terminal, merchantId, "123", 2, true, "1", "App", "Logo", callback);
    }

    /**
     * Renders the extras as "k=v,k=v" sorted by key, so expectations don't depend on Bundle order.
     * A Long value gets "(Long)" appended, which tells NAVACO's numeric reserve number apart from
     * the string "123". For example, TreeMap {a=1, b=2} prints as "{a=1, b=2}" and becomes
     * "a=1,b=2".
     */
    static String extras(Intent intent) {
        Bundle b = intent.getExtras();
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String k : b.keySet()) sorted.put(k, b.get(k) + (b.get(k) instanceof Long ? "(Long)" : ""));
        return sorted.toString().replace("{", "").replace("}", "").replace(", ", ",");
    }

    @Test
    public void startsEachProviderAppsPaymentActivity() {
        // getNextStartedActivity removes the intent from the queue, so each iteration sees only
        // the start it just made.
        for (Object[] sdk : SDKS) {
            start((TerminalType) sdk[0], "5000");
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(sdk[0].toString(), sdk[1], started.getComponent().flattenToShortString());
            assertEquals(sdk[0].toString(), sdk[2], extras(started));
        }
        // UNKNOWN starts nothing. The empty calls list also shows that no successful start reports
        // anything to the callback.
        start(TerminalType.UNKNOWN, "5000");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(), calls);
    }

    @Test
    public void providerResultBroadcastReachesTheCallbackInTheSdksOrder() throws Exception {
        // Re-running setUp drops listeners left by the previous row's start, so only this row's
        // receiver can answer.
        for (Object[] sdk : SDKS) {
            setUp();
            calls.clear();
            start((TerminalType) sdk[0], "5000");
            // Each extra carries its own key as value, so every position in the expected strings
            // names the extra that filled it. The five actions map in send order to success,
            // result, failure and error. onUnknown adds nothing, which leaves four entries.
            for (String action : new String[]{"onPaymentSucceed", "onPaymentFailed", "onPaymentInitializationFailed", "onPaymentCancelled", "onUnknown"}) {
                Intent result = new Intent(sdk[3] + "." + action);
                for (String key : new String[]{"terminalNo", "merchantId", "posSerial", "traceNumber", "rrn", "ref", "amount", "txnDate", "txnTime", "maskedPan", "panHash", "errorDescription"})
                    result.putExtra(key, key);
                result.putExtra("errorCode", 7);
                // NAVACO's reserve number is sent as a long and the others as a string; both print
                // as 42.
                if (sdk[0] == TerminalType.NAVACO) result.putExtra("reserveNumber", 42L);
                else result.putExtra("reserveNumber", "42");
                app.sendBroadcast(result);
            }
            // Broadcasts are delivered only when the main looper runs, so nothing is recorded
            // before this idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sdk[0].toString(), Arrays.asList(
                    "onTransactionSuccess:terminalNo,merchantId,posSerial,42,traceNumber,rrn,ref,amount,txnDate,txnTime,maskedPan,panHash",
                    "onTransactionResult:7,errorDescription,terminalNo,merchantId,posSerial,42,traceNumber,rrn,ref,amount,txnDate,txnTime,maskedPan,panHash",
                    "onTransactionFailure:7,errorDescription,42,maskedPan,panHash",
                    "onTransactionError:42,maskedPan,panHash"), calls);
        }
    }

    @Test
    public void unreachableProviderAppGivesInitializationFailure404() {
        // With checkActivities on, startActivity fails for any component the package manager can't
        // resolve. No provider app is installed here, so every row reaches the failure path. Its
        // arguments are 404, MSG, the reserve number "123" and two empty strings.
        shadowOf(app).checkActivities(true);
        for (Object[] sdk : SDKS) {
            calls.clear();
            start((TerminalType) sdk[0], "5000");
            assertEquals(sdk[0].toString(), List.of("onTransactionFailure:404," + MSG + ",123,,"), calls);
        }
    }

    @Test
    public void navacoRejectsNonNumericAmountOrReserveNumberWithoutStartingTheApp() {
        // "5,000" holds a comma, so it is rejected before any activity is started, with the same
        // 404 failure as an unreachable app.
        start(TerminalType.NAVACO, "5,000");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("onTransactionFailure:404," + MSG + ",123,,"), calls);
        // a reserve number that the pattern takes but a long can't hold
        calls.clear();
        // The failure echoes the rejected reserve number, here "1.5", in the position where "123"
        // appears above.
        DeviceUtils.startSdkTransaction(activity, TerminalType.NAVACO, "5000", "1.5", 2, true, "1", "App", "Logo", callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("onTransactionFailure:404," + MSG + ",1.5,,"), calls);
    }
}
