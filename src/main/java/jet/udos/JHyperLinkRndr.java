/*
 * Paints a hyperlink field from a prepared JHyperLinkRslt result. setProperty copies the URL,
 * colours, font, image, text and export flags from the result and loads the link executor class by
 * name. paint then draws either the display image stretched to the bounds, or the background
 * followed by the pre-laid-out text lines, each with an underline. The lines and resolution come
 * from the result and must be set before text is painted. The export and auxiliary-info hooks do
 * nothing, and setLcView only stores its flag.
 */
package jet.udos;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.thinviewer.JReportObjectRender;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JHyperLinkRndr
  extends HyperLinkField implements JReportObjectRender {

  /**
   * The argument must be a JHyperLinkRslt; otherwise the cast throws here, before the try block.
   */
  public void setProperty(PropertySetable rptPropertySet) {
    JHyperLinkRslt hyperlinkRslt = (JHyperLinkRslt) rptPropertySet;
    lines = hyperlinkRslt.getLines();
    resolution = hyperlinkRslt.getResolution();
    try {
    	// The record source is chosen by thread name: a thread whose name contains "paging" uses
    	// getSynRecord, and any other thread uses getRecord. Interruption is logged and rethrown;
    	// other failures are dropped.
    	if(Thread.currentThread().getName().indexOf("paging") != -1) { // paging threads read the record through getSynRecord
    	  setProperty(rptPropertySet, hyperlinkRslt.getSynRecord());
    	}
    	else {
    		setProperty(rptPropertySet, hyperlinkRslt.getRecord());
    	}
    }
    catch (JRInterruptedException jre) {
    	if(JRLog.isError(2)) {
    		JRLog.error(2, 2401517);
    	}
      throw jre;
    }
    catch (Exception ex) {
    }
  }

  /**
   * Laid-out text lines from the result, each a JHyperlinkLineInfo with its position in report
   * units; null until setProperty runs.
   */
  private java.util.List lines = null;
  private int resolution = 0;
  private Color background;
  boolean lcView ;
  public JHyperLinkRndr() {
  }

  public void paint(Graphics g) {
    Rectangle rt = getBounds();
    // Bounds are in the parent's coordinates; setting x and y to zero gives the component's own
    // area.
    rt.y = 0;
    rt.x = 0;
    if (this.getDisplayImage() != null) {
      g.drawImage(this.getDisplayImage(), rt.x, rt.y, rt.width, rt.height, this);
    }
    else {
      if (background != null) {
        g.setColor(background);
        g.fillRect(0, 0, rt.width, rt.height);
      }
      paintLines(g);
    }
  }

  private void paintLines(Graphics g) {
    if (lines.size() == 0)
      return;
    g.setFont(this.getFont());
    g.setColor(this.getForeground());
    FontMetrics fm = g.getFontMetrics();
    int ascent = fm.getAscent();
    int px = 0;
    int py = 0;
    int size = lines.size();
    for (int i = 0; i < size; i++) {
    	px = Unit.convertUnitToPixel( ( (JHyperlinkLineInfo) lines.get(i)).getX(),resolution);
    	// Line positions are converted with the result's resolution, and the ascent is added so
    	// that y becomes the text baseline.
    	py = Unit.convertUnitToPixel( ( (JHyperlinkLineInfo) lines.get(i)).getY(),resolution)
    		 + ascent;
      Painter.drawText(g, ( (JHyperlinkLineInfo) lines.get(i)).getLine(), px, py);
      // Underline thickness is a tenth of the font size with 2 added for bold, and at least 1
      // pixel. Size 24 bold gives 26/10 = 2 pixels, and size 9 gives 0, which is raised to 1. The
      // underline sits 2 pixels below the baseline and spans the line's measured width.
      int fontSize = getFont().getSize() + (getFont().isBold() ? 2 : 0);
      int uh = Math.max(fontSize / 10, 1);
      g.fillRect(px, py + 2, (int) RenderGraphicsToolkit.getBounds( ( (JHyperlinkLineInfo) lines.get(i)).
                                                                   getLine(), getFont()).getWidth(), uh);
    }
  }

  public void setProperty(PropertySetable setable, Record record) {
    JHyperLinkRslt hyperlinkRslt = (JHyperLinkRslt) setable;
    this.setURL((String) setable.getPropertyByName("URL").getObject());
    this.setEnabled( ( (Boolean) setable.getPropertyByName("enabled").getObject()).
                    booleanValue());
    this.setForeground( (Color) setable.getPropertyByName("foreground").getObject());
    // The colour is also kept in a field, so paint fills the background only when a colour is set.
    background = (Color) setable.getPropertyByName("background").getObject();
    this.setBackground(background);
    String fontFace = (String) setable.getPropertyByName("fontFace").getObject();
    int fontstyle = Font.PLAIN;
    if ( ( (Boolean) setable.getPropertyByName("fontBold").getObject()).
        booleanValue()) {
      fontstyle |= Font.BOLD;
    }
    if ( ( (Boolean) setable.getPropertyByName("fontItalic").getObject()).
        booleanValue()) {
      fontstyle |= Font.ITALIC;
    }

    this.setFont(FontSets.getFont(fontFace, fontstyle,
                                  Unit.convertUnitToPixel(
        ( (Integer) setable.getPropertyByName("fontSize").getObject()).
        intValue(), hyperlinkRslt.getResolution())));
    this.setEnableHyperlinkOnPDF( ( (Boolean) setable.getPropertyByName(
        "EnableHyperlinkOnPDF").getObject()).booleanValue());
    this.setEnableHyperlinkOnExcel( ( (Boolean) setable.getPropertyByName(
        "EnableHyperlinkOnExcel").getObject()).booleanValue());
    this.setEnableHyperlinkOnHTML( ( (Boolean) setable.getPropertyByName(
        "EnableHyperlinkOnHTML").getObject()).booleanValue());
    // The display image is resolved through the result's image resource for the given record, not
    // read as a plain property.
    this.setDisplayImage(hyperlinkRslt.getImgResourceByPropertyName("displayImage", record).getImage());
    this.setName( (String) setable.getPropertyByName("name").getObject());
    this.setToolTipText( (String) setable.getPropertyByName("toolTipText").getObject());
    this.setDisplayValue( (String) setable.getPropertyByName("displayValue").getObject());

    // instantiate the configured hyperlink executor
    try {
      // The executor class is loaded through DynamicClassManager and created with its no-argument
      // constructor. If the name, the load or the cast fails, the previous executable stays in
      // place.
      String execClassName = (String)setable.getPropertyByName("ExecClassName").getObject();
      Class execClass = DynamicClassManager.getInstance().
          getClass(execClassName);
      this.setHyperLinkExecutable( (HyperLinkExecutable) execClass.newInstance());
    }
    catch (JRInterruptedException jre) {
    	if(JRLog.isError(2)) {
    		JRLog.error(2, 2401517);
    	}
      throw jre;
    }
    catch (Exception ex1) {
    }
  }


	public void getAuxinfo() {
		
	}


	public void setauxinfo(ExportAuxInfo exportaux) {
		
	}


	public void setLcView(boolean view) {
		this.lcView = view ;
	}


	public void setExportInfo(ExportingInfo renderinfo) {
		
	}
}
