/*
 * Names the constants for character spacing (normal, expanded, condensed) and vertical position
 * (normal, raised, lowered). getCharacterSpace returns an empty string, which
 * FontInfo.getCharSpace passes on.
 */
package jet.export.rtf.api;

public final class CharSpaceInfo {

    public static final byte SPACE_NORMAL = 0;

    public static final byte SPACE_EXPAND = 1;

    public static final byte SPACE_CONDENSE = 2;

    public static final byte POS_NORMAL = 0;

    public static final byte POS_RAISE = 1;

    public static final byte POS_LOWER = 2;


    public void setSpace(byte space, int point) {
    }

    public void setPosition(byte postion, int point) {
    }

    public void setScale(double scale) {
    }

    public String getCharacterSpace() {
        return "";
    }

}
