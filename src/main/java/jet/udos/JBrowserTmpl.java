/*
 * Declares the design-time properties of the JBrowser UDO and their defaults. The constructor
 * creates each property object, puts them all into one "others" group and sets the defaults. The
 * string names used here are the ones JBrowserRndr looks up when it renders.
 */
package jet.udos;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate {

    public JetBoolean enabled;

    public JetString url;

    public JetString content;

    public JetColor foreground;

    public JetNumber HBarHeight;

    public JetNumber VBarWidth;

    public JetBoolean visible;

    public JetColor background;

    public JetFont fontFace;

    public JetUnitNumber fontSize;

    public JetBoolean fontItalic;

    public JetBoolean fontBold;

    public JetString name;

    public JetBoolean autoFit;

    /**
     * Creates the property objects under their string names. It must run before the constructor
     * calls set on any field. The names "Content" and "AutoFit" differ in case from their fields.
     */
    private void HBarHeight() {
        enabled = new JetBoolean(this, "enabled");
        url = new JetString(this, "url");
        content = new JetString(this, "Content");
        foreground = new JetColor(this, "foreground");
        HBarHeight = new JetNumber(this, "HBarHeight");
        VBarWidth = new JetNumber(this, "VBarWidth");
        visible = new JetBoolean(this, "visible");
        background = new JetColor(this, "background");
        fontFace = new JetFont(this, "fontFace");
        fontSize = new JetUnitNumber(this, "fontSize");
        fontItalic = new JetBoolean(this, "fontItalic");
        fontBold = new JetBoolean(this, "fontBold");
        name = new JetString(this, "name");
        autoFit = new JetBoolean(this, "AutoFit");
    }

    public JBrowserTmpl() {
        HBarHeight();
        // Defaults: enabled and visible are true, both scroll bars are 13, autoFit is false and
        // name is "scrollpanel0". url, content, the colours and the font are not set here.
        this.addPropertyGroup("others");
        this.addPropertyToGroup("enabled", "others");
        enabled.set(true);
        this.addPropertyToGroup("url", "others");
        this.addPropertyToGroup("Content", "others");
        this.addPropertyToGroup("foreground", "others");
        this.addPropertyToGroup("HBarHeight", "others");
        HBarHeight.set(13);
        this.addPropertyToGroup("VBarWidth", "others");
        VBarWidth.set(13);
        this.addPropertyToGroup("visible", "others");
        visible.set(true);
        this.addPropertyToGroup("AutoFit", "others");
        autoFit.set(false);
        this.addPropertyToGroup("background", "others");
        this.addPropertyToGroup("fontFace", "others");
        this.addPropertyToGroup("fontSize", "others");
        this.addPropertyToGroup("fontItalic", "others");
        this.addPropertyToGroup("fontBold", "others");
        this.addPropertyToGroup("name", "others");
        name.set("scrollpanel0");
        // The default size is 80 by 25 pixels, stored in template units.
        iNWidth = Unit.convertPixelToUnit(80);
        iNHeight = Unit.convertPixelToUnit(25);
    }

    /**
     * Returns the AutoFit property, which is false by default.
     */
    public boolean isGetPreferredSizeFromRender() {
        return autoFit.get();
    }

    public String getPrefix() {
        // The prefix is the string form of the UDOName property.
        return nameToProperty("UDOName").toString();
    }

    public String getInstancePrefix() {
        return "JBrowser";
    }
}
