/*
 * Launch activity that either shows an ad screen or hands over to the fallback activity. On create
 * it initialises the app and loads the stored ads. On the first start it chooses a layout from the
 * config's start mode, and after that from stored preferences; a null view always falls back. A
 * static reference lets AdManager.openFallback finish this activity. Pause and resume pass
 * visibility on to AdManager.
 */
package quaronor.redtags.goodidea;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.util.startup.AppInit;

public class pr extends Activity {

    /**
     * Cleared in onDestroy only if it still points at the same activity, so an older instance
     * cannot clear a newer one.
     */
    private static pr instance = null;

    public static void finishInstance() {
        if(instance != null) {
            instance.finish();
        }
    }

    private AdManager adManager = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        instance = this;
        AppInit.init(this.getApplicationContext());
        // The singleton keeps the first context it is given, which here is this activity.
        this.adManager = AdManager.getInstance(instance);
        this.adManager.loadAds();
        AdPrefs adPrefs=AdPrefs.getInstance(this);
        // The flag is cleared before branching, so the first-start path runs only once even if a
        // later step fails.
        boolean isFirstStart=adPrefs.getPreferences().getBoolean("isFirstStart",true);
        if (isFirstStart){
            adPrefs.getPreferences().edit().putBoolean("isFirstStart",false).commit();
        }

        if (isFirstStart){
            // Modes 2 and 3 set config types 14 and 0 and build a view. Modes 0 and 1 and any
            // other value go straight to the fallback.
            switch (this.adManager.getConfig().getStartMode()){
                case 2:
                    this.adManager.getConfig().setAdType(14);
                    View rowView=this.adManager.createView();
                    if(rowView != null) setContentView(rowView);
                    else{
                        this.adManager.openFallback();
                    }
                    break;
                case 3:
                    this.adManager.getConfig().setAdType(0);
                    View singleView=this.adManager.createView();
                    if(singleView != null) setContentView(singleView);
                    else{
                        this.adManager.openFallback();
                    }
                    break;
                case 1:
                case 0:
                default:
                    this.adManager.openFallback();
                    break;
            }
        }else {
            String isShow=adPrefs.getPreferences().getString("isShow","0");
            // Unset defaults to "0" and shows the ad; any other stored value falls back.
            if (isShow.equals("0")){
                int adType =adPrefs.getAdType();
                int layoutType=0;
                switch (adType){
                    case 6:
                        String showType = adPrefs.getPreferences().getString("showType","1");
                        // For example, showType "2" gives "12", so the layout type is 12; if unset
                        // it becomes 11. A non-numeric showType makes parseInt throw out of
                        // onCreate.
                        layoutType = Integer.parseInt("1"+showType);
                        break;
                    case 0:
                        layoutType = 0;
                        break;
                    default:
                        // Every stored type other than 6 and 0 maps to 14.
                        layoutType = 14;
                }
                this.adManager.getConfig().setAdType(layoutType);
                View adView=this.adManager.createView();
                if(adView != null) setContentView(adView);
                else{
                    this.adManager.openFallback();
                }
            }else{
                this.adManager.openFallback();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if(instance == this) instance = null;
        System.out.println(3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back never finishes the activity directly; openFallback finishes it after starting the
        // fallback.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.adManager.openFallback();
            handled = true;
        } else handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Besides marking the layout hidden, this refreshes a refreshable layout.
        this.adManager.onViewHidden();
    }

    @Override
    protected void onResume() {

        super.onResume();
        this.adManager.onViewShown();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
}
