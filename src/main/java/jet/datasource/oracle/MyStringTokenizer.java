/*
 * Splits text on a delimiter as StringTokenizer does, but reports empty fields as null: the inner
 * tokenizer returns delimiters as tokens, and previousDelimiter records whether the last token
 * consumed was a delimiter, so a delimiter with no value before it yields null.
 */
package jet.datasource.oracle;

import java.util.StringTokenizer;

public class MyStringTokenizer {

	private String delimiter = ",";
	private String text = " ";

	private StringTokenizer	tokenizer;

	private boolean	previousDelimiter = true;

	public MyStringTokenizer(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
		// A trailing delimiter is doubled so the last empty field is kept: "a,," becomes "a,,,"
		// and yields "a", null, null, whereas the undoubled text would lose the final null.
		if (this.text.endsWith(delimiter))
			this.text = this.text + this.delimiter;
		tokenizer = new StringTokenizer(this.text, this.delimiter, true);
	}

	public boolean hasMoreTokens() {
		return tokenizer.hasMoreTokens();
	}

	public String nextToken() {
		int i = 0;
		String nextToken = null;
		String curToken = tokenizer.nextToken();
		if (curToken.equals(delimiter))//that is delimiter
		{
			if (previousDelimiter)	//did not have value
				curToken = null;
			else {	//delimiter after a value: take the following token
				if (tokenizer.hasMoreTokens() == false)
					curToken = null;
				else
					curToken = tokenizer.nextToken();
				// For "a,,b" the calls give "a", then null here with previousDelimiter set, then
				// "b" on the next call.
				if (curToken != null && curToken.equals(delimiter))
				{ //two delimiters in a row: empty value
					previousDelimiter = true;
					curToken = null;
				}
				else
					previousDelimiter = false;
			}
		}
		else
			previousDelimiter = false;
		return curToken;
	}
}
