package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

//=================================================================
// Represents a special kind of "Variables" in Fomula Language:
// the "variable" starts with a "@": e.g. @"Parameterfield"
// Instances of this class hold a name, the type of variable, and a 
// link to the corresponding DB-Field or Formula.
//=================================================================
public class SpecialVariable extends NonterminalSymbol {
	// types or "variables"
	public final static int FORMULA		= 0;
	public final static int DBFIELD		= 1;
	public final static int PARAMETER	= 2;
	public final static int MEASURE		= 3;
	public final static int CTF			= 4;

    /**
     * Not read by evaluate or toString, so a member never appears in the text form.
     */
    private ConstantExpression member = null;

	//--------------------------------------------------------------------------------------------------------------
	//                                                CONSTRUCTORS
	//--------------------------------------------------------------------------------------------------------------
	public SpecialVariable(String _name) {
		// The type is not set here; setType must be called for evaluate to choose a value source.
		symbolType		= 14;
		name			= _name;
	}

	//--------------------------------------------------------------------------------------------------------------
	//                                                PUBLIC METHODS
	//--------------------------------------------------------------------------------------------------------------
	public void setName(String _name) {
		name = _name;
	}
	
    /**
     * for structures such as in 
     * @StructVar.member - here member is saved in this field.
     */
    public void setMember(ConstantExpression _member) {
        member = _member;
    }
    
    public ConstantExpression getMember() {
        return member;
    }
	
	public void setType(int _type) {
		type = _type;
	}
	
	public void setDatatype(int _type) {
		dataType = _type;
	}

	public void setContext(Symbol ctx, Symbol scope) {
		theContext = ctx;
		this.scope = scope;
		((FormulaSymbol)theContext).addSpecialVariable(this);
	}
	
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue value = null;
		FormulaSymbol tCtx = (FormulaSymbol)theContext;
		// MEASURE, CTF and any unlisted type match no case and return null.
		switch (type) {
			case FORMULA : {
				// The referenced formula is evaluated again on every call, with no caching here.
				value = tCtx.getReferencedFormula(name).evaluate();
				break;
			}
			case DBFIELD : {
				value = tCtx.getDBField(name);
				break;
			}
			case PARAMETER : {
				value = tCtx.getParameter(name);
				break;
			}
		}

		return value;
	}
	
	public String toString(boolean pushDown) {
		// Always the quoted name, e.g. @"Sales".
		return "@" + "\"" + name + "\"";
	}
	
	public String createJavaCode() {
		return "";
	}

    /**
     * The clone gets the same name, types and context; member refers to the same object rather
     * than a copy.
     */
    public Object clone() {
        SpecialVariable sv = new SpecialVariable(name);
        sv.setDatatype(dataType);
        sv.setType(type);
        if (theContext!=null)
            sv.setContext(theContext, scope);
        sv.member = member;
        return sv;
    }
}
