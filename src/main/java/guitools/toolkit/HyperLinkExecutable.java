/*
 * Callback HyperLinkField runs on mouse release with itself, its text and URL.
 */
package guitools.toolkit;

import java.awt.Component;

public interface HyperLinkExecutable {
	
	String execute(Component source, String text, String URL );
	
}
