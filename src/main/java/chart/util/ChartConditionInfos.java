/*
 * Works out from one packed chart type code which fill and format options apply, as six flags
 * fixed at construction and read through getters. ChartTypeInfo splits the code into a primary
 * type, a subtype and an effect. init switches on the primary type, then on the subtype and on
 * whether the effect is 0. Any flag a branch does not assign keeps Java's default of false.
 */
package chart.util;

import chart.data.ChartTypeInfo;

public class ChartConditionInfos {

	boolean singleFill;
	boolean multipleFill;
	boolean advanceFill;
	boolean numberFormt;
	boolean percentFormat;
	boolean useQuery;

	public ChartConditionInfos(int chartType) {

		init(chartType);
	}

	/**
	 * Flags are assigned only in matching branches. For example, primary type 0 with the plain
	 * effect and subtype 768 matches no inner case, so only singleFill ends up true.
	 */
	void init(int chartType) {

		int priTyp = ChartTypeInfo.getPrimType(chartType);
		int subTyp = ChartTypeInfo.getSubType(chartType);
		// effect 0 is the plain (non-effect) rendering
		boolean isNormarl = ChartTypeInfo.getEffect(chartType) == 0;

		switch (priTyp) {

			// Primary types 0 and 1 share one branch. singleFill is set before the subtype switch,
			// so it stays true even when the subtype matches no case.
			case 0:
			case 1: {
				singleFill = true;
				if (isNormarl) {

					// With the plain effect, subtypes 0 and 256 allow percent format. Subtype 512
					// allows multiple fill and drops percent format.
					switch (subTyp) {
						case 0:
							singleFill = true;
							multipleFill = false;
							numberFormt = true;
							percentFormat = true;
							useQuery = true;
							advanceFill = true;
							break;
						case 256:
							singleFill = true;
							multipleFill = false;
							numberFormt = true;
							percentFormat = true;
							useQuery = true;
							advanceFill = true;
							break;
						case 512:
							singleFill = true;
							multipleFill = true;
							numberFormt = true;
							percentFormat = false;
							useQuery = true;
							advanceFill = true;
							break;
					}
				} else {
					// With any other effect, subtype 0 loses percent format compared with the
					// plain case. Subtype 768 is also recognized here and gets the same flags as
					// 512.
					switch (subTyp) {
						case 0:
							singleFill = true;
							multipleFill = false;
							numberFormt = true;
							percentFormat = false;
							useQuery = true;
							advanceFill = true;
							break;
						case 256:
							singleFill = true;
							multipleFill = false;
							numberFormt = true;
							percentFormat = true;
							useQuery = true;
							advanceFill = true;
							break;
						case 512:
							singleFill = true;
							multipleFill = true;
							numberFormt = true;
							percentFormat = false;
							useQuery = true;
							advanceFill = true;
							break;
						case 768:
							singleFill = true;
							multipleFill = true;
							numberFormt = true;
							percentFormat = false;
							useQuery = true;
							advanceFill = true;
							break;
					}

				}
				break;
			}

			case 2: {

				// With the plain effect, every flag except multipleFill starts true, and subtype
				// 512 then turns percentFormat off.
				if (isNormarl) {
					singleFill = true;
					multipleFill = false;
					numberFormt = true;
					percentFormat = true;
					useQuery = true;
					advanceFill = true;

					switch (subTyp) {
						case 512:
							percentFormat = false;
							break;
					}

				} else {
					// With any other effect, single fill is disabled whatever the subtype, while
					// the format, query and advanced flags stay on.
					singleFill = false;
					multipleFill = false;
					numberFormt = true;
					percentFormat = true;
					useQuery = true;
					advanceFill = true;
				}
				break;

			}
			case 3: {
				// Primary type 3 ignores the effect and never enables query or advanced fill.
				// Subtype 768 enables multiple fill and number format, and every other subtype
				// enables number and percent format.
				switch (subTyp) {
					case 768:
						singleFill = false;
						multipleFill = true;
						numberFormt = true;
						percentFormat = false;
						useQuery = false;
						advanceFill = false;
						break;
					default:
						singleFill = false;
						multipleFill = false;
						numberFormt = true;
						percentFormat = true;
						useQuery = false;
						advanceFill = false;
						break;
				}
				break;

			}

			// Primary types 4 and 19 ignore subtype and effect, and the two differ only in
			// percentFormat.
			case 4:
				singleFill = true;
				multipleFill = false;
				numberFormt = true;
				percentFormat = true;
				useQuery = true;
				advanceFill = true;
				break;

			case 19:
				singleFill = true;
				multipleFill = false;
				numberFormt = true;
				percentFormat = false;
				useQuery = true;
				advanceFill = true;
				break;

			// Any other primary type leaves all six flags false.
			default:
				break;

		}

	}

	public boolean isSingleFill() {
		return singleFill;
	}

	public boolean isMultipleFill() {
		return multipleFill;
	}

	public boolean isNumberFormat() {
		return numberFormt;
	}

	public boolean isPercentFormat() {
		return percentFormat;
	}

	public boolean isAdvance() {
		return advanceFill;
	}

	public boolean isUseQuery() {
		return useQuery;
	}

}
