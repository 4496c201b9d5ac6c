package html;

/**
 *<pre>
 * a listener class for scroll event.
 *<pre>
 * <br><br>
 */
public interface ScrollListener
{
	/**
	 * No arguments are passed, so a listener must read the new scroll state itself.
	 */
	void scrolled();
}
