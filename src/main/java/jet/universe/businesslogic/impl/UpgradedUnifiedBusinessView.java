package jet.universe.businesslogic.impl;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
*   A unified business view which also keeps the query name, business name,
*   display name and business type it had before upgrade.
*/
public class UpgradedUnifiedBusinessView extends UnifiedBusinessView
{
    /**
     * Values from before the upgrade, each created with this view as owner under its own property
     * name.
     */
    public JetString oldQueryName;
    public JetString oldBusinessName;
    public JetString oldDisplayName;
    public JetNumber oldBusinessType;
    
    /**
     * super() runs first, so the base view's properties exist before the four old-value properties
     * are created.
     */
    public UpgradedUnifiedBusinessView()
    {
        super();
        oldQueryName = new JetString( this, "OldQueryName");
        oldBusinessName = new JetString( this, "OldBusinessName");
        oldDisplayName = new JetString( this, "OldDisplayName");
        oldBusinessType = new JetNumber( this, "OldBusinessType");
    }
    
    public String getInstancePrefix()
    {
        return "UpgradedUnifiedBusinessView";
    }
    
    // sets the display name property directly
    public void setDisplayName4upgrade( String displayName )
    {
        theDisplayName.set( displayName );
    }
}
