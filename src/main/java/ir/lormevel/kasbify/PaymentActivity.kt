/*
 * Passes a transaction result from an incoming intent back to MainActivity: on creation it reads
 * the "transaction" string extra, navigates up to MainActivity with it, and closes itself.
 */
package ir.lormevel.kasbify

import android.content.Intent
import android.os.Bundle
import android.util.Log
import io.flutter.embedding.android.FlutterActivity

class PaymentActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("sadad payment res", "0")

        super.onCreate(savedInstanceState)
        val intent = intent
        // The !! throws NullPointerException if the launching intent has no extras.
        val bundle: Bundle = intent.getExtras()!!
        val res = bundle.getString("transaction")

        navigateUpTo(Intent(baseContext, MainActivity::class.java).putExtra("transaction", res))
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i("sadad payment res", "1.3")

        val bundle: Bundle = intent.getExtras()!!
        val res = bundle.getString("transaction")
        print(res)
        
        mapOf(
            "result" to "succeed"

        )
        finish()

    }
}
