/*
 * Builds an Action that creates a table, either from level, index, span and indent values or from
 * table info. The info constructors wrap the info in a TransferTableInfo and, when the table has
 * no detail fields, mark every group for name indenting with size 0. build() then picks the
 * matching TableAction preparation by whether transferInfo was set.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

public class CreateTableActionBuilder extends CreatingActionBuilder
{
	private int level;
	private int index;
	private int span;
	private boolean indent;
	private TransferTableInfo transferInfo;
	private DisplayFieldInfo displayField;

	public CreateTableActionBuilder(int level, int index, int span, boolean indent, DisplayFieldInfo displayField)
	{
		this.level = level;
		this.index = index;
		this.span = span;
		this.indent = indent;
		this.displayField = displayField;

		// A display field is accepted only with field type 343. Any other type fails at once with
		// an ActionBuilderException wrapping a ClassCastException, while a null field passes.
		if( displayField != null && displayField.getFieldType() != 343 )
			throw new ActionBuilderException( new ClassCastException() );
	}

	public CreateTableActionBuilder( TableInfo info )
	{
		// Delegating to the TransferTableInfo constructor gives this path the group indenting as
		// well.
		this( new TransferTableInfo( info ) );
	}

	/**
	 * This constructor sets transferInfo itself rather than delegating, so it can also attach the
	 * title object info.
	 */
	public CreateTableActionBuilder( TableInfo info, DisplayFieldInfo titleObjInfo )
	{
		transferInfo = new TransferTableInfo( info );
		indentGroups( info );
		transferInfo.setTitleObjInfo( titleObjInfo );
	}

	public CreateTableActionBuilder(TransferTableInfo info)
	{
		transferInfo = info;
		indentGroups( info.getTableInfo() );
	}

	/**
	 * Changes the groups only when the detail field list is empty. For example, a table with two
	 * groups and no detail fields gets both groups indented with size 0, while one detail field
	 * leaves both unchanged.
	 */
	private void indentGroups(TableInfo tableInfo)
	{
		if( tableInfo.getTableDetailFlds().size() == 0 )
		{
			Vector v = tableInfo.getGroupInfos();
			for( int i = 0; i < v.size(); i++ )
			{
				GroupInfo gi = (GroupInfo)v.get( i );
				gi.setIndentGroupName( true );
				gi.setIndentSize( 0 );
			}
		}
	}

	@Override
	public Action build()
	{
		TableAction tableAction = new TableAction();

		// Only the first constructor leaves transferInfo null.
		if( transferInfo != null )
			tableAction.prepareToCreate( transferInfo.getTableInfo(), transferInfo.getTitleObjInfo() );
		else
			tableAction.prepareToCreate(level, index, span, indent, displayField);

		getAction().addAtomicAction(tableAction);

		return getAction();
	}

}
