/*
 * Holds one chart title's type code, text and font, and converts between the type codes 0 to 6 and
 * their names in both directions.
 */
package jet.api;

import java.awt.Font;

/**
 * Holds title info for JetReport Charts
 */
public class TitleInfo
{
    int type;
    String txt;
    Font font;

    /**
     Creates a TitleInfo instance

     @param type title type
     @param txt title text
     @param font title font
     */
    public TitleInfo(int type, String txt, Font font)
    {
        this.type = type;
        this.txt = txt;
        this.font = font;
    }

    /**
     * For example, type 1 with text "Sales" gives "SubTitle:Sales Font:" followed by the font's
     * own string form.
     */
    public String toString()
    {
        return getType(type) + ":" + txt + " Font:" + font;
    }

    /**
     * Maps a code to its name; any code outside 0 to 6, such as -1 or 7, gives "Unknow".
     */
    public static String getType(int type)
    {
        String strRet = null;
        switch (type)
        {
        case 0:
            strRet = "Title";
            break;
        case 1:
            strRet = "SubTitle";
            break;
        case 2:
            strRet = "GroupTitle";
            break;
        case 3:
            strRet = "FootNote";
            break;
        case 4:
            strRet = "DataTitle";
            break;
        case 5:
            strRet = "Data2Title";
            break;
        case 6:
            strRet = "SeriesTitle";
            break;
        default:
            strRet = "Unknow";
        }
        return strRet;
    }

    /**
     * Matches by prefix in a fixed order, so "Title2" gives 0 and "SeriesTitle_x" gives 6; a name
     * matching no prefix also gives 0, and a null name throws NullPointerException.
     */
    public static int getTypeByName(String name)
    {
        if (name.startsWith("Title"))
            return 0;
        if (name.startsWith("SubTitle"))
            return 1;
        if (name.startsWith("GroupTitle"))
            return 2;
        if (name.startsWith("FootNote"))
            return 3;
        if (name.startsWith("DataTitle"))
            return 4;
        if (name.startsWith("Data2Title"))
            return 5;
        if (name.startsWith("SeriesTitle"))
            return 6;

        // Default
        return 0;
    }
}
