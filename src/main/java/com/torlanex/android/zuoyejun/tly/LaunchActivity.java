/*
 * Starts the app without showing a layout of its own. It configures Umeng analytics with an app
 * key and a distribution channel, turns off activity duration tracking and Umeng's crash catching,
 * and records an app start. It then asks TLYAppService to fetch upgrade info in the background.
 * Finally it opens TLYMainActivity and finishes.
 */
package com.torlanex.android.zuoyejun.tly;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.services.TLYAppService;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.lm.android.utils.StringUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String channel = WalleChannelReader.getChannel(getApplicationContext());
        String key = AnalyticsConfig.getAppkey(getApplicationContext());
        // The channel comes first from the APK's Walle channel data; if that is empty, the channel
        // configured for Umeng analytics is used.
        if (StringUtils.isEmpty(channel)) {
            channel = AnalyticsConfig.getChannel(getApplicationContext());
        }
        Logger.log("channel=" + channel + "  key=" + key);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), key, channel));
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        TrackingUtils.trackAppStart(this, "Start App");

        Intent service = new Intent(this, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.GET_APP_UPGRADE_INFO);
        // The upgrade fetch runs without waiting, so the main screen opens before the info is
        // stored.
        startService(service);

        startActivity(new Intent(LaunchActivity.this, TLYMainActivity.class));
        // Finishing removes this screen, so pressing back from the main screen does not return
        // here.
        LaunchActivity.this.finish();
    }
}
