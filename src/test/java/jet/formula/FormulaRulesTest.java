/*
 * compile turns expressions into formulas F0, F1, … over the fields I, D, C, S and DT, builds a
 * record model with a cell per field and then per formula, and loads the compiled class. run fills
 * the one current record, executes the formulas in order and reads each result back from its cell.
 * Each test calls compile once and then run, because formulas, model and jf are per-instance state
 * built in that order. The system compiler is chosen for the whole class and restored afterwards.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.config.JavaFormulaConfig;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of formula values as a report computes them: formulas are compiled into one class the
 * way the catalog compiles its formulas, and each runs on a row through JetRptFormula.exec, which
 * writes its value into the row.
 */
public class FormulaRulesTest {

	/**
	 * FIELDS and TYPES are parallel arrays, and index i is also that field's cell in the record.
	 */
	private static final String[] FIELDS = { "I", "D", "C", "S", "DT" };

	private static final int[] TYPES = { java.sql.Types.INTEGER, java.sql.Types.DOUBLE,
			java.sql.Types.DECIMAL, java.sql.Types.VARCHAR, java.sql.Types.DATE };

	private static DbColDesc field(int i) {
		DbColDesc d = new DbColDesc(FIELDS[i], TYPES[i], 10, 2, 1);
		// C is a currency column
		d.setCurrency(i == 2);
		return d;
	}

	/**
	 * The catalog of FormulaParserTest with the fields I, D, C, S and DT.
	 */
	static class Fields extends FormulaParserTest.Catalog {
		public DbColDesc getDbSQLType(String name) {
			for (int i = 0; i < FIELDS.length; i++)
				if (FIELDS[i].equalsIgnoreCase(name))
					return field(i);
			return null;
		}
	}

	@BeforeClass
	public static void systemCompiler() {
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
	}

	@AfterClass
	public static void defaultCompiler() {
		System.clearProperty("javacompiler");
		JavaCompilerProvider.setJavaCompiler(null);
	}

	/**
	 * The counter is static, so numbering carries on across the separate test instances JUnit
	 * creates: RulesFormula1, RulesFormula2, and so on.
	 */
	private static int compiled = 0;

	private Fields catalog = new Fields();

	/**
	 * Formula i is at index i here and writes to cell FIELDS.length + i.
	 */
	private Vector formulas = new Vector();

	private DbRecordModel model;

	private JavaFormula jf;

	/**
	 * Compiles the expressions as formulas F0, F1, ...; a row holds the fields and then a cell for
	 * each formula.
	 */
	private void compile(String... exprs) throws Exception {
		for (int i = 0; i < exprs.length; i++)
			formulas.addElement(catalog.add("F" + i, exprs[i]));
		final File dir = Files.createTempDirectory("fmlrules").toFile();
		FormulaCompiler fc = new FormulaCompiler(null, new JavaFormulaConfig() {
			public String getTempPath() {
				return dir.getPath();
			}
		});
		// a class name is loaded once, so each compile has its own
		String name = "RulesFormula" + (++compiled);
		// compileFormulas gives the path of the compiled class file, whose bytes are then loaded
		// under the full class name.
		String cls = fc.compileFormulas(formulas, name, catalog);
		jf = (JavaFormula) fc.loadJavaFormula("jet.formula.javaformula." + name,
				Files.readAllBytes(new File(cls).toPath()));
		DbColDesc[] cols = new DbColDesc[FIELDS.length + exprs.length];
		for (int i = 0; i < FIELDS.length; i++)
			cols[i] = field(i);
		for (int i = 0; i < exprs.length; i++)
			cols[FIELDS.length + i] = ((JetRptFormula) formulas.elementAt(i)).getColDesc();
		model = new DbRecordModel(cols, (Groupable) null);
		// Each formula is given the description object that sits in the model's column array.
		for (int i = 0; i < exprs.length; i++)
			((JetRptFormula) formulas.elementAt(i)).setColDesc(cols[FIELDS.length + i]);
	}

	/**
	 * Runs the first n formulas on the row I=7, D=2.5, C=1.25, S="abc", DT=2021-03-04, or on a row
	 * of nulls; gives the values as text, "null" for a null value.
	 */
	private String run(boolean nulls, int n) {
		jet.connect.Record r = model.currentRecord;
		// Field cells are cleared first, so a null row keeps nothing from an earlier run; formula
		// cells are left alone because each exec overwrites its own cell.
		for (int i = 0; i < FIELDS.length; i++)
			r.getCell(i).setNull();
		// The casts rely on the model having built each cell from its column's SQL type: INTEGER,
		// DOUBLE, DECIMAL, VARCHAR, DATE.
		if (!nulls) {
			((DbInteger) r.getCell(0)).set(7);
			((DbDouble) r.getCell(1)).set(2.5);
			((DbDecimal) r.getCell(2)).set(new BigDecimal("1.25"));
			r.getCell(3).set(new jet.connect.DbChar("abc"));
			((DbDate) r.getCell(4)).set(java.sql.Date.valueOf("2021-03-04").getTime());
		}
		jf.setRecord(r);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			((JetRptFormula) formulas.elementAt(i)).exec(jf);
			DbValue v = r.getCell(FIELDS.length + i);
			sb.append(i == 0 ? "" : "|").append(v.bNull ? "null" : v.toString());
		}
		return sb.toString();
	}

	private int type(int formula) {
		return ((JetRptFormula) formulas.elementAt(formula)).formulainfo.formulatype.getDataType();
	}

	@Test
	public void nullFieldsMakeTheValueNullExceptWhereTheFormulaTestsForThem() throws Exception {
		compile("@I + 1", "Left(@S, 1) + \"x\"", "ToText(@DT, \"yyyy\")", "IsNull(@I)",
				"if @I > 5 then \"big\" else \"small\"", "IsNull(@S) || @S = \"\"",
				"if IsNull(@C) then 0 else 1");
		assertEquals("8|ax|2021|false|big|false|1", run(false, formulas.size()));
		assertEquals("null|null|null|true|small|true|0", run(true, formulas.size()));
	}

	@Test
	public void integerNumberAndCurrencyMixToTheWiderType() throws Exception {
		compile("@I + 1", "@I * @D", "@I / 2", "@C + @I", "@C * @D", "number n = @I; n",
				"currency m = @I; m + @C");
		assertEquals("8|17.5|3.5|8.25|3.125|7.0|8.25", run(false, formulas.size()));
		int[] types = { DataType.INTEGER, DataType.NUMBER, DataType.NUMBER, DataType.CURRENCY,
				DataType.CURRENCY, DataType.NUMBER, DataType.CURRENCY };
		for (int i = 0; i < types.length; i++)
			assertEquals("F" + i, types[i], type(i));
	}

	@Test
	public void textAndDatesConvertAsReportsShowThem() throws Exception {
		compile("ToText(@D, 2)", "ToText(1234.5, \"#,##0.00\")", "ToText(@DT, \"dd.MM.yyyy\")",
				"ToNumber(\"1,234.5\") + @I", "ToDate(\"2021-03-04\") + 1", "Year(@DT) * 100 + Month(@DT)",
				"UpperCase(@S) + ToText(@I)", "DateDiff(\"d\", ToDate(2021, 1, 1), @DT)");
		// D shows with 2 decimals, 1234.5+7 is 1241.5, and a date plus 1 is the next day. DateDiff
		// counts 31 January days, 28 February days and 3 more to 4 March, giving 62.
		assertEquals("2.50|1,234.50|04.03.2021|1241.5|2021-03-05|202103|ABC7|62",
				run(false, formulas.size()));
	}

	/**
	 * A number divided by zero is infinite; an integer or currency division by zero stops the
	 * formula, and exec hands the ArithmeticException on inside the engine's formula error.
	 */
	@Test
	public void divisionByZero() throws Exception {
		compile("@D / 0", "@I / 0", "@I \\ 0", "@C / 0");
		// Only F0 and F1 go through run, since F2 and F3 throw; their exec calls below reuse the
		// record that run set.
		assertEquals("Infinity|Infinity", run(false, 2));
		for (int i = 2; i < 4; i++) {
			try {
				((JetRptFormula) formulas.elementAt(i)).exec(jf);
				fail("F" + i);
			} catch (RuntimeException e) {
				assertTrue("F" + i + ": " + e, e.getCause() instanceof ArithmeticException);
			}
		}
	}

	/**
	 * A formula uses the value and the type of the formula it names, in any case of its name.
	 */
	@Test
	public void formulaReferringToAnotherFormula() throws Exception {
		// Lower-case f0 finds F0 because the catalog keys by upper case. With I=7: F0=8, F1=16
		// stays INTEGER, and F2=16/4+8=12.0 is NUMBER because / gives a number.
		compile("@I + 1", "@f0 * 2", "@F1 / 4 + @F0");
		assertEquals("8|16|12.0", run(false, 3));
		assertEquals("null|null|null", run(true, 3));
		assertEquals(DataType.INTEGER, type(1));
		assertEquals(DataType.NUMBER, type(2));
		assertEquals("[F0]", ((JetRptFormula) formulas.elementAt(1)).getRefFormuFld().toString());
	}

	/**
	 * A global variable keeps its value from row to row in the scope the engine gives the formula;
	 * a formula whose value is a global variable is a summary, which the engine computes after the
	 * rows are fetched, where the scopes are.
	 */
	@Test
	public void globalVariablesCarryTheirValueFromRowToRow() throws Exception {
		compile("global number run = 0; run = run + @D; run", "global integer n = 0; n = n + 1; n",
				"@D * 2");
		// One scope serves both runs, so the globals carry from row to row: run goes 2.5 then 5.0
		// and n goes 1 then 2, while F2 stays 2.5*2=5.0.
		jf.setScope(0, new IGlobalVariableScopeImpl());
		assertEquals("2.5|1|5.0", run(false, 3));
		assertEquals("5.0|2|5.0", run(false, 3));
		for (int i = 0; i < 3; i++) {
			JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
			assertEquals("F" + i, i < 2, f.isGlobal() && f.isSumFormula());
		}
	}

	/**
	 * A continue in a while loop works the loop condition out again before the next pass, so the
	 * loop stops when the condition no longer holds.
	 */
	@Test
	public void continueInAWhileLoopTestsTheConditionAgain() throws Exception {
		// x goes 2, 1, 0 while s goes 2, then 3; at x = 0 the continue skips the add, x > 0 fails
		// and s stays 3.
		compile("integer x = 3; integer s = 0; while x > 0 do { x = x - 1; if x == 0 then continue; s = s + x }; s");
		assertEquals("3", run(false, 1));
	}

	/**
	 * An integer raised to a currency power is a number; month names come by number, in full or
	 * abbreviated.
	 */
	@Test
	public void powerOfCurrencyAndMonthNames() throws Exception {
		compile("4 ^ @C", "MonthName(3)", "MonthName(3, true)");
		// 4 ^ 1.25 = 2 ^ 2.5, about 5.657.
		assertEquals("5.656854249492381|March|Mar", run(false, formulas.size()));
		assertEquals(DataType.NUMBER, type(0));
	}

	/**
	 * A number meets a currency in its shortest decimal form, as in an interpreted formula, so 1 +
	 * 0.1 is 1.1, and a currency set to 0.1 is 0.1.
	 */
	@Test
	public void compiledFormulaAddsADoubleToACurrencyExactly() throws Exception {
		compile("currency c = 1; c + 0.1", "currency c = 1; c + 0.1 == 1.1", "currency c = 0.1; c",
				"currency c = 0.1; c == 0.1");
		assertEquals("1.1|true|0.1|true", run(false, formulas.size()));
	}
}
