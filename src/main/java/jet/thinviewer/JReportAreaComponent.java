/*
 * Swing component that hosts the rendered children of a report data-stream container. setProperty
 * records the background, resolution and a pixel start offset. createChildren then clears the
 * component, orders the children by z-order, builds a render for each through JReportViewer and
 * positions it relative to that offset, recursing into nested containers. setExportInfo must be
 * called before createChildren, because each child is first checked against that export info and
 * skipped when it reports true.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.JComponent;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportAreaComponent extends JComponent implements JReportObjectRender, JReportContainerable
{
  private static final long serialVersionUID = 1L;

  @Override
public boolean contains(Point p)
  {
    // shape is assigned in JReportArea.setProperty, so hits follow the drawn outline instead of
    // the bounding box.
    return shape.contains(p);
  }

  @Override
public boolean contains(int x, int y)
  {
    return shape.contains(x,y);
  }

  Shape shape = null;
  protected int startY = 0;
  protected int resolution = 96;
  int type = 0;  //normal

  protected ExportAuxInfo auxinfo;
  protected boolean islcView;
  private ExportingInfo exportingInfo;

  @Override
public void setProperty(PropertySetable obj)
  {
    Color color = getColorPropertyByName((JRObjectResult)obj, "Background");
    if (color != null)
      setBackground(color);
    resolution = ((JRObjectResult)obj).getResolution();
    // Start offset in pixels, later subtracted from the y of children that have no start position
    // of their own.
    startY = Unit.convertUnitToPixel(((DSContainer)obj).getStartYPos(), resolution);
  }

public void setProperty(PropertySetable obj, Record record)
  {
  }

  @Override
public void createChildren(DSContainer dsobj)
  {
    // Clearing first keeps repeated calls from adding duplicate children.
    removeAll();

		List list = ViewerTools.zOrder(dsobj.getChildren());

    for (int i = 0, size = list.size(); i < size; i++)
    {
      JRObjectResult obj = (JRObjectResult)list.get(i);
      JRObjectRender render = null;

			try
			{
      	render = createComponent(obj);
			}
			catch(JRInterruptedException jie)
			{
				if (JRLog.isError(2))
					JRLog.error(2, "JRInterruptedException", jie); 
				// An interruption is logged and rethrown to stop the build; any other failure is
				// reported and only that child is skipped.
				throw jie;
			}
			catch(Exception e)
			{
				ViewerTools.writeErrorMessage(2401503, e);
			}

      if (render != null)
        add((Component) render);
    }
  }

  protected JRObjectRender createComponent(JRObjectResult obj)
  {
		JRObjectRender render;
    boolean isExceedCellLogic = true;

    //process all reference here
    while(obj instanceof DSReference)
    {
      // Each reference in a chain is followed to its data, and such objects skip the height
      // clipping below.
      isExceedCellLogic = false;
      obj = ((DSReference)obj).getRefData();
    }

		if(exportingInfo.isExport(obj))
			return null;

    // create the view object
    render = JReportViewer.createViewObject(obj);

    if (render != null)
    {
      JRVisiableResult visObj = (JRVisiableResult)obj;

      render.setProperty(visObj);
      // set the size, width and height
      Rectangle rec = visObj.getBounds();

			int yPos = 0;
      if (visObj.getStartYPos() != 0)
      {
				yPos = 0;
				// Example: a section at y 500 in a subreport starting at 200 gives yPos 300,
				// converted to pixels; sections under other parents start at 0.
				if (visObj instanceof DSSection)
				{
					// 45: body subreport, 33: subreport
					JRObjectResult parentObj = (JRObjectResult)((DSSection) visObj).getParent();
					if (parentObj.getObjectType() == 45 
							|| (parentObj.getObjectType() == 33 
									&& CCUtil.getBooleanPropertyByName(parentObj, "Embedded")))
						yPos = Math.max(0, ((DSSection)visObj).getY() - ((DSSubReport)parentObj).getStartYPos());
				}
        // sub report, set ypos = 0
				if (yPos > 0)
					rec.y = Unit.convertUnitToPixel(yPos, resolution);
				else
					rec.y = 0;
      }
      else
			{
        rec.y -= startY;
			}
      
      // With a positive yPos the height is clipped to this component's full height; otherwise it
      // is clipped to the room below rec.y, e.g. height 400, y 350 and height 100 give 50.
      if(isExceedCellLogic && yPos>0)
        rec.height = Math.min(getBounds().height, rec.height);
      else if( isExceedCellLogic )
        rec.height = Math.min(getBounds().height - rec.y, rec.height);
 
      // Paragraphs take the rectangle as their actual size, while charts get their bounds only
      // after their children are built.
      if (render instanceof JReportParagraph ){
         ((JReportParagraph)render).setActualSize(rec);
			}
      else if (render instanceof JReportParagraphText)
      {
      	((Component)render).setBounds(rec);
      }
      else if( render instanceof JReportChartPlatform )
      {
        ;
      }else
        ((Component) render).setBounds(rec);

      if (visObj instanceof DSContainer)
        ((JReportContainerable) render).createChildren((DSContainer)visObj);
						
			if (render instanceof JReportChartPlatform)
				((Component)render).setBounds( rec );
    }
    else
    {
      if (!(obj instanceof DSGroup) && JRLog.isError(2))
        JRLog.error(2, 2401518, obj);
    }
		return render;
  }
  
	/**
	 * Property readers delegate to CCUtil so that subclasses share one lookup.
	 */
	protected Color getColorPropertyByName(JRObjectResult JrobjectResult, String name)
  {
    return CCUtil.getColorPropertyByName(JrobjectResult, name);
  }
  
  protected boolean getBooleanPropertyByName(JRObjectResult obj, String name)
  {
    return CCUtil.getBooleanPropertyByName(obj, name);
  }

  protected int getIntPropertyByName(JRObjectResult JrobjectResult, String name)
  {
    return CCUtil.getIntPropertyByName(JrobjectResult, name);
  }

  protected Image getImagePropertyByName(JRObjectResult JrobjectResult, String name)
  {
    ImageResource res = CCUtil.getImagePropertyByName(JrobjectResult, name);
		// A missing image resource yields null instead of an image.
		if (res == null)
			return null;
		else
			return res.getImage();
  }

  protected String getStringPropertyByName(JRObjectResult JrobjectResult, String name)
  {
    return CCUtil.getStringPropertyByName(JrobjectResult, name);
  }

  @Override
public void getAuxinfo(){

};

@Override
public void setauxinfo(ExportAuxInfo auxinfo){
    this.auxinfo=auxinfo;
};

  @Override
public void setLcView( boolean istemp ){
      this.islcView = istemp;
};

	@Override
	public void setExportInfo(ExportingInfo exportingInfo)
	{
		this.exportingInfo = exportingInfo;
	}
}
