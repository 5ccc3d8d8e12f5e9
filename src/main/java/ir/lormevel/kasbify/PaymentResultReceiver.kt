/*
 * Adapts ResultReceiver callbacks to paymentAction, passing each result code and bundle straight
 * to its handleResult.
 */
package ir.lormevel.kasbify

import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver

class PaymentResultReceiver(handler: Handler?,
                     private val paymentAction: MainActivity.SadadResultHandler) : ResultReceiver(handler) {
    // Returns a copy of this receiver made through a Parcel
    fun copy(): ResultReceiver? {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        // Rewinds so that reading starts at the data just written; the result is a plain
        // ResultReceiver whose send calls reach this instance through its binder.
        parcel.setDataPosition(0)
        val r: ResultReceiver = CREATOR.createFromParcel(parcel)
        parcel.recycle()
        return r
    }

    override fun onReceiveResult(code: Int, data: Bundle?) {
        paymentAction.handleResult(code, data)
    }
}
