package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

public class GetClassesGroupListResponseModel implements Serializable {

    /**
     * schoolName : 示例：学校名称
     * gradeName : 示例：年级名称
     * name : 示例：组名称
     * departmentId : 示例：部门key
     * classNumber : 示例：班级数量
     * avatar : 示例：头像链接
     * memberAmount : 示例：成员数量
     */

    public String schoolName;
    public String gradeName;
    public String name;
    public String departmentId;
    /**
     * classNumber and memberAmount are Integer, so they may be null, and unboxing them would
     * throw.
     */
    public Integer classNumber;
    public String avatar;
    public Integer memberAmount;
    /**
     * isChecked is not among the documented fields above and starts false on every instance.
     */
    public boolean isChecked=false;
}
