// Stand-in for the com.lm.android imagecompress library: only the members this app calls.
package com.lm.android.imagecompress;

/** The same callbacks under the name some callers use. */
public interface CompressListener extends OnCompressListener {
}
