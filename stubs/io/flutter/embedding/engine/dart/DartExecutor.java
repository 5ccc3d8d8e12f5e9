// Stand-in for Flutter's DartExecutor: no Dart runs. It records the entrypoint it was asked to run
// and keeps every call the app sends to Dart, so that a run can read them.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;

public class DartExecutor {
    public DartEntrypoint entrypoint;
    public final List<MethodCall> sentCalls = new ArrayList<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
        Log.i("DartExecutor", "Dart entrypoint run: " + entrypoint.function);
    }

    public void send(String channel, MethodCall call) {
        sentCalls.add(call);
        Log.i("DartExecutor", channel + " -> " + call.method + " " + call.arguments);
    }

    public static class DartEntrypoint {
        public final String function;

        public DartEntrypoint(String function) {
            this.function = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
