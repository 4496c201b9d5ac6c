/*
 * Combines a DbDecimal column value, built from the column descriptor, with user-input state kept
 * in a private CommenValueListItem. Every EvalueatedValueListItem method forwards to that
 * delegate, so only clone and equals add behaviour of their own.
 */
package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

public class CurrencyValueListItem extends DbDecimal implements EvalueatedValueListItem {
  private CommenValueListItem  cvlt = new CommenValueListItem();
  public CurrencyValueListItem(DbColDesc colDesc) {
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
    CurrencyValueListItem ret = new CurrencyValueListItem(this.getColDesc());
    // The column value is carried over first. The delegate is then copied, so the clone's input
    // state can change without touching the original.
    ret.set(this);
    ret.cvlt = (CommenValueListItem) cvlt.clone();
    return ret;
  }

  public boolean equals(EvalueatedValueListItem input){
    // Only the input state is compared. The cast throws ClassCastException for any other item
    // type.
    if(null == input) return false;
    return cvlt.equals(((CurrencyValueListItem)input).cvlt);
  }
}
