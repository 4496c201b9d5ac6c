/*
 * A plain holder for three settings, set and read through getters and setters: a vector of denied
 * fields, a flag that turns the check on, and a flag that denies everything.
 */
package jet.rptengine.util;

import java.util.Vector;

public class CLSInfo {
  private Vector deniedFlds = null;
  private boolean doCLS = false;
  private boolean denyAll = false;

  public Vector getDeniedFlds() {
    return deniedFlds;
  }
  public void setDeniedFlds(Vector deniedFlds) {
    this.deniedFlds = deniedFlds;
  }
  public boolean isDenyAll() {
    return denyAll;
  }
  public void setDenyAll(boolean denyAll) {
    this.denyAll = denyAll;
  }
  public boolean isDoCLS() {
    return doCLS;
  }
  public void setDoCLS(boolean doCLS) {
    this.doCLS = doCLS;
  }
}
