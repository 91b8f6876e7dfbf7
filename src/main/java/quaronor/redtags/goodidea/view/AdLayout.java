/*
 * Builds ad views from the manager's current ads, keeping only those whose picture file is already
 * on disk. createView places them in equal-width cells of a row. show binds each picture so that a
 * tap records the ad's package as pending install, reports a click to StatsReporter and opens the
 * ad's link. RefreshableAdLayout reuses readyAds and show for its single picture.
 */
package quaronor.redtags.goodidea.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import quaronor.redtags.goodidea.AdManager;
import quaronor.redtags.goodidea.StatsReporter;
import quaronor.redtags.goodidea.data.AdItem;

/** Ad layout types 11 to 14: up to type-10 ad pictures side by side. */
public class AdLayout {

    protected final AdManager manager;
    protected final int type;

    AdLayout(final AdManager manager, final int type) {
        this.manager = manager;
        this.type = type;
    }

    /** The manager's ads whose pictures are on disk, at most {@code max}. */
    protected final List<AdItem> readyAds(final int max) {
        final List<AdItem> ready = new ArrayList<AdItem>();
        final List ads = this.manager.getAds();
        if(ads != null) {
            for(final Object ad : ads) {
                // Keeps list order and stops adding at max, so the first ready ads win; a null
                // list gives an empty result.
                if(ready.size() < max && ((AdItem) ad).isReady()) ready.add((AdItem) ad);
            }
        }
        return ready;
    }

    /** The view of the ready ads, or null when there are none. */
    public View createView(final Context context) {
        // Type 11 allows one picture and 14 allows four; with two ready pictures, 11 shows one and
        // 14 shows two.
        final List<AdItem> ready = this.readyAds(this.type - 10);
        if(ready.isEmpty()) return null;
        final LinearLayout row = new LinearLayout(context);
        for(final AdItem ad : ready) {
            final ImageView picture = new ImageView(context);
            this.show(picture, ad);
            // Width 0 with weight 1 splits the row equally, however many pictures are ready.
            row.addView(picture, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return row;
    }

    protected final void show(final ImageView picture, final AdItem ad) {
        picture.setImageBitmap(BitmapFactory.decodeFile(ad.getPicFile().getPath()));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                manager.getPrefs().setPendingInstallPackage(ad.getPackage());
                StatsReporter.reportEvent(ad.getUrl(), "click", String.valueOf(type));
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
                // Needed when the manager's context is not an activity, since starting an activity
                // from such a context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.getContext().startActivity(intent);
            }
        });
    }
}
