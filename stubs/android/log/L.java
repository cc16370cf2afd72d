// Stand-in for the video SDK's log helper android.log.L: writes to android.util.Log.
package android.log;

import android.util.Log;

public class L {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
