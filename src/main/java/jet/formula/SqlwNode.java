/*
 * Holds one node of a binary expression tree and streams whole trees in pre-order. The attr short
 * packs a node-kind code in its low byte and child-presence flags in the high byte. write emits
 * attr, the value text, then the left subtree, then the right subtree. read consumes that same
 * sequence and uses the high byte to decide which subtrees to rebuild.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode {

	/**
	 * Kind codes run consecutively from 0 (ADD) to 21 (DBPARA) and must stay below 256 so they fit
	 * under ATTR_MASK, clear of the child flags.
	 */
	public static final short ADD 		= 0;
	public static final short MIN 		= ADD		+ 1;
	public static final short MUL 		= MIN		+ 1; 
	public static final short DIV 		= MUL		+ 1; 
	public static final short PER 		= DIV		+ 1; 
	public static final short ASN 		= PER		+ 1;
	
	public static final short CMPL 		= ASN		+ 1;
	public static final short CMPG 		= CMPL		+ 1;
	public static final short CMPE 		= CMPG		+ 1;
	public static final short CMPLE 	= CMPE		+ 1;
	public static final short CMPGE 	= CMPLE		+ 1;
	public static final short CMPNE 	= CMPGE		+ 1;
	public static final short AND 		= CMPNE		+ 1;
	public static final short OR 		= AND		+ 1;
	public static final short NOT 		= OR		+ 1;
	
	public static final short ARY 		= NOT		+ 1;
	public static final short RNG 		= ARY		+ 1;
	public static final short IDX 		= RNG		+ 1;
	public static final short SUBSET 	= IDX		+ 1;
	public static final short IN 		= SUBSET	+ 1;
	public static final short CONST	 	= IN		+ 1;
	public static final short DBPARA 	= CONST		+ 1;

	/**
	 * A left child gives a high byte of 2, a right child gives 1 and both give 3, which are the
	 * cases read switches on.
	 */
	private static final short HAS_LCHILD = 1 << 9;
	private static final short HAS_RCHILD = 1 << 8;
	private static final short ATTR_MASK = 0xff;
	
	private SqlwNode lchild;
	private SqlwNode rchild;
	private String value;
	private short attr;

	public SqlwNode () {
		attr = CONST;
	}

	public SqlwNode (SqlwNode lchild, short attr, SqlwNode rchild) {
		this.lchild = lchild;
		this.rchild = rchild;
		// Example: ADD with both children gives 0 | 512 | 256 = 768, and read sees 768 >> 8 = 3.
		this.attr = lchild == null ? attr : (short) (attr | HAS_LCHILD);
		this.attr = rchild == null ? this.attr : (short) (this.attr | HAS_RCHILD);
	}
	
	/**
	 * In this leaf form attr is kept as given, with no child flags.
	 */
	public SqlwNode (String value, short attr) {
		this.value = value;
		this.attr = attr;
	}
	
	public short getAttr () {
		return (short) (attr & ATTR_MASK);
	}
	
	public String getValue() {
		return value;
	}

	public SqlwNode getLchild() {
		return lchild;
	}

	public SqlwNode getRchild() {
		return rchild;
	}

	public void write (DataOutputStream out) throws IOException {
		out.writeShort(attr);
		// A null value goes out as an empty string and reads back as "", not null.
		out.writeUTF(value == null ? "" : value);
		
		if (lchild != null)
			lchild.write(out);
		
		if (rchild != null)
			rchild.write(out);
	}

	public SqlwNode read (DataInputStream in) throws IOException {
		attr = in.readShort();
		value = in.readUTF();	
		// the high byte tells which children follow in the stream
		switch (attr >> 8) {
			case 1:
				rchild = new SqlwNode().read(in);
				break;
			case 2:
				lchild = new SqlwNode().read(in);
				break;
			case 3:
				lchild = new SqlwNode().read(in);
				rchild = new SqlwNode().read(in);
		}
		return this;
	}
}
