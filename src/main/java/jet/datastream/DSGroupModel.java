/*
 * Describes one grouping level: the columns each group carries, the group-by column, TOC display
 * settings, the level, and branch indexes. makeGroup builds an empty DSLeafGroup whose value slots
 * are typed from column descriptors, which come from the cursor passed in or from a parallel
 * branch buffer. makeGroup also fixes the groupby label the first time it runs. isChildBranch
 * tells sibling lookups in DSLeafGroup whether a branch belongs to this level.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;

public class DSGroupModel
{
	int[] colIndex;
	int[] dbColIndex;
	int groupByColIndex;
	String groupby;
	String groupMask;
	boolean underline;
	int level;
	public DSGroupModel(int[] index,int groupByColIndex)
	{
		this.colIndex = index;
		this.groupByColIndex = groupByColIndex;
	}
	
	/**
	 * Branch lookups in makeGroup apply only after this is set; until then it uses the cursor's
	 * descriptors.
	 */
	public void setParallelBuffers(JDbBufferCursor[] buffers)
	{
		this.parallelBuffers = buffers;
	}
	public int[] getColIndexs()
	{
		return colIndex;
	}
	public int[] getDbColIndexs()
	{
		return dbColIndex;
	}
	public void setDbColIndexs(int[] dbColIndex)
	{
		this.dbColIndex = dbColIndex;
	}
	public int getGroupByIndex()
	{
		return groupByColIndex;
	}
	public String getGroupBy()
	{
		return groupby;
	}
	public void setGroupBy(String s)
	{
		this.groupby = s;
	}
	public void setLevel(int l)
	{
		level = l;
	}
	public int getLevel()
	{
		return level;
	}
	public  DSLeafGroup makeGroup(JDbBufferCursor br)
	{
		// With no columns, the leaf's values array stays null.
		DSLeafGroup g = new DSLeafGroup(colIndex.length);
		DbColDesc[] descs;
		// Descriptors come from the model's own branch buffer when both a branch and parallel
		// buffers are set, otherwise from the cursor.
		if(branchIdx != -1 && parallelBuffers != null)
			 descs = parallelBuffers[branchIdx].getRecordModel().getColDescs();
		else
			descs = br.getRecordModel().getColDescs();
		// -1 marks the whole-report level, which has no group value; an index below -1 gets a
		// character-typed value instead of the column's own type.
		if(groupByColIndex == -1)
			g.groupValue = null;
		else if(groupByColIndex < -1)
		{
			DbColDesc tempColDesc = new DbColDesc(DbValue.CHAR_DESC);
			g.groupValue = DbValue.makeDbValue(tempColDesc);
			tempColDesc.setColIndex(groupByColIndex * -1 - 1);
		}
		else
			g.groupValue = DbValue.makeDbValue(descs[groupByColIndex]);
		if(colIndex.length != 0)
		{
			for( int i = 0; i < colIndex.length;i++)
			{
				// A per-column branch index other than -1 takes that column's descriptor from its
				// own branch buffer; grouplevelBranchIdxs must then be at least as long as
				// colIndex.
				if(grouplevelBranchIdxs != null&&
						parallelBuffers != null&&
						grouplevelBranchIdxs[i] != -1)
					g.values[i] = DbValue.makeDbValue(parallelBuffers[grouplevelBranchIdxs[i]].getRecordModel().
						getColDescs()[colIndex[i]]);
				else
					g.values[i] = DbValue.makeDbValue(descs[colIndex[i]]);
			}
		}	
		// dbValues are always typed from descs, never per-column branches, and stay null when no
		// db columns are set.
		if(dbColIndex != null && dbColIndex.length !=0)
		{
			g.dbValues = new DbValue[dbColIndex.length];
			for(int i=0;i<dbColIndex.length;i++)
			{
				g.dbValues[i] = DbValue.makeDbValue(descs[dbColIndex[i]]);
			}
		}
		// Computed once and kept on the model, so later calls reuse it even with a different
		// cursor; "Report" matches what DSLeafGroup.getGroupName returns for a null group value.
		if(groupby==null)
		{
			if(groupByColIndex == -1)
				groupby = "Report";
			else
				// an index below -1 encodes the column index as -(index + 1)
				if(groupByColIndex < -1)
					groupby = descs[groupByColIndex * -1 - 1].getColName();
				else
					groupby= descs[groupByColIndex].getColName();
		}
		g.model = this;
		return g;
	}
	public void setTOCParams(String s,boolean b)
	{
		groupMask = s;
		underline = b;
	}
	public String getGroupMask()
	{
		return groupMask;
	}
	public boolean getUnderline()
	{
		return underline;
	}

	int branchIdx=-1;
	int[] grouplevelBranchIdxs;
	int[] childBranches;
	JDbBufferCursor[] parallelBuffers;
	public void setBranchIdx(int idx)
	{
		branchIdx = idx;
	}
	public int getBranchIdx()
	{
		return branchIdx;
	}
	public void setGroupLevelBranchIdx(int[] indexs)
	{
		grouplevelBranchIdxs = indexs;
	}
	public void setChildBranches(int[] branches)
	{
		childBranches = branches;
	}
	/**
	 * A true result means branchIdx is this level's own branch or one of its listed child
	 * branches; while unset, the own branch is -1, so -1 matches.
	 */
	public boolean isChildBranch(int branchIdx)
	{
		if(branchIdx==this.branchIdx)return true;
		if(childBranches!=null)
		{
			for(int i = 0,len=childBranches.length;i<len;i++)
				if(childBranches[i]==branchIdx)
					return true;
		}
		return false;
	}
}
