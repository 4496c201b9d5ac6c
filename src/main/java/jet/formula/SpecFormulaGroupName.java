/*
 * Writes a group name for one record into the cell for coldesc. The name is built from the target
 * column's value by the formula function that matches the SpecFormulaInfo type. String and numeric
 * intervals produce a name text, datetime intervals reuse the datetime key, and value change
 * copies the target value itself.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SpecFormulaGroupName extends JetRptFormula {
	SpecFormulaInfo func;
	DbColDesc target;

	public SpecFormulaGroupName() {
	}

	public SpecFormulaGroupName(SpecFormulaInfo func) {
		this.func = func;
	}

	@Override
	public DbColDesc getColDesc() {
		return coldesc;
	}

	@Override
	public void setColDesc(DbColDesc coldesc) {
		this.coldesc = coldesc;
	}

	public void setTarget(DbColDesc target) {
		this.target = target;
	}

	@Override
	public void exec(JavaFormula jformula) {
		DbValue source = null;
		source = jformula.rec.getCell(this.coldesc);
		DbValue value;
		try {
			value = jformula.rec.getCell(this.target);
		} catch (ArrayIndexOutOfBoundsException e) {
			value = jformula.rec.getCell(target.getColName().toUpperCase());
			target.setColIndex(value.getColDesc().getColIndex());
			value = jformula.rec.getCell(this.target);
		}
		// Null target values are handed to the functions as they are, with no early return.
		switch (func.getType()) {
			case SpecFormulaInfo.STRING_INTERVALS :
				((DbChar) source).set(jformula.formulafunctions.
						specNameString((DbChar) value, (SpecFormulaString) func));
				break;
			case SpecFormulaInfo.DATETIME_INTERVALS :
				source.set(jformula.formulafunctions.
						specKeyDateTime((DbDateTime) value, (SpecFormulaDateTime) func));
				break;
			case SpecFormulaInfo.NUM_INTERVALS :
				((DbChar) source).set(jformula.formulafunctions.
						specNameNum((DbNumber) value, (SpecFormulaNum) func));
				break;
			case SpecFormulaInfo.VALUE_CHANGE :
				source.set(value);
		}
	}

}
