/*
 * Holds one fill as exactly one of a color, an image or a gradient. Each setter clears the other
 * two and marks the fill as filled. A null argument is ignored and keeps the previous fill.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class FillInfo {
    private Color color;
    private GradientInfo gradient;
    private ImageInfo image;
    private boolean filled;
    private boolean reusable;

    public void setFillColor(Color color) {
        if(color!=null){
            this.gradient = null;
            this.image = null;
            this.filled = true;
            this.color = color;
        }
    }

    public void setImage(ImageInfo imageInfo) {
        if(imageInfo!=null){
            this.gradient = null;
            this.filled = true;
            this.image = imageInfo;
            this.color=null;
        }
    }

    public void setGradient(GradientInfo gradient) {
        if(gradient!=null){
            this.gradient = gradient;
            this.filled = true;
            this.image = null;
            this.color=null;
        }
    }

    public GradientInfo getGradient() {
        return gradient;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void clear(){
        gradient=null;
        image=null;
        color=null;
        filled=false;
        reusable=true;
    }

    public boolean isFilled() {
        return filled;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Returns true only once after each clear and false on every later call. A new instance
     * returns false until clear has run, since reusable starts false.
     */
    public boolean canBeReuse() {
        if(reusable){
            reusable=false;
            return true;
        }else{
            return false;
        }
    }
}
