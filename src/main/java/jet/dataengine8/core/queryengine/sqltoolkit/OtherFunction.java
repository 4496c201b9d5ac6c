/*
 * Generic function call node holding a name, a list of ValueExpression arguments, and a flag that
 * prefixes the name with '@'. Each rendering builds name, "(", the comma-separated arguments and
 * ")", so f with arguments a and b becomes "f(a,b)", and an empty list gives "f()". isLocal
 * answers from the '@' flag alone, while isRecordLevel ORs the arguments' answers.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class OtherFunction
{
    /**
     * Holds the arguments in call order. addElement appends to this list, and every element is
     * cast to ValueExpression when read.
     */
    public Vector vct = null;
    public String funcName = null;
    public boolean atId = false;

    public OtherFunction()
    {
        vct = new Vector();
        atId=false;
    }

    public void addElement ( ValueExpression ve )
    {
        vct.addElement(ve);
    }

    public boolean isLocal( NameFinder nf )
    {
        // Each argument is still asked isLocal, but the results are discarded; only an '@'
        // function counts as local.
        String str = (atId ? "@":"") +  funcName + "(" ;
        ValueExpression ve = null;
        int n = vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ve = (ValueExpression)vct.elementAt(i);
            ve.isLocal( nf );
        }
        if ( atId )
        	return true;
        return false;
    }
    
    public boolean isRecordLevel( NameFinder nf )
    {
    	// True if any argument is record level. The '@' flag plays no part here, and a call with
    	// no arguments gives false.
    	boolean bRecordLevel = false;
        String str = (atId ? "@":"") +  funcName + "(" ;
        ValueExpression ve = null;
        int n = vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ve = (ValueExpression)vct.elementAt(i);
            bRecordLevel |= ve.isRecordLevel( nf );
        }
        
        return bRecordLevel;
    }
    public String toString()
    {
        String str =  (atId?"@":"") + funcName + "(";
        int n = vct.size();
        // The first argument gets no leading comma, and each later one is preceded by ','.
        for ( int i = 0 ; i < n ; i ++) {
            ValueExpression ve = (ValueExpression)vct.elementAt(i);
            if ( i == 0)
                str += ve.toString();
            else
                str += ("," + ve.toString());
        }
        str += ")";

        return str;
    }

    public String toFmlString()
    {
        String str =  (atId?"@":"") + funcName + "(";
        int n = vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ValueExpression ve = (ValueExpression)vct.elementAt(i);
            if ( i == 0)
                str += ve.toFmlString();
            else
                str += ("," + ve.toFmlString());
        }
        str += ")";

        return str;
    }

    /**
     * this.vct is the argument list and the parameter vct is the output; every argument appends
     * its names to the caller's vector.
     */
    public void getMappingNames (Vector vct)
    {
        int n = this.vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ValueExpression ve = (ValueExpression)this.vct.elementAt(i);
            ve.getMappingNames(vct);
        }
    }
    
    public String toRealNameString()
    {
        String str =  (atId?"@":"") + funcName + "(";
        int n = vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ValueExpression ve = (ValueExpression)vct.elementAt(i);
            if ( i == 0)
                str += ve.toRealNameString();
            else
                str += ("," + ve.toRealNameString());
        }
        str += ")";

        return str;
    }    
    
    public String toMappingNameString()
    {
        String str =  (atId?"@":"") + funcName + "(";
        int n = vct.size();
        for ( int i = 0 ; i < n ; i ++) {
            ValueExpression ve = (ValueExpression)vct.elementAt(i);
            if ( i == 0)
                str += ve.toMappingNameString();
            else
                str += ("," + ve.toMappingNameString());
        }
        str += ")";

        return str;
    }    
}
