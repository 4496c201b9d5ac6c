package jet.parameter.runtime.valuelist.item;

import java.util.Date;
import java.util.Locale;

import jet.parameter.UserInput;

/** interface EvaluatedValueListItem
 * besides implementing UserInput, it has a setter for the user input and a locale
 */
public interface EvalueatedValueListItem extends UserInput {

  public void setUserInput( String userInput, boolean isExpression,
                            String expressionName, Date selectedDate, Locale locale );
  /**
   * This overloads Object.equals, so only calls whose argument is typed EvalueatedValueListItem
   * reach it.
   */
  public boolean equals(EvalueatedValueListItem userInput);
  public Locale getLocale();
}
