package com.torlanex.android.zuoyejun.callbacks;

import java.util.List;

public interface SelectionListener {

    void onSelectionChanged(int poi, int selected);

    /**
     * Like the first overload, but also carries a requestId and the selected record strings.
     */
    void onSelectionChanged(int requestId, int selected, List<String> record);

}
