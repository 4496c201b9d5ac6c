/*
 * Passes the stream engine's finish notice on to the report engine by calling endWork.
 */
package jet.rptengine;

public class JReportEngineListener{
  JReportEngine rptEngine = null;
  public JReportEngineListener(JReportEngine rptEngine){
    this.rptEngine = rptEngine;
  }
  public void informStreamEngineFinished(){
      rptEngine.endWork();
  }
}
