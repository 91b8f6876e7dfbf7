/*
 * Home screen that holds one InMobi banner adapter for its whole life: the banner is initialised
 * at the bottom centre and shown in onCreate, and released in onDestroy.
 */
package quaronor.redtags.goodidea;

import android.app.Activity;
import android.os.Bundle;

import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.bannerads.JoyBannerAdInmobi;

/** The app's own screen after the splash (the settings' fallback activity), with the InMobi banner. */
public class HomeActivity extends Activity {

    private final JoyBannerAdInmobi banner = new JoyBannerAdInmobi();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.banner.initBannerAd(this, JoyBannerAdPosition.POS_MID_BOTTOM, "");
        this.banner.showBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The home-screen test expects the banner frame to be empty once the activity is
        // destroyed, so this release has to run.
        this.banner.releaseBannerAd();
        super.onDestroy();
    }
}
