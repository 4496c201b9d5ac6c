package jet.formula.syntaxtree;

//=================================================================
// Represents the aggregation Functions in Fomula Language:
// e.g.)
// Average(@"Sales" ForAll @"Country"), Sum(), Count()
//=================================================================

public class SumFunction extends Function {
	public SumFunction(int symbolType,String name, ParameterList parList, Object[] args) {						
		super(symbolType,name,parList, args);	
		// Assigned after super() returns, so code running inside the superclass constructor does
		// not see this value.
		defaultClassName = "jet.formula.SumaryFuncs";
	}
	
	public String toString(boolean pushDown) {
		return super.toString(pushDown);
	}
	
}
