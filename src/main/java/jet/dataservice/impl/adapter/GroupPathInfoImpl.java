/*
 * Reports zero for both dimension and group number and keeps no state.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GroupPathInfo;

public class GroupPathInfoImpl implements GroupPathInfo {

	@Override
	public int getDimension() {
		return 0;
	}

	@Override
	public int getGroupNumber() {
		return 0;
	}

}
