// Stand-in for the ShareSDK WeChat library: an app-extend media object, only its extInfo.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
