/*
 * Holds what GMapAdapter.extract produces: the root WGroup tree and the GMapInfo it was built
 * from. The ready and null flags start false and change only through their setters; extract sets
 * neither, so they stay false unless some other caller sets them.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.WGroup;

public class GMapDataModelImpl implements DataFragment, GMapDataModel {

	private static final long serialVersionUID = 1158956435463486505L;

	private GMapInfo gMapInfo = null;
	private boolean ready = false;
	private WGroup group = null;
	private boolean nullFlag = false;

	@Override
	public GMapInfo getGMapInfo() {
		return gMapInfo;
	}

	public void setgMapinfo(GMapInfo gMapInfo) {
		this.gMapInfo = gMapInfo;
	}

	@Override
	public WGroup getGroup() {
		return group;
	}

	public void setGroup(WGroup group) {
		this.group = group;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean isNull() {
		return nullFlag;
	}

	public void setNull(boolean nullFlag) {
		this.nullFlag = nullFlag;
	}

}
