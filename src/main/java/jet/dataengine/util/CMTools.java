/*
 * Resolves Dimension objects against a CrossTableModel, whose column and row HeaderLevel lists
 * form two axes, or against a GroupModel chain, starting from a coordinate {column, row} or {group
 * index, -1}. Each public method calls collectDimensions, which maps every dimension to an
 * upper-cased level name. It then passes that map to computeCoordinator, which picks one level per
 * axis, or to buildDimensionCombination, which emits one Dimension per level. Both walk levels
 * from the innermost outward and look up each level's name, so the names must match header column
 * names or group-by names.
 */
package jet.dataengine.util;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.Member;
import jet.formula.application.cm.RuntimeMember;

public class CMTools
{
	/**
	 * Returns one chosen level per axis of the cross table for the given dimensions and starting
	 * {column, row} coordinate.
	 */
	public static int[] getCellCoordinator(int[] coor, Vector dims, CrossTableModel ctm)
			throws DSException
	{
		HashMap collect = null;
		collect = collectDimensions(coor, dims, ctm);
		return computeCoordinator(coor, collect, ctm);
	}

	public static Vector getDimensionCombination(int groupIndex, Vector dims, GroupModel gm)
			throws DSException
	{
		HashMap collect = null;

		// Group models have a single axis, so the row slot is -1 and only vec[0] is returned.
		int[] coor = new int[2];
		coor[0] = groupIndex;
		coor[1] = -1;

		collect = collectDimensions(coor, dims, gm);
		Vector[] vec = buildDimensionCombination(coor, collect, gm);
		return vec[0];
	}

	public static Vector[] getDimensionCombination(int[] coor, Vector dims, CrossTableModel ctm)
			throws DSException
	{
		HashMap collect = null;

		Vector[] vec = new Vector[2];

		collect = collectDimensions(coor, dims, ctm);

		vec = buildDimensionCombination(coor, collect, ctm);

		return vec;
	}

	/**
	 * Returns the group index that computeCoordinator picks, or 0 when no group qualifies.
	 */
	public static int getGroupIndex(int rowDepth, Vector dims, GroupModel gm) throws DSException
	{
		HashMap collect = null;
		int[] coor = new int[2];
		coor[0] = rowDepth;
		coor[1] = -1;
		collect = collectDimensions(coor, dims, gm);

		int[] coord = computeCoordinator(coor, collect, gm);
		return coord[0];
	}

	// Resolves the given dimensions to their upper-cased names, keyed to a copy carrying the member.
	private static HashMap collectDimensions(int[] coor, Vector dims, Object o)
			throws DSException
	{
		int i = 0;
		HashMap collect = new HashMap();

		Dimension dim = null;

		// A null vector counts as empty and yields an empty map.
		int size = dims == null ? 0 : dims.size();

		CrossTableModel ctm = null;

		GroupModel gm = null;
		GroupModel curGM = null;

		boolean isCrossTable = false;
		boolean needRowSpecial = false;

		if ((o instanceof CrossTableModel))
		{
			ctm = (CrossTableModel) o;
			isCrossTable = true;
			if (isCrossTable)
			{
				needRowSpecial = ctm.getRow() == null ? false : true;
			}
		}
		else if ((o instanceof GroupModel))
		{
			gm = (GroupModel) o;
			// For group models, resolution starts from the model whose index equals coor[0]; if
			// none is reachable, 9000 is thrown with that index.
			curGM = findGroupModel(coor[0], gm);
			if (curGM == null)
			{
				throw new DSException(9000, new String[]
				{ "" + coor[0] });
			}
		}

		for (i = 0; i < size; i++)
		{
			dim = (Dimension) dims.get(i);

			int val = dim.getOffset();
			int type = dim.getDimensionType();

			String dimName = null;

			// In a cross table, type 0 becomes the row axis (type 1) when row headers exist,
			// otherwise the column axis (type 2).
			if ((isCrossTable) && (type == 0))
			{
				if (needRowSpecial)
				{
					type = 1;
				}
				else
				{
					type = 2;
				}
			}
			GroupModel offsetCurGM = null;

			switch (type)
			{
				// Type 0 is an offset from the current group: 0 keeps it, and any other value goes
				// to jumpGMByParam as a string, whose DSException is replaced by 9002 carrying the
				// offset.
				case 0:
					if (curGM == null)
					{
						throw new DSException(9001, new String[]
						{ "" + val });
					}
					try
					{
						offsetCurGM = curGM;
						if (val != 0)
						{
							offsetCurGM = curGM.jumpGMByParam(new Integer(
									val).toString());
						}
					}
					catch (DSException jdbc)
					{
						throw new DSException(9002, new String[]
						{ "" + val });
					}

					// A target at group index 0 gives a null name and so adds no map entry.
					dimName = offsetCurGM.getGroupIndex() == 0 ? null : offsetCurGM
							.getGroupByName();

					break;
				case 2:
					if (ctm == null)
					{
						throw new DSException(9003, new String[]
						{ "" + val });
					}
					// E.g. coor[0] = 2 with offset -1 gives 1, which getHeaderLevel maps to column
					// element 0; 0 itself passes the check but yields no header and no entry.
					int coorCol = coor[0] + val;

					int sizeCol = ctm.getColumn() == null ? 0 : ctm.getColumn().size();
					if ((coorCol < 0) || (coorCol > sizeCol))
					{
						throw new DSException(9004, new String[]
						{ "" + val });
					}
					HeaderLevel hl = getHeaderLevel(type == 1, coorCol, ctm);
					dimName = hl == null ? null : hl.getColumnName();
					break;
				case 1:
					if (ctm == null)
					{
						throw new DSException(9003, new String[]
						{ "" + val });
					}
					// Same as the column case, but the offset applies to coor[1] and the result is
					// checked against the row count.
					int coorRow = coor[1] + val;

					int sizeRow = ctm.getRow() == null ? 0 : ctm.getRow().size();
					if ((coorRow < 0) || (coorRow > sizeRow))
					{
						throw new DSException(9004, new String[]
						{ "" + val });
					}
					HeaderLevel hl1 = getHeaderLevel(type == 1, coorRow, ctm);
					dimName = hl1 == null ? null : hl1.getColumnName();
					break;
				case 4:
					if (curGM == null)
					{
						throw new DSException(9005, new String[]
						{ "SERIES" });
					}
					// Type 4 requires the leaf to have group index 2 and names the group just
					// before it; type 3 below names the leaf itself.
					offsetCurGM = curGM.getLeaf();
					if (offsetCurGM.getGroupIndex() != 2)
					{
						throw new DSException(9006, new String[]
						{ "SERIES" });
					}
					offsetCurGM = offsetCurGM.prevGroupModel();
					dimName = offsetCurGM.getGroupByName();
					break;
				case 3:
					if (curGM == null)
					{
						throw new DSException(9005, new String[]
						{ "CATEGORY " });
					}
					offsetCurGM = curGM.getLeaf();
					dimName = offsetCurGM.getGroupByName();
					break;
				case 5:
					// Type 5 names the level directly and only checks that it exists, throwing
					// 9007 when neither the groups from gm onward nor the cross table's headers
					// have it.
					dimName = dim.name();
					if (curGM != null)
					{
						int colIndex = findGroupIndexByName(dimName, gm);
						if (colIndex < 0)
						{
							throw new DSException(9007, new String[]
							{ dimName });
						}
					}
					else if (ctm != null)
					{
						int[] col_row = findHeaderIndexes(dimName, ctm);
						if ((col_row[1] == -1) && (col_row[0] == -1))
						{
							throw new DSException(9007, new String[]
							{ dimName });
						}
					}

					break;
				default:
					throw new UnsupportedOperationException();
			}

			// Upper-casing makes the later lookups case-insensitive; a later dimension with the
			// same name replaces the earlier entry, and null names are dropped.
			if (dimName != null)
			{
				dimName = dimName.toUpperCase();
				Dimension newDim = new Dimension(dimName);
				newDim.setMember(dim.getMember());
				collect.put(dimName, newDim);
			}

		}

		return collect;
	}

	/**
	 * Walking from the innermost level outward, the first level that qualifies wins, and its
	 * coordinate is returned, or 0 if none qualifies. A level qualifies with no dimension, or with
	 * a type 1 member, when its coordinate is at most the start; a member of any type other than 0
	 * or 1 always qualifies. A type 0 member on a level outside the chosen one raises 9008.
	 */
	private static int[] computeCoordinator(int[] coor, HashMap collect, Object o) throws DSException
	{
		int[] coor1 = new int[2];

		CrossTableModel ctm = null;

		GroupModel gm = null;

		if ((o instanceof CrossTableModel))
		{
			ctm = (CrossTableModel) o;

			Vector v1 = ctm.getColumn();

			Vector v2 = ctm.getRow();

			if ((v1 == null) || (v1.size() == 0))
			{
				coor1[0] = 0;
			}
			if ((v2 == null) || (v2.size() == 0))
			{
				coor1[1] = 0;
			}

			Vector vec = null;

			// k == 0 handles the column headers, k == 1 the row headers
			for (int k = 0; k < 2; k++)
			{
				if (k == 0)
				{
					vec = v1;
				}
				else
				{
					vec = v2;
				}
				int vecSize = vec == null ? 0 : vec.size();

				int max = -1;

				// E.g. columns A, B, C with coor[0] = 2 and no dimensions: C at 3 is skipped and B
				// at 2 is chosen; a type 2 member on C would give 3 instead.
				for (int i = vecSize - 1; i >= 0; i--)
				{
					HeaderLevel hl = (HeaderLevel) vec.get(i);
					String hlName = hl.getColumnName();

					Dimension col = (Dimension) collect.get(hlName == null ? null : hlName.toUpperCase());
					// Header i sits at coordinate i + 1, leaving 0 for no chosen header.
					int temCoor = i + 1;
					if (col != null)
					{
						int type = col.getMember().getMemberType();
						if (type == 0)
						{
							if (max != -1)
							{
								throw new DSException(9008);
							}
						}
						else if (max == -1)
						{
							if (type == 1)
							{
								if (temCoor <= coor[k])
								{
									max = temCoor;
								}
							}
							else
							{
								max = temCoor;
							}
						}
					}
					else if ((temCoor <= coor[k]) && (max == -1))
					{
						max = temCoor;
					}
				}
				if (max == -1)
				{
					max = 0;
				}
				coor1[k] = max;
			}
		}
		else if ((o instanceof GroupModel))
		{
			gm = (GroupModel) o;
			if (gm == null)
			{
				throw new DSException(9009);
			}
			gm = gm.getLeaf();

			int max = -1;

			// The loop stops before the first group, whose prevGroupModel is null, so that group
			// never sets max and 0 is the fallback.
			while (gm.prevGroupModel() != null)
			{
				Dimension col = (Dimension) collect.get(gm.getGroupByName() == null ? null : gm.getGroupByName().toUpperCase());
				if (col != null)
				{
					int type = col.getMember().getMemberType();
					if (type == 0)
					{
						if (max != -1)
						{
							throw new DSException(9008);
						}
					}
					else if (max == -1)
					{
						if (type == 1)
						{
							if (gm.getGroupIndex() <= coor[0])
							{
								max = gm.getGroupIndex();
							}
						}
						else
						{
							max = gm.getGroupIndex();
						}
					}
				}
				else if ((gm.getGroupIndex() <= coor[0]) && (max == -1))
				{
					max = gm.getGroupIndex();
				}

				gm = gm.prevGroupModel();
			}

			if (max == -1)
			{
				max = 0;
			}
			coor1[0] = max;
			coor1[1] = -1;
		}

		return coor1;
	}

	/**
	 * Builds one vector per axis holding a new Dimension for each level, ordered outermost first,
	 * each with a RuntimeMember. A level without a dimension gets type 1 when its coordinate is at
	 * most the start, else type 0. A type 1 dimension beyond the start also gets type 0. Any other
	 * dimension keeps its own member type and value, with type 3 turned into 4 and given a DbValue
	 * built from the column descriptor or preprocess value. The same 9008 rule as
	 * computeCoordinator applies.
	 */
	private static Vector[] buildDimensionCombination(int[] coor, HashMap collect, Object o) throws DSException
	{
		CrossTableModel ctm = null;

		GroupModel gm = null;

		Vector[] vec = new Vector[2];

		if ((o instanceof CrossTableModel))
		{
			ctm = (CrossTableModel) o;

			Vector v1 = ctm.getColumn();
			Vector v2 = ctm.getRow();

			if ((v1 == null) || (v1.size() == 0))
			{
				vec[0] = null;
			}
			if ((v2 == null) || (v2.size() == 0))
			{
				vec[1] = null;
			}

			Vector vecs = null;

			for (int k = 0; k < 2; k++)
			{
				if (k == 0)
				{
					vecs = v1;
				}
				else
				{
					vecs = v2;
				}
				int max = -1;

				int vecSize = vecs == null ? 0 : vecs.size();
				if (vecSize > 0)
				{
					vec[k] = new Vector();
				}
				for (int i = vecSize - 1; i >= 0; i--)
				{
					HeaderLevel hl = (HeaderLevel) vecs.get(i);
					String hlName = hl.getColumnName();

					Dimension col = (Dimension) collect.get(hlName == null ? null : hlName.toUpperCase());
					RuntimeMember runtimemember1 = null;
					int temCoor = i + 1;
					if (col != null)
					{
						int type = col.getMember().getMemberType();
						if (type == 0)
						{
							if (max != -1)
							{
								throw new DSException(9008);
							}
						}
						else if (max == -1)
						{
							if (type == 1)
							{
								if (temCoor <= coor[k])
								{
									max = temCoor;
								}
								else
								{
									runtimemember1 = new RuntimeMember(0, null);
								}
							}
							else
							{
								max = temCoor;
							}

						}

					}
					else if (temCoor <= coor[k])
					{
						max = temCoor;
						runtimemember1 = new RuntimeMember(1, null);
					}
					else
					{
						runtimemember1 = new RuntimeMember(0, null);
					}
					Dimension col1 = new Dimension(hlName);
					if ((runtimemember1 == null) && (col != null))
					{
						Member m = col.getMember();
						int t = m.getMemberType();
						if (t == 3)
						{
							t = 4;
						}
						runtimemember1 = new RuntimeMember(t, m.getValue());
						if (t == 4)
						{
							DbValue dbValue = DbValue.makeDbValue(((HeaderLevel) vecs.get(i))
									.getColDesc());
							dbValue.setValue(m.getValue());
							runtimemember1.setDbValue(dbValue);
						}
					}
					col1.setMember(runtimemember1);
					// Inserting at 0 while walking from inner to outer levels leaves the vector
					// ordered outermost first.
					vec[k].add(0, col1);
				}
			}
		}
		else if ((o instanceof GroupModel))
		{
			gm = (GroupModel) o;
			if (gm == null)
			{
				throw new DSException(9009);
			}
			gm = gm.getLeaf();

			int max = -1;

			vec[0] = new Vector();
			// E.g. groups 0, 1 and 2 (leaf) with coor[0] = 1 and no dimensions: group 2 gets type
			// 0 and group 1 gets type 1. The first group then stops the loop, giving [group 1,
			// group 2].
			while (gm != null)
			{
				Dimension col = (Dimension) collect.get(gm.getGroupByName() == null ? null : gm.getGroupByName().toUpperCase());
				RuntimeMember runtimemember = null;
				// The first group is still checked here before the loop breaks, so a type 0 member
				// on it can raise 9008.
				if (col != null)
				{
					int type = col.getMember().getMemberType();
					if (type == 0)
					{
						if (max != -1)
						{
							throw new DSException(9008);
						}
					}
					else if (max == -1)
					{
						if (type == 1)
						{
							if (gm.getGroupIndex() <= coor[0])
							{
								max = gm.getGroupIndex();
							}
							else
							{
								runtimemember = new RuntimeMember(0, null);
							}
						}
						else
						{
							max = gm.getGroupIndex();
						}
					}

				}
				else if (gm.getGroupIndex() <= coor[0])
				{
					max = gm.getGroupIndex();
					runtimemember = new RuntimeMember(1, null);
				}
				else
				{
					runtimemember = new RuntimeMember(0, null);
				}

				// the root group model contributes no dimension
				if (gm.prevGroupModel() == null)
				{
					break;
				}
				Dimension col1 = new Dimension(gm.getGroupByName());
				if ((runtimemember == null) && (col != null))
				{
					Member m = col.getMember();
					int t = m.getMemberType();
					if (t == 3)
					{
						t = 4;
					}
					runtimemember = new RuntimeMember(t, m.getValue());
					if (t == 4)
					{
						DbValue dbValue = DbValue.makeDbValue(gm.getPreprocess());
						dbValue.setValue(m.getValue());
						runtimemember.setDbValue(dbValue);
					}
				}
				col1.setMember(runtimemember);
				vec[0].add(0, col1);

				gm = gm.prevGroupModel();
			}

		}

		// Only vec[0] becomes null when empty; for group models this happens when the leaf is the
		// first group.
		if ((vec[0] != null) && (vec[0].size() == 0))
		{
			vec[0] = null;
		}
		return vec;
	}

	/**
	 * Returns a new {0, 0} array whatever its arguments.
	 */
	private static int[] newCoordinator(int[] coor, Vector dims, Object o) throws DSException
	{
		return new int[2];
	}

	/**
	 * Steps backward while the current index is above the target and forward while it is below, so
	 * from index 3 a target of 1 takes two prevGroupModel steps. Returns null if the chain ends
	 * first.
	 */
	private static GroupModel findGroupModel(int groupIndex, GroupModel curGM)
	{
		while ((curGM != null) && (curGM.getGroupIndex() != groupIndex))
		{
			if (curGM.getGroupIndex() > groupIndex)
			{
				curGM = curGM.prevGroupModel();
			}
			else
			{
				curGM = curGM.nextGroupModel();
			}
		}

		return curGM;
	}

	/**
	 * Searches only from gm forward, ignoring case, and returns -1 when the chain ends without a
	 * match.
	 */
	private static int findGroupIndexByName(String name, GroupModel gm)
	{
		while ((gm != null) && (!gm.getGroupByName().equalsIgnoreCase(name)))
		{
			gm = gm.nextGroupModel();
		}

		return gm == null ? -1 : gm.getGroupIndex();
	}

	/**
	 * Header coordinate n maps to list element n - 1; coordinate 0 or a missing list gives null.
	 */
	private static HeaderLevel getHeaderLevel(boolean isRow, int index, CrossTableModel ctm)
	{
		Object hl = null;

		if (isRow)
		{
			hl = ctm.getRow() == null ? null : index == 0 ? null : (HeaderLevel) ctm.getRow().get(
					index - 1);
		}
		else
		{
			hl = ctm.getColumn() == null ? null : index == 0 ? null : (HeaderLevel) ctm.getColumn()
					.get(index - 1);
		}

		return (HeaderLevel) hl;
	}

	// Returns {column index, row index} of the header with the given name, -1 where not found.
	private static int[] findHeaderIndexes(String name, CrossTableModel ctm)
	{
		int[] col_row = new int[2];
		col_row[0] = -1;
		col_row[1] = -1;

		Vector v = ctm.getRow();
		if (v != null)
		{
			int size = v.size();

			for (int i = 0; i < size; i++)
			{
				HeaderLevel hl = (HeaderLevel) v.get(i);
				if (hl.getColumnName().equalsIgnoreCase(name))
				{
					col_row[1] = i;
					break;
				}
			}

		}

		// Columns are searched only when no row header matched, so at most one of the two indexes
		// is set.
		if ((col_row[1] == -1) && (ctm.getColumn() != null))
		{
			v = ctm.getColumn();

			int size = v.size();

			for (int i = 0; i < size; i++)
			{
				HeaderLevel hl = (HeaderLevel) v.get(i);
				if (hl.getColumnName().equalsIgnoreCase(name))
				{
					col_row[0] = i;
					break;
				}
			}
		}

		return col_row;
	}
}
