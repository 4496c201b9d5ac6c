/*
 * A field that also takes an image and its placement coordinates.
 */
package jet.export.rtf.api;

public interface ImageField extends Field{

    void setImage(int x, int y, int x1, int y1, ImageInfo imageInfo);

}
