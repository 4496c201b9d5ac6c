package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptTitleTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.universe.JetUUniverse;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private class TableContents {
		Vector gpInfos = new Vector();
		Vector detailInfos = new Vector();
		Vector fldInfos = new Vector();
		Vector hInfos = new Vector();
		Vector fInfos = new Vector();
		Vector gNameTitle = new Vector();
		int dcNum = 0, ccNum = 0, gcNum = 0, scNum = 0;
		int tableType = 0;
		boolean hideDetail = false;
		boolean showGC = false;
	}

	private TableContents buildTableContents(TableInfo tInfo) {
		TableContents contents = collectContents(tInfo);
		contents.fldInfos.addAll(collectSummaryInfos(tInfo.getHeaderInfos()));
		contents.fldInfos.addAll(collectFooterInfos(tInfo.getFooterInfos(), false));
		// Must run after the summary fields are gathered into fldInfos, and before
		// applyGroupHeaders, which reads the hideDetail flag set here.
		contents.tableType = determineTableType(tInfo, contents);
		applyGroupHeaders(contents, tInfo.isHorizontal());
		contents.gNameTitle = createSummaryTitles(tInfo, contents.gpInfos);
		return contents;
	}

	private TableContents collectContents(TableInfo tInfo) {
		Vector contents = tInfo.getChildren();
		TableContents tc = new TableContents();
		for (int i = 0; i < contents.size(); i++) {
			Object obj = contents.elementAt(i);
			if (obj instanceof DetailInfo) {
				tc.detailInfos.add(obj);
				// dcNum is the widest detail's field count, not a total.
				if (((DetailInfo)obj).getDisplayInfos().size() > tc.dcNum)
					tc.dcNum = ((DetailInfo)obj).getDisplayInfos().size();
			} else if (obj instanceof GroupInfo)
				collectGroups((GroupInfo)obj, tc);
		}
		tc.hInfos.addAll(tInfo.getHeaderInfos());
		tc.fInfos.addAll(tInfo.getFooterInfos());
		return tc;
	}

	private Vector createSummaryTitles(TableInfo tInfo, Vector grps) {
		Vector ret = new Vector();
		HeaderInfo h = tInfo.getHeaderInfo();
		// Without a table header no titles are made and the result is empty.
		if (h == null)
			return ret;
		for (int i = 0; i < grps.size(); i++) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			DisplayFieldInfo gf = gi.getGroupFieldInfo();
			prepareGroupFieldInfo(gf);
			String name = gf.getDisplayName();
			// A blank display name falls back to the field name.
			if (name == null || name.trim().length() == 0) {
				name = gf.getFieldName();
			}
			DisplayFieldInfo df = new DisplayFieldInfo(null, null, name,
					null, gf.getWidth(), gf.getHeight(), 0, 0);
			df.setFieldType(9);
			df.setProperties(getTitleProps(gf));
			df.setRefClmIndex(i);
			df.setTitle(true);
			h.addDisplayInfo(df);
			ret.add(df);
		}
		return ret;
	}

	private void applyGroupHeaders(TableContents contents, boolean horizontal) {
		Vector grps = contents.gpInfos;
		HeaderInfo h1 = null;
		// Walks from the last collected group back to the first, so with simple nesting the
		// innermost group is seen first and fills h1 before outer groups reuse it as their name
		// container. If that last group took the branch above, h1 stays null for the outer groups.
		for (int i = grps.size() - 1; i >= 0; i--) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			HeaderInfo h2 = null;
			// A group that does not both create a group column and combine headers gets its own
			// header, built around the group field when it has none.
			if (!gi.isCreateGroupColumn() || !gi.isCombineGroupHeader()) {
				Vector dis = gi.getHeaderInfos();
				if (dis.size() == 0) {
					Vector v = new Vector();
					v.add(gi.getGroupFieldInfo());
					if (horizontal)
						h2 = new HeaderInfo(v, 0, 6000);
					else
						h2 = new HeaderInfo(v, 0, 1037);
					gi.addHeaderInfo(h2);
				} else
					h2 = (HeaderInfo)dis.elementAt(0);
				if (gi.doseCreateWithGroupName())
					gi.setGroupNameContainer(h2);
				continue;
			}
			if (contents.hideDetail) {
				if (i == grps.size() - 1) {
					Vector dis = gi.getHeaderInfos();
					if (dis.size() == 0) {
						Vector v = new Vector();
						v.add(gi.getGroupFieldInfo());
						if (horizontal)
							h2 = new HeaderInfo(v, 0, 6000);
						else
							h2 = new HeaderInfo(v, 0, 1037);
						gi.addHeaderInfo(h2);
					}
					h1 = gi.getHeaderInfo(0);
					setFooterVisibility(gi.getFooterInfos(), true);
				} else {
					setHeaderVisibility(gi.getHeaderInfos(), true);
				}
				if (gi.doseCreateWithGroupName())
					gi.setGroupNameContainer(h1);
			} else {
				setHeaderVisibility(gi.getHeaderInfos(), true);
				if (contents.detailInfos.size() > 0) {
					DetailInfo o2 = (DetailInfo)contents.detailInfos.elementAt(0);
					if (gi.doseCreateWithGroupName())
						gi.setGroupNameContainer(o2);
				}
			}
		}
	}

	private void applyGroupNameFieldType(TableContents contents) {
		Vector grps = contents.gpInfos;
		Object container = null;
		for (int i = grps.size() - 1; i >= 0; i--) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			if (gi.doseCreateWithGroupName()) {
				// Runs last to first over the same order used in applyGroupHeaders.
				gi.getGroupFieldInfo().setFieldType(37);
				moveGroupNameField(gi, gi.getGroupNameContainer());
			}
		}
	}

	private void moveGroupNameField(GroupInfo gi, Object container) {
		DisplayFieldInfo f = gi.getGroupFieldInfo();
		f.setProperty("LogicColumn", "2");
		Object oldContainer = f.getParent();
		// The field leaves its old header or footer first. With a null container it is only
		// removed.
		if (oldContainer != null) {
			if (oldContainer instanceof HeaderInfo)
				((HeaderInfo)oldContainer).removeDisplayInfo(f);
			else if (oldContainer instanceof FooterInfo)
				((FooterInfo)oldContainer).removeDisplayInfo(f);
		}
		// The group field is put at position 0 of its new container.
		if (gi.doseCreateWithGroupName() && container != null) {
			if (container instanceof HeaderInfo)
				((HeaderInfo)container).addDisplayInfo(0, f);
			else if (container instanceof FooterInfo)
				((FooterInfo)container).addDisplayInfo(0, f);
			else if (container instanceof DetailInfo)
				((DetailInfo)container).addDisplayInfo(0, f);
		}
	}

	/**
	 * Flattens the display fields of every header, in order, into one list.
	 */
	private Vector collectSummaryInfos(Vector headerInfos) {
		Vector ret = new Vector();
		for (int i = 0; i < headerInfos.size(); i++)
			ret.addAll(((HeaderInfo)headerInfos.elementAt(i)).getDisplayInfos());
		return ret;
	}

	private Vector collectFooterInfos(Vector footerInfos, boolean grp) {
		Vector ret = new Vector();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fInfo = (FooterInfo)footerInfos.elementAt(i);
			ret.addAll(fInfo.getDisplayInfos());
			int j = 0;
			for (j = 0; j < fInfo.getDisplayInfos().size(); j++) {
				if (fInfo.getDisplayInfo(j).isSummary()) {
					break;
				}
			}
		}
		return ret;
	}

	// Works out the layout type code (0 to 4) of the table from its details, groups and summaries.
	private int determineTableType(TableInfo tInfo, TableContents contents) {
		int ret = 0;
		Vector details = contents.detailInfos;
		int detCount = 0;
		for (int i = 0; details != null && i < details.size(); i++) {
			PropValueInfo pv = ((DetailInfo)details.elementAt(i)).getPropertyValue("Invisible");
			if (pv != null && isTrueValue(pv))
				detCount++;
		}
		// An empty detail list also counts as all hidden (0 == 0), so hideDetail is set; a null
		// list compares against -1 and never matches.
		if (detCount == (details == null ? -1 : details.size())) {
			contents.hideDetail = true;
		}

		Vector grps = contents.gpInfos;
		int gcNum = contents.gcNum;
		int showGHNum = 0;
		boolean clmCaption = true;
		boolean sumValInDetail = false;
		for (int i = 0; grps != null && i < grps.size(); i++) {
            GroupInfo gi = (GroupInfo)grps.elementAt(i);
            if (gi.isCombineGroupHeader()) {
            	showGHNum++;
            }
            if (this.hasGroupColumn(gi))
            	gi.getGroupFieldInfo().setRefClmIndex(i);
            else
            	gi.getGroupFieldInfo().setRefClmIndex(0);
			if (!sumValInDetail) {
				Vector gSms = this.collectSummaryInfos(gi.getHeaderInfos());
				gSms.addAll(this.collectFooterInfos(gi.getFooterInfos(), true));
				Vector sms = this.collectSummaryOnly(gSms);
				int s = 0;
				for (s = 0; s < sms.size(); s++) {
					DisplayFieldInfo df1 = (DisplayFieldInfo)sms.elementAt(s);
					if (df1.isSummary()) {
						// The innermost group's summaries count when in a footer, outer groups'
						// when in a header. Either case clears clmCaption, which turns type 3 into
						// 4.
						if (i == grps.size() - 1) {
							if (df1.getParent() instanceof FooterInfo) {
								break;
							}
						} else if (df1.getParent() instanceof HeaderInfo) {
							break;
						}
					}
				}
				if (s != sms.size()) {
					sumValInDetail = true;
					clmCaption = false;
				}
			}
		}

		Vector fields = contents.fldInfos;
		int summaryNum = 0;
		int summaryClmNum = 0;
		Vector sumClm = new Vector();
		int showSNum = 0;
		// Summary columns are numbered after detail and group columns, e.g. dcNum 3 and gcNum 2
		// give summary indexes 5, 6, ...
		int refIndex = contents.dcNum + contents.gcNum;
		Hashtable sumTmps = new Hashtable();
		HeaderInfo h = tInfo.getHeaderInfo();
		Vector addSumColCaption = new Vector();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo)fields.elementAt(i);
			if (!df.isSummary()) {
				continue;
			}
			summaryNum++;
			if (df.getParent() instanceof HeaderInfo) {
				showSNum++;
			}
			if (df.getShowSummaryColumn() != 0) {
				continue;
			}
			summaryClmNum++;
			sumClm.add(df);
			// Summaries share a column when aggregate plus summed-on name match, e.g. "SUM" +
			// "AMOUNT" gives "SUMAMOUNT". Without a summed-on name, the field name or BL name is
			// used as is, not upper-cased.
			String key = ((df.getAggFunc() == null ? "" : df.getAggFunc()
					.toUpperCase()) + (df.getSumOnFieldName() == null || df
					.getSumOnFieldName().isEmpty() ? (tInfo
					.getDataSet().getDataResourceType() == 0 ? df
					.getFieldName()
					: df.getBLName())
					: df.getSumOnFieldName().toUpperCase()));
			Integer rid = (Integer)sumTmps.get(key);
			// A repeated key reuses the earlier column index and drops this field's title, so only
			// the first occurrence gets a caption.
			if (rid != null) {
				df.setRefClmIndex(rid);
				DisplayFieldInfo title = df.getTitle();
				if (title != null) {
					removeFromContainer(title.getParent(), title);
					df.setTitle(null);
				}
			} else {
				int rfc = refIndex++;
				df.setRefClmIndex(rfc);
				sumTmps.put(key, rfc);
				DisplayFieldInfo title = df.getTitle();
				if (title != null) {
					removeFromContainer(title.getParent(), title);
					df.setTitle(null);
				}

				DisplayFieldInfo df2 = new DisplayFieldInfo(null, null, df
						.getDisplayName(), null, df.getWidth(),
						df.getHeight(), df.getX(), df.getY());
				df2.setFieldType(9);
				df2.setProperties(getTitleProps(df));
				df2.setRefClmIndex(rfc);
				df2.setTitle(true);
				df2.setShowSummaryColumn(0);
				df2.setProperty("LogicColumn", "2");
				h.addDisplayInfo(df2);
				addSumColCaption.add(df2);
			}
		}
		contents.scNum = sumTmps.keySet().size();
		contents.gNameTitle.addAll(addSumColCaption);
		// Reads as (summaryNum != summaryClmNum && dcNum == 0) || no columns at all. One leading
		// caption column is then reserved, and every summary column and its new caption shifts
		// right by one, e.g. 5 becomes 6.
		if (summaryNum != summaryClmNum && contents.dcNum == 0 || (contents.gcNum + contents.dcNum + contents.scNum) == 0) {
			contents.ccNum = 1;
			sumClm.addAll(addSumColCaption);
			for (int i = 0; i < sumClm.size(); i++) {
				DisplayFieldInfo df = (DisplayFieldInfo)sumClm.elementAt(i);
				df.setRefClmIndex(df.getRefClmIndex() + 1);
			}
		}

		// Type 3 needs all details hidden, every group with a column and a combined header, and
		// all summaries as columns. Types 0 to 2 need no hidden details. Every other mix is 4.
		if (detCount == contents.detailInfos.size()) {
			if ((gcNum == contents.gpInfos.size())
					&& (showGHNum == contents.gpInfos.size())
					&& summaryNum == summaryClmNum) {
				if (!clmCaption) {
					ret = 4;
				} else {
					ret = 3;
				}
			} else {
				ret = 4;
			}
		} else if (detCount == 0) {
			if (gcNum == contents.gpInfos.size()) {
				if (showGHNum == 0) {
					if (summaryNum == summaryClmNum && showSNum == 0) {
						ret = 1;
					} else {
						ret = 4;
					}

				} else if (showGHNum == contents.gpInfos.size()) {
					if (summaryClmNum == 0) {
						ret = 2;
					} else {
						ret = 4;
					}
				} else {
					ret = 4;
				}
			} else if (gcNum == 0) {
				if (showGHNum == 0 && summaryClmNum == 0 && showSNum == 0) {
					ret = 0;
				} else {
					ret = 4;
				}
			} else {
				ret = 4;
			}
		} else {
			ret = 4;
		}

		grps = contents.gpInfos;
		// For type 3 the innermost group's footers are hidden.
		if (ret == 3 && grps != null && grps.size() > 0) {
			GroupInfo last = (GroupInfo)grps.elementAt(grps.size() - 1);
			Vector fi = last.getFooterInfos();
			setFooterVisibility(fi, true);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Hide detail:" + detCount
					+ ";group:" + (grps == null ? 0 : (grps.size() + ";show GC:" + gcNum
							+ ";  combine GH num:" + showGHNum + ";SC num:"
							+ summaryClmNum + ";header summary:" + showSNum)));
			JRLog.trace(6, "Table type...  :" + ret);
		}

		return ret;
	}

	/**
	 * Keeps only the summary fields, in their original order.
	 */
	private Vector collectSummaryOnly(Vector gSms) {
		Vector sms = new Vector();
		for (int i = 0; i < gSms.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo)gSms.get(i);
			if (df.isSummary()) {
				sms.add(df);
			}
		}
		return sms;
	}

	/**
	 * Passing true sets both Invisible and Suppressed, hiding the headers. False shows them again.
	 */
	private void setHeaderVisibility(Vector v, boolean hide) {
		for (int i = 0; i < v.size(); i++) {
			HeaderInfo hi = (HeaderInfo)v.elementAt(i);
			if (hide) {
				hi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				hi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				hi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				hi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	private void setFooterVisibility(Vector v, boolean hide) {
		for (int i = 0; i < v.size(); i++) {
			FooterInfo fi = (FooterInfo)v.elementAt(i);
			if (hide) {
				fi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				fi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				fi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				fi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	/**
	 * Groups are collected depth-first, outer before inner, adding each group's headers, footers
	 * and summary fields before its children.
	 */
	private void collectGroups(GroupInfo gi, TableContents contents) {
		
		// Only groups without a group column whose action status is 1 get this evaluation setting.
		if (!gi.isCreateGroupColumn() && gi.getActionStatus() == 1) {
			gi.getGroupFieldInfo().setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
		}
		if (this.hasGroupColumn(gi)) {
			contents.gcNum++;
		}
		contents.gpInfos.add(gi);
		contents.hInfos.addAll(gi.getHeaderInfos());
		contents.fInfos.addAll(gi.getFooterInfos());
		contents.fldInfos.addAll(collectSummaryInfos(gi.getHeaderInfos()));
		contents.fldInfos.addAll(collectFooterInfos(gi.getFooterInfos(), true));
		Vector children = gi.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.detailInfos.add(o);
				if (((DetailInfo)o).getDisplayInfos().size() > contents.dcNum)
					contents.dcNum = ((DetailInfo)o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				collectGroups((GroupInfo)o, contents);
		}
	}

	/**
	 * Non-summary titles stay in h. Every other field moves, with its title placed first, into one
	 * new header appended to the table. Returns null if nothing moved.
	 */
	private HeaderInfo splitTitleHeader(TableInfo tInfo, HeaderInfo h) {
		HeaderInfo head = null;
		Vector his = h.getDisplayInfos();
		for (int i = his.size() - 1; i >= 0; i--) {
			DisplayFieldInfo df = (DisplayFieldInfo)his.elementAt(i);
			if (df.isTitle() && !df.isSummary())
				continue;
			if (head == null) {
				head = new HeaderInfo(new Vector());
				tInfo.addHeaderInfo(head);
			}
			h.removeDisplayInfo(df);
			head.addDisplayInfo(df);
			DisplayFieldInfo title = null;
			if ((title = df.getTitle()) != null) {
				// Removing the title from this same header shifts the remaining entries, so the
				// extra decrement keeps the backward scan aligned.
				if (h.equals(title.getParent()))
					i--;
				removeFromContainer(title.getParent(), title);
				head.addDisplayInfo(0, title);
			}
		}
		return head;
	}

	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean conclude) {
		int[] ret = new int[2];
		int h = 0, w = 0;
		if (!conclude) {
			Vector rows = table.getAllRows();
			Vector columns = table.getTableColumns();
			for (JetRptTableRowObject row : (Vector<JetRptTableRowObject>) rows) {
				if (isRowInvisible(row))
					continue;
				h += row.height.getUnit();
			}
			for (JetRptTableColumn column : (Vector<JetRptTableColumn>) columns) {
				if (column.isInvisible())
					continue;
				w += column.getWidth().getUnit();
			}
			// In a horizontal table rows run across, so summed row heights give the width and
			// column widths give the height.
			if (table.horizontal.booleanValue()) {
				ret[0] = h;
				ret[1] = w;
			} else {
				ret[0] = w;
				ret[1] = h;
			}
			// Borders 2 and 3 add to the width, 0 and 1 to the height, e.g. columns 100 + 200 with
			// borders of 1 give width 302.
			ret[0] += getTableBorderWidth(table, 2) 
					+ getTableBorderWidth(table, 3);
			ret[1] += getTableBorderWidth(table, 0) 
					+ getTableBorderWidth(table, 1);
		} else {
			// When concluded, the table's stored size is returned, swapped the same way for
			// horizontal tables.
			if (table.horizontal.booleanValue()) {
				ret[0] = table.height.getUnit();
				ret[1] = table.width.getUnit();
			} else {
				ret[0] = table.width.getUnit();
				ret[1] = table.height.getUnit();
			}
		}

		return ret;
	}

	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField tt = table.getTitleObject();
		if (tt != null)
			return ObjectLogicFactory.getSimpleComponentLogic()
					.createFieldInfo(tt, null, null);
		return null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetUUniverse universe, JetRptNewTable table) {
		TransferTableInfo tti = new TransferTableInfo(getTableInfo(universe, table));
		tti.setTitleObjInfo(getComponentTitleInfo(table));
		return tti;
	}

	private boolean isSameValue(Object value1, Object value2) {
		// Two nulls count as equal.
		if (value1 == null)
			return value2 == null ? true : false;
		else
			return value1.equals(value2);
	}

	private Vector loadFullChangeBy(JetRptNewTable table, int maxID, JetObject fieldProp,
			JetObject headerProp, boolean isNotify, Hashtable hashUserData) {
		return loadRowChanges(table, maxID, fieldProp, headerProp, isNotify, hashUserData);
	}

	@Override
	public List insertSummaryColumnFields(JetRptNewTable table,
			JetUUniverse jetUniverse, int maxID, JetObject fieldProp, JetObject headerProp,
			boolean isNotify, Hashtable hashUserData) {
		return insertSummaryFields(table, jetUniverse, maxID, fieldProp, headerProp, isNotify, hashUserData);
	}

	private Vector loadRowChanges(JetRptNewTable table, int maxID, JetObject fieldProp,
			JetObject headerProp, boolean isNotify, Hashtable hashUserData) {
		Vector vec = new Vector();
		JetObject jetObj = null;
		int updateRowCnt = table.getRowNum();
		int index = 0;
		int headerRowIndex = -1;
		int detailRowIndex = -1;
		JetRptTableRowObject tableRow = table.getTableRowObj(index);
		// find the first header row and the first detail row
		while (index < updateRowCnt) {
			if (tableRow instanceof JetRptTableHeader && headerRowIndex < 0) {
				headerRowIndex = index;
			} else if (tableRow instanceof JetRptTableDetail
					&& detailRowIndex < 0) {
				detailRowIndex = index;
				break;
			}
			tableRow = table.getTableRowObj(++index);
		}

		if (headerProp != null && headerRowIndex != -1) {
			jetObj = insertFieldIntoRow(table, headerRowIndex, maxID, headerProp,
					false, hashUserData);
			// The same object is returned only once even if both inserts yield it.
			if (jetObj != null && !vec.contains(jetObj))
				vec.add(jetObj);
		}

		if (fieldProp != null && detailRowIndex != -1) {
			jetObj = insertFieldIntoRow(table, detailRowIndex, maxID, fieldProp,
					false, hashUserData);
			if (jetObj != null && !vec.contains(jetObj))
				vec.add(jetObj);
		}

		// The row's old invisible value is recorded in hashUserData before it is set to false.
		if (tableRow != null && isNotify) {
			if (isRowInvisible(tableRow)) {
				recordPropertyChange(hashUserData, tableRow, tableRow.invisible);
				applyPropertyValue(tableRow.invisible, "false", true);
				ObjectLogicFactory.getViewLogic().setProperty(tableRow, tableRow.invisible);
			}
		}
		return vec;
	}
}
