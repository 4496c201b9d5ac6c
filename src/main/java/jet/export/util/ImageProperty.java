/*
 * Carries the settings read for one picture or field before drawing: the image and its type, scale
 * mode, maximum scaling ratio, combined alignment code and rotation.
 */
package jet.export.util;

import java.awt.Image;

public class ImageProperty {
  
  private Image image = null;
  private int scaleMode; 
  private float maxRatio;
  private int alignment;
  /**
   * Rotation is in degrees. ImageEngine converts it with Math.toRadians and treats 0 as unrotated.
   */
  private double angle;

  public ImageProperty() {
  }
    
  public void setImage(Image image) {
      this.image = image;
  }

  public Image getImage() {
      return image;
  }


   public void setScaleMode(int scaleMode) {
       this.scaleMode = scaleMode;
    }


    public int getScaleMode() {
        return scaleMode;
    }

     public void setMaxRatio(float maxRatio) {
         this.maxRatio = maxRatio;
      }


      public float getMaxRatio() {
          return maxRatio;
      }
      
      public void setAlignment(int alignment) {
          this.alignment = alignment;
      }


      public int getAlignment() {
          return alignment;
      }
      
  public void setAngle(double angle) {
      this.angle = angle;
  }


 public double getAngle() {
      return angle;
  }
  
  /**
   * Stays -1 until set, which happens only when an image resource exists.
   */
  private int type = -1;
  public void setType(int type){
      this.type = type;
  }
  public int getType(){
      return type;
  }

}
