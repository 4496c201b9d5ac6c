/*
 * Serializable record of a finished publish: its type, display name and Vector of results.
 */
package jet.cs.api;

import java.io.Serializable;
import java.util.Vector;

public interface CompletedPublishRecord extends Serializable{
  public String getType();
  public Vector getResults();
  public String getReportDisplayName();
}
