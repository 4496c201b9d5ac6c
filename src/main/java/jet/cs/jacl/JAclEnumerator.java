/*
 * Enumerates every entry of an ACL by draining six Hashtable enumerations in a fixed order:
 * positive users, groups and roles, then the negative ones.
 */
package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Acl中所有entry的枚举。
 */
final class JAclEnumerator implements Enumeration {
  JAcl jacl;
  Enumeration [] principals;

  JAclEnumerator(JAcl jacl,Hashtable htUserPositive,Hashtable htUserNegative,
                Hashtable htGroupPositive,Hashtable htGroupNegative,Hashtable htRolePositive,
                Hashtable htRoleNegative) {
    this.jacl = jacl;
    principals=new Enumeration[6];
    principals[0]=htUserPositive.elements();
    principals[1]=htGroupPositive.elements();
    principals[2]=htRolePositive.elements();
    principals[3]=htUserNegative.elements();
    principals[4]=htGroupNegative.elements();
    principals[5]=htRoleNegative.elements();
  }

  public boolean hasMoreElements() {
    for (Enumeration e : principals) {
      if (e.hasMoreElements())
        return true;
    }
    return false;
  }

  /**
   * Takes from the first enumeration that still has elements, holding the jacl lock while it
   * looks; once all six are empty it throws NoSuchElementException.
   */
  public Object nextElement() {
    synchronized (jacl) {
      for (Enumeration e : principals) {
        if (e.hasMoreElements()) {
          return e.nextElement();
      }
    }
  }
    throw new NoSuchElementException("Acl Enumerator");
  }
}
