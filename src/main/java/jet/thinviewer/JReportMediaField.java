/*
 * Shows a picture stored in a database column inside a bordered box. setProperty resets the image,
 * reads the binary cell named by ColumnName from the object's record, decodes it by media type and
 * waits for the load to finish. paint draws the box through the superclass, then stretches the
 * image into the area left inside the borders and shadow.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox {

    private Image image;

    public void setProperty(PropertySetable o) {
        super.setProperty(o);
        JRObjectResult jsco = (JRObjectResult) o;
        image = null;
        // The record cell is cast to DbBinary; a null cell value leaves image null.
        DbBinary db = (DbBinary) ((JRObjectResult) o).getRecord().getCell(getStringPropertyByName(jsco, "ColumnName"));
        if (!db.isNull()) {
            byte[] b = db.get();
            int type = getIntPropertyByName(jsco, "MediaType");
            if (b != null && b.length > 0) {
                // Media type 2 requests detection, so the type is replaced by the detected picture
                // format. After that, 0 goes to the AWT toolkit, 1 goes to BitmapReader and
                // anything else leaves no image.
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(b);
                }
                MediaTracker aTracker = new MediaTracker(this);
                if (type == 0) {
                    image = Toolkit.getDefaultToolkit().createImage(b);
                } else if (type == 1) {
                    BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(b)));
                    if (br != null) {
                        image = createImage(br.getMemImgSrc());
                    }
                }
                if (image != null) {
                    aTracker.addImage(image, 0);
                    try {
                        aTracker.waitForID(0);
                    } catch (InterruptedException e) {
                        // An interrupted wait only reports the error and keeps the image.
                        ViewerTools.writeErrorMessage(2401506, e);
                    }
                }
            }
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (this.image != null) {
            Dimension d = this.getSize();
            // The image is shifted up by startY. Each side with a non-zero style then trims its
            // border thickness, which is three times borderWidth for style 5: borderWidth 2 with
            // leftStyle 5 moves x to 6 and narrows the width by 6.
            Rectangle paintRect = new Rectangle(0, -startY, d.width, d.height);
            if (leftStyle != 0) {
                int size = (leftStyle == 5 ? 3 : 1) * borderWidth;
                paintRect.x += size;
                paintRect.width -= size;
            }
            if (topStyle != 0) {
                int size = (topStyle == 5 ? 3 : 1) * borderWidth;
                paintRect.y += size;
                paintRect.height -= size;
            }
            if (rightStyle != 0) {
                paintRect.width -= (rightStyle == 5 ? 3 : 1) * borderWidth;
            }
            if (bottomStyle != 0) {
                paintRect.height -= (bottomStyle == 5 ? 3 : 1) * borderWidth;
            }
            // A shadow takes shadowWidth off both the width and the height.
            paintRect.width -= drawShadow ? shadowWidth : 0;
            paintRect.height -= drawShadow ? shadowWidth : 0;
            g.drawImage(image, paintRect.x, paintRect.y, paintRect.width, paintRect.height, this);
        }
    }
}
