/*
 * Pairs a DbTime column value, created from the column descriptor, with user-input state stored in
 * a private CommenValueListItem. The getters and setUserInput forward to the delegate, while clone
 * and equals act on the time value and the delegate together.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbTime;

public class TimeValueListItem extends DbTime implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public TimeValueListItem(DbColDesc colDesc) {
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
    TimeValueListItem ret = new TimeValueListItem(this.getColDesc());
    // set(this) carries the time value over, and the delegate is cloned, so the two objects' input
    // state stays apart.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Compares only input state. The cast throws ClassCastException for an argument of another
    // item type.
    if(null == input) return false;
    return cvlt.equals(((TimeValueListItem)input).cvlt);
  }
}
