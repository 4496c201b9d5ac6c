package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.Functions;
import jet.formula.INameConvertor;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.util.HashVector;

/**
 * This is the root node of syntax tree generated from Formula Parser. Usually a
 * syntax tree is composed of a list of statements. Those statements may be
 * different types including assignment statement, expression statement, if else
 * statements, while statement and import statement etc.
 * <br>
 * Each statement has a name which can be assigned to or retrieved to. Each
 * statement can be evaluated and transformed to String dynamically.
 * <br>
 * A global HashTable is created for this class and its THeapValue object can be
 * referenced to the variables inside the table. So a global variable may store
 * different values for different formulas.
 *
 *
 */
public class FormulaSymbol extends NonterminalSymbol
{

	/**	 Statement List*/
	private StatementList statements = null;

	/** the container */
	private FormulaContainer container;

	/**
	 * Constructs a formula symbol object with a statements list.
	 *
	 * @param statements the statement list
	 */
	public FormulaSymbol(String name, StatementList statements, FormulaContainer container) {

		super();
		symbolType = 3;
		this.name = name;
		// The root is its own scope, and it passes itself as both context and scope to the
		// statement list.
		scope = this;
		this.container = container;
		// container must not be null. Global variables are looked up in the container's store, not
		// held per formula.
		globalVars = container.getGlobalVarContainer();

		this.statements = statements;
		this.statements.setParent(this);
		// Context is set during construction, so the whole tree is linked before any caller can
		// reach it.
		this.statements.setContext(this,this);

		// Read after setContext, which is where child nodes fill in their types.
		dataType = this.statements.dataType;
	}
	
	/**
	 *  List of the formulas this formula references
	 *  Key is the name as written after @, value is JetRptFormula object
	 */
	protected HashVector formulaList = null;
	
	/**
	 * @param formulaList the referenced_formula_list to set
	 */
	public void setFormulaList(HashVector formulaList)
	{
		this.formulaList = formulaList;
	}	
	
	/**
	 * Keep list of all special variables in this formula
	 */
	private Vector allSpecialVariables = new Vector();
	
	public void addSpecialVariable(Symbol symbol)
	{
		// Keeps each symbol once, by equals, in first-added order.
		if(!allSpecialVariables.contains(symbol))
			allSpecialVariables.add(symbol);
	}

	public Vector getAllSpecialVariables()
	{
		return allSpecialVariables;
	}
	
	public FormulaSymbol getReferencedFormula(String formulaName)
	{
	    // Requires setFormulaList first, because formulaList starts null. The key is the name as
	    // written after @.
	    return (FormulaSymbol)((JetRptFormula)formulaList.get(formulaName)).getSyntaxTree();
	}

	/**
	 * Returns value of a field in the DB
	 */
	protected DbValue getDBField(String qualifiedName)
	{
		// This base returns null for every name.
		return null;
	}
	
	public DbValue getParameter(String name)
	{
		return null;
	}

	/**
	 * Get the statement list inside the syntax tree.
	 *
	 * @return the statement list
	 */
	public ArrayList getStatements() {
		return statements.getStatements();
	}

	/**
	 * Get variable by its name
	 *
	 * @param name the variable name.
	 *
	 * @return the variable.
	 */
	@Override
	public Symbol getVariable(String name) {
		// Names resolve only in the global store, and the cast requires every stored value there
		// to be a Variable.
		return (Variable) globalVars.get(name);
	}

	/**
	 * Convert the formula symbol to printable String.
	 *
	 * @param smart if partial push down is used
	 *
	 * @return the transformed formula symbol.
	 */
	@Override
	public String toString(boolean smart) {
		String string = "";
		if (smart && canBePushDown) {
			string = replacedName;
		} else {
			string = statements.toString(smart);
		}
		return string;
	}

	/**
	 * Evaluation with the statement list.
	 *
	 * @return the evaluation result
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		DbValue dbVal = statements.evaluate();
		// statements.evaluate must return non-null. A descriptor is derived from this formula's
		// data type only when the result has none; an existing one is kept.
		if(null == dbVal.getColDesc())
			dbVal.setColDesc(DataTypeDef.toDbColDesc(dataType, -1, -1));
		return dbVal;
	}

	/**
	 * Create java code corresponding to the node
	 *
	 * @return Java source code
	 */
	@Override
	public String createJavaCode(){
    	String code = "";
    	// Emits a method named after the formula, e.g. name f gives "public DbValue f()\n{" + body
    	// + "\n}".
    	code = "public DbValue " + name + "()" + "\n";
    	code += "{";
    	code += statements.createJavaCode();
    	code += "\n" + "}";
		return code;
	}
	
	/**
	 * Register UDF class used in current formula
	 * Add class name to global class table, if needed
	 * @param importName moniker of imported class
	 * @param className full name of class which contains imported UDF
	 */
	public void registerUDFClass(String importName, String className)
	{
		// Monikers are stored under "~" + name, so getUDFClassName must use the same prefix.
		// Registering a moniker again is ignored and the first class name stays.
		if (container.getGVarTable().checkUserObj("~" + importName) == null)
		 container.getGVarTable().addUserObj("~" + importName, className);
	}

	/**
	 * Get full class name of imported UDF
	 * @param simpleClassName the simple class name or moniker of imported class
	 * @return full class name
	 */
	public String getUDFClassName(String simpleClassName)
	{
		return container.getGVarTable().checkUserObj("~" + simpleClassName);
	}
	
	/**
	 * Holds the Functions class name until setBuiltInFunctions supplies an instance.
	 */
	private String builtInClassName = Functions.class.getName();

	private Functions builtInFunctions;
    private INameConvertor nameConvertor;   // convert public name to internal name and vice versa
    private ParserOption parserOption;

	
	/**
	 * Get full class name of built-in functions
	 * @return full class name
	 */
	public String getBuiltInFunctionClassName()
	{
		return builtInClassName;		
	}

	public void setBuiltInFunctions(Functions builtInFunctions) {
		this.builtInFunctions = builtInFunctions;
		// The name follows the runtime class of the given instance, so a subclass of Functions is
		// loaded by that name. The argument must not be null.
		builtInClassName = builtInFunctions.getClass().getName();		
	}
	
	public Object getBuiltInFunctions() {
		return builtInFunctions;
	}

    public void setNameConvertor(INameConvertor nameConvertor) {
        this.nameConvertor = nameConvertor;
    }

    public INameConvertor getNameConvertor() {
        return nameConvertor;
    }

    public void setParserOption(ParserOption parserOption) {
        this.parserOption = parserOption;
    }
    
    public ParserOption getParserOption() {
        // This node's own option comes first, then the container's. The result is null only when
        // neither is set.
        if (null != this.parserOption)
            return this.parserOption;
        if (null != this.container)
            return container.getParserOption();
        return null;
    }
}
