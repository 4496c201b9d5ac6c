/*
 * Graphics type passed to Field.paint; it declares no members itself.
 */
package jet.textobj;

public class ExtGraphics {
}
