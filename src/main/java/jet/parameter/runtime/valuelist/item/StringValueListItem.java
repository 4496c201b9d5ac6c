/*
 * Combines a DbChar column value, built from the column descriptor, with user-input state in a
 * private CommenValueListItem. The input getters and setUserInput forward to that delegate; clone
 * and equals are the only methods handling both the character value and the delegate.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

public class StringValueListItem extends DbChar implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public StringValueListItem(DbColDesc colDesc) {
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
    StringValueListItem ret = new StringValueListItem(this.getColDesc());
    // set(this) copies in the character value; the delegate is then cloned, so later input changes
    // stay with one object.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Compares only the input state held by the delegates. A non-StringValueListItem argument
    // makes the cast throw ClassCastException.
    if(null == input) return false;
    return cvlt.equals(((StringValueListItem)input).cvlt);
  }
}
