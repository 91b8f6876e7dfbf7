package quaronor.redtags.goodidea;

/**
 * Holds the two kind constants, 1 and 2, and a private array listing them.
 */
public final class AdKinds {

    public static final int kindFirst = 1;
    public static final int kindSecond = 2;

    private static final int[] kinds = {
            kindFirst,
            kindSecond
    };

    protected AdKinds() {
    }
}
