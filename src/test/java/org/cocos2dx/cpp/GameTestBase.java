package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the device does; the native stand-in's calls are read back from the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    /** Runs the main looper, delayed posts up to 10 s of looper time included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The lines the native game received, "name(arg, ...)", oldest first. */
    protected static List<String> nativeLines() {
        return ShadowLog.getLogsForTag("MyGame").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits (looper and other threads) up to 5 s for the native line. */
    protected static boolean awaitNative(String line) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (nativeLines().contains(line)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
