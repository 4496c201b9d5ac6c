/*
 * Go-to-detail request for a group tree, carrying a group path and whether the root is included.
 */
package jet.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * Stores go to details in Grouptree
 * 
 */
public class GroupDetailInfo extends GoDetailInfo {

	private int[][] groupPath;
	private boolean includeRoot;

	public GroupDetailInfo(int queryid, int[][] path, boolean includeRoot)
			throws DSException {
		super(queryid);
		this.groupPath = path;
		this.includeRoot = includeRoot;
		// A null path is rejected with DSException 4188, after the fields have been assigned.
		if (path == null) {
			throw new DSException(4188);
		}
	}

	public int[][] getGroupPath() {
		return this.groupPath;
	}

	public boolean isIncludeRoot() {
		return this.includeRoot;
	}
}
