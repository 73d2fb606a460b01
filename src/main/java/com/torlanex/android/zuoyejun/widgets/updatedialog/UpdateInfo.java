/*
 * Carries update details in public fields with no logic of its own; whatever builds it sets them
 * directly.
 */
package com.torlanex.android.zuoyejun.widgets.updatedialog;

import java.util.List;

/**
 * 升级信息, 对应 update.json
 */
public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public List<String> releaseNotes;
    public boolean forceUpdate;
    public String downloadUrl;
    public String md5;
}
