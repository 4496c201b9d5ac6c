package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;
import jet.reportLogic.action.PropertyAction;

/**
 * This object is a construction for inserting a detail panel.
 */
public class InsertDetailPanelActionBuilder extends InsertingActionBuilder {
  //report
  private IReport report;
  //container
  private JetContainable container;
  //detail panel
  private JetRptDetailPanel detailPanel;
  //int index of view
  private int viewIndex;
  //if in the object of section
  private boolean inSectionObject;

  /**
   * The constructor method
   * @param reportObj report object
   * @param containerObj container object
   * @param detailPanelObj detail panel object
   * @param vi the index of view
   */
  public InsertDetailPanelActionBuilder(Object reportObj, Object containerObj, Object detailPanelObj, int vi){
    this.report = (reportObj == null) ? null : (IReport)reportObj;
    this.container = (JetContainable)containerObj;
    this.detailPanel = (JetRptDetailPanel)detailPanelObj;
    this.viewIndex = vi;
    // The container must be a section object, a section page panel or a group panel. Any other
    // type, including null, throws ActionBuilderException.
    if(container instanceof JetRptSectionObject){
      inSectionObject = true;
    }else if(containerObj instanceof JetRptSectionPagePanel){
      // A section page panel is replaced by its parent, which is then handled as a section-object
      // container.
      container = ((JetRptSectionPagePanel)containerObj).getParent();
      inSectionObject = true;
    }else if(container instanceof JetRptGroupPanel){
      inSectionObject = false;
    }else{
      throw new ActionBuilderException(new ClassCastException());
    }
  }

  /**
   * The method to insert the detail panel
   * @return the action
   */
  @Override
  public Action build(){
    JetRptView currentViewObj  = (JetRptView)getCurrentViewObj(this.report);
    // The width is taken from the nearest enclosing section object, found by walking up the
    // parents.
    int containerWidth = findSectionObject((JetRptObject)container).width.getUnit();
    int detailWidth = detailPanel.height.getUnit();
    //to edit the property
    PropertyAction action = new PropertyAction();
    // The detail panel's Width is set to the section width before the insert action is queued, so
    // the edit comes first in the action.
    action.prepareToEditProperty(null,currentViewObj,detailPanel,"Width",String.valueOf(containerWidth),false);
    getAction().addAtomicAction(action);

    DetailPanelAction detailPanelAction = new DetailPanelAction();
    detailPanelAction.prepareToInsert(container,detailPanel,viewIndex,inSectionObject);
    getAction().addAtomicAction(detailPanelAction);
    //reset the size of the container
    resetContainerSize(report,findSectionObject((JetRptObject)container),0,detailWidth);
    return getAction();
  }

  /**
   * The method to find the section object.
   * @param obj the object to start from
   * @return the section object
   */
  private JetRptSectionObject findSectionObject(JetRptObject obj){
    // Returns the start object itself if it is a section object; otherwise climbs the parent chain
    // until one is found.
    while(true){
      if(obj instanceof JetRptSectionObject){
        return (JetRptSectionObject)obj;
      }
      obj = (JetRptObject)obj.getParent();
    }
  }
}
