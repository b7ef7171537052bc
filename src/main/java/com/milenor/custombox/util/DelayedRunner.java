package com.milenor.custombox.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task later on the main thread; posting again replaces the task still waiting.
 */
public class DelayedRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable task, long ms) {
        cancel();
        handler.postDelayed(task, ms);
    }

    public void cancel() {
        // A null token removes every pending callback and message on this handler, not only the
        // last task.
        handler.removeCallbacksAndMessages(null);
    }
}
