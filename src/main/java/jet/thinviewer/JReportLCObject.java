package jet.thinviewer;

import java.awt.event.ActionListener;

import jet.datastream.render.Render;

/**
 * Interface across all objects on the DataStream Panel
 *
 */
interface JReportLCObject extends ActionListener, JReportObjectRender  {

  /**
   * Check on the resolution for this component then sets the position or size 
   * of datastream object.
   */
  public void treatRender(Render render);

}
