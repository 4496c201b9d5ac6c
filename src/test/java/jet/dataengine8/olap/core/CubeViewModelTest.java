/*
 * Builds cube view models with dimensions on the row and column edges, runs them on one shared
 * cube through executeVCTCubeViewModel, and compares a text rendering of the body cells with the
 * expected numbers. build prepares the catalog and the cube once for the class. read walks the
 * result row by row, sets both edge cursors to a position, then drains the measure cursor for that
 * cell. The helpers measures, notEquals and regions assemble the measure vectors, filter
 * conditions and the common REGION-by-measure model the tests vary. Only the deny-list test runs
 * on a cube of its own.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;

import com.mirevo.api.datatypes.Types;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.CubeViewFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.formula.AggregationConstants;
import jet.va.vctData.VCTCubeViewResult;
import jet.va.vctData.VCTEdgeCursor;
import jet.va.vctData.VCTMeasureCursor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cube view model of a visual cross table, made as the report engine makes it and run on the
 * cube of CubeQueryTest, read the way the layout reads the body cells: a row and a column
 * position, then the measure cursor.
 */
public class CubeViewModelTest {

	/**
	 * Shared by every test and set once in build, so a test whose view changes the cube must take
	 * its own from CubeQueryTest.cube().
	 */
	private static JCubeInstance cube;

	@BeforeClass
	public static void build() throws Exception {
		// The catalog is set up first and the cube is taken from CubeQueryTest next, both once
		// before any test of the class runs.
		CubeQueryTest.catalog();
		cube = CubeQueryTest.cube();
	}

	/**
	 * Joins the values with bare commas; an empty array gives an empty string, which is why an
	 * edge with no dimensions reads as "" in a line such as "/SUMAMOUNT=10".
	 */
	static String values(DbValue[] v) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.length; i++)
			sb.append(i == 0 ? "" : ",").append(v[i]);
		return sb.toString();
	}

	/** Lines "row values / column values = measures" of every body cell. */
	static String read(VCTCubeViewResult result) {
		// Edge 0 is the column edge and edge 1 the row edge, matching the indexes passed to
		// getExpandLength below.
		List edges = result.getOrdinateEdge();
		VCTEdgeCursor columns = (VCTEdgeCursor) edges.get(0);
		VCTEdgeCursor rows = (VCTEdgeCursor) edges.get(1);
		StringBuffer sb = new StringBuffer();
		// an edge without dimensions still has one position, as the layout counts it
		for (int r = 0; r < Math.max(1, result.getExpandLength((short) 1)); r++) {
			rows.setPosition(r);
			for (int c = 0; c < Math.max(1, result.getExpandLength((short) 0)); c++) {
				columns.setPosition(c);
				sb.append(values(rows.getCurTupleValues())).append('/').append(values(columns.getCurTupleValues()))
						.append('=');
				// The measure cursor is read only after both edge cursors are positioned, so it
				// yields the values of that one cell; beforeFirst rewinds it for each cell, and an
				// empty cell writes nothing after "=", as in "East/ink,SUMAMOUNT=".
				VCTMeasureCursor m = result.getMeasureCursor();
				m.beforeFirst();
				while (m.next())
					sb.append(m.getValue()).append(' ');
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/** The measures of an edge, as the report engine adds them: one dimension "Measure". */
	static Vector measures(int function) {
		// The measure defaults to the AMOUNT column.
		return measures(function, "AMOUNT");
	}

	/**
	 * One AggregationKey on the function and column, with the measure named after the column; its
	 * member then shows as function plus column, e.g. "SUMAMOUNT".
	 */
	static Vector measures(int function, String column) {
		Vector keys = new Vector();
		AggregationKey key = new AggregationKey(function, column);
		key.setMeasureName(column);
		keys.add(key);
		return keys;
	}

	/**
	 * Builds "column <> value", with the constant typed as given: INTEGER for QUARTER, STRING for
	 * REGION and PRODUCT.
	 */
	private static IExpression notEquals(String column, String value, int type) throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant c = ef.createConstant(value);
		c.setDataType(type);
		return ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(
				OperatorTypes.NOT_EQUALS), ef.createReference(column), c);
	}

	/** Regions on the rows, sorted as given, and one measure on the columns. */
	private static CubeViewModel regions(SortInfo sort, Vector measures) throws Exception {
		CubeViewModel model = CubeViewFactory.createCubeViewModel();
		model.addDimensionOnRowEdge("REGION", sort);
		model.addDimensionOnColumnEdge("Measure", measures);
		return model;
	}

	@Test
	public void crossesRegionsWithItemsInTheBodyCells() throws Exception {
		CubeViewModel model = CubeViewFactory.createCubeViewModel();
		model.addDimensionOnRowEdge("REGION", CubeViewFactory.createSortInfo(0));
		model.addDimensionOnColumnEdge("PRODUCT", CubeViewFactory.createSortInfo(0));
		// PRODUCT precedes Measure on the column edge, so each column tuple reads
		// "product,measure"; all three products appear for every region, with empty cells where a
		// region has no sales, e.g. East/ink.
		model.addDimensionOnColumnEdge("Measure", measures(AggregationConstants.SUM));
		assertEquals("East/ink,SUMAMOUNT=\nEast/pad,SUMAMOUNT=3 \nEast/pen,SUMAMOUNT=9 \n"
				+ "North/ink,SUMAMOUNT=1 \nNorth/pad,SUMAMOUNT=\nNorth/pen,SUMAMOUNT=\n"
				+ "West/ink,SUMAMOUNT=7 \nWest/pad,SUMAMOUNT=\nWest/pen,SUMAMOUNT=2 \n",
				read(cube.executeVCTCubeViewModel(model, null)));
	}

	@Test
	public void nestsADimensionUnderTheMeasures() throws Exception {
		CubeViewModel model = regions(CubeViewFactory.createSortInfo(0), measures(AggregationConstants.SUM));
		// QUARTER is added after Measure, so the column tuple reads "SUMAMOUNT,quarter" and
		// North's second quarter stays empty.
		model.addDimensionOnColumnEdge("QUARTER", CubeViewFactory.createSortInfo(0));
		assertEquals("East/SUMAMOUNT,1=5 \nEast/SUMAMOUNT,2=7 \nNorth/SUMAMOUNT,1=1 \nNorth/SUMAMOUNT,2=\n"
				+ "West/SUMAMOUNT,1=7 \nWest/SUMAMOUNT,2=2 \n", read(cube.executeVCTCubeViewModel(model, null)));
	}

	@Test
	public void stepsBackAndFindsARowByItsValues() throws Exception {
		VCTCubeViewResult result = cube.executeVCTCubeViewModel(regions(CubeViewFactory.createSortInfo(0),
				measures(AggregationConstants.SUM)), null);
		EdgeCursor rows = (EdgeCursor) result.getOrdinateEdge().get(1);
		// Regions sort East, North, West, so position 2 is West and previous lands on 1, North;
		// getPositionByValueList then finds the same position 1 on edge 1 from North's values.
		rows.setPosition(2);
		rows.previous();
		DbValue[] north = ((VCTEdgeCursor) rows).getCurTupleValues();
		assertEquals("North 1 1", values(north) + " " + rows.getPosition() + " " + result.getPositionByValueList(north, 1));
	}

	@Test
	public void filtersOnDimensionsOffTheEdgesThenRollsThemUp() throws Exception {
		// the filter of the cross table and the member security of the user both apply; the
		// filtered QUARTER comes after PRODUCT, which the filtered cells do not hold
		CubeViewModel model = regions(CubeViewFactory.createSortInfo(0), measures(AggregationConstants.SUM));
		// QUARTER <> 1 comes from the model, REGION <> North is passed to the run; what remains is
		// the second quarter of East (7) and West (2).
		model.setDimensionFilter(notEquals("QUARTER", "1", Types.INTEGER));
		assertEquals("East/SUMAMOUNT=7 \nWest/SUMAMOUNT=2 \n",
				read(cube.executeVCTCubeViewModel(model, notEquals("REGION", "North", Types.STRING))));

		// the grand total of the filtered cells
		model = CubeViewFactory.createCubeViewModel();
		// With no row dimension the single row reads "", and the sum without pen and North is East
		// pad 3 plus West ink 7, giving 10.
		model.addDimensionOnColumnEdge("Measure", measures(AggregationConstants.SUM));
		model.setDimensionFilter(notEquals("PRODUCT", "pen", Types.STRING));
		assertEquals("/SUMAMOUNT=10 \n",
				read(cube.executeVCTCubeViewModel(model, notEquals("REGION", "North", Types.STRING))));
	}

	@Test
	public void sortsMembersByThemselvesByAMeasureAndByAList() throws Exception {
		// The same SUM on AMOUNT used by the measures, here only as the key the members are sorted
		// by.
		AggregationKey sum = new AggregationKey(AggregationConstants.SUM, "AMOUNT");
		SortInfo[] sorts = { CubeViewFactory.createSortInfo(1), CubeViewFactory.createSortInfo(1, sum),
				CubeViewFactory.createSortInfo(0, sum),
				CubeViewFactory.createSortInfo(0, Arrays.asList(new String[] { "West", "North" })) };
		// As the expected orders show, 0 ascends and 1 descends: names descending give West North
		// East; sums descending (East 12, West 9, North 1) give East West North; sums ascending
		// the reverse; the list puts West and North first and leaves East after them.
		String[] orders = { "West North East ", "East West North ", "North West East ", "West North East " };
		for (int i = 0; i < sorts.length; i++) {
			VCTCubeViewResult result = cube.executeVCTCubeViewModel(regions(sorts[i],
					measures(AggregationConstants.SUM)), null);
			VCTEdgeCursor rows = (VCTEdgeCursor) result.getOrdinateEdge().get(1);
			StringBuffer order = new StringBuffer();
			// REGION always has members here, so no Math.max guard is needed as in read.
			for (int r = 0; r < result.getExpandLength((short) 1); r++) {
				rows.setPosition(r);
				order.append(values(rows.getCurTupleValues())).append(' ');
			}
			assertEquals(orders[i], order.toString());
		}

		// an inner level sorted by a measure is ordered within each member of the outer level
		CubeViewModel model = CubeViewFactory.createCubeViewModel();
		model.addDimensionOnRowEdge("REGION", CubeViewFactory.createSortInfo(0));
		// Within each region the products go by descending sum (East pen 9 before pad 3, West ink
		// 7 before pen 2), and on the row edge only the combinations with data appear, unlike the
		// crossed columns of the first test.
		model.addDimensionOnRowEdge("PRODUCT", CubeViewFactory.createSortInfo(1, sum));
		model.addDimensionOnColumnEdge("Measure", measures(AggregationConstants.SUM));
		assertEquals("East,pen/SUMAMOUNT=9 \nEast,pad/SUMAMOUNT=3 \nNorth,ink/SUMAMOUNT=1 \n"
				+ "West,ink/SUMAMOUNT=7 \nWest,pen/SUMAMOUNT=2 \n", read(cube.executeVCTCubeViewModel(model, null)));
	}

	@Test
	public void derivesCountsAveragesAndDeviationsFromTheStoredParts() throws Exception {
		SortInfo byName = CubeViewFactory.createSortInfo(0);
		// Counts are East 3, North 1, West 2; the averages that follow are 12/3 = 4.0, 1/1 = 1.0
		// and 9/2 = 4.5.
		assertEquals("East/COUNTAMOUNT=3 \nNorth/COUNTAMOUNT=1 \nWest/COUNTAMOUNT=2 \n",
				read(cube.executeVCTCubeViewModel(regions(byName, measures(AggregationConstants.CNT)), null)));
		assertEquals("East/AVERAGEAMOUNT=4.0 \nNorth/AVERAGEAMOUNT=1.0 \nWest/AVERAGEAMOUNT=4.5 \n",
				read(cube.executeVCTCubeViewModel(regions(byName, measures(AggregationConstants.AVG)), null)));
		// sample deviation: East 5, 3, 4 gives 1; West 7, 2 gives 3.5355...; North's single value none
		assertEquals("East/STDDEVPRICE=1.0 \nNorth/STDDEVPRICE=NULL \nWest/STDDEVPRICE=3.5355339059327378 \n",
				read(cube.executeVCTCubeViewModel(regions(byName, measures(AggregationConstants.STDDV, "PRICE")), null)));
	}

	@Test
	public void givesTheAxesTheRangeOfTheCellsBeforeAndAfterTheFilter() throws Exception {
		CubeViewModel model = CubeViewFactory.createCubeViewModel();
		model.addDimensionOnRowEdge("REGION", CubeViewFactory.createSortInfo(0));
		model.addDimensionOnColumnEdge("QUARTER", CubeViewFactory.createSortInfo(0));
		model.addDimensionOnColumnEdge("Measure", measures(AggregationConstants.SUM));
		model.setDimensionFilter(notEquals("PRODUCT", "pad", Types.STRING));
		VCTCubeViewResult result = cube.executeVCTCubeViewModel(model, null);
		// cells East 5 4, North 1, West 7 2; before the filter East has 5 7
		String[] expected = { "1 7", "4 5", "5 7", "2 4", "2 7" };
		// Scope 5 spans the whole body (1 to 7), scope 3 with index 0 the row East (4 and 5 after
		// the filter, 5 and 7 before), scope 4 with index 1 the second quarter (West 2 to East 4
		// after, East 7 before); the last argument selects the values before the filter.
		short[] scopes = { 5, 3, 3, 4, 4 };
		boolean[] original = { false, false, true, false, true };
		for (int i = 0; i < expected.length; i++) {
			// the whole body, the row East, the column of the second quarter
			DbValue[] range = result.getMinAndMaxMeasureValue(scopes[i], scopes[i] == 4 ? 1 : 0, 0, false, original[i]);
			assertEquals(expected[i], range[0] + " " + range[1]);
		}
	}

	@Test
	public void showsADeniedDimensionAsOneEmptyMember() throws Exception {
		CubeViewModel model = CubeViewFactory.createCubeViewModel();
		model.addDimensionOnRowEdge("REGION", CubeViewFactory.createSortInfo(0));
		model.addDimensionOnColumnEdge("PRODUCT", CubeViewFactory.createSortInfo(0));
		model.addDimensionOnColumnEdge("Measure", measures(AggregationConstants.SUM));
		// With "product" denied, PRODUCT shows one NULL member and each region's cells roll up
		// over all products: East 3 + 9 = 12, West 7 + 2 = 9.
		HashSet deny = new HashSet();
		deny.add("product");
		model.setAccessDenyList(deny);
		// a cube of its own: the cuboids a denied view builds stay in the cube
		assertEquals("East/NULL,SUMAMOUNT=12 \nNorth/NULL,SUMAMOUNT=1 \nWest/NULL,SUMAMOUNT=9 \n",
				read(CubeQueryTest.cube().executeVCTCubeViewModel(model, null)));
	}
}
