/*
 * Renders a map area as an optional background picture with the map's child objects laid over it.
 * The picture comes either from database bytes or from a default or resource image. setProperty
 * picks the picture, and createChildren flattens the map's nested result objects into one
 * z-ordered list and adds a component for each. paint draws the picture stretched to the
 * component, then area backgrounds and area lines, then the children. For a graphics that is not
 * 2D, paint instead uses getMapImage, which reruns setProperty, bounds and createChildren before
 * painting into an off-screen image.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportMap extends JReportContainer {

    private static final long serialVersionUID = 1L;
    Image picture = null;
    DSMap map = null;
    private float widthZoom;
    private float heightZoom;

    public void setProperty(PropertySetable o) {
        this.map = (DSMap) o;
        super.setProperty(o);
        // Database images are decoded here, and the detected format picks the decoder: format 0
        // goes to the AWT toolkit and format 1 to BitmapReader. Any other format leaves picture
        // null.
        if (((Boolean) o.getPropertyByName("FromDatabase").getObject()).booleanValue()) {
            DbBinary db = ((DSMap) o).getImageValue();
            if (!db.isNull()) {
                byte[] b = db.get();
                if (b != null && b.length > 0) {
                    int type = -1;
                    type = addImage(b);
                    // The tracker blocks until the image has fully loaded, so its size is known
                    // for the checks in the finally block.
                    MediaTracker aTracker = new MediaTracker(this);
                    if (type == 0) {
                        picture = Toolkit.getDefaultToolkit().createImage(b);
                    } else if (type == 1) {
                        BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(b)));
                        if (br != null) {
                            picture = createImage(br.getMemImgSrc());
                        }
                    }
                    if (picture != null) {
                        aTracker.addImage(picture, 0);
                        try {
                            aTracker.waitForID(0);
                        } catch (InterruptedException e) {
                            // An interrupted wait drops the picture and reports the error instead
                            // of propagating it.
                            aTracker.removeImage(picture);
                            picture = null;
                            ViewerTools.writeErrorMessage(2401506, e);
                        } finally {
                            // In every case the image is removed from the tracker. A load error or
                            // a negative width or height discards it, so paint sees either a
                            // usable picture or null.
                            if (picture != null) {
                                aTracker.removeImage(picture);
                            }
                            if (aTracker.isErrorAny()) {
                                picture = null;
                            }
                            if (picture != null && (picture.getWidth(null) < 0
                                    || picture.getHeight(null) < 0)) {
                                picture = null;
                            }
                        }
                    }
                }
            }
        } else {
            // Maps not taken from the database use the map's default image or the one named by its
            // ImageSource property. A missing resource gives no picture.
            if (map.isDefaultImage()) {
                picture = map.getDefaultImage();
            } else {
                ImageResource ir = map.getImgResourceByPropertyName("ImageSource");
                picture = ir == null ? null : ir.getImage();
            }
        }
    }

    /**
     * Children are rebuilt from scratch on each call, after the zoom factors are taken from the
     * map.
     */
    public void createChildren(DSContainer o) {
        removeAll();
        this.widthZoom = ((DSMap) o).getWZoom();
        this.heightZoom = ((DSMap) o).getHZoom();
        List list = listChildren(o);
        int i, count;
        for (i = 0, count = list.size(); i < count; i++) {
            JRObjectResult child = (JRObjectResult) list.get(i);
            JRObjectRender component = null;
            try {
                component = createComponent(child);
            } catch (JRInterruptedException e) {

                if (JRLog.isError(2)) {
                    JRLog.error(2, "JRInterruptedException", e);
                }
                // Interruption is logged and rethrown, so the whole build stops. Any other failure
                // is reported and only skips that child.
                throw e;
            } catch (Exception e) {
                ViewerTools.writeErrorMessage(2401503, e);
            }
            if (component != null) {
                add((Component) component);
            }
        }
    }

    private List listChildren(DSContainer container) {
        return collectChildren(container);
    }

    /**
     * Returns the z-ordered direct children followed by their descendants. For each original
     * child, the pending list is replaced by its subtree, flattened recursively, when it is a
     * non-empty container. It is also replaced by the children of a label of type 393513 or a
     * field of type 393514, and later checks win over earlier ones. That list is appended unless
     * the child's type is 257 or 393238, whose descendants are left out.
     */
    private List collectChildren(DSContainer container) {
        List childrenList = ViewerTools.zOrder(container.getChildren());
        // only the original children are visited; appended descendants are not rescanned
        int count = childrenList.size();
        for (int i = 0; i < count; i++) {
            List tempList = new Vector();
            JRObjectResult st = (JRObjectResult) childrenList.get(i);
            if (st instanceof DSContainer) {
                if (((DSContainer) st).getChildren().size() != 0) {
                    tempList = collectChildren((DSContainer) st);
                }
            }
            if (st.getObjectType() == 393513) {
                if (getLabelChildren((DSAreaLabel) st).size() != 0) {
                    tempList = getLabelChildren((DSAreaLabel) st);
                }
            }
            if (st.getObjectType() == 393514) {
                if (getFieldChildren((DSAreaDBField) st).size() != 0) {
                    tempList = getFieldChildren((DSAreaDBField) st);
                }
            }
            if ((st.getObjectType() != 257)
                    && (st.getObjectType() != 393238)) {
                for (int j = 0; j < tempList.size(); j++) {
                    childrenList.add(tempList.get(j));
                }
            }
        }
        return childrenList;
    }

    private List getFieldChildren(DSAreaDBField dbField) {
        return dbField.getChildren();
    }

    private List getLabelChildren(DSAreaLabel label) {
        return label.getChildren();
    }

    public void paint(Graphics g) {
        if (g instanceof Graphics2D) {
            if (picture != null) {
                Dimension d = getSize();
                ExportUtil.waitImage(picture);
                g.drawImage(picture, 0, 0, d.width, d.height, this);
            }
            Component[] components = getComponents();
            // Components are walked from last to first. Each visible area gets its background
            // filled through a graphics clipped to its bounds and then disposed, and each visible
            // area line is painted. All of this happens before super.paint draws the children on
            // top.
            for (int i = components.length; --i >= 0; ) {
                Component component = components[i];
                if (component.isVisible() && component instanceof JReportArea) {
                    Rectangle r = component.getBounds();
                    Graphics gG = g.create(r.x, r.y, r.width, r.height);
                    try {
                        ((JReportArea) component).fillBackground(gG);
                    } finally {
                        gG.dispose();
                    }
                }
                if (component.isVisible() && component instanceof JReportAreaLine) {
                    ((JReportAreaLine) component).paintLine(g);
                }
            }
            super.paint(g);
        } else {
            Image image = getMapImage(map);
            if (image != null) {
                g.drawImage(image, 0, 0, this);
            }
        }
    }

    /**
     * Builds a standalone image of the map: the component is configured from dsmap, sized to its
     * bounds, given children and painted onto a white RGB buffer. It returns null when no picture
     * was loaded, even if the map has children. A BufferedImage graphics takes the 2D branch of
     * paint, so this does not recurse.
     */
    public Image getMapImage(DSMap dsmap) {
        Graphics g;
        Image img = null;
        Image image = null;
        this.setProperty(dsmap);
        Rectangle bounds = dsmap.getBounds();
        setBounds(bounds);
        createChildren(dsmap);
        if (picture != null) {
            img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            g = img.getGraphics();
            g.setColor(Color.WHITE);
            Dimension d = getSize();
            g.fillRect(0, 0, d.width, d.height);
            paint(g);
            image = img;
        }
        return image;
    }

    /**
     * Returns the detected picture format code that setProperty uses to choose a decoder.
     */
    private int addImage(byte[] b) {
        return PictureFileFormatDetector.getPictureFileType(b);
    }
}
