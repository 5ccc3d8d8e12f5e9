/*
 * Starts one Flutter engine when the application process is created, runs the default Dart
 * entrypoint on it, and stores it in the global FlutterEngineCache under "main_engine".
 */
package ir.lormevel.kasbify

import android.app.Application
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.FlutterEngine

class MyApp :Application() {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate() {
        super.onCreate()

        flutterEngine = FlutterEngine(this)
        // Start executing the default Dart entrypoint.
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

        // Cache the FlutterEngine under "main_engine".
        FlutterEngineCache
            .getInstance()
            .put("main_engine", flutterEngine)

    }
}
