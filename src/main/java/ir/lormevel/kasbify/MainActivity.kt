package ir.lormevel.kasbify

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngineCache.getInstance().get("main_engine")!!
        methodChannel = MethodChannel(engine.dartExecutor, "kasbify")
    }

    interface SadadResultHandler {
        fun handleResult(code: Int, data: Bundle?)
    }

    companion object {
        var methodChannel: MethodChannel? = null
    }
}
