/*
 * Paints a report object that shows either an image or one line of text, turned by a number of
 * degrees. setProperty must run first: it copies the object's text, colours, alignment, pixel
 * size, rotation, image and font into fields and sizes the component. paint passes those fields to
 * the static paintContent, which fills the background and then draws the image if there is one,
 * else the text, using drawImg for the turned image and alignment for the text position.
 */
package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;
import jet.export.util.ExportingInfo;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportObjectRender;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JRotatorRender extends Component implements JReportObjectRender {
    private String displayValue;

    private Color background;

    private int width, height, rotation, spare;

    private Image image;

    private Font font;

    private Color foreground;

    /**
     * Graphics2D.rotate takes radians, while the Rotate property is in degrees.
     */
    private static double RADIANS_PER_DEGREE = Math.PI / 180;

    private int alignment;

    /**
     * The setable is cast to both JRVisiableResult and JRObjectResult, so it must be both. Width,
     * height and font size become pixels at the result's resolution, and setSize makes that pixel
     * size the preferred size too. A null Background is taken from the nearest ancestor that
     * supplies one.
     */
    public void setProperty(PropertySetable setable) {
        displayValue = (String) setable.getPropertyByName("DisplayValue")
                .getObject();
        alignment = RenderUtil.parseAlignment((Integer) setable.getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT)).getObject(), (Integer) setable.getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT)).getObject());
        background = (Color) setable.getPropertyByName("Background")
                .getObject();
        if (background == null) {
            background = getParentBg((JRVisiableResult) setable);
        }

        foreground = (Color) setable.getPropertyByName("Foreground")
                .getObject();
        width = Unit.convertUnitToPixel(((JRVisiableResult) setable).getWidth(),
                ((JRVisiableResult) setable).getResolution());
        height = Unit.convertUnitToPixel(((JRVisiableResult) setable).getHeight(),
                ((JRVisiableResult) setable).getResolution());

        rotation = ((Number) setable.getPropertyByName("Rotate").getObject())
                .intValue();

        image = ((JRObjectResult) setable).getImgResourceByPropertyName(
                "DisplayImage").getImage();

        setSize(width, height);

        String fontFace = (String) setable.getPropertyByName("FontFace")
                .getObject();
        int fontStyle = Font.PLAIN;
        if (((Boolean) setable.getPropertyByName("FontBold").getObject())
                .booleanValue())
            fontStyle |= Font.BOLD;
        if (((Boolean) setable.getPropertyByName("FontItalic").getObject())
                .booleanValue())
            fontStyle |= Font.ITALIC;
        int fontSize = Unit
                .convertUnitToPixel(((Integer) setable.getPropertyByName(
                        "FontSize").getObject()).intValue(),
                        ((JRVisiableResult) setable).getResolution());
        font = FontSets.getFont(fontFace, fontStyle, fontSize);
    }
    
    /**
     * Walks up the parent chain. A parent whose BackgroundType is missing or 0 gives its
     * Background colour if set; otherwise the search moves to that parent's own parent. Any other
     * BackgroundType, a parent that is not a JRObjectResult, or no parent ends the search with
     * null. Example: child, then a panel of type 0 with no colour, then a page of type 0 with
     * white, gives white.
     */
    Color getParentBg(JRObjectResult result)
    {
    	Containable parent = result.getParent();
    	if(parent != null && parent instanceof JRObjectResult)
    	{
    		Color c = null;
    		int type = 0;
    		if(((JRObjectResult)parent).getPropertyByName("BackgroundType") != null)
    		{
    			type = ((Number)((JRObjectResult)parent).getPropertyByName("BackgroundType").getObject()).intValue();
    		}
    		
    		if(type == 0 && ((JRObjectResult)parent).getPropertyByName("Background") != null)
    		{
    			c = (Color)((JRObjectResult)parent).getPropertyByName("Background").getObject();
    		}
    		
    		if(c != null)
    		{
    			return c;
    		}
    		else
    		{
    			if(type == 0)
    			{
    				return getParentBg((JRObjectResult)parent);
    			}
    		}
    	}
    	
    	return null;
    }

    private Color cachedColor = null;

    public void paint(Graphics g) {
        paintContent(g, image, displayValue, rotation, width, height,
                background, foreground, font, this, alignment);
    }

    /**
     * Draws in the box from (0,0) to width by height. An image takes precedence over text. Text is
     * drawn only when it is non-empty, and with neither present only the background, if any, is
     * painted.
     */
    static void paintContent(Graphics g, Image image, String displayValue,
            int rotation, int width, int height, Color background, Color foreground, Font font, ImageObserver observer, int alignment) {
        Graphics2D g2d = null;
        try {
            g2d = (Graphics2D) g;
        } catch (ClassCastException cce) {
            g2d = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR)
            .createGraphics();
        }

        if (background != null) {
            g2d.setColor(background);
            g2d.fillRect(0, 0, width, height);
        }

        if (image != null) {
            ExportUtil.waitImage(image);
            drawImg(g2d, image, rotation, width, height, observer);
        }else if (image == null && displayValue != null && !displayValue.equalsIgnoreCase("")){
            int x = 0;
            int y = 0;
            // The turn is about the rounded box centre, for example (40,10) for an 80x20 box. The
            // text point from alignment is worked out in the unturned box, so the aligned text
            // turns with the box about its middle.
            g2d.rotate(rotation * RADIANS_PER_DEGREE, Math.round(width / 2f), Math
                    .round(height / 2f));
            g2d.setFont(font);
            g2d.setColor(foreground);
            java.awt.Point p = JRotatorRender.alignment(font, displayValue, new java.awt.Rectangle(x, y, width, height), alignment);
            g2d.drawString(displayValue,p.x,p.y);
        }
    }

    /**
     * An angle of 0 or any multiple of 360, -360 included, stretches the image into the box from
     * (1,1) at width-1 by height-1. Any other angle draws the image turned into a square buffer
     * whose side is imgWidth+imgHeight. That side is at least the image diagonal, so no corner is
     * cut. The buffer is then centred on the box, shifted by one pixel, and is not scaled.
     */
    static void drawImg(Graphics2D g2d, Image image, int rotation, int width,
            int height, ImageObserver observer) {
        if (rotation != 0 && (rotation % 360) != 0) {
            int imgWidth = image.getWidth(null), imgHeight = image
            .getHeight(null);
            int biggerSize = imgWidth + imgHeight;
            BufferedImage bimage = new BufferedImage(biggerSize, biggerSize,
                    BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D bg = bimage.createGraphics();
            bg.rotate(RADIANS_PER_DEGREE * rotation, biggerSize / 2D,
                    biggerSize / 2D);
            bg.drawImage(image, (biggerSize - imgWidth) / 2,
                    (biggerSize - imgHeight) / 2, imgWidth, imgHeight, null);
            // Example: a 40x20 image gives a 60x60 buffer with the image at (10,20). On an 80x20
            // box the buffer lands at (11,-19), and whatever lies outside the box is not seen.
            g2d.drawImage(bimage, width / 2 + 1 - bimage.getWidth() / 2, height
                    / 2 + 1 - bimage.getHeight() / 2, bimage.getWidth(), bimage
                    .getHeight(), observer);
        } else {
            g2d.drawImage(image, 1, 1, width - 1, height - 1, observer);
        }
    }


    /**
     * These hooks have empty bodies, and the renderer keeps nothing from aux info, LC view or
     * export info.
     */
    public void getAuxinfo(){
    	
    }


     
     public void setLcView(boolean b){

     }


     public void setauxinfo(ExportAuxInfo auxinfo){

     }
     

     
     public void setExportInfo(ExportingInfo info){

     }
     
     
     
     /**
      * Returns the drawString baseline measured from the box origin; bounds.x and bounds.y are not
      * added. Text height is max ascent plus max descent. Codes 4, 5, 6 and 11 centre vertically,
      * 7, 8, 9 and 12 go to the bottom, and any other code stays at the top. Codes 2, 5 and 8
      * centre horizontally, 3, 6 and 9 go right, and any other code stays left. Example: an 80x20
      * box with text 30 wide, ascent 12 and descent 4 gives (25,14) for code 5 and (49,16) for
      * code 9.
      */
     private static Point alignment(Font f, String displayValue, Rectangle bounds, int type)
     {   
         int dx, dy;
         dx = dy = 0; 
         
         FontMetrics metrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(f); 
         Dimension fontDimension = new Dimension(metrics.stringWidth(displayValue), metrics.getMaxAscent() + metrics.getMaxDescent());
         
         dy += metrics.getMaxAscent();
         // vertical offset
         switch(type){
         case 4:
         case 5:
         case 6:
         case 11:
             dy += (bounds.height - fontDimension.height)/2; 
             break;
             
         case 7:
         case 8:
         case 9:
         case 12:
             dy += bounds.height - fontDimension.height;
             break;
         default:
             // nothing to do;
         }
         
         // horizontal offset
         switch(type){
         case 2:
         case 5:
         case 8:
             dx += (bounds.width - fontDimension.width)/2;
             break;
             
         case 3:
         case 6:
         case 9:
             dx += bounds.width - fontDimension.width -1;
             break;
         default:
             // nothing to do;
         }
         return new Point(dx, dy);
     }
     
    /**
     * Layouts get the pixel size set in setProperty.
     */
    @Override
    public Dimension getPreferredSize() {
        return getSize();
    }
}
