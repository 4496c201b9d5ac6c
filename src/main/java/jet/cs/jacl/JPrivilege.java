/*
 * Fixed set of named access privileges, each pairing a text name with an integer code. There are
 * two sets: general privileges coded 0 to 8, and specific action privileges coded 0 to 3. Because
 * the constructor is private, only the constants declared here exist. The String and int constants
 * above them repeat the same names and codes for places that need a plain value.
 */
package jet.cs.jacl;

public class JPrivilege {
  public static final String P_VISIBLE = "visible",
      P_READ = "read",
      P_WRITE = "write",
      P_EXECUTE = "execute",
      P_SCHEDULE = "schedule",
      P_DELETE = "delete",
      P_GRANT = "grant",
      P_UPDATE_STATUS = "update_status",
      P_EDIT = "edit",
      P_CREATE_ANALYSIS_REPORT = "CreateAnalysisReports",
      P_DEPLOY_REPORT = "DeployReport",
      P_ACCESS_ADVANCED_PROPERTIES = "AccessAdvancedProperties",
      P_MESSAGE_TABLE_MANIPULATION = "MessageTableManipulation";

  /**
   * Codes restart at 0 for the action privileges, so P_READ_INT and P_DEPLOY_REPORT_INT are both
   * 1. A code names a privilege only when it is also known which of the two sets it belongs to.
   */
  public static final int P_VISIBLE_INT = 0,
      P_READ_INT = 1,
      P_WRITE_INT = 2,
      P_EXECUTE_INT = 3,
      P_SCHEDULE_INT = 4,
      P_DELETE_INT = 5,
      P_GRANT_INT = 6,
      P_UPDATE_STATUS_INT = 7,
      P_EDIT_INT = 8,
      P_CREATE_ANALYSIS_REPORT_INT = 0,
      P_DEPLOY_REPORT_INT = 1,
      P_ACCESS_ADVANCED_PROPERTIES_INT = 2,
      P_MESSAGE_TABLE_MANIPULATION_INT = 3;

  //jacl 通用权限
  public static final JPrivilege VISIBLE = new JPrivilege(0, "visible");
  public static final JPrivilege READ = new JPrivilege(1, "read");
  public static final JPrivilege WRITE = new JPrivilege(2, "write");
  public static final JPrivilege EXECUTE = new JPrivilege(3, "execute");
  public static final JPrivilege SCHEDULE = new JPrivilege(4, "schedule");
  public static final JPrivilege DELETE = new JPrivilege(5, "delete");
  public static final JPrivilege GRANT = new JPrivilege(6, "grant");
  public static final JPrivilege UPDATE_STATUS = new JPrivilege(7,
      "update_status");
  public static final JPrivilege EDIT = new JPrivilege(8, "edit");

  //jacl 具体的动作权限
  public static final JPrivilege CREATE_ANALYSIS_REPORT = new JPrivilege(0,
      "CreateAnalysisReports");
  public static final JPrivilege DEPLOY_REPORT = new JPrivilege(1,
      "DeployReport");
  public static final JPrivilege ACCESS_ADVANCED_PROPERTIES = new JPrivilege(2,
      "AccessAdvancedProperties");
  public static final JPrivilege MESSAGE_TABLE_MANIPULATION = new JPrivilege(3,
      "MessageTableManipulation");

  private String name = "";
  private int permissionCode = 0;

  /**
   * Private, so callers cannot create new privileges; name and code are fixed once set here.
   */
  private JPrivilege(int permissionCode, String name) {
    this.permissionCode = permissionCode;
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public int getPermissionCode() {
    return this.permissionCode;
  }

  /**
   * Gives, for example, JPrivilege[read@1] for READ, showing both the name and the code.
   */
  public String toString() {
    return "JPrivilege[" + name + "@" + permissionCode + "]";
  }

}
