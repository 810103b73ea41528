/*
 * Host driver that plays the native game's part (the game itself is not rebuilt). It starts the
 * app under Robolectric as a device would, then reads a file of the calls that the native game
 * makes, one a line: "Class.method|arg|arg" (a static method of a class in org.cocos2dx.cpp; blank
 * lines and lines starting with # are skipped). It prints "> line", calls the method with the
 * arguments converted to its parameter types (and "< value" for a returned value), then runs the
 * main looper, posts delayed up to 10 s included, and prints the screens the app started and the
 * toasts it showed. The whole log goes to stdout: the native stand-in's lines (tag MyGame) show
 * what came back to the game.
 *
 *   mvn -q test -Dtest=GameHost -Dcalls=stubs/calls.txt
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                Object value = call(line.split("\\|", -1));
                if (value != null) {
                    System.out.println("< " + value);
                }
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace(System.out);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            idle();
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("< started " + started + " " + started.getExtras());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("< toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Runs the main looper, then once more after work on other threads had time to post. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static Object call(String[] parts) throws Exception {
        int dot = parts[0].lastIndexOf('.');
        Class<?> type = Class.forName("org.cocos2dx.cpp." + parts[0].substring(0, dot));
        String name = parts[0].substring(dot + 1);
        int count = parts[0].length() == 0 ? 0 : parts.length - 1;
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == count) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[count];
                for (int i = 0; i < count; i++) {
                    args[i] = convert(parts[i + 1], types[i]);
                }
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(parts[0] + " with " + count + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return text.equals("null") ? null : text;
    }
}
