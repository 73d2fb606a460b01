// Stand-in for the ShareSDK one-key share library: show keeps the content in lastShown and shares nowhere.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    /** The content of the last show call. */
    public static OnekeyShare lastShown;

    public String title;
    public String titleUrl;
    public String text;
    public String imageUrl;
    public String url;
    public String site;
    public String siteUrl;

    /**
     * Empty here; in ShareSDK this makes authorization use the web page instead of the platform's
     * own client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        lastShown = this;
    }
}
