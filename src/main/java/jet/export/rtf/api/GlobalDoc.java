/*
 * Document-wide counters and lookups: shape ids, color and font indexes, and z-order values.
 */
package jet.export.rtf.api;

import java.awt.Color;

public interface GlobalDoc {

    long getNewShapeId();

    long getNextSid();

    int getColorIndex(Color color);

    int getFontId(String fontName);

    int getZorder();

    int getHeadZorder();

    void reserZorder();

    int getShapeLid();

}
