/*
 * Serializable holder of three strings; courseSortNo is kept as a String even though the sample
 * value above is numeric.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

public class GetStudentFavoriteSortResponseModel implements Serializable {

    /**
     * courseSortName : 三年级/数学/期中复习(1)
     * courseSortId : 48b6161d7b5c9b87971d10ff8f1534bd
     * courseSortNo : 108
     */

    public String courseSortName;
    public String courseSortId;
    public String courseSortNo;
}
