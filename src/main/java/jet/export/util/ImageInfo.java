/*
 * Holds one prepared image for export: the image to write, its position and size, an image-type
 * code, and the untouched source image in the unrotated simple case.
 */
package jet.export.util;

import java.awt.Image;

public class ImageInfo {
  
  private int x;
  private int y;
  private int width;
  private int height;
  /**
   * The value -1 means no type was set. ImageEngine stores either the resource's own type or
   * IMAGETYPE_PNG.
   */
  private int type = -1;
  
  private Image image;
  private Image originalImage;

  public ImageInfo() {
  }
  
  
  public int getHeight() {
      return height;
  }


 public void setHeight(int height) {
     this.height = height;
  }


  public Image getImage() {
      return image;
  }


  public void setImage(Image image) {
      this.image = image;
  }

  public void setOriginalImage(Image original){
    originalImage = original;
  }

  public int getType() {
      return type;
  }


  public void setType(int type) {
      this.type = type;
  }


  public int getWidth() {
      return width;
  }


  public void setWidth(int width) {
      this.width = width;
  }


  public int getX() {
      return x;
  }


  public void setX(int x) {
      this.x = x;
  }


  public int getY() {
      return y;
  }


  public void setY(int y) {
      this.y = y;
  }
  
  /**
   * These image-type codes have the same values as ImageEngine's.
   */
  public static final int IMAGETYPE_JPG = 0;
  public static final int IMAGETYPE_PNG = 3;
  public static final int IMAGETYPE_GIF = 4;
  
  
}
