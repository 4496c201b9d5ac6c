/*
 * Keeps the grouping settings of one chart axis as prefixed properties of an owner and converts
 * them to and from a GroupInfo. setGroupInfo first resets everything with makeToNoGroupInfo, then
 * fills either the sort keys and advanced options (type 1), the range descriptions (type 2), or
 * the order and advanced options (any other type, stored as 0). getGroupInfo rebuilds a GroupInfo
 * from the stored values. Ranges are kept as flat string vectors and sliced back apart using the
 * per-range operand counts.
 */
package jet.report.chart;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

/**
 * The grouping settings of one chart axis (category, series or motion). The settings are
 * properties of the chart platform itself, named with the axis prefix (for example
 * "CategoryGroupOrder", "SeriesSortBy"), and are read and written as a GroupInfo the same way a
 * group panel keeps its own.
 */
public class JetChartGroupInfo
{
	/**
	 * The group order is stored as the string GroupModel/GroupConstant gives for an order
	 * constant; groupType is 0, 1 or 2 as set by setGroupInfo.
	 */
	public JetString groupOrder;
	public JetNumber groupType;
	/**
	 * Parallel vectors: index i of sortBy is a field name and index i of sortOrder is its order
	 * string.
	 */
	public JetVector sortBy;
	public JetVector sortOrder;

	// Special function (range groups): names, operators, operand counts and the flat operand list.
	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;
	/**
	 * For example, names [Low, High] with counts ["1", "2"] and operands [a, b, c] give Low the
	 * operand a and High the operands b and c.
	 */
	public JetVector specOpNum;

	/**
	 * Whether values outside the selection are kept under a shared group, and that group's name.
	 */
	public JetBoolean keepOthers;
	public JetString othersName;

	/**
	 * The select options of the advanced option; N defaults to -1 and may instead come from a
	 * parameter set through its change-by object.
	 */
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetNumber selectSkip;

	/**
	 * The group-by field of the last GroupInfo set; the chart keeps its data fields elsewhere, so
	 * these are not stored as properties.
	 */
	private String blGroupBy = null;
	private String groupBy = null;

	/**
	 * Creates the properties on the owner, each named with the prefix.
	 * @param owner the chart platform that holds the properties
	 * @param prefix "Category", "Series" or "Motion"
	 */
	public JetChartGroupInfo(JetObject owner, String prefix)
	{
		// The default order string; hasGroupInfo compares against the same string.
		groupOrder = new JetString(owner, prefix + "GroupOrder", GroupModel.getStringForOrder(0));
		groupType = new JetNumber(owner, prefix + "GroupType", 0);
		sortBy = new JetVector(owner, prefix + "SortBy");
		sortOrder = new JetVector(owner, prefix + "SortOrder");
		specNames = new JetVector(owner, prefix + "SpecialNames");
		specOperators = new JetVector(owner, prefix + "SpecialOperators");
		specOprands = new JetVector(owner, prefix + "SpecialOperands");
		specOpNum = new JetVector(owner, prefix + "SpecialOpNum");
		keepOthers = new JetBoolean(owner, prefix + "KeepOthers", false);
		othersName = new JetString(owner, prefix + "OthersName", "Others");
		selectType = new JetEnumeration(owner, prefix + "SelectType", 87);
		// Selects key 0, which hasGroupInfo treats as no selection.
		selectType.set(Integer.valueOf(0));
		selectN = new JetNumber(owner, prefix + "SelectN", -1);
		selectStartPosition = new JetNumber(owner, prefix + "SelectStartPosition", 1);
		selectSkip = new JetNumber(owner, prefix + "Skip");
		selectSkip.enableAllChangeBys(false);
	}

	/**
	 * True when any grouping setting differs from a plain ascending group of all values.
	 */
	public boolean hasGroupInfo()
	{
		if (groupType.get() != 0)
			return true;
		if (!GroupModel.getStringForOrder(0).equals(groupOrder.get()))
			return true;
		if (selectType.intValue() != 0 || keepOthers.get())
			return true;
		// No sort keys and no ranges, together with the checks above, means the default grouping.
		return sortBy.get().size() > 0 || specNames.get().size() > 0;
	}

	/**
	 * Resets every setting to its default.
	 */
	public void makeToNoGroupInfo()
	{
		groupType.set(0);
		groupOrder.set(GroupModel.getStringForOrder(0));
		sortBy.clear();
		sortOrder.clear();
		specNames.clear();
		specOperators.clear();
		specOpNum.clear();
		specOprands.clear();
		othersName.set("Others");
		keepOthers.set(false);
		selectType.set(Integer.valueOf(0));
		selectStartPosition.set(1);
		// Drops any parameter name set by fillAdvanceOption before the literal -1 is restored.
		selectN.setChangeByObject(null);
		selectN.set(-1);
		selectSkip.set(0);
		// The group-by fields are cleared as well, so getGroupInfo then passes null for both.
		blGroupBy = null;
		groupBy = null;
	}

	/**
	 * Stores the settings of the group info: the sort keys for an advanced sort group (type 1),
	 * the ranges for a specified group (type 2), else the group order; and the select options.
	 */
	public void setGroupInfo(GroupInfo info)
	{
		// Resetting first keeps settings of an earlier info, such as old sort keys or ranges, from
		// mixing with the new ones.
		makeToNoGroupInfo();
		blGroupBy = info.getBLGroupBy();
		groupBy = info.getGroupBy();

		int gType = info.getGroupType();
		if (gType == 1)
		{
			Vector keys = info.getSortInfos();
			int count = keys == null ? 0 : keys.size();
			for (int i = 0; i < count; i++)
			{
				SortInfo key = (SortInfo) keys.get(i);
				sortBy.add(key.getFieldName());
				// Orders are stored as strings and turned back into order constants by
				// getGroupInfo.
				sortOrder.add(GroupConstant.getStringForOrder(key.getSortType()));
			}
			fillAdvanceOption(info.getAdvOption());
			groupType.set(1);
		}
		else if (gType == 2)
		{
			// Without a usable range the group falls back to a normal group.
			groupType.set(fillSpecifieldOption(info.getSpecOption()) ? 2 : 0);
		}
		else
		{
			// Any type other than 1 or 2 is stored as a normal group of type 0.
			groupOrder.set(GroupConstant.getStringForOrder(info.getSortType()));
			groupType.set(0);
			fillAdvanceOption(info.getAdvOption());
		}
	}

	/**
	 * Builds a group info from the settings. The special function is set by the chart platform.
	 */
	public GroupInfo getGroupInfo()
	{
		int gType = groupType.get();
		// blGroupBy and groupBy are whatever the last setGroupInfo stored, or null after a reset.
		GroupInfo info = new GroupInfo(blGroupBy, groupBy, gType);
		// Range groups have no order and record -1 as sort type.
		info.setSortType(gType == 2 ? -1 : GroupConstant.getOrderForString(groupOrder.get()));
		info.setGroupType(gType);
		if (gType == 2)
		{
			info.setSpecOption(createSpecifieldOption());
		}
		else
		{
			info.setAdvOption(createAdvanceOption());
			if (gType == 1)
			{
				Vector infos = new Vector();
				Vector cols = sortBy.get();
				Vector orders = sortOrder.get();
				// Pairs each sort field with the order at the same index in sortOrder.
				for (int i = 0; i < cols.size(); i++)
				{
					infos.add(new SortInfo((String) cols.get(i),
							GroupConstant.getOrderForString((String) orders.get(i))));
				}
				info.setSortInfos(infos);
			}
		}
		return info;
	}

	private void fillAdvanceOption(AdvanceOption adv)
	{
		if (adv == null)
			return;
		// Other name and keep flag are copied even when the select type is 0.
		othersName.set(adv.getOtherName());
		keepOthers.set(adv.isKeepOthers());
		selectType.set(adv.getSelectType());
		// The start position is read only for select type 3.
		if (selectType.intValue() == 3)
		{
			selectStartPosition.set(adv.getSelectStartPosition());
		}
		String pN = adv.getParameterNameForSelectN();
		// A parameter name for N takes precedence over the literal N value.
		if (pN != null)
		{
			selectN.setChangeByObject(pN);
		}
		else
		{
			selectN.set(adv.getSelectN());
		}
		// Skip is copied whichever way N was set.
		selectSkip.set(adv.getSelectSkip());
	}

	private boolean fillSpecifieldOption(SpecifieldOption info)
	{
		if (info == null)
			return false;
		String other = info.getOtherName();
		// A null other name keeps the current one, which is "Others" after the reset in
		// setGroupInfo.
		if (other != null)
		{
			othersName.set(other);
		}
		keepOthers.set(info.isKeepOthers());

		Vector values = info.getSpecifieldDescs();
		int size = values == null ? 0 : values.size();
		boolean found = false;
		for (int i = 0; i < size; i++)
		{
			SpecifieldDesc ds = (SpecifieldDesc) values.get(i);
			// Stores the operator's presentation name; createSpecifieldOption maps it back with
			// getOperatorByName.
			String op = RangGroupBreaker.getPresentationName(ds.getOperator());
			Vector operands = ds.getOperands();
			int len = operands.size();
			// A range is kept only if its operator has a presentation name and it has an operand.
			if (op == null || len == 0)
				continue;
			found = true;
			specNames.add(ds.getGroupName());
			specOperators.add(op);
			// The count is stored as a string; createSpecifieldOption slices the flat operand
			// list back by it.
			specOpNum.add(len + "");
			for (int j = 0; j < len; j++)
			{
				// Operands are stored as strings, so getGroupInfo hands back strings, not the
				// original operand objects.
				specOprands.add(operands.get(j).toString());
			}
		}
		return found;
	}

	private AdvanceOption createAdvanceOption()
	{
		AdvanceOption adv = new AdvanceOption();
		adv.setKeepOthers(keepOthers.get());
		// The others name is carried over only when others are kept.
		if (adv.isKeepOthers())
		{
			adv.setOtherName(othersName.get());
		}
		// The current enumeration key is passed on as the select type.
		adv.setSelectType(selectType.getCurKey());
		adv.setSelectStartPosition(selectStartPosition.get());
		if (selectN.isChangeByOther())
		{
			adv.setParameterNameForSelectN(selectN.getChangeByObjectName());
		}
		else
		{
			adv.setSelectN(selectN.get());
		}
		adv.setSelectSkip(selectSkip.intValue());
		return adv;
	}

	private SpecifieldOption createSpecifieldOption()
	{
		String other = null;
		// The others name is passed on only when others are kept; otherwise the option gets null.
		if (keepOthers.get())
		{
			other = othersName.get();
		}
		SpecifieldOption options = new SpecifieldOption(other);
		options.setKeepOthers(keepOthers.get());

		Vector names = specNames.get();
		Vector operators = specOperators.get();
		Vector opNums = specOpNum.get();
		Vector operands = specOprands.get();
		Vector values = new Vector();
		// Running offset into the flat operand list; each range takes the next num entries.
		int len = 0;
		for (int i = 0; i < names.size(); i++)
		{
			int operator = RangGroupBreaker.getOperatorByName((String) operators.get(i));
			// Reads back the count that fillSpecifieldOption stored as a string.
			int num = Integer.parseInt((String) opNums.get(i));
			Vector oprands = new Vector();
			for (int j = 0; j < num; j++)
			{
				oprands.add(operands.get(len + j));
			}
			len += num;
			values.add(new SpecifieldDesc((String) names.get(i), operator, oprands));
		}
		options.setSpecifieldDescs(values);
		return options;
	}
}
