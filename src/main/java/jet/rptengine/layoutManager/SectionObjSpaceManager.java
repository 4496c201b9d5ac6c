/*
 * Builds a SpaceManager whose position and size come from the container of a template object, and
 * hands that area back as an array.
 */
package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

/**
 * Space manager initialized from the container position of a template
 * object
 */

public class SectionObjSpaceManager extends SpaceManager
{
  public SectionObjSpaceManager()
  {
  }

  public SectionObjSpaceManager(LayoutManager layoutManager,JRObjectTemplate comp)
  {
    initFromTemplate(layoutManager,comp);
  }

  /**
   * The cast throws ClassCastException unless layoutManager is a BasicFlowLayoutManager. Entries 0
   * to 3 become x, y, width and height for init, which also allocates the float tables.
   */
  private void initFromTemplate(LayoutManager layoutManager,JRObjectTemplate comp)
  {
    BasicFlowLayoutManager blm = (BasicFlowLayoutManager)layoutManager;
    int []info = blm.getContainerPosition(comp);
    super.init(info[0],info[1],info[2],info[3]);
  }
  /**
   * Returns a new array each call. Width and height reflect any later rollbackSpace or
   * reverseContainerSpace calls.
   */
  public int[] getIniAvailSpace()
  {
    int []space = new int[4];
    space[0] = getX();
    space[1] = getY();
    space[2] = getContainerWidth();
    space[3] = getContainerHeight();
    return space;
  }
}
