package jet.formula;

import java.util.Vector;

/**
 * Extends ParamDesc with a flag telling whether other arguments refer to this one. isReferedBy
 * reports the flag.
 */
public class ClientParamDesc extends ParamDesc {
	/** Indicates whether the argument is referenced by other arguments. */
	private boolean bReferedBy = false;

	/**
	 * Creates a fully initialized ClientParamDesc object.
	 *
	 * @param bRefedBy Specify whether the argument is referenced by other arguments.
	 */
	public ClientParamDesc(String argName,
						  String dataType,
						  String prompt,
						  Vector range,
						  Vector rangeAliases,
						  String helpText,
						  int numDecimals,
						  int width,
						  int precision,
						  String constraintHelpText,
						  Vector defaultValues,
						  Vector defaultAliases,
						  String format,
						  boolean bAliasConstraint,
						  boolean sort,
						  boolean bRefedBy) {
	  super(argName, dataType, prompt, range, rangeAliases, helpText, numDecimals, width, precision,
			  constraintHelpText, defaultValues, defaultAliases, format, bAliasConstraint, sort);
	  // Field assignments run only after super returns. So while the ParamDesc constructor runs,
	  // isReferedBy still returns false.
	  bReferedBy = bRefedBy;
	}

	/**
	 * Creates a fully initialized ClientParamDesc object with an additional option.
	 *
	 * @param bRefedBy Specify whether the argument is referenced by other arguments.
	 */
	public ClientParamDesc(String argName,
						  String dataType,
						  String prompt,
						  Vector range,
						  Vector rangeAliases,
						  String helpText,
						  int numDecimals,
						  int width,
						  int precision,
						  String constraintHelpText,
						  Vector defaultValues,
						  Vector defaultAliases,
						  String format,
						  boolean bAliasConstraint,
						  boolean sort,
						  boolean bOptional,
						  boolean bRefedBy) {
	  // This constructor differs only by bOptional, which goes to the ParamDesc constructor as its
	  // last argument.
	  super(argName, dataType, prompt, range, rangeAliases, helpText, numDecimals, width, precision,
			  constraintHelpText, defaultValues, defaultAliases, format, bAliasConstraint, sort, bOptional);
	  bReferedBy = bRefedBy;
	}

	/**
	 * Sets the flag indicating whether the argument is referenced by other
	 * arguments.
	 *
	 * @param referedBy	Specify true if the argument is referenced by other 
	 * arguments.
	 */
	public void setReferedBy(boolean referedBy) { bReferedBy = referedBy; }

  /**
   * Overrides the parent's answer with the flag set at construction or by setReferedBy.
   */
  @Override
  public boolean isReferedBy() { return bReferedBy; };
}
