package jet.rptservice.util;

import jet.ireport.IDataContainer;

/**
 * Holds a data container together with its detail panel suppression state.
 */
class ContainerDesc{
	// whether true for underDetailPanelSupressed
	private boolean underDetailPanelSupressedTrue = false;

	/**
	 * Null unless a container was given to the constructor.
	 */
	private IDataContainer dataContainer = null;

	ContainerDesc(IDataContainer dataContainer){
		this.dataContainer = dataContainer;
	}

	/**
	 * Defaults to false until set.
	 */
	void setBUnderDetailPanelSupressedTrue(boolean bUnderDetailSuppressedTrue) {
		this.underDetailPanelSupressedTrue = bUnderDetailSuppressedTrue;
	}

	boolean isUnderDetailPanelSupressedTrue() {
		return this.underDetailPanelSupressedTrue;
	}

	IDataContainer getDataContainer() {
		return this.dataContainer;
	}
}
