/*
 * Combines a DbBigInt column value, created from the column descriptor, with user-input state in a
 * private CommenValueListItem. All input accessors and setUserInput forward to that delegate,
 * leaving clone and equals as the only methods that touch both parts.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;

public class IntegerValueListItem extends DbBigInt implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public IntegerValueListItem(DbColDesc colDesc) {
    super(colDesc);
  }
  public boolean isExpression() {
    return cvlt.isExpression();
  }
  public String getUserInput() {
    return cvlt.getUserInput();
  }
  public String getExpressionName() {
    return cvlt.getExpressionName();
  }
  public Date getSelectedDate() {
    return cvlt.getSelectedDate();
 }
  public void setUserInput(String userInput,  boolean isExpression,
     String expressionName, Date selectedDate, Locale locale ) {
    cvlt.setUserInput(userInput,  isExpression,
     expressionName, selectedDate, locale);
  }
  public Locale getLocale() {
    return cvlt.getLocale();
  }

  public Object clone(){
    IntegerValueListItem ret = new IntegerValueListItem(this.getColDesc());
    // The integer value comes across through set(this), and the delegate is cloned, so the copy's
    // input state is separate from the original's.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Only input state takes part in the comparison. Passing a different item type makes the cast
    // throw ClassCastException.
    if(null == input) return false;
    return cvlt.equals(((IntegerValueListItem)input).cvlt);
  }
}
