/*
 * Holds one condition as four strings: a logic value, a first expression, an operator and a second
 * expression. They are set through the full constructor or the setters and read back through
 * getters. Equality compares all four fields without regard to letter case.
 */
package jet.api;

public class AndInfo
{
  String sLogic;
  String sExpression1;
  String sOperator;
  String sExpression2;

    public AndInfo()
    {
    }

    public AndInfo( String sLogic,
                    String sExpression1,
                    String sOperator,
                    String sExpression2)
    {
        this.sLogic = sLogic;
        this.sExpression1 = sExpression1;
        this.sOperator = sOperator;
        this.sExpression2 = sExpression2;
    }

    public String getLogic()
    {
      return sLogic;
    }

    public String getExpression1()
    {
      return sExpression1;
    }

    public String getOperator()
    {
      return sOperator;
    }

    public String getExpression2()
    {
      return sExpression2;
    }

    public void setLogic( String sLogic )
    {
        this.sLogic = sLogic;
    }

    public void setExpression1( String sExpression1 )
    {
        this.sExpression1 = sExpression1;
    }

    public void setOperator( String sOperator )
    {
        this.sOperator = sOperator;
    }

    public void setExpression2( String sExpression2 )
    {
        this.sExpression2 = sExpression2;
    }

    public boolean equals( Object obj )
    {
        // An object always equals itself, so the field comparison is skipped for that case.
        if(obj == this)
        {
            return true;
        }
        else if(obj instanceof AndInfo)
        {
            AndInfo info = (AndInfo)obj;

        // All four fields must match ignoring case; e.g. "AND", "a", "=", "b" equals "and", "A",
        // "=", "B". One differing field, or an argument of another class, gives false.
        if(     info.sLogic.equalsIgnoreCase(sLogic)
            &&  info.sExpression1.equalsIgnoreCase(sExpression1)
            &&  info.sOperator.equalsIgnoreCase(sOperator)
            &&  info.sExpression2.equalsIgnoreCase(sExpression2) )
        {
                return true;
        }
        else
        {
                return false;
        }
        }
        else
        {
        return false;
        }
    }


}
