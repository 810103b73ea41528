/*
 * Stand-in for androidx.appcompat's AppCompatActivity: a plain Activity (the real AAR needs the
 * whole AndroidX tree; the game only extends it).
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public AppCompatActivity() {
        super();
    }
}
