/*
 * Loads an InMobi banner and places it in a full-screen transparent FrameLayout laid over the
 * activity's content, at the edge or corner picked by the configured position. initBannerAd must
 * run first: it keeps the activity weakly, reads the account id and placement from properties,
 * checks that the SDK class is present and initialises the SDK. Each showBannerAd call builds and
 * loads a fresh banner on the UI thread and swaps it in for the one held in mBannerView.
 * releaseBannerAd empties the container, while closeBannerAd only hides it, so a later show finds
 * the same container again by its view id.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.util.PropertyUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Map;

public class JoyBannerAdInmobi extends JoyBannerAdAdapter {

    private String TAG = JoyBannerAdInmobi.class.getSimpleName();
    /**
     * Held weakly so this adapter does not keep a finished activity alive; show and release check
     * for null before using it.
     */
    private WeakReference<Activity> mActivityReference;
    /**
     * Application context, used for property and display-metric lookups that must not depend on
     * the activity's lifetime.
     */
    private Context mAppContext;

    private JoyBannerAdPosition mPosition;
    private String mAccountId = "";
    private long mPlacement = 0;
    private FrameLayout.LayoutParams bannerLayoutParams;
    private FrameLayout frameLayout;
    private InMobiBanner mBannerView;

    @Override
    public void initBannerAd(Activity act, JoyBannerAdPosition position, String bannerpoint) {

        this.mPosition = position;

        mActivityReference = new WeakReference<Activity>(act);

        mAppContext = act.getApplicationContext();
        mAccountId = PropertyUtil.getProperty(mAppContext, "inmobi_account", "");
        // A missing property falls back to "0", which parses to 0 and is then rejected by the
        // check below; a non-numeric value makes Long.parseLong throw out of this method.
        mPlacement = Long.parseLong(PropertyUtil.getProperty(mAppContext, "inmobi_banner_placement", "0"));

        // Either value missing stops init before the SDK is touched.
        if ("".equals(mAccountId) || mPlacement == 0) {
            Log.e(TAG, "mAccountId is not exist or mPlacement is not exist");
            return;
        }

        // Checks that the SDK is on the classpath, so a build without it logs and returns instead
        // of failing at InMobiSdk.init.
        try {
            Class.forName("com.inmobi.sdk.InMobiSdk");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Exception:" + e.getMessage());
            return;
        }

        InMobiSdk.init(act, mAccountId);
        Log.i(TAG, "Init success");
    }

    @Override
    public void showBannerAd() {
        // mActivityReference is set only in initBannerAd and is used here without a null check, so
        // init must be called first.
        final Activity activity = mActivityReference.get();
        if (activity != null) {

            // View changes must run on the UI thread, and this method may be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Reuses the container added by an earlier call, found by the id set just
                    // below, so repeated shows do not stack overlays.
                    frameLayout = activity.findViewById(4096);
                    if (null == frameLayout) {
                        frameLayout = new FrameLayout(activity);
                        frameLayout.setId(4096);
                        frameLayout.setBackgroundColor(Color.TRANSPARENT);
                        activity.addContentView(frameLayout, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Drops the previous banner before a new one is built, so only one banner sits
                    // in the container.
                    frameLayout.removeView(mBannerView);
                    InMobiBanner bannerView = mBannerView = getAdView(activity);
                    float sDensity = mAppContext.getResources().getDisplayMetrics().density;
                    // Truncates the result, for example density 2.0 gives 640 by 100 px. These
                    // params replace the rounded ones set in getAdView, so at density 1.33 the
                    // banner is 425 px wide, not 426.
                    int width = (int) (320 * sDensity);//adViewWidth
                    int height = (int) (50 * sDensity);//adViewHeight
                    bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
                    frameLayout.addView(bannerView,bannerLayoutParams);
                    // Gravity is set after addView, and updateViewLayout re-applies the changed
                    // params so the banner moves to the configured edge.
                    bannerLayoutParams.gravity = getGravity();
                    frameLayout.updateViewLayout(bannerView, bannerLayoutParams);
                    // Undoes a hide done by closeBannerAd or releaseBannerAd.
                    frameLayout.setVisibility(View.VISIBLE);

                    Log.i(TAG, "Show banner complete");
                }
            });
        }
    }

    /**
     * Returns a new banner whose load has only been started. Loading is asynchronous, so the
     * listener later shows the banner on success or collapses it on failure.
     */
    private InMobiBanner getAdView(Activity act) {

        float sDensity=act.getResources().getDisplayMetrics().density;
        int adViewWidth=(int) (320 * sDensity + 0.5f);//adViewWidth
        int adViewHeight=(int) (50 * sDensity + 0.5f);//adViewHeight

		InMobiBanner.BannerAdListener adBannerListener = new InMobiBanner.BannerAdListener() {
			public void onUserLeftApplication(InMobiBanner banner) {
                Log.i(TAG, "onUserLeftApplication");
            }
			public void onAdRewardActionCompleted(InMobiBanner banner,
					Map<Object, Object> rewards) {
                Log.i(TAG, "onAdRewardActionCompleted");
            }
			public void onAdLoadSucceeded(InMobiBanner banner) {
                Log.i(TAG, "onAdLoadSucceeded");
                banner.setVisibility(View.VISIBLE);
            }
			public void onAdLoadFailed(InMobiBanner banner,
					InMobiAdRequestStatus status) {
                Log.i(TAG, "onAdLoadFailed");
                // GONE rather than INVISIBLE, so a failed banner takes no space in the container.
                banner.setVisibility(View.GONE);
            }
			public void onAdInteraction(InMobiBanner banner,
					Map<Object, Object> params) {
                Log.i(TAG, "onAdInteraction");
            }
			public void onAdDisplayed(InMobiBanner banner) {
                Log.i(TAG, "onAdDisplayed");
            }
			public void onAdDismissed(InMobiBanner banner) {
                Log.i(TAG, "onAdDismissed");
            }
		};
		
		InMobiBanner bannerView = new InMobiBanner(act, mPlacement);
        bannerView.setId(4097);
        bannerView.setListener(adBannerListener);
        FrameLayout.LayoutParams adViewParams=new FrameLayout.LayoutParams(adViewWidth,adViewHeight);
        // Uses the same position mapping as showBannerAd, which replaces these params once the
        // view is added.
        adViewParams.gravity=getGravity();
        bannerView.setLayoutParams(adViewParams);
        bannerView.load();
        
        return bannerView;
	}
	
	/**
	 * Maps the position to Gravity flags and falls back to left and top for any value not listed.
	 * mPosition is set in initBannerAd, and a switch on a null enum throws NullPointerException.
	 */
	private int getGravity()
	{
		int position = Gravity.LEFT|Gravity.TOP;
		
		switch (mPosition) {
		case POS_LEFT_TOP:
			position = Gravity.LEFT|Gravity.TOP;
			break;
		case POS_MID_TOP:
			position = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			break;
		case POS_RIGHT_TOP:
			position = Gravity.RIGHT|Gravity.TOP;
			break;
		case POS_LEFT_MID:
			position = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			break;
		case POS_MID_MID:
			position = Gravity.CENTER;
			break;
		case POS_MID_RIGHT:
			position = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			break;
		case POS_LEFT_BOTTOM:
			position = Gravity.LEFT|Gravity.BOTTOM;
			break;
		case POS_MID_BOTTOM:
			position = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			break;
		case POS_RIGHT_BOTTOM:
			position = Gravity.RIGHT|Gravity.BOTTOM;
			break;
		default:
			break;
		}
		
		return position;
	}

    /**
     * Does nothing if init never ran or the activity is gone. Errors are swallowed, such as
     * frameLayout still being null when showBannerAd never ran.
     */
    @Override
    public void releaseBannerAd() {
        if (mActivityReference != null) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {

            	activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                        	frameLayout.setVisibility(View.GONE);
                            frameLayout.removeAllViews();
                            Log.i(TAG, "Close banner complete");
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }
    }

    /**
     * Only hides the container and keeps the banner, unlike releaseBannerAd. Posting to the view
     * runs the change on the UI thread. It is a no-op until a show has created the container.
     */
    @Override
    public void closeBannerAd() {
    	if (frameLayout != null) frameLayout.post(new Runnable() {

            @Override
            public void run() {
                frameLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean getShowState() {
        // Always true, whatever the banner's real state.
        return true;
    }
}
