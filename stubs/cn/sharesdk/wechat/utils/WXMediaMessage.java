// Stand-in for the ShareSDK WeChat library: a message from WeChat, only its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
