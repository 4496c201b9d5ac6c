package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.universe.JetUUniverse;

/**
 * This object is a construction for inserting fields in detail section.
 */
public class InsertFieldsInDetailBuilder extends InsertingActionBuilder {

  //report
  private IReport report;
  //section
  private JetRptSection unitSection;
  //section of height
  private JetRptSection heightSection;
  //section of extra
  private JetRptSection extraSection;
  //action
  private AtomicAction childAction;
  //vector of width
  private Vector widthFields;
  //vector of height
  private Vector heightFields;
  //vector of extra
  private Vector extraFields;
  //universe
  private JetUUniverse universe;


  /**
   * The constructor method
   * @param universeObj universe object
   * @param reportObj report object
   * @param unitSectionObj unit section object
   * @param heightSectionObj height section object
   * @param extraSectionObj extra section object
   * @param widthVector vector of width
   * @param heightVector vector of height
   * @param extraVector vector of extra
   */
  public InsertFieldsInDetailBuilder(Object universeObj, Object reportObj, Object unitSectionObj, Object heightSectionObj, Object extraSectionObj, Vector widthVector, Vector heightVector, Vector extraVector) {
    this.report = (reportObj == null) ? null : (IReport)reportObj;
    this.unitSection = (JetRptSection) unitSectionObj;
    this.heightSection = (JetRptSection) heightSectionObj;
    this.extraSection = (JetRptSection) extraSectionObj;
    // Null vectors become empty ones, so addFields can always call size() on them.
    this.widthFields = (widthVector == null) ? new Vector() : widthVector;
    this.heightFields = (heightVector == null) ? new Vector() : heightVector;
    this.extraFields = (extraVector == null) ? new Vector() : extraVector;
    this.universe = (JetUUniverse)universeObj;
  }

  /**
   * The method to insert fields into the chosen sections. All the
   * insert actions are recorded in the action.
   * @return action
   */
  @Override
  public Action build(){
    // Each vector goes into its own section, in the order width, height, extra.
    addFields(this.widthFields,this.unitSection);
    addFields(this.heightFields,this.heightSection);
    addFields(this.extraFields,this.extraSection);
    return getAction();
  }

  /**
   * The method to add fields
   * @param fields the vector of fields
   * @param sec the section
   */
  private void addFields(Vector fields, JetRptSection sec){
    JetRptField fld;
    int widthOld = 0,heightOld = 0;
    int increaseWidth = 0,increaseHeight = 0;
    int length = fields.size();
    // The child count is read once before the loop, so field i is inserted at position sectionSize
    // + i. For example, 3 existing children and 2 fields give positions 3 and 4, keeping vector
    // order.
    int sectionSize = (sec == null) ? 0 : sec.getChildren().size();
    for(int i = 0; i < length;i++){
      fld = (JetRptField)fields.get(i);

      //to get the type of object
      int index;
      // Only these four field types are accepted. Any other type throws ActionBuilderException
      // before that field's action is queued.
      if(fld instanceof JetRptTextField){
        index = 37;
      }else if(fld instanceof JetRptDBField){
        index = 26;
      }else if(fld instanceof JetRptSystemField){
        index = 30;
      }else if(fld instanceof JetRptParameterField){
        index = 31;
      }else{
        throw new ActionBuilderException(new ClassCastException());
      }
      //to get the size of the field
      int width = fld.width.getUnit() + fld.x.getUnit();
      int height = fld.height.getUnit() + fld.y.getUnit();

      // Keeps the largest right and bottom edge seen across all fields of this vector.
      widthOld = (widthOld > width)? widthOld : width;
      heightOld = (heightOld > height)? heightOld : height;
      childAction = new OtherObjectAction();
      //to insert objects
      ((OtherObjectAction)childAction).prepareToInsert (this.universe,index,this.report,sec,fld,sectionSize + i);
      getAction().addAtomicAction(childAction);
    }

    //the size of the fields is greater than that of the section
    if(sec != null && length > 0){
      int sectionWidth = sec.width.getUnit();
      int sectionHeight = sec.height.getUnit();
      // The section only ever grows. For example, an edge of 120 in a section 100 wide gives
      // increaseWidth 20; if the fields fit, the increase stays 0.
      if(widthOld > sectionWidth){
        increaseWidth = widthOld - sectionWidth;
      }
      if(heightOld > sectionHeight){
        increaseHeight = heightOld - sectionHeight;
      }
      resetContainerSize(report,sec,increaseWidth,increaseHeight);
    }
  }

}
