/*
 * Computes a grouping key for one record and writes it into the record's cell for coldesc. exec
 * reads the target column's value and blanks the key when that value is null. Otherwise it passes
 * the value and the SpecFormulaInfo settings to the formula function for the info's type: string,
 * datetime or numeric intervals, or value change. For value change, keyValue (a one whose numeric
 * type follows the target's SQL type) and preValue (a copy of the first value read) are kept
 * across records.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SpecFormula extends JetRptFormula {
	SpecFormulaInfo func;
	DbColDesc target;
	DbNumber keyValue; //for value change
	DbNumber preValue; //for value change

	public SpecFormula() {
	}

	public SpecFormula(SpecFormulaInfo func) {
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
			// When the stored column index is out of range for this record, the target is looked
			// up by its upper-cased column name. Its index is updated and the read is repeated.
			value = jformula.rec.getCell(target.getColName().toUpperCase());
			target.setColIndex(value.getColDesc().getColIndex());
			value = jformula.rec.getCell(this.target);
		}

		if (value.isNull()) {
			source.bNull = true;
			return;
		}

		switch (func.getType()) {
			case SpecFormulaInfo.STRING_INTERVALS :
				SpecFormulaString sfs = (SpecFormulaString) func;
				if (sfs.isIgnorCase()) {
					source.getColDesc().setIgnoreCase(true);
				}
				((DbChar) source).set(jformula.formulafunctions.
						specKeyString((DbChar) value, sfs));
				break;
			case SpecFormulaInfo.DATETIME_INTERVALS :
				((DbDateTime) source).set(jformula.formulafunctions.
						specKeyDateTime((DbDateTime) value, (SpecFormulaDateTime) func));
				break;
			case SpecFormulaInfo.NUM_INTERVALS :
				source.set(
						jformula.formulafunctions.specKeyNum(
								(DbNumber) value, (SpecFormulaNum) func));
				break;
			case SpecFormulaInfo.VALUE_CHANGE :
				// Both values are made once, from the first non-null value, and are then passed to
				// speckeyValChange on every later record.
				if (keyValue == null) {
					initKeyValue(value);
				}
				if (preValue == null) {
					preValue = (DbNumber) jformula.rec.getCell(value.getColDesc()).clone();
				}
				source.set(
						jformula.formulafunctions.speckeyValChange(
								(DbNumber) value, keyValue, (SpecFormulaValueChange) func, jformula.rec, preValue));
		}
	}

	/**
	 * For example, INTEGER gives a BigInt 1 and NUMERIC gives a decimal 1. SQL types outside these
	 * groups leave keyValue null.
	 */
	private void initKeyValue(DbValue value) {
		switch (value.getSqlType()) {
			case Types.BIGINT :
			case Types.TINYINT :
			case Types.INTEGER :
			case Types.SMALLINT :
				keyValue = new DbBigInt(1L);
				break;
			case Types.DECIMAL :
			case Types.NUMERIC :
				keyValue = new DbDecimal();
				((DbDecimal) keyValue).set(new BigDecimal(1));
				break;
			case Types.DOUBLE :
			case Types.REAL :
			case Types.FLOAT :
				keyValue = new DbDouble(1.0);
				break;
		}
	}

	/**
	 * Maps the same SQL type groups as initKeyValue to the key's type. For example, TINYINT gives
	 * BIGINT, REAL gives DOUBLE, and any other type gives 0.
	 */
	public static int getKeyTypeValChan(int valueSqlType) {
		int ret=0;
		switch (valueSqlType) {
			case Types.BIGINT :
			case Types.TINYINT :
			case Types.INTEGER :
			case Types.SMALLINT :
				ret= Types.BIGINT;
				break;
			case Types.DECIMAL :
			case Types.NUMERIC :
				ret= Types.NUMERIC;
				break;
			case Types.DOUBLE :
			case Types.REAL :
			case Types.FLOAT :
				ret= Types.DOUBLE;
				break;
		}
		return ret;
	}

	public boolean isValueChange() {
		return func.getType()==SpecFormulaInfo.VALUE_CHANGE;
	}

}
