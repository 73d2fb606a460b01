// Stand-in for the EaseUI chat library's StringUtils: the same helpers as com.lm.android.utils.StringUtils.
package com.hyphenate.easeui.adapter.bean;

public class StringUtils extends com.lm.android.utils.StringUtils {
}
