/*
 * Base of all token models: the sp:IncludeToken setting, held as one of five int constants, and
 * the RequireDerivedKeys flag.
 */
package com.mirevo.webservice.security.model;

import javax.xml.namespace.QName;

/**
 * A security token assertion with its sp:IncludeToken setting.
 */
public abstract class Token extends AbstractSecurityAssertion
{
	/** sp:IncludeToken values */
	public static final int INCLUDE_NEVER = 1;
	public static final int INCLUDE_ONCE = 2;
	public static final int INCLUDE_ALWAYS_TO_RECIPIENT = 3;
	public static final int INCLUDE_ALWAYS_TO_INITIATOR = 4;
	public static final int INCLUDE_ALWAYS = 5;

	/**
	 * Stays INCLUDE_ALWAYS (5) unless setInclusion is called; requireDerivedKeys starts false.
	 */
	private int inclusion = INCLUDE_ALWAYS;
	private boolean requireDerivedKeys;

	protected Token(QName name)
	{
		super(name);
	}

	public int getInclusion()
	{
		return inclusion;
	}

	public void setInclusion(int inclusion)
	{
		this.inclusion = inclusion;
	}

	public boolean isRequireDerivedKeys()
	{
		return requireDerivedKeys;
	}

	public void setRequireDerivedKeys(boolean requireDerivedKeys)
	{
		this.requireDerivedKeys = requireDerivedKeys;
	}
}
