/*
 * Holds the WGroupModel chain that GMapAdapter.extract reads to shape the group tree, plus a
 * dicName string. Both start null and are set only through the setters.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.WGroupModel;

public class GMapInfoImpl implements GMapInfo {

	private static final long serialVersionUID = 6105742961922878380L;

	private WGroupModel groupModel = null;
	private String dicName = null;

	@Override
	public WGroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(WGroupModel groupModel) {
		this.groupModel = groupModel;
	}

	@Override
	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

}
