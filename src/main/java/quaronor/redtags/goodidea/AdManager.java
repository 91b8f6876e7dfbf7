/*
 * Process-wide singleton that owns the ad state: configuration, preferences, the network loader, a
 * single-thread executor, the picture directory and the layout now on screen. The constructor
 * wires these up in order and goes to openFallback if any step throws. loadAds restores the ad
 * list from the JSON that NetAdsTask stored, resets show counters when the picture set changes,
 * and reports a pending install. createView builds the layout for the config's current ad type,
 * and onViewShown and onViewHidden pass visibility on to refreshable layouts.
 */
package quaronor.redtags.goodidea;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import quaronor.redtags.goodidea.data.AdConfig;
import quaronor.redtags.goodidea.data.AdItem;
import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.util.FileUtil;
import quaronor.redtags.goodidea.view.AdLayout;
import quaronor.redtags.goodidea.view.AdLayoutFactory;
import quaronor.redtags.goodidea.view.RefreshableAdLayout;

public final class AdManager implements AdHost {

    private static AdManager instance = null;

    /**
     * Lazy and unsynchronised. The first caller's context is kept for good, and contexts passed on
     * later calls are ignored.
     */
    public static AdManager getInstance(final Context context) {
        if(instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Set by openFallback and cleared when the view is hidden.
     */
    private boolean fallbackStarted = false;
    private boolean allowed = false;
    /**
     * Raw list of AdItem from loadAds; getAds turns an empty list into null.
     */
    List ads = null;
    private Context appContext;
    private Context context = null;
    private AdConfig config = null;
    private AdPrefs prefs = null;
    private NetAdLoader adLoader = null;
    private ExecutorService executor = null;
    private String picPath = "";
    private AdLayoutFactory viewFactory=null;
    private AdLayout currentView =null;

    /**
     * The config must come first because the picture path is built from its data directory. On
     * failure the loader is never created, so openFallback skips its load call.
     */
    private AdManager(final Context context) {
        this.appContext = context;

        if(this.appContext == null) {
            throw new IllegalArgumentException("err_param");
        }
        try {
            this.config = AdConfig.getInstance(this.appContext, this);
            this.picPath = FileUtil.getPath(
                    this.appContext,
                    this.config.getDataDir() + "/Pic");

            final File picDir = new File(this.picPath);
            if(!picDir.exists()) {
                picDir.mkdirs();
            }

            this.context = this.appContext;
            this.executor = Executors.newSingleThreadExecutor();
            this.viewFactory=AdLayoutFactory.getInstance(this);
            this.prefs = AdPrefs.getInstance(this.context);
        } catch(final Exception ex) {
            ex.printStackTrace();
            this.openFallback();
            return;
        }

        this.adLoader = NetAdLoader.getInstance(this.context, this);
    }

    /**
     * Only refreshable layouts react to visibility; other layouts are left alone.
     */
    private void setViewVisible(final boolean v) {

        if(this.currentView !=null && this.currentView instanceof RefreshableAdLayout) {
            ((RefreshableAdLayout)currentView).onVisibilityChanged(v);
        }
    }

    /**
     * Reports the pending package only if it is installed as a non-system app. Package names are
     * unique, so it is reported at most once per call. InstallReportTask clears the pending value
     * after a response, which stops later reports.
     */
    private void reportInstalledApps() {
        final String pendingPackage = this.prefs.getPendingInstallPackage();
        if(!pendingPackage.equals("")) {
            final List<String> apps = new ArrayList<String>();
            for(final PackageInfo p : this.context.getPackageManager().getInstalledPackages(0)) {
                if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(p.packageName);
                }
		    }
            for(final String app : apps) {
                if(pendingPackage.equals(app)) {
                    StatsReporter.reportInstall(this.context, pendingPackage);
                }
            }
        }
    }

    /**
     * Uses whatever ad type the config holds when called; pr sets it just before. pr treats a null
     * view as a reason to fall back.
     */
    public final View createView() {

        currentView = viewFactory.createLayout(this.config.getAdType());
        return currentView.createView(context);
    }

    public final void setAllowed(final boolean v) {
        this.allowed = v;
    }

    /**
     * Starts a network refresh, then opens the fallback activity and finishes pr. NEW_TASK is
     * needed because the context may not be an activity. Any failure here is silently ignored.
     */
    public final void openFallback() {

        if(this.adLoader != null) this.adLoader.load();
        try {
            this.fallbackStarted = true;
            Intent intent = new Intent();
            intent.setClassName(this.context, this.config.getFallbackActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
            pr.finishInstance();
        } catch(final java.lang.Exception ex) {
        }
    }

    /**
     * Callers only need to check for null, since an empty list is returned as null.
     */
    public final List getAds() {

        if(ads!=null&&ads.size()==0)
            ads=null;
        return ads;

    }
    /**
     * Parses the JSON and ad type that NetAdsTask stored on an earlier run. The stored type is
     * copied into the config only when at least one ad parsed.
     */
    public final void loadAds() {
        ads=this.adLoader.parseStoredAds(this.prefs.getPreferences().getString("net_ads_json",""),this.prefs.getAdType());
        if (ads!=null&&ads.size()>0){
            this.config.setAdType(this.prefs.getAdType());
        }

        if (ads!=null){
            String result = "";
            Iterator<AdItem> iterator = ads.iterator();
            while(iterator.hasNext()){
                AdItem item = iterator.next();
                // Builds a signature such as "a.png,b.png," with a trailing comma. It is compared
                // with the stored one so that any added, removed or reordered picture counts as a
                // change.
                result = result + item.getPicName()+",";

            }
            // picture set changed: reset the stored counters
            if(!result.equals(this.prefs.getPreferences().getString("picNames",""))){
                this.prefs.getPreferences().edit().putString("picNames",result).commit();
                // Four counters, all reset together.
                this.prefs.setShowCounts(new int[]{0,0,0,0});
            }
        }

        this.reportInstalledApps();
    }

    /**
     * Refreshes after marking the layout hidden, so the next resume shows refreshed content.
     */
    public final void onViewHidden() {
        this.fallbackStarted = false;
        setViewVisible(false);
        if(currentView instanceof RefreshableAdLayout){
            ((RefreshableAdLayout)currentView).refresh();
        }
    }

    public final void onViewShown() {
        setViewVisible(true);
    }

    public final AdConfig getConfig() { return this.config; }
    public final AdPrefs getPrefs() { return this.prefs; }
    public final NetAdLoader getAdLoader() { return this.adLoader; }
    public final String getPicPath() { return this.picPath; }
    public final ExecutorService getExecutor() { return this.executor; }
    public final Context getContext() { return this.context; }
    public final boolean isAllowed() { return this.allowed; }
}
