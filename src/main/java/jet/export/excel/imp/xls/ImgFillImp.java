/*
 * Represents a picture fill for PictureFillInfo: it holds the Image passed in and returns true
 * from isPictureFill. The ColorTable goes to FillInfoImp.
 */
package jet.export.excel.imp.xls;

import java.awt.Image;

import jet.export.excel.api.PictureFillInfo;

public class ImgFillImp
        extends FillInfoImp
        implements PictureFillInfo {

    private Image image;

    public ImgFillImp(Image image,
                      byte fillStyle,
                      ColorTable ct) {
        super(ct);

        this.image = image;
    }


    @Override
    public void setStretchRectangle(double x1,
                                    double y1,
                                    double x2,
                                    double y2) {
    }

    @Override
    public boolean isPictureFill() {
        return true;
    }

    public Image getImage() {
        return image;
    }
}
