package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Inserts table columns and places fields into the right header, footer and group rows. Every size
 * it changes is recorded in an undo table.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private Vector more(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, JetObject fieldObj, 
            JetObject headerObjectToAdd, boolean blEnabled, Hashtable undoObjectSet) {
		Vector objectsToUndo;

		String changeByField = null;
		String specialFunction = null;
		boolean isChangeByLevel = false;

		if (fieldObj instanceof JetRptDBField) {
			String fldName = ((JetRptDBField) fieldObj).columnName.get();
			String simpleColumnName = ((JetRptDBField) fieldObj).blColumnName.get();

			JetUResourceEntity fldInfo = null;
			IReport iReport = null;
			BLNode convObj = null;

			DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(newTable);

			if (simpleColumnName != null && simpleColumnName.trim().length() != 0) {
				iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);

				if (universe != null) {
					convObj = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, iReport, dataSet, simpleColumnName);
				}

				if (convObj instanceof MeasureInfo && ((MeasureInfo) convObj).getAggFunction().equals("NONE")) {
					fldInfo = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, iReport, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (MeasureInfo) convObj);

					if (fldInfo instanceof JetUSummary) {
						changeByField = ((JetUSummary) fldInfo).getGroupByFld();
						specialFunction = ((JetUSummary) fldInfo).getSpecFunc();
					} else if (fldInfo instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), (JetUFormula) fldInfo);
						if (formulaType == 103) {
							Object[] rtList = moveColumnGroup(newTable, (JetUFormula) fldInfo);
							if (rtList != null) {
								changeByField = (String) rtList[0];
								isChangeByLevel = ((Boolean) rtList[1]).booleanValue();
							}
						}
					}
				}

				// A null changeByField here sends moveColumns into its branch that places the
				// field at every level.
				objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, changeByField, specialFunction, 
                        isChangeByLevel, blEnabled, undoObjectSet);
			} else {
				if (universe != null && dataSet != null) {
					fldInfo = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), fldName);
				}

				if (fldInfo instanceof JetUSummary) {
					// A dynamic summary is treated as change-by-level, so its group-by value must
					// parse as an integer level.
					objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, ((JetUSummary) fldInfo).getGroupByFld(), ((JetUSummary) fldInfo).getSpecFunc(), ReportTools.isUseDynamicSummary((JetUSummary) fldInfo), blEnabled, undoObjectSet);
				} else if (fldInfo instanceof JetUFormula) {
					int formulaType = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), (JetUFormula) fldInfo);
					if (formulaType == 103) {
						Object[] rtList = moveColumnGroup(newTable, (JetUFormula) fldInfo);
						if (rtList == null) {
							return null;
						}

						changeByField = (String) rtList[0];
						isChangeByLevel = ((Boolean) rtList[1]).booleanValue();

						// A formula whose group-by list is empty or unresolved is not placed at
						// all, header included, and null is returned.
						if (changeByField == null) {
							return null;
						}
						objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, changeByField, null, 
                                isChangeByLevel, blEnabled, undoObjectSet);

					} else {
						return null;
					}

				} else {
					objectsToUndo = merge(newTable, columnIndex, fieldObj, headerObjectToAdd, false, undoObjectSet);
				}
			}

		} else {
			objectsToUndo = merge(newTable, columnIndex, fieldObj, headerObjectToAdd, false, undoObjectSet);
		}

		return objectsToUndo;
	}

	// Returns the change-by group field (or lowest level) and whether it is a level,
	// or null when the formula's group-by list cannot be resolved.
	private Object[] moveColumnGroup(JetRptNewTable newTable, JetUFormula fld) {
		Object[] rtList = new Object[2];

		Vector groupByList = fld.getGroupByVector();
		Vector vGroupPanels = newTable.getGroupPanels();
		Vector vOrderName = new Vector();
		for (Iterator iter = vGroupPanels.iterator(); iter.hasNext();) {
			JetRptGroupPanel gp = (JetRptGroupPanel) iter.next();
			vOrderName.add(gp.groupBy.get().toUpperCase());
		}

		boolean isAllFld = true;
		boolean isAllLevel = false;
		String groupFld = null;
		int index = -1;
		int rtIndex = -1;
		// Only negative levels lower this, so ["2"] yields "0". An empty group-by list yields
		// {null, false}.
		int minLevel = 0;

		// Numeric entries are levels and any other entry must name a group panel. Names match only
		// in upper case, because the panel names were upper-cased but the entries are not. One
		// unknown name makes the result null. For example, with panels [REGION, CITY],
		// ["REGION","CITY"] gives {"CITY", false} and ["-1","-2"] gives {"-2", true}.
		for (Iterator iter = groupByList.iterator(); iter.hasNext();) {
			String name = ((String) iter.next());
			int lvl = 0;
			try {
				lvl = Integer.parseInt(name);
				if (!isAllLevel) {
					isAllLevel = true;
				}
				if (lvl < minLevel) {
					minLevel = lvl;
				}
			} catch (NumberFormatException e) {
				if (isAllFld && vOrderName.contains(name)) {
					index = vOrderName.indexOf(name);
					if (index > rtIndex) {
						rtIndex = index;
						groupFld = name;
					}
				} else {
					isAllFld = false;
				}
			}
		}

		if (!isAllLevel) {
			if (!isAllFld) {
				return null;
			} else {
				rtList[0] = groupFld;
				rtList[1] = Boolean.valueOf(false);
			}
		} else {
			if (!isAllFld) {
				return null;
			} else {
				rtList[0] = String.valueOf(minLevel);
				rtList[1] = Boolean.valueOf(true);
			}
		}

		return rtList;
	}

	private Vector moveColumns(JetRptNewTable newTable, int columnIndex, JetObject fld, JetObject groupFld, 
            String fieldName, String specialFunction, boolean isChangeByLevel, boolean blRef, Hashtable undoObjSet) {
		Vector undoList = new Vector();

		int rowCount = newTable.getRowNum();
		int groupHeaderRowIndex = -1;

		int rowIndex = 0;
		// The first header row gets the header object. When the table has none, the header object
		// is skipped.
		JetRptTableRowObject rowObj = newTable.getTableRowObj(rowIndex);
		for (; rowIndex < rowCount; rowIndex++, rowObj = newTable.getTableRowObj(rowIndex)) {
			if (rowObj instanceof JetRptTableHeader) {
				if (groupHeaderRowIndex < 0) {
					groupHeaderRowIndex = rowIndex;
					break;
				}
			}
		}

		if (groupFld != null && groupHeaderRowIndex != -1) {
			JetObject rtObj = nameToProperty(newTable, groupHeaderRowIndex, columnIndex, groupFld, false, undoObjSet);
			if (rtObj != null && !undoList.contains(rtObj)) {
				undoList.add(rtObj);
			}
		}

		// With no field, only the header placement is returned.
		if (fld == null) {
			return undoList;
		}

		Vector rowObjList = newTable.getAllRows();

		Vector levelCellList = new Vector();
		levelCellList.add(newTable);
		boolean isAny = false;

		if (fieldName != null) {
			if (!isChangeByLevel) {
				// A blank change-by field puts the object only in the table's own rows, never in
				// group rows.
				if (fieldName.trim().length() == 0) {
					isAny = true;
				}

                for (int i = 0; i < levelCellList.size(); i++) {
                    Object obj = levelCellList.elementAt(i);
                    if (obj instanceof JetRptTableGroup) {
                        if (!isAny) {
                            if (getStyleNameList(fieldName, ((JetRptTableGroup) obj).groupBy.get())) {
                                if (getStyleNameList(specialFunction, moveRowGroup((JetRptTableGroup) obj))) {
                                    Vector rtObj = nameToObject(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                                    undoList.addAll(rtObj);
                                    i = 0;
                                    break;
                                }
                            }
                        }
                        levelCellList = ((JetRptObject) obj).getChildren();
                        // Setting -1 makes the loop restart at index 0 of the chosen container's
                        // children, which walks one nesting level down.
                        i = -1;
                    } else if (obj instanceof JetRptNewTable) {
                        if (isAny) {
                            Vector rtObj = nameToObject(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                            undoList.addAll(rtObj);
                            i = 0;
                            break;
                        }
                        levelCellList = ((JetRptObject) obj).getChildren();
                        i = -1;
                    }
                }
			} else {
				// Levels are counted from the table at 0 down through nested groups. A level of -2
				// places a copy at depth 2 and every deeper container. A positive level places
				// nothing.
				int changeLevel = Integer.parseInt(fieldName);
				int levelIndex = 0;
				if (changeLevel <= 0) {
					changeLevel = -changeLevel;
                    for (int i = 0; i < levelCellList.size(); i++) {
                        Object obj = levelCellList.elementAt(i);
                        if (obj instanceof JetRptTableGroup || obj instanceof JetRptNewTable) {
                            if (levelIndex >= changeLevel) {
                                // The copy is taken before placement because the placed object
                                // goes into a cell, and each deeper level needs its own instance.
                                JetObject tmpProObj = fld.deepDupWithName();
                                Vector rtObj = nameToObject(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                                undoList.addAll(rtObj);
                                fld = tmpProObj;
                            }
                            levelCellList = ((JetRptObject) obj).getChildren();
                            i = -1;
                            levelIndex++;
                        }
                    }
				}
			}
		} else {
            for (int i = 0; i < levelCellList.size(); i++) {
                Object obj = levelCellList.elementAt(i);
                if (obj instanceof JetRptTableGroup || obj instanceof JetRptNewTable) {
                    JetObject tmpProObj = fld.deepDupWithName();
                    Vector rtObj = nameToObject(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                    undoList.addAll(rtObj);
                    levelCellList = ((JetRptObject) obj).getChildren();
                    i = 0;
                    fld = tmpProObj;
                }
            }
		}

		return undoList;
	}

	private String moveRowGroup(JetRptTableGroup rowGroup) {
		SpecialFunction spFunc = rowGroup.getSpecialFunction();
		if (spFunc == null || !(spFunc instanceof GroupByRange)) {
			return null;
		}
		return ((GroupByRange) spFunc).getSimpleDescription();
	}

	private Vector nameToObject(JetRptNewTable newTable, JetRptObject changeInfoObj, int columnIndex, JetObject fld, Vector rowObjList, boolean blRef, Hashtable undoObjSet) {
		JetObject rtObj = null;

		if ((changeInfoObj instanceof JetRptNewTable) || (changeInfoObj instanceof JetRptTableGroup)) {
		} else {
			return null;
		}

		Vector children = changeInfoObj.getChildren();

		Vector headerRowObjList = new Vector();
		Vector footerRowObjList = new Vector();
		Vector groupRowObjList = new Vector();

		// Children are scanned from last to first, so the chosen rows are filled bottom-up. Footer
		// rows win over header rows. Group footers marked by getGroupNameRowLocation are used only
		// when no other row qualifies.
		for (int i = children.size() - 1; i >= 0; i--) {
			Object tmpObj = children.elementAt(i);
			if (tmpObj instanceof JetRptTableFooter) {
				footerRowObjList.add((JetRptTableRowObject) tmpObj);
			} else if (tmpObj instanceof JetRptTableGroupFooter) {
				if (!getGroupNameRowLocation((JetRptTableRowObject) tmpObj)) {
					footerRowObjList.add((JetRptTableRowObject) tmpObj);
				} else {
					groupRowObjList.add((JetRptTableRowObject) tmpObj);
				}
			} else if (tmpObj instanceof JetRptTableGroupHeader) {
				if (!getGroupNameRowLocation((JetRptTableRowObject) tmpObj)) {
					headerRowObjList.add((JetRptTableRowObject) tmpObj);
				}
			}
		}

		Vector rowObjVector;
		
		if (footerRowObjList.size() == 0) {
			if (headerRowObjList.size() != 0) {
				rowObjVector = headerRowObjList;
			} else {
				rowObjVector = groupRowObjList;
			}
		} else {
			rowObjVector = footerRowObjList;
		}

		int index = 0;
		JetRptTableRowObject objRowObj = null;
		Vector objList = new Vector();

		if (rowObjVector.size() > 0) {
			for (int i = 0; i < rowObjVector.size(); i++) {
				objRowObj = (JetRptTableRowObject) rowObjVector.elementAt(i);

				// This is an index into all table rows. It is -1 if the row is not found.
				index = rowObjList.indexOf(objRowObj);

				// Each target row gets a fresh duplicate, so no two cells share one object.
				JetObject tempFld = fld.deepDupWithName();

				rtObj = nameToProperty(newTable, index, columnIndex, fld, blRef, undoObjSet);
				if (rtObj != null && !objList.contains(rtObj)) {
					objList.add(rtObj);
				}
				fld = tempFld;
			}
		}
		return objList;
	}

	private JetObject nameToProperty(JetRptNewTable newTable, int rowIndex, int columnIndex, JetObject fld, boolean blRef, Hashtable undoObjSet) {
		JetRptTableCell newCell = getTableCell(newTable, rowIndex, columnIndex);
		JetObject proObj = fld;

		// Objects that are not templates are returned as they are, without being added to the
		// cell.
		if (proObj instanceof JRObjectTemplate) {
			if (blRef) {
				if (newCell.getColNum() > 1) {
					int newWidth = 0;

					// Visible widths of columns 0 through columnIndex are summed. With widths 100
					// and 80, columnIndex 1 and an object 60 wide, the object is placed at 120;
					// negative results are clamped to 0.
					for (int i = 0; i <= columnIndex; i++) {
						JetRptTableColumn column = newTable.getTableColumn(i);
						if (!column.isInvisible()) {
							newWidth += column.getWidth().getUnit();
						}
					}

					int topWd = 0;
					int nx = 0;
					if (newTable.horizontal.get()) {
						nx = newWidth - ((JRObjectTemplate) proObj).height.getUnit();
					} else {
						nx = newWidth - ((JRObjectTemplate) proObj).width.getUnit();
					}

					if (nx < 0) {
						nx = 0;
					}

					if (newTable.horizontal.get()) {
						((JRObjectTemplate) proObj).y.setUnitValue(nx);
					} else {
						((JRObjectTemplate) proObj).x.setUnitValue(nx);
					}
				} else {
					Vector objTemplate = getObjectTemplate(newCell);

					// The object is placed at position 1 when the cell already holds templates.
					if (objTemplate.size() > 0) {
						((JRObjectTemplate) proObj).position.set(Integer.valueOf(1));
					}
				}
			}

			addField(newCell, (JRObjectTemplate) proObj);

			int height = 0;
			if (newTable.horizontal.get()) {
				height = ((JRObjectTemplate) proObj).width.getUnit();
			} else {
				height = ((JRObjectTemplate) proObj).height.getUnit();
			}

			// In a horizontal table the object's width is its extent along the row, so width is
			// compared to row height.
			if (height > newCell.height.getUnit()) {
				next(newTable, rowIndex, height, false, undoObjSet);
			}
		}

		return proObj;
	}

	private JetRptNewTable next(JetRptNewTable table, int rowIndex, int height, boolean blReCalRowOrPageField, Hashtable undoObjSet) {
		Vector undoList = getGroupFilters(table);
		// rowIndex must be inside the row vector, or elementAt throws
		// ArrayIndexOutOfBoundsException.
		JetRptTableRowObject rowObj = (JetRptTableRowObject) undoList.elementAt(rowIndex);

		if (rowObj == null) {
			JRLog.trace(3, 3215013, new Object[] { "Set row height: ", " table=" + table.getInstNameDirectly(), " rowIndex=" + rowIndex, " height=" + height });
			return table;
		}

		// Old row, cell and table sizes are recorded before each change so that undo can restore
		// them. A null undoObjSet skips the recording.
		not(undoObjSet, rowObj, rowObj.height);
        getGroupNameContainer(rowObj.height, String.valueOf(height), true);

		Vector idList = getId(rowObj);
        for (int i = 0; idList != null && i < idList.size(); i++) {
            JetRptTableCell obj = (JetRptTableCell) idList.elementAt(i);
            if (undoObjSet != null) {
                // putAll replaces any entry already stored for the same cell.
                undoObjSet.putAll(nextElement(obj));
            }
            getInstNameDirectly(table, obj, blReCalRowOrPageField);
        }

		not(undoObjSet, table, table.height);
        getObjectType(table, true);

		return table;
	}

	private Hashtable nextElement(JetRptTableCell cellObj) {
		Hashtable objMemoList = new Hashtable();

		not(objMemoList, cellObj, cellObj.height);
        not(objMemoList, cellObj, cellObj.width);

		Vector objTemplate = getObjectTemplate(cellObj);
        for (int i = 0; i < objTemplate.size(); i++) {
            JRObjectTemplate obj = (JRObjectTemplate) objTemplate.get(i);
            not(objMemoList, obj, obj.height);
            not(objMemoList, obj, obj.width);
        }

		return objMemoList;
	}

	/**
	 * This stores prop's unit string under its name in a per-object table. The object's entry is
	 * created even when prop or its value is null. A later call for the same object and property
	 * replaces the stored value.
	 */
	private void not(Hashtable ht, JetObject obj, JetProperty prop) {
		if (ht == null) {
			return;
		}

		Hashtable objPropHt = (Hashtable) ht.get(obj);

		if (objPropHt == null) {
			objPropHt = new Hashtable();
			ht.put(obj, objPropHt);
		}

		if (prop == null) {
			return;
		}
		String value = prop.toUnitString();

		if (value == null) {
			return;
		}

		objPropHt.put(prop.getName(), value);
	}

	@Override
	public List insertColumnWithData(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, boolean greaterThan, int optionType, int optionRefType, Object optionRef, JetObject objectToAdd, 
            JetObject headerObjectToAdd, Hashtable undoObjectSet) {
		return oper(newTable, universe, columnIndex, greaterThan, optionType, optionRefType, optionRef, objectToAdd, headerObjectToAdd, undoObjectSet, true);
	}

	private Vector oper(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, boolean greaterThan, int optionType, int optionRefType, Object optionRef, JetObject objectToAdd, 
            JetObject objectToAdd1, Hashtable undoObjectSet, boolean blRef) {
		int optionTypeIn = optionRefType;

		// When the reference is not a String, its name comes from the field. That is the
		// business-layer column name, else the column name, or else the parameter name. Any other
		// object switches to type 3 with an empty name.
		if (optionRefType != 0) {
			if (!(optionRef instanceof String)) {
				String fldName = "";
				if (objectToAdd instanceof JetRptDBField) {
					fldName = ((JetRptDBField) objectToAdd).blColumnName.get();
					if (fldName == null || fldName.trim().length() == 0) {
						fldName = ((JetRptDBField) objectToAdd).columnName.get();
					}
				} else if (objectToAdd instanceof JetRptParameterField) {
					fldName = ((JetRptParameterField) objectToAdd).param.get();
				} else {
					optionTypeIn = 3;
				}
				optionRef = fldName;
			}
		} else {
			// Reference type 0 with no reference inserts no column and returns an empty list.
			if (optionRef == null) {
				return new Vector();
			}
		}

		// A positive optionType is passed in the slot that otherwise takes the table's default
		// column width.
		if (optionType > 0) {
			getAdvOption(newTable, columnIndex, greaterThan, optionType, optionTypeIn, optionRef, false, blRef);
		} else {
            getAdvOption(newTable, columnIndex, greaterThan, newTable.getDefaultColumnWidth(), optionTypeIn, optionRef, false, blRef);
		}

		// With greaterThan the new column takes columnIndex, otherwise the next index: 2 becomes
		// 3. An index of -1 means the column was appended, so the last column is used.
		int newCloIndex = greaterThan ? columnIndex : columnIndex + 1;
		if (columnIndex == -1) {
            newCloIndex = newTable.getColumNum() - 1;
		}

		Vector undoObjects = new Vector();

		switch(optionTypeIn) {
		case 1: 
			undoObjects.addAll(loadFullChangeBy(newTable, newCloIndex, objectToAdd, objectToAdd1, true, undoObjectSet));
			break;
		case 2: 
			undoObjects.addAll(insertSummaryColumnFields(newTable, universe, newCloIndex, objectToAdd, objectToAdd1, true, undoObjectSet));
			break;
		case 3: 
			undoObjects.addAll(loadFullChangeBy(newTable, newCloIndex, objectToAdd, objectToAdd1, false, undoObjectSet));
			break;
		// Other reference types still insert the column but add no objects to it.
		default:
			break;
		}
		return undoObjects;
	}
}
