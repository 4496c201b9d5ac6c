/*
 * Shows a report picture and makes it clickable when the viewer has a link for it. setProperty
 * keeps the DSPicture and passes its resolution to the image engine, and paint uses that engine to
 * draw the picture into this component. The constructor enables mouse events, so processMouseEvent
 * gets clicks and enter events even with no listeners registered. A single click follows the link,
 * and entering the component shows a hand cursor. Both happen only when the viewer has a link for
 * the picture and is not a drill-down viewer.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.export.util.ImageEngine;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JReportObjectRender,ActionListener
{
    DSPicture dsPicture;
    int resolution;
    ImageEngine imageEngine = new ImageEngine();
    private ExportingInfo exportInfo;

    public JReportPicture()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setProperty(PropertySetable pro)
    {
        dsPicture = (DSPicture) pro;
        resolution = dsPicture.getResolution();
        imageEngine.setResolusion(resolution);
    }
    
    /**
     * This overload does nothing; the picture keeps whatever the one-argument form set.
     */
    public void setProperty(PropertySetable pro, Record rd)
    {
    }

	public void paint(Graphics g)
    {
    	imageEngine.drawImage(g, this, dsPicture);
    }

	public void getAuxinfo()
	{
	
	}

	public void setauxinfo(ExportAuxInfo auxInfo)
	{
	
	}

	public void setLcView(boolean lcView)
	{
	
	}
   
    public void actionPerformed(ActionEvent e)
    {
        
    }

    // follows the picture's link on a single click
    protected void processMouseEvent(MouseEvent e){
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            if (e.getClickCount() == 1) {
                JReportViewer viewer = findViewer();
                if (viewer.hasLink(dsPicture)
                    && !(viewer instanceof JReportDrillDownViewer)) {
                    try {
						// A stop of the engine during navigation is logged with message 131600
						// instead of being thrown.
						viewer.gotoPage(dsPicture);
					} catch (JRStopEngineException e1) {
						ViewerTools.writeErrorMessage(131600, e1);
					}
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            JReportViewer viewer = findViewer();
            if (viewer.hasLink(dsPicture)
                && !(viewer instanceof JReportDrillDownViewer))
                this.setCursor(Cursor
                    .getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Walks up the parent chain to the nearest JReportViewer. The component is expected to sit
     * inside one.
     */
    private JReportViewer findViewer() {
        Container w = this.getParent();
        while (!(w instanceof JReportViewer))
            w = w.getParent();
        return (JReportViewer) w;
    }

	public void setExportInfo(ExportingInfo exportInfo) {
		
		this.exportInfo = exportInfo;
	}

}
