/*
 * Covers each SDK CallbackReceiver's dispatch to its static listener fields. For every row it
 * installs a recording proxy in exactly one field, broadcasts one action under that SDK's prefix,
 * and expects exactly one call. Each extra holds a short distinct token (terminalNo=T,
 * merchantId=M, ...), so an expected argument string such as "T,M,P" shows which extra fills each
 * parameter, and an empty position is an argument that prints as nothing. Rows are "field action
 * [method:]args" strings expanded by check. The last test sets every listener of a receiver at
 * once to find which one takes the results.
 */
package com.lanmedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The listener branches besides the card payment one, reached through the registered receivers. */
@RunWith(RobolectricTestRunner.class)
public class CallbackReceiverBranchesTest {
    /**
     * RECEIVERS, PREFIXES and FIRST are parallel by index: the SDK name, its broadcast action
     * prefix, and the field that wins when all listeners are set.
     */
    static final String RAHPOS = "com.lanmedor.sdk.rahpos.rahyab";
    static final String[] RECEIVERS = {"irankish", "sepIkcc", "airik", "fanava", "pna", "sepehr", "sayan", "mehrana", "parsian", "navaco"};
    static final String[] PREFIXES = {RAHPOS, "com.lanmedor.sdk.sepIkcc.rahyab", RAHPOS, RAHPOS, RAHPOS, "com.lanmedor.sdk.sepehr.rahyab",
            "com.lanmedor.sdk.sayan.rahyab", "com.lanmedor.sdk.mehrana.rahyab", "com.lanmedor.sdk.parsian.rahyab", "com.lanmedor.sdk.navaco.rahyab"};
    static final String[] FIRST = {"paymentListener", "paymentListener", "paymentCallback", "paymentCallback", "paymentCallback",
            "paymentCallback", "cardPaymentListener", "invoicePaymentCallback", "callback", "paymentCallback"};

    /**
     * Row bodies without a field; rows() prefixes the field so one body can serve several SDKs.
     */
    static final String[] MERCHANT_INFO = {"onMerchantInfoInquirySucceed Fa,,T,M,,,P,,,,V",
            "onMerchantInfoInquiryInitializationFailed 7,E", "onMerchantInfoInquiryFailed 7,E"};
    static final String[] SIMPLE = {"onPaymentSucceed T,M,P,R,C,N,F,D,I,K", "onPaymentInitializationFailed 7,E",
            "onPaymentFailed 7,E,T,M,P,R,C,N,F,D,I,K", "onPaymentCancelled R,K"};
    static final String[] BILL = {"onPaymentSucceed T,M,P,B,R,C,N,F,A,D,I,K,H", "onPaymentInitializationFailed 7,E,B,R,K,H",
            "onPaymentFailed 7,E,T,M,P,B,R,C,N,F,A,D,I,K,H", "onPaymentCancelled B,R,K,H"};
    static final String[] INQUIRY_FAILURES = {"onInquiryInitializationFailed 7,E", "onInquiryFailed 7,E,T,M,Fa,P,R,C"};
    static final String[] MULTIPLEXING = {"onMultiplexingSucceed Y,X", "onInitializationFailed 7,E", "onMultiplexingFailed 7,E"};
    static final String[] VERIFY = {"onApproveInitializationFailed 7,E,R,K,H", "onApproveSucceed T,M,P,R,C,N,F,A,D,I,K,H",
            "onApproveFailed 7,E,R,C,N", "onApproveCancelled R"};
    /**
     * These bodies carry "method:args" because the balance listener's method names differ from the
     * broadcast actions.
     */
    static final String[] BALANCE = {"onPaymentSucceed onInquirySucceed:T,M,P,R,C,N,F,D,I,K",
            "onPaymentInitializationFailed onInquiryInitializationFailed:7,E",
            "onPaymentFailed onInquiryFailed:7,E,T,M,P,R,C,N,F,D,I,K", "onPaymentCancelled onInquiryCancelled:R,K"};

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Listeners are not cleared here; check() clears all of them before every row.
        d8.SdkInitializer.initialize(app);
    }

    Class<?> receiver(String sdk) throws Exception {
        // The nested receiver is loaded by its binary name, which joins the outer class and the
        // nested class with '$'.
        return Class.forName("com.lanmedor.sdk." + sdk + ".rahyab.api.SDKManager$CallbackReceiver");
    }

    /**
     * Nulls every public static interface field in all ten receivers and empties calls, so only
     * the listener set next can record.
     */
    void clearAll() throws Exception {
        for (String sdk : RECEIVERS)
            for (Field f : receiver(sdk).getFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType().isInterface()) f.set(null, null);
        calls.clear();
    }

    /** Sets the named static listener to a proxy that records "field>method:args". */
    void listen(Class<?> receiver, String field) throws Exception {
        // getField sees only public fields; a row naming any other field fails with
        // NoSuchFieldException.
        Field f = receiver.getField(field);
        f.set(null, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[]{f.getType()}, (proxy, method, args) -> {
            // For example, a cancelled verify records "verifyCallback>onApproveCancelled:R".
            StringBuilder sb = new StringBuilder(field + ">" + method.getName() + ":");
            for (int i = 0; i < args.length; i++) sb.append(i == 0 ? "" : ",").append(args[i]);
            calls.add(sb.toString());
            return null;
        }));
    }

    void send(String action) {
        Intent intent = new Intent(action);
        String[] extras = {"terminalNo=T", "merchantId=M", "posSerial=P", "ref=F", "maskedPan=K", "panHash=H", "txnDate=D", "txnTime=I",
                "reserveNumber=R", "traceNumber=C", "rrn=N", "amount=A", "errorDescription=E", "merchantNameFa=Fa", "merchantNameEn=En",
                "billId=B", "requestId=Q", "appVersion=V", "status_desc=S", "multiplexingType=X", "multiplexingData=Y",
                "terminalNo2=T2", "merchantId2=M2", "teleNo=L", "accountStatus=U", "paymentStatusId=Z"};
        // Each pair is split at '=' into key and value, all as strings.
        for (String e : extras) intent.putExtra(e.split("=")[0], e.split("=")[1]);
        // errorCode and status are ints. Status 9 appears only in sepIkcc's bill payment
        // initialization failure, together with S from status_desc.
        intent.putExtra("errorCode", 7);
        intent.putExtra("status", 9);
        // A multiplexing result comes with txnType 5 and carries only the multiplexing values.
        if (action.endsWith(".onMultiplexingSucceed")) intent.putExtra("txnType", 5);
        app.sendBroadcast(intent);
        // Idling after each broadcast delivers it at once, so calls is complete when the assertion
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row: "field action [method:]args"; without a method the listener's method is named like the action. */
    void check(String sdk, String prefix, String[]... groups) throws Exception {
        // Row "verifyCallback onApproveCancelled R" sets verifyCallback, sends prefix +
        // ".onApproveCancelled" and expects "verifyCallback>onApproveCancelled:R". Row
        // "balanceInquiryCallback onPaymentSucceed onInquirySucceed:T,..." contains ':' in its
        // third part, so that part is used as it stands.
        for (String[] rows : groups)
            for (String row : rows) {
                // Splitting on single spaces gives field, action and args, so an args part must
                // hold no spaces.
                String[] p = row.split(" ");
                clearAll();
                listen(receiver(sdk), p[0]);
                send(prefix + "." + p[1]);
                String expected = p[0] + ">" + (p[2].contains(":") ? p[2] : p[1] + ":" + p[2]);
                assertEquals(sdk + " " + row, List.of(expected), calls);
            }
    }

    static String[] rows(String field, String... rows) {
        String[] out = new String[rows.length];
        for (int i = 0; i < rows.length; i++) out[i] = field + " " + rows[i];
        return out;
    }

    @Test
    public void irankishAndSepIkccDispatchInquirySimpleBillMerchantInfoAndMultiplexing() throws Exception {
        // irankish's inquiry success carries Q from requestId, which sepIkcc's leaves out.
        check("irankish", RAHPOS,
                rows("inquiryListener", "onInquirySucceed T,M,Fa,P,R,C,N,Q,F,A,D,I,K,H"), rows("inquiryListener", INQUIRY_FAILURES),
                rows("simplePaymentListener", SIMPLE), rows("billPaymentListener", BILL),
                rows("merchantInfoListener", MERCHANT_INFO), rows("multiplexingListener", MULTIPLEXING));
        // sepIkcc: no request id in an inquiry, status and status_desc on a bill payment's initialization failure.
        check("sepIkcc", "com.lanmedor.sdk.sepIkcc.rahyab",
                rows("inquiryListener", "onInquirySucceed T,M,Fa,P,R,C,N,F,A,D,I,K,H"), rows("inquiryListener", INQUIRY_FAILURES),
                rows("simplePaymentListener", SIMPLE),
                rows("pspPaymentListener", BILL[0], "onPaymentInitializationFailed 9,S,B,R,K,H", BILL[2], BILL[3]),
                rows("merchantInfoListener", MERCHANT_INFO), rows("multiplexingListener", MULTIPLEXING));
    }

    @Test
    public void airikFanavaAndPnaDispatchVerifyBalanceAndMerchantInfo() throws Exception {
        for (String sdk : new String[]{"airik", "fanava"})
            check(sdk, RAHPOS, rows("verifyCallback", VERIFY), rows("balanceInquiryCallback", BALANCE), rows("merchantInfoCallback", MERCHANT_INFO));
        // pna's balance and merchant-info listeners use the short onSucceed,
        // onInitializationFailed, onFailed and onCancelled names.
        check("pna", RAHPOS, rows("verifyCallback", VERIFY), rows("balanceCallback",
                        "onPaymentSucceed onSucceed:T,M,P,R,C,N,F,D,I,K", "onPaymentInitializationFailed onInitializationFailed:7,E",
                        "onPaymentFailed onFailed:7,E,T,M,P,R,C,N,F,D,I,K", "onPaymentCancelled onCancelled:R,K"),
                rows("merchantInfoCallback", "onMerchantInfoInquirySucceed onSucceed:Fa,,T,M,,,P,,,,V",
                        "onMerchantInfoInquiryInitializationFailed onInitializationFailed:7,E", "onMerchantInfoInquiryFailed onFailed:7,E"));
    }

    @Test
    public void sepehrSayanAndMehranaDispatchTheirOtherListeners() throws Exception {
        // sepehr's merchant-info success carries En, T2, M2, L, U and Z, and ends with an empty
        // position where the others carry V.
        check("sepehr", "com.lanmedor.sdk.sepehr.rahyab", rows("legacyPaymentCallback",
                        "onPaymentSucceed T,M,P,R,C,N,F,D,I,K,H", "onPaymentInitializationFailed 7,E,R,K,H",
                        "onPaymentFailed 7,E,T,M,P,R,C,N,F,D,I,K,H", "onPaymentCancelled R,K,H"),
                rows("merchantInfoCallback", "onMerchantInfoInquirySucceed Fa,En,T,M,T2,M2,P,L,U,Z,", MERCHANT_INFO[1], MERCHANT_INFO[2]));
        check("sayan", "com.lanmedor.sdk.sayan.rahyab", rows("simplePaymentListener", SIMPLE), rows("merchantInfoListener", MERCHANT_INFO));
        // Here merchantInfoCallback receives the inquiry actions and inquiryCallback the
        // merchant-info ones. purchasePaymentCallback has an empty position where BILL has B.
        check("mehrana", "com.lanmedor.sdk.mehrana.rahyab",
                rows("cardPaymentCallback", "onPaymentSucceed T,M,P,R,C,N,F,D,I,K", "onPaymentInitializationFailed 7,E",
                        "onPaymentFailed 7,E,T,M,P,R,C,N,F,D,I,K", "onPaymentCancelled R,K"),
                rows("merchantInfoCallback", "onInquirySucceed T,M,Fa,P,R,C,N,Q,F,A,D,I,K,H", "onInquiryInitializationFailed 7,E",
                        "onInquiryFailed 7,E,T,M,Fa,P,R,C"),
                rows("purchasePaymentCallback", "onPaymentSucceed T,M,P,,R,C,N,F,A,D,I,K,H", "onPaymentInitializationFailed 7,E,,R,K,H",
                        "onPaymentFailed 7,E,T,M,P,,R,C,N,F,A,D,I,K,H", "onPaymentCancelled ,R,K,H"),
                rows("inquiryCallback", "onMerchantInfoInquirySucceed Fa,En,T,M,,,P,,,,V", "onMerchantInfoInquiryInitializationFailed 7,E",
                        "onMerchantInfoInquiryFailed 7,E"));
    }

    @Test
    public void firstSetListenerWinsAndUnknownActionsDoNothing() throws Exception {
        for (int i = 0; i < RECEIVERS.length; i++) {
            clearAll();
            Class<?> receiver = receiver(RECEIVERS[i]);
            // Every public static interface field gets a recorder, so any listener the receiver
            // picks will show up.
            for (Field f : receiver.getFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType().isInterface()) listen(receiver, f.getName());
            // the last listener's own action is held back by the first one, an unknown action goes nowhere
            send(PREFIXES[i] + ".onMerchantInfoInquiryFailed");
            send(PREFIXES[i] + ".onUnknown");
            send(PREFIXES[i] + ".onPaymentCancelled");
            // Three broadcasts give exactly one call in total.
            assertEquals(RECEIVERS[i], 1, calls.size());
            // The part before '>' is the field name that the recorder stored.
            assertEquals(RECEIVERS[i], FIRST[i], calls.get(0).split(">")[0]);
        }
    }
}
