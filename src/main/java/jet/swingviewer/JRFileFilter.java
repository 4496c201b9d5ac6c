package jet.swingviewer;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * This class is used to make a file browser selectable for certain file endings
 * bsp. just jpg files etc.
 */
public class JRFileFilter extends FileFilter {
	private static String TYPE_UNKNOWN = "Type Unknown";

	private static String HIDDEN_FILE = "Hidden File";

	private Hashtable extensions = null;

	private String description = null;

	private String cachedDescription = null;

	private boolean extensionListInDescription = true;

	public JRFileFilter() {
		extensions = new Hashtable();
	}

	public JRFileFilter(String extension) {
		this(extension, null);
	}

	/**
	 * Creates a file filter that accepts files with the given extension.
	 * Example: new JRFileFilter ("jpg");
	 * 
	 * @param extension
	 *            file ending
	 */
	public JRFileFilter(String extension, String description) {
		this();
		if (extension != null)
			addExtension(extension);
		if (description != null)
			setDescription(description);
	}

	public JRFileFilter(String[] filters) {
		this(filters, null);
	}

	/**
	 * Creates a file filter from the given string array. Example: new
	 * JRFileFilter (String {"gif", "jpg"} );
	 * 
	 * @param filters
	 *            [] file endings
	 */
	public JRFileFilter(String[] filters, String description) {
		this();
		// A null array throws NullPointerException.
		for (int i = 0; i < filters.length; i++) {
			// add filters one by one
			addExtension(filters[i]);
		}
		if (description != null)
			setDescription(description);
	}

	/**
	 * Return true if this file should be shown in the directory pane, false if
	 * it shouldn't.
	 */
	public boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			// Directories are always accepted so the user can navigate. Matching ignores case,
			// because stored and tested extensions are both lower-cased.
			if (extension != null && extensions.get(getExtension(f)) != null) {
				return true;
			}
			;
		}
		return false;
	}

	/**
	 * Return the extension portion of the file's name .
	 * 
	 * @see FileFilter#accept
	 */
	public String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// i > 0 rejects names that begin with a dot, such as ".profile", and the upper bound
			// rejects names ending in a dot. Both return null.
			if (i > 0 && i < filename.length() - 1) {
				return filename.substring(i + 1).toLowerCase();
			}
			;
		}
		return null;
	}

	/**
	 * Adds a filetype "dot" `extension to filter against. For example: the
	 * following code will create filter that filters out all files except those
	 * that end in ".jpg" and ".tif":
	 * 
	 * JRFileFilter filter = new JRFileFilter(); filter.addExtension("jpg");
	 * filter.addExtension("tif");
	 */
	public void addExtension(String extension) {
		if (extensions == null) {
			extensions = new Hashtable(5);
		}
		// The table is used as a set, so the value does not matter and a duplicate only overwrites
		// its entry. A null extension throws NullPointerException.
		extensions.put(extension.toLowerCase(), this);
		// Clearing the cache makes getDescription rebuild the text with the new extension.
		cachedDescription = null;
	}

	/**
	 * Returns the human readable description of this filter. For example:
	 * "JPEG and GIF Image Files (.jpg, .gif)"
	 * 
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 */
	public String getDescription() {
		if (cachedDescription == null) {
			if (description != null && !isExtensionListInDescription()) {
				cachedDescription = description;
			} else {
				// The result looks like "Images (.jpg, .gif)", or "(.jpg)" without a description,
				// or "()" with no extensions. The order follows Hashtable enumeration, not
				// insertion order.
				cachedDescription = (description == null) ? "(" : description
						+ " (";
				// build the description from the extension list
				Enumeration extensions = this.extensions.keys();
				if (extensions.hasMoreElements()) {
					cachedDescription += "." + (String) extensions.nextElement();
					while (extensions.hasMoreElements()) {
						cachedDescription += ", ."
								+ (String) extensions.nextElement();
					}
				}
				;
				cachedDescription += ")";
			}
		}
		;
		return cachedDescription;
	}

	/**
	 * Sets the human readable description of this filter. For example:
	 * filter.setDescription("Gif and JPG Images");
	 * 
	 * @see #getDescription
	 * @see #setExtensionListInDescription
	 * @see #isExtensionListInDescription
	 */
	public void setDescription(String description) {
		this.description = description;
		cachedDescription = null;
	}

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description.
	 * 
	 * Only relevent if a description was provided in the constructor or using
	 * setDescription();
	 * 
	 * @see #getDescription
	 * @see #setDescription
	 * @see #isExtensionListInDescription
	 */
	public void setExtensionListInDescription(boolean b) {
		extensionListInDescription = b;
		cachedDescription = null;
	}

	/**
	 * Returns whether the extension list (.jpg, .gif, etc) should show up in
	 * the human readable description.
	 * 
	 * Only relevent if a description was provided in the constructor or using
	 * setDescription();
	 * 
	 * @see #getDescription
	 * @see #setDescription
	 * @see #setExtensionListInDescription
	 */
	public boolean isExtensionListInDescription() {
		return extensionListInDescription;
	}

}
