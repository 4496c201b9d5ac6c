/*
 * Common contract for a placed text or image field, told apart by getFieldType (TYPE_TEXT 0,
 * TYPE_IMAGE 1). It takes bounds, four border lines, a shadow, and a background set by a plain
 * color or a fill.
 */
package jet.export.rtf.api;

import java.awt.Color;
import java.io.IOException;

public interface Field {

    byte TYPE_TEXT = 0;

    byte TYPE_IMAGE = 1;

    void reset();

    byte getFieldType();

    void setBorderInfo(LineInfo topline,
                       LineInfo leftline,
                       LineInfo rightline,
                       LineInfo bottomline);

    void setBounds(int x, int y, int x1, int y1);

    void setHasShadow(boolean hasShadow, Color shadowColor);

    void setBackGround(Color backgroundColor) throws IOException;

    void setBackGround(FillInfo fillInfo) throws IOException;

}
