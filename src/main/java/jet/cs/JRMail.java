package jet.cs;

import java.util.Hashtable;

/**
 * One e-mail of a task that mails the report result itself. It carries the same fields as a
 * CSMail and is kept in the task parameters under "jrs.jrmail" keys instead of "jrs.csmail".
 */
public class JRMail extends CSMail {

	/**
	 * Initialization class constructor
	 * @param ht a hashtable (or Properties) with mail HTTP parameters
	 */
	public JRMail(Hashtable ht)
		{ super(ht); }

	/**
	 * Initialization class constructor
	 * @param qry URL-parameter query of the mail
	 * @param ndx index used when e-mails are sorted
	 * @param ht the parameters of the task the mail belongs to; the mail is read from qry only
	 * @param nonBursting if true then use "jrs.nonbursting$..."
	 *        parameters, otherwise their prefix is stripped and
	 *        they overwrite the plain parameters
	 */
	public JRMail(String qry, int ndx, Hashtable ht, boolean nonBursting)
		{ super(qry, ndx, nonBursting); }
}
