/*
 * Builds the undoable edit that resizes one table column by a signed delta, as a list of
 * TableAction steps added to the builder's shared action. Outside batched mode the table's total
 * width is kept. A widened column takes its width from the columns to its right, and a narrowed
 * column hands its width to its right neighbor, with any shortfall taken from columns to its left.
 * No column is set below limitedSize. In batched mode only the named column changes, plus its left
 * neighbors when narrowing, and growth can be passed on to the container.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

public class ResizeTableClmWidthBuilder
	extends EditingActionBuilder
{
	private IReport report;
	private JetRptNewTable table;
	private int columnIndex;
	private int delta;
	private boolean batched;
	private boolean updateContainer;
	private boolean growContainer;
	private boolean applyWidth;
	
	/**
	 * Smallest width any column may be given, 1000 in the table's width units by default; it must
	 * be changed through setLimitedSize before build to have an effect.
	 */
	private int limitedSize;
	public ResizeTableClmWidthBuilder(Object reportObj, 
									  Object tableObj, 
									  int columnIndex, 
									  int delta, 
									  boolean batched,
									  boolean updateContainer)
	{
		// Leaves growContainer off; the next constructor then sets applyWidth to true.
		this(reportObj, tableObj, columnIndex, delta, batched, updateContainer, false);
	}
	
	public ResizeTableClmWidthBuilder(Object reportObj, 
									  Object tableObj, 
									  int columnIndex, 
									  int delta, 
									  boolean batched,
									  boolean updateContainer,
									  boolean growContainer)
	{
		this(reportObj, tableObj, columnIndex, delta, batched, updateContainer, growContainer, true);
	}
	
	public ResizeTableClmWidthBuilder(Object reportObj, 
			  					      Object tableObj, 
			  					      int columnIndex, 
			  					      int delta, 
			  					      boolean batched,
			  					      boolean updateContainer,
			  					      boolean growContainer,
			  					      boolean applyWidth)
	{
		this.report = reportObj == null ? null : (IReport)reportObj;
		// The cast is unchecked, so an object that is not a JetRptNewTable fails here with
		// ClassCastException.
		this.table = (JetRptNewTable)tableObj;
		this.columnIndex = columnIndex;
		this.delta = delta;
		this.batched = batched;
		this.updateContainer = updateContainer;
		this.growContainer = growContainer;
		this.applyWidth = applyWidth;
		this.limitedSize = 1000;
	}

	public Action build()
	{
		// 1 for a zero or positive delta (widen), 0 for a negative one (narrow).
		int sign = delta < 0 ? 0 : 1;
		int cIndex = columnIndex + 1;
		int oldMinWidth = 0;
		int oldMinHeight = 0;
		if(!batched)
		{
			if(sign != 0)
			{
				// Taken from the caller's delta before the loop below overwrites the delta field
				// with the amount still to be removed.
				int newWidth = delta + table.getColumWidth(columnIndex).getUnit();
				// Takes the delta from each following column in turn, flooring a column at
				// limitedSize and carrying the rest on. Example with limit 1000, widths 2000,
				// 1500, 1200 and delta 800 on column 0: column 1 becomes 1000 with 300 left over,
				// then column 2 becomes 1000 with 100 left over.
				while(cIndex < table.getColumNum()) 
				{
					int tmpWidth = table.getColumWidth(cIndex).getUnit() - delta;
					if(tmpWidth >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, cIndex, tmpWidth, applyWidth);
						getAction().addAtomicAction(action);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, cIndex, limitedSize, applyWidth);
						getAction().addAtomicAction(action);
						cIndex++;
						delta = -tmpWidth + limitedSize;
					}
				}
				// Every right-hand column is at the floor, so this column gets whatever keeps the
				// total width. In the example a total of 4700 gives 4700 - 0 - 2*1000 = 2700
				// instead of 2800.
				if(cIndex == table.getColumNum()) 
				{
					newWidth = table.width.getUnit();
					for(int i = 0; i < columnIndex; i++)
						newWidth -= table.getColumWidth(i).getUnit();
	
					for(int i = table.getColumNum() - 1; i > columnIndex; i--)
						newWidth -= limitedSize;
				}
				TableAction action = new TableAction();
				action.prepareToSetColumnWidth(table, columnIndex, newWidth, applyWidth);
				getAction().addAtomicAction(action);
			} else
			{
				// Narrowing reads the column at columnIndex+1, which receives the removed width,
				// so such a column has to exist.
				int newWidth = table.getColumWidth(cIndex).getUnit() - delta;
				// Mirrors the widening loop by walking left from columnIndex and carrying the
				// negative remainder. build changes the columnIndex and delta fields here, so a
				// second call starts from the changed values.
				while(columnIndex >= 0) 
				{
					int tmpWidth = table.getColumWidth(columnIndex).getUnit() + delta;
					if(tmpWidth >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, columnIndex, tmpWidth, applyWidth);
						getAction().addAtomicAction(action);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, columnIndex, limitedSize, applyWidth);
						getAction().addAtomicAction(action);
						columnIndex--;
						delta = tmpWidth - limitedSize;
					}
				}
				// Columns 0 to cIndex-1 are all at limitedSize, so the right neighbor gets the
				// table width minus those floors and minus the widths after it.
				if(columnIndex < 0)
				{
					newWidth = table.width.getUnit();
					for(int i = 0; i < cIndex; i++)
						newWidth -= limitedSize;
	
					for(int i = table.getColumNum() - 1; i > cIndex; i--)
						newWidth -= table.getColumWidth(i).getUnit();
				}
				TableAction action = new TableAction();
				action.prepareToSetColumnWidth(table, cIndex, newWidth, applyWidth);
				getAction().addAtomicAction(action);
			}
		} else
		{
			// Batched narrowing cascades left as in the unbatched case, but the width goes to no
			// other column, so the table's total shrinks.
			if(sign == 0)
			{
				while(columnIndex >= 0) 
				{
					int tmpWidth = table.getColumWidth(columnIndex).getUnit() + delta;
					if(tmpWidth >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, columnIndex, tmpWidth, applyWidth);
						getAction().addAtomicAction(action, true);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetColumnWidth(table, columnIndex, limitedSize, applyWidth);
						getAction().addAtomicAction(action, true);
						columnIndex--;
						delta = tmpWidth - limitedSize;
					}
				}
			} else
			{
				int newWidth = delta + table.getColumWidth(columnIndex).getUnit();
				TableAction action = new TableAction();
				action.prepareToSetColumnWidth(table, columnIndex, newWidth, applyWidth);
				getAction().addAtomicAction(action, true);
			}
			// The container is asked to expand only for a growing resize; growContainer is passed
			// through as given.
			if(updateContainer && sign != 0)
				increaseContainer(report, table, null, growContainer);
		}
		return getAction();
	}

	public int getLimitedSize() {
		return limitedSize;
	}

	public void setLimitedSize(int limitedSize) {
		this.limitedSize = limitedSize;
	}

	

}
