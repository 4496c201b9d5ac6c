package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.datasource.InputStreamFactory;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.reportset.JetRptDataSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.ScheduleTools;
import jet.util.TreeIterater;

import toolkit.db.DM;

/**
 * Builds HDS queries for report data containers from their field mappings, group models, formulas,
 * filters and security settings.
 */
public class QueryBuilder {
   /* package */ GTAccessor gtAccessor = null;
   /* package */ QueryManager queryManager;

    /**
     * Builds the HDS query for one data container and stores the group model, formula queue,
     * record model info and where-formula-to-branch table on info. Returns null when the container
     * has no raw query data set, has no parse tool, or is not an HDS data set.
     */
    private JHDSQuery addAll(ContainerInfo info, JSubLinkContainer sublink, Hashtable hFld2Fml, boolean applyBrowserFilter) throws JRScheduleException {
        IDataContainer dc = info.getContainer();
        JetRptDataSet rawQueryDataSet = null;
        JHDSQuery hdsQuery = null;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "... createHDSQuery, for data container [ " + dc.getInstName() + "] begin...");
        }

        // No raw data set means nothing to query, so null is returned.
        rawQueryDataSet = ScheduleTools.getRawQueryDataSet(dc);
        if (rawQueryDataSet == null) {
            if (JRLog.isTrace(3)) {
                JRLog.trace(3, name() + " Create hdsQuery is null! for dataSet is null or has no data in template!");
            }

            return null;
        }
        
        Vector v = new Vector(5);

        int iOffset = 0;
        int iAllColNum = 0;

        QueryInfo queryInfo = null;
        String strDataSourceName = null;
        UFakeHDSColumn hdsColumn = null;
        UFakeHDSTable hdsTable = null;
        String tableName = null;
        int iCurrIdxCol;
        int iSameLevIdxTab;

        MappingFldsParseTool mappingFldsParseTool = info.getParseEngine();
        ParallelRecordModel recordModel = null;
        RecordModelInfo recordModelInfo = null;

        JetUUniverse u = gtAccessor.getUniverse();
        strDataSourceName = info.getDataSourceName();
        queryInfo = rawQueryDataSet.getQueryInfo();
        String queryName = EngineTools.getQueryName(u, queryInfo);

        DbColDesc colDesc = null;

        JReportEngine rptEngine = gtAccessor.rptEngine;
        GroupModel model = null;

        if (mappingFldsParseTool != null && info.getDataSetType() == ContainerInfo.DATASET_HDS) {
            model = createGroupModel(info);
            info.setGroupModel(model);

            HashVector flm = null;
            Hashtable hs_db_self = null;

            if (hFld2Fml != null) {
                hs_db_self = (Hashtable) hFld2Fml.get(ContainerInfo.DB_NAMES);
                info.setDbFields_self(hs_db_self);

                RptFormulaContainer fc = (RptFormulaContainer) hFld2Fml.get(ContainerInfo.F_CONTAINER);

                if (fc != null) {
                    flm = fc.getFormulas();
                }
            }

            // Cloned so the field additions below do not land in the parse tool's table.
            Hashtable hs_db = (Hashtable) mappingFldsParseTool.getHtDbFields().clone();

            Vector gpInhCols = info.getInheritColDescs();
            // Inherited columns take their entries from the group root container's field table;
            // they overwrite existing keys, but null values are skipped.
            if (gpInhCols != null && gpInhCols.size() > 0) {
                IDataContainer gpDataContainer = rptEngine.getGroupRootContainer(dc);
                
                if(gpDataContainer !=  null)
                {
                    ContainerInfo gpInfo = gtAccessor.getContainerInfo(gpDataContainer.getInstName());
                    if(gpInfo != null)
                    {
                        Hashtable hsGroupDb = gpInfo.getParseEngine().getHtDbFields();
                        for(int id = 0; id< gpInhCols.size(); id++)
                        {
                            DbColDesc colDescOfGroup = (DbColDesc)gpInhCols.elementAt(id);
                            String strKey = colDescOfGroup.getColName();
                            Object value = hsGroupDb.get(strKey);

                            if(value != null)
                                hs_db.put(strKey, value);
                        }
                    }
                }
            }
            
            // Own fields are added only where the key is still free, so parse-tool and inherited
            // entries win.
            hs_db_self = info.getDbFields_self();
            if (hs_db_self != null) {
                for (Enumeration enumeration = hs_db_self.keys(); enumeration.hasMoreElements();) {
                    String key = (String) enumeration.nextElement();

                    if (!hs_db.containsKey(key)) {
                        hs_db.put(key, hs_db_self.get(key));
                    }
                }
            }     

            Hashtable htDbFieldsLocalWhere = mappingFldsParseTool.getHtDbFieldsInLocalWhere();

            // Keep only the fields used solely in the local where; fields already selected are
            // removed from the copy.
            if (htDbFieldsLocalWhere != null) {
                htDbFieldsLocalWhere = (Hashtable) htDbFieldsLocalWhere.clone();

                for (Enumeration enumeration = htDbFieldsLocalWhere.keys(); enumeration.hasMoreElements();) {
                    String key = (String) enumeration.nextElement();

                    if (hs_db.containsKey(key)) {
                        htDbFieldsLocalWhere.remove(key);
                    }
                }
            }


            hdsTable = prepareHDSInfo(hs_db, htDbFieldsLocalWhere);

            Hashtable htTabToColNum = new Hashtable();
            Hashtable htTab2Offset = new Hashtable();
            Hashtable htAllParallelName = new Hashtable();

            Vector vMapTables = new Vector(2);
            Vector vColNumOfTab = new Vector();
            Vector vUnFiltColNum = new Vector();
            Vector vTabNames = new Vector();

            Hashtable hWFmlToBranch = null;
            Hashtable listenFmls = null;

            Hashtable hTab2ColNames = new Hashtable();
            Vector vRealColDescs = new Vector();

            boolean haveLocalWhere = mappingFldsParseTool.haveLocalWhere();
            HashVector localWhereRptFormula = mappingFldsParseTool.getFormulasInLocalWhere();

            String tabName_top = "";

            if (hdsTable != null) {
                tabName_top = hdsTable.getName();

                TreeIterater iter = new TreeIterater(hdsTable, false);

                do {
                    Object obj = iter.next();
                    if (obj == null) {
                        break;
                    }

                    if (obj instanceof UFakeHDSTable) {
                        // A nested table whose attrib flag is set is skipped together with its
                        // whole branch; when that leaves the walk at level 0 or above the root,
                        // the walk ends.
                        if (obj != hdsTable && ((UFakeHDSTable) obj).getAttrib()) {
                            iter.skipBranch();
                            if (iter.getLevel() <= 0) {
                                break;
                            }

                            continue;
                        }

                        Vector vColumns = ((UFakeHDSTable) obj).getAllCols();
                        Vector vTabMap = ((UFakeHDSTable) obj).getRealTabs();

                        iCurrIdxCol = vColumns == null? 0: vColumns.size();
                        iSameLevIdxTab = vTabMap == null? 0: vTabMap.size();

                        tableName = ((UFakeHDSTable) obj).getName();

                        // Offsets are the running sum of the column counts of the tables walked so
                        // far. Tables of 3, 2 and 4 columns get offsets 0, 3 and 5, and iAllColNum
                        // ends at 9.
                        htTabToColNum.put(tableName, new Integer(iCurrIdxCol));
                        htTab2Offset.put(tableName, new Integer(iOffset));
                        vColNumOfTab.addElement(new Integer(iOffset));

                        vTabNames.addElement(tableName);
                        // Tables without real tables are mapping tables; the others are parallel
                        // tables and need their parallel names resolved.
                        if (iSameLevIdxTab == 0) {
                            vMapTables.addElement(tableName);
                        } else {
                            Vector realTabNames = (Vector) htAllParallelName.get(tableName);
                            Hashtable parNames = info.getNameToParallelNames();

                            // The cloned parallel-name list is trimmed only when it has more names
                            // than this table has real tables. Walking from the end, a name equal
                            // to a not yet consumed real table is kept and consumes it. Any other
                            // name becomes the first remaining real table it starts with, or is
                            // dropped. With real tables [T1, T2], the list [T1, T1_x, T2] becomes
                            // [T1, T1, T2].
                            if (realTabNames == null) {
                                realTabNames = (Vector) parNames.get(tableName);
                                if (realTabNames != null) {
                                    realTabNames = (Vector) realTabNames.clone();
                                }

                                if (realTabNames != null) {
                                    int iSize = realTabNames.size();
                                    if (iSize > iSameLevIdxTab) {
                                        Vector vParsName = new Vector();

                                        for (int i = 0; i < iSameLevIdxTab; i++) {
                                            vParsName.addElement(((UFakeHDSTable) vTabMap.elementAt(i)).getName());
                                        }

                                        for (int i = iSize - 1; i >= 0; i--) {
                                            Object temp = realTabNames.elementAt(i);

                                            if (!vParsName.contains(temp)) {
                                                String tmpName = null;

                                                int iSz = vParsName.size();
                                                String tabN = null;

                                                for (int j = 0; j < iSz; j++) {
                                                    tabN = (String) vParsName.elementAt(j);

                                                    if (((String) temp).startsWith(tabN)) {
                                                        tmpName = tabN;
                                                        break;
                                                    }

                                                    tmpName = null;
                                                }

                                                if (tmpName == null) {
                                                    realTabNames.removeElementAt(i);
                                                } else {
                                                    realTabNames.set(i, tmpName);
                                                }
                                            } else {
                                                vParsName.removeElement(temp);
                                            }
                                        }
                                    }

                                    htAllParallelName.put(tableName, realTabNames);
                                }
                            }

                            // With no stored list, one real table maps to itself. With several,
                            // the first parNames entry whose names, after prefix matching, cover
                            // every real table is used. realTabNames is cleared after each partial
                            // match, so it ends either complete or empty.
                            if (realTabNames == null) {
                                Vector vParsName = new Vector();

                                for (int i = 0; i < iSameLevIdxTab; i++) {
                                    vParsName.addElement(((UFakeHDSTable) vTabMap.elementAt(i)).getName());
                                }

                                int iSize = vParsName.size();

                                if (iSize > 1) {
                                    realTabNames = new Vector();

                                    for (Enumeration enumeration = parNames.keys(); enumeration.hasMoreElements();) {
                                        Vector vTable = (Vector) parNames.get(enumeration.nextElement());

                                        if (vTable.size() < vParsName.size()) {
                                            continue;
                                        }

                                        int iSz = vTable.size();

                                        for (int i = 0; i < iSz; i++) {
                                            Object temp = vTable.elementAt(i);
                                            if (realTabNames.contains(temp) || !vParsName.contains(temp)) {
                                                for (int j = 0; j < vParsName.size(); j++) {
                                                    Object tName = vParsName.elementAt(j);
                                                    if (!realTabNames.contains(tName) && ((String) temp).startsWith((String) tName)) {
                                                        realTabNames.add(tName);
                                                    }
                                                }
                                            } else {
                                                realTabNames.add(temp);
                                            }
                                        }

                                        if (realTabNames.size() == vParsName.size()) {
                                            break;
                                        } else {
                                            realTabNames.clear();
                                        }
                                    }

                                    int sSize = vParsName.size();
                                    int mSize = realTabNames.size();
                                    if (mSize > 0 && sSize > mSize) {
                                        for (int i = 0; i < sSize; i++) {
                                            Object temp = vParsName.elementAt(i);
                                            if (!realTabNames.contains(temp)) {
                                                realTabNames.add(temp);
                                            }
                                        }
                                    }

                                    // No entry covered all real tables, so they are used in their
                                    // own order.
                                    if (realTabNames.size() > 0) {
                                        htAllParallelName.put(tableName, realTabNames);
                                    } else {
                                        htAllParallelName.put(tableName, vParsName);
                                    }
                                } else {
                                    htAllParallelName.put(tableName, vParsName);
                                }
                            }
                        }

                        int idxField_filter = 0;//use to judge whether the column in where condition.
                        int iCurrUbfiltColNum = 0;

                        Vector vColName = new Vector();

                        for (int i = 0; i < iCurrIdxCol; i++) {
                            hdsColumn = (UFakeHDSColumn) vColumns.elementAt(i);
                            String fldName = hdsColumn.getName();

                            colDesc = EngineTools.getSQLType(u, queryInfo, fldName);
                            colDesc.setColName(fldName);

                            boolean fldsInWhere = hdsColumn.isFldInWhere();

                            // Columns of parallel tables and columns used in a where condition are
                            // marked as group level.
                            if (iSameLevIdxTab != 0 || fldsInWhere) {
                                colDesc.setGroupLevel(true);
                            }

                            iAllColNum++;
                            vRealColDescs.addElement(colDesc);

                            if (fldsInWhere) {
                                idxField_filter++;
                            } else {
                                iCurrUbfiltColNum++;
                            }

                            // With a local where, every selected column also goes into v, the
                            // column set of the record model.
                            if (haveLocalWhere) {
                                v.addElement(colDesc);
                            }
                            vColName.addElement(fldName);
                        }

                        hTab2ColNames.put(tableName, vColName);

                        // Per-table count of columns not in a where condition, kept at the same
                        // index as vColNumOfTab and vTabNames.
                        vUnFiltColNum.addElement(new Integer(iCurrUbfiltColNum));

                        iOffset += iCurrIdxCol;
                    }
                } while (true);
            } else {
                // With no table tree, one table named "" with no columns is registered, so the
                // per-table tables still have one entry.
                String tabName = "";

                htTabToColNum.put(tabName, new Integer(0));
                htTab2Offset.put(tabName, new Integer(0));
                vColNumOfTab.addElement(new Integer(0));

                vTabNames.addElement(tabName);
                vMapTables.addElement(tabName);
            }

            Hashtable possibleGroupables = info.getGroupables();
            Vector vBranchNames = info.getBranchNames();

            int iSize = possibleGroupables.size();
            int iLenTabs = vMapTables.size();

            // Every mapping table needs at least one groupable branch; fewer groupables than
            // mapping tables fails with 225019.
            if (iSize < iLenTabs) {
                throw new JRScheduleException(225019, new String[]{dc.getInstName()}, null);
            } else {
                Vector vNeedGroupBranch = new Vector();

                // Prune leaf groups only when there are more groupables than mapping tables. Each
                // mapping table keeps just the first branch, in Hashtable key order, that reaches
                // it by dropping trailing ".segment" parts. A later branch reaching an already
                // claimed table, or a branch with no dot left to drop, is removed from the
                // groupables and branch names and from the group model. With mapping table "Q.A",
                // branch "Q.A.B" is kept via "Q.A", while "Q.C" falls to "Q" and is removed.
                if (possibleGroupables.size() > 1 && iSize != iLenTabs) {
                    for (Enumeration enumeration = possibleGroupables.keys(); enumeration.hasMoreElements();) {
                        String brachName = (String) enumeration.nextElement();
                        ParaLeafGroupModel childQryModel = (ParaLeafGroupModel) ((LeafGroupList) possibleGroupables.get(brachName)).getLeafModel();

                        boolean find = false;
                        String temp = brachName;
                        int k = -1;

                        Vector vParNode = childQryModel.getSiblings();
                        if (vParNode == null || vParNode.size() == 0) {
                            continue;
                        }

                        while (true) {
                            if (vMapTables.contains(temp)) {
                                if (!vNeedGroupBranch.contains(temp)) {
                                    vNeedGroupBranch.add(temp);
                                    find = true;
                                }
                            } else {
                                k = temp.lastIndexOf(".");

                                if (k > -1) {
                                    temp = temp.substring(0, k);
                                    continue;
                                }
                            }

                            if (!find) {
                                possibleGroupables.remove(brachName);
                                vBranchNames.remove(brachName);

                                GroupModel tmpModel = childQryModel.removeSelf((ParaGroupModel) info.getGroupModel());

                                // removeSelf may hand back a new root, which then replaces both
                                // the local model and the one stored on info.
                                if (tmpModel != null) {
                                    model = tmpModel;
                                    info.setGroupModel(model);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // Identity map from 1 to iAllColNum with slot 0 left at 0, matching the extra leading
            // column added to the model. Three columns give {0, 1, 2, 3}.
            int[] arColumns = new int[iAllColNum + 1];

            for (int i = 1; i <= iAllColNum; i++) {
                arColumns[i] = i;
            }

            FormulaQueue vAllFormula = buildFormulaQueue(info, mappingFldsParseTool.getFormulaContainer(), flm);
            info.setFormulaQueue(vAllFormula);

            RptFormulaContainer exeFmlContainer = info.getRptFormulaContainer_runtime();

            applySortGroups(info, model);

            // Filter columns always follow the selected columns. With a local where they also go
            // into v, followed by the local-where formula columns.
            if (!haveLocalWhere) {
                addFilterColDescs(vRealColDescs, info);
            } else {
                Vector tmp = new Vector();
                addFilterColDescs(tmp, info);

                for (int i = 0; i < tmp.size(); i++) {
                    vRealColDescs.addElement(tmp.elementAt(i));
                    v.addElement(tmp.elementAt(i));
                }

                if (localWhereRptFormula != null) {
                    for (Enumeration enumeration = localWhereRptFormula.keys(); enumeration.hasMoreElements();) {
                        JetRptFormula jetRptFormula = (JetRptFormula) localWhereRptFormula.get((String) enumeration.nextElement());
                        v.addElement(jetRptFormula.getColDesc());
                    }
                }
            }

            int iColDescs = vRealColDescs.size();
            DbColDesc arColDescs[] = new DbColDesc[iColDescs];

            for (int i = 0; i < iColDescs; i++) {
                arColDescs[i] = (DbColDesc) vRealColDescs.elementAt(i);
            }

            Vector vBBT = mappingFldsParseTool.getBreakBranch();
            if (vBBT != null) {
                for (int i = vBBT.size() - 1; i >= 0; i--) {
                    Object obj = vBBT.elementAt(i);
                    // Break branches that are mapping tables are dropped from the list.
                    if (vMapTables.contains(obj)) {
                        vBBT.remove(obj);
                    }
                }
            }

            Hashtable whereFormulas = mappingFldsParseTool.getRptFormulaWheres_h();
            if (whereFormulas != null && whereFormulas.size() > 0) {
                listenFmls = new Hashtable();
                hWFmlToBranch = new Hashtable();
                // The table is set on info before the loop, so whatever the loop adds to it
                // through info is visible there.
                info.setWfmlToBranch(hWFmlToBranch);

                for (Enumeration enumeration = whereFormulas.keys(); enumeration.hasMoreElements();) {
                    String brName = (String) enumeration.nextElement();
                    JetRptFormula fml = (JetRptFormula) whereFormulas.get(brName);

                    Vector vLisetenFmls = new Vector();
                    addGroupListener(fml, localWhereRptFormula, vLisetenFmls, info);

                    listenFmls.put(brName, vLisetenFmls);
                }
            }

            boolean bConvertEncoding = false;
            int iFromEncoding = rptEngine.getFromEncoding();
            int iToEncoding = rptEngine.getToEncoding();

            // Encoding conversion applies only when both the from and to encodings are set, that
            // is, not -1.
            if (iFromEncoding != -1 && iToEncoding != -1) {
                bConvertEncoding = true;
            }

            Vector vUTF8Col = info.getVUTF8Col();
            for (int i = 0; i < arColDescs.length; i++) {
                // UTF8 columns get a fixed encoding and no automatic encoding; conversion is still
                // applied below when enabled.
                if (vUTF8Col != null && vUTF8Col.contains(arColDescs[i].colName)) {
                    arColDescs[i].setEncode(false);
                    arColDescs[i].setNotAutoEncode(true);
                    arColDescs[i].setEncodingName("UTF8");
                }

                if (bConvertEncoding) {
                    arColDescs[i].setConvertEncoding(iFromEncoding, iToEncoding);
                }
            }

            Hashtable hWFm_Branch = exeFmlContainer.getFormulaToBranch();
            int iLocalWhereColNum = v.size();
            Hashtable qrySimpleJoin = mappingFldsParseTool.getFormulaWhere();
            
            DbColDesc localWhereColDescs[] = null;

            // Simple-join where formulas are registered by upper-cased resource name, and only
            // when a local-where column set exists.
            if (iLocalWhereColNum != 0) {
                if (qrySimpleJoin != null) {
                    if (hWFm_Branch == null) {
                        hWFm_Branch = new Hashtable();
                    }

                    for (Enumeration enumeration = qrySimpleJoin.keys(); enumeration.hasMoreElements();) {
                        String branchName = (String) enumeration.nextElement();
                        hWFm_Branch.put(((JetUWhereFormula) qrySimpleJoin.get(branchName)).getResourceName().toUpperCase(), branchName);
                    }
                }

                localWhereColDescs = new DbColDesc[iLocalWhereColNum];

                for (int i = 0; i < iLocalWhereColNum; i++) {
                    localWhereColDescs[i] = (DbColDesc) v.elementAt(i);
                }
            }

            DbColDesc[] modelColDescs;
            // The record model uses the local-where column set when there is one, else all
            // selected columns.
            if (iLocalWhereColNum != 0) {
                modelColDescs = localWhereColDescs;
            } else {
                modelColDescs = arColDescs;
            }

            // Prepend an INTEGER column at index 0 and copy the others one slot up, so model
            // column i is source column i-1. This matches the 1-based arColumns.
            if (possibleGroupables != null) {
                DbColDesc[] tmpColDescs = new DbColDesc[modelColDescs.length + 1];
                tmpColDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);

                for (int i = 1; i < tmpColDescs.length; i++) {
                    tmpColDescs[i] = new DbColDesc(modelColDescs[i - 1]);
                }

                modelColDescs = tmpColDescs;
            }

            recordModelInfo = new RecordModelInfo(modelColDescs);
            recordModelInfo.setGroupables(possibleGroupables);
            info.setRecordModelInfo(recordModelInfo);

            Hashtable hTempLongCol = (Hashtable) addParameterValue(modelColDescs, possibleGroupables, arColumns, htTabToColNum, htTab2Offset, vMapTables, htAllParallelName, tabName_top, hWFm_Branch);

            // The branch-to-Boolean table returned here decides bSimpleQuery per branch.
            Hashtable htBr2LongCol = addMappingNames(arColDescs, vColNumOfTab, vUnFiltColNum, vTabNames, hTempLongCol, info);
            Vector busiFmls = vAllFormula.getByRecordQueue(0);
            Vector strFmlsInFormulaQueue = vAllFormula.getConstFmlQueue();
            Hashtable htBr2Fml = ReportTools.getBranchToFmls(busiFmls, hWFm_Branch, 0);
            Vector vAllFmls = null;

            HashVector tmpStrFormulasHV = info.getFrmlsBuff();
            // vAllFmls stays null when the formula buffer is empty.
            for (int i = 0; i < tmpStrFormulasHV.size(); i++) {
                JetRptFormula fml = (JetRptFormula) tmpStrFormulasHV.get(tmpStrFormulasHV.elementAt(i));

                if (vAllFmls == null) {
                    vAllFmls = new Vector();
                }
                vAllFmls.addElement(fml);

            }            
            
            // Mode 1 groups the buffered formulas per branch; the values are used as aggregate
            // column descriptors.
            Hashtable htBr2Fml1 = ReportTools.getBranchToFmls(vAllFmls, hWFm_Branch, 1);

            // Failures are wrapped as JRScheduleException: 225001 for data source, 225002 for
            // condition, and 225022 for user errors and engine stops.
            try {
        	    hdsQuery = this.queryManager.createHDSQuery(this.gtAccessor.getRptSetEngine().getCatalogKey());

                hdsQuery.setCatalog(this.gtAccessor.getUniverse());
                hdsQuery.setDataSourceName(strDataSourceName);
                hdsQuery.setQueryName(queryName);
                hdsQuery.setGroupModel(model);
                InputStreamFactory isf = this.gtAccessor.getRptSetEngine().getStreamFactory(strDataSourceName, queryName);
                if (isf != null) {
                    hdsQuery.setInputStreamFactory(isf);
                }

                JRptSetEngine rptSetEngine = this.gtAccessor.getRptSetEngine();
                
                Hashtable htParamDesc = this.gtAccessor.getParameters();
                ParameterValueList list = new ParameterValueList();
                // Every parameter description is passed on; with none, an empty list is still set.
                if (htParamDesc != null && !htParamDesc.isEmpty()) {
                    for (Enumeration iter = htParamDesc.keys(); iter.hasMoreElements();) {
                        String key = (String) iter.nextElement();
                        list.addParameterValue((ParamDesc) htParamDesc.get(key));
                    }
                }
                hdsQuery.setParameterValues(list);

                hdsQuery.setSpecialFields(rptSetEngine.getSpecialFields());
                hdsQuery.setSecurityContext(rptSetEngine.getSecurityContext());
                hdsQuery.setJavaFormula(info.getJavaFormula());
                hdsQuery.setFormulaQueue(vAllFormula);
                
                if(vAllFormula != null)
                {
                    Hashtable h_cf = vAllFormula.getCFFormulas();
                    Hashtable h_c = vAllFormula.getFlyFormulas();
                    Hashtable h_all = null;

                    // Fly formulas are put after CF formulas, so they win on equal keys; with both
                    // missing, null is set.
                    if(h_cf != null)
                    {
                        h_all = new Hashtable();
                        h_all.putAll(h_cf);
                    }

                    if(h_c != null)
                    {
                        if(h_all == null)
                            h_all = new Hashtable();

                        h_all.putAll(h_c);
                    }

                    hdsQuery.setReportFormulas(h_all);
                }
                
                Vector v1 = new Vector();
                Vector vAllSelectedCol = new Vector();
                int iBranch = 0;

                int iBranchNum = vBranchNames.size();
                String[] dsi = null;
                String[] arBusFml = null;
                String synonym = null;
                Vector vBusiness = null;
                DbColDesc[] arAggregateCols = null;
                boolean bSimpleQuery = false;
                DbValueComparer[] arDbValueComparers = null;

                Object filters = info.getFilterInfo(RptFilterInfoContainer.TYPE_REPORT_FILTER);
                Object sublinkFilter = info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
                Hashtable htBranchToFilter = ReportTools.mergeBranchToFilter((Hashtable) filters, (Hashtable) sublinkFilter);
                
                boolean isSecurityQuery = false;
                
                JRecordSecurityContainer rlsContainer = info.getRlsContainer();
                // A missing container or category 0 means no row security. A container that allows
                // no records makes the query run with the no-record option. Category 1 merges
                // record conditions into htBranchToFilter as comparators. Category 2 hands the
                // expression to the query as its security policy.
                if(rlsContainer != null && rlsContainer.getCategory() != 0)
                {
                    if(rlsContainer.isNoRecordForSecurity())
                    {
                        isSecurityQuery = true;
                    }
                    else if(rlsContainer.getCategory() == 1)
                    {
                        Vector vTmp = rlsContainer.getConditionForRecord();
                        if(vTmp != null)
                            ReportTools.getBranchToDbValueComparer(info.getFldToBranch(), info.getFmlToBranch(), vTmp, htBranchToFilter, htParamDesc);
                    }
                    else if(rlsContainer.getCategory() == 2)
                    {
                        IExpression exp = rlsContainer.getVGrpExpression();
                        if(exp != null)
                            hdsQuery.setSecurityPolicy(exp);
                    }
                }
                
                IBooleanExpression filterExpr = null;

                // The browser filter needs both the caller's flag and the accessor's consent for
                // this container; only boolean expressions are used.
                if(applyBrowserFilter && this.gtAccessor.isApplyBrowserFilter(dc))
                {
                    IExpression obj = (IExpression) info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);

                    if(obj instanceof IBooleanExpression)
                        filterExpr =(IBooleanExpression)obj;
                }

                for (int i = 0; i < iBranchNum; i++) {
                    String branchName = (String) vBranchNames.elementAt(i);

                    // A single branch always takes the name of the last table visited in the walk,
                    // or "" when there is none.
                    if (iBranchNum == 1) {
                        if (vTabNames.size() > 0) {
                            branchName = (String) vTabNames.lastElement();
                        } else {
                            branchName = "";
                        }
                    }

                    dsi = null;
                    arBusFml = null;
                    synonym = null;
                    vBusiness = null;
                    arAggregateCols = null;
                    bSimpleQuery = false;
                    arDbValueComparers = null;

                    vAllSelectedCol.clear();

                    // Collect the columns of every table that is this branch or a dotted ancestor
                    // of it, or of every table when the name is blank. The branch then becomes the
                    // longest such table that has columns. With "Q" (2 columns) and "Q.A" (none),
                    // branch "Q.A.B" becomes "Q"; with no match it becomes "".
                    String longestBranchName = "";
                    String tName = null;

                    for (Enumeration enumeration = hTab2ColNames.keys(); enumeration.hasMoreElements();) {
                        tName = (String) enumeration.nextElement();

                        if (branchName.startsWith(tName + ".") || branchName.equals(tName) || branchName.trim().length() == 0) {
                            Vector vColNames = (Vector) hTab2ColNames.get(tName);

                            if (longestBranchName.length() < tName.length() && vColNames.size() > 0) {
                                longestBranchName = tName;
                            }

                            for (int ii = 0; ii < vColNames.size(); ii++) {
                                ReportTools.addMappingNames(vAllSelectedCol, (String) vColNames.elementAt(ii));
                            }
                        }
                    }

                    if (!branchName.equals(longestBranchName)) {
                        branchName = longestBranchName;
                    }

                    // Branches with no selected column get no description and do not advance
                    // iBranch, so branch ids stay dense over the described branches.
                    if (vAllSelectedCol != null && vAllSelectedCol.size() > 0) 
                    {
                        dsi = (String[]) vAllSelectedCol.toArray(new String[0]);

                        //deal with const fields
                        vBusiness = null;
                        // Constant formula names head every branch's business formula list.
                        if (strFmlsInFormulaQueue != null && strFmlsInFormulaQueue.size() > 0) {
                            if (vBusiness == null) {
                                vBusiness = new Vector();
                            }

                            for (int v0 = 0; v0 < strFmlsInFormulaQueue.size(); v0++) {
                                vBusiness.addElement(((JetRptFormula) strFmlsInFormulaQueue.elementAt(v0)).getName());
                            }
                        }

                        // Formula groups of this branch and its ancestors are appended after the
                        // constants. Each group is removed once used, so only the first branch
                        // that claims it in the loop gets it.
                        for (Enumeration enumeration = htBr2Fml.keys(); enumeration.hasMoreElements();) {
                            String tempBranch = (String) enumeration.nextElement();
                            if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                Vector busFml = (Vector) htBr2Fml.get(tempBranch);

                                if (vBusiness == null && busFml.size() > 0) {
                                    vBusiness = new Vector();
                                }
                                for (int v0 = 0; v0 < busFml.size(); v0++) {
                                    vBusiness.addElement(busFml.elementAt(v0));
                                }

                                htBr2Fml.remove(tempBranch);
                            }
                        }

                        if (vBusiness != null) {
                            arBusFml = (String[]) vBusiness.toArray(new String[0]);
                        }

                        JetUWhereFormula ub = null;

                        // The synonym comes from the first where formula whose branch is this
                        // branch or a descendant of it; with several, Hashtable order decides.
                        if (qrySimpleJoin != null) {
                            for (Enumeration enumeration = qrySimpleJoin.keys(); enumeration.hasMoreElements();) {
                                String tempBranch = (String) enumeration.nextElement();

                                if (tempBranch.startsWith(branchName + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                    ub = (JetUWhereFormula) qrySimpleJoin.get(tempBranch);
                                    break;
                                }
                            }
                        }

                        if (ub != null) {
                            synonym = ((JetUWhereFormula) ub).getResourceName().toUpperCase();
                        }

                        Vector vCurrBranchFormula = null;

                        if (listenFmls != null) {
                            Vector hVWfmlToBranch = null;

                            // Listener formulas are picked with the same descendant rule; their
                            // names are upper-cased to match the formula-to-branch keys.
                            for (Enumeration enumeration = listenFmls.keys(); enumeration.hasMoreElements();) {
                                String tempBranchName = (String) enumeration.nextElement();
                                if (tempBranchName.startsWith(branchName + ".") || branchName.equals(tempBranchName) || branchName.trim().length() == 0 || tempBranchName.trim().length() == 0) {
                                    hVWfmlToBranch = (Vector) listenFmls.get(tempBranchName);

                                    if (hVWfmlToBranch != null) {
                                        vCurrBranchFormula = new Vector();
                                        for (int v0 = 0; v0 < hVWfmlToBranch.size(); v0++) {
                                            vCurrBranchFormula.addElement(((JetRptFormula) hVWfmlToBranch.elementAt(v0)).getName().toUpperCase());
                                        }
                                    }

                                    break;
                                }
                            }

                        }

                        vBusiness = null;
                        // Same claim-once rule for the aggregate column groups built with mode 1.
                        for (Enumeration enumeration = htBr2Fml1.keys(); enumeration.hasMoreElements();) {
                            String tempBranch = (String) enumeration.nextElement();
                            if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                Vector busFml = (Vector) htBr2Fml1.get(tempBranch);

                                if (vBusiness == null && busFml.size() > 0) {
                                    vBusiness = new Vector();
                                }

                                for (int v0 = 0; v0 < busFml.size(); v0++) {
                                    vBusiness.addElement(busFml.elementAt(v0));
                                }

                                htBr2Fml1.remove(tempBranch);
                            }
                        }

                        if (vBusiness != null) {
                            arAggregateCols = (DbColDesc[]) vBusiness.toArray(new DbColDesc[0]);
                        }

                        if (htBr2LongCol != null && htBr2LongCol.get(branchName) != null) {
                            bSimpleQuery = ((Boolean) htBr2LongCol.get(branchName)).booleanValue();
                        }

                        if (htBranchToFilter != null && htBranchToFilter.size() > 0) {
                            vBusiness = null;

                            // Filter comparators are not removed, so an ancestor's filter applies
                            // to every descendant branch.
                            for (Enumeration enumeration = htBranchToFilter.keys(); enumeration.hasMoreElements();) {
                                String tempBranch = (String) enumeration.nextElement();
                                if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                    Vector comparators = (Vector) htBranchToFilter.get(tempBranch);

                                    if (vBusiness == null && comparators.size() > 0) {
                                        vBusiness = new Vector();
                                    }

                                    for (int v0 = 0; v0 < comparators.size(); v0++) {
                                        vBusiness.addElement(comparators.elementAt(v0));
                                    }
                                }
                            }

                            if (vBusiness != null) {
                                arDbValueComparers = (DbValueComparer[]) vBusiness.toArray(new DbValueComparer[0]);
                            }
                        }
                        
                        // The browser filter is checked only against the fields this branch can
                        // see: its selected columns and business formula names. The result is
                        // applied after the record limit.
                        ITupleExpression filterExpr_trans = null;
                        Vector v_filterFieldsTmp = new Vector();
                        if(dsi != null)
                        {
                            for(int i0 = 0; i0 < dsi.length; i0++)
                                v_filterFieldsTmp.addElement(dsi[i0]);
                        }
                        
                        if(arBusFml != null)
                        {
                            for(int i0 = 0; i0 < arBusFml.length; i0++)
                                v_filterFieldsTmp.addElement(arBusFml[i0]);
                        }
                        if(filterExpr != null)
                            filterExpr_trans = ReportTools.checkITupleExpression(filterExpr, v_filterFieldsTmp);    
                        
                        HDSBranchDescription branchDescription = new HDSBranchDescription(iBranch, branchName, dsi, arBusFml, synonym, vCurrBranchFormula, arAggregateCols, bSimpleQuery, arDbValueComparers);
                        if(filterExpr_trans != null)
                            branchDescription.setAfterMaxRecordFilter(filterExpr_trans);
                        v1.addElement(branchDescription);

                        iBranch++;
                    }
                }

                HDSBranchDescription[] arHDSBranchDescription = (HDSBranchDescription[]) v1.toArray(new HDSBranchDescription[0]);

                hdsQuery.setBranchDescriptions(arHDSBranchDescription);

                // Constant formulas map to the empty branch. Where-formula entries are added with
                // upper-cased keys only when absent, so constants keep "".
                Hashtable hFm_Branch = new Hashtable();
                
                if(strFmlsInFormulaQueue != null)
                {
                    for (int i = 0; i < strFmlsInFormulaQueue.size(); i++) {
                        hFm_Branch.put(((JetRptFormula) strFmlsInFormulaQueue.elementAt(i)).getName().toUpperCase(), "");
                    }
                }

                if(hWFm_Branch != null)
                {
                    for (Enumeration iter = hWFm_Branch.keys(); iter.hasMoreElements();) {
                        Object enumeration = iter.nextElement();

                        String strF = enumeration.toString().toUpperCase();
                        if (!hFm_Branch.containsKey(strF)) {
                            hFm_Branch.put(strF, hWFm_Branch.get(enumeration));
                        }
                    }
                }

                // Built after the branch descriptions because the record model takes them.
                recordModel = new ParallelRecordModel(modelColDescs, possibleGroupables, arColumns, htTabToColNum, htTab2Offset, vMapTables, htAllParallelName, tabName_top, hFm_Branch, htBr2LongCol, arHDSBranchDescription);
                hdsQuery.setRecordModel(recordModel);

                HDSQueryOption options = new HDSQueryOption();

                int iDMT = 0;
                int iDMR = 0;
                String DMTFile = null;
                JetUQueriable qryable = u.getQueriableByResourceName(strDataSourceName, queryName);
                if(qryable != null)
                {
                    iDMT = qryable.getMaxDuration();
                    iDMR = qryable.getMaxRows();
                }
                
                // A DMT file path is used only when a duration or row limit exists and
                // Env.alwaysShowDMRecord is on.
                if((iDMT > 0 || iDMR > 0))
                {
                    if(Env.alwaysShowDMRecord)
                        DMTFile = DM.getDMTPath(u.getName(), queryName);
                } 
                
                // A limit of -1 means none. With a template limit, the report limit is the smaller
                // of it and the data set's own limit. With template 100, a data set limit of 500
                // gives 100, 50 gives 50, and -1 gives 100.
                int iMaxRecForTemplate = gtAccessor.rptEngine.getLimitedRecNum();
                int iMaxRecForReport = -1;
                
                if(iMaxRecForTemplate != -1)
                {
                    if(rawQueryDataSet.maxRecords.get() != -1)
                    {
                        // -1 here means the data set's own, smaller limit is used below.
                        iMaxRecForReport = rawQueryDataSet.maxRecords.get() > iMaxRecForTemplate? iMaxRecForTemplate : -1;
                    }                    
                    else
                        iMaxRecForReport = iMaxRecForTemplate;
                }
                
                if(iMaxRecForReport != -1)
                    options.setMaxRecords(iMaxRecForReport);
                else
                    options.setMaxRecords(rawQueryDataSet.maxRecords.longValue());
                options.setRecordsPerPage(rawQueryDataSet.recordsPerPage.longValue());
                options.setMaxPageNumber(rawQueryDataSet.maxPageNumber.longValue());       
                
                options.setMaxDuration(iDMT);
                options.setDmtFile(DMTFile);
                
                options.setSingleThread(this.gtAccessor.isSingleThread());
                options.setErrorlisteners(this.gtAccessor.getListeners());
                
                if (this.gtAccessor.isDbBufferFast()) {
                    options.setFastPass(true);
                }
                
                if(isSecurityQuery)
                    options.setNoRecord(true);
                
                // Total record counting is needed for total special fields, or when the formula
                // buffer asks for it. The group listener is added only in the special-field case.
                boolean bNeedCountRecords = info.hasSpecFldsForTotal();
                if (!bNeedCountRecords) {
                    HashVector tmpFmlHv = info.getFrmlsBuff();
                    if (tmpFmlHv != null) {
                        bNeedCountRecords = addElement(tmpFmlHv);
                    }

                } else {
                    JReportEngine mainRptEngine = this.gtAccessor.rptEngine.getMainReportEngine();
                    options.addGroupListener(new JGroupListenerImpl(hdsQuery.getQueryId(), mainRptEngine.getCommunicator()));
                }

                if (bNeedCountRecords) {
                    options.setNeedCountTotalRecord(true);
                }
                
                hdsQuery.setOption(options);
            } catch (DSException e) {
                throw new JRScheduleException(225001, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (ConditionException e) {
                throw new JRScheduleException(225002, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (UserException e) {
                throw new JRScheduleException(225022, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(225022, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(e);
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + "... createHDSQuery, for data container [ " + dc.getInstName() + "] end.");
            }
        }

        return hdsQuery;
    }
}
