// Stand-in for the PLog logging library: only init, the one member this app calls.
package org.mym.plog;

import org.mym.plog.config.PLogConfig;

public class PLog {

    private static PLogConfig config;

    public static void init(PLogConfig config) {
        PLog.config = config;
    }
}
