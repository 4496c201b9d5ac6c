/*
 * Loads images from byte arrays, files or URLs into ImageResource objects, and encodes images back
 * to bytes. Each loader first picks a numeric type from the header bytes (files also use their
 * name). It then reads types 0 and 3 with ImageIO, type 1 through BitmapReader, and any other type
 * through the AWT Toolkit, waiting on a MediaTracker until loading finishes. All tracker waits
 * share one Canvas as their component and draw ids from a counter guarded by that Canvas. A load
 * whose image is missing or has unknown size comes back as a null image with type -100.
 */
package jet.util.image;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.export.util.ImageEncoder;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

public class ImageResourceUtil {
   /**
    * Serves as the component every MediaTracker is built on and as the lock for imageCounter; it
    * is also the observer passed to getWidth and getHeight in the size checks.
    */
   private static Canvas canvas = new Canvas();
   /**
    * Next MediaTracker id; it is read and advanced only inside synchronized (canvas), wrapping
    * from Integer.MAX_VALUE back to 0 so it never goes negative.
    */
   private static int imageCounter = 0;

   public static ImageResource loadImageResourceFromBytes(byte[] bytes) throws IOException {
      // The type comes from the header bytes alone, since there is no name to fall back on, so
      // data the detector does not recognise takes the Toolkit branch.
      int type = PictureFileFormatDetector.getPictureFileType(bytes);
      Image img = null;
      switch(type) {
      case 0:
      case 3:
         ByteArrayInputStream input = null;
         try {
            input = new ByteArrayInputStream(bytes);
            // ImageIO.read returns null when no registered reader accepts the data, which the
            // check after the switch turns into type -100.
            img = ImageIO.read(input);
         } finally {
            try {
               input.close();
            } catch (IOException e) {
            }
            input = null;
         }
         break;
      case 1:
         ByteArrayInputStream in = null;
         DataInputStream stream = null;
         try {
            in = new ByteArrayInputStream(bytes);
            stream = new DataInputStream(in);
            img = loadBitmap(stream);
         } finally {
            try {
               in.close();
            } catch (IOException e) {
            }
            in = null;
         }
         break;
      default:
         MediaTracker tracker = new MediaTracker(canvas);

         // Toolkit images decode asynchronously, so the tracker below blocks until this image has
         // finished loading or failed.
         img = Toolkit.getDefaultToolkit().createImage(bytes);

         int id = 0;
         // The id is taken under the canvas lock so concurrent loads never read the same counter
         // value.
         synchronized (canvas) {
            id = imageCounter;
            if (imageCounter == Integer.MAX_VALUE)
               imageCounter = 0;
            else {
               imageCounter += 1;
            }

         }

         tracker.addImage(img, id);

         try
         {
            // An interrupt ends the wait early; the image is then returned in whatever state it
            // reached, and the size check below may mark it as failed.
            tracker.waitForID(id);
            try {
               Thread.sleep(1L);
            }
            catch (Exception e) {
            }
         }
         catch (InterruptedException e)
         {
         } finally {
            // Removing the image in finally means it does not stay registered with the tracker,
            // whatever happens during the wait.
            tracker.removeImage(img, id);
            tracker = null;
         }
      }

      // getWidth and getHeight return -1 while a size is still unknown, so a Toolkit image that
      // never loaded is caught here along with a null reader result.
      if ((img == null) || (img.getWidth(canvas) < 0) || (img.getHeight(canvas) < 0)) {
         img = null;
         type = -100;
      }

      return new ImageResource(img, type);
   }

   /**
    * Parses BMP data with BitmapReader and turns its memory image source into an AWT Image,
    * waiting on a tracker like the Toolkit paths; returns null when BitmapReader returns null.
    */
   private static Image loadBitmap(DataInputStream in) {
      BitmapReader reader = null;
      Image bitmap = null;

      reader = BitmapReader.loadFromBMP(in);
      if (reader != null) {
         bitmap = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());

         MediaTracker tracker = new MediaTracker(canvas);

         int id = 0;
         synchronized (canvas) {
            id = imageCounter;
            if (imageCounter == Integer.MAX_VALUE)
               imageCounter = 0;
            else {
               imageCounter += 1;
            }
         }

         tracker.addImage(bitmap, id);
         try
         {
            tracker.waitForID(id);
         } catch (InterruptedException e) {
         } finally {
            tracker.removeImage(bitmap, id);
            tracker = null;
         }
      }

      return bitmap;
   }

   public static ImageResource loadImageResourceFromFile(File file) throws IOException {
      if (!file.isFile()) {
         throw new FileNotFoundException(file + " is not a file");
      }

      // Unlike the byte and URL loaders, the file type also draws on the name's extension, through
      // getImageType.
      int type = getImageType(file);

      Image img = null;
      switch (type) {
      case 0:
      case 3:
         img = ImageIO.read(file);
         break;
      case 1:
         DataInputStream stream = null;
         FileInputStream fis = null;
         try {
            fis = new FileInputStream(file);
            stream = new DataInputStream(fis);
            img = loadBitmap(stream);
         } finally {
            // Each stream is closed in its own try, so an error closing one does not skip the
            // other.
            if (fis != null) {
               try {
                  fis.close();
               } catch (IOException e) {
               }
               fis = null;
            }

            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
               stream = null;
            }
         }

         break;
      default:
         img = loadToolkitImage(file);
      }

      if ((img == null) || (img.getWidth(canvas) < 0) || (img.getHeight(canvas) < 0)) {
         img = null;
         type = -100;
      }

      return new ImageResource(img, type);
   }

   /**
    * Loads through the Toolkit by absolute path and blocks on a fresh tracker until the image is
    * done or has failed.
    */
   private static Image loadToolkitImage(File file)
   {
      Image img = null;

      img = Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath());

      int id = 0;
      synchronized (canvas) {
         id = imageCounter;
         if (imageCounter == Integer.MAX_VALUE)
           imageCounter = 0;
        else {
           imageCounter += 1;
        }
      }

      MediaTracker tracker = new MediaTracker(canvas);

      tracker.addImage(img, id);

      try
      {
         tracker.waitForID(id);
         try {
            Thread.sleep(1L);
         }
         catch (Exception e) {
         }
      }
      catch (InterruptedException e)
      {
      } finally {
         tracker.removeImage(img, id);
         tracker = null;
      }

      return img;
   }

   /**
    * Guesses from the extension first, then lets the first ten header bytes override it. For
    * example, photo.png gets 3 from its name; if the detector returns 0 for its header, 0 is
    * returned, while a detector result of 2 or -100 leaves 3 in place. A read error keeps the
    * name-based guess, and an unknown extension with an unrecognised header gives -100.
    */
   public static int getImageType(File file) {
      String fn = file.getName().toLowerCase();
      int type = -100;

      if (fn.endsWith(".jpg"))
         type = 0;
      else if (fn.endsWith(".bmp"))
         type = 1;
      else if (fn.endsWith(".gif"))
         type = 4;
      else if (fn.endsWith(".png")) {
         type = 3;
      }

      InputStream fis = null;
      try {
         byte[] b = new byte[10];
         fis = new FileInputStream(file);
         // A short file fills fewer than ten bytes; the rest of b stays zero and is still passed
         // to the detector.
         fis.read(b);
         int type2 = PictureFileFormatDetector.getPictureFileType(b);
         if ((type2 != 2) && (type2 != -100))
           type = type2;
      } catch (Exception e) {
      } finally {
         if (fis != null) {
            try {
               fis.close();
            } catch (Exception e) {
            }
            fis = null;
         }
      }

      return type;
   }

   /**
    * Types 0 and 1 are both written as JPEG, 3 as PNG, 4 as GIF, and any other type falls through
    * to encodeJpeg. A null image or any exception from the encoder yields an empty array rather
    * than null.
    */
   public static byte[] imageToByte(Image image, int imageType)
   {
      try {
         if (image != null) {
            ImageEncoder encoder = new ImageEncoder();
            switch (imageType)
            {
            case 3:
               return encoder.renderImageToPNG(image);
            case 0:
            case 1:
               return encoder.renderImageToJpeg(image);
            case 4:
               return encoder.renderImageToGif(image);
            }return encodeJpeg(image);
         }
      }
      catch (Exception e) {
      }
      return new byte[0];
   }

   private static byte[] encodeJpeg(Image image)
   {
      // Uses the first writer registered for image/jpeg; if there is none, an empty array is
      // returned.
      Iterator iter = ImageIO.getImageWritersByMIMEType("image/jpeg");
      ImageWriter writer = null;
      if (iter.hasNext()) {
         writer = (ImageWriter)iter.next();
      }
      if (writer == null) {
         return new byte[0];
      }
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      ImageOutputStream stream = null;
      byte[] bytes = new byte[0];

      try
      {
         stream = ImageIO.createImageOutputStream(bout);
      } catch (IOException e) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2200004, e);
         }
      }
      if (stream != null) {
         writer.setOutput(stream);
         int w = image.getWidth(null);
         int h = image.getHeight(null);

         // A width or height of -1 means the image size is not yet known, so nothing is written
         // and the empty array is returned after closing the stream.
         if ((w <= 0) || (h <= 0)) {
            closeStream(stream);
            return bytes;
         }

         BufferedImage bimage = null;
         if ((image instanceof BufferedImage)) {
            bimage = (BufferedImage)image;
         } else {
            // Images that are not already a BufferedImage are drawn onto an opaque RGB image of
            // the same size before writing.
            bimage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bimage.createGraphics();
            g2d.drawImage(image, 0, 0, null);
         }

         try
         {
            // A write failure is logged, not thrown; whatever reached bout before it is still
            // returned below.
            writer.write(new IIOImage(bimage, null, null));
         } catch (IOException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, 2200004, e);
            }
         }
         writer.dispose();
         closeStream(stream);
         bytes = bout.toByteArray();
      }
      return bytes;
   }

   private static void closeStream(ImageOutputStream stream) {
      try {
         stream.close();
      } catch (IOException e) {
      }
   }

   public static ImageResource loadImageResourceFromURL(String path) throws IOException {
      URL url = new URL(path);
      int imageType = -100;

      Image img = null;
      // The URL is opened once here to detect the type and again below to load the image.
      int type = getImageTypeFromUrl(url);
      switch (type) {
      case 0:
      case 3:
         img = ImageIO.read(url);
         break;
      case 1:
         DataInputStream stream = null;
         try {
            stream = new DataInputStream(url.openStream());
            img = loadBitmap(stream);
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
               stream = null;
            }
         }
         break;
      default:
         MediaTracker tracker = new MediaTracker(canvas);

         img = Toolkit.getDefaultToolkit().createImage(url);

         int id = 0;
         synchronized (canvas) {
            id = imageCounter;
            if (imageCounter == Integer.MAX_VALUE)
               imageCounter = 0;
            else {
               imageCounter += 1;
            }
         }

         tracker.addImage(img, id);

         try
         {
            tracker.waitForID(id);
            try {
               Thread.sleep(1L);
            }
            catch (Exception e) {
            }
         }
         catch (InterruptedException e)
         {
         } finally {
            tracker.removeImage(img, id);
            tracker = null;
         }
      }

      if ((img == null) || (img.getWidth(canvas) < 0) || (img.getHeight(canvas) < 0)) {
         img = null;
         type = -100;
      }

      return new ImageResource(img, type);
   }

   /**
    * Reads up to ten bytes from a new connection. Any failure, and detector results 2 or -100,
    * give -100, which sends the caller down the Toolkit path.
    */
   private static int getImageTypeFromUrl(URL url) {
      int type = -100;
      InputStream in = null;
      try {
         in = url.openStream();
         byte[] b = new byte[10];
         in.read(b);
         int type2 = PictureFileFormatDetector.getPictureFileType(b);
         if ((type2 != 2) && (type2 != -100))
           type = type2;
      } catch (Exception e) {
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (Throwable e) {
            }
            in = null;
         }
      }
      return type;
   }
}
