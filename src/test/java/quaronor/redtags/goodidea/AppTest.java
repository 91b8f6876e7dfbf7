/*
 * Runs the app under Robolectric against a local AdServer set up as the JVM's HTTP proxy. The
 * app's own URLs are answered from the data folder, and its statistics requests land in the record
 * file. Each test seeds ad_prefs, manifest meta-data and picture files, then launches the launcher
 * activity with a fresh AdManager. It then checks the content view, prefs, started intents or
 * recorded lines; await drives the main looper while background work finishes.
 */
package quaronor.redtags.goodidea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.bannerads.JoyBannerAdInmobi;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;
import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.view.AdLayoutFactory;

/** The program's jobs, started as Android starts them, against the stand-in ad server as the app's proxy. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * DATA holds config.json and the pic folder the server serves; RECORD is the log the server
     * appends statistics lines to, read by recorded.
     */
    static final Path DATA = Path.of("stubs/adserver/data"), RECORD = Path.of("target/adserver-stats.log");

    static {
        try {
            // Deleting the record at class load makes recorded see only this run's requests.
            Files.deleteIfExists(RECORD);
            if(System.getProperty("http.proxyPort") == null) { // else the README's ad server, already started
                System.setProperty("http.proxyHost", "127.0.0.1");
                // Port 0 lets the system pick a free port, and the bound port becomes the proxy
                // port, so every plain-HTTP request the app makes reaches the local server,
                // whatever host it names.
                System.setProperty("http.proxyPort", "" + AdServer.start(DATA, 0, RECORD).getAddress().getPort());
            }
        } catch(Exception ex) {
            // A failed server start becomes a class-load failure, so no test runs without the
            // proxy.
            throw new ExceptionInInitializerError(ex);
        }
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * A new AdPrefs per call still reads and writes the same ad_prefs file.
     */
    static AdPrefs prefs() { return AdPrefs.getInstance(app()); }

    static void put(String key, String value) { prefs().getPreferences().edit().putString(key, value).commit(); }

    /** Starts the program from the launcher intent; each test has its own application, so a new AdManager. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling AdManager's private static instance by reflection makes the next getInstance
        // build a manager on the current application.
        instance.set(null, null);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, resume and visible, so the first screen is built by the time
        // launch returns.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    static void setStartMode(int mode) {
        // Edits the installed package's meta-data in place, which AdConfig reads as start_mode;
        // isFirstStart true sends the next launch down the first-start path.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putInt("start_mode", mode);
        prefs().getPreferences().edit().putBoolean("isFirstStart", true).commit();
    }

    /** Stores the server's config as a fetch does, with the given type, and its pictures on disk. */
    static void storeAds(int type) throws Exception {
        // isFirstStart false with a stored net_ads_type stands for a device that has already
        // fetched, so a launch follows the stored type.
        prefs().getPreferences().edit().putBoolean("isFirstStart", false).putInt("net_ads_type", type).commit();
        put("net_ads_json", Files.readString(DATA.resolve("config.json")));
        // The same folder as the manager's pic path, as the layout test's deletes through
        // getPicPath show.
        File pics = new File(app().getFilesDir(), "AdData/Pic");
        pics.mkdirs();
        for(String pic : new String[] {"one.png", "two.png"}) {
            Files.copy(DATA.resolve("pic/" + pic), new File(pics, pic).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static View content(Activity activity) {
        // The first child of the content frame is the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static boolean fellBack(Activity activity) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Fallback is recognised by the activity finishing with HomeActivity as the next started
        // activity.
        return activity.isFinishing() && next.getComponent().getClassName().equals(HomeActivity.class.getName());
    }

    static boolean recorded(String line) throws Exception {
        // Gives false before the server has logged anything, since the record file only appears on
        // the first statistics request.
        return Files.exists(RECORD) && Files.readAllLines(RECORD).contains(line);
    }

    /** Runs the main looper until {@code done}, for at most ten seconds. */
    static void await(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the ten seconds, and idling the main looper each round runs
        // callbacks posted from background threads.
        for(int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop makes a timeout fail the test instead of passing silently.
        assertTrue(done.call());
    }

    @Test
    public void firstStartPicksTheLayoutByStartMode() throws Exception {
        setStartMode(2);
        // With no pictures stored, mode 2 still falls back, and this first launch turns
        // isFirstStart off.
        assertTrue(fellBack(launch().get()));
        assertFalse(prefs().getPreferences().getBoolean("isFirstStart", true));
        storeAds(6);
        // setStartMode again, because the first launch cleared isFirstStart; with both pictures
        // ready, mode 2 gives a row of two, mode 3 a single picture and mode 1 a fallback.
        setStartMode(2);
        assertEquals(2, ((ViewGroup) content(launch().get())).getChildCount());
        setStartMode(3);
        assertTrue(content(launch().get()) instanceof ImageView);
        setStartMode(1);
        assertTrue(fellBack(launch().get()));
    }

    @Test
    public void laterStartFollowsTheStoredType() throws Exception {
        storeAds(0);
        assertTrue(content(launch().get()) instanceof ImageView);
        // With stored type 6, the row follows showType: "1" gives one cell, and isShow "1" sends
        // the app to the fallback instead.
        storeAds(6);
        put("showType", "1");
        assertEquals(1, ((ViewGroup) content(launch().get())).getChildCount());
        put("isShow", "1");
        assertTrue(fellBack(launch().get()));
    }

    @Test
    public void backKeyFallsBack() throws Exception {
        storeAds(0);
        Activity splash = launch().get();
        // onKeyDown must report the back key as handled, and the splash must finish into
        // HomeActivity.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(fellBack(splash));
    }

    @Test
    public void loadAdsResetsTheCountsOnANewPictureSet() throws Exception {
        storeAds(6);
        prefs().setShowCounts(new int[] {3, 2, 0, 0});
        launch();
        // Each stored name ends with a comma; the first launch finds a changed picture set
        // (nothing was stored before) and zeroes the counts.
        assertEquals("one.png,two.png,", prefs().getPreferences().getString("picNames", ""));
        assertArrayEquals(new int[] {0, 0, 0, 0}, prefs().getShowCounts());
        prefs().setShowCounts(new int[] {3, 2, 0, 0});
        AdManager manager = AdManager.getInstance(app());
        // Loading again with the same pictures restores stored type 6 in the config but keeps the
        // counts, because the set is unchanged.
        manager.getConfig().setAdType(0);
        manager.loadAds();
        assertEquals(6, manager.getConfig().getAdType());
        assertArrayEquals(new int[] {3, 2, 0, 0}, prefs().getShowCounts());
    }

    @Test
    public void fetchStoresTheConfigAndPicturesForTheNextStart() throws Exception {
        setStartMode(1);
        assertTrue(fellBack(launch().get()));
        // The fetch runs in the background after the fallback, so the test waits for net_ads_json
        // to appear.
        await(() -> prefs().getPreferences().contains("net_ads_json"));
        AdManager.getInstance(app()).getExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
        // two.png exists only once AdItem's download job has run on the manager's executor.
        assertTrue(new File(app().getFilesDir(), "AdData/Pic/two.png").exists());
        // These asserts show the fetched config's values: type 6, isShow "0" and showType "2", so
        // the next launch shows a row of two.
        assertEquals(6, prefs().getAdType());
        assertEquals("0", prefs().getPreferences().getString("isShow", null));
        assertEquals("2", prefs().getPreferences().getString("showType", null));
        assertEquals(2, ((ViewGroup) content(launch().get())).getChildCount());
    }

    @Test
    public void unreachableServerKeepsTheStoredConfig() throws Exception {
        put("net_ads_json", "{\"ads\":[]}");
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes every request fail to connect, so the fetch gets null and the stored
        // net_ads_json must survive.
        System.setProperty("http.proxyPort", "1");
        try {
            launch();
            // Waiting on the task and then idling the main looper lets the failed fetch and
            // anything it posted finish before the check.
            new NetAdsTask(AdManager.getInstance(app()).getAdLoader()).execute().get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so later tests still reach the server.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("{\"ads\":[]}", prefs().getPreferences().getString("net_ads_json", ""));
    }

    @Test
    public void installedPendingPackageIsReported() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.one";
        installed.applicationInfo = new ApplicationInfo();
        shadowOf(app().getPackageManager()).installPackage(installed);
        // A package that is not installed stays pending after a launch.
        prefs().setPendingInstallPackage("com.example.missing");
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.missing", prefs().getPendingInstallPackage());
        prefs().setPendingInstallPackage("com.example.one");
        launch();
        await(() -> prefs().getPendingInstallPackage().equals(""));
        // Once the package is installed, a launch reports it with ad_type -1, AdPrefs' value when
        // no type is stored, and clears it.
        assertTrue(recorded("statistics?install_package=com.example.one&ad_type=-1"));
    }

    @Test
    public void layoutsShowTheReadyAdsUpToTheirCount() throws Exception {
        storeAds(6);
        launch();
        AdManager manager = AdManager.getInstance(app());
        AdLayoutFactory factory = AdLayoutFactory.getInstance(manager);
        // Only two pictures are ready, so type 14 shows two, not four; with both files deleted,
        // createView gives null.
        assertEquals(1, ((ViewGroup) factory.createLayout(11).createView(app())).getChildCount());
        assertEquals(2, ((ViewGroup) factory.createLayout(14).createView(app())).getChildCount());
        new File(manager.getPicPath(), "one.png").delete();
        new File(manager.getPicPath(), "two.png").delete();
        assertNull(factory.createLayout(12).createView(app()));
    }

    @Test
    public void tapStoresThePackageReportsAndOpensTheLink() throws Exception {
        storeAds(6);
        // showType "2" with stored type 6 gives a row of two, reported as ad_type 12; tapping the
        // second cell stores com.example.two, opens its link and sends a click report.
        put("showType", "2");
        ((ViewGroup) content(launch().get())).getChildAt(1).performClick();
        assertEquals("com.example.two", prefs().getPendingInstallPackage());
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://adconfig.example/app/two", view.getDataString());
        await(() -> recorded("statistics?url=http://adconfig.example/app/two&click=1&ad_type=12"));
    }

    static String shown(ImageView picture) {
        // Robolectric's shadow bitmap keeps the path it was decoded from, so the file name shows
        // which ad is on screen.
        return new File(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath()).getName();
    }

    @Test
    public void rotationShowsTheLeastShownWhileInFront() throws Exception {
        storeAds(0);
        ActivityController<Activity> splash = launch();
        ImageView picture = (ImageView) content(splash.get());
        // one.png comes first because all counts are 0 and ties go to index 0; five idle seconds
        // run one step to two.png, and after pause twenty seconds leave the counts unchanged.
        assertEquals("one.png", shown(picture));
        assertArrayEquals(new int[] {1, 0, 0, 0}, prefs().getShowCounts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("two.png", shown(picture));
        assertArrayEquals(new int[] {1, 1, 0, 0}, prefs().getShowCounts());
        splash.pause();
        int[] counts = prefs().getShowCounts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertArrayEquals(counts, prefs().getShowCounts());
    }

    @Test
    public void homeScreenShowsTheBannerAtItsPosition() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        FrameLayout frame = home.get().findViewById(4096);
        View banner = frame.findViewById(4097);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 50 dp converted with the display density: at density 2 the height is 100 px.
        assertEquals((int) (50 * app().getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A second banner at POS_RIGHT_TOP joins the same frame with right-top gravity; closing it
        // hides the whole frame, showing it again leaves two children, and destroy empties the
        // frame.
        JoyBannerAdInmobi second = new JoyBannerAdInmobi();
        second.initBannerAd(home.get(), JoyBannerAdPosition.POS_RIGHT_TOP, "");
        second.showBannerAd();
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) frame.getChildAt(1).getLayoutParams()).gravity);
        second.closeBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, frame.getVisibility());
        second.showBannerAd();
        assertEquals(2, frame.getChildCount());
        // Closing an adapter that was never initialised must not throw.
        new JoyBannerAdInmobi().closeBannerAd();
        home.destroy();
        assertEquals(0, frame.getChildCount());
    }

    /** An activity of an app that ships no unions.properties. */
    public static class NoPropertiesActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // The system AssetManager holds no app assets, so unions.properties cannot be opened
            // through this context.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
            };
        }
    }

    @Test
    public void bannerInitStopsWithoutTheAccount() {
        Activity activity = Robolectric.buildActivity(NoPropertiesActivity.class).setup().get();
        // Clearing first makes the count exactly the one message logged when no account id is
        // found.
        ShadowLog.clear();
        new JoyBannerAdInmobi().initBannerAd(activity, JoyBannerAdPosition.POS_MID_BOTTOM, "");
        assertEquals(1, ShadowLog.getLogsForTag("JoyBannerAdInmobi").size());
        assertTrue(ShadowLog.getLogsForTag("JoyBannerAdInmobi").get(0).msg.contains("mAccountId is not exist"));
    }
}
