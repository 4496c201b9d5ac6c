/*
 * Currency value as a DbDecimal holding a BigDecimal. The no-argument constructor makes a null
 * value and the BigDecimal one a non-null value. clone keeps the column description, the null flag
 * and the same BigDecimal reference.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

public class fCurrency extends DbDecimal{
	public fCurrency(){
		super((DbColDesc)null);
		bNull = true;
	}

	public fCurrency(BigDecimal value){
		super((DbColDesc)null);
		this.value = value;
		bNull = false;
	}

	private fCurrency(BigDecimal value, boolean bNull){
		super((DbColDesc)null);
		this.value = value;
		this.bNull = bNull;
	}
	
	public fCurrency(DbColDesc colDesc) {
		super(colDesc);
	}
	
	
	public Object clone() {
	    fCurrency c = new fCurrency(desc);
	    c.bNull = bNull;
	    c.value = value;
	    
	    return c;
	}
}
