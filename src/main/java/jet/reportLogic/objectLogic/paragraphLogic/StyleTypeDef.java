/*
 * Numbers the style attributes of a text segment and gives each a name, with nameToType declared
 * to turn a name back into its number.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

public interface StyleTypeDef {

    /**
     * Each constant is the previous one plus one, so codes run from FONT_FACE 0 to SUPSUB_SCRIPT
     * 13.
     */
    public static final int FONT_FACE=0;

    public static final int FONT_BOLD=FONT_FACE+1;

    public static final int FONT_ITALIC=FONT_BOLD+1;

    public static final int FONT_SIZE=FONT_ITALIC+1;

    public static final int COLOR_BACKGROUND=FONT_SIZE+1;

    public static final int COLOR_FORCEGROUND=COLOR_BACKGROUND+1;

    public static final int COLOR_UNDERLINE=COLOR_FORCEGROUND+1;

    public static final int COLOR_STRIKEOUTLINE=COLOR_UNDERLINE+1;

    public static final int UNDERLINE_HAVE=COLOR_STRIKEOUTLINE+1;

    public static final int UNDERLINE_STYLE=UNDERLINE_HAVE+1;

    public static final int STRIKEOUT_HAVE=UNDERLINE_STYLE+1;

    public static final int STRIKEOUT_STYLE=STRIKEOUT_HAVE+1;

    public static final int LINK_ADDRESS=STRIKEOUT_STYLE+1;

    public static final int SUPSUB_SCRIPT=LINK_ADDRESS+1;

    /**
     * The fourteen names follow the code order, so TYPE_NAME[FONT_SIZE] is "FontSize"; inserting a
     * type means inserting its name at the same position.
     */
    public static final String[] TYPE_NAME=new String[] {
        "FontFace","Bold", "Italic", "FontSize", "Background", "Foreground",
        "UnderlineColor", "StrikeoutlineColor", "Underline", "UnderlineStyle",
        "StrikeOut", "StrikeoutStyle", "LinkOrBookMark", "SupersubScript"
    };

    public int nameToType(String str);

}
