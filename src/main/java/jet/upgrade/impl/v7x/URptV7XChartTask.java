/*
 * Upgrades a V7X chart platform into the newer chart model. createNewBasicStructure converts the
 * old chart with JetRptChartConvertTool, using the data context's current query info and universe,
 * and keeps the old instance name. copyProperties then copies a shared, lazily built set of
 * property keys and fixes up the border. afterFillStructure moves the old hyperlink strings into
 * link functions: the main hyperlink goes to the show-value functions, and the x and z hyperlinks
 * go to the paper's axis link functions. The JetObject overrides at the end only cast and forward
 * to these chart-typed overloads.
 */
package jet.upgrade.impl.v7x;

import chart.ChartShowValueInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptChartPlatform;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartConvertTool;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.link.SimpleLinkValue;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.kit.UpgradeToolkit;

public class URptV7XChartTask extends DefaultUpgradeTask {
  // chart platform properties that are not component properties; built once lazily
  private static HashSet propertyKeysToCopy = null;

  public URptV7XChartTask(JetRptChartPlatform oldrptObject, UpgradeContext context) {
    super(oldrptObject, UpgradeVersion.V7X, context);
  }
  
  @Override
  protected JetObject createNewBasicStructure(List tempList, List backupList) {
    // The new chart object is produced entirely by the converter, so the result already carries
    // whatever structure the converter builds from the old chart.
    JetObject chart = JetRptChartConvertTool.convert((JetRptChartPlatform)oldrptObject,
        getDataContext().getCurrentQueryInfo(), getDataContext().getCurrentUniverse()
    );
    // Sets the instance name directly, so the upgraded chart keeps the old object's name.
    chart.setInstNameDirectly(oldrptObject.getInstName());
    return chart;
  }

  /**
   * Empty: the chart's children are not filled here.
   */
  protected void fillStructureViaChildren(
    jet.report.chart.JetRptChartPlatform newrptObject, 
    List tempList, 
    Map map, 
    List backupList,
    List dataList
  ) {
  }

  protected void copyProperties(
    jet.report.chart.JetRptChartPlatform newrptChart, 
    List tempList,
    List backupList
  ) throws JUpgradeFailtureException {
    // The key set is static, so it is computed by the first task that gets here and reused by
    // every later chart task; the class lock keeps two threads from building it at the same time.
    if (propertyKeysToCopy == null) {
      synchronized (URptV7XChartTask.class) {
        if (propertyKeysToCopy == null) {
          // The key set is the keys of a fresh editable platform minus the keys of a fresh
          // editable chart component, so properties that a component also defines are not in the
          // list passed to the copy.
          jet.report.chart.JetRptChartPlatform chart = new jet.report.chart.JetRptChartPlatform();
          chart.setEditable();
          propertyKeysToCopy = new HashSet(chart.getProperties().keySet());
          JetRptChartComponent tComp = new JetRptChartComponent();
          tComp.setEditable();
          propertyKeysToCopy.removeAll(tComp.getProperties().keySet());
        }
      }
    }
    super.copyProperties(newrptChart, tempList, backupList, 
        (String[])(propertyKeysToCopy.toArray(new String[0])));
    
    // Runs after the copy, so the toolkit works on the border values just copied onto the new
    // chart.
    UpgradeToolkit.handleBorderProperty(newrptChart);
  }
  
  protected void afterCopyProperties(
      jet.report.chart.JetRptChartPlatform newrptChart, 
      List backupList
    ) throws JUpgradeFailtureException {
  }

  protected void afterFillStructure(
    jet.report.chart.JetRptChartPlatform newrptChart, 
    Map relationMap, 
    List tempList,
    List backupList
  ) throws JUpgradeFailtureException {
    applyHyperlinks(newrptChart);
  }
  
  /**
   * Converts each of the hyperlink, xhyperlink and zhyperlink properties separately; a null link
   * value from the toolkit leaves that property untouched.
   */
  private void applyHyperlinks(jet.report.chart.JetRptChartPlatform chart) throws JUpgradeFailtureException {
    SimpleLinkValue slv = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(
      chart.hyperlink, chart.hyperlinkTarget, false, null, null, null
    );
    if (slv != null) {
      // The old property is detached and emptied, so the link now lives only in the link functions
      // set below.
      chart.hyperlink.setChangeByObject(null);
      chart.hyperlink.set("");
      List childs = chart.getChildren();
      JetRptChartShowValueFuncContainer container = null;
      // Uses the first show-value function container among the chart's children, or adds a new one
      // when there is none.
      for (Object obj : childs) {
        if (obj instanceof JetRptChartShowValueFuncContainer) {
          container = (JetRptChartShowValueFuncContainer)obj;
          break;
        }
      }
      // Maps each existing function to its ChartShowValueInfo, so an info that already has a
      // function reuses it rather than getting a duplicate.
      Map map = new Hashtable();
      if (container == null) {
        container = (JetRptChartShowValueFuncContainer)
          chart.add(new JetRptChartShowValueFuncContainer());
      } else {
        for (JetRptChartShowValueFunc f : ((Vector<JetRptChartShowValueFunc>)container.getChildren())) {
          map.put(f.getChartShowValueInfo(), f);
        }
      }
      // Every show value in the chart definition ends up with a function and a link function
      // carrying the same link value; for example, with three show values and one existing
      // function, two functions are added and all three get the link.
      for (ChartShowValueInfo sv : ((List<ChartShowValueInfo>)chart.getChartDefinition().getShowValueInfoList())) {
        JetRptChartShowValueFunc scvF = (JetRptChartShowValueFunc)map.get(sv);
        if (scvF == null) {
          scvF = (JetRptChartShowValueFunc)container.add(new JetRptChartShowValueFunc(sv));
          map.put(sv, scvF);
        }
        JetRptChartShValLinkFunction functor = scvF.getRptShowValueLinkFunctionInst();
        if (functor == null) {
          functor = (JetRptChartShValLinkFunction)
            scvF.add(new JetRptChartShValLinkFunction());
        }
        functor.getLinkableSetor().setSimpleLinkValue(slv, true, null);
      }
      map.clear();
      map = null;
    }
    JetRptChartPaper paper = chart.getPaper();
    slv = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(
      chart.xhyperlink, chart.xhyperlinkTarget, false, null, null, null
    );
    if (slv != null) {
      chart.xhyperlink.setChangeByObject(null);
      chart.xhyperlink.set("");
      // The x link goes to the axis link function fetched with true as its first argument; the z
      // link below uses false.
      paper.getRptAxisLinkFunctionInst(true, true).getLinkableSetor().setSimpleLinkValue(slv, true, null);
      slv = null;
    }
    slv = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(
      chart.zhyperlink, chart.zhyperlinkTarget, false, null, null, null
    );
    if (slv != null) {
      chart.zhyperlink.setChangeByObject(null);
      chart.zhyperlink.set("");
      paper.getRptAxisLinkFunctionInst(false, true).getLinkableSetor().setSimpleLinkValue(slv, true, null);
      slv = null;
    }
  }

  @Override
  protected void copyProperties(JetObject object, List tempList, List backupList) throws JUpgradeFailtureException {
    copyProperties((jet.report.chart.JetRptChartPlatform)object, tempList, backupList);
  }

  @Override
  protected void afterFillStructure(JetObject object, Map relationMap, List tempList, List backupList)
      throws JUpgradeFailtureException {
    afterFillStructure((jet.report.chart.JetRptChartPlatform)object, relationMap, tempList, backupList);
  }

  @Override
  protected void fillStructureViaChildren(JetObject object, List tempList, Map map, List backupList, List dataList)
      throws JUpgradeFailtureException {
    fillStructureViaChildren((jet.report.chart.JetRptChartPlatform)object, tempList, map, backupList, dataList);
  }

  @Override
  protected void afterCopyProperties(JetObject object, List backupList) throws JUpgradeFailtureException {
    afterCopyProperties((jet.report.chart.JetRptChartPlatform)object, backupList);
  }
}
