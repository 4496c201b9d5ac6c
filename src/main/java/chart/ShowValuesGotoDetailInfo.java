/*
 * Plain holder for detail-navigation settings: a list of field names, an int target that defaults
 * to 4, and a frame name that defaults to an empty string.
 */
package chart;

import java.util.List;

public class ShowValuesGotoDetailInfo
{
  List fieldsName = null;
  int target = 4;
  String customizedFrame = "";

  public ShowValuesGotoDetailInfo() {
  }

  /**
   * The list reference is stored as given, so later changes to the caller's list show through
   * getFieldsName.
   */
  public ShowValuesGotoDetailInfo(List fieldsName, int target, String customizedFrame)
  {
    this.fieldsName = fieldsName;
    this.target = target;
    this.customizedFrame = customizedFrame;
  }

  public List getFieldsName() {
    return fieldsName; } 
  public void setFieldsName(List fieldsName) { this.fieldsName = fieldsName; } 
  public int getTarget() {
    return target; } 
  public void setTarget(int target) { this.target = target; } 
  public String getCustomizedFrame() {
    return customizedFrame; } 
  public void setCustomizedFrame(String customizedFrame) { this.customizedFrame = customizedFrame; }

}
