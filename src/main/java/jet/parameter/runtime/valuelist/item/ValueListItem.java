/*
 * Bundles a database value with three strings for one value-list entry: a display value, a show
 * value and an NLS translation, all fixed at construction.
 */
package jet.parameter.runtime.valuelist.item;

import jet.connect.DbValue;
import jet.parameter.util.ValueListItemUtil;

public class ValueListItem {
  private String displayValue ;
  private DbValue dbValue ;
  private String showValue ;
  private String nlsTranslation ;
  public ValueListItem( DbValue dbValue, String displayValue,
                        String showValue, String nlsTranslation ) {
    this.dbValue = dbValue ;
    this.displayValue = displayValue ;
    this.showValue = showValue ;
    this.nlsTranslation = nlsTranslation ;
  }

  public DbValue getValue(){
    // Each call passes the stored value through ValueListItemUtil.toValueListItem and casts the
    // result back to DbValue.
    return (DbValue) ValueListItemUtil.toValueListItem( dbValue );
  }
  public String getDisplayValue(){
    return displayValue ;
  }
  public String getShowValue(){
    return showValue ;
  }
  public String getNLSTranslation(){
    return nlsTranslation ;
  }


}
