package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * Base interface of Users.
 */
public interface BaseUser extends Principal{

  /**
   * Type code JAclEntryImpl stores for users; it must stay distinct from role 2 and group 3.
   */
  public final static byte PRINCIPAL_TYPE = 1;

  public final static String ADMINUSER = "admin";
  public final static String GUESTUSER = "guest";

  /**
   * 返回User的email
   *
   * @return user's Email address
   */

  public String getEmail();

  /**
   * 返回上级Role的名字
   */

  public Vector getParentRoleNames();

  /**
   * 返回Group的名字
   */

  public Vector getGroupNames();
}
