/*
 * Adds isColumn to the index and direction of a component position.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTAxisHeaderPositionInfo extends
		IVCTComponetPositionInfo {
	
	/**
	 * 返回此轴维HEADER, 如果为TRUE, 标示是列维，否则为行维。
	 */
	public boolean isColumn();
}
