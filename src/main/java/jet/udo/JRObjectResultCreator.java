package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Paging interface, all the paging process needs are included in the 
 * result
 */
public interface JRObjectResultCreator {
  /**
   * Builds one result for a template and record; the record feeds data-bound properties.
   */
  public JRObjectResult createJRObjectResult(JRObjectTemplate peer,
                                                 Record theRecord);
}
