/*
 * Serializable outcome of one finished item: a type, a detail string and a status from the three
 * constants below.
 */
package jet.cs.api;

import java.io.Serializable;

public interface CompletedResultRecord extends Serializable{
  public static final int STATUS_FAILED = 0;
  public static final int STATUS_SUCCESSFUL = 1;
  public static final int STATUS_NOTRUN = 2;
  public String getType();
  public int getStatus();
  public String getDetail();
}
