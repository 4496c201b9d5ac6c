package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;

/**
 * Paging interface, all the paging process needs are included in the 
 * result
 */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator {
  /**
   * Variant that also receives the execution environment (precision, catalog NLS); JHyperLinkCrtr
   * implements only this one.
   */
  public JRObjectResult createJRObjectResult(JRObjectTemplate peer,
          Record theRecord, ExecuteEnv env);
}
