/*
 * Drives TransactionRequest and ImagePrintLauncher from a bare activity whose package manager is
 * given launcher activities for chosen packages. send checks the fields its transaction type
 * needs. When a field is missing or wrong it shows a toast and returns false. Otherwise it starts
 * an installed terminal app for result, with extras and a request code chosen by the type. Both
 * send and printImage return false when no such app is installed. Each test reads the started
 * intent back from the activity's shadow.
 */
package pos.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionRequestTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity per test keeps started activities from one test out of the next test's
        // queue.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String pkg) {
        // Each package gets a MAIN/LAUNCHER activity named pkg.Main. The tests rely on this to
        // make that package's app one the request can start.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    private TransactionRequest request(TransactionType type) {
        // The type is set by its numeric code, through the same setter whose value send later
        // checks.
        TransactionRequest r = new TransactionRequest(activity);
        r.setTransactionType(type.getCode());
        return r;
    }

    private IntentForResult sent(TransactionRequest r) {
        // Every request sent this way must pass the checks. Each call takes one started intent off
        // the shadow's queue.
        assertTrue(r.send());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static ArrayList<InstallmentItem> installments() {
        ArrayList<InstallmentItem> list = new ArrayList<>();
        // Two installments of 300 and 200 sum to 500, the amount a medical easy purchase is
        // expected to send.
        for (String[] v : new String[][]{{"d1", "300"}, {"d2", "200"}}) {
            InstallmentItem item = new InstallmentItem();
            item.date = v[0];
            item.amount = Long.parseLong(v[1]);
            list.add(item);
        }
        return list;
    }

    private static ArrayList<PaymentAccount> accounts(String shaba) {
        ArrayList<PaymentAccount> list = new ArrayList<>();
        PaymentAccount account = new PaymentAccount();
        // Each account carries 700, so two accounts sum to 1400, the amount a tashim request is
        // checked against.
        account.amount = 700;
        account.shaba = shaba;
        list.add(account);
        return list;
    }

    @Test
    public void purchaseStartsFirstInstalledPosAppForResult() {
        install("com.spectratech.controllerstest");
        // Both packages are installed, but the intent goes to the one installed second, not the
        // first.
        install("ir.ikccc.posterminal");
        TransactionRequest r = request(TransactionType.PURCHASE);
        r.setAmount("1000");
        r.setPaymentId("P7");
        r.setPrint(true);
        IntentForResult started = sent(r);
        Intent i = started.intent;
        // A purchase is asserted to use request code 1010, and the intent carries no flags.
        assertEquals(1010, started.requestCode);
        assertEquals("ir.ikccc.posterminal", i.getComponent().getPackageName());
        assertTrue(i.getBooleanExtra("startFromOtherApp", false));
        assertEquals("1000", i.getStringExtra("paymentAmount"));
        assertEquals("P7", i.getStringExtra("paymentId"));
        assertEquals(TransactionType.PURCHASE.getCode(), i.getIntExtra("transactionType", -1));
        assertEquals("0.1.3", i.getStringExtra("version"));
        assertTrue(i.getBooleanExtra("showReceipt", false));
        assertTrue(i.getBooleanExtra("print", false));
        assertEquals(0, i.getFlags());

        r.setShowReceipt(false);
        // print is sent only while showReceipt is on. Turning showReceipt off sends print as false
        // even though setPrint(true) still stands.
        assertFalse(sent(r).intent.getBooleanExtra("print", true));
    }

    @Test
    public void withoutPosAppNothingIsSent() {
        TransactionRequest r = request(TransactionType.PURCHASE);
        r.setAmount("1000");
        // With no package installed, both send and printImage return false and nothing is started.
        assertFalse(r.send());
        assertFalse(new ImagePrintLauncher(activity).printImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void eachTypeUsesItsRequestCodeAndExtras() {
        // This is the only package installed here, and the bill payment intent is sent to it.
        install("ir.kiccc.printerservice");
        TransactionRequest r = request(TransactionType.BILL_PAYMENT);
        r.billId = "B1";
        r.billPaymentId = "BP1";
        IntentForResult s = sent(r);
        assertEquals(1090, s.requestCode);
        assertEquals("ir.kiccc.printerservice", s.intent.getComponent().getPackageName());
        assertEquals("BP1", s.intent.getStringExtra("billPaymentId"));

        r = request(TransactionType.EASY_PURCHASE);
        r.setAmount("900");
        // An easy purchase needs an amount, an installment count and an installment date, and is
        // sent with request code 1070.
        r.installmentCount = 3;
        r.installmentDate = "14030101";
        s = sent(r);
        assertEquals(1070, s.requestCode);
        assertEquals(3, s.intent.getIntExtra("installmentCount", -1));

        r = request(TransactionType.MEDICAL_EASY_PURCHASE);
        r.setPaymentId("P1");
        r.installments = installments();
        s = sent(r);
        assertEquals(1080, s.requestCode);
        // f62 is the installment count, a bar, the payment ID, a bar, then date,amount for each
        // installment, each followed by a bar: 2|P1|d1,300|d2,200|. The amount is derived as 300 +
        // 200 = 500 without setAmount.
        assertEquals("2|P1|d1,300|d2,200|", s.intent.getStringExtra("f62"));
        assertEquals("500", s.intent.getStringExtra("paymentAmount"));

        r = request(TransactionType.TASHIM);
        r.paymentAccounts = accounts("IR000000000000000000000000");
        r.paymentAccounts.addAll(accounts("IR111111111111111111111111"));
        // The amount of 1400 must equal the two accounts' 700 + 700.
        r.setAmount("1400");
        s = sent(r);
        assertEquals(10131, s.requestCode);
        assertEquals("1400", s.intent.getStringExtra("paymentAmount"));
        assertTrue(s.intent.getBooleanExtra("tashimFromOtherApp", false));
        // the system parcels the intent of a started activity
        Parcel parcel = Parcel.obtain();
        s.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading the list back from a parcel checks that each PaymentAccount survives
        // serialization with its order and fields.
        ArrayList<?> read = (ArrayList<?>) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("paymentAccounts");
        assertEquals(2, read.size());
        for (int k = 0; k < 2; k++) {
            assertEquals(k == 0 ? "IR000000000000000000000000" : "IR111111111111111111111111", ((PaymentAccount) read.get(k)).shaba);
            assertEquals(700, ((PaymentAccount) read.get(k)).amount);
        }

        r = request(TransactionType.ICCRead);
        r.command = "00A4";
        s = sent(r);
        // ICCRead is sent with the same request code, 10131, as TASHIM.
        assertEquals(10131, s.requestCode);
        assertEquals("00A4", s.intent.getStringExtra("requestCommand"));

        r = request(TransactionType.ISACO_PURCHASE_WITH_ID);
        r.setAmount("10");
        assertEquals(10110, sent(r).requestCode);

        r = request(TransactionType.ISACO_PURCHASE_REFUND);
        r.rrn = "123456789012";
        r.setAmount("10");
        s = sent(r);
        assertEquals(10120, s.requestCode);
        assertEquals("123456789012", s.intent.getStringExtra("rrn"));

        // An ISACO balance request needs no fields to be sent.
        assertEquals(10130, sent(request(TransactionType.ISACO_BALANCE)).requestCode);

        r = request(TransactionType.BALANCE);
        // BALANCE alone is rejected as a wrong type. With a request code set on the request, it is
        // sent under that code, here 55.
        r.requestCode = 55;
        assertEquals(55, sent(r).requestCode);
    }

    /**
     * Builds a request with the given type, or with no type when null, and applies setup. It then
     * checks that send returns false, that the newest toast has the expected text and that no
     * activity was started.
     */
    private void assertRejected(TransactionType type, String toast, Consumer<TransactionRequest> setup) {
        TransactionRequest r = new TransactionRequest(activity);
        if (type != null) {
            r.setTransactionType(type.getCode());
        }
        setup.accept(r);
        assertFalse(r.send());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void missingOrWrongFieldsShowToastAndSendNothing() {
        install("ir.ikccc.posterminal");
        // With no type set the toast says it is missing. Code 99 is not a known type, so it is
        // called wrong.
        assertRejected(null, "Transaction type is missing", r -> {});
        assertRejected(null, "Transaction Type is wrong", r -> r.setTransactionType(99));
        assertRejected(TransactionType.BALANCE, "Transaction Type is wrong", r -> {});
        assertRejected(TransactionType.ICCRead, "Send Request Command  is missing", r -> {});
        assertRejected(TransactionType.PURCHASE, "Transaction Amount is missing", r -> {});
        // An empty payment ID counts as missing, and the toast names amount and ID together.
        assertRejected(TransactionType.PURCHASE_WITH_ID, "Transaction Amount or ID is missing", r -> r.setPaymentId(""));
        assertRejected(TransactionType.ISACO_PURCHASE, "Transaction Amount or ID is missing", r -> r.setPaymentId(""));
        // The RRN is checked before the amount. Eleven digits are rejected as wrong, while twelve
        // pass on to the amount check.
        assertRejected(TransactionType.ISACO_PURCHASE_REFUND, "RRN is Wrong", r -> r.rrn = "12345678901");
        assertRejected(TransactionType.ISACO_PURCHASE_REFUND, "Transaction Amount is missing", r -> r.rrn = "123456789012");
        assertRejected(TransactionType.BILL_PAYMENT, "Transaction Amount or ID is missing", r -> r.billId = "B1");
        assertRejected(TransactionType.EASY_PURCHASE, "Transaction Amount is missing", r -> {});
        // An easy purchase is checked in the order amount, count, date. Each rejection names the
        // first field still missing.
        assertRejected(TransactionType.EASY_PURCHASE, "Installment Count is missing", r -> r.setAmount("9"));
        assertRejected(TransactionType.EASY_PURCHASE, "Installment Date is missing", r -> {
            r.setAmount("9");
            r.installmentCount = 2;
        });
        assertRejected(TransactionType.MEDICAL_EASY_PURCHASE, "Installments List is missing", r -> r.setPaymentId("P1"));
        // For a medical easy purchase the installments list is checked first, then the payment ID.
        assertRejected(TransactionType.MEDICAL_EASY_PURCHASE, "Payment ID is missing", r -> r.installments = installments());
        // An amount of 400 differs from the installments' 500, so it is rejected as wrong.
        assertRejected(TransactionType.MEDICAL_EASY_PURCHASE, "Transaction Amount is Wrong", r -> {
            r.setPaymentId("P1");
            r.installments = installments();
            r.setAmount("400");
        });
        // An amount that does not parse as a number is rejected with the same wrong-amount toast.
        assertRejected(TransactionType.MEDICAL_EASY_PURCHASE, "Transaction Amount is Wrong", r -> {
            r.setPaymentId("P1");
            r.installments = installments();
            r.setAmount("five");
        });
        // Tashim checks the accounts list, then each account's shaba, then the amount. An amount
        // of 1 does not match the single account's 700.
        assertRejected(TransactionType.TASHIM, "Tashim Acconts List is missing", r -> {});
        assertRejected(TransactionType.TASHIM, "Tashim Accont Shaba number is missing  ", r -> r.paymentAccounts = accounts(""));
        assertRejected(TransactionType.TASHIM, "Transaction Amount is Wrong", r -> {
            r.paymentAccounts = accounts("IR000000000000000000000000");
            r.setAmount("1");
        });
    }

    @Test
    public void printImageSendsPngBytes() {
        install("ir.ikccc.posterminal");
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        assertTrue(new ImagePrintLauncher(activity).printImage(bitmap));
        IntentForResult s = shadowOf(activity).getNextStartedActivityForResult();
        // Printing an image uses request code 1020 with no intent flags. printData holds image
        // bytes that decode back to the bitmap's 3-pixel width.
        assertEquals(1020, s.requestCode);
        assertTrue(s.intent.getBooleanExtra("printFromOtherApp", false));
        assertEquals(0, s.intent.getFlags());
        byte[] png = s.intent.getByteArrayExtra("printData");
        assertEquals(3, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }
}
