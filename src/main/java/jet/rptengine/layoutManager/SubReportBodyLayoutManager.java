/*
 * Lays out a subreport body. It holds a saved y offset, a record, a data container vector and an
 * embedded flag. On breaking, it runs the component layout of absManager over the space manager's
 * container area and then sizes the current result.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

public class SubReportBodyLayoutManager extends ReportBodyLayoutManager
{
  private int oldY = 0;
  private JRecord record = null;
  private Vector vDataContainer  = null;
  private boolean embeded=false;
  /**
   * Creates its own absManager bound to this layout manager.
   */
  public SubReportBodyLayoutManager(ExecuteEnv env)
  {
    this.env = env;
    absManager = new ABSCompManager();
    absManager.setLayoutManager(this);
  }

  public int getOldY()
  {
    return oldY;
  }

  public void setOldY(int oldY)
  {
    this.oldY = oldY;
  }

  public void setRecord(JRecord record)
  {
    this.record = record;
  }
  public Vector getVDataContainer()
  {
    return vDataContainer;
  }

  public void setVDataContainer(Vector vDataContainer)
  {
    this.vDataContainer = vDataContainer;
  }

  /**
   * Scheduling errors from doLayout are logged and passed to the listener rather than thrown, so
   * the result is still sized afterwards. In logic page mode the width and height come from
   * getMaxBox instead of the container height.
   */
  @Override
  public void breaking(boolean flag)throws UserException,DSException,JRStopEngineException,JRScheduleException
  {
    if(currentNode != null)
      TOCNodeCreator.setTOCNodeProperties(currentResult,env,currentNode,currentRecord);

    absManager.setAvailableWidth(spaceManager.getContainerWidth());
    absManager.setAvailableHeight(spaceManager.getContainerHeight());
    absManager.setLayoutManager(this);

    try
    {
      absManager.doLayout(flag);
    }
    catch(JRScheduleException se)
    {
       if(JRLog.isError(2))
      {
        JRLog.error(2,se);
      }
      if(env.getRptListener() != null)
      {
        env.getRptListener().noteError(Thread.currentThread(),se,0,se.getMessage());
      }
    }
    currentResult.setHeight(spaceManager.getContainerHeight());
    if(env.isLogicPage())
    {
    //means if using logic page, then update size with max_height and max_width
     int maxBox[] = spaceManager.getMaxBox();
     currentResult.setWidth(maxBox[0]);
     currentResult.setHeight(maxBox[1]);
}
  }

  @Override
  public boolean isEmbeded()
  {
    return embeded;
  }
  public void setEmbeded(boolean embeded)
  {
    this.embeded = embeded;
  }

  /**
   * Adds oldY to the flow position and then clears it, so the saved offset is applied only once.
   */
  public void applyOldSpace()
  {
    spaceManager.setFlowPosition(oldY);
    oldY = 0;
  }
}
