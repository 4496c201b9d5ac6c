/*
 * Holds the flags describing where a source came from, together with a group info key and a
 * force-aggregate-push-down flag.
 */
package jet.rptengine;

class SourceDesc
{
	private boolean directFromTemplate = false;
	private boolean underDetailPanelSuppressedTrue = false;// 是否属于detailpanel中
	private boolean comeFromOnScreenFilter = false;// 是否来自onscreeenFilter;
	SourceDesc(boolean direct, boolean detailsuppressedTrue)
	{
		this.directFromTemplate = direct;
		this.underDetailPanelSuppressedTrue = detailsuppressedTrue;

	}

	void setComeFromOnScreenFilter(boolean comeFromOnScreenFilter) {
		this.comeFromOnScreenFilter = comeFromOnScreenFilter;
	}
	boolean isComeFromOnScreenFilter() {
		return comeFromOnScreenFilter;
	}
	void setDirectFromTemplate(boolean directFromTemplate) {
		this.directFromTemplate = directFromTemplate;
	}
	boolean isDirectFromTemplate() {
		return directFromTemplate;
	}

	/**
	 * This flag has no setter, so it stays as given to the constructor.
	 */
	boolean isUnderDetailPanelSupressedTrue()
	{
		return underDetailPanelSuppressedTrue;
	}
	
	private String groupInfoKey = null;

	String getGroupInfoKey() {
		return groupInfoKey;
	}

	void setGroupInfoKey(String groupInfoKey) {
		this.groupInfoKey = groupInfoKey;
	}
	
	private boolean forceAggPushDownFld = false;
	
	boolean isForceAggPushDownFld() {
		return forceAggPushDownFld;
	}

	void setForceAggPushDownFld(boolean forceAggPushDownFld) {
		this.forceAggPushDownFld = forceAggPushDownFld;
	}
	@Override
	public Object clone(){
		SourceDesc sourceDesc = new SourceDesc(directFromTemplate, underDetailPanelSuppressedTrue);
		sourceDesc.comeFromOnScreenFilter = this.comeFromOnScreenFilter;
		sourceDesc.groupInfoKey = this.groupInfoKey;
		sourceDesc.forceAggPushDownFld = this.forceAggPushDownFld;
		return sourceDesc;
	}
}
