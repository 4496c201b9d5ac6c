/*
 * Holds a DbBit column value together with the user-input state of a boolean value-list entry. The
 * bit value comes from the DbBit superclass, which is built from the column descriptor. The input
 * text, expression flag, expression name, selected date and locale live in a separate
 * CommenValueListItem, and each accessor forwards to it.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbBit;
import jet.connect.DbColDesc;

/** class BooleanValueListItem
 * user input class for booleanvaluelist
 */
public class BooleanValueListItem extends DbBit implements EvalueatedValueListItem {
  private CommenValueListItem commonItem = new CommenValueListItem();

  public BooleanValueListItem( DbColDesc colDesc ) {
    super( colDesc );
  }
  public boolean isExpression(){
    return commonItem.isExpression();
  }
  public String getUserInput(){
    return commonItem.getUserInput();
  }
  public String getExpressionName(){
    return commonItem.getExpressionName();
  }
  public Date getSelectedDate(){
    return commonItem.getSelectedDate();
  }
  public void setUserInput(String userInput, boolean isExpression,
                           String expressionName, Date selectedDate, Locale locale ){
    commonItem.setUserInput( userInput, isExpression, expressionName, selectedDate, locale );
  }
  public Locale getLocale(){
    return commonItem.getLocale();
  }
  public Object clone() {
    BooleanValueListItem ret = new BooleanValueListItem(getColDesc());
    ret.set( this );
    // set(this) carries over the bit value; the delegate is then replaced by a copy, so a later
    // setUserInput on the clone leaves the original untouched.
    ret.commonItem = (CommenValueListItem)commonItem.clone();
    return ret;
  }
  public boolean equals(EvalueatedValueListItem userInput) {
    // Only the user-input state is compared, not the bit value. The cast throws ClassCastException
    // for any other item type.
    if(null == userInput) return false;
    return commonItem.equals(((BooleanValueListItem)userInput).commonItem);
  }
}
