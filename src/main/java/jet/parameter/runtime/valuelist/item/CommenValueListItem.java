/*
 * Keeps the user-input state shared by the typed value-list items: raw input text, an expression
 * flag, an expression name, a selected date and a locale, all set together through setUserInput
 * and read back through getters. Each typed item owns one instance and forwards to it, copies it
 * in clone and compares it in equals. Static tables relate item class names to the Db value
 * classes they extend. A source template and a file writer can produce more typed classes of the
 * same shape.
 */
package jet.parameter.runtime.valuelist.item;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class CommenValueListItem implements EvalueatedValueListItem {
  private boolean expression = false;
  private String userInput = null;
  private String expressionName = null;
  private Date selectedDate = null;
  private Locale locale ;

  public boolean isExpression(){
    return expression;
  }
  public String getUserInput(){
    return userInput;
  }
  /**
   * All five fields are replaced at once, nulls included. The Date and Locale references are
   * stored as given, not copied.
   */
  public void setUserInput(String userInput, boolean isExpression,
                    String expressionName, Date selectedDate, Locale locale ){
    this.userInput = userInput;
    this.expression =  isExpression;
    this.expressionName = expressionName;
    this.selectedDate = selectedDate;
    this.locale = locale;
  }
  public String getExpressionName() {
    return expressionName;
  }
  public Date getSelectedDate(){
    return selectedDate;
  }
  /**
   * The copy gets its own fields but shares the same Date and Locale objects with the original.
   */
  public Object clone(){
    CommenValueListItem ret =new CommenValueListItem();
    ret.setUserInput( userInput, expression, expressionName, selectedDate, locale );
    return ret;
  }

  public boolean equals(EvalueatedValueListItem userInput) {
    if(null == userInput) return false;
    // The expression flags must match first. When neither side is an expression, the items are
    // equal whatever their text; for example, non-expression inputs "1" and "2" give true.
    boolean equals = userInput.isExpression() == this.expression;
    if(!equals) return false;
    if(!this.expression) return true;
    // For expressions the text is compared ignoring case, so "Today" and "TODAY" match. If the
    // other item's text is null, the check is skipped and the result stays true.
    if(null != userInput.getUserInput()){
      equals = equals && userInput.getUserInput().equalsIgnoreCase(this.userInput);
    }
    return equals;
  }
  public Locale getLocale() {
    return locale;
  }

  /**
   * Maps each typed item class name to the Db value class it extends, matching the extends clauses
   * of the typed items; for example, TimeValueListItem maps to DbTime.
   */
  private final static Hashtable typeMappings = new Hashtable();
  /**
   * The three item names whose value classes are numeric: DbDecimal, DbBigInt and DbDouble.
   */
  private final static Vector numericItemNames = new Vector();
  static
  {
    typeMappings.put("BooleanValueListItem","DbBit");
    typeMappings.put("CurrencyValueListItem","DbDecimal");
    typeMappings.put("DatetimeValueListItem","DbTimestamp");
    typeMappings.put("DateValueListItem","DbDate");
    typeMappings.put("IntegerValueListItem","DbBigInt");
    typeMappings.put("NumberValueListItem","DbDouble");
    typeMappings.put("StringValueListItem","DbChar");
    typeMappings.put("TimeValueListItem","DbTime");

    numericItemNames.add("CurrencyValueListItem");
    numericItemNames.add("IntegerValueListItem");
    numericItemNames.add("NumberValueListItem");
  }
  // source template used to generate the typed value list item classes
  private static String template ="";
  static {
    // ClassName and SuperClass are placeholders that generateClass replaces as text. Each
    // occurrence takes the new name, including the constructor call in clone and the cast in
    // equals.
    template = ""
        +
"package jet.parameter.runtime.valuelist.item;\n"
+"import java.util.*;\n"
+"import jet.connect.*;\n"
+"import jet.parameter.util.ValueListItemUtil;\n"
+"\n"
+"public class ClassName extends SuperClass implements EvalueatedValueListItem {\n"
+"\tprivate CommenValueListItem  cvlt = new CommenValueListItem();\n"
+"\tpublic ClassName(DbColDesc colDesc) {\n"
+"\t\tsuper(colDesc);\n"
+"\t}\n"
+"\tpublic boolean isExpression() {\n"
+"\t\treturn cvlt.isExpression();\n"
+"\t}\n"
+"\tpublic String getUserInput() {\n"
+"\t\treturn cvlt.getUserInput();\n"
+"\t}\n"
+"\tpublic String getExpressionName() {\n"
+"\t\treturn cvlt.getExpressionName();\n"
+"\t}\n"
+"\tpublic Date getSelectedDate() {\n"
+"\t\treturn cvlt.getSelectedDate();\n"
+" \t}\n"
+"\tpublic void setUserInput(String userInput,  boolean isExpression,"
+" String expressionName, Date selectedDate, Locale locale) {\n"
+"\t\tcvlt.setUserInput(userInput,  isExpression,"
+" expressionName, selectedDate, locale);\n"
+"\t}\n\t"
+"public Locale getLocale() {"
+"\t\treturn locale;"
+"\t}\n"
+"\n"
+"\tpublic Object clone(){\n"
+"\t\tClassName ret = new ClassName(this.getColDesc());\n"
+"\t\tret.set(this);\n"
+"\t\tret.cvlt = (CommenValueListItem) cvlt.clone();\n"
+"\t\treturn ret;\n"
+"\t}\n"
+"\n"
+"\tpublic boolean equals(EvalueatedValueListItem input){\n"
+"\t\tif(null == input) return false;\n"
+"\t\treturn cvlt.equals(((ClassName)input).cvlt);\n"
+"\t}\n"
+"}";
  }

  private static void generateClass(String name, String superClass, String specialClass) {
    // The placeholders are plain words, so replaceAll matches them literally. The output is
    // written as name.java in the working directory, using the platform default charset, and any
    // failure is only printed.
    String content = template.replaceAll("ClassName",name).replaceAll("SuperClass",superClass)
    .replace("SpecialClass",specialClass);
    try {
      File file = new File(name+".java");
      FileOutputStream fos = new FileOutputStream(file)  ;
      fos.write(content.getBytes());
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

    private static boolean isNameFree(String name1, String name2) {
      // Returns true only when neither name occurs anywhere in the template text; for example,
      // "cvlt" gives false because the template's field uses it.
      if(template.indexOf(name1) >= 0){
        return false;
      }
      if(template.indexOf(name2) >= 0){
        return false;
      }
      return true;
    }


}
