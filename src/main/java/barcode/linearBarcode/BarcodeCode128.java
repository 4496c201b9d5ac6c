/*
 * Code 128 encoder for ElementBarcode. init reads the code set from the constraints, and values
 * turns the message into symbol values, switching sets in automatic mode. encode appends the check
 * and stop symbols and expands every value through BarcodeTable.CODE128Table into module widths.
 * getHumanText shows control characters as spaces.
 */
package barcode.linearBarcode;

import barcode.BarcodeConstants;
import barcode.BarcodeTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a Code 128 symbol in the code set of its constraints: A (upper case and control
 * characters), B (printable characters), C (pairs of digits) or automatic, which uses set C for
 * runs of at least four digits and set B, or A for control characters, for the rest. The symbol
 * ends with the check symbol, the sum of the start value and of each value times its position
 * modulo 103, and the stop symbol.
 */
public class BarcodeCode128 extends ElementBarcode
{
	private static final int SHIFT_CODE_A = 101;
	private static final int SHIFT_CODE_B = 100;
	private static final int SHIFT_CODE_C = 99;
	private static final int START_A = 103;
	private static final int STOP = 106;

	/**
	 * Read from the constraints in init, so init must run before encode.
	 */
	private int codeSet;

	public BarcodeCode128(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	@Override
	public void init()
	{
		super.init();
		codeSet = paper.getBar128Type();
	}

	/**
	 * Returns the value of the character in set A or B, or -1 when the set lacks it.
	 */
	private static int value(char c, int set)
	{
		if (set == BarcodeConstants.CODE128A)
		{
			if (c >= ' ' && c <= '_')
			{
				return c - ' ';
			}
			if (c < ' ')
			{
				// Control characters 0 to 31 take the values 64 to 95 in set A.
				return c + 64;
			}
			return -1;
		}
		// Set B covers space to DEL, values 0 to 95; a fixed set C never reaches this method.
		if (c >= ' ' && c <= 127)
		{
			return c - ' ';
		}
		return -1;
	}

	private static int digitRun(String s, int from)
	{
		int i = from;
		while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9')
		{
			i++;
		}
		return i - from;
	}

	/**
	 * Returns the symbol values of the message, start symbol first, or null when the code set
	 * can't encode it.
	 */
	private List values(String s)
	{
		List values = new ArrayList();
		int set = codeSet;
		if (set == BarcodeConstants.CODE128AUTO)
		{
			// Set C is chosen when the message opens with four digits or more, or when it is
			// nothing but an even number of digits (at least two).
			set = digitRun(s, 0) >= 4 || (s.length() >= 2 && digitRun(s, 0) == s.length() && s.length() % 2 == 0)
					? BarcodeConstants.CODE128C : chooseAorB(s, 0);
		}
		// The sets are 0, 1 and 2, so START_A + set gives the start values 103, 104 and 105.
		values.add(Integer.valueOf(START_A + set));
		int i = 0;
		while (i < s.length())
		{
			if (codeSet == BarcodeConstants.CODE128AUTO)
			{
				int run = digitRun(s, i);
				int wanted = set;
				// Example: AB1234 starts in B with A = 33 and B = 34; at the four-digit run, value
				// 99 switches to C and 12 and 34 follow as pairs. A single digit left in C
				// switches back to A or B.
				if (set != BarcodeConstants.CODE128C && run >= 4)
				{
					wanted = BarcodeConstants.CODE128C;
				}
				else if (set == BarcodeConstants.CODE128C && run < 2)
				{
					wanted = chooseAorB(s, i);
				}
				else if (set != BarcodeConstants.CODE128C && value(s.charAt(i), set) < 0)
				{
					wanted = set == BarcodeConstants.CODE128A ? BarcodeConstants.CODE128B : BarcodeConstants.CODE128A;
				}
				if (wanted != set)
				{
					values.add(Integer.valueOf(wanted == BarcodeConstants.CODE128A ? SHIFT_CODE_A
							: wanted == BarcodeConstants.CODE128B ? SHIFT_CODE_B : SHIFT_CODE_C));
					set = wanted;
				}
			}
			if (set == BarcodeConstants.CODE128C)
			{
				// With a fixed set C, an odd digit count or any non-digit leaves fewer than two
				// digits here and the message is rejected.
				if (digitRun(s, i) < 2)
				{
					return null;
				}
				values.add(Integer.valueOf(Integer.parseInt(s.substring(i, i + 2))));
				i += 2;
			}
			else
			{
				int v = value(s.charAt(i), set);
				if (v < 0)
				{
					return null;
				}
				values.add(Integer.valueOf(v));
				i++;
			}
		}
		return values;
	}

	/**
	 * Set A when a control character comes before any lower case letter, else set B.
	 */
	private static int chooseAorB(String s, int from)
	{
		for (int i = from; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < ' ')
			{
				return BarcodeConstants.CODE128A;
			}
			if (c >= '`')
			{
				return BarcodeConstants.CODE128B;
			}
		}
		return BarcodeConstants.CODE128B;
	}

	@Override
	protected float[] encode(String message)
	{
		List values = values(message);
		if (values == null)
		{
			return null;
		}
		int sum = ((Integer)values.get(0)).intValue();
		for (int i = 1; i < values.size(); i++)
		{
			// Each value after the start is weighted by its position. For AB1234 the values 104,
			// 33, 34, 99, 12, 34 give 104 + 33 + 68 + 297 + 48 + 170 = 720, and 720 % 103 is the
			// check value 102.
			sum += ((Integer)values.get(i)).intValue() * i;
		}
		values.add(Integer.valueOf(sum % 103));
		values.add(Integer.valueOf(STOP));
		// Six widths per symbol, except the stop, which has seven: for AB1234, eight symbols give
		// 7 * 6 + 7 = 49 elements.
		float[] elements = new float[(values.size() - 1) * 6 + 7];
		int e = 0;
		for (int i = 0; i < values.size(); i++)
		{
			String widths = BarcodeTable.CODE128Table[((Integer)values.get(i)).intValue()];
			for (int j = 0; j < widths.length(); j++)
			{
				elements[e++] = widths.charAt(j) - '0';
			}
		}
		return elements;
	}

	@Override
	protected String getHumanText(String message)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < message.length(); i++)
		{
			char c = message.charAt(i);
			text.append(c < ' ' ? ' ' : c);
		}
		return text.toString();
	}
}
