/*
 * Shows a spot ad on demand: tapping the tv_spot view builds a SpotManager through a chained
 * configuration and asks it to show the scene named by the "data" string from the launching
 * intent. Its listener callbacks only log each stage of the request and display. The manager that
 * the chain returns is kept so that onDestroy can release it.
 */
package cn.belmemex.toutiao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import evvitra.cn.inter.spot.EvvitraSpotViewListener;
import evvitra.cn.manager.spot.SpotManager;

public class SpotActivity extends AppCompatActivity {

    private static final String TAG = "SpotActivity";
    /**
     * Set on each tap by addSpotAd and null until the first tap, which is why onDestroy checks it
     * before use.
     */
    private SpotManager spotManager;
    String data;
    private RelativeLayout spotAdContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot);

        // Read once here and passed unchanged as the scene argument to showSpotScene; it is null
        // when the intent has no such extra.
        data = getIntent().getStringExtra("data");
        spotAdContainer = findViewById(R.id.spotAdContainer);
        findViewById(R.id.tv_spot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSpotAd();
            }
        });

    }

    /**
     * Asks for a 600 by 600 image size and scaling model 4097 before showSpotScene runs. The
     * result of the chain replaces any manager kept from an earlier tap.
     */
    private void addSpotAd() {
        spotManager = SpotManager.initSpot().setImageAcceptedSize(600, 600)
                .setAdScalingModel(4097).showSpotScene(this, data,
                new EvvitraSpotViewListener() {
                    @Override
                    public void onSpotRequestSuccess(String adId, int protocol, int dataType, int activityType) {
                        Log.e(TAG, "onRequestSuccess: adId:" + adId + "," + protocol + "," + dataType);
                    }

                    @Override
                    public void onSpotRequestFailed(String adId, int code, String msg) {
                        Log.e(TAG, "onRewardVideoRequestFailed: adId:" + adId + "," + code + "," + msg);
                    }

                    @Override
                    public void onSpotShowSuccess(String adId) {
                        Log.e(TAG, "onShowSuccess: adId:" + adId);
                    }

                    @Override
                    public void onSpotShowFailed(String adId, int code, String msg) {
                        Log.e(TAG, "onBannerShowFailed: adId:" + adId + "," + code + "," + msg);
                    }

                    @Override
                    public void onSpotClicked(String adId) {
                        Log.e(TAG, "onSpotClicked: adId:" + adId);
                    }

                    @Override
                    public void onSpotClosed(String adId) {
                        Log.e(TAG, "onSpotClosed: adId:" + adId);
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity that is destroyed before tv_spot was ever tapped.
        if (spotManager != null) {
            spotManager.onDestroy();
        }
    }

}
