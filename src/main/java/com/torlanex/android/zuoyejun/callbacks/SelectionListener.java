package com.torlanex.android.zuoyejun.callbacks;

import java.util.List;

public interface SelectionListener {

    void onSelectionChanged(int index, int requestCode);

    /**
     * Like the first overload, but also carries the returned values.
     */
    void onSelectionChanged(int index, int requestCode, List<String> values);

}
