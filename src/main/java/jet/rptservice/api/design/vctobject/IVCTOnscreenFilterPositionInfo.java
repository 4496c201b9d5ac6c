/*
 * Adds nothing to index and direction, so an on-screen filter position differs from the others
 * only by its type.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTOnscreenFilterPositionInfo extends
		IVCTComponetPositionInfo {

}
