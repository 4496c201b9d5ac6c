/*
 * Describes the result of an action on one component: its name, its parent's name, the operation
 * code and the level.
 */
package jet.rptservice.api;

public interface SComponentActionResult{
  public static final int INVALID = 0;

  public static final int OP_ADD = 1;
  public static final int OP_DELETE = 2;
  public static final int OP_MODIFY = 3;
  public static final int OP_KEEP = 4;

  public static final int STYLE = 1;
  public static final int LAYOUT = 3;
  /**
   * Each level adds the next power of two to the one before, so STYLE through DATA_SET are 1, 3,
   * 7, 15, 31, 63, 127, and each level contains every bit of the levels below it.
   */
  public static final int GOTO = 4 + LAYOUT;
  public static final int BROWSE_DATA = 8 + GOTO;
  public static final int SYNC_DATA = 16 + BROWSE_DATA;
  public static final int WHOLE_DATA = 32 + SYNC_DATA;
  public static final int DATA_SET = 64 + WHOLE_DATA;


  String getComponentName();
  int getOperation();
  //reference to the defination of: STYLE,LAYOUT,GOTO,BROWSE_DATA,SYNC_DATA,WHOLE_DATA,DATA_SET
  int getLevel();

  String getParentComponentName();

}
