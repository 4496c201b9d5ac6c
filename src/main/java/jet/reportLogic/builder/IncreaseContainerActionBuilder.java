package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;

/**
 * This object is a construction for increasing the size of container,
 * where this can be done automatically.
 */
public class IncreaseContainerActionBuilder extends EditingActionBuilder {
  //report
  private IReport report;
  //container
  private JetContainable container;
  //object in container
  private JetObject target;
  //if increase container
  private boolean increaseContainer;
  //resize condition flag
  private boolean conditionFlag;
  //class
  private Class conditionClass = null;

  private boolean extraFlag = false;
  /**
   * The constructor method
   * @param reportObj report object
   * @param targetObj object in container
   * @param increase whether the container is increased
   * @param autoResetPageType whether the page type is reset automatically
   */
  public IncreaseContainerActionBuilder(Object reportObj,Object targetObj,boolean increase, boolean autoResetPageType){
    // Delegates with a null condition class, so the resize conditions carry no class and extraFlag
    // stays false.
    this(reportObj,targetObj,increase,(Class)null,autoResetPageType);
  }
  /**
   * The constructor method
   * @param reportObj report object
   * @param targetObj object in container
   * @param increase whether the container is increased
   * @param autoResetPageType whether the page type is reset automatically
   * @param withPageHF whether page growth also resizes page header and footer
   */
  public IncreaseContainerActionBuilder(Object reportObj,Object targetObj,boolean increase, boolean autoResetPageType, boolean withPageHF){
    // Reuses the class-less constructor, then sets extraFlag, which every other constructor leaves
    // false.
    this(reportObj,targetObj,increase,(Class)null,autoResetPageType);
    this.extraFlag = withPageHF;
  }
  /**
   * The constructor method
   * @param reportObj report object
   * @param targetObj object in container
   * @param increase whether the container is increased
   * @param clazz class object
   * @param autoResetPageType whether the page type is reset automatically
   */
  public IncreaseContainerActionBuilder(Object reportObj,Object targetObj,boolean increase, Class clazz, boolean autoResetPageType){
    this.report = (IReport)reportObj;
    this.target = (JetRptObject)targetObj;
    // The container is always the target's parent at construction time. targetObj must be a
    // JetRptObject or the cast throws ClassCastException.
    this.container = target.getParent();
    this.increaseContainer = increase;
    this.conditionFlag = autoResetPageType;
    this.conditionClass = clazz;
  }
  /**
   * The method to increase the size of container
   * @return the action
   */
  @Override
  public Action build(){
    int sectionObjWidth = 0,sectionObjHeight = 0;
    // When increaseContainer is false, build returns the action without adding anything to it.
    if(increaseContainer){
      BuildActionService.ResizeConditions conditions = new 
          BuildActionService.ResizeConditions(this.conditionClass,this.conditionFlag, extraFlag);
      increaseContainer(report,target,conditions);
    }
    return getAction();
  }
}
