/*
 * Holds one set of page numbers under an id string that ReportCreator uses as an AUL list or a
 * label, together with optional group-to-value vectors. The pages sit in an int array that starts
 * at 4 and doubles when full, with length counting the entries in use. add appends without
 * duplicates, insert places a page in ascending position, and merge folds another set's pages and
 * group values into this one.
 */
package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

class SecurityInfo {

	String sid;
	int length;
	int[] pages;
	Hashtable groups;

	SecurityInfo(String sid) {
		this.sid = sid;
	}

	/**
	 * Copies the other set's used pages; the groups table is a shallow Hashtable clone, so its
	 * vectors are shared with info.
	 */
	SecurityInfo(String sid, SecurityInfo info) {
		this(sid);
		if (info.length > 0) {
			length = info.length;
			pages = new int[length];
			System.arraycopy(info.pages, 0, pages, 0, length);
		}
		if (info.groups != null) {
			groups = (Hashtable)info.groups.clone();
		}
	}

	/**
	 * Scans back for the last entry below pageIdx and puts the page right after it, so an
	 * ascending array stays ascending; e.g. {2,5,9} with 7 becomes {2,5,7,9}, and 1 goes to the
	 * front by shifting all entries. An equal entry met during the scan stops the insert.
	 */
	void insert(int pageIdx) {
		int i = 0;
		if (pages == null) {
			pages = new int[4];
		} else if (length == pages.length) {
			int[] tmp = new int[length + length];
			System.arraycopy(pages, 0, tmp, 0, length);
			pages = tmp;
		}
		if (length == 0) {
			pages[length++] = pageIdx;
		} else {
			for(i = length; --i >= 0;) {
				if (pages[i] == pageIdx)
					return;
				if (pages[i] < pageIdx) {
					if (i == length - 1) {
						pages[length++] = pageIdx;
					} else {
						System.arraycopy(pages, i + 1, pages,
								i + 2, length - i - 1);
						pages[i+1] =  pageIdx;
						length++;
					}
					return;
				}
			}
			System.arraycopy(pages, 0, pages, 1, length);
			pages[0] = pageIdx;
			length++;
		}
	}

	/**
	 * Appends at the end without ordering; a page already present is ignored.
	 */
	void add(int pageIdx) {
		if (indexOf(pageIdx) == -1) {
			if (pages == null)
				pages = new int[4];
			if (length == pages.length) {
				int[] tmp = new int[length + length];
				System.arraycopy(pages, 0, tmp, 0, length);
				pages = tmp;
			}
			pages[length++] = pageIdx;
		}
	}

	void add(JetRptGroupPanel g, Object obj) {
		if (groups == null)
			groups = new Hashtable();
		Vector v = (Vector)groups.get(g);
		if (v == null) {
			v = new Vector();
			groups.put(g, v);
		}
		if (!v.contains(obj))
			v.addElement(obj);
	}

	/**
	 * Removes one occurrence, shifting later entries left; an absent page leaves the set
	 * unchanged.
	 */
	void remove(int pageIdx) {
		for(int i = length; --i >= 0;) {
			if (pages[i] == pageIdx) {
				if (i < length - 1)
					System.arraycopy(pages, i + 1, pages, i, length - i - 1);
				length--;
				break;
			}
		}
	}

	/**
	 * Returns a trimmed copy of the used entries; an empty set gives a zero-length array.
	 */
	int[] getPages() {
		int[] r = new int[length];
		if (length != 0)
			System.arraycopy(pages, 0, r, 0, length);
		return r;
	}

	Hashtable getGroups() {
		return groups;
	}

	int indexOf(int pageIdx) {
		int k = -1;
		for(int i = length; --i >= 0;) {
			if (pages[i] == pageIdx) {
				k = i;
				break;
			}
		}
		return k;
	}

	void merge(SecurityInfo info) {
		for(int i = 0; i < info.length; i++) {
			insert(info.pages[i]);
		}
		if (info.groups != null) {
			Enumeration e = info.groups.keys();
			while(e.hasMoreElements()) {
				JetRptGroupPanel g = (JetRptGroupPanel)e.nextElement();
				Vector v = (Vector)info.groups.get(g);
				for(int i = 0; i < v.size(); i++) {
					add(g, v.elementAt(i));
				}
			}
		}
	}
}
