/*
 * Holds a style reference for a report object: a name, whether that name is a URL, and a parsed
 * CSS style sheet that is attached later through setStyleSheet. The name and URL flag are fixed by
 * the constructor. Two flags, inheriting and replacing the current style, are stored alongside for
 * callers to read.
 */
package jet.reportLogic.objectInfo;

import org.w3c.dom.css.CSSStyleSheet;

public class StyleInfo
{
    private boolean isURL = false;
    /**
     * Inheriting starts on and replacing starts off, so a new instance inherits unless a caller
     * turns that off.
     */
    private boolean inheritStyle = true;// default is true.
    private boolean replaceCurrentStyle = false;
    private String styleName;
    private CSSStyleSheet styleSheet;

    public StyleInfo(String sname, boolean isURL)
    {
        this.styleName = sname;
        this.isURL = isURL;
    }

    public String getStyleName()
    {
        return styleName;
    }

    public CSSStyleSheet getStyleSheet()
    {
        return styleSheet;
    }

    public void setStyleSheet(CSSStyleSheet styleSheet)
    {
        this.styleSheet = styleSheet;
    }

    public boolean isURL()
    {
        return isURL;
    }

    public boolean isInheritStyle()
    {
        return inheritStyle;
    }

    public void setInheritStyle(boolean is)
    {
        inheritStyle = is;
    }

    public boolean isReplaceCurrentStyle()
    {
        return replaceCurrentStyle;
    }

    public void setReplaceCurrentStyle(boolean replaceCurrentStyle)
    {
        this.replaceCurrentStyle = replaceCurrentStyle;
    }

    @Override
    public String toString()
    {
        // The style sheet is appended through its own toString, and prints as "null" until
        // setStyleSheet has been called.
        return "StyleName: " + styleName + " IsURL: " + isURL + " StyleSheet: "
            + styleSheet + " InheritStyle: " + inheritStyle
            + " replaceCurrentStyle " + replaceCurrentStyle;
    }

}
