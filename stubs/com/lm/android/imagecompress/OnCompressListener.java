// Stand-in for the com.lm.android imagecompress library: only the members this app calls.
package com.lm.android.imagecompress;

import java.io.File;

/** Callbacks of Luban.launch, all on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
