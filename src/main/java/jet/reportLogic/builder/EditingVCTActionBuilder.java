/*
 * Provides the checks that VCT-editing builders share. It finds the VCT that encloses a control
 * and reads its active display type, which is element 0 of its display-type list. It decides
 * whether business-layer columns may support, be inserted into or replace items of a legend with a
 * given numeric type. It also rejects duplicate on-screen filters and adjusts a target index
 * during a move. Each legend check resolves column names through the data set the VCT uses, via
 * ObjectLogicFactory's data-container and data-set logic, and treats a column as a measure when
 * the resolved node is a MeasureInfo. The insert and replace checks first run the matching support
 * check and return false if it fails; they then narrow the result based on how many items the
 * legend already holds.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public abstract class EditingVCTActionBuilder
	extends PivotingActionBuilder {
	/**
	 * Positions of a drop relative to the target item, passed to getMovePostion as
	 * reverseSpliterPosition. AFTER shifts a forward move one slot later. BEFORE and CURRENT shift
	 * a backward move one slot earlier.
	 */
	public static final int DIRECTION_AFTER = 0;
	public static final int DIRECTION_BEFORE = 1;
	public static final int DIRECTION_CURRENT = 2;

	public EditingVCTActionBuilder() {
	}
	/**
	 * Starts from the input's parent rather than the input itself, so an input that is itself a
	 * JetRptVCTObject is not returned. The walk ends at the first VCT ancestor, or at null, in
	 * which case null is returned.
	 */
	protected JetRptVCTObject getvct(JetObject inputObj) {
		JetRptVCTObject ret_obj = null;

		JetObject obj = (JetObject) inputObj.getParent();
		while (!(obj instanceof JetRptVCTObject) && obj != null) {
			obj = (JetObject) obj.getParent();
		}

		if (obj == null) {
			return null;
		}

		ret_obj = (JetRptVCTObject) obj;

		return ret_obj;
	}

	/**
	 * Looks up the tag registered in ClassType for the runtime class of the active display type.
	 * The VCT needs at least one display type, because element 0 is read without a size check.
	 */
	protected String getVCTDisplayTypeTag(JetRptVCTObject vct) {
		return ClassType.getClassTagByClassName(this.getDisplayType(
			vct).getClass().getName());
	}

	/**
	 *
	 * @param vct JetRptVCTObject
	 * @return JetRptVCTDisplayType
	 */
	private JetRptVCTDisplayType getDisplayType(JetRptVCTObject vct) {
		JetRptVCTDisplayType ret_dis_type = null;
		List display_types = vct.getDisplayTypes();

		// the first display type is the active display type
		ret_dis_type = (JetRptVCTDisplayType) display_types.get(0);

		return ret_dis_type;
	}

	/**
	 * True only when the first display type is non-null and reports support for the given legend
	 * category. A null first element yields false.
	 */
	protected boolean checkLegend(JetRptVCTObject vct, int category) {

		boolean ret = false;

		JetRptVCTDisplayType model = (JetRptVCTDisplayType)
			vct.getDisplayTypes().get(0);

		if (model != null && model.isSupportLegendType(category)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 判断指定VCT是否可以支持当前新建的图例项
	 * @param vct JetRptVCTObject VCT
	 * @param columnName String 新建项的表达式
	 * @param legendType int 目标图例类型
	 * @return boolean
	 */
	protected boolean isLegendSupportResource(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct, String columnName,
		int legendType) {
		// Resolves the column name against the data set the VCT currently uses. The kind of node
		// returned decides which legend types may take it.
		DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
			.getUsedDataSet(vct);
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
			report, data_set, columnName);

		boolean ret = false;

		// Only columns that resolve to a DataElementInfo pass at all. For legend type 2 the node
		// must also be a MeasureInfo, while every other type accepts any data element. For
		// example, a non-measure data element gives false for type 2 but true for type 1.
		if (node instanceof DataElementInfo) {
			switch (legendType) {
				case 2:
					if (node instanceof MeasureInfo) {
						ret = true;
					}
					break;
				default:
					ret = true;
			}
		}

		return ret;
	}

	/**
	 * 判断VCT是否支持指定的一组图例项目
	 * @param vct JetRptVCTObject
	 * @param legend_info VCTLegendInfo
	 * @return boolean
	 */
	protected boolean isLegendSupportResources(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct, VCTLegendInfo legend_info) {
		// Collects each pattern's business-layer column name in list order, then delegates to the
		// array overload with the legend's own type.
		List patterns = legend_info.getLegendPatterns();
		String[] cols = new String[patterns.size()];

		Iterator it = patterns.iterator();
		int pos = 0;
		while (it.hasNext()) {
			VCTLegendPatternInfo info = (VCTLegendPatternInfo) it.next();
			cols[pos] = info.getBlColumnName();
			pos++;
		}

		return isLegendSupportResources(universe, 
			report, vct, legend_info.getLegendType(), cols);

	}

	/**
	 * 判断VCT是否支持指定的一组图例项目
	 * @param vct JetRptVCTObject
	 * @param legend_type int
	 * @param legend_cols String[]
	 * @return boolean
	 */
	protected boolean isLegendSupportResources(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct, int legend_type, 
		String[] legend_cols) {

		boolean ret = false;

		DataSet data_set = null;
		// Types 0, 5 and any unlisted type accept every column set. Type 1 accepts a single column
		// without a lookup, but rejects two or more columns if any of them is a measure. Type 2
		// accepts an empty set, accepts exactly one column only if it is a measure, and rejects
		// more. Types 3 and 4 accept at most one column. For example, type 3 with two columns
		// gives false.
		switch (legend_type) {
			case 0:
			case 5:
				ret = true;
				break;

			case 1:
				ret = true;
				if (legend_cols.length > 1) {
					// 多个图例项时，不能包含度量
					data_set = ObjectLogicFactory.getDataContainerLogic()
						.getUsedDataSet(vct);
					// The data set is fetched only when there are several columns to resolve. The
					// loop stops at the first measure found.
					for (int i = 0; i < legend_cols.length; i++) {
						BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
							report, data_set, legend_cols[i]);
						if (node instanceof MeasureInfo) {
							ret = false;
							break;
						}
					}
				}
				break;

			case 2:

				if (legend_cols.length > 1) {
					ret = false;
				}
				else if (legend_cols.length == 1) {
					// 直接判断该表达式（只有度量可用）
					data_set = ObjectLogicFactory.getDataContainerLogic()
						.getUsedDataSet(vct);

					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
						report, data_set, legend_cols[0]);
					if (node instanceof MeasureInfo) {
						ret = true;
					}
					else {
						ret = false;
					}
				}
				else {
					ret = true;
				}

				break;
			case 3:
			case 4:
				if (legend_cols.length > 1) {
					ret = false;
				}
				else {
					ret = true;
				}
				break;
			default:
				ret = true;
		}

		return ret;
	}

	/**
	 * 指定的一组控件项目是否可以加入指定的图例项
	 * @param vct_obj JetRptVCTObject
	 * @param info VCTLegendInfo
	 * @return boolean
	 */
	protected boolean canInsertLegendPatterns(JetUUniverse universe, IReport report, 
			JetRptVCTObject vct_obj, VCTLegendInfo info) {
		// Gathers column names exactly as isLegendSupportResources does, then delegates with the
		// legend's type.
		int legend_type = info.getLegendType();

		List patterns = info.getLegendPatterns();
		String[] cols = new String[patterns.size()];

		Iterator it = patterns.iterator();
		int pos = 0;
		while (it.hasNext()) {
			VCTLegendPatternInfo pattern = (VCTLegendPatternInfo) it.next();
			cols[pos] = pattern.getBlColumnName();
			pos++;
		}

		return canInsertLegendPatterns(universe, 
			report, vct_obj, legend_type, cols);
	}

	/**
	 * 指定的一组控件项目是否可以加入指定的图例项
	 * @param vct_obj JetRptVCTObject
	 * @param legend_type int
	 * @param patterns String[]
	 * @return boolean
	 */
	protected boolean canInsertLegendPatterns(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct_obj, int legend_type, 
			String[] patterns) {
		// 判断是否支持指定表达式功能
		if (!this.isLegendSupportResources(universe, 
				report, vct_obj, legend_type, patterns)) {
			return false;
		}

		// From here the result can only narrow what the support check allowed, based on the items
		// already in the typed legend of the active display type.
		boolean c1 = true;

		JetRptVCTDisplayType model
		;
		model = (JetRptVCTDisplayType) vct_obj.
			getDisplayTypes().get(0);

		// getTypedLegend may return null; item_num then counts as 0, so the type 1 branch treats
		// an absent legend like an empty one.
		JetRptVCTLegend legend_node = model.getTypedLegend(legend_type);
		int item_num = legend_node == null ? 0 : legend_node.getChildren().
			size();

		switch (legend_type) {
			case 0:
			case 5:
				c1 = true;
				break;

			// Type 1 has three cases. With an empty or absent legend, several new columns are
			// refused if any is a measure. With exactly one existing item, the new column and that
			// item must both be non-measures. With two or more existing items, no new column and
			// no existing item may be a measure.
			case 1:

				if (legend_node == null || item_num == 0) {
					if (patterns.length > 1) {
						// 多个选择项时，不能包含度量
						DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
							.
							getUsedDataSet(vct_obj);
						for (int i = 0; i < patterns.length; i++) {
							BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
								report, data_set, patterns[i]);
							if (node instanceof MeasureInfo) {
								c1 = false;
								break;
							}
						}
					}
				}
				else if (item_num == 1) {
					// Only patterns[0] is resolved in this branch; any further entries in patterns
					// are not looked at here.
					DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
						.
						getUsedDataSet(vct_obj);
					// 如果加入的内容是Measure，则不可用
					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
						report, data_set, patterns[0]);
					if (node instanceof MeasureInfo) {
						c1 = false;
					}
					// 判断已经存在的图例项，是否是Measure
					else {
						Vector legend_items = legend_node.getChildren();
						for (int i = 0; i < legend_items.size(); i++) {
							Object item = legend_items.get(i);
							// Children that are not legend patterns are skipped rather than cast.
							if (!(item instanceof JetRptVCTLegendPattern)) {
								continue;
							}
							JetRptVCTLegendPattern tmp_pt
								= (JetRptVCTLegendPattern) item;
							String expression = tmp_pt.getBlColumnName();
							node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
								report, data_set, expression);
							if (node instanceof MeasureInfo) {
								c1 = false;
								break;
							}
						}
					}
				}
				else {
					// 判断已经存在的图例项，是否是Measure
					DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
						.
						getUsedDataSet(vct_obj);
					// With two or more existing items, both the new columns and those items are
					// checked.
					for (int i = 0; i < patterns.length; i++) {
						BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
							report, data_set, patterns[i]);
						if (node instanceof MeasureInfo) {
							c1 = false;
							break;
						}
					}
					Vector legend_items = legend_node.getChildren();
					for (int i = 0; i < legend_items.size(); i++) {
						JetRptVCTLegendPattern tmp_pt
							= (JetRptVCTLegendPattern) legend_items.get(i);

						BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
							report, data_set, tmp_pt.getBlColumnName());
						if (node instanceof MeasureInfo) {
							c1 = false;
							break;
						}
					}
				}
				break;

			// Types 2, 3 and 4 hold a single item, so insertion is refused once the legend has any
			// child or when more than one column is offered. For example, an empty type 3 legend
			// offered one column gives true.
			case 2:
			case 3:
			case 4:

				if (legend_node.getChildren().size() > 0) {
					c1 = false;
				}
				else if (patterns.length > 1) {
					c1 = false;
				}
				else {
					c1 = true;
				}
				break;
			default:
				c1 = true;
		}

		return c1;
	}

	/**
	 * 指定的控件项目是否可以加入指定的图例项
	 * @param vct_obj JetRptVCTObject
	 * @param pattern String
	 * @param type int
	 * @return boolean
	 */
	protected boolean canInsertLegendResource(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct_obj, String pattern,
		int type) {

		// Single-column form of the insert check. Because it uses the single-column support test,
		// type 2 still requires the column to be a measure.
		if (!this.isLegendSupportResource(universe, 
			report, vct_obj, pattern, type)) {
			return false;
		}

		boolean c1 = true;

		switch (type) {
			case 0:
			case 5:
				c1 = true;
				break;

			case 1:

				JetRptVCTLegend legend_node
					= ( (JetRptVCTDisplayType) vct_obj.getDisplayTypes().
					   get(0)).
					getTypedLegend(type);

				// For type 1, a non-empty legend refuses the column if either its first existing
				// child or the new column is a measure; children after the first are not examined.
				// An empty legend accepts the column.
				if (legend_node.getChildren().size() > 0) {
					DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
						.getUsedDataSet(vct_obj);
					JetRptVCTLegendPattern tmp_pt
						= (JetRptVCTLegendPattern) legend_node.getChildren().
						get(0);
					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
						report, data_set, tmp_pt.getBlColumnName());

					if (node instanceof MeasureInfo) {
						c1 = false;
						break;
					}

					node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
						report, data_set, pattern);

					if (node instanceof MeasureInfo) {
						c1 = false;
						break;
					}

				}
				break;

			case 2:
			case 3:
			case 4:

				// Any existing child blocks insertion into these single-item legend types.
				legend_node = ( (JetRptVCTDisplayType) vct_obj.getDisplayTypes().
							   get(0)).
					getTypedLegend(type);

				if (legend_node.getChildren().size() > 0) {
					c1 = false;
				}
				else {
					c1 = true;
				}

				break;
			default:
				c1 = true;
		}

		return c1;
	}

	/**
	 * 控件项目是否可以替换指定图例中的项
	 * @param vct_obj JetRptVCTObject
	 * @param pattern String
	 * @param type int
	 */
	protected boolean canReplaceLegendResource(JetUUniverse universe, 
			IReport report, 
			JetRptVCTObject vct_obj, String pattern,
		int type) {
		if (!this.isLegendSupportResource(universe, 
				report, vct_obj, pattern, type)) {
			return false;
		}

		boolean c1 = true;

		// Only type 1 has extra rules. A legend with at most one child accepts any supported
		// column, while one with two or more refuses a measure. Every other type needs only the
		// support check.
		switch (type) {

			case 1:

				JetRptVCTLegend legend_node = ( (JetRptVCTDisplayType)
											   vct_obj.getDisplayTypes().get(0)).
					getTypedLegend(type);

				if (legend_node.getChildren().size() <= 1) {
					c1 = true;
				}
				else {
					DataSet data_set = ObjectLogicFactory.getDataContainerLogic()
						.getUsedDataSet(vct_obj);
					// 如果加入的内容是Measure，则不可用
					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, 
						report, data_set, pattern);
					if (node instanceof MeasureInfo) {
						c1 = false;
					}
				}
				break;

			default:
				c1 = true;
		}

		return c1;
	}

	/**
	 * 校验录入的过滤器是否可用
	 * @return boolean true 合法 false:过滤重复
	 */
	protected boolean checkVCTFilter(JetRptVCTObject vct_obj,
									 VCTOnScreenFilterInfo info) {
		return checkVCTFilter(vct_obj, info.getBlColumnNames());
		}

	/**
	 * Returns false when the chosen columns contain a duplicate or when an existing VCT filter
	 * uses the same columns; otherwise returns true.
	 */
	protected boolean checkVCTFilter(JetRptVCTObject vct_obj, List fields) {
		// 选择的列不能重复
		if (fields.size() > 1) {
			// Pairwise comparison of every pair of chosen columns. Each element is cast to String,
			// so the list must hold strings. A list of size 0 or 1 skips this step.
			for (int i = 0; i < fields.size() - 1; i++) {
				for (int j = i + 1; j < fields.size(); j++) {
					if (((String) fields.get(i)).equals(fields.get(j))) {
						return false;
					}
				}
			}
		}

		List lst_Filters = vct_obj.getVCTFilterContainer().getAllVCTFilters();

		boolean isSameFilter = false;

		Iterator it0 = lst_Filters.iterator();
		while (it0.hasNext()) {
			JetRptVCTFilter filter = (JetRptVCTFilter) it0.next();

			int samecolumncount = 0;
			String[] filterblcolumns = filter.getBLColumnNames();
			// 如果个数不等，明显不是同一个过滤器
			if (filterblcolumns.length != fields.size()) {
				continue;
			}
			else {
				// Counts filter columns until the first one that is missing from the chosen list.
				// If every filter column is found and the counts are equal, it is treated as the
				// same filter regardless of order. For example, chosen [b, a] matches a filter on
				// [a, b].
				for (int i = 0; i < filterblcolumns.length; i++) {
					// 有非公共列出现，则明显不是同一个过滤器
					if (!fields.contains(filterblcolumns[i])) {
						break;
					}
					samecolumncount++;
				}

				if (samecolumncount == filterblcolumns.length) {
					isSameFilter = true;
					break;
				}
			}
		}

		if (!isSameFilter) {
			return true;
		}

		return false;
	}

	/**
	 * <p>移动时，根据移动方向调整目标索引。<br>
	 * </p>
	 *  向前移动 源索引大于目标索引<br>
	 *  向后移动 源索引小于目标索引 <br>
	 * @param sourceIndex int 源索引
	 * @param targetIndex int 目标索引
	 * @param reverseSpliterPosition int 相对目标的位置：DIRECTION_AFTER / DIRECTION_BEFORE / DIRECTION_CURRENT
	 * @return int 调整后的目标索引
	 */
	protected int getMovePostion(int sourceIndex, int targetIndex,
								   int reverseSpliterPosition) {
		// Returns targetIndex unchanged when it is -1 or equals sourceIndex. For example, moving
		// index 5 onto target 2 with AFTER gives 3. Moving index 1 onto target 4 with BEFORE gives
		// 3, and with AFTER stays 4.
		int pos = targetIndex;

		// 无效索引直接返回
		if (pos == -1) {
			return pos;
		}
		// 如果源索引大于目标索引，向前移动
		if (sourceIndex > targetIndex) {
			pos = adjustForForwardMove(targetIndex, reverseSpliterPosition);
		}
		// 如果源索引小于目标索引，向后移动
		else if (sourceIndex < targetIndex) {
			pos = adjustForBackwardMove(targetIndex, reverseSpliterPosition);
		}

		return pos;
	}

	/**
	 * 调整向后移动的目标索引
	 * @param targetIndex int 目标索引
	 * @param reverseSpliterPosition int 相对目标的位置
	 * @return int 调整后的目标索引
	 */
	private int adjustForBackwardMove(int targetIndex,
									  int reverseSpliterPosition) {
		// -1 passes through unchanged. Only BEFORE and CURRENT pull the target one slot earlier.
		int pos = targetIndex;
		if (pos == -1) {
			return -1;
		}

		if (reverseSpliterPosition == DIRECTION_BEFORE ||
			reverseSpliterPosition == DIRECTION_CURRENT) {
			pos = pos - 1;
		}

		return pos;
	}

	/**
	 * 调整向前移动的目标索引
	 * @param targetIndex int 目标索引
	 * @param reverseSpliterPosition int 相对目标的位置
	 * @return int 调整后的目标索引
	 */
	private int adjustForForwardMove(int targetIndex,
									 int reverseSpliterPosition) {
		// -1 passes through unchanged. Only AFTER pushes the target one slot later.
		int pos = targetIndex;
		if (pos == -1) {
			return -1;
		}

		if (reverseSpliterPosition == DIRECTION_AFTER) {
			pos = pos + 1 ;
		}

		return pos;
	}

}
