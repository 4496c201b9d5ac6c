package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class QueryBuilder {

    /**
     * Get the group model of the inherit parent container.
     */
    private GroupModel findInheritedGroupModel(ContainerInfo cinfo) {
        // get the inherit parent container.
        IDataContainer dc = cinfo.getContainer();
        IDataContainer pdc = cinfo.getParentContainer();
        Vector inheritColDescs = new Vector();

        GroupModel inheritGm = null;
        // Only a container that really inherits data and has a parent container is handled.
        // Otherwise null is returned and cinfo is left untouched.
        if (ReportTools.isRealDataInherit(dc) && pdc != null) {
            ContainerInfo pcinfo = gtAccessor.getContainerInfo(pdc.getInstName());
            // move to find the non-null parent.
            while (pcinfo != null && pcinfo.getGroupModel() == null) {
                dc = pcinfo.getContainer();
                pdc = pcinfo.getParentContainer();
                if (!ReportTools.isRealDataInherit(dc) || pdc == null)
                    return inheritGm;
                pcinfo = gtAccessor.getContainerInfo(pdc.getInstName());
            }
            if (pcinfo != null) {
                // The Item from which data container inherits may be in sections.
                GroupModel parentGm = pcinfo.getGroupModel();
                // A leaf group model is never inherited.
                if (parentGm instanceof LeafGroupModel) {
                    return inheritGm;
                } else if (pdc instanceof JetRptSectionObject || pdc instanceof JetRptNewTable) {
                    JetRptBreakContainer userBreakContainer = null;
                    JetObject parent = (JetObject) dc.getParent();
                    // Climbs from dc until it reaches a section, a break container, or a data
                    // container that does not really inherit. That ancestor decides which parent
                    // group is inherited.
                    while (parent != null && !(parent instanceof JetRptSection) &&
                            (!(parent instanceof IDataContainer) || 
                             ReportTools.isRealDataInherit((IDataContainer)parent)) &&
                            !(parent instanceof JetRptBreakContainer)) 
                                parent = (JetObject) parent.getParent();

                    if (parent != null) {
                        if (parent instanceof JetRptSection) {
                            JetContainable section = parent.getParent();
                            if (section != null
                                    && (section instanceof JetRptBreakContainer)
                                    && (!(section instanceof JetRptSectionPagePanel))) {
                                userBreakContainer = (JetRptBreakContainer) section;
                            } else if (!ReportTools.isRealDataInherit(pdc))
                                return inheritGm;
                            else {
                                // Find which groupmodel pdc is 
                                int groupIdx = pcinfo.getInheritGroupIdx();
                                if (groupIdx != -1) {
                                    GroupModel gmodel = parentGm;
                                    while (gmodel != null) {
                                        if (gmodel.getGroupIndex() == groupIdx) {
                                            inheritGm = gmodel;
                                            break;
                                        }
                                        gmodel = gmodel.nextGroupModel();
                                    }
                                }
                            }
                        } else if (parent instanceof JetRptBreakContainer) {
                            userBreakContainer = (JetRptBreakContainer) parent;
                        }
                    }
                    // The inherited model is the one in the parent chain that was created by the
                    // same break container. If none matches, inheritGm stays null.
                    if (userBreakContainer != null) {
                        GroupModel gmodel = parentGm;
                        while (gmodel != null) {
                            Object creater = gmodel.getModelCreater();
                            if (creater != null) {
                                if (creater instanceof JetRptBreakContainer) {
                                    if (creater.equals(userBreakContainer)) {
                                        inheritGm = gmodel;
                                        break;
                                    } else {
                                        gmodel = gmodel.nextGroupModel();
                                        continue;
                                    }
                                }
                            }
                            gmodel = gmodel.nextGroupModel();
                        }
                    }
                } else {
                    // Any other parent container inherits from the last leaf of the parent's
                    // model.
                    inheritGm = parentGm.getLastLeaf();
                }
            }
            // set the inherit parent group and its parents to this container.
            if (inheritGm != null) {
                // Read the previous model before copying, because only the original still links to
                // the parent's chain.
                GroupModel crtParentGm = inheritGm.prevGroupModel();
                // Models are copied, or converted when the parallel flags differ, so the parent's
                // own chain is never relinked or modified.
                if (cinfo.isParallel() == pcinfo.isParallel()) 
                    inheritGm = inheritGm.copyGroupModel();
                else 
                    inheritGm = JGroupInitializer.convertGroupModel(inheritGm, cinfo.isParallel());
                inheritGm.setRecordModelInfo(null);
                processGroupModelColumns(inheritGm, inheritColDescs, cinfo);
                GroupModel crtGroupModel = inheritGm;
                // Rebuilds the ancestor chain above the copy, one copied model per original,
                // linked through setPrevGroupModel.
                while (crtGroupModel != null && crtParentGm != null) {
                    GroupModel gm;
                    if (cinfo.isParallel() == pcinfo.isParallel()) 
                        gm = crtParentGm.copyGroupModel();
                    else 
                        gm = JGroupInitializer.convertGroupModel(crtParentGm, cinfo.isParallel());
                    gm.setRecordModelInfo(null);                
                    // set copied parent model to sub model as previous groupmodel.
                    crtGroupModel.setPrevGroupModel(gm);
                    crtGroupModel = gm;
                    crtParentGm = crtParentGm.prevGroupModel();
                    // The root groupmodel of the container 
                    // is to be remembered in ContainerInfo.
                    if (crtGroupModel != null && crtGroupModel.getGroupIndex() == 0) {
                        cinfo.setGroupModel(crtGroupModel);
                    }
                    processGroupModelColumns(gm, inheritColDescs, cinfo);
                }            
            }                        
            // Covers an inherited model that has no ancestors and is itself the root.
            if (inheritGm != null) {
                if (inheritGm.getGroupIndex() == 0) {
                    cinfo.setGroupModel(inheritGm);
                }
            } else {
                cinfo.setGroupModel(null);            
            }
            // Sort for the groupindex in all groupmodels.
            GroupModel sqgm = cinfo.getGroupModel();
            // Renumbers from the stored root in nextToMe order, so the indexes run 0..n-1. A chain
            // of three copied models becomes 0, 1, 2.
            int idx = 0;
            while (sqgm != null) {
                sqgm.setGroupIndex(idx++);
                sqgm = sqgm.nextToMe();
            }        
            cinfo.setInheritColDescs(inheritColDescs);

            return inheritGm;
        }
        return inheritGm;
    }


    /**
     * Keeps one DbColDesc instance per column name in cinfo.getUsedColDescs. The first one seen
     * wins, and later models are pointed at that shared instance.
     */
    private void processGroupModelColumns(GroupModel model, Vector inheritColDescs, ContainerInfo cinfo) {
        DbColDesc colDesc = model.getPreprocess();
        if (colDesc != null) {
             // There 's always only one definition for one column.
            String key = colDesc.getColName();
            DbColDesc oldcd = (DbColDesc)cinfo.getUsedColDescs().get(key);
            if (oldcd == null) {
                cinfo.getUsedColDescs().put(key, colDesc);
                oldcd = colDesc;
            } else
                model.setPreprocess(oldcd);
            // Merge the colDesc to inheritColDescs.
            addColDescIfAbsent(inheritColDescs, oldcd);
            Object ct = model.getModelCreater();
            // Special-function formulas are built only for models created by a group panel. They
            // target the shared description, not the model's original one.
            if (ct != null && ct instanceof JetRptGroupPanel) {
                SpecialFunction spec = ((JetRptGroupPanel)ct).getSpecialFunction();                    
                if (spec != null) {
                    // Get the SpecFormulaInfo from the specFunc.
                    SpecFormulaInfo sfi = JGroupInitializer.buildSpecFormulaInfo(spec);
                    // Create SpecFormula
                    SpecFormula sf = new SpecFormula(sfi); 
                    sf.setTarget(oldcd);
                    sf.setColDesc(model.getSpecFunc());
                    cinfo.getSpecFormulas().addElement(sf);
                    SpecFormulaGroupName sfgn = new SpecFormulaGroupName(sfi);
                    sfgn.setTarget(model.getSpecFunc());
                    sfgn.setColDesc(model.getSpecGroupName());
                    cinfo.getSpecFormulasGName().addElement(sfgn);                                        
                }                    
            }
        }
        DbColDesc[] colDescs = model.getReprocess();
        if(colDescs != null) {
            for (int i=0; i<colDescs.length; i++) {
                String key = colDescs[i].getColName();
                DbColDesc oldcd = (DbColDesc)cinfo.getUsedColDescs().get(key);
                if (oldcd == null) {
                    cinfo.getUsedColDescs().put(key, colDescs[i]);
                    oldcd = colDescs[i];
                } else
                    colDescs[i] = oldcd;
                // Merge the colDesc to inheritColDescs.
                addColDescIfAbsent(inheritColDescs, oldcd);
            }
        }
    }

    /**
     * Null is ignored. Duplicates are matched by colName with a linear scan, so the first
     * description added for a name is kept.
     */
    private void addColDescIfAbsent(Vector colDescs, DbColDesc colDesc) {
        if (colDesc == null) return;
        boolean notexist = true;
        for (int i=0; i<colDescs.size(); i++) {
            String name = ((DbColDesc)colDescs.elementAt(i)).colName;
            if (colDesc != null && colDesc.colName.equals(name)) {
                notexist = false;
                break;
            }
        }
        if (notexist)
            colDescs.addElement(colDesc);
    }


    /**
     * info.getGroupModel() must be non-null, because the do-while below dereferences it before any
     * check.
     */
    private FormulaQueue prepareFormulaQueue(ContainerInfo info, RptFormulaContainer fmlContainer, HashVector LPColumns)
            throws JRScheduleException {
        IDataContainer dc = info.getContainer();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                "... prepareFormulaQueue, for data container [ "+
                dc.getInstName() + "] begin...");
        }
        GroupModel tempGm = info.getGroupModel();
        // Get the group field list
        Vector gdbnames = new Vector();
        Hashtable branchToIdx = new Hashtable();
        do {
            // Group-by names are collected in nextToMe order, root first.
            gdbnames.addElement(tempGm.getFullGroupByName());
            // Each parallel branch name is mapped to its group index so formulas can be resolved
            // per branch.
            if (tempGm instanceof ParaGroupModel) {
                String branchName = ((ParaGroupModel)tempGm).getBranchName();
                if (branchName != null) {
                    branchToIdx.put(branchName, new Integer(tempGm.getGroupIndex()));
                }
            }
        } while ((tempGm = tempGm.nextToMe()) != null);
        HashVector formulas = null;
        RptFormulaContainer refc = fmlContainer;
        if (fmlContainer != null) {
            // A fresh container is built so each data container gets only its own formulas. The
            // shared fmlContainer is not filled with them.
            refc = new RptFormulaContainer(fmlContainer.getReport(), fmlContainer.getUniverse(),
                            fmlContainer.getQueryInfo());
            // every datacontainer only have its own formulas.
            refc.setAllRefDymSumFormulaRuntimeColumnNames(info.getAllRefDymSumFormulaRuntimeColumnNames());            
            refc.setRptFormulas(info.getReportFmls());
            refc.setHtOnTheFlyFlms(fmlContainer.getHtOnTheFlyFlms());
            refc.setOnTheFlyParameter(fmlContainer.getOnTheFlyParameter());
            refc.setHtRefDymSumFormulas(info.getRefDynamicSummaryFormula());
            refc.setCFFlmsForIgnore(fmlContainer.getCFFlmsForIgnore());
            refc.setDC(dc);
            refc.setGroupModel(info.getGroupModel());
            HashVector fmls = fmlContainer.getFormulas();
            String key;
            Hashtable  ht            = info.getRefDynamicSummaryFormula();
            Hashtable  htDymSummary  = info.getHtDynamicSummary();
            refc.setHtDynamicSummary(htDymSummary);
            for (int i=0; i<fmls.size(); i++) {
                key = (String)fmls.elementAt(i);
                boolean needPut = false;
                // Just select the name which belongs to the inherited items.
                if (key.indexOf("@_@") == -1 && key.indexOf("#_#") == -1) {
                    needPut = true;
                } else {
                    if (ht != null && ht.containsKey(key)) {
                        needPut = true;
                    } else if (htDymSummary != null && htDymSummary.containsKey(key)) {
                        needPut = true;
                    }
                }
                if (needPut) {
                    try {
                        refc.putFormula((JetRptFormula)fmls.get(key));
                    } catch (ParseFormulaFailedException e) {
                        throw new JRScheduleException(e);
                    } catch (DSException e) {
                        throw new JRScheduleException(225001,
                                new String[]{" DataContainer ["+dc.getInstName()+"]"}, e);
                    }
                }
            }
        }
        if(refc != null)
            formulas = refc.getFormulas();
        if (formulas != null) {
            Hashtable fldToBranch = info.getFldToBranch();
            if (fldToBranch != null)
                refc.setFldToBranch(fldToBranch);
            if (branchToIdx.size() > 0)
                refc.setBranchToGroupIdx(branchToIdx);
            Hashtable fmlWithoutSec = info.getFmlWithoutSec();
            if (fmlWithoutSec != null) {
                refc.setFmlWithoutSec(fmlWithoutSec);
            }
            refc.setRootGMIdx(info.getInheritGroupIdx());
            try {
                // Add data for formulaToHostPanel only if there's some...
                Hashtable tempForToHostPanel = info.getFormulaToBreakContainer();
                if (tempForToHostPanel != null)
                    refc.setFormulaToBreakContainer(tempForToHostPanel);

                // The formula list is replaced by the result of checkDAG. The deny handling and
                // the stored buffer use that result, not the filtered list.
                formulas = refc.checkDAG (
                                    null,
                                    info.getFormulaToSection(),
                                    gdbnames,
                                    gtAccessor.getParameters(),
                                    LPColumns,
                                    info.getAggDescs());
                
                // Who use the deny-listed column, what formula will not be processed.
                HashSet denyList = info.getDenyList();
                // Deny handling runs only for a non-zero data resource type with a non-empty deny
                // list.
                if ((info.getDataResourceType() != 0) && (denyList != null) && !denyList.isEmpty()) {
                    int size = formulas.size();
                    JReportEngine engine = gtAccessor.rptEngine;
                    new Scope (engine.getReport(), 
                               engine.getReportEngineEnv().getUniverse(),
                               info.getDataSourceName(), 
                               info.getQueryName(), 
                               info.getBLName(),
                               info.getDataResourceType());                                        
                    Hashtable htDymSummary  = refc.getHtDynamicSummary();
                    Object       mifo ;
                    JetRptFormula f;
                    for (int i=0; i<size; i++) {
                        f = (JetRptFormula) formulas.get(formulas.elementAt(i));
                        String name = f.getName();
                        if (htDymSummary != null && htDymSummary.containsKey(name)) {
                            mifo = htDymSummary.get(name);
                            if (mifo instanceof MeasureInfo) {
                                // A fly measure is matched by its based field name. Any other
                                // measure is matched by its qualified display name.
                                if (mifo instanceof JetRptFlyMeasure) {
                                    if (denyList.contains(((JetRptFlyMeasure)mifo).getBasedFieldName())) {
                                        // A denied formula stays in the list and is only marked.
                                        f.deny();
                                    }
                                }
                                else {
                                    if (denyList.contains(((MeasureInfo)mifo).getQualifyDisplayName())) {
                                        f.deny();
                                    } 
                                }
                                                                
                            }                            
                        }
                    }
                }
            } catch (UserException e) {
                throw new JRScheduleException(225021, new String[]{info.getContainer().getInstName()}, e);
            } 
            
            // Update the formulaToBranch
            info.setFmlToBranch(refc.getFormulaToBranch());

            info.setAllRefDymSumFormulaRuntimeColumnNames_runtime(refc.getAllRefDymSumFormulaRuntimeColumnNames());            
            info.setRefDynamicSummaryFormula_runtime(refc.getHtRefDymSumFormulas());
            info.setHtDynamicSummary_runtime(refc.getHtDynamicSummary());
        }
        // Got the formulas
        info.setRptFormulaContainer_runtime(refc);
        FormulaQueue queue = refc.getFormulaQueue();
        // Set the denyList to Aggregation ( JetRtpFormula already done before)
        if (queue != null) {
            // Every group level receives the container's deny list. This happens even when the
            // list is null or empty, and regardless of the data resource type.
            int gSize = queue.getGroupSize();
            for (int i=0; i<gSize; i++) {
                Vector aggs = queue.getSumFuncQueue(0, i);
                if (aggs != null) {
                    for (int j=0; j<aggs.size(); j++) {
                        Aggregation agg = (Aggregation) aggs.elementAt(j);
                        agg.setDenyList(info.getDenyList());                            
                    }
                }
            }
        }
        info.setFormulaQueue(queue);
        info.setFrmlsBuff(formulas);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                "... prepareFormulaQueue, for data container [ " +
                dc.getInstName() + "] end.");
        }
        return queue;
    }


    /**
     * Must be assigned before findInheritedGroupModel or prepareFormulaQueue runs, because both
     * dereference it.
     */
    GTAccessor gtAccessor = null;

}
