/*
 * Hands out the layout for an ad type. Type 0 gets the single rotating picture. Any other type
 * builds an AdLayout, whose picture limit is the type minus 10.
 */
package quaronor.redtags.goodidea.view;

import quaronor.redtags.goodidea.AdManager;

public final class AdLayoutFactory {

    public static AdLayoutFactory getInstance(final AdManager manager) {
        return new AdLayoutFactory(manager);
    }

    private final AdManager manager;

    private AdLayoutFactory(final AdManager manager) {
        this.manager = manager;
    }

    /** Type 0: one picture at a time; 11 to 14: up to type-10 pictures side by side. */
    public final AdLayout createLayout(final int type) {
        return type == 0 ? new RefreshableAdLayout(this.manager) : new AdLayout(this.manager, type);
    }
}
