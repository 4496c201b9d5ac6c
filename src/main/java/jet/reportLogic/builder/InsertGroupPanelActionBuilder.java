package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This object is a construction for inserting group panel in appropriate place.
 */
public class InsertGroupPanelActionBuilder extends InsertingActionBuilder {
  //report IReport instance
  private IReport report;
  //container JetContainable instance
  private JetContainable container;
  //groupPanel JetRptGroupPanel object
  private JetRptGroupPanel groupPanel;
  //the position of inserting JetRptGroupPanel object
  private int position;
  //flag for group
  private boolean insideGroup;
  //viewIndex the index of view
  private int viewIndex = -1;
  //SectionObject JetRptSectionObject instance
  private JetRptSectionObject sectionObject;

  /**
   * The constructor method
   * @param reportObj report object
   * @param containerObj container object
   * @param groupPanelObj group penal object
   */
  public InsertGroupPanelActionBuilder(Object reportObj, Object containerObj, Object groupPanelObj){
    // Passes no section object and view index -1. The position stays 0.
    this(reportObj,null,containerObj,groupPanelObj,-1);
  }

  /**
   * The constructor method
   * @param report report instance
   * @param sectionObject2 JetRptSectionObject instance
   * @param container container JetContainable instance
   * @param groupPanelObj groupPanel JetRptGroupPanel object
   * @param viewIndex the index of view
   */
  public InsertGroupPanelActionBuilder(Object report, Object sectionObject2, Object container, Object groupPanelObj, int viewIndex){
    // The section object is derived from the container only when it is a JetRptObject; otherwise
    // it stays null.
    JetRptSectionObject sectionObject = null;
    if (container instanceof JetRptObject)
      sectionObject = ObjectLogicFactory.getSectionObjectLogic().getSectionObject((JetRptObject)container);
    this.report = (report == null) ? null : (IReport)report;
    this.groupPanel = (JetRptGroupPanel)groupPanelObj;
    this.viewIndex = viewIndex;
    this.sectionObject = sectionObject;
    // Only detail panels and group panels are accepted here, and insideGroup stays false, so build
    // inserts rather than adds. Anything else, including null, throws ActionBuilderException.
    if(container instanceof JetRptDetailPanel){
      this.container = (JetRptDetailPanel)container;
    }else if(container instanceof JetRptGroupPanel){
      this.container = (JetRptGroupPanel)container;
      this.insideGroup = false;
    }else{
      throw new ActionBuilderException(new ClassCastException());
    }
  }

  /**
   * The constructor method
   * @param reportObj report object
   * @param containerObj container object
   * @param groupPanelObj group penal object
   * @param position int the index where object inserted
   */
  public InsertGroupPanelActionBuilder(Object reportObj, Object containerObj, Object groupPanelObj, int position){
    // Accepts a section object, a section page panel (replaced by its parent) or a group panel.
    // Only a group panel sets insideGroup, so build adds it at position. The view index keeps its
    // default of -1.
    this.report = (reportObj == null) ? null : (IReport)reportObj;
    this.groupPanel = (JetRptGroupPanel)groupPanelObj;
    this.position = position;
    if(containerObj instanceof JetRptSectionObject){
      this.container = (JetRptSectionObject)containerObj;
    }else if(containerObj instanceof JetRptSectionPagePanel){
      this.container = ((JetRptSectionPagePanel)containerObj).getParent();
    }else if(containerObj instanceof JetRptGroupPanel){
      this.container = (JetRptGroupPanel)containerObj;
      this.insideGroup = true;
    }else{
      throw new ActionBuilderException(new ClassCastException());
    }
  }

  /**
   * The method for inserting.
   * @return action.
   */
  @Override
  public Action build(){
    JetRptView currentViewObj = (JetRptView)getCurrentViewObj(this.report);
    int heightNoSection = 0;
    // The width is taken from the nearest enclosing section object.
    int containerWidth = ((JRObjectTemplate)findSectionObject((JetRptObject)container)).width.getUnit();
    Vector childs = groupPanel.getChildren();
    //to get the child objects
    for(int i = 0; i < childs.size(); i++ ){
      JetRptObject singleChildObj = (JetRptObject)childs.get(i);
      if(singleChildObj instanceof JetRptSection){
        //edit the property
        PropertyAction action = new PropertyAction();
        action.prepareToEditProperty(null,currentViewObj,singleChildObj,"Width",String.valueOf(containerWidth),false);
        getAction().addAtomicAction(action);
        int noSectionHeight = ((JetRptSection)singleChildObj).height.getUnit();
        heightNoSection = heightNoSection + noSectionHeight;
      }
    }
    //GroupPanelAction
    GroupPanelAction groupPanelAction = new GroupPanelAction();
    // A section object container gets an add at position, and a detail panel gets an insert, both
    // with the flag true. A group panel gets an add or insert depending on insideGroup, with the
    // flag false.
    if(container instanceof JetRptSectionObject){
      //To add group panel
      groupPanelAction.prepareToAdd(container,groupPanel,position,true, viewIndex);
    }else if(container instanceof JetRptDetailPanel){
      //To insert group panel
      groupPanelAction.prepareToInsert(container,groupPanel,true, viewIndex);
    }else{
      if(insideGroup){
        //To add group panel
        groupPanelAction.prepareToAdd(container,groupPanel,position,false, viewIndex);
      }else{
        //To insert group panel
        groupPanelAction.prepareToInsert(container,groupPanel,false, viewIndex);
      }
    }
    // The panel action is queued after all the Width edits, so those property actions come first.
    getAction().addAtomicAction(groupPanelAction);
    //reset the size of the container
    resetContainerSize(report,findSectionObject( (JetRptObject)container),0,heightNoSection);
    return getAction();
  }

  /**
   * The method to find sectionObject
   * @param oObject JetRptObject instance
   * @return JetRptSectionObject Object of JetRptSectionObject
   */
  private JetRptSectionObject findSectionObject(JetRptObject oObject){
    // Returns the start object itself if it is a section object; otherwise climbs the parent chain
    // until one is found.
    while(true){
      if(oObject instanceof JetRptSectionObject){
        return (JetRptSectionObject)oObject;
      }
      oObject = (JetRptObject)oObject.getParent();
    }
  }
}
