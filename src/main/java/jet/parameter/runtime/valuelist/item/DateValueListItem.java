/*
 * Pairs a DbDate column value, constructed from the column descriptor, with user-input state held
 * in a private CommenValueListItem. The getters and setUserInput forward to that delegate, while
 * clone and equals work on both parts.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbDate;

public class DateValueListItem extends DbDate implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public DateValueListItem(DbColDesc colDesc) {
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
    DateValueListItem ret = new DateValueListItem(this.getColDesc());
    // set(this) takes over the date value; a copied delegate then keeps the clone's input state
    // independent of the original's.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Compares the input state only. A non-DateValueListItem argument fails the cast with
    // ClassCastException.
    if(null == input) return false;
    return cvlt.equals(((DateValueListItem)input).cvlt);
  }
}
