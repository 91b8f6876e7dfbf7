/*
 * Shows one picture and, while visible, swaps it every five seconds for the ready ad with the
 * lowest stored show count. createView takes up to four ready ads and makes the first choice at
 * once. onVisibilityChanged starts or stops the main-looper Runnable that calls refresh and
 * reposts itself. refresh does nothing before createView has made the picture.
 */
package quaronor.redtags.goodidea.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import quaronor.redtags.goodidea.AdManager;
import quaronor.redtags.goodidea.data.AdItem;

/** Ad layout type 0: one ad picture at a time, moving on every few seconds while shown. */
public final class RefreshableAdLayout extends AdLayout {

    static final long INTERVAL_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };
    private List<AdItem> ready = null;
    private ImageView picture = null;

    RefreshableAdLayout(final AdManager manager) {
        super(manager, 0);
    }

    @Override
    public View createView(final Context context) {
        this.ready = this.readyAds(4);
        if(this.ready.isEmpty()) return null;
        this.picture = new ImageView(context);
        this.refresh();
        return this.picture;
    }

    /** Shows the ad least shown by the four show counts, and counts it. */
    public final void refresh() {
        if(this.picture == null) return;
        final int[] counts = this.manager.getPrefs().getShowCounts();
        int least = 0;
        // At most four ready ads keep every index inside the four counts. Ties go to the lowest
        // index, because only a strictly smaller count moves least: with counts {1,0,0,0} and two
        // ready ads, index 1 wins and the counts become {1,1,0,0}.
        for(int i = 1; i < this.ready.size(); i++) {
            if(counts[i] < counts[least]) least = i;
        }
        counts[least]++;
        this.manager.getPrefs().setShowCounts(counts);
        this.show(this.picture, this.ready.get(least));
    }

    public final void onVisibilityChanged(final boolean visible) {
        // Removing first leaves at most one pending post, so repeated visible calls don't stack
        // timers.
        this.handler.removeCallbacks(this.next);
        if(visible) this.handler.postDelayed(this.next, INTERVAL_MS);
    }
}
