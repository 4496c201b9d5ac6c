/*
 * Builds and edits a crosstab object made of four kinds of children: database header fields, text
 * header fields, aggregate cells and measure infos. create lays out a full grid from dimension and
 * measure descriptions. The remove and insert methods take out or add one header level or one
 * measure, then renumber the depth and index of the remaining children so the grid stays in order.
 * Each add helper builds one child, sets its position properties, links the data source, adds the
 * child to the crosstab and then names it.
 */
package jet.api;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

/**
 * 用來控製和維護交叉表欄位的類<BR>
 */
public class CrosstabHandler {
	/**
	 * These are the width and height set on the header and aggregate fields that create builds.
	 */
	private static final int WIDTH = 80;
	private static final int HEIGHT = 20;

	/**
	 * 根據維度和量值資訊，產生交叉表物件<BR>
	 *
	 * @param ds 資料來源物件<br>
	 * @param linfo 左維度資訊<br>
	 * @param tinfo 頂維度資訊<br>
	 * @param minfo 量度資訊<br>
	 * @return 用於顯示交叉表的物件
	 */
	public JetRptCTCrossTab create(JetRptDataSource ds, CTRowColFieldInfo[] linfo,
                                   CTRowColFieldInfo[] tinfo, CTAggFieldInfo[] minfo) {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		// The loop starts at -1 so that the first pass creates the aggregate cells at xdepth 0,
		// before any linfo header. For example, 2 linfo entries, 1 tinfo entry and 1 measure give
		// 3 × 2 × 1 = 6 aggregate cells.
		for (int i = -1; i < (linfo == null ? 0 : linfo.length); i ++) {
			if (i != -1) {
				CTRowColFieldInfo ri = linfo[i];
				// Each linfo entry adds a text header and a database header, both at depth i with
				// isX true.
				addHdTextField(ct, i, true, ri.total);
				addHdDBField(ct, i, true, ri, ds).height.set(CrosstabHandler.HEIGHT);
			}
			for (int j = -1; j < (tinfo == null ? 0 : tinfo.length); j ++) {
				// tinfo headers are created only during the i = -1 pass, so each one is built once
				// and not once per linfo entry.
				if (i == -1 && j != -1) {
					CTRowColFieldInfo pi = tinfo[j];
					addHdTextField(ct, j, false, pi.total);
					addHdDBField(ct, j, false, pi, ds).width.set(CrosstabHandler.WIDTH);
				}
				for (int k = 0; k < (minfo == null ? 0 : minfo.length); k ++) {
					CTAggFieldInfo ai = minfo[k];
					// Aggregate depths are the header index plus one, so header index -1 maps to
					// depth 0.
					JetRptCTAggField af = addAggField(ct, i + 1, j + 1, k, ds, ai.name);
					af.width.set(CrosstabHandler.WIDTH);
					af.height.set(CrosstabHandler.HEIGHT);
                	// Each measure's info object is added once, during the first cell pass.
                	if (i == -1 && j == -1) {
                		addAggInfo(ct, k, ai);
                	}
				}
			}
		}

		// With no linfo entries, a single "Total1" text header at depth 0 stands in on the isX
		// true side; "Total2" does the same for the other side.
		if (linfo == null || linfo.length == 0) {
			addHdTextField(ct, 0, true, "Total1").height.set(CrosstabHandler.HEIGHT);
		}
		if (tinfo == null || tinfo.length == 0) {
			addHdTextField(ct, 0, false, "Total2").width.set(CrosstabHandler.WIDTH);
		}
		return ct;
	}

	/**
	 * 從交叉表當中刪除一個欄位<BR>
	 *
	 * @param field 刪除的欄位
	 * @return 相關的交叉表物件
	 */
	public JetRptCTCrossTab remove(JetRptCTHdDBField field) {
		// The parent is cast to JetRptCTCrossTab, so this throws ClassCastException if the field
		// sits inside anything else.
		JetRptCTCrossTab ct = (JetRptCTCrossTab)field.getParent();
		boolean isXH = field.isXheader.get();// 判斷是否是頂部資料域
		int depth = field.depth.get();// 獲取資料域所在的層數

		// The field is removed before the scan, so the loop never sees it.
		ct.remove(field);
		Vector children = ct.getChildren();
		int j = children.size();

		// Going from the end keeps this loop correct even if ct.remove shortens the children
		// vector during the scan.
		while (--j >= 0) {
			Object obj = children.elementAt(j);
			if (obj instanceof JetRptCTHdDBField &&
					((JetRptCTHdDBField)obj).isXheader.get() == isXH) {

				// Database headers on the same side that sit deeper move up one level; removing
				// depth 1 turns depths 2 and 3 into 1 and 2.
				int d = ((JetRptCTHdDBField)obj).depth.get();
				if (d > depth) {
					((JetRptCTHdDBField)obj).depth.set(--d);
				}

	        } else if (obj instanceof JetRptCTHdTextField &&
	        		((JetRptCTHdTextField)obj).isXheader.get() == isXH) {
	            // The text header on the same side at the removed depth is deleted along with the
	            // field.
	            int d = ((JetRptCTHdTextField)obj).depth.get();
	            if (d == depth) {
	                ct.remove((JetObject)obj);
	            } else if (d > depth) {
	                ((JetRptCTHdTextField)obj).depth.set(--d);
	            }

	        } else if (obj instanceof JetRptCTAggField) {
	            // The aggregate's depth on the removed header's axis is compared with that
	            // header's depth: cells at an equal depth are deleted, and cells at a larger depth
	            // move down by one.
	            JetNumber idepth = isXH ? ((JetRptCTAggField)obj).xdepth : ((JetRptCTAggField)obj).ydepth;
				int d = idepth.get();
				if (d == depth) {
					ct.remove((JetObject)obj);
				} else if (d > depth) {
					idepth.set(--d);
				}
			}
		}
		return ct;
	}

	/**
	 * 從交叉表當中刪除一個量度<BR>
	 *
	 * @param info 要刪除的量度物件
	 * @return 相關的交叉表物件
	 */
	public JetRptCTCrossTab remove(JetRptCTAggInfo info) {
		JetRptCTCrossTab ct = (JetRptCTCrossTab)info.getParent();
		// The measure's index is read before removal and drives the renumbering below.
		int index = info.index.get();// 量度所在的順序號

		ct.remove(info);
		Vector children = ct.getChildren();
		int j = children.size();

		while (--j >= 0) {
			Object obj = children.elementAt(j);
			if (obj instanceof JetRptCTAggField) {
				int k = ((JetRptCTAggField)obj).index.get();
				// Cells of the removed measure are deleted and later measures shift down; removing
				// index 1 of 3 turns index 2 into 1.
				if (k == index) {
					ct.remove((JetObject)obj);
				} else if (k > index) {
					((JetRptCTAggField)obj).index.set(k - 1);
				}
			} else if (obj instanceof JetRptCTAggInfo) {
				// The remaining measure infos are renumbered the same way, so indexes stay
				// contiguous from 0.
				int k = ((JetRptCTAggInfo)obj).index.get();
				if (k > index) {
					((JetRptCTAggInfo)obj).index.set(k - 1);
				}
			}
		}
		return ct;
	}

	/**
	 * 向交叉表當中插入一個新的欄位或量度<BR>
	 *
	 * @param columnFieldInfo 將要插入的頂部維度欄位資訊，如果是null則跳過
	 * @param rowFieldInfo 將要插入的左部維度欄位資訊，如果是null則跳過
	 * @param aggFieldInfo 將要插入的量度資訊，如果是null則跳過
	 *
	 */
	public void insert(JetRptCTCrossTab ct, CTRowColFieldInfo columnFieldInfo,
			CTRowColFieldInfo rowFieldInfo, CTAggFieldInfo aggFieldInfo) {
		// The crosstab's root is cast to JetRptReportPanel, which supplies the data source linked
		// to every new child.
		JetRptReportPanel jrp = (JetRptReportPanel)JetObject.getRoot(ct);
		JetRptDataSource ds = jrp.getDataSource(null);
		// fi is rebuilt before each later block, so every block sees the fields added by the
		// blocks before it.
		FieldInfo fi = new FieldInfo(ct);

		// 加入要顯示的頂部資料域欄位資訊
		if (columnFieldInfo != null) {
			int index;
			// An index that is negative, or not below the current count, means append at the end.
			// The chosen index is written back into the caller's info object.
			if ((columnFieldInfo.index < 0) || (columnFieldInfo.index >= fi.colField.length)) {
				columnFieldInfo.index = fi.colField.length;
				index = columnFieldInfo.index;
			} else {
				index = columnFieldInfo.index;
				
				// Headers from the insert point onward move one level deeper. Their aggregate
				// cells use aggs[i + 1] because aggregate xdepth is the header depth plus one.
				for (int i = fi.colField.length - 1; i >= index; i--) {			
					fi.colField[i].depth.set(fi.colField[i].depth.get() + 1);
					fi.colText[i].depth.set(fi.colText[i].depth.get() + 1);
					// The loop bound is rowField.length inclusive because there is one more
					// aggregate level than there are headers, counting level 0.
					for (int j = fi.rowField.length; j >= 0; j--) {				
						for (int k = fi.aggInfo.length - 1; k >= 0; k--) {
							fi.aggs[i + 1][j][k].xdepth.set(fi.aggs[i + 1][j][k].xdepth.get() + 1);
						}
					}
				}
			}
			addHdDBField(ct, index, true, columnFieldInfo, ds);
			String txt = columnFieldInfo.total;
			addHdTextField(ct, index, true, txt);
			
			// One new cell is created for each ydepth from 0 to rowField.length and for each
			// measure. The name gets two suffixes: with index 1 and i 0, "Sum_1_0" becomes
			// "Sum_1_0_2_0" inside addAggField.
			for (int i = fi.rowField.length; i >= 0; i--) {	
				for (int j = fi.aggInfo.length - 1; j >= 0; j--) {
					addAggField(ct, index + 1, i, j, ds,
							fi.aggInfo[j].getInstName() + '_' + index + '_' + i);				
				}
			}
		}

		// 加入要顯示的左部資料域欄位資訊
		if (rowFieldInfo != null) {
			// fi is rebuilt here so that the column level just inserted is counted in
			// colField.length.
			fi = new FieldInfo(ct);
			int index;

			// The same append-or-shift rule is applied on the other axis.
			if ((rowFieldInfo.index < 0) || (rowFieldInfo.index >= fi.rowField.length)) {
				rowFieldInfo.index = fi.rowField.length;
				index = rowFieldInfo.index;
			} else {
				index = rowFieldInfo.index;
				for (int i = fi.rowField.length - 1; i >= index; i--) {
					fi.rowField[i].depth.set(fi.rowField[i].depth.get() + 1);
					fi.rowText[i].depth.set(fi.rowText[i].depth.get() + 1);
					for (int j = fi.colField.length; j >= 0; j--) {
						for (int k = fi.aggInfo.length - 1; k >= 0; k--) {
							// Here the cells indexed aggs[j][i + 1] have their ydepth raised,
							// which mirrors the column case.
							fi.aggs[j][i + 1][k].ydepth.set(fi.aggs[j][i + 1][k].ydepth.get() + 1);
						}
					}
				}
			}
			addHdDBField(ct, index, false, rowFieldInfo, ds);
			addHdTextField(ct, index, false, rowFieldInfo.total);
			
			for (int i = fi.colField.length; i >= 0; i--) {				
				for (int j = fi.aggInfo.length - 1; j >= 0; j--) {
					addAggField(ct, i, index + 1, j, ds,
							fi.aggInfo[j].getInstName() + '_' + i + '_' + index);
				}
			}
		}

		// 加入要顯示的量度欄位資訊
		if (aggFieldInfo != null) {
			fi = new FieldInfo(ct);
			// Measure indexes past the end are normalized to an append, just as header indexes
			// are.
			if (aggFieldInfo.index < 0 || aggFieldInfo.index >= fi.aggInfo.length) {
				aggFieldInfo.index = fi.aggInfo.length;
			} else {
				// Every cell whose measure index is at or after the insert point is raised by one
				// across the whole grid.
				for (int i = fi.colField.length; i >= 0; i--) {
					for (int j = fi.rowField.length; j >= 0; j--) {
						for (int k = fi.aggInfo.length - 1; k >= aggFieldInfo.index; k--) {
							JetRptCTAggField af = fi.aggs[i][j][k];
							af.index.set(af.index.get() + 1);
						}
					}
				}
				for (int k = fi.aggInfo.length - 1; k >= aggFieldInfo.index; k--) {
					// Measure infos are set directly to k + 1; they stay contiguous because remove
					// renumbers them.
					fi.aggInfo[k].index.set(k + 1);
				}
			}
			// 新量度的欄位以新量度本身的名稱命名
			for (int i = fi.colField.length; i >= 0; i--) {
				for (int j = fi.rowField.length; j >= 0; j--) {
					// With the name "Avg", i 1 and j 0, the cell ends up named "Avg_1_0_1_0" after
					// addAggField adds its own suffix.
					addAggField(ct, i, j, aggFieldInfo.index, ds, 
							aggFieldInfo.name + '_' + i + '_' + j);
				}
			}
			// The measure info is added last, after all of its cells exist.
			addAggInfo(ct, aggFieldInfo.index, aggFieldInfo);
		}
	}

	JetRptCTHdDBField addHdDBField(JetRptCTCrossTab ct, int depth, 
			boolean isX, CTRowColFieldInfo info, JetRptDataSource ds) {
		JetRptCTHdDBField textField = new JetRptCTHdDBField();
		textField.setEditable();
		// The dimension's mapping is stored in the ColumnName property, and sortOrder is copied
		// from info.sort.
		textField.nameToProperty("ColumnName").set(info.mapping);
		textField.sortOrder.set(info.sort);
		textField.isXheader.set(isX);
		textField.depth.set(depth);
		// The background colour is set only when one is given; otherwise the field keeps its
		// default.
		if (info.fillColor != null) {
			textField.bgColor.set(info.fillColor);
		}
		((JetReference)textField.nameToProperty("DataSource")).setObject(ds);
		ct.add(textField);
		// A null or empty name leaves the field's default instance name in place; the same rule
		// holds in every add helper.
		if (info.name != null && info.name.length() > 0) {
			textField.setInstName(info.name);
		}
		return textField;
	}

	JetRptCTHdTextField addHdTextField(JetRptCTCrossTab ct, int depth, boolean isX, String txt) {
		JetRptCTHdTextField textField = new JetRptCTHdTextField();
		textField.setEditable();
		textField.isXheader.set(isX);
		textField.depth.set(depth);
		ct.add(textField);
		if (txt != null && txt.length() > 0) {
			textField.setInstName(txt);
		}
		return textField;
	}

	JetRptCTAggField addAggField(JetRptCTCrossTab ct, int xdp, int ydp, int i,
			JetRptDataSource ds, String name) {		
		JetRptCTAggField field = new JetRptCTAggField();
		field.setEditable();
		field.xdepth.set(xdp);
		field.ydepth.set(ydp);
		field.index.set(i);
		((JetReference)field.nameToProperty("DataSource")).setObject(ds);
		ct.add(field);
		if (name != null && name.length() > 0) {
			// The xdepth and ydepth are always appended to the given name, so every name a caller
			// builds gets this suffix too.
			field.setInstName(name + '_' + xdp + '_' + ydp);
		}
		return field;
	}

	JetRptCTAggInfo addAggInfo(JetRptCTCrossTab ct, int index, CTAggFieldInfo info) {
		JetRptCTAggInfo ai = new JetRptCTAggInfo();
		ai.setEditable();
		// info.type is used as an index into typeName, so a value outside that array throws
		// ArrayIndexOutOfBoundsException.
		ai.aggFunc.set(CTAggFieldInfo.typeName[info.type]);
		ai.field.set(info.mapping);
		ai.index.set(index);
		ct.add(ai);
		if (info.name != null && info.name.length() > 0) {
			ai.setInstName(info.name);
		}
		return ai;
	}
}
