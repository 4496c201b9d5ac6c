/*
 * Creates page panels, adds them to or removes them from a report, and updates the page structure
 * when a panel is replaced. Each prepareTo method stores the report, panel and options along with
 * an action type. doAtomicAction dispatches to create, insert, remove or format, and returns the
 * panel.
 */
package jet.reportLogic.action;

import guitools.toolkit.Unit;

import java.awt.Dimension;

import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class PagePanelAction extends AtomicAction implements Creatable, Insertable, Removable {

  private BasicComponentLogic logic;

  private JetRptReport report;
  private JetRptPagePanel pagePanel;
  private JetRptPagePanel oldPagePanel;
  private boolean withHeader;
  private boolean withFooter;

  /**
   * Written into the new panel's pageUsage; the PAGE_ constants give the allowed values.
   */
  private int pageUsage;
  public static final int PAGE_CONTENT = 1;
  public static final int PAGE_FRONTCOVER = 0;
  public static final int PAGE_BACKCOVER= 2;

  public PagePanelAction() {
    super(-1);
  }

  private void init(int actionType) {
    this.actionType = actionType;
    switch (actionType) {
      case 3:
      case 2:
        logic = ObjectLogicFactory.getBasicComponentLogic();
        break;
    }
  }

  /**
   * Uses PAGE_CONTENT as the usage.
   */
  public void prepareToCreate(boolean header, boolean footer) {
    prepareToCreate(PAGE_CONTENT, header, footer);
  }

  public void prepareToCreate(int pageUsage, boolean header, boolean footer) {
    init(1);
    this.pageUsage = pageUsage;
    withHeader = header;
    withFooter = footer;
  }

  public void prepareToAdd(Object base, Object pagepanel) {
    init(2);
    report = (JetRptReport) base;
    pagePanel = (JetRptPagePanel) pagepanel;
  }

  public void prepareToRemove(Object base, Object pagepanel) {
    init(3);
    pagePanel = (JetRptPagePanel) pagepanel;
    report = (JetRptReport) base;
  }

  public void prepareToEdit(Object base, Object pagepanel, Object oldPagepanel) {
    init(4);
    pagePanel = (JetRptPagePanel) pagepanel;
    report = (JetRptReport) base;
    oldPagePanel = (JetRptPagePanel) oldPagepanel;
  }

  /**
   * Hands the report, the new panel and the old panel to the page logic, which updates the page
   * structure.
   */
  private void format() {
    ObjectLogicFactory.getPageLogic().updatePageStruct(report, pagePanel, oldPagePanel);
  }

  //do the real Atomic Action
  protected Object doAtomicAction() {
    switch (actionType) {
      case 1:
        create();
        break;
      case 2:
        insert();
        break;
      case 3:
        remove();
        break;
      case 4:
        format();
        break;
    }
    return pagePanel;
  }

  protected void export() {
  }

  /**
   * The new panel gets the given usage, the first paper name from Unit, and the size from
   * Unit.getPixelPaperSize(0, 0). If requested, a header panel is added first, then a footer
   * panel.
   */
  public void create() {
    pagePanel = new JetRptPagePanel();
    pagePanel.setEditable();
    pagePanel.pageUsage.set(Integer.valueOf(pageUsage));

    String[] paperNames = Unit.getPaperNames();
    String pageType = paperNames[0];
    pagePanel.pageType.set(pageType);
    Dimension d = Unit.getPixelPaperSize(0, 0);
    pagePanel.width.set(d.width);
    pagePanel.height.set(d.height);

    if (this.withHeader) {
      JetRptPageHeaderPanel panel = new JetRptPageHeaderPanel();
      panel.setEditable();
      pagePanel.add(panel);
    }
    if (this.withFooter) {
      JetRptPageFooterPanel panel = new JetRptPageFooterPanel();
      panel.setEditable();
      pagePanel.add(panel);
    }
  }

  public Object getCreation() {
    return pagePanel;
  }

  //insert object
  public void insert() {
    // Requires prepareToAdd, which sets both report and the component logic.
    logic.add(report, pagePanel);
  }

  public void remove() {
    logic.remove(pagePanel);
  }

}
