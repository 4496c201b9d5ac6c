package jet.formula.syntaxtree;

import com.mirevo.util.loader.DynamicClassManager;

import java.lang.reflect.Method;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.Functions;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.log.JRLogger;

/**
 * The class representing a function called in formula
 *
 */
public class Function extends NonterminalSymbol
{
	private static JRLogger logger = JRLogger.getLogger(Function.class
			.getName());

	/*
	 * The parameters passed to the function
	 */
	private ParameterList parameters = null;
	
	public ParameterList getParameters() {
		return parameters;
	}

	/*
	 * Descriptor for the function and its parameters
	 * <code>[0] - class name where function is implemented <br>
	 * <code>[1] - the function's name after conversion from moniker <br>
	 * <code>[2] - the function's name after conversion to Java <br>
	 * <code>[3] onwards - data type of parameters <br>
	 */
	private Object[] descriptor;

	private String className = "";

	private Class targetClass = null;		// Class where method to be called

	private Object instance = null;			//Instance of the class or Functions class

	protected String defaultClassName;		// Name of default UDF class

	/**
	 * Construct a function type formula symbol with function name & its
	 * parameter list.
	 * 
	 * @param type the data type of return value
	 * @param name the function name.
	 * @param parameters the parameters passed to the function.
	 */
	public Function(int type, String name, ParameterList parameters, Object[] descriptor) {

		super();
		symbolType = 7;
		dataType = type;
		this.parameters = parameters;
		this.parameters.setParent(this);
		this.name = name;
		this.descriptor = descriptor;
		// descriptor[0] is the class moniker. An empty string selects the built-in function class
		// (see loadTargetClass).
		className = (String) descriptor[0];
		// set default class name only
		defaultClassName = "jet.formula.Functions";
	}

	public void addParameter(Symbol param) {
		parameters.addParameter(param);
	}

	private Method method = null;

	/**
	 * Set context for the syntax tree.
	 * 
	 * @param theContext the root symbol.
	 * @param scope the current parsing scope.
	 * 
	 */
	@Override
	public void setContext(Symbol theContext, Symbol scope) {

		this.theContext = theContext;
		this.scope = scope;

		parameters.setContext(theContext, scope);
	}

	/**
	 * Convert the function to printable String.
	 * 
	 * @param smart if partial push down is used
	 * 
	 * @return the transformed function.
	 */
	@Override
	public String toString(boolean smart) {
		String string = "";
		if (smart && canBePushDown) {
			string = replacedName;
		} else {
			string = signatureString(smart);
		}
		return string;
	}

	private String signatureString(boolean smart) {
		return name + "(" + parameters.toString(smart) + ")";
	}

	private Class loadTargetClass() {
		String className = null;
		// An empty moniker means built-in. Any other moniker is resolved through the imports
		// registered on the root formula.
		if (this.className.equalsIgnoreCase("")) {
			// theContext must be the root FormulaSymbol, so setContext has to run before this.
			className = ((FormulaSymbol) theContext).getBuiltInFunctionClassName();
		}
		else {
			className = ((FormulaSymbol) theContext).getUDFClassName(this.className);
		}
		Class targetClass = null;
		try {
			targetClass = DynamicClassManager.getInstance().getClass(className);
		} catch (ClassNotFoundException e) {
			// A missing class is only logged, and null is returned.
			logger.debug(e);
		}
		return targetClass;
	}
	
	private Method findMethod() {
		// Parameter types start at descriptor[3], each an Integer type code. For example, a
		// descriptor of length 5 gives two parameter classes, from descriptor[3] and
		// descriptor[4].
		Class[] parameterTypes = new Class[descriptor.length - 3];
		for (int i=0;i< parameterTypes.length;i++) {
			parameterTypes[i] = DataTypeDef.DataTypeToClass((Integer) descriptor[(i + 3)]);
		}
		if (null == targetClass) {
			targetClass = loadTargetClass();
		}
		Method method = null;
		try {
			// Looks up the Java name in descriptor[2], not the name shown in the formula. A
			// missing method is logged and null is returned.
			method = targetClass.getMethod((String) descriptor[2], parameterTypes);
		} catch (SecurityException e) {
			logger.debug(e);
		} catch (NoSuchMethodException e) {
			logger.debug(e);
		}
		return method;
	}

	/**
	 * Evaluate the function. The main parser will generate code to evaluate the
	 * function after function translation.
	 * 
	 * @return the evaluation result.
	 * @throws ExecFormulaFailedException
	 */
	@Override
	public DbValue evaluate() throws ExecFormulaFailedException {
		
		// The class and Method are resolved once and cached on this node for later evaluations.
		if (null == targetClass) {
			targetClass = loadTargetClass();
		}
		if (null == method) {
			method = findMethod();
		}
		int numParams = parameters.parameterCount();
		Object[] vals = new Object[numParams];
		// Every argument is evaluated, left to right, before the call.
		for (int i = 0; i < numParams; i++) {
			vals[i] = parameters.getParameter(i).evaluate();
		}
		Object result;
		try {

			// The instance is created once: for a built-in function, the root's built-in functions
			// object if one is set, otherwise a new target-class instance from its no-argument constructor.
			if (instance == null) {
				if (className.equalsIgnoreCase("") && null != ((FormulaSymbol) theContext).getBuiltInFunctions()) {
					instance =((FormulaSymbol) theContext).getBuiltInFunctions();
					
				} else {
					instance = targetClass.newInstance();
				}
			}
			
			if(instance instanceof Functions) {
				FormulaSymbol symbol = (FormulaSymbol)theContext;
			}
			
			result = method.invoke(instance, vals);
			// The result must be a DbValue. It is cloned, so the returned value is a separate
			// object from the one the function produced.
			return (DbValue)((DbValue) result).clone();
		} catch (Throwable e) {
			Object[] params = new Object[1];
			params[0] = descriptor[2];
			throw new ExecFormulaFailedException(76304, params, e);
		}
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

}
