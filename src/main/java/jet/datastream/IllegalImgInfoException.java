package jet.datastream;

import jet.JException;

/**
 * 
 * Illegal image info exception
 */
public class IllegalImgInfoException extends JException {
	/**
	 * Constructs a <code>IllegalImgInfoException</code> with the specified
	 * detail message.
	 * 
	 * @param message the detail message.
	 */
	public IllegalImgInfoException(String message) {
		// ImgInfo throws this when the path or scope id it needs is null.
		super(message);
	} 
}
