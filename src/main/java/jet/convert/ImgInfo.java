/*
 * String property extended with accessors for a resource ID, local path, URL, path and resource
 * objects, plus GIF bytes that may throw IOException.
 */
package jet.convert;

import java.io.IOException;

public interface ImgInfo extends StringInfo
{

	public abstract int getResourceID();

	public abstract String getLocalPath();

	public abstract String getURL();

	public abstract String getPath();

	public abstract Object getResource(String s);

	public abstract Object getResource();

	public abstract Object getObject();

    public abstract byte[] getGifBytes() throws IOException ;

}
