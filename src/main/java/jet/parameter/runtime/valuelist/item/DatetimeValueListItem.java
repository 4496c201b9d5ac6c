/*
 * Joins a DbTimestamp column value, built from the given column descriptor, with user-input state
 * stored in a private CommenValueListItem. The getters and setUserInput simply forward to the
 * delegate; clone and equals handle the timestamp part and the delegate together.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbTimestamp;

public class DatetimeValueListItem extends DbTimestamp implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public DatetimeValueListItem(DbColDesc colDesc) {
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
    DatetimeValueListItem ret = new DatetimeValueListItem(this.getColDesc());
    // The timestamp value is copied in through set(this), then the delegate is duplicated, so
    // setUserInput on either object affects only that object.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Compares only the delegates' input state. The cast throws ClassCastException when the
    // argument is another item type.
    if(null == input) return false;
    return cvlt.equals(((DatetimeValueListItem)input).cvlt);
  }
}
