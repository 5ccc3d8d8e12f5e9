package ir.lormevel.kasbify

import activity.BaseActivity
import android.os.Bundle
import cache.FlutterEngineCache
import channel.MethodChannel

class MainActivity : BaseActivity() {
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
