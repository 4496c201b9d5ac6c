/*
 * Static helpers for the NLS package. They parse font-mapping properties into an NLSFontMap with
 * sizes rounded to half points, turn how specific a Locale is into a value priority, and copy the
 * 11 per-kind replace mappings out of or into an NLSBundle.
 */
package jet.util.nls;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class NLSToolKit {
	/**
	 * Removes the three is_enable_* flags from the caller's own map, then parses each remaining
	 * value as name_size_relative; for example, Arial_10.3_true gives font Arial, 10.0 pt,
	 * relative. The name ends at the first underscore, and a value with fewer than two underscores
	 * or a non-numeric size throws.
	 */
	public static NLSFontMap buildFontMap(Map<Object, Object> propeties) {
		propeties.remove("is_enable_label");
		propeties.remove("is_enable_format");
		propeties.remove("is_enable_font");

		Iterator it = propeties.entrySet().iterator();
		HashMap items = new HashMap();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = String.valueOf(entry.getKey());
			String value = String.valueOf(entry.getValue());
			NLSFontMapItem item = new NLSFontMapItem();
			int firstIndex = value.indexOf("_");
			item.fontName = value.substring(0, firstIndex);
			value = value.substring(firstIndex + 1);
			firstIndex = value.indexOf("_");
			double point = Double.parseDouble(value
					.substring(0, firstIndex));
			item.isRelative = value.substring(firstIndex + 1)
					.equalsIgnoreCase("true");
			item.fs_pt = roundToHalfPoint(point);
			items.put(key, item);
		}
		return new NLSFontMapImpl(items);
	}

	/**
	 * Rounds to one decimal half-up (mode 4), then keeps only whole or half points based on that
	 * tenth digit. For example, 10.26 becomes 10.3 and then 10.0, 10.46 becomes 10.5 and stays,
	 * and 10.65 becomes 10.7 and then 11.0.
	 */
	private static double roundToHalfPoint(double point) {
		String formatPoint = String.valueOf(new BigDecimal(String
				.valueOf(point)).setScale(1, 4).doubleValue());
		String dot = formatPoint
				.substring(formatPoint.indexOf(".") + 1);
		String intNumber = formatPoint.substring(0, formatPoint
				.indexOf("."));
		int dotValue = Integer.parseInt(dot);
		int intValue = Integer.parseInt(intNumber);
		double pointValue = 0.0D;
		if (dotValue < 5)
			pointValue = Double.parseDouble(intNumber);
		if (dotValue == 5)
			pointValue = Double.parseDouble(intNumber + "."
					+ String.valueOf(dotValue));
		if (dotValue > 5) {
			pointValue = Double.parseDouble(String.valueOf(intValue + 1));
		}
		return pointValue;
	}

	/**
	 * Language plus country gives 1, language alone or a null locale gives 5, and no language
	 * gives 9, matching the NLSValue priority constants.
	 */
	public static int parsePrority(Locale locale) {
		if (locale == null) {
			return 5;
		}
		String country = locale.getCountry().trim();
		String lang = locale.getLanguage().trim();
		if (lang.length() > 0)
			return country.length() > 0 ? 1 : 5;
		return 9;
	}

	public static Map<String, String>[] getReplaceMapping(NLSBundle bundle) {
		if (bundle == null) {
			return new Map[0];
		}
		Map[] maps = new Map[11];
		maps[0] = bundle.getReplaceMapping(0);
		maps[1] = bundle.getReplaceMapping(1);
		maps[2] = bundle.getReplaceMapping(2);
		maps[3] = bundle.getReplaceMapping(3);
		maps[4] = bundle.getReplaceMapping(4);
		maps[5] = bundle.getReplaceMapping(5);
		maps[6] = bundle.getReplaceMapping(6);
		maps[7] = bundle.getReplaceMapping(7);
		maps[8] = bundle.getReplaceMapping(8);
		maps[9] = bundle.getReplaceMapping(9);
		maps[10] = bundle.getReplaceMapping(10);
		return maps;
	}

	/**
	 * A null array or one shorter than 11 is ignored, and only the first 11 entries are applied.
	 */
	public static void setReplaceMapping(NLSBundle bundle,
			Map<String, String>[] mappings, boolean isOverrided) {
		if ((mappings == null) || (mappings.length < 11)) {
			return;
		}
		bundle.setReplaceMapping(0, mappings[0], isOverrided);
		bundle.setReplaceMapping(1, mappings[1], isOverrided);
		bundle.setReplaceMapping(2, mappings[2], isOverrided);
		bundle.setReplaceMapping(3, mappings[3], isOverrided);
		bundle.setReplaceMapping(4, mappings[4], isOverrided);
		bundle.setReplaceMapping(5, mappings[5], isOverrided);
		bundle.setReplaceMapping(6, mappings[6], isOverrided);
		bundle.setReplaceMapping(7, mappings[7], isOverrided);
		bundle.setReplaceMapping(8, mappings[8], isOverrided);
		bundle.setReplaceMapping(9, mappings[9], isOverrided);
		bundle.setReplaceMapping(10, mappings[10], isOverrided);
	}
}
