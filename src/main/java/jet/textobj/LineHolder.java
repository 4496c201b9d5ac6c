/*
 * Holder subtype for a line that adds nothing to Holder.
 */
package jet.textobj;

public class LineHolder extends Holder {
}
