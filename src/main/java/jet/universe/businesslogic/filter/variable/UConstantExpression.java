/*
 * Represents a constant operand in a filter expression. It stores the literal as a string plus an
 * isSpecialField flag, on top of the name and data type inherited from UVariableExpression. The
 * accessors read and write these Jet properties directly. Its static nameIdx table extends the
 * parent's keys with isSpecialField and value, and getIndecialMap returns it in place of the
 * parent's table.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class UConstantExpression extends UVariableExpression {

   public UConstantExpression()
   {
       // Type code for constants; each variable subclass passes its own value.
       setType(32770);
   }

   // ============================================================
   // ==
   // ==Description £ºDefine properities of this class
   // ============================================================
   protected JetString value = new JetString(this, "value");

   /**
    * Defaults to false until setIsSpecialField is called.
    */
   protected JetBoolean isSpecialField = new JetBoolean(this, "isSpecialField", false);

   public void setValueString(String valueString)
   {
       this.value.set(valueString);
   }

   public String getValueString()
   {
       return this.value.get();
   }

   public void setIsSpecialField(boolean isSpecialField)
   {
       this.isSpecialField.set(isSpecialField);
   }

   public boolean isSpecialField()
   {
       return this.isSpecialField.get();
   }
   
   // ============================================================
   // ==
   // ==Override the parent method
   // ============================================================
   public String getInstancePrefix()
   {
       return "UConstantExpression";
   }

   // ================================================================
   // PersistManager Stuff
   // ================================================================
   private static final HashMap nameIdx = new HashMap(6);

   static
   {
       nameIdx.put("name", new Integer(0));

       nameIdx.put("datatype", new Integer(1));

       nameIdx.put("isParenthesized", new Integer(2));
       
       // The new keys come before type, so type moves from index 3 in the parent table to index 5
       // here.
       nameIdx.put("isSpecialField", new Integer(3));

       nameIdx.put("value", new Integer(4));

       nameIdx.put("type", new Integer(5));
   }

   public HashMap getIndecialMap()
   {
       return nameIdx;
   }

}
