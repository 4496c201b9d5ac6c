package jet.formula;

import java.util.Vector;

import jet.connect.DbValue;

/**
 * NoRangeCheckParamDesc - a param desc that never reports a value as out of
 * range.
 */
public class NoRangeCheckParamDesc extends ParamDesc {
	private static final long serialVersionUID = 1L;

	public NoRangeCheckParamDesc() {
	}

	public NoRangeCheckParamDesc(String name, String title, String prompt,
			Vector options, Vector defaults, String displayFormat,
			int charrows, int charcols, String pattern, boolean required) {
		super(name, title, prompt, options, defaults, displayFormat, charrows,
				charcols, pattern, required);
	}

	/**
	 * Always false, so every value is accepted no matter which options or defaults were given to
	 * the constructor.
	 */
	protected boolean isOutOfRange(DbValue currentOption) {
		return false;
	}
}
