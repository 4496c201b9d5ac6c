/*
 * Static string helpers: splitting on a char or a literal string delimiter, literal substring
 * replacement, and joining String or int arrays with a separator. Every method is static
 * synchronized, so all calls lock the class and run one at a time.
 */
package com.mirevo.dataservice.util;

public class StringToolKit {
	
	/**
	 * The first pass counts delimiters, and the second slices between them, so the result has one
	 * more entry than there are delimiters and keeps empty fields. For example, "a,,b," split on
	 * ',' gives ["a","","b",""], and "" gives [""].
	 */
	public synchronized static String[] splitString(String aString, char aCh) {
		int len = 0;
		int currentDelimiter = -1;
		int previousDelimiter = -1;

		while ((currentDelimiter = aString.indexOf(aCh, currentDelimiter + 1)) != -1) {
			len++;
		}
		len++;

		String string[] = new String[len];
		previousDelimiter = -1;
		currentDelimiter = -1;

		for (int i = 0; i < len; i++) {
			currentDelimiter = aString.indexOf(aCh, currentDelimiter + 1);

			if (currentDelimiter == -1) {
				currentDelimiter = aString.length();
			}

			string[i] = aString.substring(previousDelimiter + 1, currentDelimiter);

			previousDelimiter = currentDelimiter;
		}

		return (string);
	}
	
	/**
	 * Both positions start at -ch so the first search begins at index 0. Each later search resumes
	 * ch past the previous match, so matches never overlap. For example, "a::b" split on "::"
	 * gives ["a","b"].
	 */
	public synchronized static String[] splitString(String aString, String delimiter) {
		int len = 0;
		int ch=delimiter.length();
		
		int currentDelimiter = -ch;
		int previousDelimiter = -ch;

		while ((currentDelimiter = aString.indexOf(delimiter, currentDelimiter + ch)) != -1) {
			len++;
		}
		len++;

		String string[] = new String[len];
		previousDelimiter = -ch;
		currentDelimiter = -ch;

		for (int i = 0; i < len; i++) {
			currentDelimiter = aString.indexOf(delimiter, currentDelimiter + ch);

			if (currentDelimiter == -1) {
				currentDelimiter = aString.length();
			}

			string[i] = aString.substring(previousDelimiter + ch, currentDelimiter);

			previousDelimiter = currentDelimiter;
		}

		return (string);
	}

	
	
	/**
	 * Matching is literal, with no regular expressions. Matches are replaced left to right without
	 * overlap: after a match, i skips past the matched text. For example, replacing "aa" with "b"
	 * in "aaa" gives "ba".
	 */
	public synchronized static String replaceAll(String sourceStr, String findStr, String repalceStr) {
		char ss[] = sourceStr.toCharArray();
		char fs[] = findStr.toCharArray();
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		for (int i = 0, slen = ss.length, flen = fs.length; i < slen; i++) {
			int j = i;
			next: for (int i2 = 0; i2 < flen; i2++) {
				if (j >= slen || ss[j] != fs[i2]) {
					flag = false;
					break next;
				}
				flag = true;
				j++;
			}

			if (flag) {
				sb.append(repalceStr);
				i += flen - 1;
			} else {
				sb.append(ss[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The separator goes only between elements, so ["x","y"] with ',' gives "x,y" and an empty
	 * array gives "". The three overloads below follow the same steps for int arrays and String
	 * separators.
	 */
	public synchronized static String CombineString(String strings[], char aCh) {
		if (strings.length == 0) {
			return "";
		}

		StringBuffer combinedString = new StringBuffer();
		combinedString.append(strings[0]);

		for (int i = 1; i < strings.length; i++) {
			combinedString.append(aCh);
			combinedString.append(strings[i]);
		}

		return combinedString.toString();
	}

	public synchronized static String CombineString(int numbers[], char aCh) {
		if (numbers.length == 0) {
			return "";
		}

		StringBuffer combinedString = new StringBuffer();
		combinedString.append(numbers[0]);

		for (int i = 1; i < numbers.length; i++) {
			combinedString.append(aCh);
			combinedString.append(numbers[i]);
		}

		return combinedString.toString();
	}

	public synchronized static String CombineString(String strings[], String aCh) {
		if (strings.length == 0) {
			return "";
		}

		StringBuffer combinedString = new StringBuffer();
		combinedString.append(strings[0]);

		for (int i = 1; i < strings.length; i++) {
			combinedString.append(aCh);
			combinedString.append(strings[i]);
		}

		return combinedString.toString();
	}

	public synchronized static String CombineString(int numbers[], String aCh) {
		if (numbers.length == 0) {
			return "";
		}

		StringBuffer combinedString = new StringBuffer();
		combinedString.append(numbers[0]);

		for (int i = 1; i < numbers.length; i++) {
			combinedString.append(aCh);
			combinedString.append(numbers[i]);
		}

		return combinedString.toString();
	}

}
