/*
 * Static file helpers: byte-for-byte copies in fixed-size chunks, streaming a file into a caller's
 * stream, listing style groups from a style directory, and resolving report file names against a
 * working directory. The copy overloads all end in copy(File, File), and each first skips the case
 * where source and destination compare equal. getFilePath first asks isFileFormat whether a name
 * is a local path at all, and uses rootOf for names that begin with the separator.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.ReportEnv;

public class FileUtil {

    /**
     * Chunk size for copy and transferFile: 256 * 1024 - 4 = 262140 bytes, allocated fresh on each
     * call; being public and non-final, a change affects every later call.
     */
    public static int BUFFER_SIZE = 256 * 1024 - 4; // transfer buffer size, in
                                                    // bytes

    /**
     * Copy a file
     * 
     * @param src
     *            The source file
     * @param dest
     *            The destination file
     */
    public static void copy(File src, File dest) throws IOException {
	// A null argument fails fast with NullPointerException; an identical or equal File returns
	// without touching the disk, since opening the output would truncate the very file being read.
	if ((src == null) || (dest == null))
	    throw new NullPointerException();
	else if ((src == dest) || (src.equals(dest))) // don't allow copying on to
						      // the same file
	    return;

	// The input is opened first, so a missing source throws before the destination is created or
	// truncated.
	FileInputStream fin = new FileInputStream(src);
	FileOutputStream fout = new FileOutputStream(dest);
	byte buf[] = new byte[BUFFER_SIZE];
	int len;

	// read returns -1 only at end of file; each pass writes exactly the len bytes just read, which
	// may be fewer than the buffer on the final chunk.
	while ((len = fin.read(buf)) != -1)
	    fout.write(buf, 0, len);
	fin.close();
	fout.close();
    }

    /**
     * Copy a file
     * 
     * @param srcDir
     *            The source directory
     * @param destDir
     *            The destination directory
     * @param fileName
     *            The file's name
     */
    public static void copyFile(String srcDir, String destDir, String fileName) throws IOException {
	// Skips the copy when srcDir, ignoring case, equals destDir with a separator appended, e.g.
	// srcDir "/data/" and destDir "/data" where the separator is "/".
	if (srcDir.equalsIgnoreCase(destDir + File.separator))
	    return;
	copy(new File(srcDir, fileName), new File(destDir, fileName));
    }

    /**
     * Copy a file
     * 
     * @param src
     *            The source file
     * @param dest
     *            The destination file
     */
    public static void copyFile(String src, String dest) throws IOException {
	// Paths equal under a case-insensitive compare are skipped; otherwise copy still rejects paths
	// whose File objects are equal.
	if (src.equalsIgnoreCase(dest))
	    return;
	copy(new File(src), new File(dest));
    }

    /**
     * Copy a list of files
     * 
     * @param srcDir
     *            The source directory
     * @param destDir
     *            The destination directory
     * @param fileNames
     *            The Vector of files
     */

    public static void copyFiles(String srcDir, String destDir, Vector fileNames) throws IOException {
	// Each element must be a String file name, or the cast throws ClassCastException; each name
	// resolves against both srcDir and destDir.
	int count = fileNames.size();
	for (int i = 0; i < count; i++)
	    copyFile(srcDir, destDir, (String) fileNames.elementAt(i));
    }

    public static void copyFiles(Vector srcNames, String destDir) throws IOException {
	for (int i = 0; i < srcNames.size(); i++) {
	    // Each element is a full path split into parent and name, so "/in/a.xml" is copied to
	    // destDir/a.xml.
	    File srcFile = new File((String) srcNames.elementAt(i));
	    copyFile(srcFile.getParent(), destDir, srcFile.getName());
	}
    }

    /**
     * Transfer a file to an OutputStream
     * 
     * @param file
     *            The file to transfer
     * @param out
     *            The destination OutputStream
     */
    public static void transferFile(File file, OutputStream out) throws IOException {
	FileInputStream fin = new FileInputStream(file);
	byte buf[] = new byte[BUFFER_SIZE];
	int len;

	while ((len = fin.read(buf)) != -1)
	    out.write(buf, 0, len);
	fin.close();
	// Closes the caller's stream as well once the file is fully written, so the caller must not
	// write to it afterward.
	out.close();
    }

    public static String[] getStyleGroups() {
    	String stylePath;
    	// ReportEnv.stylePath takes precedence; otherwise the style folder under the reporthome
    	// system property is listed.
    	if(ReportEnv.stylePath!=null )
    		stylePath =ReportEnv.stylePath;
    	else
    		stylePath =System.getProperty("reporthome") + File.separator + "style";
    	File dir = new File(stylePath);
		// Keeps only files directly in dir whose names end in _stl.xsd; listFiles returns null
		// when the directory is missing or unreadable, which becomes an empty array so the result
		// is just {"None"}.
		File[] styles = dir.listFiles(new Filter(dir, "_stl.xsd"));
		if(styles == null)
			styles = new File[0];
		// Slot 0 is always "None"; each style file adds its name up to the last underscore, e.g.
		// "blue_stl.xsd" gives "blue".
		String groups[] = new String[styles.length + 1];
		groups[0] = "None";
		for(int i = 0; i < styles.length; i++) {
			String name = styles[i].getName();
			int size = name.lastIndexOf("_");
			groups[i + 1] = name.substring(0, size);
		}
		return groups;
    }
    
	public static boolean isFileFormat(String filePath){
		if(filePath==null||filePath.trim().length()==0)
			return false;
		boolean result = new File(filePath).isFile();
		if(filePath.indexOf(":")==-1){
			result = true;
		}else if(filePath.indexOf(":")==1){
			result = true;
		}else if(filePath.indexOf("root")==0){
			result = true;
		}
		else if(filePath.indexOf("ROOT")==0){
			result = true;
		}
		return result;
	}
	
	final static String FILE_PARENT = ".."+File.separator;
	final  static String FILE_ROOT = File.separator;
	/**
	 * Names rejected by isFileFormat, and any name containing a colon, come back unchanged.
	 * Otherwise, with an existing workPath "/a/b": "../c.xml" becomes "/a/c.xml" via the parent,
	 * "/c.xml" becomes "/c.xml" via rootOf, and "c.xml" becomes "/a/b/c.xml"; the rebuilt path is
	 * made absolute.
	 */
	public static String getFilePath(String workPath, String filename){
		if(!isFileFormat(filename))
			return filename;
		if(filename.indexOf(":")!=-1)
			return  filename;
		File root = new File(workPath==null?"":workPath);
		String path = "";
		// A forward-slash ../ prefix is accepted on every platform, in addition to .. followed by
		// the platform separator below.
		if(filename.indexOf("../")==0){
			String fileName  = filename.substring("../".length(), filename.length());
			path = root.getParent() + File.separator + fileName;
		}else if(filename.indexOf(FILE_PARENT)==0){
			String fileName  = filename.substring(FILE_PARENT.length(), filename.length());
			path = root.getParent() + File.separator + fileName;
		}else if(filename.indexOf(FILE_ROOT)==0){
			String fileName  = filename.substring(FILE_ROOT.length(), filename.length());
			path  =rootOf(workPath==null?root.getAbsolutePath():workPath) + fileName;
		}
		else{
			path  = workPath +File.separator + filename;
		}
		File f = new File(path);
		return f.getAbsolutePath();
	}
	
	/**
	 * Climbs from dir to its topmost existing ancestor, e.g. "/a/b" reaches "/" when each level
	 * exists; returns null when dir itself does not exist.
	 */
	private static String rootOf(String dir){
		File root = new File(dir);
		
		while(root.exists()&&root.getParentFile()!=null&&root.getParentFile().exists()){
			root = root.getParentFile();
		}
		
		if(root.exists()){
			return root.getAbsolutePath();
		}
		return null;
	}
}
