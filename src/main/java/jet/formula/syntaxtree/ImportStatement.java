package jet.formula.syntaxtree;

/**
 * Import statement.
 */
public class ImportStatement extends Statement {
    
	/*
	* Name of imported object
	*/
	private String name = null;
	
	/*
	* Source where the object imported from
	*/	
	private String source = null;

	public ImportStatement (String name, String source) {
		// type 0 is set directly rather than passed through a Statement constructor argument.
		type = 0;
		this.name = name;
		this.source = source;
	}

	/**
	 * Convert the import statement to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the transformed statement
	 */
	@Override
	public String toString(boolean smart) {
		String string = "";
		// For example, name U with source a.B prints: import U from "a.B".
		string = "import " + name + " from " + "\"" + source + "\"";
		return string;
	}

	/**
	 * Create java code corresponding to the node
	 *
	 * @return Java source code
	 */
	@Override
	public String createJavaCode() {
		return "";
	}
	
	/**
	 * Set context and register the imported class.
	 * 
	 */	
    @Override
    public void setContext (Symbol theContext, Symbol scope) {
        
        this.theContext = theContext;
        this.scope = scope;
        
        ((FormulaSymbol)theContext).registerUDFClass(name.toUpperCase(),source);
    }		
}
