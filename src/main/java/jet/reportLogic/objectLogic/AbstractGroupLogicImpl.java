/*
 * Copies grouping definitions in both directions between an AbstractGroupInfo and a
 * JetRptGroupPanel. fillGroupInfoToGroup first applies the generic properties through the base
 * class, then the settings for the group type, then the group-by columns, and finally adds one
 * JetRptGroupFilter child for each FilterInfo. Group type 1 uses sort keys plus advance options,
 * type 2 uses range definitions, and type 0 uses a sort order plus advance options.
 * fillGroupToGroupInfo reads the same fields and filter children back, and clearGroupInfoOnGroup
 * resets them. Both of these return the nested group panels so the caller can continue down the
 * tree. The forRepeatArea flag picks blSortBy or sortBy, so writing and reading must pass the same
 * value.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.objectInfo.AbstractGroupInfo;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

class AbstractGroupLogicImpl extends AbstractObjectLogicImpl {
	public static JetRptGroupPanel createGroup(AbstractGroupInfo info, Class clazz, boolean forRepeatArea)
		throws InstantiationException, IllegalAccessException {
		// clazz must be a JetRptGroupPanel subclass with an accessible no-argument constructor;
		// otherwise this throws the declared exceptions or a ClassCastException.
		JetRptGroupPanel group = (JetRptGroupPanel) clazz.newInstance();
		group.setEditable();
		fillGroupInfoToGroup(info, group, forRepeatArea);
		return group;
	}
	
	public static void fillGroupInfoToGroup(AbstractGroupInfo groupInfo, JetRptGroupPanel groupPanel, boolean forRepeatArea) {
		// Passes toNormalValue as true, so the base class clears formula and object bindings
		// before it sets plain property values.
		fillGroupInfoToGroup(groupInfo, groupPanel, forRepeatArea, true);
	}
	
	public static void fillGroupInfoToGroup(AbstractGroupInfo groupInfo, JetRptGroupPanel groupPanel, boolean forRepeatArea, boolean toNormalValue) {
		// Generic properties are applied first, so the group-specific assignments below run after
		// them.
		fillPropertiesToObject(groupInfo, groupPanel, toNormalValue);

		//后排序信息
		if (groupInfo.getGroupType() == 1) {
			setSortInfos(forRepeatArea, groupPanel, groupInfo.getSortInfos());
			fillAdvanceOption(groupPanel, groupInfo.getAdvOption());
			groupPanel.groupType.set(1);
		}
		//范围信息
		else if (groupInfo.getGroupType() == 2) {
			// The group stays type 2 only if at least one valid range definition was written;
			// otherwise it falls back to type 0.
			if (fillSpecifieldOption(groupPanel, groupInfo.getSpecOption())) {
				groupPanel.groupType.set(2);
			} else {
				groupPanel.groupType.set(0);
			}
		} else {
			// Type 0 and any unrecognised type take this branch and store the info's numeric sort
			// type as its string form.
			String v = GroupConstant.getStringForOrder(groupInfo.getSortType());
			groupPanel.groupOrder.set(v);
			groupPanel.groupType.set(0);
			fillAdvanceOption(groupPanel, groupInfo.getAdvOption());
		}
		
		//分组
		groupPanel.groupBy.set(groupInfo.getGroupBy());
		groupPanel.blColumnName.set(groupInfo.getBLGroupBy());
		
		groupPanel.setSpecialFunction(groupInfo.getSpecialFunction());
				
		//过滤信息
		Vector fis = groupInfo.getGroupFilterInfos();
		// A null filter vector is treated as having no filters.
		int size = fis == null ? 0 : fis.size();
		BasicComponentLogic ciClosure = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < size; i++) {
			FilterInfo fi = (FilterInfo) fis.get(i);
			JetRptGroupFilter gf = createGroupFilter(fi);
			// Each filter is added as a child of the group panel, which is where
			// clearGroupInfoOnGroup and fillGroupToGroupInfo look for filters.
			ciClosure.add(groupPanel, gf);
		}
	}
	
	/**
	 * 绑定排序信息
	 * @param forRepeatArea
	 * @param grp
	 * @param keys
	 */
	protected static void setSortInfos(boolean forRepeatArea, JetRptGroupPanel grp, Vector keys) {
		// A null vector adds nothing. Entries are appended to the existing lists, so the caller
		// clears them first when replacing.
		int count = keys == null ? 0 : keys.size();
		for (int i = 0; i < count; i++) {
			SortInfo key = (SortInfo) keys.get(i);
			// Only the field-name list depends on forRepeatArea. sortOrder and branch are shared,
			// so index i in each list describes the same sort key.
			if (forRepeatArea) {
				grp.blSortBy.add(key.getFieldName());
			} else {
				grp.sortBy.add(key.getFieldName());
			}
			String v = GroupConstant.getStringForOrder(key.getSortType());
			grp.sortOrder.add(v);
			grp.branch.add(key.getBranch());
		}
	}
	
	/**
	 * 将高级选项填入组
	 * @param groupPanel
	 * @param adv
	 */
	private static void fillAdvanceOption(JetRptGroupPanel groupPanel, AdvanceOption adv) {
		// A null option leaves the panel's advance settings unchanged.
		if (adv == null) return;
		groupPanel.othersName.set(adv.getOtherName());
		groupPanel.keepOthers.set(adv.isKeepOthers());

		groupPanel.selectType.set(adv.getSelectType());
		// The start position is copied only for select type 3; for other types the panel keeps its
		// current value.
		if (groupPanel.selectType.intValue() == 3) {
			groupPanel.selectStartPosition.set(adv.getSelectStartPosition());
		}
		String pN = adv.getParameterNameForSelectN();
		// A parameter name binds selectN to that parameter, and in that case the fixed count is
		// not set.
		if(pN != null){
			groupPanel.selectN.setChangeByObject(pN);
		}else{
			groupPanel.selectN.set(adv.getSelectN());
		}
		groupPanel.selectSkip.set(adv.getSelectSkip());
	}
	
	private static boolean fillSpecifieldOption(JetRptGroupPanel groupPanel, SpecifieldOption info) {
		if (info == null) return false;
		
		String other = info.getOtherName();
		// othersName is overwritten only when a name is given, while keepOthers is always copied.
		if (other != null) {
			groupPanel.othersName.set(other);
		} 
		groupPanel.keepOthers.set(info.isKeepOthers());
		
		//有效的范围定义
		Vector values = info.getSpecifieldDescs();
		Vector validOp = new Vector();
		int size = values == null ? 0 : values.size();
		for (int i = 0; i < size; i++) {
			SpecifieldDesc ds = (SpecifieldDesc) values.get(i);
			// A description is kept only when its operator has a presentation name and it has at
			// least one operand.
			String op = RangGroupBreaker.getPresentationName(ds.getOperator());
			int len = ds.getOperands().size();
			if (op != null && len > 0) {
				validOp.add(ds);
			}
		}
		if (validOp.size() > 0) {
			// The existing range lists are cleared only when there is a valid replacement. With no
			// valid entry the old lists stay and false is returned.
			groupPanel.specNames.clear();
			groupPanel.specOperators.clear();
			groupPanel.specOpNum.clear();
			groupPanel.specOprands.clear();
			size = validOp.size();
			for (int i = 0; i < size; i++) {
				SpecifieldDesc obj = (SpecifieldDesc) validOp.get(i);
				String op = RangGroupBreaker.getPresentationName(obj.getOperator());
				Vector values1 = obj.getOperands();
				int len = values1.size();
				groupPanel.specNames.add(obj.getGroupName());
				groupPanel.specOperators.add(op);	
				// All operands go into one flat list, and specOpNum records the count for each
				// range as a string. For example, ranges with 2 and 1 operands give specOpNum
				// ["2","1"] and specOprands [a,b,c].
				groupPanel.specOpNum.add(len + "");
				for (int j = 0; j < len; j++) {
					groupPanel.specOprands.add(values1.get(j).toString());
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copies each field of the FilterInfo into a new editable filter. createFilterInfo performs
	 * the reverse copy.
	 */
	private static JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
		boolean not = filterInfo.isNot();
		String dbField = filterInfo.getFieldName1();
		String exp1 = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String oper = filterInfo.getOperator();
		String exp2 = filterInfo.getValue();
		
		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(not);
		filter.dbField.set(dbField);
		filter.exp1.set(exp1);
		filter.oper.set(oper);
		filter.exp2.set(exp2);
		filter.func.set(func);
		filter.more.set(more);
		
		return filter;
	}
	
	/**
	 * Filter children are removed, and nested group panels are returned for the caller to process.
	 */
	public static List clearGroupInfoOnGroup(JetRptGroupPanel grp) {
		//处理高级选项信息
		switch (grp.groupType.get()) {
			case 1:
				clearSortInfos(grp);
				resetAdvanceOption(grp);
				break;
			case 2:
				resetSpecifieldOption(grp);
				break;
			default:
				resetAdvanceOption(grp);
				grp.groupOrder.set(GroupModel.getStringForOrder(0));
		}

		BasicComponentLogic ciClosure = ObjectLogicFactory.getBasicComponentLogic();
		Vector grps = new Vector(); 
		Vector children = grp.getChildren();
		int len = children.size();
		// When a filter is removed, i stays put and len drops, because the loop expects the
		// removal to shift the next child into index i of this same vector.
		for (int i = 0; i < len;) {
			Object obj = children.get(i);
			if (obj instanceof JetRptGroupPanel) {
				grps.add((JetRptGroupPanel) obj);
				i++;
			} else if (obj instanceof JetRptGroupFilter) {
				JetRptGroupFilter f = (JetRptGroupFilter) obj;
				ciClosure.remove(f);
				len --;
			} else {
				i++;
			}
		}
		
		return grps;
	}
		
	/**
	 * 复位排序数据
	 * @param grp
	 */
	protected static void clearSortInfos(JetRptGroupPanel grp) {
		grp.sortBy.clear();
		grp.blSortBy.clear();
		grp.sortOrder.clear();
		grp.branch.clear();
	}
	
	private static void resetAdvanceOption(JetRptGroupPanel grp) {
		grp.othersName.set("");
		grp.keepOthers.set(false);

		grp.selectType.set(new Integer(0));
		grp.selectStartPosition.set(1);
		// The parameter binding is cleared before selectN is set to -1, so the count is no longer
		// driven by a parameter.
		grp.selectN.setChangeByObject(null);
		grp.selectN.set(-1);
	}
	
	/**
	 * 复位范围信息
	 * @param grp
	 */
	private static void resetSpecifieldOption(JetRptGroupPanel grp) {
		grp.othersName.set("");
		grp.keepOthers.set(false);
		grp.specNames.clear();
		grp.specOperators.clear();
		grp.specOpNum.clear();
		grp.specOprands.clear();
	}
	
	/**
	 * 从组中生成GroupInfo
	 * @param grp
	 * @param info
	 */
	public static List fillGroupToGroupInfo(JetRptGroupPanel grp, AbstractGroupInfo info, boolean forRepeatArea) {

		fillPropertiesToInfo(info, grp.getProperties());
		// groupBy must be a JetColumnName; its display name is stored alongside the blColumnName
		// value.
		info.setGroupBy(grp.blColumnName.get(), ((JetColumnName) grp.groupBy).getDispName());

		int gType = grp.groupType.get();
		String orderStr = grp.groupOrder.get();
		// Range groups (type 2) record sort type -1. Other types parse groupOrder.
		info.setSortType(gType == 2 ? -1 : GroupConstant.getOrderForString(orderStr));
		info.setGroupType(gType);
		
		//处理图表图元用到的特殊变量
		info.setSpecialFunction(grp.getSpecialFunction());
		
		//处理高级选项信息
		switch (gType) {
		case 0:
			info.setAdvOption(createAdvanceOption(grp));
			break;
		case 1:
			info.setAdvOption(createAdvanceOption(grp));
			info.setSortInfos(createSortInfos(grp, forRepeatArea));
			break;
		case 2:
			info.setSpecOption(createSpecifieldOption(grp));
		}
		
		List children = new Vector();
		List children0 = grp.getChildren();
		Iterator it = children0.iterator();
		// Filter children become FilterInfo entries in child order, nested group panels are
		// collected for return, and all other children are ignored.
		for (; it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof JetRptGroupFilter) {
				info.addGroupFilterInfo(createFilterInfo((JetRptGroupFilter) obj));
			} else if (obj instanceof JetRptGroupPanel) {
				children.add((JetRptGroupPanel) obj);
			}
		}
		
		return children;
	}
	
	/**
	 * 填充高级选项
	 * @param grp
	 * @return
	 */
	private static AdvanceOption createAdvanceOption(JetRptGroupPanel grp) {
		AdvanceOption adv = new AdvanceOption();

		String othersName = grp.othersName.get();
		adv.setKeepOthers(grp.keepOthers.get());
		// The others name is stored only when keepOthers is true.
		if (adv.isKeepOthers()) {
			adv.setOtherName(othersName);
		}
		adv.setSelectType(grp.selectType.getCurKey());
		adv.setSelectStartPosition(grp.selectStartPosition.get());
		JetNumber selectN = grp.selectN;
		// If selectN is bound to another object, that object's name is stored instead of the
		// number, mirroring fillAdvanceOption.
		if (selectN.isChangeByOther()) {
			adv.setParameterNameForSelectN(selectN.getChangeByObjectName());
		} else {
			adv.setSelectN(selectN.get());
		}
		adv.setSelectSkip(grp.selectSkip.intValue());
		
		return adv;
	}
	
	/**
	 * 填充后排序信息
	 * @param grp
	 * @return
	 */
	private static Vector createSortInfos(JetRptGroupPanel grp, boolean forRepeatArea) {
		Vector infos = new Vector();
		// The count comes from the chosen field list, so sortOrder needs at least as many entries.
		// branch may be null or shorter, and missing branches are simply not set.
		Vector blCols = forRepeatArea ? grp.blSortBy.get() : grp.sortBy.get();
		Vector orders = grp.sortOrder.get();
		Vector branchs = grp.branch.get();
		int count = blCols.size();
		for (int i = 0; i < count; i++) {
			String key = (String) blCols.get(i);
			int order = GroupConstant.getOrderForString((String) orders.get(i));
			SortInfo sor = new SortInfo(key, order);
			if (branchs != null && i < branchs.size()) {
				sor.setBranch((String) branchs.get(i));
			}
			infos.add(sor);
		}
		
		return infos;
	}
	
	/**
	 * 生成SpecifieldOption
	 * @param grp
	 * @return
	 */
	private static SpecifieldOption createSpecifieldOption(JetRptGroupPanel grp) {
		String other = null;
		if (grp.keepOthers.get()) {
			other = grp.othersName.get();
		}
		SpecifieldOption options = new SpecifieldOption(other);
		options.setKeepOthers(grp.keepOthers.get());
		
		Vector names = grp.specNames.get();
		Vector operators = grp.specOperators.get();
		Vector opNums = grp.specOpNum.get();
		Vector operands = grp.specOprands.get();
		Vector values = new Vector();
		// len is the running offset into the flat operand list. With opNums ["2","1"], the first
		// range takes operands 0 and 1, and the second takes operand 2.
		int len = 0;
		int count = names.size();
		for (int i = 0; i < count; i++) {
			String name = (String) names.get(i);
			String operatorName = (String) operators.get(i);
			int operator = RangGroupBreaker.getOperatorByName(operatorName);
			// Throws NumberFormatException if an entry in specOpNum is not an integer string.
			int num = Integer.parseInt((String) opNums.get(i));
			Vector oprands = new Vector();
			for (int j = 0; j < num; j++) {
				oprands.add(operands.get(len + j));
			}
			len += num;
			SpecifieldDesc ds = new SpecifieldDesc(name, operator, oprands);
			values.add(ds);
		}
		options.setSpecifieldDescs(values);
		
		return options;
	}
	
	private static FilterInfo createFilterInfo(JetRptGroupFilter filter) {
		boolean not = filter.not.get();
		String dbField = filter.dbField.get();
		String exp1 = filter.exp1.get();
		String oper = filter.oper.get();
		String exp2 = filter.exp2.get();
		String func = filter.func.get();
		String more = filter.more.get();
		
		// The constructor takes its arguments in the order not, func, dbField, exp1, oper, exp2,
		// more, which differs from the order they were read.
		return new FilterInfo(not, func, dbField, exp1, oper, exp2, more);
	}
}
