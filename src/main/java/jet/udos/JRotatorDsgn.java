/*
 * A design-time AWT component that draws a rotator object. setReportPeer copies the template's
 * display value, colors, rotation, image, alignment and font into fields. paint passes those
 * fields and the current size to JRotatorRender.paintContent, so setReportPeer has to run before
 * the first paint. The display image is read from a local file path. getReportPath walks up the
 * template's parents to find the owning report set.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReportSet;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.Propertiable;

public class JRotatorDsgn extends Component implements JRObjectEditor {

	private Image displayImage;
	private Color foregroundColor;
	private Font font;
    private JRObjectTemplate template = null;
    private int alignment;
    private String displayValue;
    private Color backgroundColor;
    private int rotate;
    
	@Override
	public void setReportPeer(JRObjectTemplate template) {
        this.template = template;
        
        displayValue = (String)template.getPropertyByName( "DisplayValue" ).getObject();
	    backgroundColor = (Color) template.getPropertyByName( "Background" ).getObject();
        foregroundColor = (Color) template.getPropertyByName( "Foreground" ).getObject();
        Propertiable propRotate = template.getPropertyByName( "Rotate" );
        // Rotation is read only when the property is not bound to another value. Otherwise rotate
        // keeps its current value, which is 0 on a new instance.
        if(!propRotate.isChangeByOther()){
        	 rotate = ((Number)propRotate.getObject()).intValue();
        }
        
        
        // A bound image property is not loaded, so displayImage stays as it was, null on a new
        // instance.
        if(!template.getPropertyByName( "DisplayImage" ).isChangeByOther()){
            displayImage = loadImage(template.getPropertyByName( "DisplayImage" ).getObject().toString());
        }
        // Horizontal and vertical alignment are merged by RenderUtil into the single int that
        // paintContent takes.
        alignment = RenderUtil.parseAlignment(
    	            (Integer) template.getPropertyByName( PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT) )
    	                    .getObject(),
    	            (Integer) template.getPropertyByName( PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT) )
    	                    .getObject());
      
        String fontFace = (String) template.getPropertyByName("FontFace").getObject();
        // Bold and italic are combined with OR. For example, both set gives Font.BOLD |
        // Font.ITALIC; neither gives Font.PLAIN.
        int style = Font.PLAIN;
        if((Boolean)template.getPropertyByName("FontBold").getObject()){
            style = style | Font.BOLD;
        }
        if ((Boolean) template.getPropertyByName("FontItalic").getObject()) {
            style = style | Font.ITALIC;
        }
        // FontSize is stored in units and converted to pixels before the font is looked up.
        font = FontSets.getFont(fontFace, style, Unit
                .convertUnitToPixel(((Integer) template.getPropertyByName(
                        "FontSize").getObject()).intValue()));
        
        
        
    }

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		JRotatorRender.paintContent(g, displayImage, displayValue, rotate, getWidth(),
                getHeight(), backgroundColor, foregroundColor, font, this, alignment );
	}
    
    @Override
    public JRObjectTemplate getReportPeer() {
        return this.template;
    }

    @Override
    public boolean setupPopupMenu(PopupMenu menu) {
        return false;
    }

    /**
     * Treats the string as a file path. It returns null for a null path or when reading throws
     * IOException; ImageIO.read also returns null when no reader can decode the file.
     */
    Image loadImage(String imageURL)
    {
        BufferedImage answer = null;
        if (imageURL != null) {
            File file = new File(imageURL);
               
            try
            {
                answer = ImageIO.read(file);

            }
            catch (IOException ex)
            {
                answer = null;
            }   
            
        }
        return answer;
    }
    
    /**
     * Goes up through JetObject parents and returns the path of the first JetRptReportSet it
     * finds. It returns an empty string when none is found or when an exception is thrown on the
     * way.
     */
    public String getReportPath() {
        String fileString = "";

        try {
            JetContainable container = template.getParent();
            while (container != null && container instanceof JetObject) {
                if (container instanceof JetRptReportSet) {
                    return ((JetRptReportSet) container).getPath();
                } else {
                    container = ((JetObject) container).getParent();
                }
            }
        } catch (Exception e) {
        	return fileString;
        }

        return fileString;
    }
}
