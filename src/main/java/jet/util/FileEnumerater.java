/*
 * Walks the files under a root directory depth first, and applies the optional FilenameFilter only
 * to file names. The next file is found ahead of time and kept in next. findNext reads the current
 * level's files, goes down through enterDirectory and back up through restoreParentDirectory. The
 * two stacks hold each parent's subdirectory list and the index of its next sibling. findFiles
 * runs this walk from file-system roots with a wildcard mask.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

public class FileEnumerater implements Enumeration   {
	  File root;
	  FilenameFilter filter;

	  File[] dirs;
	  int dirPtr;
	  File[] files;
	  int filePtr;
	  File next;

	  Stack dirStk;
	  IntStack ptrStk;

	  public FileEnumerater(String dir, FilenameFilter filter) {
	    this.root = new File(dir);
	    this.filter = filter;
	    reset();
	  }

	  public File getRoot() {
		    return root;
	  }
	  
	  public FileEnumerater(String dir) {
		    this.root = new File(dir);
		    filter = null;
		    reset();
	  }

	  public FileEnumerater(File root) {
	    this.root = root;
	    filter = null;
	    reset();
	  }

	  public FileEnumerater(File root, FilenameFilter filter) {
	    this.root = root;
	    this.filter = filter;
	    reset();
	  }

	  public void reset() {
	    // A missing root or a plain file leaves next null, so there are no elements.
	    if(!root.exists() || !root.isDirectory()) {
	      dirs = null;
	      files = null;
	      return;
	    }

	    dirStk = new Stack();
	    ptrStk = new IntStack();
	    enterDirectory(root);
	    next = findNext();
	  }


	  private File findNext() {
	    // Example: root holds file a and subdirectory s, which holds b. The walk returns a, enters
	    // s and returns b. The restore step then pops index 1, which is past root's one
	    // subdirectory, empties the stack and sets both arrays to null.
	    while(dirs != null || files != null) {
	      if(filePtr < files.length)
	        return files[filePtr++];
	      // Runs only for a freshly entered level, since a level resumed after
	      // restoreParentDirectory is entered at dirPtr straight away.
	      if(dirs.length > 0)
	        enterDirectory(dirs[0]);
	      else {
	        restoreParentDirectory();
	        if(dirs != null)
	          enterDirectory(dirs[dirPtr]);
	      }
	    }
	    return null;
	  }

	  public File nextFile() {
	    File toRet = next;
	    // Throws NoSuchElementException once the walk is done.
	    if(toRet == null) throw new NoSuchElementException();
	    next = findNext();
	    return toRet;
	  }

	  public Object nextElement() {
	    return nextFile();
	  }

	  public boolean hasMoreElements() {
	    return next != null;
	  }

	  // Saves the current directory level and lists the subdirectories and accepted files of dir
	  private void enterDirectory(File dir) {
	    if(dirs != null) {
	      dirStk.push(dirs);
	      // The pushed index is one past the sibling being entered, so the walk resumes at the
	      // next sibling.
	      ptrStk.push(++dirPtr);
	    }

	    String[] names = dir.list();
	    // A directory that cannot be listed counts as empty.
	    if(names == null)
	      names = new String[0];
	    Vector vDir = new Vector();
	    Vector vFile = new Vector();

	    for(int i = 0; i < names.length; i++) {
	      File tmp = new File(dir, names[i]);
	      // Directories are always kept; only files go through the filter.
	      if(tmp.isDirectory())
	        vDir.addElement(tmp);
	      else if(filter == null || filter.accept(dir, names[i]))
	        vFile.addElement(tmp);
	    }

	    dirs = new File[vDir.size()];
	    vDir.copyInto(dirs);
	    dirPtr = 0;

	    files = new File[vFile.size()];
	    vFile.copyInto(files);
	    filePtr = 0;
	  }

	  // Goes back up to the nearest saved level that still has unvisited subdirectories
	  private void restoreParentDirectory() {
	    while(!dirStk.empty()) {
	      dirs = (File[])dirStk.pop();
	      dirPtr = ptrStk.pop();

	      // A level with no unvisited sibling is dropped, and the next one up is tried.
	      if(dirPtr < dirs.length)
	        return;
	    }

	    dirs = null;
	    files = null;
	  }

	  public static Vector findFiles(String mask) {
	    String osName = System.getProperty("os.name").toUpperCase();
	    boolean onWin = (osName.indexOf("WINDOWS") >= 0);
	    WildcardMatcher matcher = new WildcardMatcher(mask, !onWin);
	    Vector files = new Vector();

	    if(!onWin) {
	      FileEnumerater enu = new FileEnumerater(File.separator, matcher);
	      while(enu.hasMoreElements())
	        files.addElement(enu.nextFile());
	    }else {
	      // Walks each drive letter whose root exists.
	      for(char c = 'A'; c <= 'Z'; c ++) {
	        String d = c + ":\\";
	        if(!(new File(d)).exists())
	          continue;

	        FileEnumerater enu = new FileEnumerater(d, matcher);
	        while(enu.hasMoreElements())
	          files.addElement(enu.nextFile());
	      }
	    }

	    return files;
	  }
}
