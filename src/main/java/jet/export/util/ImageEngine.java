/*
 * Draws report pictures and image-bearing fields for export, either straight onto a Graphics2D
 * with clipping, alignment, scaling and rotation, or by building ImageInfo results that hold a
 * prepared bitmap with its position and size. Pictures get their settings from named properties
 * through fillRect and their draw size from creatBufferedImage. Other fields get theirs from their
 * render through flush and createGraphics. ImageTool turns the box and the draw size into an
 * aligned position, and every unit value is turned into pixels at the resolution held in clear
 * just before drawing. Two maps keyed by template cache ImageProperty and ImageInfo results; they
 * are filled only for pictures whose image, max ratio and rotation are not set by formula, and are
 * emptied only by clear().
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.util.image.ImageResource;

public class ImageEngine {

    /**
     * Maps a template to its finished ImageInfo and is filled by getImage for pictures. A hit
     * returns the stored object itself, so every picture of that template gets the same position,
     * size and bitmap.
     */
    private HashMap imageCache = new HashMap();
    /**
     * This resolution is passed to every Unit.convertUnitToPixel call here. It starts at
     * Unit.getResolution() and setResolusion replaces it.
     */
    private int clear = Unit.getResolution();

    public ImageEngine() {
        super();
    }

    public void setResolusion(int cr) {
        clear = cr;
    }

    /**
     * Maps a template to its ImageProperty and is used only by drawImage for pictures. Entries are
     * added under the same formula check as imageCache and are removed only by clear().
     */
    private Hashtable clipRect = new Hashtable();

    /**
     * Does nothing for null. A Graphics2D gets clipped, rotated drawing through paintImage. Any
     * other Graphics falls back to clipRect, which draws the prepared ImageInfo without live
     * rotation. A field that is not a DSPicture is cast to DSField.
     */
    public void drawImage(Graphics g, ImageObserver ob, JRVisiableResult field) {
        if (field == null)
            return;
        if (g instanceof Graphics2D) {
            DSTemplatible temp = field.getTemplate();
            ImageProperty imageP = (ImageProperty) (clipRect.get(temp));//根据模板缓存否
            Rectangle clip = null;
            Dimension drawSize = null;
            Point p = null;
            if (field instanceof DSPicture) {
                // Properties are read once per template unless a formula or parameter may change
                // them, in which case each picture reads its own image, rotation and scaling.
                if (imageP == null) {
                    // The property is rebuilt on each call when it is not cached. It is stored
                    // only if the image, max ratio and rotation all come straight from the
                    // template, since otherwise two pictures of one template may differ.
                    imageP = fillRect((DSPicture) field);
                    if (!CCUtil.isChangeByFormularProperty((DSPicture) field, "PictureName") &&
                        !CCUtil.isChangeByFormularProperty((DSPicture) field, "MaxScalingRatio") &&
                        !CCUtil.isChangeByFormularProperty((DSPicture) field, "Rotation")) {
                        clipRect.put(temp, imageP);
                    }
                }
                int fw = field.getWidth();
                int fh = field.getHeight();
                // This is the scaled image size in units. It is the shared 0x0 size when the image
                // is missing or its size is not yet known.
                drawSize = creatBufferedImage(fw, fh, imageP);
                // A picture clips to its own box, starting at 0,0 in g's current coordinates.
                clip = new Rectangle(0, 0, fw, fh);
                p = ImageTool.getAlignPosition(new Dimension(fw, fh), drawSize, imageP.getAlignment());
            } else {
                DSField parent = (DSField) field;
                Render r = parent.getRender(ob);
                int fw = parent.getWidth();
                int fh = parent.getHeight();
                // A field's rotation and image come from its render, and its alignment from the
                // field. Scaling is not read, because the render already supplies its draw size.
                imageP = flush(parent, r);

                drawSize = createGraphics(r);
                // A field clips to the render's bounds, whereas a picture clips at the origin.
                clip = new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
                p = ImageTool.getAlignPosition(new Dimension(fw, fh), drawSize, imageP.getAlignment());
            }
            paintImage((Graphics2D) g, imageP, p, drawSize, clip, ob);
        }else{
          clipRect(g, ob, field); 
        }
    }

    /**
     * Converts position, size and clip from units to pixels at the current resolution, then draws
     * the image inside the clip, rotated about the centre of its draw rectangle. The clip object
     * passed in is overwritten with pixel values. Nothing is drawn when the image is null.
     */
    private void paintImage(Graphics2D g2, ImageProperty imageP, Point p, Dimension drawSize, Rectangle clip,
                            ImageObserver ob) {
        // 将单位转换为像素
        int x = Unit.convertUnitToPixel(p.x, clear);
        int y = Unit.convertUnitToPixel(p.y, clear);
        int w = Unit.convertUnitToPixel(drawSize.width, clear);
        int h = Unit.convertUnitToPixel(drawSize.height, clear);
        clip.x = Unit.convertUnitToPixel(clip.x, clear);
        clip.y = Unit.convertUnitToPixel(clip.y, clear);
        clip.width = Unit.convertUnitToPixel(clip.width, clear);
        clip.height = Unit.convertUnitToPixel(clip.height, clear);
        double a = Math.toRadians(imageP.getAngle());
        // The pivot is the centre of the draw rectangle, using integer halves: x=10, y=20, w=40,
        // h=60 gives (30, 50).
        Point rp = new Point(x + w / 2, y + h / 2);
        Point ip = new Point(x, y);
        Image i = imageP.getImage();
        ExportUtil.waitImage(i);
        if (i != null) {
            // The current clip is saved so it can be put back afterwards, because clipRect only
            // narrows the existing clip.
            Shape s = g2.getClip();
            g2.clipRect(clip.x, clip.y, clip.width, clip.height);
            AffineTransform at = new AffineTransform();
            at.rotate(a, rp.x, rp.y);
            g2.transform(at);
            g2.drawImage(i, ip.x, ip.y, w, h, ob);
            //恢复到老的坐标系
            at = g2.getTransform();
            at.rotate(-a, rp.x, rp.y);
            g2.setTransform(at);
            g2.setClip(s);

        }
    }

    /**
     * Does the same conversion and rotated draw as paintImage, but with no clip. The rotation is
     * still on g2 after it returns.
     */
    private void clear(Graphics2D g2, ImageProperty imageP, Point p, Dimension drawSize, ImageObserver ob) {
        int x = Unit.convertUnitToPixel(p.x, clear);
        int y = Unit.convertUnitToPixel(p.y, clear);
        int w = Unit.convertUnitToPixel(drawSize.width, clear);
        int h = Unit.convertUnitToPixel(drawSize.height, clear);
        double a = Math.toRadians(imageP.getAngle());
        Point rp = new Point(x + w / 2, y + h / 2);
        Point ip = new Point(x, y);
        Image i = imageP.getImage();
        ExportUtil.waitImage(i);
        if (i != null) {
            AffineTransform at = new AffineTransform();
            at.rotate(a, rp.x, rp.y);
            g2.transform(at);
            g2.drawImage(i, ip.x, ip.y, w, h, ob);
        }
    }

    /**
     * Fallback for a plain Graphics: it builds an ImageInfo with alpha kept and simple mode on,
     * draws its image at the converted position and size, then flushes it. A field that is both a
     * DSPicture and a DSField ends up with the DSField result. The shared empty info has no image,
     * so nothing is drawn for it.
     */
    private void clipRect(Graphics g, ImageObserver ob, JRVisiableResult field) {
        ImageInfo gr_image = null; //缓存中去取图像
        if (field instanceof DSPicture) {
            gr_image = getImage(true, true, (DSPicture) field);
        }
        if (field instanceof DSField) {
            gr_image = getImage(true, true, ((DSField) field).getRender());
        }
        Image image = null;
        int x, y, w, h;
        if (gr_image != null) {
            image = gr_image.getImage();
            x = Unit.convertUnitToPixel(gr_image.getX(), clear);
            y = Unit.convertUnitToPixel(gr_image.getY(), clear);
            w = Unit.convertUnitToPixel(gr_image.getWidth(), clear);
            h = Unit.convertUnitToPixel(gr_image.getHeight(), clear);
            if (image != null) {
                g.drawImage(image, x, y, w, h, ob);
                image.flush();
            }
        }
    }

    private static ImageInfo emptyInfo = new ImageInfo();

    /**
     * Prepares an ImageInfo for an image-bearing field from its render. A render without a parent
     * yields the raw resource image with its own pixel size and type. Otherwise the render's draw
     * size is aligned inside the field's box. These results are never cached.
     */
    public ImageInfo getImage(boolean alpha, boolean simple, Render r) {
        DSField parent = r.getParent();
        if (parent == null) {
            return convertUnitToPixel(r.getImageResource());
        }
        int w = r.getWidth();
        int h = r.getHeight();
        ImageProperty imageP = flush(parent, r);
        Image image = imageP.getImage();
        int iw = 0;
        int ih = 0;
        if (image != null) {
            iw = image.getWidth(null);
            ih = image.getHeight(null);
        }
        if (image != null && iw > 0 && ih > 0) {
            Dimension drawSize = createGraphics(r);
            if (drawSize == null) {
                // The render is not one of the three image render types, so the raw image is
                // returned at its own size.
                return convertToBufferedImage(image, imageP.getType());
            }
            ImageInfo gr_image = new ImageInfo();
            Point p = ImageTool.getAlignPosition(new Dimension(w, h), drawSize, imageP.getAlignment());
            // The unrotated simple case keeps the source image and type and records where the
            // image goes and how large it is. Otherwise dispose bakes alignment and rotation into
            // a bitmap the size of the field, typed PNG, with x and y left at 0.
            if (simple && imageP.getAngle() == 0) {
                //是否按照拉伸后的大小给Image
                gr_image.setX(p.x);
                gr_image.setY(p.y);
                gr_image.setWidth(drawSize.width);
                gr_image.setHeight(drawSize.height);
                gr_image.setType(imageP.getType());
                gr_image.setOriginalImage(image);
            } else {
                gr_image.setWidth(w);
                gr_image.setHeight(h);
                gr_image.setType(ImageInfo.IMAGETYPE_PNG);
            } 
            
            Rectangle clip = new Rectangle(p.x, p.y, drawSize.width, drawSize.height);
            // The aligned position and draw size act as the clip for dispose, and the target size
            // is the field's size.
            Image editImage = dispose(image, clip, new Dimension(w, h), imageP.getAngle(), alpha, simple);
            gr_image.setImage(editImage);
            return gr_image;
        } else {
            // This is a shared static instance with no image and zero size. Every engine returns
            // the same object, so callers must not modify it.
            return emptyInfo;
        }

    }

    /**
     * Wraps an image as it is and takes the width and height from the image itself, so they are -1
     * if its size is not yet known.
     */
    private ImageInfo convertToBufferedImage(Image i, int type) {
        ImageInfo gr_image = new ImageInfo();
        gr_image.setImage(i);
        if (i != null) {
            gr_image.setWidth(i.getWidth(null));
            gr_image.setHeight(i.getHeight(null));
        }
        gr_image.setType(type);
        gr_image.setOriginalImage(i);
        return gr_image;
    }

    /**
     * Wraps a resource the same way. A null resource gives an info with no image, zero size and
     * type -1.
     */
    private ImageInfo convertUnitToPixel(ImageResource iResouce) {
        ImageInfo gr_image = new ImageInfo();
        if (iResouce != null) {
            Image i = iResouce.getImage();
            gr_image.setImage(i);
            if (i != null) {
                gr_image.setWidth(i.getWidth(null));
                gr_image.setHeight(i.getHeight(null));
            }
            gr_image.setType(iResouce.getImageType());
            gr_image.setOriginalImage(i);
        }
        return gr_image;
    }

    /**
     * The picture counterpart of the render overload, with the same simple and rotated cases. Here
     * the properties come from named picture properties, and the draw size comes from the image
     * scaled to the field. Results are stored in imageCache under the same formula check as
     * drawImage.
     */
    public ImageInfo getImage(boolean alpha, boolean simple, DSPicture dspic) {
        DSTemplatible temp = dspic.getTemplate();
        Object o = imageCache.get(temp);
        if (o != null) {
            return (ImageInfo) o;
        }

        ImageInfo gr_image = new ImageInfo();
        int w = dspic.getWidth();
        int h = dspic.getHeight();
        ImageProperty imageP = fillRect(dspic);
        Image image = imageP.getImage();
        Dimension drawSize = creatBufferedImage(w, h, imageP);

        // Fails when the image is missing or creatBufferedImage returned the zero size.
        if (image != null && drawSize.width > 0 && drawSize.height > 0) {
            int temp_w = w;
            int temp_h = h;
            if (simple && imageP.getAngle() == 0) {
                //是否按照拉伸后的大小给Image
                temp_w = drawSize.width > w ? w : drawSize.width;
                temp_h = drawSize.height > h ? h : drawSize.height;
            }
            Point p = ImageTool.getAlignPosition(new Dimension(w, h), drawSize, imageP.getAlignment());
            if (simple && imageP.getAngle() == 0) {
                gr_image.setX(p.x);
                gr_image.setY(p.y);
                gr_image.setWidth(drawSize.width);
                gr_image.setHeight(drawSize.height);
                gr_image.setType(imageP.getType());
                gr_image.setOriginalImage(image);
            } else {
                gr_image.setWidth(temp_w);
                gr_image.setHeight(temp_h);
                gr_image.setType(ImageInfo.IMAGETYPE_PNG);
            }
            Rectangle clip = new Rectangle(p.x, p.y, drawSize.width, drawSize.height);
            Image editImage = dispose(image, clip, new Dimension(temp_w, temp_h), imageP.getAngle(), alpha, simple);
            gr_image.setImage(editImage);
            
            if ( !CCUtil.isChangeByFormularProperty(dspic,"PictureName") &&
                 !CCUtil.isChangeByFormularProperty(dspic,"MaxScalingRatio") &&
                 !CCUtil.isChangeByFormularProperty(dspic,"Rotation")){
             //如果属性不是来自于参数,公式等,而是直接取自模板。
             //此图片可以缓存。  
            imageCache.put(temp, gr_image);
            }
            return gr_image;
        } else {
            return emptyInfo;
        }
    }

    private static Dimension emptySize = new Dimension(0, 0);

    /**
     * Returns the size, in units, that the image takes inside a w by h box. The image's pixel size
     * is first turned into units with the resolution ratio, then passed with the scale mode and
     * max ratio to ImageTool.getScalingSize.
     */
    private Dimension creatBufferedImage(int w, int h, ImageProperty imageP) {
        Image image = imageP.getImage();
        int iw = 0;
        int ih = 0;
        if (image != null) {
            iw = image.getWidth(null);
            ih = image.getHeight(null);
        }
        if (image != null && iw > 0 && ih > 0) {

            //DPI转象素
            Dimension d = ImageTool.getImageSize(iw, ih, ImageTool.getResolutionRatio(clear));

            return ImageTool.getScalingSize(w, h, d.width, d.height, imageP
                                                          .getScaleMode(), imageP.getMaxRatio());
        } else {
            // This 0x0 size is shared, so callers test that width and height are above zero rather
            // than comparing objects.
            return emptySize;
        }

    }

    /**
     * Returns the draw size that the render computed, or null for render types other than these
     * three.
     */
    private Dimension createGraphics(Render r) {
        Dimension drawSize = null;
        if (r instanceof RenderImage) {
            drawSize = ((RenderImage) r).getdrawSize();
        } else if (r instanceof RenderImageButton) {
            drawSize = ((RenderImageButton) r).getdrawSize();
        } else if (r instanceof RenderRank) {
            drawSize = ((RenderRank) r).getdrawSize();
        }

        return drawSize;
    }

    /**
     * An unrotated simple image is returned as it is, except that when alpha is not wanted and the
     * image has alpha it is flattened to an opaque BufferedImage. Every other case is redrawn by
     * drawImage into a new bitmap of drawSize, with clip and size converted to pixels.
     */
    private Image dispose(Image image, Rectangle clip, Dimension drawSize, double angle, boolean alpha, boolean simple) {

        ImageGrabber pGrabber = new ImageGrabber(image);
        if (simple && angle == 0) {
            if (!alpha) {
                pGrabber.processImage(); //如果是BufferedImage直接返回true
                if (pGrabber.hasAlpha()) {
                    image = pGrabber.convertToBufferedImage(false);
                }
            }
            return image;
        } else {
            return drawImage(image, angle, alpha, Unit.convertUnitToPixel(clip.x, clear),
                             Unit.convertUnitToPixel(clip.y, clear),
                             Unit.convertUnitToPixel(clip.width, clear),
                             Unit.convertUnitToPixel(clip.height, clear),
                             Unit.convertUnitToPixel(drawSize.width, clear),
                             Unit.convertUnitToPixel(drawSize.height, clear));
        }

    }

    private BufferedImage drawImage(Image image, double angle, boolean alpha, int x, int y, int width, int height,
                                    int draw_width, int draw_height) {
        // The target bitmap has the field's pixel size. Without alpha it is filled white first, so
        // uncovered and transparent areas come out white.
        BufferedImage bimage = ImageTool.creatBufferedImage(alpha, draw_width, draw_height);
        double a = Math.toRadians(angle);
        Point rp = new Point(x + width / 2, y + height / 2);
        Point ip = new Point(x, y);
        Image i = image;
        ExportUtil.waitImage(i);
        Graphics2D g = bimage.createGraphics();
        if(!alpha){
        g.setColor(Color.white);
        g.fillRect(0,0,draw_width,draw_height);
        }
         
        AffineTransform at = new AffineTransform();
        // Rotates about the centre of the clip rectangle, as paintImage does. The transform lives
        // only in g, which is disposed below.
        at.rotate(a, rp.x, rp.y);
        g.transform(at);
        g.drawImage(i, ip.x, ip.y, width, height, null);
        image.flush();
        g.dispose();
        return bimage;
    }

    /**
     * Reads a picture's settings by property name, and ImageTool.transAlignment merges the two
     * alignment values into one code. With no image resource the image stays null and the type
     * stays -1.
     */
    private ImageProperty fillRect(DSPicture dspic) {
        ImageResource iResouce = null;
        int iAlign = 0;
        int iHAlign = 0;
        int angle = 0;
        int iScaleMode = 0;
        float im_dpi = 0;

        iResouce = CCUtil.getImagePropertyByName(dspic, "PictureName");
        iAlign = CCUtil.getIntPropertyByName(dspic, "VerticalAlignment");
        iHAlign = CCUtil.getIntPropertyByName(dspic, "HorizontalAlignment");
        angle = CCUtil.getIntPropertyByName(dspic, "Rotation");
        iScaleMode = CCUtil.getIntPropertyByName(dspic, "ScalingMode");
        im_dpi = CCUtil.getFloatPropertyByName(dspic, "MaxScalingRatio");

        iAlign = ImageTool.transAlignment(iAlign, iHAlign);
        
        ImageProperty imageP = new ImageProperty();
        if (iResouce != null) {
            imageP.setImage(iResouce.getImage());
            imageP.setType(iResouce.getImageType());
        }
        imageP.setAngle(angle);
        imageP.setAlignment(iAlign);
        imageP.setMaxRatio(im_dpi);
        imageP.setScaleMode(iScaleMode);
        return imageP;
    }

    /**
     * Scale mode and max ratio stay zero here, because the render path never passes this property
     * to creatBufferedImage and takes its draw size from the render instead.
     */
    private ImageProperty flush(DSField dspic, Render r) {
        int iAlign = 0;
        int iHAlign = 0;
        iAlign = CCUtil.getIntPropertyByName(dspic, "VerticalAlignment");
        iHAlign = CCUtil.getIntPropertyByName(dspic, "HorizontalAlignment");
        iAlign = ImageTool.transAlignment(iAlign, iHAlign);

        double angle = r.getRotation();
        ImageResource iResouce = r.getImageResource();

        ImageProperty imageP = new ImageProperty();
        if (iResouce != null) {
            imageP.setImage(iResouce.getImage());
            imageP.setType(iResouce.getImageType());
        }
        imageP.setAngle(angle);
        imageP.setAlignment(iAlign);
        return imageP;
    }

    /**
     * Empties both template caches. Until this is called, cached entries are reused even if the
     * resolution has changed since they were built.
     */
    public void clear() {
        imageCache.clear();
        clipRect.clear();
    }

    /**
     * These are the same type codes, with the same values, as the constants in ImageInfo.
     */
    public static final int IMAGETYPE_JPG = 0;
    public static final int IMAGETYPE_PNG = 3;
    public static final int IMAGETYPE_GIF = 4;
}
