/*
 * Describes a formula by its display name and expression, plus a role type and a DisplayName that
 * is attached later through the setter.
 */
package jet.rptservice.design;

public class FlyFormulaInfo {
    private String displayName;
    private String expression;
    private DisplayName flyFmlNameInfomation;
    /**
     * The two-argument constructor leaves this default of 1 in place.
     */
    private int roleType = 1;

    public FlyFormulaInfo(String displayName,String expression){
        this.displayName = displayName;
        this.expression = expression;
    }

    /**
     * For example, 2 is stored as given, while 0 or 4 ends up as 1.
     */
    public FlyFormulaInfo(String displayName,String expression,int roleType){
        this.displayName = displayName;
        this.expression = expression;
        // unsupported role types fall back to 1
        if(roleType != 3 && roleType != 1 && roleType != 2)
            this.roleType = 1 ;
        else
            this.roleType = roleType;
    }

    public String getDisplayName() {
        return displayName;
    }


    public String getExpression() {
        return expression;
    }


    /**
     * Null until setFlyFmlNameInfomation is called.
     */
    public DisplayName getFlyFmlNameInfomation() {
        return flyFmlNameInfomation;
    }


    public void setFlyFmlNameInfomation(DisplayName flyFmlNameInfomation) {
        this.flyFmlNameInfomation = flyFmlNameInfomation;
    }

    public int getRoleType() {
        return roleType;
    }
}
