/*
 * Drives the formula parser against a small in-memory FormulaContainer and checks what it records
 * on each JetRptFormula and the Java source it writes. translate runs one FormulatoJava pass for a
 * single formula into a byte buffer. One test compiles that source with the system javac and runs
 * it; the others inspect references, types, the where-condition tree, summary grouping and parse
 * errors. Catalog is reused by FormulaRulesTest, which subclasses it to offer other fields.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

import org.junit.Test;

public class FormulaParserTest {

	/**
	 * A catalog with the number field Amount, the text field Country and the integer parameter P1.
	 */
	static class Catalog implements FormulaContainer {
		Hashtable formulas = new Hashtable();
		VarsTable gvars = new VarsTable();
		Hashtable gvarContainer = new Hashtable();
		ParserOption option = new ParserOption();

		Catalog() {
			gvars.clear();
		}

		JetRptFormula add(String name, String expr) {
			JetRptFormula f = new JetRptFormula(name, expr, this);
			formulas.put(name.toUpperCase(), f);
			return f;
		}

		public VarsTable getGVarTable() { return gvars; }
		public void parseFormulas(boolean oracleenv) { }
		public JetRptFormula getFormula(String name) { return (JetRptFormula) formulas.get(name.toUpperCase()); }
		public SymbolInfo getParameterType(String name) {
			return name.equalsIgnoreCase("P1") ? new SymbolInfo("P1", null, 1, -1, 7, -1, true) : null;
		}
		public SymbolInfo getMeasure(String name) { return null; }
		/**
		 * Only Amount (DOUBLE) and Country (VARCHAR) are fields; any other name gives null, so a
		 * name that is neither a formula nor P1 is unknown to the parser.
		 */
		public DbColDesc getDbSQLType(String name) {
			DbColDesc d = new DbColDesc();
			d.setColName(name.toUpperCase());
			if (name.equalsIgnoreCase("Amount"))
				d.sqlType = java.sql.Types.DOUBLE;
			else if (name.equalsIgnoreCase("Country"))
				d.sqlType = java.sql.Types.VARCHAR;
			else
				return null;
			return d;
		}
		public ParserOption getParserOption() { return option; }
		public Hashtable getGlobalVarContainer() { return gvarContainer; }
	}

	/**
	 * Parses the formulas into one class as FormulaCompiler does and returns its source.
	 */
	private static String translate(Catalog c, String className, JetRptFormula f) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FormulatoJava f2j = new FormulatoJava(className, new PrintStream(out, false, "UTF-8"));
		f2j.setParserOption(c.option);
		f2j.FormulaClass();
		// The declarations come after the parse, and schedule gets only f, yet
		// referencesFillTheFormulaInfo shows it also writes methods for the formulas f refers to.
		f.parseFormula(f2j);
		Vector v = new Vector();
		v.addElement(f);
		f2j.declareVar(c.gvars);
		f2j.declareField();
		f2j.declareAggDesc();
		f2j.declareTempVar(c.gvars);
		f2j.schedule(v);
		f2j.CodeEnd();
		return out.toString("UTF-8");
	}

	@Test
	public void statementsRunAsTheGeneratedJava() throws Exception {
		Catalog c = new Catalog();
		// x runs 3, 2, 1 while s becomes 3, 5, 6; the loop ends at x = 0, s == 6 holds, and the
		// value is 6 * 10 = 60.
		JetRptFormula f = c.add("Total", "integer x = 3; integer s = 0;\n"
				+ "while x > 0 do { s = s + x; x = x - 1 };\n"
				+ "if s == 6 then s * 10 else -1");
		String source = translate(c, "ParserTestFormula", f);

		File dir = Files.createTempDirectory("fml").toFile();
		File pkg = new File(dir, "jet/formula/javaformula");
		pkg.mkdirs();
		File java = new File(pkg, "ParserTestFormula.java");
		FileOutputStream fo = new FileOutputStream(java);
		fo.write(source.getBytes("UTF-8"));
		fo.close();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// javac.run returns 0 on success; the generated source is the assertion message, so a
		// compile error can be read against it.
		assertEquals(source, 0, javac.run(null, null, null, "-nowarn", "-cp",
				System.getProperty("java.class.path"), "-d", dir.getPath(), java.getPath()));
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() },
				getClass().getClassLoader());
		JavaFormula jf = (JavaFormula) loader.loadClass("jet.formula.javaformula.ParserTestFormula")
				.newInstance();
		// callee is set by the parse in translate; no field, parameter or formula is referenced,
		// so the formula counts as constant.
		DbValue v = jf.schedule(f.formulainfo.callee);
		assertEquals("60", v.toString());
		assertEquals(DataType.INTEGER, f.formulainfo.formulatype.getDataType());
		assertTrue(f.isConstant());
	}

	@Test
	public void referencesFillTheFormulaInfo() throws Exception {
		Catalog c = new Catalog();
		c.add("Net", "@Amount - 1");
		JetRptFormula f = c.add("Gross", "@Net * 2 + @P1");
		String source = translate(c, "ParserTestRefs", f);
		// Referenced formulas are recorded upper-cased, while the database field keeps its case as
		// written.
		assertEquals("[NET]", f.getRefFormuFld().toString());
		assertEquals("[P1]", f.getRefParamFld().toString());
		assertEquals("[Amount]", c.getFormula("Net").getRefDbFld().toString());
		// @Amount - 1 as a where condition: the first operand is written from the right child
		SqlwNode where = c.getFormula("Net").getSqlWhere();
		assertEquals(SqlwNode.MIN, where.getAttr());
		assertEquals("Amount", where.getRchild().getValue());
		assertEquals(SqlwNode.DBPARA, where.getRchild().getAttr());
		assertEquals("1", where.getLchild().getValue());
		// NUMBER follows from Amount being DOUBLE, reached through Net; referring to fields makes
		// Gross non-constant.
		assertEquals(DataType.NUMBER, f.formulainfo.formulatype.getDataType());
		assertTrue(!f.isConstant());
		// the referenced formula gets its method in the same class first
		assertTrue(source.indexOf("public DbValue NET()") < source.indexOf("public DbValue GROSS()"));
		// The printed tree quotes each reference and wraps the product in parentheses because *
		// binds before +; a trailing semicolon is stripped before comparing.
		assertEquals("(@\"Net\"*2)+@\"P1\"", f.getSyntaxTree().toString(false).trim().replaceAll(";$", ""));
	}

	@Test
	public void summaryNeedsItsGroup() throws Exception {
		Catalog c = new Catalog();
		// Sum takes the summed field and then the group field; that group field, upper-cased, is
		// what getGroupByVector and isGroupBy report.
		JetRptFormula f = c.add("S", "Sum(@Amount, @Country) / 2");
		translate(c, "ParserTestSum", f);
		assertEquals(1, f.formulainfo.refAggregation.size());
		assertEquals("[COUNTRY]", f.getGroupByVector().toString());
		assertTrue(f.isGroupBy());
	}

	@Test
	public void errorsTellWhere() throws Exception {
		Catalog c = new Catalog();
		// The parser rejects each one: an operator without an operand on the second line, an
		// unknown name, text times a number, text assigned to an integer, break outside a loop,
		// and a formula that refers to itself.
		String[] bad = { "1 +\n  * 2", "@Nothing + 1", "1 + \"a\" * 2", "integer i = \"x\"", "break",
				"@Self + 1" };
		int[] line = { 2, 1, 1, 1, 1, 1 };
		for (int i = 0; i < bad.length; i++) {
			// All go into one catalog; only the last is named Self, so its @Self names itself.
			JetRptFormula f = c.add(i == bad.length - 1 ? "Self" : "E" + i, bad[i]);
			try {
				translate(c, "ParserTestError", f);
				fail(bad[i]);
			} catch (FormulaSyntaxErrorException e) {
				// Only the first error is checked; lines count from 1, so the operator on the
				// second line of the first expression reports 2.
				FormulaError fe = (FormulaError) e.getErrors().elementAt(0);
				assertEquals(bad[i], line[i], fe.line());
				assertTrue(!f.isparsedOK());
			}
		}
	}

	@Test
	public void likeMatchesSqlWildcards() {
		// % matches any run of characters and _ exactly one, and the whole text must match, so
		// "a_" fails on the three-letter "abc".
		assertTrue(formula.like("abc", "a%"));
		assertTrue(formula.like("abc", "_b_"));
		assertTrue(formula.like("abc", "%c"));
		assertTrue(!formula.like("abc", "a_"));
		assertTrue(!formula.like("abc", "b%"));
	}
}
