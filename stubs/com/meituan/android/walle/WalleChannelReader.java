// Stand-in for the Walle channel library: this build's APK carries no channel block, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        // Always null in this stub, unlike Walle, which reads the channel written into the APK's
        // signing block and gives null only when none is there.
        return null;
    }
}
