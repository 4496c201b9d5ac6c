package jet.util;

import java.io.File;
import java.io.FilenameFilter;

class FileListFilter implements FilenameFilter {

	private String _prefix;
	private String _suffix;

	public FileListFilter(String prefix, String suffix)	{
		_prefix = prefix;
		_suffix = suffix;
	}

   /**
    * Tests if a specified file should be included in a file list.
	* @param	dir		the directory in which the file was found.
	* @param	fileName	the name of the file.
	* @return true if and only if the name should be included in
	the file list; <tt>false</tt> otherwise.
	*/
	public boolean accept(File dir, String fileName) {
		boolean flag = true;
		if(_prefix != null)
			flag &= fileName.startsWith(_prefix);
		if(_suffix != null)
			flag &= fileName.endsWith('.' + _suffix);

		return flag;
	}
}
