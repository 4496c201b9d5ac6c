/*
 * Turns a file into a URI for printing to a file, under the category "Destination".
 */
package jet.bean;

import java.io.File;
import java.net.URI;

/**
 *
 * <p>Description: ToFile printAttributes</p>
 */

public final class CustomToFile extends CustomMedia
{
    private final static String categoryName = "Destination";
    private URI fileURI = null;

    public CustomToFile(File file)
    {
        if (file == null)
            throw new NullPointerException();

        String path = file.getAbsolutePath();
        // The check is case sensitive, so "out" becomes "out.prn" but "out.PRN" becomes
        // "out.PRN.prn".
        if (!path.endsWith(".prn"))
            path += ".prn";

        File tmpFile = new File(path);
        File parent = tmpFile.getAbsoluteFile().getParentFile();
        // Missing parent folders are created at construction time, before any printing uses the
        // URI.
        if (!parent.exists())
        {
            parent.mkdirs();
        }
        fileURI = tmpFile.toURI();
    }

    public final URI getFileURI()
    {
        return this.fileURI;
    }

    public final String getAttributeCategory()
    {
        return CustomToFile.categoryName;
    }
}
