/*
 * Holder subtype with no members; all behavior comes from Holder.
 */
package jet.textobj;

public class TabHolder extends Holder {
}
