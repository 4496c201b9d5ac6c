/*
 * A computed select column tied to a universe formula. It takes the formula's resource name as its
 * name, and its SQL type from the formula's column descriptor when one exists.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

public class RptPsqlFormulaColumn extends PsqlSelColumn {
	private JetUFormula ufe=null;
	
	public RptPsqlFormulaColumn() {
		super(null, null, 0, "", 0, 0, 0, 0, 0, "");
		this.setCompCol(true);
		this.setExpressionOfCompCol(null);
	}
	
	public RptPsqlFormulaColumn(JetUFormula ufe) {
		this();
		this.ufe=ufe;
		this.setName(ufe.getResourceName());
		DbColDesc cdc=ufe.getColDesc();
		if(cdc!=null)
			this.setType(ufe.getColDesc().getSqlType());
	}
	

	/**
	 * Builds a new column for the same formula and copies the hide flag, mapping names and
	 * resolution state. The conditions vector is cloned, so the copy's list can change on its own.
	 */
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector psqlTables) {
		RptPsqlFormulaColumn copy=new RptPsqlFormulaColumn(ufe);
		copy.bHideId=this.bHideId;
		copy.vConditions=(Vector) this.vConditions.clone();
		copy.mappingName = mappingName;
		copy.setSuperMappingName(this.getSuperMappingName());
		copy.isNotResolved = isNotResolved;
		return copy;
	}
	
	public JetUFormula getUFormulaEntity(){
		return ufe;
	}
	
	public void setUFormulaEntity(JetUFormula ufe){
		this.ufe=ufe;
		DbColDesc cdc=ufe.getColDesc();
		if(cdc!=null)
			setType(cdc.getSqlType());
	}
	
	/**
	 * Copies go through getFmlColumnCopy, so a copied column stays a formula column.
	 */
	@Override
	public PsqlSelColumn getCopy(Vector psqlTables){
		return this.getFmlColumnCopy(psqlTables);
	}
}
