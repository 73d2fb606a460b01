package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import java.util.List;

/**
 * gender is a boxed Integer and may be null; serverTime is a primitive long that defaults to 0.
 */
public class TLYGetUserByLongTickerResponseModel {

/**
* 学校代码
*/
   public String schoolId ;

/**
* 用户主键id
*/
   public String id ;

/**
* 姓名
*/
   public String name ;

/**
* 科室id，教师： 老师id ， 学生： 班级id ，这里一般是用户绑定的班级id
*/
   public String departmentId ;

/**
* 服务器当前时间
*/
   public long serverTime ;

/**
* 性别
*/
   public Integer gender ;

/**
* 头像地址
*/
   public String avatar ;

/**
*  所属班级信息（学校、年级、班级名称）
*/
   public List<DepartmentModel> departments;

}
