/*
 * An axis header position that also gives an axis DB index.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTAxisDBPositionInfo extends
		IVCTAxisHeaderPositionInfo {

	public int getAxisDBIndex();
}
