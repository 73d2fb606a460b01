// Stand-in for the Hyphenate chat SDK: the group manager. The in-process chat server keeps no groups.
package com.hyphenate.chat;

public class EMGroupManager {

    /** Loads the user's groups into memory; there are none to load. */
    public void loadAllGroups() {
    }
}
