/*
 * Holder subtype for a paragraph that adds nothing to Holder.
 */
package jet.textobj;

public class ParaHolder extends Holder {
}
