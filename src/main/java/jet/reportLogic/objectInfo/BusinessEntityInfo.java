/*
 * Describes a business entity resource by its name, its plain display name and its
 * project-qualified display name, with a type of logic or view.
 */
package jet.reportLogic.objectInfo;

public class BusinessEntityInfo extends ResourceEntityInfo {
    /**BusinessEntity类型：业务逻辑字段*/
    public static final int TYPE_BUSINESS_LOGIC =1;
    /**BusinessEntity类型：业务视图字段*/
    public static final int TYPE_BUSINESS_VIEW  =2;
    private String businessName;
    private String businessDisplayName;//业务实体显示名称
    private String businessQualifyDisplayName;//带工程名称的业务实体显示名称
    private int businessType=TYPE_BUSINESS_VIEW;//业务实体类型

    /**
     * Private, so outside this class every instance comes through the public constructor; the
     * inherited displayName is also set to the plain display name.
     */
    private BusinessEntityInfo(String businessName,int businessType,String businessQualifyDisplayName ,String businessDisplayName){
        this.businessName = businessName;
        this.businessType = businessType;
        this.businessQualifyDisplayName=businessQualifyDisplayName;
        this.businessDisplayName = businessDisplayName;
        this.displayName = businessDisplayName;
    }
    public BusinessEntityInfo(String businessName,String businessQualifyDisplayName,String businessDisplayName){
        // The type is always TYPE_BUSINESS_VIEW here; neither shown constructor is reached with
        // TYPE_BUSINESS_LOGIC.
        this(businessName,TYPE_BUSINESS_VIEW,businessQualifyDisplayName,businessDisplayName);
    }
    /**
     * 获得业务实体显示名称
     */
    public String getBusinessDisplayName() {
        return businessDisplayName;

    }
    /**
     * 获得带工程名称的业务实体显示名称
     */
    public String getBusinessQualifyDisplayName() {
        return businessQualifyDisplayName;
    }
    /**
     * 获得业务实体名称
     */
    public String getBusinessName() {
        return businessName;
    }


}
