/*
 * Receives broadcasts that carry transaction results as intent extras, logs every extra, and
 * forwards a fixed set of string extras to the Dart side through MainActivity's static method
 * channel. The data goes from the incoming Intent into a map sent as the "callBack" method call,
 * and nothing is sent while that channel is null.
 */
package ir.lormevel.kasbify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MyBroadCast :BroadcastReceiver() , MethodChannel.MethodCallHandler {

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("AAAAAAAA", "******** MyBroadCastR ********")
        val pBundle = intent.extras
        // Extras may be absent; then the logging is skipped, but the channel call below still
        // runs.
        if (pBundle != null) {
            for (key in pBundle.keySet()) {
                // Each value is printed by string concatenation, and a null value shows as the
                // literal NULL.
                Log.e(
                    "parsian Print",
                    "$key : " + if (pBundle[key] != null) pBundle[key] else "NULL"
                )
            }
        }
        // Delivery only happens once MainActivity.methodChannel has been set; otherwise the
        // broadcast is dropped after logging.
        if (MainActivity.methodChannel != null) {
            MainActivity.methodChannel?.invokeMethod(
                "callBack", mapOf(
                    "compName" to intent.getStringExtra("CompanyName"),
                    "TransactionType" to intent.getStringExtra("TransactionType"),
                    "ResponseCode" to intent.getStringExtra("ResponseCode"),
                    "CardNumber" to intent.getStringExtra("CardNumber"),
                    "RRN" to intent.getStringExtra("RRN"),
                    "SerialNumber" to intent.getStringExtra("SerialNumber"),
                    "TerminalNumber" to intent.getStringExtra("TerminalNumber"),
                    "DateTime" to intent.getStringExtra("DateTime"),
                    "Amount" to intent.getStringExtra("Amount"),
                    "Balance" to intent.getStringExtra("Balance"),
                    "RealBalance" to intent.getStringExtra("RealBalance"),
                    "PrintStatus" to intent.getStringExtra("PrintStatus"),
                    "CheckPaper" to intent.getStringExtra("CheckPaper"),
                    "BarCodeStatus" to intent.getStringExtra("BarCodeStatus"),
                    "MifareResult" to intent.getStringExtra("MifareResult"),
                    "SwipeCard" to intent.getStringExtra("SwipeCard"),
                    "TimeOut" to intent.getStringExtra("TimeOut"),
                    "GetInfo" to intent.getStringExtra("GetInfo"),
                    "CardInfo" to intent.getStringExtra("CardInfo"),
                    "getLastSaleSuccessfulTrx" to intent.getStringExtra("getLastSaleSuccessfulTrx"),
                    "getLastSaleFailedTrx" to intent.getStringExtra("getLastSaleFailedTrx"),
                    "Error" to intent.getStringExtra("Error"),
                    "Message" to intent.getStringExtra("Message")
                )
            )
        }

    }

    override fun onMethodCall(call: MethodCall, r: MethodChannel.Result) {

    }
}
