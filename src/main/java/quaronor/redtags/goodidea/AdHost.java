/*
 * Interface with no members; AdManager is its implementation in these files.
 */
package quaronor.redtags.goodidea;

public interface AdHost {

}
