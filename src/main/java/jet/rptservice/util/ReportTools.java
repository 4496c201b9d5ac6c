package jet.rptservice.util;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetGroup;
import jet.acl.JetPermission;
import jet.acl.JetPrincipal;
import jet.acl.JetRole;
import jet.acl.JetUser;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.link.Linkable;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.BusinessEntityInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JEngineInitializer;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.RptSetStatus;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.ColumnAttributes;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.LinkValueEntry;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

public final class ReportTools {
   public static final int DATA_CONTAINER_COMMON = 0;
   public static final int DATA_CONTAINER_SECTION_OBJECT = 1;
   public static final int DATA_CONTAINER_CROSSTABLE = 2;
   public static final int DATA_CONTAINER_TABLE = 3;
   public static final int DATA_CONTAINER_REPORT_BODY = 4;
   public static final int DATA_CONTAINER_PARAGRAPH = 5;
   public static final int DATA_CONTAINER_TABULAR = 6;
   public static final int DATA_CONTAINER_TABULAR_CELL = 7;
   public static final int DATA_CONTAINER_MULTIVALUE_CONTAINER = 8;
   public static final int FORMULA_TYPE_CONSTANT_LEVER = 100;
   public static final int FORMULA_TYPE_PAGE_LEVER = 101;
   public static final int FORMULA_TYPE_GLOBAL_LEVER = 102;
   public static final int FORMULA_TYPE_GROUP_LEVER = 103;
   public static final int FORMULA_TYPE_RECORD_LEVER_PASS1 = 104;
   public static final int FORMULA_TYPE_RECORD_LEVER_PASS2 = 105;
   public static final int MAPPING_TYPE_DBFIELD = 0;
   public static final int MAPPING_TYPE_PARAMETER = 1;
   public static final int MAPPING_TYPE_FORMULA = 2;
   private static Hashtable dataContainerLogicCache = new Hashtable();

   public static DataContainerLogic getDataContainerLogic(int type) {
      DataContainerLogic logic = null;
      String key = String.valueOf(type);
      if (dataContainerLogicCache.containsKey(key)) {
         return (DataContainerLogic)dataContainerLogicCache.get(key);
      } else {
         switch(type) {
         case 0:
            logic = ObjectLogicFactory.getDataContainerLogic();
            break;
         case 1:
            logic = ObjectLogicFactory.getSectionObjectLogic();
            break;
         case 2:
            logic = ObjectLogicFactory.getCrosstabLogic();
            break;
         case 3:
            logic = ObjectLogicFactory.getTableLogic();
            break;
         case 4:
            logic = ObjectLogicFactory.getDataContainerLogic();
            break;
         case 5:
            logic = ObjectLogicFactory.getParagraphLogic();
            break;
         case 6:
            logic = ObjectLogicFactory.getTabularLogic();
            break;
         case 7:
            logic = ObjectLogicFactory.getMultiValueContainerLogic();
            break;
         case 8:
            logic = ObjectLogicFactory.getDataContainerLogic();
            break;
         default:
            logic = ObjectLogicFactory.getDataContainerLogic();
         }

         dataContainerLogicCache.put(key, logic);
         return logic;
      }
   }

   private static int getDataContainerType(IDataContainer container) {
      int type = -1;
      if (container instanceof JetRptSectionObject) {
         type = 1;
      } else if (container instanceof JetRptCrosstab) {
         type = 2;
      } else if (container instanceof JetRptReportBody) {
         type = 4;
      } else if (container instanceof JetRptNewTable) {
         type = 3;
      } else if (container instanceof JetRptParagraph) {
         type = 5;
      } else if (container instanceof JetRptTabular) {
         type = 6;
      } else if (container instanceof JetRptTabularCell) {
         type = 7;
      } else if (container instanceof JetRptMultiValueContainer) {
         type = 8;
      }

      return type;
   }

   public static DataContainerLogic getDataContainerLogic(IDataContainer container) {
      return getDataContainerLogic(getDataContainerType(container));
   }

   public static DataSet getDataSet(JetObject object) {
      if (object == null) {
         return null;
      } else {
         IDataContainer container = null;
         if (object instanceof IDataContainer) {
            container = (IDataContainer)object;
         } else {
            container = getDataContainerLogic(0).getDataContainer(object, true);
         }

         return container == null ? null : getDataContainerLogic(container).getUsedDataSet(container);
      }
   }

   public static IDataContainer getDataContainer(JetObject object, boolean useSelf) {
      return useSelf && object instanceof IDataContainer ? (IDataContainer)object : getDataContainerLogic(0).getDataContainer(object, true);
   }

   public static String getDataSourceName(IDataContainer container) {
      return getDataContainerLogic(container).getUsedDatasourceName(container);
   }

   public static JetUUniverse loadUniverse(String catName, MemoryStore store) throws ResourceNotFoundException, ResourceLoadException {
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.loadUniverse()... catName=" + catName);
      }

      JetUUniverse universe = store.loadCatalog(new File(catName));
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "End of ReportTools.loadUniverse()... catName = " + catName + " universe = " + universe);
      }

      return universe;
   }

   public static JetRptReportSet loadReportSet(String rptSetName, String styleGroupName, boolean cache, JetUUniverse universe, MemoryStore store) throws ResourceNotFoundException, ResourceLoadException, ReadFailureException {
      long startTime = System.currentTimeMillis();
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.loadReportSet()... rptSetName: " + rptSetName + " styleGroupName: " + styleGroupName + " bCache: " + cache + " universe: " + universe + " store: " + store);
      }

      JetRptReportSet reportSet = null;
      boolean useCache = cache && universe != null;
      File file = new File(rptSetName);

      try {
         JetObject loaded = null;
         if (useCache) {
            loaded = store.loadReport(file, styleGroupName, null);
         } else {
            loaded = store.loadReportNoCache(file, styleGroupName, null);
         }

         int fileType = Env.getFileType(rptSetName);
         if (loaded instanceof JetRptReportSet) {
            Tools.logTrace(6, "convert reportset to current reportset.");

            try {
               reportSet = upgradeToReportSet(universe, (JetRptReportSet)loaded, fileType);
            } finally {
               if (loaded != reportSet) {
                  ((JetRptReportSet)loaded).free();
                  if (reportSet != null) {
                     reportSet.refer();
                  }
               }

            }
         } else {
            if (!(loaded instanceof JetRptReportPanel)) {
               throw new ReadFailureException();
            }

            Tools.logTrace(6, "convert report panel to report set.");

            try {
               reportSet = upgradeToReportSet(universe, (JetRptObject)loaded, fileType);
            } finally {
               if (loaded != reportSet) {
                  ((JetRptReportPanel)loaded).free();
                  if (reportSet != null) {
                     reportSet.refer();
                  }
               }

            }

            reportSet.setFullFileName(file.getAbsolutePath());
            reportSet.setDefaultReportLevelResourcesPath(file.getParentFile().getAbsolutePath());
         }
      } catch (ResourceNotFoundException e) {
         if (JRLog.isTrace(4)) {
            JRLog.trace(4, e);
         }

         throw e;
      } catch (ResourceLoadException e) {
         if (JRLog.isTrace(4)) {
            JRLog.trace(4, e);
         }

         throw e;
      }

      if (reportSet.isBoundled()) {
         reportSet.getBindUniverse().setFullFileName(new File(rptSetName));
      }

      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.loadReportSet()#######! cost time =" + (System.currentTimeMillis() - startTime));
         JRLog.trace(6, "End of ReportTools.loadReportSet()! rptSet=" + reportSet);
      }

      return reportSet;
   }

   private static JetRptReportSet upgradeToReportSet(JetUUniverse universe, JetRptObject object, int fileType) throws ReadFailureException {
      JetRptReportSet reportSet = null;

      try {
         reportSet = (JetRptReportSet)UpgradeUtil.upgradeRpt(object, universe, fileType);
      } catch (JUpgradeException e) {
         throw new ReadFailureException(e);
      }

      return reportSet;
   }

   public static String[] getCurrentReportName(JetRptReportSet reportSet) {
      String[] names = new String[2];
      String reportId = reportSet.getCurReportId();
      JetRptReport report = reportSet.getReport(reportId);
      String viewName = report.getCurViewName();
      names[0] = reportId;
      names[1] = viewName;
      return names;
   }

   public static void openAllReportView(JetRptReportSet reportSet) {
      synchronized(reportSet) {
         String[] reportNames = reportSet.getAllReportsName();
         if (reportNames == null || reportNames.length == 0) {
            return;
         }

         for(int i = 0; i < reportNames.length; ++i) {
            JetRptReport report = reportSet.getReport(reportNames[i]);
            report.setStatus(0);
            JetRptViews views = report.getViews();
            String[] viewNames = views.getAllViewNames();
            if (viewNames != null) {
               for(int j = 0; j < viewNames.length; ++j) {
                  JetRptView view = views.getRptView(viewNames[j]);
                  view.setStatus(0);
               }
            }
         }

      }
   }

   public static Vector[] getOpenReportViews(JetRptReportSet reportSet, String[] reportNames) {
      if (reportSet == null) {
         Tools.logTrace(6, "ReportTools.getOperReportViews()..., Error: rptSet can't be null.");
         return null;
      } else if (reportNames == null) {
         return null;
      } else {
         Vector[] openViews = new Vector[reportNames.length];

         for(int i = 0; i < reportNames.length; ++i) {
            openViews[i] = new Vector();
            JetRptReport report = reportSet.getReport(reportNames[i]);
            String[] viewNames = report.getOpenedViewNames();
            if (viewNames != null && viewNames.length != 0) {
               for(int j = 0; j < viewNames.length; ++j) {
                  openViews[i].addElement(viewNames[j]);
               }
            }
         }

         return openViews;
      }
   }

   public static void openReports(JetRptReportSet reportSet, String[] reportNames) {
      if (reportSet != null && reportNames != null) {
         for(int i = 0; i < reportNames.length; ++i) {
            JetRptReport report = reportSet.getReport(reportNames[i]);
            report.setStatus(0);
            String[] viewNames = report.getAllViewName();

            for(int j = 0; j < viewNames.length; ++j) {
               JetRptView view = report.getViewObject(viewNames[j]);
               view.setStatus(0);
            }
         }

      } else {
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportTools.openReports(), rptSet = " + reportSet + " rptNames = " + reportNames);
         }

      }
   }

   public static void openReportViews(JetRptReportSet reportSet, String[] reportNames, Vector[] reportViews) {
      if (reportSet != null && reportNames != null) {
         if (reportNames.length != reportViews.length) {
            if (JRLog.isTrace(6)) {
               JRLog.trace(6, "ReportTools.openReports(), rptNames.length = " + reportNames.length + " vRptViews.length = " + reportViews.length);
            }

         } else {
            for(int i = 0; i < reportNames.length; ++i) {
               JetRptReport report = reportSet.getReport(reportNames[i]);
               report.setStatus(0);
               String[] viewNames = (String[])reportViews[i].toArray(new String[0]);

               for(int j = 0; j < viewNames.length; ++j) {
                  JetRptView view = report.getViewObject(viewNames[j]);
                  view.setStatus(0);
               }
            }

         }
      } else {
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportTools.openReports(), rptSet = " + reportSet + " rptNames = " + reportNames + " vRptViews = " + reportViews);
         }

      }
   }

   public static void setCurrentReportView(JetRptReportSet reportSet, String reportId, String viewName) {
      reportSet.setCurReportId(reportId);
      JetRptReport report = reportSet.getReport(reportId);
      if (report.getStatus() != 0) {
         report.setStatus(0);
      }

      report.setCurViewName(viewName);
      JetRptView view = report.getViewObject(viewName);
      if (view.getStatus() != 0) {
         view.setStatus(0);
      }

   }

   public static IBooleanExpression getExpression(JSubLinkContainer container, JetUUniverse universe) throws JRScheduleException, ConditionException {
      Tools.logTrace(6, "ReportTools.getExpression(JSubLinkContainer,JetUUniverse)...");
      List subLinks = container.getSubLinks();
      if (subLinks != null && subLinks.size() != 0) {
         DataSet dataSet = container.getDataSet();
         String dataSourceName = dataSet.getDataSourceName();
         String queryName = dataSet.getQueryName();
         IBooleanExpression expression = null;

         for(int i = 0; i < subLinks.size(); ++i) {
            expression = getAndExpression(expression, getExpression((DbValueComparer)subLinks.get(i), universe, dataSourceName, queryName));
         }

         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "return: " + expression.toString());
            JRLog.trace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
         }

         return expression;
      } else {
         Tools.logTrace(6, "return: null.");
         Tools.logTrace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
         return null;
      }
   }

   public static IExpression getExpression(IExpression expression, JSubLinkContainer container, JetUUniverse universe) throws JRScheduleException, ConditionException {
      IBooleanExpression subLinkExpression = getExpression(container, universe);
      return getAndExpression(expression, subLinkExpression);
   }

   public static IExpression getExpression(IBooleanExpression expression, List comparers, JetUUniverse universe, String dataSourceName, String queryName) throws JRScheduleException, ConditionException {
      return getExpression(expression, comparers, universe, dataSourceName, queryName, null, false);
   }

   public static IExpression getExpression(IBooleanExpression expression, List comparers, JetUUniverse universe, String dataSourceName, String queryName, String blName, boolean qualifyName) throws JRScheduleException, ConditionException {
      if (comparers != null && comparers.size() != 0) {
         Object combined = expression;

         for(int i = 0; i < comparers.size(); ++i) {
            IBooleanExpression comparerExpression = buildComparerExpression((DbValueComparer)comparers.get(i), universe, dataSourceName, queryName, blName, qualifyName);
            if (combined == null) {
               combined = comparerExpression;
            } else {
               combined = getAndExpression((IBooleanExpression)combined, comparerExpression);
            }
         }

         return (IExpression)combined;
      } else {
         return expression;
      }
   }

   public static IExpression getOrExpression(IBooleanExpression expression, List comparers, JetUUniverse universe, String dataSourceName, String queryName) throws JRScheduleException, ConditionException {
      if (comparers != null && comparers.size() != 0) {
         Object combined = expression;

         for(int i = 0; i < comparers.size(); ++i) {
            IBooleanExpression comparerExpression = getExpression((DbValueComparer)comparers.get(i), universe, dataSourceName, queryName);
            if (combined == null) {
               combined = comparerExpression;
            } else {
               combined = getOrExpression((IBooleanExpression)combined, comparerExpression);
            }
         }

         return (IExpression)combined;
      } else {
         return expression;
      }
   }

   public static String getWhereString(JSubLinkContainer container) {
      List subLinks = container.getSubLinks();
      if (subLinks != null && subLinks.size() != 0) {
         StringBuffer buffer = new StringBuffer();
         int size = subLinks.size();

         for(int i = 0; i < subLinks.size(); ++i) {
            DbValueComparer comparer = (DbValueComparer)subLinks.get(i);
            buffer.append(comparer.getColumnName() + " ");
            buffer.append(comparer.getOperString() + " ");
            buffer.append(comparer.getValueString() + " ");
            if (i != size - 1) {
               buffer.append("and ");
            }
         }

         return buffer.toString();
      } else {
         return null;
      }
   }

   public static IBooleanExpression getAndExpression(IBooleanExpression left, IBooleanExpression right) throws ConditionException {
      if (left == null) {
         return right;
      } else {
         return right == null ? left : ExpressionToolKit.buildAndExpression(left, right);
      }
   }

   public static IBooleanExpression getOrExpression(IBooleanExpression left, IBooleanExpression right) throws ConditionException {
      if (left == null) {
         return right;
      } else {
         return right == null ? left : (IBooleanExpression)ExpressionToolKit.buildOrExpression(left, right);
      }
   }

   public static IExpression getAndExpression(IExpression expression, IBooleanExpression condition) throws ConditionException {
      if (expression == null) {
         return condition;
      } else if (condition == null) {
         return expression;
      } else {
         ISetExpression setExpression = null;
         IBooleanExpression tupleExpression = null;
         if (ExpressionToolKit.isBooleanExp(expression.expressionType())) {
            return ExpressionToolKit.buildAndExpression((IBooleanExpression)expression, condition);
         } else {
            if (ExpressionToolKit.isSetExp(expression.expressionType())) {
               setExpression = getLastSetExpression(expression);
               tupleExpression = getTupleExpression(expression);
            } else {
               tupleExpression = getTupleExpression(expression);
            }

            if (tupleExpression == null) {
               setExpression.setExpression(condition);
            } else {
               setExpression.setExpression(ExpressionToolKit.buildAndExpression(tupleExpression, condition));
            }

            return expression;
         }
      }
   }

   private static ISetExpression getLastSetExpression(IExpression expression) {
      if (!ExpressionToolKit.isSetExp(expression.expressionType())) {
         return null;
      } else {
         IExpression child = ((ISetExpression)expression).getExpression();
         IExpression last;
         for(last = expression; child != null && !ExpressionToolKit.isTupleExp(child.expressionType()); child = ((ISetExpression)child).getExpression()) {
            last = child;
         }

         return (ISetExpression)last;
      }
   }

   private static IBooleanExpression getTupleExpression(IExpression expression) {
      if (expression == null) {
         return null;
      } else {
         IExpression current;
         for(current = expression; current != null && !ExpressionToolKit.isTupleExp(current.expressionType()); current = ((ISetExpression)current).getExpression()) {
            if (!ExpressionToolKit.isSetExp(current.expressionType())) {
               throw new RuntimeException();
            }
         }

         return (IBooleanExpression)current;
      }
   }

   public static IBooleanExpression getExpression(DbValueComparer comparer, JetUUniverse universe, String dataSourceName, String queryName) throws ConditionException, JRScheduleException {
      return buildComparerExpression(comparer, universe, dataSourceName, queryName, null, false);
   }

   private static IBooleanExpression buildComparerExpression(DbValueComparer comparer, JetUUniverse universe, String dataSourceName, String queryName, String blName, boolean qualifyName) throws ConditionException, JRScheduleException {
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String,String,int)...");
         JRLog.trace(6, "colName: " + comparer.getColumnName() + " op: " + comparer.getOperString() + " value: " + Tools.toString(valueToStrings(comparer.getValue()).toArray()) + " dataSourceName: " + dataSourceName + " queryName: " + queryName + " blName: " + blName + " isQualifyName: " + qualifyName);
      }

      String columnName = comparer.getColumnName();
      DbValue value = comparer.getValue();
      int operator = getBinaryConditionOpForDbValueComparer(comparer.operator);
      int resourceType = qualifyName ? 2 : 0;
      Scope scope = new Scope(null, universe, new QueryInfoImpl(null, dataSourceName, queryName, blName, resourceType));
      IBooleanExpression expression = ExpressionToolKit.buildExpression(columnName, qualifyName, operator, value, scope);
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "End of ReportTools.getExpression(), return: " + (expression == null ? "null" : expression.toExpString()));
      }

      return expression;
   }

   public static int getBinaryConditionOpForDbValueComparer(int operator) throws JRScheduleException {
      switch(operator) {
      case 0:
         return 556793872;
      case 1:
         return 556793888;
      case 2:
         return 556794112;
      case 3:
         return 556793920;
      case 4:
         return 556794368;
      case 5:
         return 556793984;
      case 6:
         return 556793857;
      case 7:
         return 556793858;
      default:
         throw new JRScheduleException(220004, new String[]{String.valueOf(operator)}, null);
      }
   }

   public static void saveToXml(DiskStore store, JetRptObject object, String fileName) throws WriteFailureException {
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "saveToXml.saveToXml()..., o: " + object + " file: " + fileName);
      }

      try {
         ReportLoader.save(store, object, "", fileName);
      } catch (WriteFailureException e) {
         if (JRLog.isError(2)) {
            JRLog.error(2, e);
         }

         throw e;
      }

      Tools.logTrace(6, "save sucessfully!");
   }

   public static Vector getLinkedTargetComp(JRObjectTemplate template) {
      return null;
   }

   public static JetRptReportSet shrinkReportSet(JetRptReportSet reportSet, Vector reportNames, boolean copy) {
      ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
      JetRptReportSet target = reportSet;
      if (copy) {
         target = (JetRptReportSet)reportSet.deepDupWithName();
      }

      return logic.shrinkReportSet(target, reportNames);
   }

   private static List valueToStrings(DbValue value) {
      if (value.bNull) {
         return new ArrayList();
      } else if (value instanceof DbArray) {
         return arrayToStrings((DbArray)value);
      } else {
         ArrayList strings = new ArrayList();
         String text = null;
         if (value instanceof DbDateTime) {
            String pattern = null;
            if (value instanceof DbDate) {
               pattern = "yyyy-MM-dd HH:mm:ss.SSS z";
            } else if (value instanceof DbTime) {
               pattern = "HH:mm:ss";
            } else {
               pattern = "yyyy-MM-dd HH:mm:ss.SSS z";
            }

            text = ((DbDateTime)value).toFormatString(pattern);
         } else {
            text = value.toString();
         }

         strings.add(text);
         return strings;
      }
   }

   private static List arrayToStrings(DbArray array) {
      ArrayList strings = new ArrayList();
      int sqlType = array.getColDesc().sqlType;
      int i;
      switch(sqlType) {
      case -7:
         boolean[] booleans = (boolean[])array.getValue();

         for(i = 0; i < booleans.length; ++i) {
            strings.add(String.valueOf(booleans[i]));
         }
         break;
      case -6:
         byte[] bytes = (byte[])array.getValue();

         for(i = 0; i < bytes.length; ++i) {
            strings.add(String.valueOf(bytes[i]));
         }
         break;
      case -5:
         long[] longs = (long[])array.getValue();

         for(i = 0; i < longs.length; ++i) {
            strings.add(String.valueOf(longs[i]));
         }
         break;
      case -1:
      case 1:
      case 12:
         String[] texts = (String[])array.getValue();

         for(i = 0; i < texts.length; ++i) {
            strings.add(texts[i]);
         }
         break;
      case 2:
      case 3:
         BigDecimal[] decimals = (BigDecimal[])array.getValue();

         for(i = 0; i < decimals.length; ++i) {
            strings.add(String.valueOf(decimals[i]));
         }
         break;
      case 4:
         int[] ints = (int[])array.getValue();

         for(i = 0; i < ints.length; ++i) {
            strings.add(String.valueOf(ints[i]));
         }
         break;
      case 5:
         short[] shorts = (short[])array.getValue();

         for(i = 0; i < shorts.length; ++i) {
            strings.add(String.valueOf(shorts[i]));
         }
         break;
      case 6:
      case 8:
         double[] doubles = (double[])array.getValue();

         for(i = 0; i < doubles.length; ++i) {
            strings.add(String.valueOf(doubles[i]));
         }
         break;
      case 7:
         float[] floats = (float[])array.getValue();

         for(i = 0; i < floats.length; ++i) {
            strings.add(String.valueOf(floats[i]));
         }
         break;
      case 91:
      case 92:
      case 93:
         long[] times = (long[])array.getValue();
         SimpleDateFormat format = null;
         int[] nanos = null;
         if (sqlType == 91) {
            format = new SimpleDateFormat("yyyy-MM-dd");
         } else if (sqlType == 92) {
            format = new SimpleDateFormat("HH:mm:ss");
         } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            nanos = array.getNanos();
         }

         if (sqlType == 93) {
            int j;
            if (nanos != null) {
               for(j = 0; j < times.length; ++j) {
                  strings.add(format.format(new Date(times[j] + nanos[j] / 1000000)));
               }
            } else {
               for(j = 0; j < times.length; ++j) {
                  strings.add(format.format(new Date(times[j])));
               }
            }
         } else {
            for(i = 0; i < times.length; ++i) {
               strings.add(format.format(new Date(times[i])));
            }
         }
         break;
      default:
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "invalid sql type: " + sqlType);
         }
      }

      return strings;
   }

   public static boolean hasSubLink(JetRptSubReport subReport) {
      return hasSubLink(subReport, null);
   }

   public static boolean hasSubLink(JetRptSubReport subReport, IDataContainer container) {
      boolean found = false;
      List linkContainers = subReport.getSubLinkContainers();
      String instName = null;
      if (container != null) {
         instName = container.getInstName();
      }

      if (linkContainers != null) {
         for(int i = 0; i < linkContainers.size(); ++i) {
            JetRptSubLinkContainer linkContainer = (JetRptSubLinkContainer)linkContainers.get(i);
            if (instName != null) {
               if (linkContainer.targetCompInst != null && linkContainer.targetCompInst.get().contains(instName)) {
                  return true;
               }
            } else {
               List subLinks = linkContainer.getSubLinks();
               if (subLinks != null && subLinks.size() > 0) {
                  return true;
               }
            }
         }
      }

      if (instName == null) {
         List parameterLinks = subReport.getParameterLinks();
         if (parameterLinks != null && parameterLinks.size() > 0) {
            return true;
         }
      }

      List returnValueContainers = subReport.getSubReturnValueContainers();
      if (returnValueContainers != null) {
         for(int i = 0; i < returnValueContainers.size(); ++i) {
            JetRptSubReturnValueContainer returnValueContainer = (JetRptSubReturnValueContainer)returnValueContainers.get(i);
            if (instName != null) {
               if (returnValueContainer.returnValueComponent != null && returnValueContainer.returnValueComponent.get().equals(instName)) {
                  return true;
               }
            } else {
               List returnValues = returnValueContainer.getReturnVlaues();
               if (returnValues != null && returnValues.size() > 0) {
                  return true;
               }
            }
         }
      }

      return found;
   }

   public static List getDBFieldNameList(JetUUniverse universe, String dataSourceName, JetUFormulaInterface formula) {
      Vector names = new Vector();
      collectDBFieldNames(universe, dataSourceName, formula, names);
      return names;
   }

   private static void collectDBFieldNames(JetUUniverse universe, String dataSourceName, JetUFormulaInterface formula, Vector names) {
      FormulaInfo info = formula.getFormulaInfo();
      Vector dbFields = info.refDBfield;
      Vector refFormulas = info.refFormula;

      int i;
      String fieldName;
      for(i = 0; i < dbFields.size(); ++i) {
         fieldName = ((String)dbFields.elementAt(i)).toUpperCase();
         if (!names.contains(fieldName)) {
            names.addElement(fieldName);
         }
      }

      int count = refFormulas.size();

      for(int j = 0; j < count; ++j) {
         JetUResourceEntity entity = universe.getMaterialByName(dataSourceName, (String)refFormulas.elementAt(j));
         if (entity != null && entity instanceof JetUFormulaInterface) {
            collectDBFieldNames(universe, dataSourceName, (JetUFormulaInterface)entity, names);
         }
      }

   }

   public static List getParamNameList(JetUUniverse universe, String dataSourceName, JetUFormulaInterface formula) {
      Vector names = new Vector();
      collectParamNames(universe, dataSourceName, formula, names);
      return names;
   }

   private static void collectParamNames(JetUUniverse universe, String dataSourceName, JetUFormulaInterface formula, Vector names) {
      FormulaInfo info = formula.getFormulaInfo();
      Vector parameters = info.refParameter;
      Vector refFormulas = info.refFormula;

      int i;
      String paramName;
      for(i = 0; i < parameters.size(); ++i) {
         paramName = ((String)parameters.elementAt(i)).toUpperCase();
         if (!names.contains(paramName)) {
            names.addElement(paramName);
         }
      }

      int count = refFormulas.size();

      for(int j = 0; j < count; ++j) {
         JetUResourceEntity entity = universe.getMaterialByName(dataSourceName, (String)refFormulas.elementAt(j));
         if (entity != null && entity instanceof JetUFormulaInterface) {
            collectParamNames(universe, dataSourceName, (JetUFormulaInterface)entity, names);
         }
      }

   }

   public static HashVector getRefUFmls(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
      HashVector formulas = new HashVector();
      collectFormulas(universe, dataSourceName, formula, formulas);
      return formulas;
   }

   private static void collectFormulas(JetUUniverse universe, String dataSourceName, JetUFormula formula, HashVector formulas) {
      String name = formula.getResourceName().toUpperCase();
      if (!formulas.contains(name)) {
         formulas.put(name, formula);
         Vector refFormulas = formula.getFormulaInfo().refFormula;
         int count = refFormulas.size();

         for(int i = 0; i < count; ++i) {
            JetUResourceEntity entity = universe.getMaterialByName(dataSourceName, (String)refFormulas.elementAt(i));
            if (entity != null && entity instanceof JetUFormula) {
               collectFormulas(universe, dataSourceName, (JetUFormula)entity, formulas);
            }
         }
      }

   }

   public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
      int type = -1;
      if (!formula.isParsedOK()) {
         return type;
      } else {
         FormulaInfo info = formula.formulainfo;
         if (info.formulatype.getAttr() == 9) {
            type = 100;
         } else if (!info.isUsePageVar() && !info.isNextPrev() && !info.isNoRecordCalled()) {
            if (info.formulatype.IsSum()) {
               type = 103;
            } else if (info.isGlobal && !info.isSysVar() && info.refDBfield.size() < 1 && info.refFormula.size() < 1) {
               type = 102;
            } else if (info.isGroupby) {
               type = 105;
            } else {
               type = 104;
            }
         } else {
            type = 101;
         }

         return type;
      }
   }

   public static IExpression getIExpression(IDataContainer container, JSubLinkContainer subLinkContainer, SubLinkProcessor processor, JetUUniverse universe) throws JRScheduleException {
      String instName = container.getInstName();
      IBooleanExpression expression = null;
      if (subLinkContainer != null) {
         List dcNames = subLinkContainer.getDataContainerNames();
         if (dcNames != null && dcNames.contains(instName)) {
            try {
               expression = processor.getExpression(subLinkContainer, universe);
            } catch (ConditionException e) {
               throw new JRScheduleException(225002, new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            }
         }
      }

      return expression;
   }

   public static int getMappingNameType(JetUUniverse universe, String dataSourceName, String queryName, String mappingName) throws JRScheduleException {
      JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
      if (queriable != null && queriable.getFieldByResourceName(mappingName) != null) {
         return 0;
      } else {
         JetUDatabase database = universe.getDatabase(dataSourceName);
         if (database == null) {
            throw new JRScheduleException(220021, new String[]{mappingName, dataSourceName, queryName}, null);
         } else {
            JetUResourceEntity resource = database.getResourceByName(mappingName);
            if (resource == null) {
               throw new JRScheduleException(220021, new String[]{mappingName, dataSourceName, queryName}, null);
            } else if (resource instanceof JetUParameter) {
               return 1;
            } else if (resource instanceof JetUFormula) {
               return 2;
            } else {
               throw new JRScheduleException(220021, new String[]{mappingName, dataSourceName, queryName}, null);
            }
         }
      }
   }

   public static void addMappingNames(Vector names, String name) {
      if (name != null && name.trim().length() > 0 && !names.contains(name)) {
         names.add(name);
      }

   }

   public static Hashtable getBranchToFmls(Vector formulas, Hashtable formulaToBranch, int mode) {
      Hashtable branchToFmls = new Hashtable();
      if (formulas == null) {
         return branchToFmls;
      } else {
         for(int i = 0; i < formulas.size(); ++i) {
            JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
            String name = formula.getName();
            String branch = "";
            if (formulaToBranch != null && formulaToBranch.containsKey(name)) {
               branch = (String)formulaToBranch.get(name);
            }

            Vector branchFormulas = (Vector)branchToFmls.get(branch);
            if (branchFormulas == null) {
               branchFormulas = new Vector();
               branchToFmls.put(branch, branchFormulas);
            }

            if (mode == 0) {
               branchFormulas.addElement(formula.name.get());
            } else {
               branchFormulas.addElement(formula.getColDesc());
            }
         }

         return branchToFmls;
      }
   }

   public static void getBranchToFilter(String dcName, Hashtable fieldToBranch, Hashtable formulaToBranch, JSubLinkContainer container, Hashtable branchToFilter, Hashtable params, JetUUniverse universe) throws InvalidParameterException {
      if (container != null) {
         List dcNames = container.getDataContainerNames();
         if (dcNames != null && dcNames.contains(dcName)) {
            List subLinks = container.getSubLinks();
            getBranchToDbValueComparer(fieldToBranch, formulaToBranch, subLinks, branchToFilter, params);
         }
      }

   }

   public static void getBranchToFilter(String dcName, Hashtable fieldToBranch, Hashtable formulaToBranch, LinkToReportContext context, Hashtable branchToFilter, Hashtable params, DataSet dataSet, JetRptReport report, JetUUniverse universe) throws JRScheduleException {
      if (context != null) {
         List subLinks = context.getFlatSubLinks(dcName, dataSet, report, universe);

         try {
            getBranchToDbValueComparer(fieldToBranch, formulaToBranch, subLinks, branchToFilter, params);
         } catch (InvalidParameterException e) {
            throw new JRScheduleException(e);
         }
      }

   }

   public static void getBranchToDbValueComparer(Hashtable fieldToBranch, Hashtable formulaToBranch, List links, Hashtable branchToFilter, Hashtable params) throws InvalidParameterException {
      if (links != null && links.size() > 0) {
         for(int i = 0; i < links.size(); ++i) {
            Object item = links.get(i);
            DbValueComparer comparer = null;
            if (item instanceof LinkValueEntry) {
               comparer = toComparer((LinkValueEntry)item);
            } else {
               comparer = (DbValueComparer)links.get(i);
            }

            String columnName = comparer.columnName;
            if (params.containsKey(columnName.toUpperCase())) {
               ((ParamDesc)params.get(columnName.toUpperCase())).set(comparer.getValue());
            } else {
               String branch = getAvailableBranch(columnName, fieldToBranch, formulaToBranch);
               Vector comparers = (Vector)branchToFilter.get(branch);
               if (comparers == null) {
                  comparers = new Vector();
                  branchToFilter.put(branch, comparers);
               }

               DbValueComparer copy = new DbValueComparer();
               copy.columnName = comparer.columnName;
               copy.value = (DbValue)comparer.value.clone();
               copy.operator = comparer.operator;
               comparers.addElement(copy);
            }
         }

      }
   }

   private static DbValueComparer toComparer(LinkValueEntry entry) {
      if (entry == null) {
         return null;
      } else {
         DbValueComparer comparer = new DbValueComparer();
         comparer.columnName = entry.getColumnAttributes().getMappingName();
         comparer.operator = entry.getOp();
         comparer.value = entry.getValue() != null ? entry.getValue() : entry.getParamDesc().getValue();
         return comparer;
      }
   }

   public static String getAvailableBranch(String columnName, Hashtable fieldToBranch, Hashtable formulaToBranch) {
      String branch = "";
      if (fieldToBranch != null) {
         String fieldBranch = (String)fieldToBranch.get(columnName);
         if (fieldBranch != null) {
            branch = fieldBranch;
         } else if (formulaToBranch != null) {
            String formulaBranch = (String)formulaToBranch.get(columnName);
            if (formulaBranch != null) {
               branch = formulaBranch;
            }
         }
      }

      return branch;
   }

   public static Hashtable mergeBranchToFilter(Hashtable first, Hashtable second) {
      Hashtable merged = new Hashtable();
      Enumeration keys;
      String key;
      Vector source;
      Vector target;
      int i;
      if (first != null && first.size() > 0) {
         keys = first.keys();

         while(keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            source = (Vector)first.get(key);
            target = new Vector();

            for(i = 0; i < source.size(); ++i) {
               target.addElement(source.elementAt(i));
            }

            merged.put(key, target);
         }
      }

      if (second != null && second.size() > 0) {
         keys = second.keys();

         while(keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            source = (Vector)second.get(key);
            target = (Vector)merged.get(key);
            if (target == null) {
               target = new Vector();
               merged.put(key, target);
            }

            for(i = 0; i < source.size(); ++i) {
               target.addElement(source.elementAt(i));
            }
         }
      }

      return merged;
   }

   public static Map divideIExpressionByBranch(ITupleExpression expression, Map branchToNames) throws UserException, ConditionException {
      Hashtable result = new Hashtable(branchToNames.size());
      Iterator entries = branchToNames.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry entry = (Map.Entry)entries.next();
         List names = (List)entry.getValue();
         ITupleExpression branchExpression = checkITupleExpression(expression, names);
         if (branchExpression != null) {
            result.put(entry.getKey(), branchExpression);
         }
      }

      return result;
   }

   private static IBinaryConditionExpression checkBinaryCondition(IBinaryConditionExpression expression, List names) throws UserException, ConditionException {
      int valueType = expression.getExpression2().expressionType();
      if (!ExpressionToolKit.isConstant(valueType) && !ExpressionToolKit.isVariableList(valueType)) {
         throw new UserException(210509);
      } else {
         IExpression operand = expression.getExpression1();
         int operandType = operand.expressionType();
         if (!ExpressionToolKit.isReference(operandType) && !ExpressionToolKit.isFormula(operandType)) {
            if (ExpressionToolKit.isParameter(operandType)) {
               return expression;
            } else {
               throw new UserException(210508);
            }
         } else if (names.contains(getExpressionName((IVariableExpression)operand))) {
            return expression;
         } else {
            return null;
         }
      }
   }

   private static ISingleConditionExpression checkSingleCondition(ISingleConditionExpression expression, List names) throws UserException, ConditionException {
      if (!OperatorToolKit.isNotNull(expression.getOperator().operatorType()) && !OperatorToolKit.isNull(expression.getOperator().operatorType())) {
         throw new UserException(210505);
      } else {
         IExpression operand = expression.getExpression();
         int operandType = operand.expressionType();
         if (!ExpressionToolKit.isReference(operandType) && !ExpressionToolKit.isFormula(operandType)) {
            if (ExpressionToolKit.isParameter(operandType)) {
               return expression;
            } else {
               throw new UserException(210508);
            }
         } else if (names.contains(getExpressionName((IVariableExpression)operand))) {
            return expression;
         } else {
            return null;
         }
      }
   }

   private static ITupleExpression checkSingleLogic(ISingleLogicExpression expression, List names) throws UserException, ConditionException {
      if (OperatorToolKit.isNot(expression.getOperator().operatorType())) {
         IExpression operand = expression.getExpression();
         if (ExpressionToolKit.isBooleanExp(operand.expressionType())) {
            ITupleExpression checked = checkITupleExpression((ITupleExpression)operand, names);
            if (checked == null) {
               return null;
            }

            if (checked == operand) {
               return expression;
            }

            return (ITupleExpression)ExpressionFactoryCreator.getIExpressionFactory().createSingleLogicExp((ISingleLogicOperator)expression.getOperator(), (IBooleanExpression)checked);
         }
      }

      throw new UserException(210505);
   }

   private static ITripleConditionExpression checkTripleCondition(ITripleConditionExpression expression, List names) throws UserException, ConditionException {
      if (!OperatorToolKit.isBetween(expression.getOperator().operatorType()) && !OperatorToolKit.isNotBetween(expression.getOperator().operatorType())) {
         throw new UserException(210505);
      } else {
         int type = expression.getExpression2().expressionType();
         if (!ExpressionToolKit.isConstant(type) && !ExpressionToolKit.isVariableList(type)) {
            throw new UserException(210509);
         } else {
            type = expression.getExpression3().expressionType();
            if (!ExpressionToolKit.isConstant(type) && !ExpressionToolKit.isVariableList(type)) {
               throw new UserException(210509);
            } else {
               IExpression operand = expression.getExpression1();
               type = operand.expressionType();
               if (!ExpressionToolKit.isReference(type) && !ExpressionToolKit.isFormula(type)) {
                  if (ExpressionToolKit.isParameter(type)) {
                     return expression;
                  } else {
                     throw new UserException(210508);
                  }
               } else if (names.contains(getExpressionName((IVariableExpression)operand))) {
                  return expression;
               } else {
                  return null;
               }
            }
         }
      }
   }

   private static ITupleExpression checkMultiLogic(IMultiLogicExpression expression, List names) throws UserException, ConditionException {
      IExpression[] expressions = expression.getExpressions();
      IExpression[] checked = new IExpression[expressions.length];

      int i;
      for(i = 0; i < expressions.length; ++i) {
         if (!ExpressionToolKit.isTupleExp(expressions[i].expressionType())) {
            throw new UserException(210505);
         }

         checked[i] = checkITupleExpression((ITupleExpression)expressions[i], names);
      }

      boolean changed = false;
      List kept = new Vector();

      for(i = 0; i < expressions.length; ++i) {
         if (checked[i] != null) {
            if (expressions[i] != checked[i]) {
               changed = true;
            }

            kept.add(checked[i]);
         }
      }

      if (kept.size() == 0) {
         return null;
      } else if (kept.size() == 1) {
         return (ITupleExpression)kept.get(0);
      } else if (kept.size() < checked.length || kept.size() == checked.length && changed) {
         IExpression[] result = new IExpression[kept.size()];

         for(int j = 0; j < kept.size(); ++j) {
            result[j] = (IExpression)kept.get(j);
         }

         return ExpressionFactoryCreator.getIExpressionFactory().createMultiLogicExp((IMultiLogicOperator)expression.getOperator(), result);
      } else {
         return expression;
      }
   }

   private static ITupleExpression checkBinaryLogic(IBinaryLogicExpression expression, List names) throws UserException, ConditionException {
      IExpression left = expression.getExpression1();
      IExpression right = expression.getExpression2();
      if (!ExpressionToolKit.isTupleExp(left.expressionType())) {
         throw new UserException(210506);
      } else {
         ITupleExpression checkedLeft = checkITupleExpression((ITupleExpression)left, names);
         if (!ExpressionToolKit.isTupleExp(right.expressionType())) {
            throw new UserException(210507);
         } else {
            ITupleExpression checkedRight = checkITupleExpression((ITupleExpression)right, names);
            if (checkedLeft == null && checkedRight == null) {
               return null;
            } else if (checkedLeft != null && checkedRight != null) {
               return (ITupleExpression)(checkedLeft != left || checkedRight != right ? ExpressionFactoryCreator.getIExpressionFactory().createBinaryLogicExp((IBinaryLogicOperator)expression.getOperator(), (IBooleanExpression)checkedLeft, (IBooleanExpression)checkedRight) : expression);
            } else {
               return checkedLeft == null ? checkedRight : checkedLeft;
            }
         }
      }
   }

   public static ITupleExpression checkITupleExpression(ITupleExpression expression, List names) throws ConditionException, UserException {
      int type = expression.expressionType();
      if (ExpressionToolKit.isBinaryTupleExp(type)) {
         if (ExpressionToolKit.isBinaryConditionExp(type)) {
            return checkBinaryCondition((IBinaryConditionExpression)expression, names);
         }

         if (ExpressionToolKit.isBinaryLogicExp(type)) {
            return checkBinaryLogic((IBinaryLogicExpression)expression, names);
         }
      } else if (ExpressionToolKit.isTripleTupleExp(type)) {
         if (ExpressionToolKit.isTripleConditonExp(type)) {
            return checkTripleCondition((ITripleConditionExpression)expression, names);
         }
      } else if (ExpressionToolKit.isSingleTupleExp(type)) {
         if (ExpressionToolKit.isSingleConditionExp(type)) {
            return checkSingleCondition((ISingleConditionExpression)expression, names);
         }

         if (ExpressionToolKit.isSingleLogicExp(type)) {
            return checkSingleLogic((ISingleLogicExpression)expression, names);
         }
      } else if (ExpressionToolKit.isMultiExp(type) && ExpressionToolKit.isMultiLogicExp(type)) {
         return checkMultiLogic((IMultiLogicExpression)expression, names);
      }

      throw new UserException(210505);
   }

   private static String getExpressionName(IVariableExpression expression) throws ConditionException, UserException {
      int type = expression.expressionType();
      if (ExpressionToolKit.isConstant(type)) {
         return ((IConstant)expression).getValue();
      } else if (ExpressionToolKit.isFormula(type)) {
         return ((IFormula)expression).getName();
      } else if (ExpressionToolKit.isParameter(type)) {
         return ((IParameter)expression).getName();
      } else if (ExpressionToolKit.isReference(type)) {
         return ((IReference)expression).getAttributeName();
      } else if (ExpressionToolKit.isVariableList(type)) {
         int size = ((IVariableList)expression).size();
         if (size == 0) {
            throw new UserException(210510);
         } else {
            StringBuffer buffer = new StringBuffer(size * 4);

            for(int i = 0; i < size - 1; ++i) {
               buffer.append(getExpressionName(((IVariableList)expression).getVariableExp(i))).append(String.valueOf('\u0007'));
            }

            buffer.append(getExpressionName(((IVariableList)expression).getVariableExp(size - 1)));
            return buffer.toString();
         }
      } else {
         throw new UserException(210511);
      }
   }

   public static JetRptSummary buildRptFormula(String name, MeasureInfo measure, FormulaContainer container) throws FormulaSyntaxErrorException {
      name = name.toUpperCase();
      JetRptSummary summary = new JetRptSummary();
      summary.setName(name);
      summary.setDataSource(container);
      String specFuncKey = null;
      String aggFunction = measure.getAggFunction();
      String groupBy = "0";
      String fieldName = measure.getRefMappingName().toUpperCase();
      if (aggFunction == null || aggFunction.length() == 0) {
         aggFunction = "NONE";
      }

      if (specFuncKey != null && specFuncKey.length() > 0) {
         summary.setExpression(aggFunction, fieldName, groupBy, specFuncKey);
      } else {
         summary.setExpression(aggFunction, fieldName, groupBy);
      }

      summary.parseFormula(new FormulatoJava("", null));
      int sqlType = summary.getColDesc().getSqlType();
      if (sqlType == 3) {
         Vector aggregations = summary.formulainfo.refAggregation;

         for(int i = 0; i < aggregations.size(); ++i) {
            ((Aggregation)aggregations.elementAt(i)).getAggDesc().setSumSqlType(sqlType);
         }

         if (summary.formulainfo.aggdesc != null) {
            summary.formulainfo.aggdesc.setSumSqlType(sqlType);
         }
      }

      return summary;
   }

   public static JetRptFormula buildRptFormula(String name, JetUFormulaInterface uFormula, FormulaContainer container) throws FormulaSyntaxErrorException {
      JetRptFormula formula = null;
      boolean dynamicSummary = isUseDynamicSummary(uFormula);
      if (uFormula instanceof JetUSummary) {
         JetUSummary summary = (JetUSummary)uFormula;
         formula = new JetRptSummary();
         formula.setDataSource(container);
         formula.setName(name);
         String specFuncKey = summary.getSpecFuncKey();
         String groupByFld = summary.getGroupByFld();
         if (dynamicSummary) {
            try {
               int groupIndex = Integer.parseInt(groupByFld);
               if (groupIndex > 0) {
                  groupIndex = 0;
               }

               Integer groupValue = new Integer(groupIndex);
               groupByFld = groupValue.toString();
            } catch (NumberFormatException e) {
               throw new FormulaSyntaxErrorException(name, " Group by value error. It is not integer value for dynamic summary!");
            }
         }

         if (specFuncKey != null && specFuncKey.length() > 0) {
            ((JetRptSummary)formula).setExpression(summary.getFunction(), summary.getFieldName(), groupByFld, specFuncKey);
         } else {
            ((JetRptSummary)formula).setExpression(summary.getFunction(), summary.getFieldName(), groupByFld);
         }

         formula.parseFormula(new FormulatoJava("", null));
      } else {
         formula = new JetRptFormula(name, uFormula.getExpression(), container);
         formula.formulainfo = (FormulaInfo)uFormula.getFormulaInfo().clone();
         formula.formulainfo.formulatype.setSymName(name);
         DbColDesc desc = (DbColDesc)((JetUResourceEntity)uFormula).getColDesc().clone();
         desc.setColName(name);
         formula.setColDesc(desc);
      }

      return formula;
   }

   public static boolean isUseDynamicSummary(JetUFormulaInterface uFormula) {
      boolean dynamic = false;
      if (uFormula != null && uFormula instanceof JetUSummary) {
         Vector aggregations = uFormula.getFormulaInfo().refAggregation;
         int size = aggregations.size();

         for(int i = 0; i < size; ++i) {
            if (((Aggregation)aggregations.elementAt(i)).getAggDesc().isDynamicSummary()) {
               return true;
            }
         }
      }

      return dynamic;
   }

   public static JetProperty getBLPropertyUseColumnName(JetObject object, String columnName) {
      JetProperty property = null;
      String blColumnName = ColumnableMapping.getBLColumnNameByColumnName(object, columnName);
      if (blColumnName != null) {
         JetProperty candidate = object.nameToProperty(blColumnName);
         if (candidate != null && candidate instanceof JetBLColumnable && useProperty(candidate)) {
            property = candidate;
         }
      }

      return property;
   }

   public static boolean useProperty(JetProperty property) {
      boolean used = false;
      if (property != null) {
         String value = null;
         if (!(property instanceof JetBLColumnName) && !(property instanceof JetColumnName)) {
            if (property instanceof JetVector) {
               Vector values = ((JetVector)property).get();
               if (values != null && values.size() > 0) {
                  value = (String)values.firstElement();
               }
            }
         } else {
            value = property.toString();
         }

         if (value != null && !value.equals("")) {
            used = true;
         }
      }

      return used;
   }

   public static JUnifiedBusinessView getBV(JetUUniverse universe, String dataSourceName, String queryName, String blName) {
      return universe.getBV(dataSourceName, blName);
   }

   public static BLNode getBLNode(IReport report, JetUUniverse universe, String dataSourceName, String queryName, String blName, int type, String displayName) {
      Scope scope = new Scope(report, universe, dataSourceName, queryName, blName, type);
      return scope.getBLNodeByQualifiedDisplayName(displayName);
   }

   public static JUnifiedBusinessView getBusinessLogic(DataSet dataSet, JetUUniverse universe) {
      return universe.getBV(dataSet.getDataSourceName(), dataSet.getBlName());
   }

   public static GroupModel getGroupModelByGMIndex(GroupModel model, int index) {
      GroupModel found = null;
      if (index >= 0) {
         for(GroupModel current = model; current != null; current = current.nextToMe()) {
            if (current.getGroupIndex() == index) {
               found = current;
               break;
            }
         }
      }

      return found;
   }

   public static String getDisplayName(DataSet dataSet, String name, boolean blColumn, ReportViewCenter center) throws JRScheduleException {
      if (name == null) {
         return null;
      } else {
         JetUUniverse universe = center.getReportViewEngine().getRptSetEngine().getUniverse();
         String upperName = name.toUpperCase();
         BLNode node = null;
         String displayName = "";
         if (blColumn) {
            node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataSet, name);
            if (node != null && node instanceof DataElementInfo) {
               displayName = ((DataElementInfo)node).getDisplayName();
               ((DataElementInfo)node).getRefMappingName();
            }
         } else {
            if (dataSet.hasDisplayName()) {
               displayName = findAttrDisplayName(dataSet, upperName, center);
            } else {
               displayName = upperName;
            }

            if (displayName == null || displayName.equals("")) {
               displayName = upperName;
            }
         }

         return displayName;
      }
   }

   private static String findAttrDisplayName(DataSet dataSet, String name, ReportViewCenter center) throws JRScheduleException {
      Vector attrs = dataSet.getResourceAttrs();

      for(int i = 0; i < attrs.size(); ++i) {
         JetRptColAttr attr = (JetRptColAttr)attrs.elementAt(i);
         if (name.compareToIgnoreCase(attr.resourceName.get()) == 0) {
            String displayName = "";
            if (attr.displayName.isChangeByOther()) {
               JRptSetEngine engine = center.getReportViewEngine().getRptSetEngine();
               List values;
               try {
                  values = GetValueTools.getFormulaValueList(engine, dataSet, attr.displayName.getChangeByObjectName().toUpperCase(), 0, 1);
               } catch (DSException e) {
                  throw new JRScheduleException(e);
               } catch (JRScheduleException e) {
                  throw e;
               }

               if (values != null && values.size() > 0) {
                  displayName = values.get(values.size() - 1).toString();
               }
            } else {
               displayName = attr.displayName.get();
            }

            return displayName;
         }
      }

      return null;
   }

   public static boolean isDrillPathComponent(IDataContainer container) {
      if (container == null) {
         return false;
      } else if (!(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable)) {
         return false;
      } else {
         DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
         return !logic.isParallel(container);
      }
   }

   public static IExpression cloneIExpression(IExpression expression) throws ConditionException {
      return ExpressionToolKit.cloneExpression(expression);
   }

   private static Vector browseActionClassNames = new Vector();
   private static Vector browseSortClassNames;
   public static String RuntimeColName_DELIMITER;
   public static final int VALIDCOL_FIRSTANDCTLINK = 0;
   private static final int VALIDCOL_FIRSTANDEMPTY = 1;
   public static final int VALIDCOL_FIRSTANDNORMAL = 2;
   public static final int VALIDCOL_FIRSTANDPARAMETER = 3;
   private static final int VALIDCOL_SECONDANDEMPTY = 17;
   public static final int VALIDCOL_SECONDANDQUALIFY = 18;
   public static final int VALIDCOL_SECONDANDPARAMETER = 19;
   public static final int VALIDCOL_ERR_ALLEMPTY = 33;
   public static final int VALIDCOL_ERR_SECONDANDCTLINK = 34;

   public static boolean supportBrowseAction(JetObject object) {
      return browseActionClassNames.contains(object.getClass().getName());
   }

   public static boolean supportBrowseSort(JetObject object) {
      return browseSortClassNames.contains(object.getClass().getName());
   }

   public static Vector getGroupLevelValue(FormulaQueue queue, int fromLevel) {
      Vector names = new Vector();
      if (queue != null) {
         for(int level = fromLevel; level < queue.getGroupSize(); ++level) {
            Vector sumFormulas = queue.getSumFmlQueue(1, level);
            Vector headerSums = queue.getGlobalHSumQueue(level);
            Vector footerSums = queue.getGlobalFSumQueue(level);
            addFormulaNames(names, sumFormulas);
            addFormulaNames(names, headerSums);
            addFormulaNames(names, footerSums);
         }
      }

      return names;
   }

   private static void addFormulaNames(Vector names, Vector formulas) {
      int count = formulas == null ? 0 : formulas.size();

      for(int i = 0; i < count; ++i) {
         JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
         if (!names.contains(formula.getName())) {
            names.addElement(formula.getName());
         }
      }

   }

   public static final String getActualExportStyleGroup(String styleGroup, JetRptReport report) {
      Vector definedNames = new Vector();
      String result = styleGroup;
      String[] keys = new String[]{"defined\u0007dhtml\u0007export\u0007style", "defined\u0007rst\u0007export\u0007style", "defined\u0007html\u0007export\u0007style", "defined\u0007excel\u0007export\u0007style", "defined\u0007pdf\u0007export\u0007style", "defined\u0007text\u0007export\u0007style", "defined\u0007rtf\u0007export\u0007style", "defined\u0007xml\u0007export\u0007style", "defined\u0007ps\u0007export\u0007style", "defined\u0007fax\u0007export\u0007style"};

      for(int i = 0; i < keys.length; ++i) {
         definedNames.addElement(keys[i]);
      }

      int index = definedNames.indexOf(result);
      if (index != -1) {
         if (report == null) {
            throw new UnsupportedOperationException("report view is null.");
         }

         switch(index) {
         case 0:
            result = report.stlGrpOfDHTML.get();
            break;
         case 1:
            result = report.stlGrpOfRST.get();
            break;
         case 2:
            result = report.stlGrpOfHTML.get();
            break;
         case 3:
            result = report.stlGrpOfExcel.get();
            break;
         case 4:
            result = report.stlGrpOfPDF.get();
            break;
         case 5:
            result = report.stlGrpOfText.get();
            break;
         case 6:
            result = report.stlGrpOfRTF.get();
            break;
         case 7:
            result = report.stlGrpOfXML.get();
            break;
         case 8:
            result = report.stlGrpOfPS.get();
            break;
         case 9:
            result = report.stlGrpOfFax.get();
         }
      }

      result = "".equals(result) ? null : result;
      return result;
   }

   public static final boolean equals(RuntimeInfoAgent agent, RuntimeInfoAgent other, JetRptReport report) {
      if (report == null) {
         throw new NullPointerException();
      } else {
         RuntimeInfoAgent compared = agent;
         if (!report.precisionSense.get() && agent.isHighPrecision() != other.isHighPrecision()) {
            compared = (RuntimeInfoAgent)agent.clone();
            compared.setHighPrecision(other.isHighPrecision());
         }

         if (Tools.equals(compared, other)) {
            return true;
         } else if (compared.isHighPrecision() != other.isHighPrecision()) {
            return false;
         } else if (compared.runLinkReport() != other.runLinkReport()) {
            return false;
         } else {
            return Tools.equals(getActualExportStyleGroup(compared.getExportStyleGroup(), report), getActualExportStyleGroup(other.getExportStyleGroup(), report));
         }
      }
   }

   public static final String getStyleGroup(RuntimeInfo info, String userStyleGroup, JetRptReport view) {
      return getStyleGroup(info, userStyleGroup, view, view);
   }

   public static final String getStyleGroup(RuntimeInfo info, String userStyleGroup, JetRptReport view, JetRptReport mainView) {
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.getStyleGroup()..., info: " + info + " userStyleGroup: " + userStyleGroup + " view: " + view + " mainView: " + mainView);
      }

      String subStyle = "";
      if (view != null) {
         subStyle = view.stlGroup.get();
      }

      if (view != mainView && (subStyle == null || subStyle.equals("") || subStyle.equals("None"))) {
         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "sub report: " + (view != mainView));
            JRLog.trace(6, "subStyle: " + subStyle);
            JRLog.trace(6, "return: " + "None");
         }

         return "None";
      } else {
         String styleGroup = null;
         if (info != null) {
            styleGroup = info.getExportStyleGroup();
         }

         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "style group get from runtimeInfo is: " + styleGroup);
         }

         if (styleGroup != null && !styleGroup.equals("")) {
            if (styleGroup.equals("None")) {
               return "None";
            }

            styleGroup = getActualExportStyleGroup(styleGroup, mainView);
         }

         if (styleGroup == null || styleGroup.equals("")) {
            styleGroup = userStyleGroup;
            if ("None".equals(userStyleGroup)) {
               return "None";
            }
         }

         if (styleGroup == null || styleGroup.equals("")) {
            if (mainView == null) {
               throw new UnsupportedOperationException("main report view is null.");
            }

            styleGroup = mainView.stlGroup.get();
            if (JRLog.isTrace(6)) {
               JRLog.trace(6, "style group get from main report is: " + styleGroup);
            }
         }

         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportTools.getStyleGroup()..., return: " + styleGroup);
         }

         return styleGroup;
      }
   }

   public static final JetRptReportSet createReportSet(JetRptReportSet reportSet, JetRptReport report, String dcName, String[] removedNames) {
      BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
      JetRptReportSet newReportSet = ObjectLogicFactory.getReportSetLogic().createReportSet();
      JetRptReport newReport = (JetRptReport)report.deepDupWithName();
      Vector children = newReport.getRptBody().getChildren();
      if (children != null) {
         int index = children.size();

         while(index-- > 0) {
            componentLogic.remove((JetObject)children.elementAt(index));
         }
      }

      newReport.getRptBody().dataSet.set(null);
      newReport.getRptBody().suppressed.set(false);
      newReport.getRptBody().invisible.set(false);
      IDataContainer container = (IDataContainer)report.nameToObject(dcName);
      JetRptDataSet dataSet = (JetRptDataSet)((JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container)).deepDupWithName();

      try {
         dataSet.setIExpression(null);
         dataSet.setPreIExpression(null);
      } catch (ConditionException e) {
         Tools.logTrace(5, e);
      }

      dataSet.setMappingListType(1);
      IDataContainer newContainer = (IDataContainer)((JetObject)container).deepDupWithName();
      removeSubLinks(newContainer);
      TreeIterater iterator = new TreeIterater(newContainer, false);
      Vector subReports = new Vector();

      JetObject object;
      while((object = (JetObject)iterator.next()) != null) {
         if (object instanceof JetRptSubReport) {
            subReports.add((JetRptSubReport)object);
         } else {
            clearLinks(object);
         }
      }

      Iterator subReportIterator = subReports.iterator();

      while(subReportIterator.hasNext()) {
         JetRptSubReport subReport = (JetRptSubReport)subReportIterator.next();
         componentLogic.remove(subReport);
      }

      if (removedNames != null && removedNames.length > 0) {
         for(int i = 0; i < removedNames.length; ++i) {
            JetObject removed = findObjectByInstName((JetObject)newContainer, removedNames[i]);
            if (removed != null) {
               componentLogic.remove(removed);
            }
         }
      }

      DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
      dcLogic.clearBrowserIExpression(newContainer, 4098);
      dcLogic.clearDrillIExpression(newContainer);
      dcLogic.clearIExpression(newContainer);
      newContainer.setBindedDataSet(false, dataSet);
      applyDefaultProperties(newContainer);
      newReportSet.addReport(newReport);
      JetRptPagePanel page = null;
      if (container instanceof JetRptObject) {
         page = ObjectLogicFactory.getPageLogic().getPage((JetRptObject)container);
      }

      if (page != null) {
         JetRptPagePanel newPage = new JetRptPagePanel();
         newPage.setEditable();
         ObjectLogicFactory.getBasicComponentLogic().add(newReport, newPage);
         JetRptPageStart start = new JetRptPageStart();
         start.setPagePanel(newPage);
         ObjectLogicFactory.getBasicComponentLogic().add(newReport.getRptBody(), start);
         ObjectLogicFactory.getBasicComponentLogic().add(newReport.getRptBody(), (JetObject)newContainer);
         JetRptPageEnd end = new JetRptPageEnd();
         end.setPagePanel(newPage);
         ObjectLogicFactory.getBasicComponentLogic().add(newReport.getRptBody(), end);
         String pageMode = newReport.getCurrentViewObject().getPageMode();
         newReport.getCurrentViewObject().setPageMode(JetRptView.LOGIC_PAGE);
         if (!pageMode.equals(JetRptView.LOGIC_PAGE)) {
            resetBlockSettings(newContainer);
         }

         copyPageProperties(newPage, page.getProperties());
      }

      newReportSet.addDataSet(dataSet);
      newReportSet.setFullFileName(reportSet.getFullFileName());
      return newReportSet;
   }

   private static final void applyDefaultProperties(IDataContainer container) {
      JetObject object = (JetObject)container;
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Background)), "Transparent", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Invisible)), "false", true);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Suppressed)), "false", true);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords)), "false", true);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor)), "false", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV)), "true", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS)), "true", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue)), object.getInstancePrefix(), false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BorderColor)), "0x000000", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition)), "1", false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.RecordLocation)), EnumerationConstant.RECORDLOCATION_STR_NAMES[0], false);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty)), "false", true);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.X)), "0", true);
      setPropertyValue(object.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Y)), "0", true);
   }

   private static void setPropertyValue(JetProperty property, String value, boolean force) {
      if (property != null) {
         boolean changed = false;
         if (property.isChagneByFmtt() || property.isChangeByBL() || property.isChangeByOther()) {
            changed = true;
         }

         if (property.isChagneByFmtt()) {
            property.setChangeByFmtt(null);
         }

         if (property.isChangeByBL()) {
            property.setChangeByBL(null);
         }

         if (property.isChangeByOther()) {
            property.setChangeByObject(null);
         }

         if (force || changed) {
            property.setUnitValue(value);
         }
      }

   }

   private static final void resetBlockSettings(IDataContainer container) {
      TreeIterater iterator = new TreeIterater(container, true);

      JetObject object;
      while((object = (JetObject)iterator.next()) != null) {
         if (object instanceof JetRptGroupPanel) {
            ((JetRptGroupPanel)object).currentBlockIndex.set(0);
            ((JetRptGroupPanel)object).itemsPerBlock.set(-1);
         } else if (object instanceof JetRptDetailPanel) {
            ((JetRptDetailPanel)object).currentBlockIndex.set(0);
            ((JetRptDetailPanel)object).itemsPerBlock.set(-1);
         } else if (object instanceof JetRptTableDetail) {
            ((JetRptTableDetail)object).currentBlockIndex.set(0);
            ((JetRptTableDetail)object).itemsPerBlock.set(-1);
         }
      }

   }

   private static final void copyPageProperties(JetRptPagePanel panel, Hashtable properties) {
      Enumeration keys = properties.keys();

      while(keys.hasMoreElements()) {
         String name = (String)keys.nextElement();
         JetProperty property = (JetProperty)properties.get(name);
         if (!property.isChangeByOther()) {
            JetProperty target = panel.nameToProperty(name);
            if (target != null) {
               target.setUnitValue(property.toUnitString());
            }
         }
      }

   }

   public static final void doGoToDetail(JetRptReport report, String instName) {
      GoToComponentInfo info = new GoToComponentInfo(report, instName);

      JetObject object;
      while((object = (JetObject)info.componentIterator.next()) != null) {
         if (object instanceof JetRptSection) {
            if (info.sections.contains(object)) {
               setSectionState((JetRptSection)object, false, false);
            } else {
               setSectionState((JetRptSection)object, true, true);
            }
         }
      }

   }

   public static final void doGoTo(JetRptReport report, String instName) {
      GoToComponentInfo info = new GoToComponentInfo(report, instName);

      JetObject object;
      while((object = (JetObject)info.componentIterator.next()) != null) {
         if (object instanceof JetRptSection) {
            if (info.sections.contains(object)) {
               if (info.targetObject.getChildren().contains(object)) {
                  setSectionState((JetRptSection)object, false, false);
               }
            } else {
               setSectionState((JetRptSection)object, true, true);
            }
         }
      }

   }

   public static final void doGoUp(JetRptReport report, String instName) {
      GoToComponentInfo info = new GoToComponentInfo(report, instName);

      JetObject object;
      while((object = (JetObject)info.componentIterator.next()) != null) {
         if (object instanceof JetRptSection) {
            if (info.sections.contains(object)) {
               if (info.targetObject.getChildren().contains(object)) {
                  setSectionState((JetRptSection)object, false, false);
               }
            } else {
               setSectionState((JetRptSection)object, true, true);
            }
         }
      }

   }

   public static final void doGoDown(JetRptReport report, String instName) {
      GoToComponentInfo info = new GoToComponentInfo(report, instName);

      JetObject object;
      while((object = (JetObject)info.componentIterator.next()) != null) {
         if (object instanceof JetRptSection) {
            if (info.sections.contains(object)) {
               if (info.targetObject.getChildren().contains(object)) {
                  setSectionState((JetRptSection)object, false, false);
               }
            } else {
               setSectionState((JetRptSection)object, true, true);
            }
         }
      }

   }

   private static final JetObject findObjectByInstName(JetObject root, String instName) {
      TreeIterater iterator = new TreeIterater(root, false);
      JetObject found = null;

      JetObject object;
      while((object = (JetObject)iterator.next()) != null) {
         if (object.getInstName().equals(instName)) {
            found = object;
            break;
         }
      }

      return found;
   }

   private static final void setSectionState(JetRptSection section, boolean suppressed, boolean invisible) {
      section.suppressed.set(suppressed);
      section.invisible.set(invisible);
   }

   private static final void clearLinks(JetObject object) {
      if (object == null) {
         return;
      }

      if (object instanceof Linkable) {
         ((Linkable)object).getLinkableSetor().setSimpleLinkValue(null, true, null);
         ((Linkable)object).getLinkableSetor().setConditionalLinkValue(null, null);
      }
   }

   private static void removeSubLinks(IDataContainer container) {
      List children = container.getChildren();
      int size = children.size();
      int i = 0;

      while(i < size) {
         Object child = children.get(i);
         if (child instanceof JetRptSubLink) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetRptSubLink)child);
            --size;
         } else if (child instanceof JetRptSubLinkContainer) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetRptSubLinkContainer)child);
            --size;
         } else {
            ++i;
         }
      }

   }

   public static int getGroupPanelType(JetRptGroupPanel panel) {
      return panel.groupType.get();
   }

   public static boolean isSummaryRefernced(JetRptFormula formula, Scope scope) {
      FormulaInfo info = formula.formulainfo;
      if (info.refAggregation.size() > 0) {
         return true;
      } else {
         for(int i = 0; i < info.refFormula.size(); ++i) {
            JetUResourceEntity entity = scope.getResourceEntity((String)info.refFormula.elementAt(i), false);
            if (entity != null && entity instanceof JetUFormula) {
               if (entity instanceof JetUSummary) {
                  return true;
               }

               if (isSummaryRefernced(((JetUFormula)entity).getRptFormula(), scope)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public static boolean canCacheQueryForDefault(JetUUniverse universe, String dataSourceName, String queryName) {
      boolean cacheable = true;
      JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
      if (queriable instanceof JetUQuery) {
         if (((JetUQuery)queriable).enableSQLStmtCreator.get()) {
            cacheable = false;
         }
      } else if (queriable instanceof JetUHDSTable && queriable instanceof JetUHierDataSource) {
         cacheable = false;
      }

      return cacheable;
   }

   public static boolean isRealDataInherit(IDataContainer container) {
      boolean inherit = false;
      if (!(container instanceof JetRptSection) && !container.isInheritDataSet()) {
         DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
         if (dataSet != null && dataSet.isExtends() && ((JetRptExtendsDataSet)dataSet).getExtendsType() == 1) {
            inherit = true;
         }
      } else {
         inherit = true;
      }

      return inherit;
   }

   public static JRawDataQuery getRawQuery(int queryId, JDataService service) throws DSException {
      JRawDataQuery rawQuery = null;
      JQuery query = service.getQuery(queryId);
      if (query instanceof JGroupQuery) {
         JQuery baseQuery = service.getQuery(((JComponentFilterQuery)service.getQuery(((JGroupQuery)query).getBaseId())).getBaseId());
         if (baseQuery instanceof JRawDataQuery) {
            rawQuery = (JRawDataQuery)baseQuery;
            rawQuery.getQueryId();

            for(; rawQuery instanceof JIterativeQuery; rawQuery = (JRawDataQuery)service.getQuery(((JIterativeQuery)rawQuery).getBaseId())) {
            }
         }
      }

      return rawQuery;
   }

   public static JavaFormula loadJavaFormula(String dataSourceName, JetUUniverse universe) throws JRScheduleException {
      long startTime = 0L;
      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }

      JavaFormula formula = null;
      Throwable error = null;

      try {
         formula = universe.loadJavaFormula(dataSourceName);
      } catch (GenerateFormulasCodeException e) {
         error = e;
      } catch (ReadFailureException e) {
         error = e;
      } catch (ClassNotFoundException e) {
         error = e;
      } catch (FileNotFoundException e) {
         error = e;
      } catch (IOException e) {
         error = e;
      } catch (InstantiationException e) {
         error = e;
      } catch (IllegalAccessException e) {
         error = e;
      } catch (LoadJavaFormulaException e) {
         error = e;
      } catch (Throwable e) {
         error = e;
      }

      if (error != null) {
         throw new JRScheduleException(225010, new String[]{dataSourceName}, error);
      }

      if (JRLog.isTrace(5)) {
         long endTime = System.currentTimeMillis();
         JRLog.trace(5, "ReportTools.loadJavaFormula(...) for catalog level: load catalog JavaFormula for dataSource: " + dataSourceName + ", [ELAPSED]: " + (new Long(endTime - startTime)).toString() + " ms.");
      }

      return formula;
   }

   public static Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
      long startTime = 0L;
      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }

      Class loadedClass = null;
      JetRptFlyFormulaClass formulaClass = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaClass(scope);
      Throwable error = null;
      if (formulaClass != null) {
         try {
            loadedClass = DynamicClassManager.getInstance().bytesToClass(formulaClass.getClassName(), formulaClass.getClassBytes(), false);
         } catch (Throwable e) {
            error = e;
         }

         if (loadedClass == null || error != null) {
            String scopeName = scope.toString();
            throw new JRScheduleException(225030, new String[]{scopeName}, error);
         }

         if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, " ReportTools.loadOnTheFlyJavaFormulaClass(...): load JavaFormula for on the fly formula about scope:" + scope + ", [ELAPSED]: " + (new Long(endTime - startTime)).toString() + " ms. theClass = " + loadedClass);
         }
      }

      return loadedClass;
   }

   public static JavaFormula loadBVJavaFormula(QueryInfo info, JetUUniverse universe) throws JRScheduleException {
      long startTime = 0L;
      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }

      JavaFormula formula = null;
      Throwable error = null;
      if (universe != null && info.getDataResoureType() == 2) {
         Scope scope = new Scope(null, universe, info);
         UnifiedBusinessView businessView = scope.getBusinessView();
         if (businessView != null) {
            try {
               formula = businessView.loadJavaFormula();
            } catch (Throwable e) {
               error = e;
            }
         }

         if (error != null) {
            String scopeName = scope.toString();
            throw new JRScheduleException(225039, new String[]{scopeName}, error);
         }

         if (formula != null && JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, " ReportTools.loadBVJavaFormulaClass(...): get JavaFormula for BV formula: universe = " + universe + ", dataSourceName = " + info.getDatasourceName() + ", uQueryName = " + info.getQueryName() + ", type = " + info.getDataResoureType() + ", bvName = " + info.getBLName() + ", [ELAPSED]: " + (new Long(endTime - startTime)).toString() + " ms. javaFormula = " + formula);
         }
      }

      return formula;
   }

   public static Class loadRptFormulaClass(String dataSourceName, JetRptReport report) throws JRScheduleException {
      long startTime = 0L;
      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }

      Class loadedClass = null;
      JetRptReportFormulaClass formulaClass = null;
      JetRptReportFormulaClassSet classSet = report.getConditionalFormatClassSet();
      if (classSet != null) {
         Vector children = classSet.getChildren();

         for(int i = 0; i < children.size(); ++i) {
            if (((JetRptReportFormulaClass)children.get(i)).getdataSourceName().equals(dataSourceName)) {
               formulaClass = (JetRptReportFormulaClass)children.get(i);
               break;
            }
         }
      }

      if (formulaClass != null) {
         Throwable error = null;

         try {
            loadedClass = DynamicClassManager.getInstance().bytesToClass(formulaClass.getClassName(), formulaClass.getClassBytes(), false);
         } catch (Throwable e) {
            error = e;
         }

         if (loadedClass == null || error != null) {
            throw new JRScheduleException(225010, new String[]{dataSourceName}, error);
         }

         if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, "ReportTools.loadRptFormulaClass(...): load ReportFormula javaformula for dataSource: " + dataSourceName + ", [ELAPSED]: " + (new Long(endTime - startTime)).toString() + " ms.");
         }
      }

      return loadedClass;
   }

   public static JavaFormula loadJavaFormulaForCrosstabFormula(JetUUniverse universe, JetRptCTCrossTab crossTab) throws JRScheduleException {
      long startTime = 0L;
      if (JRLog.isTrace(5)) {
         startTime = System.currentTimeMillis();
      }

      JavaFormula formula = null;
      String instName = crossTab.getInstName();
      JetRptFlyFormulaClass formulaClass = ObjectLogicFactory.getCrosstabLogic().getCTFormulaClass(new CrosstabEditInfo(universe, null, crossTab, null, null));
      Throwable error = null;
      if (formulaClass != null) {
         try {
            byte[] classBytes = formulaClass.getClassBytes();
            Class loadedClass = DynamicClassManager.getInstance().bytesToClass(formulaClass.getClassName(), classBytes);
            formula = (JavaFormula)loadedClass.newInstance();
         } catch (Throwable e) {
            error = e;
         }

         if (formula == null || error != null) {
            throw new JRScheduleException(225035, new String[]{instName}, error);
         }

         if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, "ReportTools.loadJavaFormulaForCrosstabFormula(...): load crosstab formula javaformula for crosstab: " + instName + ", [ELAPSED]: " + (new Long(endTime - startTime)).toString() + " ms.");
         }
      }

      return formula;
   }

   public static Hashtable getHtJetRptFlyFormulaCollection(Scope scope) {
      Hashtable formulas = new Hashtable();
      List list = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         JetRptAbstractFormula formula = (JetRptAbstractFormula)iterator.next();
         JetUFormula uFormula = formula.getJetUFormula();
         formulas.put(formula.getMappingName().toUpperCase(), uFormula);
      }

      if (JRLog.isTrace(5)) {
         JRLog.trace(5, " ReportTools.getHtJetRptFlyFormulaCollection is " + formulas + ",  for scope:  dataSourceName = " + scope.getDataSourceName() + " , queryName = " + scope.getQueryName() + " , bvName = " + scope.getBVName() + " , dataResourceType = " + scope.getScopeType());
      }

      return formulas;
   }

   public static Hashtable getOnTheFlyParameterCollection(Scope scope) {
      Hashtable parameters = new Hashtable();
      List list = ObjectLogicFactory.getOnTheFlyParameterLogic().getDynamicParameterList(scope);
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         JetUParameter parameter = (JetUParameter)iterator.next();
         parameters.put(parameter.name.get().toUpperCase(), parameter);
      }

      if (JRLog.isTrace(5)) {
         JRLog.trace(5, " ReportTools.getOnTheFlyParameterCollection is " + parameters + ",  for scope:  dataSourceName = " + scope.getDataSourceName() + " , queryName = " + scope.getQueryName() + " , blName = " + scope.getBVName() + " , dataResourceType = " + scope.getScopeType());
      }

      return parameters;
   }

   public static DbColDesc getSQLType(JetUUniverse universe, IReport report, QueryInfo info, String resourceName, boolean blColumn, List dcNames, Hashtable nameToRptUFmls) {
      DbColDesc desc = null;
      Object resource = getResourceObject(universe, report, info, resourceName, blColumn, dcNames, nameToRptUFmls);
      String colName = resourceName;
      if (resource instanceof JetUResourceEntity) {
         desc = ((JetUResourceEntity)resource).getColDesc();
      } else if (resource instanceof DataElementInfo) {
         DataElementInfo element = (DataElementInfo)resource;
         switch(element.getElementType()) {
         case 4:
            colName = ((Dimension)element).getRefMappingName();
            desc = EngineTools.getSQLType(universe, info, colName);
            break;
         case 5:
            desc = getMeasureSQLType(report, universe, info.getDatasourceName(), info.getQueryName(), info.getBLName(), info.getDataResoureType(), resourceName, (MeasureInfo)element);
            if (desc != null) {
               colName = desc.getColName();
            }
            break;
         case 7:
            if (element instanceof JetRptFlyFormula) {
               JetRptFlyFormula flyFormula = (JetRptFlyFormula)resource;
               JetUFormula uFormula = flyFormula.getJetUFormula();
               colName = flyFormula.getMappingName();
               if (uFormula != null) {
                  desc = uFormula.getColDesc();
               }
            } else {
               colName = ((DetailInfo)element).getRefMappingName();
               desc = EngineTools.getSQLType(universe, info, colName);
            }
         }
      }

      if (desc == null) {
         if (JRLog.isError(2)) {
            JRLog.error(2, "Can not find SQLType for: colName = " + resourceName + "  , dataSource = " + info.getDatasourceName() + ", queryName = " + info.getQueryName() + ", blName = " + info.getBLName() + ", scopeType = " + info.getDataResoureType(), null);
         }
      } else {
         desc.setColName(colName);
      }

      return desc;
   }

   public static Object getResourceObject(JetUUniverse universe, IReport report, QueryInfo info, String resourceName, boolean blColumn, List dcNames, Hashtable nameToRptUFmls) {
      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "ReportTools.getResourceObject()..., resourceName: " + resourceName + " isBlColumnName: " + blColumn + " report: " + report + " universe: " + universe + ", queryInfo = " + info + " dcNames: " + dcNames + ", htNameToRptUFmls = " + nameToRptUFmls);
      }

      if (dcNames != null) {
         for(int i = 0; i < dcNames.size(); ++i) {
            IDataContainer container = (IDataContainer)report.nameToObject((String)dcNames.get(i));
            if (container != null) {
               Object dcResource = new DCScope(null, null, container).getResourceObject(resourceName, blColumn);
               if (dcResource != null) {
                  if (JRLog.isTrace(6)) {
                     JRLog.trace(6, "End of ReportTools.getResourceObject()..., from : " + container.getInstName() + " return: " + dcResource);
                  }

                  return dcResource;
               }
            }
         }
      }

      Object resource = new Scope(report, universe, info).getResourceObject(resourceName, blColumn);
      if (resource == null) {
         Object cached = null;
         if (nameToRptUFmls != null) {
            cached = nameToRptUFmls.get(resourceName.toUpperCase());
         }

         if (cached != null) {
            resource = cached;
         } else if (report != null) {
            JetRptReportUFormulaSet formulaSet = report.getUFormulaSet(info.getDatasourceName());
            if (formulaSet != null) {
               Vector children = formulaSet.getChildren();

               for(int i = 0; i < children.size(); ++i) {
                  Object child = children.get(i);
                  if (child instanceof JetUFormula && ((JetUFormula)child).getResourceName().equalsIgnoreCase(resourceName)) {
                     if (nameToRptUFmls != null) {
                        nameToRptUFmls.put(((JetUFormula)child).getResourceName().toUpperCase(), child);
                     }

                     resource = child;
                     break;
                  }
               }
            }
         }
      }

      if (JRLog.isTrace(6)) {
         JRLog.trace(6, "End of ReportTools.getResourceObject()..., from report/unv, return: " + resource);
      }

      return resource;
   }

   public static String getRuntimeColumnName(String name, JetUFormulaInterface uFormula, String suffix) {
      String columnName = name;
      if (uFormula != null && isUseDynamicSummary(uFormula)) {
         columnName = name + RuntimeColName_DELIMITER + suffix.toUpperCase();
         columnName = columnName.toUpperCase();
      }

      return columnName;
   }

   public static DbColDesc getMeasureSQLType(IReport report, JetUUniverse universe, String dataSourceName, String queryName, String blName, int type, String name, MeasureInfo measure) {
      DbColDesc desc = null;
      if (measure.isCustomized()) {
         desc = (DbColDesc)measure.getJetUFormula().getColDesc().clone();
      } else {
         JetRptFormula formula = null;

         try {
            Scope scope = new Scope(report, universe, dataSourceName, queryName, blName, type);
            RptFormulaContainer container = new RptFormulaContainer(report, universe, scope.getQueryInfo());
            container.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(scope));
            List dynamicParameters = scope.getDynamicParameterList();
            Hashtable parameters = new Hashtable();
            Iterator iterator = dynamicParameters.iterator();

            while(iterator.hasNext()) {
               JetUParameter parameter = (JetUParameter)iterator.next();
               parameters.put(parameter.name.get().toUpperCase(), parameter);
            }

            container.setOnTheFlyParameter(parameters);
            formula = buildRptFormula(name, measure, container);
         } catch (FormulaSyntaxErrorException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, e);
            }

            return null;
         }

         if (formula != null && formula.formulainfo.parseOK) {
            desc = formula.getColDesc();
         }
      }

      if (desc != null) {
         desc.setColName(name);
      }

      return desc;
   }

   public static boolean hasTotalRecordInFormulas(HashVector formulas) {
      boolean found = false;
      int size = formulas.size();
      String totalVarName = EnumerationConstant.SYSTEM_FIELD_TYPE[17];
      String otherTotalVarName = EnumerationConstant.SYSTEM_FIELD_TYPE[18];

      for(int i = 0; i < size; ++i) {
         JetRptFormula formula = (JetRptFormula)formulas.get(formulas.elementAt(i));
         Vector sysVars = formula.formulainfo.getRefSysVars();
         if (sysVars.contains(totalVarName.toUpperCase()) || sysVars.contains(otherTotalVarName.toUpperCase())) {
            found = true;
            break;
         }
      }

      return found;
   }

   public static DrillFilterInfo getDrillFilterInfo(JetUUniverse universe, JetRptReportSet reportSet, String reportId, String dcName) throws ConditionException {
      JetRptReport report = reportSet.getReport(reportId);
      if (report == null) {
         return null;
      } else {
         JetObject object = report.nameToObject(dcName);
         IDataContainer container = null;
         if (object instanceof IDataContainer) {
            container = (IDataContainer)object;
         }

         if (container == null) {
            return null;
         } else {
            DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
            DataSet dataSet = dcLogic.getUsedDataSet(container);
            if (dataSet == null) {
               return null;
            } else {
               IExpression drillExpression = dcLogic.getDrillIExpression(container);
               if (drillExpression == null) {
                  return null;
               } else {
                  ArrayList filters = new ArrayList();
                  int type = drillExpression.expressionType();
                  if (ExpressionToolKit.isBinaryConditionExp(type)) {
                     IBinaryConditionExpression condition = (IBinaryConditionExpression)drillExpression;
                     filters.add(new DrillFilterImpl(condition, universe, dataSet));
                  } else {
                     IExpression[] children;
                     if (ExpressionToolKit.isBinaryLogicExp(type)) {
                        children = ((IBinaryLogicExpression)drillExpression).getExpressions();

                        for(int i = 0; i < children.length; ++i) {
                           filters.add(new DrillFilterImpl((IBinaryConditionExpression)children[i], universe, dataSet));
                        }
                     } else if (ExpressionToolKit.isMultiExp(type)) {
                        children = ((IMultiLogicExpression)drillExpression).getExpressions();

                        for(int i = 0; i < children.length; ++i) {
                           if (ExpressionToolKit.isSingleBooleanExp(children[i].expressionType())) {
                              filters.add(new DrillFilterImpl((ISingleConditionExpression)children[i], universe, dataSet));
                           } else {
                              filters.add(new DrillFilterImpl((IBinaryConditionExpression)children[i], universe, dataSet));
                           }
                        }
                     } else if (ExpressionToolKit.isSingleBooleanExp(type)) {
                        ISingleConditionExpression condition = (ISingleConditionExpression)drillExpression;
                        filters.add(new DrillFilterImpl(condition, universe, dataSet));
                     }
                  }

                  DrillFilterInfo filterInfo = new DrillFilterInfo();

                  for(int i = 0; i < filters.size(); ++i) {
                     IDrillFilter filter = (IDrillFilter)filters.get(i);
                     filterInfo.addDrillFilter(filter);
                     BusinessEntityInfo entityInfo = buildEntityInfo(universe, dataSet, filter.getResourceName());
                     filterInfo.setBusinessEntityInfo(filter.getResourceName(), entityInfo);
                  }

                  return filterInfo;
               }
            }
         }
      }
   }

   private IDrillFilter buildDrillFilter(JetUUniverse universe, DataSet dataSet, IExpression expression) throws ConditionException {
      if (ExpressionToolKit.isBinaryConditionExp(expression.expressionType())) {
         IBinaryConditionExpression condition = (IBinaryConditionExpression)expression;
         return new DrillFilterImpl(condition, universe, dataSet);
      } else if (ExpressionToolKit.isSingleBooleanExp(expression.expressionType())) {
         ISingleConditionExpression condition = (ISingleConditionExpression)expression;
         return new DrillFilterImpl(condition, universe, dataSet);
      } else {
         return null;
      }
   }

   private static BusinessEntityInfo buildEntityInfo(JetUUniverse universe, DataSet dataSet, String displayName) {
      if (dataSet.getDataResourceType() != 2) {
         return null;
      } else {
         JUnifiedBusinessView bv = universe.getBV(dataSet.getDataSourceName(), dataSet.getBlName());
         BLNode node = bv == null ? null : bv.getByDisplayName(displayName);
         BusinessEntityInfo entityInfo = null;
         if (node != null) {
            entityInfo = new BusinessEntityInfo(bv.getDisplayName(), displayName, node.getDisplayName());
         }

         return entityInfo;
      }
   }

   public static JetRptReportSet createReportsetWithSubs(JetUUniverse universe, List reportSets, ResourceStore store) {
      ReportSetLogic setLogic = ObjectLogicFactory.getReportSetLogic();
      SubReportLogic subReportLogic = ObjectLogicFactory.getSubReportLogic();
      ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
      BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
      JetRptReportSet newSet = setLogic.createReportSet();
      JetRptReport newReport = setLogic.createReport();
      setLogic.addReport(newSet, newReport, store);
      JetRptReportBody body = newReport.getRptBody();
      Iterator setIterator = reportSets.iterator();

      while(setIterator.hasNext()) {
         JetRptReportSet source = (JetRptReportSet)setIterator.next();
         if (source != null) {
            File file = new File(source.getFullFileName());
            String fileName = file.getName();
            Vector reports = source.getReports().getChildren();
            Iterator reportIterator = reports.iterator();

            while(reportIterator.hasNext()) {
               JetRptReport report = (JetRptReport)reportIterator.next();
               if (report.getStatus() == 0) {
                  Map parameters = reportLogic.getParameters(universe, report, true, false);
                  if (parameters.size() > 0) {
                     Iterator paramNames = parameters.keySet().iterator();
                     Vector links = new Vector();

                     while(paramNames.hasNext()) {
                        String paramName = (String)paramNames.next();
                        JetRptParamLink link = new JetRptParamLink();
                        link.setEditable();
                        link.mainColumn.set(paramName);
                        link.operator.set(DbValueComparer.strOper[0]);
                        link.subColumn.set(paramName);
                        links.add(link);
                     }

                     componentLogic.add(body, subReportLogic.createSubReport(fileName, report.getInstNameDirectly(), "", report.getDisplayName(), new Vector(), links, new Vector()));
                  }
               }
            }
         }
      }

      return newSet;
   }

   public static SubRptParamInfo mergeSubRptParamInfos(List infos) {
      return JEngineInitializer.mergeSubRptParamInfos(infos);
   }

   public static String[] getDataPara(FlyResourceScope scope) throws JRScheduleException {
      String blName = scope.getBLName();
      String[] parts = JStringToolKit.splitString(blName, ".");
      if (parts.length < 2) {
         throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
      } else {
         String dataSourceName;
         try {
            dataSourceName = scope.getDataSourceName();
         } catch (UnsupportedOperationException e) {
            dataSourceName = parts[0];
         }

         String queryName = "";

         try {
            queryName = scope.getQueryName();
         } catch (UnsupportedOperationException e) {
            queryName = parts[1];
         }

         return new String[]{dataSourceName, queryName, parts[2], String.valueOf(scope.getResourceType())};
      }
   }

   public static Scope generateScope(JetRptReport report, JetUUniverse universe, FlyResourceScope flyScope) throws JRScheduleException {
      String[] para = getDataPara(flyScope);
      return new Scope(report, universe, para[0], para[1], para[2], Integer.parseInt(para[3]));
   }

   public static FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula formula, Scope scope) {
      FlyFormulaInfo info = new FlyFormulaInfo(scope.getBVName(), formula.getQualifiedDisplayName(), formula.getDisplayName(), formula.getFormulaExpression());
      info.setSqlType(formula.getJetUFormula().getSqlType());
      info.setCanBeUsedInDynamicMeasure(scope.isReferenceDynamicResource(formula));
      info.setMappingName(formula.getRefMappingName());
      return info;
   }

   public static FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure measure, Scope scope) {
      FlyMeasureInfo info = new FlyMeasureInfo(scope.getBVName(), measure.getQualifiedDisplayName(), measure.getDisplayName(), measure.getAggFunction());
      info.setBasedQualifyDisplayName(measure.getBasedFieldName());
      info.setMappingName(measure.getRefMappingName());
      return info;
   }

   public static boolean isCrosstabQualifyName(String name) {
      return name.startsWith("[") ? true : false;
   }

   public static void restoreRptSetStatus(JetRptReportSet reportSet, RptSetStatus status) {
      if (reportSet != null && status != null) {
         return;
      }
   }

   public static int getValidColumnUseArgumentIndex(JetUUniverse universe, QueryInfo info, String column, String blColumn) {
      if (info == null) {
         return -1;
      } else {
         int flag = getValidColumnUseArgumentFlag(universe, info, column, blColumn);
         if (flag < 16) {
            return 0;
         } else {
            return flag < 32 ? 1 : -1;
         }
      }
   }

   public static int getValidColumnUseArgumentFlag(JetUUniverse universe, QueryInfo info, String column, String blColumn) {
      int firstKind = validColumnKind(universe, column, true);
      if (firstKind == 0) {
         return 0;
      } else if (info.getDataResoureType() == 0) {
         if (firstKind == 1) {
            int secondKind = validColumnKind(universe, blColumn, false);
            return secondKind == 17 ? 33 : secondKind;
         } else {
            return firstKind;
         }
      } else {
         int secondKind = validColumnKind(universe, blColumn, false);
         if (secondKind == 17) {
            return firstKind == 1 ? 33 : firstKind;
         } else {
            return secondKind;
         }
      }
   }

   private static int validColumnKind(JetUUniverse universe, String column, boolean first) {
      if (column != null) {
         column = column.trim();
         if (column.length() == 0) {
            return first ? 1 : 17;
         }

         if (column.startsWith("[") && column.endsWith("]") && column.indexOf("][") > 0) {
            return first ? 0 : 34;
         }

         if (first) {
            return 2;
         }

         if (universe != null && universe.getAnyResourceByName(column) != null) {
            return 19;
         }

         return 18;
      } else {
         return first ? 1 : 17;
      }
   }

   public static ColumnAttributes getSubLinkSubColumnAttributes(JetRptSubLink link, JetUUniverse universe, QueryInfo info, IReport report) throws JRScheduleException {
      return getSubLinkColumnAttributes(link.sNSubColumn.toUpperCase(), link.blSubColumn.get().toUpperCase(), universe, info, report);
   }

   public static ColumnAttributes getSubLinkColumnAttributes(String column, String blColumn, JetUUniverse universe, QueryInfo info, IReport report) throws JRScheduleException {
      int flag = getValidColumnUseArgumentFlag(universe, info, column, blColumn);
      ColumnAttributes attributes;
      String mappingName;
      switch(flag) {
      case 0:
      case 2:
      case 3:
         attributes = new ColumnAttributes(column);
         break;
      case 18:
         DataElementInfo element = (DataElementInfo)ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(universe, report, info.getDatasourceName(), info.getQueryName(), info.getBLName(), info.getDataResoureType(), blColumn);
         mappingName = element.getRefMappingName();
         attributes = new ColumnAttributes(blColumn, mappingName);
         break;
      case 19:
         attributes = new ColumnAttributes(blColumn);
         break;
      default:
         throw new JRScheduleException(220081);
      }

      return attributes;
   }

   public static boolean bindBusinessLogic(DataSet dataSet) {
      boolean bound = false;
      switch(dataSet.getDataResourceType()) {
      case 2:
         bound = true;
      default:
         return bound;
      }
   }

   public static int getBusinessLogicTypeForRawQuery(DataSet dataSet) {
      int type = -1;
      switch(dataSet.getDataResourceType()) {
      case 0:
      case 1:
      default:
         break;
      case 2:
         type = 3;
      }

      return type;
   }

   public static Vector getParamsOfIncrementalInfo(JetUUniverse universe, JetRptReport report, DataSet dataSet, String dataSourceName, IncrementalInfo info) {
      Vector params = new Vector();
      if (dataSet.getDataResourceType() == 2) {
         try {
            if (info != null) {
               String[] parNames = ExpressionToolKit.getDependentParNames(info.getIncrementalCondition());
               String[] forNames = ExpressionToolKit.getDependentForNames(info.getIncrementalCondition());
               String[] refNames = ExpressionToolKit.getDependentRefNames(info.getIncrementalCondition());
               if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "ReportTools getParamsOfIncrementalInfo(ParNames :" + Tools.toString(parNames) + ",fields: " + Tools.toString(forNames) + ", refs:" + Tools.toString(refNames) + ") ");
               }

               int i;
               if (parNames != null && parNames.length > 0) {
                  for(i = 0; i < parNames.length; ++i) {
                     params.add(parNames[i]);
                  }
               }

               if (forNames != null) {
                  for(i = 0; i < forNames.length; ++i) {
                     HashVector formulas = getRefUFmls(universe, dataSourceName, universe.getDatabase(dataSourceName).getFormulaByResourceName(forNames[i]));
                     if (formulas != null) {
                        Enumeration elements = formulas.Elements();

                        while(elements.hasMoreElements()) {
                           JetUFormula formula = (JetUFormula)elements.nextElement();
                           Vector paramFields = formula.getRefAllParamFld();
                           if (paramFields != null) {
                              for(int j = 0; j < paramFields.size(); ++j) {
                                 JetUResourceEntity resource = universe.getDatabase(dataSourceName).getResourceByName((String)paramFields.get(j));
                                 if (resource != null && resource instanceof JetUParameter) {
                                    params.add(resource.getResourceName());
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               if (refNames != null) {
                  Scope scope = new Scope(universe, report, dataSet);

                  for(int k = 0; k < refNames.length; ++k) {
                     JetRptFlyFormula flyFormula = scope.getOnTheFlyFormulaByMappingName(refNames[k]);
                     if (flyFormula != null) {
                        HashVector formulas = getRefUFmls(universe, dataSourceName, flyFormula.getJetUFormula());
                        if (formulas != null) {
                           Enumeration elements = formulas.Elements();

                           while(elements.hasMoreElements()) {
                              JetUFormula formula = (JetUFormula)elements.nextElement();
                              Vector paramFields = formula.getRefAllParamFld();
                              if (paramFields != null) {
                                 for(int j = 0; j < paramFields.size(); ++j) {
                                    JetUResourceEntity resource = universe.getDatabase(dataSourceName).getResourceByName((String)paramFields.get(j));
                                    if (resource != null && resource instanceof JetUParameter) {
                                       params.add(resource.getResourceName());
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         } catch (Exception e) {
         }
      }

      return params;
   }

   public static JetAcl getEffectiveACL(DataSet dataSet, JetUUniverse universe, ISecurityProvider provider) throws JSecurityEntryException {
      JetAcl acl = dataSet.getAcl(universe);
      String dataSourceName = dataSet.getDataSourceName();
      String secuName = dataSet.getSecuName();
      JetAcl providerAcl = null;
      if (provider != null) {
         if (secuName != null) {
            providerAcl = provider.getACL(dataSourceName, secuName);
         }
      }

      return overrideAcl(acl, providerAcl);
   }

   public static JetAcl overrideAcl(JetAcl acl, JetAcl overriding) {
      if (overriding == null) {
         return acl;
      } else if (acl == null) {
         return overriding;
      } else {
         overriding = overriding.copy();
         JetAcl result = acl.copy();
         result.setRLSValid(overriding.isValidRLS());
         result.setCLSValid(overriding.isValidCLS());
         Vector principals = overriding.getPincipals();
         if (principals != null && !principals.isEmpty()) {
            Iterator iterator = principals.iterator();

            while(iterator.hasNext()) {
               JetPrincipal principal = (JetPrincipal)iterator.next();
               JetAclEntry entry = result.getAclEntry(principal);
               if (entry != null) {
                  JetPrincipal existing = entry.getPrincipal();
                  if (existing.getSourceType() != principal.getSourceType()) {
                     deletePrincipal(result, existing, true);
                     entry = null;
                  }
               }

               if (entry == null) {
                  result.add(overriding.getAclEntry(principal));
               } else {
                  JetAclEntry overridingEntry = overriding.getAclEntry(principal);
                  mergePermission(entry, overridingEntry, 1);
                  mergePermission(entry, overridingEntry, 2);
               }
            }

            result.afterInit();
            return result;
         } else {
            return result;
         }
      }
   }

   private static void mergePermission(JetAclEntry target, JetAclEntry source, int type) {
      Vector permissions = source.getPermissions();
      ReportTools._PermissionContainer container = new ReportTools._PermissionContainer(permissions);
      if (container.hasPolicyOfType(type)) {
         permissions = target.getPermissions();
         Iterator iterator = (new ReportTools._PermissionContainer(permissions)).ofType(type).iterator();

         JetPermission permission;
         while(iterator.hasNext()) {
            permission = (JetPermission)iterator.next();
            target.removePermission(permission);
         }

         iterator = container.ofType(type).iterator();

         while(iterator.hasNext()) {
            permission = (JetPermission)iterator.next();
            target.addPermission(permission);
         }
      }

   }

   private static void deletePrincipal(JetAcl acl, JetPrincipal principal, boolean deep) {
      if (principal instanceof JetUser) {
         acl.deleteUser(((JetUser)principal).getName(), deep);
      } else if (principal instanceof JetRole) {
         acl.deleteRole(((JetRole)principal).getName(), deep);
      } else if (principal instanceof JetGroup) {
         acl.deleteGroup(((JetGroup)principal).getName(), deep);
      }

   }

   static {
      browseActionClassNames.addElement(JetRptSectionObject.class.getName());
      browseActionClassNames.addElement(JetRptNewTable.class.getName());
      browseActionClassNames.addElement(JetRptCTCrossTab.class.getName());
      browseActionClassNames.addElement(JetRptChartPlatform.class.getName());
      browseActionClassNames.addElement(JetRptGMap.class.getName());
      browseActionClassNames.addElement(JetRptGeoMap.class.getName());
      browseSortClassNames = new Vector();
      browseSortClassNames.addElement(JetRptSectionObject.class.getName());
      browseSortClassNames.addElement(JetRptNewTable.class.getName());
      browseSortClassNames.addElement(JetRptChartPlatform.class.getName());
      browseSortClassNames.addElement(JetRptGMap.class.getName());
      browseSortClassNames.addElement(JetRptGeoMap.class.getName());
      RuntimeColName_DELIMITER = "@_@";
   }

   private static final class GoToComponentInfo {
      private JetRptObject targetObject = null;
      private Vector sections = null;
      private TreeIterater componentIterator = null;

      private GoToComponentInfo(JetRptReport report, String instName) {
         this.sections = new Vector();
         this.targetObject = (JetRptObject)ReportTools.findObjectByInstName(report, instName);
         JetObject current = this.targetObject;
         if (!(current instanceof JetRptSectionObject) && !(current instanceof JetRptNewTable)) {
            // climb the parent chain to the enclosing section object or table
            while(current != null && !((current = (JetObject)current.getParent()) instanceof JetRptSectionObject || current instanceof JetRptNewTable)) {
            }
         }

         this.collectSections(this.sections, this.targetObject);
         this.componentIterator = new TreeIterater(current, false);
      }

      private void collectSections(Vector sections, JetObject object) {
         ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(object, JetRptSection.class, sections);
      }
   }

   private static class DrillFilterImpl implements IDrillFilter {
      private String resourceName;
      private String value;

      private DrillFilterImpl(String resourceName, String value) {
         this.resourceName = resourceName;
         this.value = value;
      }

      private DrillFilterImpl(IBinaryConditionExpression expression, JetUUniverse universe, DataSet dataSet) throws ConditionException {
         IExpression left = expression.getExpression1();
         IExpression right = expression.getExpression2();
         if (!ExpressionToolKit.isReference(left.expressionType())) {
            IExpression swap = left;
            left = right;
            right = swap;
         }

         left.expressionType();
         IReference reference = (IReference)left;
         if (reference.isQualifyName()) {
            this.resourceName = reference.getName();
         } else {
            String name = reference.getName();
            this.resourceName = this.findQualifyName(name, universe, dataSet);
            if (this.resourceName == null) {
               throw new ConditionException(103020, new String[]{name});
            }
         }

         this.value = ((IConstant)right).getValue();
      }

      private DrillFilterImpl(ISingleConditionExpression expression, JetUUniverse universe, DataSet dataSet) throws ConditionException {
         IExpression operand = expression.getExpression();
         operand.expressionType();
         IReference reference = (IReference)operand;
         if (reference.isQualifyName()) {
            this.resourceName = reference.getName();
         } else {
            String name = reference.getName();
            this.resourceName = this.findQualifyName(name, universe, dataSet);
            if (this.resourceName == null) {
               throw new ConditionException(103020, new String[]{name});
            }
         }

         this.value = null;
      }

      @Override
      public String getResourceName() {
         return this.resourceName;
      }

      @Override
      public String getValue() {
         return this.value;
      }

      private String findQualifyName(String mappingName, JetUUniverse universe, DataSet dataSet) {
         if (dataSet.getDataResourceType() != 2) {
            return null;
         } else {
            JUnifiedBusinessView bv = universe.getBV(dataSet.getDataSourceName(), dataSet.getBlName());
            String qualifyName = null;
            if (bv != null) {
               DimensionInfo[] dimensions = bv.getDimensions();
               if (dimensions != null && dimensions.length > 0) {
                  for(int i = 0; i < dimensions.length; ++i) {
                     if (mappingName.equalsIgnoreCase(dimensions[i].getRefMappingName())) {
                        return dimensions[i].getQualifyDisplayName();
                     }
                  }
               }
            }

            return qualifyName;
         }
      }
   }

   private static class _PermissionContainer {
      private List permissions;

      private _PermissionContainer(List permissions) {
         if (permissions == null) {
            this.permissions = new ArrayList();
         } else {
            this.permissions = permissions;
         }

      }

      private boolean hasPolicyOfType(int type) {
         Iterator iterator = this.permissions.iterator();

         JetPermission permission;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            permission = (JetPermission)iterator.next();
         } while(permission.getType() != type || !permission.isHavePolicy());

         return true;
      }

      private List ofType(int type) {
         ArrayList result = new ArrayList();
         Iterator iterator = this.permissions.iterator();

         while(iterator.hasNext()) {
            JetPermission permission = (JetPermission)iterator.next();
            if (permission.getType() == type) {
               result.add(permission);
            }
         }

         return result;
      }
   }
}
