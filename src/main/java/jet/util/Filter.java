/*
 * Filename filter that accepts names ending in a given suffix, but only while listing the
 * directory it was built for.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter {
	private File	directory;
	private String	endsWith;

	public Filter(File dir, String ends) {
		directory = dir;
		endsWith = ends;
	}

	public boolean accept(File dir, String name) {
		return dir.equals(directory) && name.endsWith(endsWith);
	}
}
