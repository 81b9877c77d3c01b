/*
 * An Activity subclass that adds no behavior of its own.
 */
package talrovik.tuibiji.musicc.download;

import android.app.Activity;

public class MusicAAActivity extends Activity {
}
