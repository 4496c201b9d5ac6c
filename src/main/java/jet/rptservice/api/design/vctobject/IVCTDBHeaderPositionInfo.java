/*
 * A component position that adds isColumn, kept as its own type apart from the axis header one.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTDBHeaderPositionInfo extends
		IVCTComponetPositionInfo {

	public boolean isColumn();
}
