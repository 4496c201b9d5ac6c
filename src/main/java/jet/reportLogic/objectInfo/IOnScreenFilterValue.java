/*
 * Joins SelectedValueAssembler and TransferObjInfo into one type, adding no members.
 */
package jet.reportLogic.objectInfo;

import jet.icontrols.assemble.SelectedValueAssembler;

public interface IOnScreenFilterValue  extends SelectedValueAssembler,TransferObjInfo
{
	
}
