/*
 * Describes a measure by a based resource name, a display name and a function name, all fixed at
 * construction, plus a DisplayName that is attached later through the setter.
 */
package jet.rptservice.design;


public class FlyMeasureInfo {
    private String function;
    private String basedResource;
    private String displayName;
    private DisplayName flyMeasureNameInfomation;

    /**
     * The argument order is based resource, display name, then function, which differs from the
     * order the fields are declared in.
     */
    public FlyMeasureInfo(String basedResource,String displayName,String function) {
        this.basedResource = basedResource;
        this.displayName = displayName;
        this.function = function;
    }

    public String getBasedResource() {
        return basedResource;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFunction() {
        return function;
    }

    /**
     * Null until setFlyMeasureNameInfomation is called.
     */
    public DisplayName getFlyMeasureNameInfomation() {
        return flyMeasureNameInfomation;
    }

    public void setFlyMeasureNameInfomation(DisplayName flyMeasureNameInfomation) {
        this.flyMeasureNameInfomation = flyMeasureNameInfomation;
    }
}
