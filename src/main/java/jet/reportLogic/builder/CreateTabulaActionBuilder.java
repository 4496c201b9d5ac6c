/*
 * Builds an Action that creates a tabular object, either from a row and column index or from
 * tabular info. build() selects the TabulaAction preparation by whether the info is null.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.TabularInfo;

public class CreateTabulaActionBuilder extends CreatingActionBuilder
{
	private int rowIndex;
	private int colIndex;
	private TabularInfo tabularInfo;

	public CreateTabulaActionBuilder( int row, int col )
	{
		this.rowIndex = row;
		this.colIndex = col;
		this.tabularInfo = null;
	}

	public CreateTabulaActionBuilder( TabularInfo tabularInfo )
	{
		this.tabularInfo = tabularInfo;
	}

	@Override
	public Action build()
	{
		TabulaAction tabularAction = new TabulaAction();

		// A null info selects the index path, so passing null to the info constructor creates with
		// row 0 and column 0, because the index fields then keep their defaults.
		if ( tabularInfo == null )
			tabularAction.prepareToCreate( rowIndex, colIndex );
		else
			tabularAction.prepareToCreate( tabularInfo );

		getAction().addAtomicAction(tabularAction);

		return getAction();
	}

}
