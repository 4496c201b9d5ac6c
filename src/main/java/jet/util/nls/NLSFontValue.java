/*
 * A resolved font replacement: substitute face name and point size.
 */
package jet.util.nls;

public interface NLSFontValue extends NLSValue {
	String getFontName();

	double getFontSize();
}
