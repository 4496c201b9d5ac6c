package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Footer Info.
 */
public class FooterInfo extends ObjectTemplatePropInfo {
    /**
     * The list is held, not copied. Every element must be a DisplayFieldInfo, and each gets this
     * footer as its parent.
     */
    private Vector displayInfos;

    private Object parent;

    /**
     * public static final int
     */
    public static final int PAGE_FOOTER_INFO = 0;
    /**
     * public static final int
     */
    public static final int GROUP_FOOTER_INFO = 1;
    /**
     * public static final int
     */
    public static final int FOOTER_INFO = 2;

    /**
     * Stays -1 until setFooterType is called. Values are not checked against the three constants
     * above.
     */
    private int footerType = -1;

    private String instName;

    /**
     * constructor. <br/>
     *
     * @param displayInfos Vector
     */
    public FooterInfo(Vector displayInfos) {
        // Width and height default to 0.
        this(displayInfos, 0, 0);
    }

    /**
     * constructor. <br/>
     *
     * @param displayInfos Vector
     * @param width int
     * @param height int
     */
    public FooterInfo(Vector displayInfos, int width, int height) {
        this.displayInfos = displayInfos;
        // An element that is not a DisplayFieldInfo throws ClassCastException. Elements before it
        // already have this footer as their parent.
        for (int i = 0; i < displayInfos.size(); i++) {
            ((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * get. <br/>
     *
     * @return Vector
     */
    public Vector getDisplayInfos() {
        return this.displayInfos;
    }

    /**
     * set. <br/>
     *
     * @param displayInfos Vector
     */
    public void setDisplayInfos(Vector displayInfos) {
        this.displayInfos = displayInfos;
        // Elements of the previous list keep this footer as their parent.
        for (int i = 0; i < displayInfos.size(); i++) {
            ((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
        }
    }

    /**
     * add. <br/>
     *
     * @param i int
     * @param displayInfo DisplayFieldInfo
     */
    public void addDisplayInfo(int i, DisplayFieldInfo displayInfo) {
        // The index must lie in 0..size. The parent is set only after the insert succeeds.
        this.displayInfos.add(i, displayInfo);
        displayInfo.setParent(this);
    }

    /**
     * add. <br/>
     *
     * @param displayInfo DisplayFieldInfo
     * @return boolean
     */
    public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
        // The parent is set before adding. Vector.add always returns true, so this method does
        // too.
        displayInfo.setParent(this);
        return this.displayInfos.add(displayInfo);
    }

    /**
     * clear. <br/>
     */
    public void clearDisplayInfos() {
        // Removed elements keep this footer as their parent.
        this.displayInfos.clear();
    }

    /**
     * get. <br/>
     *
     * @param i int
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo getDisplayInfo(int i) {
        return (DisplayFieldInfo) this.displayInfos.get(i);
    }

    /**
     * remove. <br/>
     *
     * @param i int
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo removeDisplayInfo(int i) {
        return (DisplayFieldInfo) this.displayInfos.remove(i);
    }

    /**
     * remove. <br/>
     *
     * @param displayInfo DisplayFieldInfo
     * @return boolean
     */
    public boolean removeDisplayInfo(DisplayFieldInfo displayInfo) {
        return this.displayInfos.remove(displayInfo);
    }

    /**
     * get. <br/>
     *
     * @return Object ()
     */
    public Object getParent() {
        return this.parent;
    }

    /**
     * set. <br/>
     *
     * @param parent Object
     */
    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * get. <br/>
     *
     * @return int
     */
    public int getFooterType() {
        return footerType;
    }

    /**
     * set. <br/>
     *
     * @param footerType int
     */
    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    /**
     * @return Returns the instName.
     */
    public String getInstName() {
        return instName;
    }

    /**
     * @param instName The instName to set.
     */
    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * set. <br/>
     *
     * @param name String
     * @param value Object
     */
    @Override
    public void setProperty_VF(String name, Object value) {
        setPropertyValue(name, value, false);
    }
}
