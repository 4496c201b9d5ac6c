/*
 * Joins a DbDouble column value, built from the column descriptor, with user-input state kept in a
 * private CommenValueListItem. Each input accessor and setUserInput forwards to the delegate,
 * while clone and equals cover the numeric value and the delegate together.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;

public class NumberValueListItem extends DbDouble implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public NumberValueListItem(DbColDesc colDesc) {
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
    NumberValueListItem ret = new NumberValueListItem(this.getColDesc());
    // set(this) brings over the double value; cloning the delegate then gives the copy its own
    // input state.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Compares the delegates' input state, not the numeric values. Any other item type fails the
    // cast with ClassCastException.
    if(null == input) return false;
    return cvlt.equals(((NumberValueListItem)input).cvlt);
  }
}
