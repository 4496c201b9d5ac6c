/*
 * Carries the texts and check-box choices of a fax cover page in public fields, which the one
 * constructor fills in parameter order and which stay open to change afterwards.
 */
package jet.bean;

import java.io.Serializable;

/**
 * 传真封皮信息: what the cover page of a fax shows. A null text is drawn empty.
 */
public class JRCoverInfo implements Serializable {

	public String from;
	public String to;
	public String company;
	public String phone;
	public String date;
	public String re;
	public String comments;
	/**
	 * The check boxes of the cover: urgent, for review, please comment, please reply.
	 */
	public boolean urgent;
	public boolean review;
	public boolean comment;
	public boolean reply;

	public JRCoverInfo (String from, String to, String company, String phone,
						String date, String re, String comments,
						boolean urgent, boolean review, boolean comment, boolean reply) {
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.urgent = urgent;
		this.review = review;
		this.comment = comment;
		this.reply = reply;
	}

}
