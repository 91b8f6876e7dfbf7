package quaronor.redtags.goodidea;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.util.startup.AppInit;

public class pr extends Activity {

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
        final Context cx = this.getApplicationContext();
        AppInit.init(cx);
        this.adManager = AdManager.getInstance(instance);
        this.adManager.loadAds();
        AdPrefs adPrefs=AdPrefs.getInstance(this);
        boolean isFirstStart=adPrefs.getPreferences().getBoolean("isFirstStart",true);
        if (isFirstStart){
            adPrefs.getPreferences().edit().putBoolean("isFirstStart",false).commit();
        }

        if (isFirstStart){
            switch (this.adManager.getConfig().getStartMode()){
                case 2:
                    this.adManager.getConfig().setAdType(14);
                    View b1v=this.adManager.createView();
                    if(b1v != null) setContentView(b1v);
                    else{
                        this.adManager.openFallback();
                    }
                    break;
                case 3:
                    this.adManager.getConfig().setAdType(0);
                    View b2v=this.adManager.createView();
                    if(b2v != null) setContentView(b2v);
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
            if (isShow.equals("0")){
                int adType =adPrefs.getAdType();
                int noWhich=0;
                switch (adType){
                    case 6:
                        String showType = adPrefs.getPreferences().getString("showType","1");
                        noWhich = Integer.parseInt("1"+showType);
                        break;
                    case 0:
                        noWhich = 0;
                        break;
                    default:
                        noWhich = 14;
                }
                this.adManager.getConfig().setAdType(noWhich);
                View bdv=this.adManager.createView();
                if(bdv != null) setContentView(bdv);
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
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.adManager.openFallback();
            handled = true;
        } else handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onPause() {

        super.onPause();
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
