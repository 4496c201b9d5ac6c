/*
 * Turns cube query results into chart-ready edges and precomputed measure ranges. The full
 * constructor reads the cells of four cuboids held by position in a list. Cells of the cuboid at
 * index 2 build sorted member trees for the column, row and legend edges, and cells of the one at
 * index 0 build a parallel set of trees; each tree's leaves are flattened into a BiLinkedList and
 * wrapped in an EdgeCursorImpl. A cell is found by OR-ing the member BitKeys of the cursors'
 * current tuples and looking that key up in a HashMap of BitKey to KeyAndIndex, which gives the
 * cuboid key and the cell's row in the aggregate arrays. The constructor also collects per-measure
 * minimum and maximum values per column, per row and overall for all four cuboids, then drops
 * cuboids 1 and 3; getters return those arrays, position the shared cursors, or recompute grouped
 * ranges with fresh cursors.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.resstore.ResourceStore;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.node.BiLinkedList;
import jet.dataengine8.olap.cursor.EdgeCursorImpl;
import jet.dataengine8.olap.cursor.MeasureCursorImpl;
import jet.dataservice.api.BVValLstInfo;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.SQRSUM;
import jet.formula.aggarray.BaseAggArray;
import jet.universe.JetUUniverse;
import jet.va.base.Template_dataInfoMap;
import jet.va.vctData.CombinationGroup;
import jet.va.vctData.DataTreeNode;
import jet.va.vctData.LegendGroupInfo;
import jet.va.vctData.VCTCubeViewResult;

/**
 * VCTCubeViewResult Standard Implement.
 */
public class VCTCubeViewResultImpl implements ICubeViewResult, VCTCubeViewResult {
    private DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Stays null when the object is built by the constructor that takes a single Cuboid and column
     * instances; only the full constructor sets cubeInstance, cube and viewModel, and
     * buildCombinationValues and getCombinationValueList test viewModel for null to serve that
     * case.
     */
    private CubeInstance cubeInstance = null;
    private JCube cube = null;
    private CubeViewModel viewModel = null;
    /**
     * Cuboids by position: index 2 supplies the cells that build the main edge trees and
     * cellIndex, index 0 supplies the cuboid0 trees and cuboid0Index, and indexes 1 and 3 are read
     * only while computing ranges and are set to null by releaseIndexes at the end of the full
     * constructor.
     */
    private List cuboids;
    /**
     * Names checked both as dimension names and as measure names: a listed dimension gets a
     * NullObject member with BitKey.EMPTY in buildEdgeTree, and a listed measure gets a
     * null-valued clone of its value wherever measure values are returned.
     */
    private HashSet nullDimensionNames;
    /**
     * True when the cuboid at index 2 has no cells; set once in the full constructor and never by
     * the other constructor, where it keeps the default false.
     */
    private boolean empty;

    /**
     * Selected measures in edge order: column edge, then row edge, then legend edge. A measure's
     * position here is the measureIndex used by the getters and baseValues, and every range array
     * holds its minimum at 2*i and its maximum at 2*i+1.
     */
    private List measureKeys = new ArrayList();
    /**
     * Legend-edge measures only, in the same order they were appended to measureKeys;
     * collectMeasureValues always adds these regardless of the current tuples.
     */
    private List legendMeasureKeys = new ArrayList();

    /**
     * Maps the BitKey of each cell of cuboid 2 to a KeyAndIndex carrying the constructor's bitKey
     * and the cell's position in that cuboid; it stays empty when the view model has subtotals.
     */
    private HashMap cellIndex = new HashMap();
    
    /**
     * Same mapping for the cells of cuboid 0, used by its range computation and by the grouped
     * getters when originalMeasure is true.
     */
    private HashMap cuboid0Index = new HashMap();
    /**
     * Index for cuboid 1, needed only by computeMinMax; releaseIndexes clears it and sets it to
     * null.
     */
    private HashMap cuboid1Index = new HashMap();
    /**
     * Index for cuboid 3, needed only by computeMinMax; released together with cuboid1Index.
     */
    private HashMap cuboid3Index = new HashMap();

    //Row Edge
    private DimensionInstance[] rowInstances;
    /**
     * Root of the row member tree: the root has no member, and each level below it holds the
     * members of one row instance, so a leaf path spells one row tuple.
     */
    private EdgeNode rowTree = new EdgeNode();
    /**
     * The root's children list; it must be re-read after expandByOtherSort because sorting the top
     * level replaces the root's child list.
     */
    private List rowNodes = null;
    /**
     * Row-tree nodes at the deepest level, in tree order; this is what the row cursor steps
     * through.
     */
    private BiLinkedList rowSorted = new BiLinkedList();
    /**
     * Shared row cursor whose position is set by callers and read by getMeasureCursor, available,
     * getDatatreeInBodyCell and the range code.
     */
    private EdgeCursorImpl rowCursor;
    /**
     * Row tree built from the cells of cuboid 0; unlike rowTree it is never re-sorted by
     * expandByOtherSort, so its order comes only from the instances' comparators.
     */
    private EdgeNode cuboid0RowTree = new EdgeNode();
    private List cuboid0RowNodes = null;
    private BiLinkedList cuboid0RowSorted = new BiLinkedList();
    private EdgeCursorImpl cuboid0RowCursor;
    
    //column Edge
    private DimensionInstance[] columnInstances;
    /**
     * Column counterpart of the row fields; the lightweight constructor fills only the cuboid0
     * column tree, list and cursor.
     */
    private EdgeNode columnTree = new EdgeNode();
    private List columnNodes = null;
    private BiLinkedList columnSorted = new BiLinkedList();
    private EdgeCursorImpl columnCursor;
    private EdgeNode cuboid0ColumnTree = new EdgeNode();
    private List cuboid0ColumnNodes = null;
    private BiLinkedList cuboid0ColumnSorted = new BiLinkedList();
    private EdgeCursorImpl cuboid0ColumnCursor;
    
    //Legend Edge
    private DimensionInstance[] legendInstances;
    /**
     * Legend counterpart of the row fields; getDatatreeInBodyCell attaches measure values to the
     * nodes of legendTree and returns the root itself.
     */
    private EdgeNode legendTree = new EdgeNode();
    private List legendNodes = null;
    private BiLinkedList legendSorted = new BiLinkedList();
    private EdgeCursorImpl legendCursor;
    private EdgeNode cuboid0LegendTree = new EdgeNode();
    private List cuboid0LegendNodes = null;
    private BiLinkedList cuboid0LegendSorted = new BiLinkedList();
    private EdgeCursorImpl cuboid0LegendCursor;
    
    
    /**
     * One fallback value per measure, returned as both minimum and maximum when no range was
     * found: numeric types hold zero and other types an empty non-null value of the measure's
     * column type; the entry stays null when the cube has no such measure.
     */
    private DbValue[] baseValues;
    
    //Measure min/max boundaries, computed in the constructor.
    private DbValue[] cuboid0Values;
    /**
     * Per-column range arrays for cuboid 0, one entry per column position;
     * getMinAndMaxMeasureValue reads it for nodeFlag 4.
     */
    private List cuboid0ValueList = new ArrayList();
    /**
     * Per-row range arrays for cuboid 0, one entry per row position; read for nodeFlag 3.
     */
    private List cuboid0ExtremeList = new ArrayList();
    /**
     * Overall minimum and maximum of the sign-split totals over cuboid 0, merged from both
     * secondary lists; returned by getMinMinusAndMaxPlusMeasureValue when nodeFlag is neither 3
     * nor 4.
     */
    private DbValue[] cuboid0Extremes;
    /**
     * Per-column arrays of sign-split totals for cuboid 0, filled only because cuboid 0 is
     * computed with the secondary flag on.
     */
    private List cuboid0SecondaryList = new ArrayList();
    /**
     * Per-row arrays of sign-split totals for cuboid 0.
     */
    private List cuboid0SecondaryExtremes = new ArrayList();
    
    /**
     * Ranges for cuboid 1, walked with the cuboid0 column and row cursors and no legend cursor;
     * used when legendFixed is true and originalMeasure is true.
     */
    private DbValue[] cuboid1Values;
    private List cuboid1ValueList = new ArrayList();
    private List cuboid1ExtremeList = new ArrayList();
    
    /**
     * Ranges for cuboid 2 over the main sorted cursors including the legend, with secondary
     * sign-split ranges as for cuboid 0.
     */
    private DbValue[] cuboid2Values;
    private List cuboid2ValueList = new ArrayList();
    private List cuboid2ExtremeList = new ArrayList();
    private DbValue[] cuboid2Extremes;
    private List cuboid2SecondaryList = new ArrayList();
    private List cuboid2SecondaryExtremes = new ArrayList();
    
    /**
     * Ranges for cuboid 3, walked with the main column and row cursors and no legend cursor; used
     * when legendFixed is true and originalMeasure is false.
     */
    private DbValue[] cuboid3Values;
    private List cuboid3ValueList = new ArrayList();
    private List cuboid3ExtremeList = new ArrayList();

    /**
     * Maps a decimal digit key (the sum of 10 raised to each dimension index) to the list of
     * CombinationGroup objects built for that set of dimensions.
     */
    private Map fullValues = new HashMap();
    
    /**
     * Becomes false once any column and row position has more than one legend tuple with a cell;
     * stays true when the legend has no dimensions or there is no data.
     */
    private boolean zeroOrOneInLegend = true;


    /**
     * Lightweight form that builds only the column tree of one cuboid and the combination groups
     * for the dimension indexes in minMeasureList; cube, viewModel and the row and legend fields
     * stay unset.
     */
    public VCTCubeViewResultImpl(Cuboid cuboid0, DimensionInstance[] columnInstances, int[] minMeasureList, HashSet nullDimensionNames) throws DSException {
        this.columnInstances = columnInstances;
        this.nullDimensionNames = nullDimensionNames;
        // buildEdgeTree adds children to the root's list, so the root needs an empty list before
        // the first cell is inserted.
        cuboid0ColumnTree.setChildren(new ArrayList());
        BitKeyArray bitKeyArray = cuboid0.getCells().getKeyArray();
        // Each cell key inserts one path of members; cells sharing leading members share those
        // nodes, so the tree holds each distinct tuple once.
        for (int i=0; i<cuboid0.getCells().size; i++) {
            BitKey currBitKey = bitKeyArray.getKey(i);
            buildEdgeTree(this.columnInstances, cuboid0ColumnTree, currBitKey);
        }        

        cuboid0ColumnNodes = cuboid0ColumnTree.getChildrenList();
        // Flattens the column tree's deepest level into the sorted list that the cursor walks.
        collectLeaves(cuboid0ColumnSorted, cuboid0ColumnNodes, this.columnInstances.length);
        cuboid0ColumnCursor = new EdgeCursorImpl(this, "Column", this.columnInstances, cuboid0ColumnNodes, cuboid0ColumnSorted);
        
        // Axis 0 with fromCuboid0 true groups the tuples of the cuboid0 column cursor just built;
        // with no viewModel the dimension names in the groups stay null.
        List group0 =  buildCombinationValues(minMeasureList, (short) 0, true);
        // Builds the lookup key with one decimal digit per dimension index: minMeasureList {0, 2}
        // gives 10^0 + 10^2 = 1 + 100 = 101. The compound assignment narrows the double returned
        // by Math.pow back to int.
        int sum = 0;
        for (int i=0; i<minMeasureList.length; i++) {
            sum += Math.pow(10, minMeasureList[i]);
        }
        // Stored under the autoboxed int key; getCombinationValueList recomputes the same sum from
        // its indexes to find this list.
        fullValues.put(sum, group0);        
    }

    /**
     * Full form: cuboids holds the four cuboids by position, cubeMap maps cuboid keys to cuboids
     * for sort-by-other lookups, and bitKey becomes the cuboid key of every KeyAndIndex built for
     * the four positional cuboids.
     */
    public VCTCubeViewResultImpl(CubeInstance cubeInstance, CubeViewModel viewModel, BitKey bitKey, Map cubeMap, List cuboids, HashSet nullDimensionNames) throws DSException {
        this.cubeInstance = cubeInstance;
        this.cube = cubeInstance.getCube();
        this.viewModel = viewModel;
        this.cuboids = cuboids;
        this.nullDimensionNames = nullDimensionNames;

        log.debug("VCTCubeViewResultImpl Construct: " + this);

        // The local named cuboid0 holds the cuboid at index 2, the one whose cells build the main
        // trees and cellIndex.
        Cuboid cuboid0 = (Cuboid) this.cuboids.get(2);
        if (cuboid0.getCells().size == 0) {
            empty = true;
        }else {
            empty = false;
        }
        
        long start = System.currentTimeMillis();

        // Collects measures in column, row, legend order; that order fixes every measureIndex, so
        // adding or reordering edges here shifts the index callers pass to the getters.
        Iterator iter = viewModel.getColumnEdge().iterator();
        DimensionModel currDim = null;
        while (iter.hasNext()) {
            currDim = (DimensionModel) iter.next();
            if (currDim.isMeasure()) {
                List measureFields = currDim.getSelectedMmembers();
                for (Iterator mfIter = measureFields.iterator(); mfIter.hasNext(); ) {
                    measureKeys.add((AggregationKey) mfIter.next());
                }
            }
        }

        iter = viewModel.getRowEdge().iterator();
        while (iter.hasNext()) {
            currDim = (DimensionModel) iter.next();
            if (currDim.isMeasure()) {
                List measureFields = currDim.getSelectedMmembers();
                for (Iterator mfIter = measureFields.iterator(); mfIter.hasNext(); ) {
                    measureKeys.add((AggregationKey) mfIter.next());                    
                }
            }
        }

        iter = viewModel.getLegendEdge().iterator();
        while (iter.hasNext()) {
            currDim = (DimensionModel) iter.next();
            if (currDim.isMeasure()) {
                List measureFields = currDim.getSelectedMmembers();
                for (Iterator mfIter = measureFields.iterator(); mfIter.hasNext(); ) {
                    AggregationKey measureField = (AggregationKey) mfIter.next();
                    measureKeys.add(measureField);
                    legendMeasureKeys.add(measureField);
                }
            }
        }        
        
        // Must run after all three edges are scanned, since createBaseValues sizes its array from
        // measureKeys.
        baseValues = createBaseValues();

        // Every edge instance is copied or matched by name from the dimension instances of cuboid
        // 2.
        DimensionInstance[] baseInstances = cuboid0.getDimensionInstances();

        //column dimensions
        List columnDims = this.viewModel.getColumnEdge();
        // buildInstances drops plain measures and keeps dimensions and measure dimensions, so
        // instance positions can differ from positions in the edge list.
        this.columnInstances = buildInstances(columnDims, baseInstances);
        
        //row dimensions
        List rowDims = this.viewModel.getRowEdge();
        this.rowInstances = buildInstances(rowDims, baseInstances);
        
        //legend dimensions
        List legendDims = this.viewModel.getLegendEdge();
        this.legendInstances = buildInstances(legendDims, baseInstances);
        
        //root 
        columnTree.setChildren(new ArrayList());
        rowTree.setChildren(new ArrayList());
        legendTree.setChildren(new ArrayList());

        log.debug("StatTime Data Prepare: " + (System.currentTimeMillis() - start) + "ms");

        start = System.currentTimeMillis();

        // With subtotals, none of the loops below run, so all trees, cursors and indexes stay
        // empty.
        boolean hasSubtotal = this.viewModel.hasSubtotal();
        if (!hasSubtotal) {
            BitKeyArray bitKeyArray = cuboid0.getCells().getKeyArray();
            for (int i = 0; i < cuboid0.getCells().size; i++) {
                BitKey currBitKey = bitKeyArray.getKey(i);
                // The row inside the cuboid's arrays is the cell's position i in its key array,
                // which is what the aggregate arrays are read with later.
                KeyAndIndex cuboidKey = new KeyAndIndex(bitKey, i);
                cellIndex.put(currBitKey, cuboidKey);

                //build column edge tree
                buildEdgeTree(this.columnInstances, columnTree, currBitKey);

                //build row edge tree
                buildEdgeTree(this.rowInstances, rowTree, currBitKey);

                //build part for legend
                buildEdgeTree(this.legendInstances, legendTree, currBitKey);            
            }
            
            // Cuboid 3 is only indexed; its ranges are walked with the main trees built from
            // cuboid 2.
            BitKeyArray bitKeyArray3 = ((Cuboid) this.cuboids.get(3)).getCells().getKeyArray();
            for (int i = 0; i < ((Cuboid) this.cuboids.get(3)).getCells().size; i++) {
                BitKey currBitKey = bitKeyArray3.getKey(i);
                KeyAndIndex cuboidKey = new KeyAndIndex(bitKey, i);
                cuboid3Index.put(currBitKey, cuboidKey);
            }
            
            // Cuboid 0 both gets an index and builds the cuboid0 trees, which its own range
            // computation and the originalMeasure getters walk.
            BitKeyArray bitKeyArray0 = ((Cuboid) this.cuboids.get(0)).getCells().getKeyArray();
            for (int i = 0; i < ((Cuboid) this.cuboids.get(0)).getCells().size; i++) {
                BitKey currBitKey = bitKeyArray0.getKey(i);
                KeyAndIndex cuboidKey = new KeyAndIndex(bitKey, i);                
                cuboid0Index.put(currBitKey, cuboidKey);
                
                //build cuboid column edge tree
                buildEdgeTree(this.columnInstances, cuboid0ColumnTree, currBitKey);

                //build cuboid row edge tree
                buildEdgeTree(this.rowInstances, cuboid0RowTree, currBitKey);

                //build part for legend
                buildEdgeTree(this.legendInstances, cuboid0LegendTree, currBitKey);                
            }
            
            
            // Cuboid 1 is only indexed; its ranges are walked with the cuboid0 column and row
            // cursors.
            BitKeyArray bitKeyArray1 = ((Cuboid) this.cuboids.get(1)).getCells().getKeyArray();
            for (int i = 0; i < ((Cuboid) this.cuboids.get(1)).getCells().size; i++) {
                BitKey currBitKey = bitKeyArray1.getKey(i);
                KeyAndIndex cuboidKey = new KeyAndIndex(bitKey, i);
                cuboid1Index.put(currBitKey, cuboidKey);
            }            
        }

        log.debug("StatTime Build Edge Tree: " + (System.currentTimeMillis() - start) + "ms");

        // First read of the children lists; the cuboid0 lists taken here are final because those
        // trees are never re-sorted.
        columnNodes = columnTree.getChildrenList();
        rowNodes = rowTree.getChildrenList();        
        legendNodes = legendTree.getChildrenList();
        
        cuboid0ColumnNodes = cuboid0ColumnTree.getChildrenList();
        cuboid0RowNodes = cuboid0RowTree.getChildrenList();
        cuboid0LegendNodes = cuboid0LegendTree.getChildrenList();

        start = System.currentTimeMillis();
        
        // Indexes every cell of every cuboid in cubeMap by its BitKey, pairing it with that
        // cuboid's map key; when two cuboids hold an equal key, the one put last wins.
        HashMap cub12Index = new HashMap();
        Object[] keys = cubeMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            Cuboid cub = (Cuboid) cubeMap.get(keys[i]);
            BitKeyArray keyArray = cub.getCells().getKeyArray();
            for (int j = 0; j < cub.getCells().size; j++) {
                BitKey currBitKey = keyArray.getKey(j);
                // Here the cuboid key is the cubeMap key rather than the constructor's bitKey, so
                // applySortByOther can fetch the right cuboid from cubeMap.
                KeyAndIndex cuboidKey = new KeyAndIndex((BitKey) keys[i], j);
                cub12Index.put(currBitKey, cuboidKey);
            }

        }        
        
        // Only the main trees are re-sorted by another measure; the cuboid0 trees keep their
        // comparator order.
        expandByOtherSort(columnTree, columnDims, columnInstances, cubeMap, cub12Index);
        expandByOtherSort(rowTree, rowDims, rowInstances, cubeMap, cub12Index);
        expandByOtherSort(legendTree, legendDims, legendInstances, cubeMap, cub12Index);

        log.debug("StatTime Second Sort: " + (System.currentTimeMillis() - start) + "ms");        

        // Re-read because sorting the top level of a tree replaces the root's child list with a
        // new one.
        columnNodes = columnTree.getChildrenList();
        rowNodes = rowTree.getChildrenList();        
        legendNodes = legendTree.getChildrenList();
        
        start = System.currentTimeMillis();
        // Flattening happens after sorting, so the leaf order the cursors walk reflects the
        // by-other sort.
        collectLeaves(columnSorted, columnNodes, this.columnInstances.length);
        collectLeaves(rowSorted, rowNodes, this.rowInstances.length);
        collectLeaves(legendSorted, legendNodes, this.legendInstances.length);
        
        collectLeaves(cuboid0ColumnSorted, cuboid0ColumnNodes, this.columnInstances.length);
        collectLeaves(cuboid0RowSorted, cuboid0RowNodes, this.rowInstances.length);
        collectLeaves(cuboid0LegendSorted, cuboid0LegendNodes, this.legendInstances.length);        
        
        // The main cursors over the sorted trees; the getters move these shared cursors.
        columnCursor = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
        rowCursor = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
        legendCursor = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);        

        // Cursors over the cuboid0 trees, used by computeMinMax for cuboids 0 and 1.
        cuboid0ColumnCursor = new EdgeCursorImpl(this, "Column", this.columnInstances, cuboid0ColumnNodes, cuboid0ColumnSorted);
        cuboid0RowCursor = new EdgeCursorImpl(this, "Row", this.rowInstances, cuboid0RowNodes, cuboid0RowSorted);
        cuboid0LegendCursor = new EdgeCursorImpl(this, "Legend", this.legendInstances, cuboid0LegendNodes, cuboid0LegendSorted);        
        
        log.debug("StatTime Generate Data: " + (System.currentTimeMillis() - start) + "ms");

        // Needs the sorted lists and cellIndex built above, and creates its own cursors so the
        // shared ones are not moved.
        checkLegendCombinations();
        
        
        
        start = System.currentTimeMillis();
        
        // Each entry of the view model's full values is a group of legend dimension models, turned
        // into index positions and then into combination groups from the cuboid0 legend tree.
        Map newFullValues = this.viewModel.getFullValues();
        Object[] newKeys = newFullValues.keySet().toArray();
        for (int i = 0; i < newKeys.length; i++) {
            List group = (List) newFullValues.get(newKeys[i]);
            // Positions are counted among non-measure legend dimensions only, matching the digit
            // keys getCombinationValueList computes.
            int[] indexes = indexesOf(this.viewModel.getLegendEdge(), group);
            group =  buildCombinationValues(indexes, (short) 2, true);
            // Same digit key as in the lightweight constructor: indexes {1, 3} give 10 + 1000 =
            // 1010.
            int sum = 0;
            for (int j=0; j<indexes.length; j++) {
                sum += Math.pow(10, indexes[j]);
            }
            fullValues.put(sum, group);            
        }
        
        log.debug("StatTime Generate Value List: " + (System.currentTimeMillis() - start) + "ms");        

        // Without measures there is nothing to range, and every range field stays at its initial
        // value.
        if (measureKeys.size() > 0) {
            start = System.currentTimeMillis();            
            computeMinMax();
            log.debug("StatTime Stat MIn Max: " + (System.currentTimeMillis() - start) + "ms");            
        }
        
        // Must stay after computeMinMax, the only reader of cuboids 1 and 3 and their indexes; the
        // getters use only the ranges already stored.
        releaseIndexes();
        
        log.debug("End VCTCubeViewResultImpl Construct: " + this);
    }
    
    /**
     * Releases the two cuboids whose data is only needed for range computation.
     */
    private void releaseIndexes() {
        // Sets slots in the list passed to the constructor, so the caller's list also loses these
        // cuboids.
        cuboids.set(1, null);
        cuboids.set(3, null);
        cuboid1Index.clear();
        cuboid1Index = null;
        cuboid3Index.clear();
        cuboid3Index = null;
    }

    /**
     * Builds one fallback value per measure, typed by the column description of the measure's
     * requested aggregation.
     */
    private DbValue[] createBaseValues() {
        int size = measureKeys.size();
        DbValue[] result = new DbValue[size];
        for (int i=0; i<size; i++) {
            AggregationKey key = (AggregationKey) measureKeys.get(i);
            JMeasure measure = null;
            // A lookup failure is only logged, leaving this slot null.
            try {
                measure = this.cube.getMeasure(key.getBaseColumn());
            }catch (DSException ex) {
                log.debug(ex.getMessage());
            }
            if (measure != null) {
                // makeAggregations puts the aggregation for the requested type at index 0, so its
                // column description types the fallback value.
                Aggregation[] aggs = makeAggregations(key.getAggFunctionType(), measure.getAggDescs(), measure.getColDescs());
                result[i] = DbValue.makeDbValue(aggs[0].getColDesc());
                // Marked non-null so callers that print or compare the fallback get a real value.
                result[i].bNull = false;
                if (result[i] instanceof DbNumber) {
                    // Numeric measures fall back to zero; other types keep whatever makeDbValue
                    // produced.
                    result[i].setValue("0");
                }
            }
        }
        return result;
    }
    
    //Create edge instances from the dimension instances of the base cuboid.
    private DimensionInstance[] buildInstances(List dims, DimensionInstance[] baseInstances) throws DSException {
        // Slots stay parallel to dims while filling; plain measures and unmatched dimensions leave
        // null slots that are squeezed out at the end.
        DimensionInstance[] result = new DimensionInstance[dims.size()];
        int count = 0;
        for (int i=0; i<dims.size(); i++) {
            DimensionModel currDim = (DimensionModel) dims.get(i);
            if (!currDim.isMeasure()) {
                count++;
                for (int j=0; j<baseInstances.length; j++) {
                    // Dimensions are matched by name against the base cuboid's instances; the
                    // first match is used.
                    if (currDim.getName().equals(baseInstances[j].getName())) {
                        // A copy is used so the comparator and compare values set below stay on
                        // this edge's instance.
                        result[i] = baseInstances[j].copyWithoutCompareInfos();
                        if (currDim.getSortInfo() != null) {
                            // Sort order code 3 sorts by member key, 0 by the ascending member
                            // comparator, and any other code by the descending one.
                            if (currDim.getSortInfo().getSortType() == SortInfo.BySelf) { //Sort by Value and Key
                                if (currDim.getSortInfo().getSortOrder() == 3) {
                                    result[i].dimMemComparator = new DimensionMemberKeyComparator();
                                }else if (currDim.getSortInfo().getSortOrder() == 0) {
                                    result[i].dimMemComparator = new DimensionMemberComparator();
                                }else {
                                    result[i].dimMemComparator = new DimensionMemberDescComparator();
                                }
                            }else if (currDim.getSortInfo().getSortType() == SortInfo.ByOther) { //sort by other
                                // Placeholder order; expandByOtherSort later replaces the
                                // comparator and reorders the children by the other measure's
                                // values.
                                result[i].dimMemComparator = new DimensionMemberComparator();
                            }else if (currDim.getSortInfo().getSortType() == SortInfo.ByCustom) { //Sort by customize
                                // Custom sort ranks members by compareValue: matched custom values
                                // come first in list order, then all unmatched members.
                                result[i].dimMemComparator = new DimensionMemberCVComparator();
                                List valueList = currDim.getSortInfo().getSortByCustomize();

                                //If sort by customize is selected, sort value: customize value is primary, non customize value is secondary.
                                List nullList = new ArrayList();
                                DimensionMemberDescComparator memberComp = new DimensionMemberDescComparator();

                                Map map = result[i].getMemberMap();
                                Object[] keys = map.keySet().toArray();
                                // First pass: give each member the rank of the first custom value
                                // it matches, and gather unmatched members into nullList in
                                // memberComp order.
                                for (int k=0; k<keys.length; k++) {
                                    DimensionMember member = (DimensionMember) map.get(keys[k]);
                                    for (int m=0; m<valueList.size(); m++) {
                                        String value = (String) valueList.get(m);
                                        // Example: with custom values ["X", "Y"], a member
                                        // matching "Y" gets compareValue 1 and stops searching.
                                        boolean match = matchesMember(result[i], member, value);
                                        if (match) {
                                            member.compareValue = new Long(m);
                                            break;
                                        }
                                    }
                                    if (member.compareValue == null) {
                                        // The first unmatched member seeds the list, because
                                        // findMemberInsertIndex reads its first and last elements.
                                        if (nullList.size() == 0) {
                                            nullList.add(member);
                                        }else {
                                            List indexList = new ArrayList();
                                            // A member comparing equal to one already in nullList
                                            // is reported through indexList and is not inserted
                                            // again.
                                            int index = findMemberInsertIndex(nullList, indexList, member, memberComp);
                                            if (indexList.size() == 0) {
                                                nullList.add(index, member);
                                            }
                                        }
                                    }
                                }

                                // Second pass: unmatched members are ranked after all custom
                                // values. With 2 custom values, the first two entries of nullList
                                // get 2 and 3.
                                for (int k=0; k<keys.length; k++) {
                                    DimensionMember member = (DimensionMember) map.get(keys[k]);
                                    if (member.compareValue == null) {
                                        for (int m=0; m<nullList.size(); m++) {
                                            // Members are matched to nullList entries by key, not
                                            // by comparator equality.
                                            if (member.getKey().equals(((DimensionMember) nullList.get(m)).getKey())) {
                                                member.compareValue = new Long(m + valueList.size());
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Leaves the search over base instances; the break below does the
                                // same for the other sort types.
                                break;
                            }
                        }else {
                            // Without sort info the default member comparator orders the members.
                            result[i].dimMemComparator = new DimensionMemberComparator();
                        }
                        break;
                    }
                }
            } else if (currDim.isMeasureDimension()) { //measure dimension
                count++;
                // The synthetic attribute is a VARCHAR named "measure", since members are measure
                // key strings.
                Attribute fromAttribute = new Attribute("measure", Types.VARCHAR, 0, 0, 0, 0, false);
                List members = currDim.getSelectedMmembers();
                List measureValues = new ArrayList();
                for (Iterator memberIter = members.iterator(); memberIter.hasNext(); ) {
                    AggregationKey key = (AggregationKey) memberIter.next();
                    // Members carry the same uppercase function-plus-column strings that
                    // buildMeasureValues uses as map keys, so a tree member can look up its value.
                    measureValues.add(measureKey(key));
                }
                DimensionInstance dimInstance = new DimensionInstance(currDim.getName(), measureValues, fromAttribute);
                result[i] = dimInstance;
            }
        }
        
        // Compacts non-null slots in order; count is the number of dims that were a dimension or a
        // measure dimension.
        if (count < result.length) {
            DimensionInstance[] newResult = new DimensionInstance[count];
            int pos = 0;
            for (int i=0; i<result.length; i++) {
                if (result[i] != null) {
                    newResult[pos] = result[i];
                    pos++;
                }
            }
            result = newResult;
        }        
        
        return result;
    }
    
    
    /**
     * Decides whether a custom sort value written as text equals a member's typed value, parsing
     * the text by the dimension's data type.
     */
    private boolean matchesMember(DimensionInstance instance, DimensionMember member, String value) throws DSException {
        boolean match = false;
        // A null custom value matches only NullObject members, and a NullObject member never
        // matches a non-null value.
        if (value == null) {
            if (member.getValue() instanceof NullObject) 
                return true;
            else 
                return false;
        }else {
            if (member.getValue() instanceof NullObject) 
                return false;
        }
        
        // The data type of the dimension's default attribute decides how the text is parsed and
        // compared.
        int attrType = instance.getDimension().getDefaultAttribute().getDataType();
        switch (attrType) {
        case Types.VARCHAR:
            // Exact, case-sensitive string comparison.
            if (value.compareTo((String) member.getValue()) == 0) 
                match = true;
            break;
        case Types.INTEGER:
            // Numeric parse failures throw NumberFormatException out of this method; the number is
            // compared by primitive value.
            Integer intValue = Integer.parseInt(value);
            Integer integer = (Integer) member.getValue();
            if (intValue.intValue() == integer.intValue()) 
                match = true;
            break;
        case Types.DECIMAL:
            // BigDecimal.compareTo ignores scale, so the text "1.0" matches a member value of
            // 1.00.
            BigDecimal bigDecimal = new BigDecimal(value);
            if (bigDecimal.compareTo((BigDecimal) member.getValue()) == 0) 
                match = true;
            break;
        case Types.SMALLINT:
            Short shortValue = Short.parseShort(value);
            Short smallInt = (Short) member.getValue();
            if (shortValue.shortValue() == smallInt.shortValue()) 
                match = true;
            break;
        case Types.BIGINT:
            Long longValue = Long.parseLong(value);
            Long longInt = (Long) member.getValue();
            if (longValue.longValue() == longInt.longValue()) 
                match = true;
            break;
        case Types.FLOAT:
            // Exact float equality after parsing, so the text must parse to the very same float.
            Float floatValue = Float.parseFloat(value);
            Float float1 = (Float) member.getValue();
            if (floatValue.floatValue() == float1.floatValue()) 
                match = true;
            break;
        case Types.DOUBLE:
            Double doubleValue = Double.parseDouble(value);
            Double double1 = (Double) member.getValue();
            if (doubleValue.doubleValue() == double1.doubleValue()) 
                match = true;
            break;
        case Types.DATE:
            // Parsed with the default time zone at midnight; text that does not parse is logged
            // and gives no match.
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = dateSdf.parse(value);
            }catch (ParseException ex) {
                log.info("ParseException: " + ex.getMessage());
            }
            if (date != null) {
                Date date1 = (Date) member.getValue();
                if (date.getTime() == date1.getTime()) 
                    match = true;
                break;                
            }else {
                break;
            }
        case Types.TIME:
            // Text such as 13:45:00 parses to that time on the epoch date and is compared by
            // milliseconds.
            SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
            date = null;
            try {
                date = timeSdf.parse(value);
            }catch (ParseException ex) {
                log.info("ParseException: " + ex.getMessage());
            }
            if (date != null) {
                Time time = (Time) member.getValue();
                if (date.getTime() == time.getTime()) 
                    match = true;
                break;
            }else {
                break;
            }
        case Types.TIMESTAMP:
            // Expects text such as 2000-01-31 08:00:00 and compares milliseconds with the member's
            // Timestamp.
            SimpleDateFormat dateTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = new java.util.Date();
            try {
                date = dateTimeSdf.parse(value);
            }catch (ParseException ex) {
                log.info("ParseException: " + ex.getMessage());
            }

            if (date.getTime() == ((Timestamp) member.getValue()).getTime()) 
                match = true;
            break;        
        case Types.BIT:
            Boolean booleanValue = Boolean.valueOf(Boolean.parseBoolean(value));
            if (booleanValue == ((Boolean) member.getValue()))
                return true;
            //not matched as a boolean: falls through to the byte comparison
        case Types.TINYINT:
            // "true" and "false" in any case stand for 1 and 0; other text is parsed as a byte.
            Byte byteValue = null;
            if (value.equalsIgnoreCase("true")) {
                byteValue = (byte) 1;
            }else if (value.equalsIgnoreCase("false")) {
                byteValue = (byte) 0;
            }else {
                byteValue = Byte.parseByte(value);
            }
            Byte byteInt = null;
            // Boolean members are mapped to 1 or 0 so they compare with the byte value.
            if (member.getValue() instanceof Boolean && ((Boolean) member.getValue()).booleanValue()) {
                byteInt = (byte) 1;
            }else if (member.getValue() instanceof Boolean) {
                byteInt = (byte) 0;
            }else {
                byteInt = (Byte) member.getValue();
            }
            if (byteValue.byteValue() == byteInt.byteValue())
                match = true;
            break;
        default:
            // Any other data type cannot be matched and throws.
            throw new UnsupportedOperationException();
        }

        if (match) 
            return true;
        else 
            return false;    
    }
    
    /**
     * Finds where member belongs in nullList, which is kept ascending per memberComp, by checking
     * both ends and then bisecting; an equal element found on the way is added to indexList and
     * its index returned.
     */
    private int findMemberInsertIndex(List nullList, List indexList, DimensionMember member, DimensionMemberDescComparator memberComp ) {
        // Smaller than the first element goes to the front; equal to it is reported through
        // indexList.
        int comp = memberComp.compare(member, nullList.get(0));
        if (comp < 0) {
            return 0;
        }else if (comp == 0) {
            indexList.add(nullList.get(0));
            return 0;
        }
        // Larger than the last element is appended at the end.
        comp = memberComp.compare(member, nullList.get(nullList.size() - 1));
        if (comp > 0) {
            return nullList.size();
        }else if (comp == 0) {
            indexList.add(nullList.get(nullList.size() - 1));
            return nullList.size() - 1;
        }

        // Bisects with start below member and end above it. Example with list values [1, 3, 5] and
        // member 4: i = 1, 4 > 3 so start = 1; the loop stops with start 1, end 2.
        int start = 0;
        int end = nullList.size() - 1;
        int i = (end + start) / 2;
        while(end - start > 1) {
            comp = memberComp.compare(member, nullList.get(i));
            if (comp == 0) {
                indexList.add(nullList.get(i));
                return i;
            }else if (comp > 0) {
                start = i ;
                i = (end + start) / 2;
            }else {
                end = i;
                i = (end + start) / 2;
            }
        }

        // Final check between the two neighbours: in the example, 4 > 3, then 4 < 5, so index 2 is
        // returned and the list becomes [1, 3, 4, 5].
        comp = memberComp.compare(member, nullList.get(start));
        if (end - start == 0) {
            if (comp <= 0) {
                if (comp == 0)
                    indexList.add(nullList.get(start));
                return start;
            }else if (comp > 0) {
                return start + 1;
            }
        }

        if (comp > 0) {
            comp = memberComp.compare(member, nullList.get(end));
            if (comp <= 0) {
                if (comp == 0)
                    indexList.add(nullList.get(end));
                return end;
            }else {
                return end + 1;
            }
        }else if (comp == 0) {
            indexList.add(nullList.get(start));
            return start;
        }else {
            return start;
        }
    }
    
    /**
     * Add index to column or row tree based the dimension, slice info.
     * @param edgeInstances
     * @param edgeTree
     * @param bitKey
     * @throws DSException
     */
    private void buildEdgeTree(DimensionInstance[] edgeInstances, EdgeNode edgeTree, BitKey bitKey) throws DSException {
        // Walks the instances from the root down, adding or reusing one child per level for the
        // cell's member, so the cell's tuple becomes a path.
        EdgeNode currNode = edgeTree;
        for (int i=0; i<edgeInstances.length; i++) {
            if (!edgeInstances[i].isMeasureDim()) {
                DimensionMember currMember = null;
                // Dimensions listed in nullDimensionNames collapse to a single NullObject member
                // with an empty key, so all cells share one node at this level.
                if (nullDimensionNames.contains(edgeInstances[i].getName())) {
                    currMember = new DimensionMember(BitKey.EMPTY, new NullObject(), edgeInstances[i].getDimension().getDefaultAttribute());
                }else {
                    // AND-ing the cell key with the instance's masks keeps only this dimension's
                    // bits, which is the key of its member in the member map.
                    BitKey targetBitKey = bitKey.and(edgeInstances[i].getMasks()); //Get member key
                    Map currMap = edgeInstances[i].getMemberMap();
                    currMember = (DimensionMember) currMap.get(targetBitKey);
                }

                // Reuses an existing child for an equal member or adds a new one using the
                // instance's comparator.
                EdgeNode newNode = currNode.addOrGetChild(currMember, edgeInstances[i].dimMemComparator);
                newNode.setParent(currNode);
                currNode = newNode;
                // Only non-leaf nodes need a child list; leaves at the last level keep none.
                if (i != edgeInstances.length - 1) {
                    List children = newNode.getChildrenList();
                    if (children == null) {
                        newNode.setChildren(new ArrayList());
                    }
                }
            }else { //Is measureDimension instance
                // A measure dimension fans out: every measure becomes a child, and the rest of the
                // path is repeated under each.
                Object[] keys = edgeInstances[i].getMemberMap().keySet().toArray();
                List childNodes = new ArrayList();
                for (int j=0; j<keys.length; j++) {
                    EdgeNode newNode = currNode.addOrGetChild((DimensionMember) edgeInstances[i].getMemberMap().get(keys[j]), edgeInstances[i].dimMemComparator);
                    newNode.setParent(currNode);
                    childNodes.add(newNode);
                }
                // Example with instances [D1, measures M1 and M2, D2]: the D1 node gets children
                // M1 and M2, and each gets the cell's D2 member beneath it.
                if (edgeInstances.length - i > 1) {
                    DimensionInstance[] newInstances = new DimensionInstance[edgeInstances.length - i - 1];
                    for (int k=0; k<newInstances.length; k++) {
                        newInstances[k] = edgeInstances[k + i + 1];
                    }

                    Iterator childIter = childNodes.iterator();
                    while (childIter.hasNext()) {
                        EdgeNode childNode = (EdgeNode) childIter.next();
                        if (childNode.getChildrenList() == null) {
                            childNode.setChildren(new ArrayList());
                        }
                        // Recurses on the remaining instances below each measure node with the
                        // same cell key.
                        buildEdgeTree(newInstances, childNode, bitKey);
                    }
                    // The recursion already handled the remaining levels, so the outer loop must
                    // stop here.
                    return;
                }

            }
        }
    }

    //Collects the nodes at the given depth of the tree into bll.
    private void collectLeaves(BiLinkedList bll, List nodes, int depth) {
        // Collects the nodes at level depth by descending one level at a time, keeping the child
        // lists in sibling order; with depth 1 the root's children themselves are collected.
        List parents = new ArrayList();
        List children = null;
        parents.add(nodes);
        for (int i=0; i<depth - 1; i++) {
            children = new ArrayList();
            Iterator parentsIter = parents.iterator();
            while (parentsIter.hasNext()) {
                List parent = (List) parentsIter.next();
                // Null lists come from leaves without children and are skipped.
                if (parent != null) {
                    Iterator parentIter = parent.iterator();
                    while (parentIter.hasNext()) {
                        EdgeNode node = (EdgeNode) parentIter.next();
                        children.add(node.getChildrenList());
                    }
                }
            }
            parents = children;
        }

        // Adds the final-level nodes to bll in left-to-right order, which is the order the cursor
        // walks.
        if (parents.size() > 0) {
            Iterator parentsIter = parents.iterator();
            while (parentsIter.hasNext()) {
                List parent = (List) parentsIter.next();
                if (parent != null) {
                    Iterator parentIter = parent.iterator();
                    while (parentIter.hasNext()) {   
                        bll.add((EdgeNode) parentIter.next());
                    }
                }
            }
        }
    }

    private void expandByOtherSort(EdgeNode tree, List list, DimensionInstance[] instances, Map cubeMap, HashMap cubeIndex) throws DSException {        
        // Visits the tree level by level alongside the edge's dimension models, sorting the
        // children of each level whose model asks to be sorted by another measure.
        List curr = new ArrayList();
        curr.add(tree);
        int level = 0;
        for (int i = 0; i < list.size(); i++) {
            DimensionModel model = (DimensionModel) list.get(i);
            // Plain measures have no instance or tree level, so they neither sort nor advance
            // level.
            if (model.isMeasure() && !model.isMeasureDimension()) {
                continue;
            }
            // curr holds the nodes whose children are members of instances[level], so those
            // children are what get reordered.
            if (!model.isMeasure() && model.getSortInfo() != null && model.getSortInfo().getSortType() == SortInfo.ByOther) {
                applySortByOther(curr, model.getSortInfo(), instances[level], cubeMap, cubeIndex);
            }
            
            // level counts only models that produced an instance, keeping it aligned with
            // instances.
            level++;
            if (i < list.size()) {
                // Moves down one level by gathering all children of the current nodes in order.
                List newCurr = new ArrayList();
                for (int k = 0; k < curr.size(); k++) {
                    List children = ((EdgeNode) curr.get(k)).getChildrenList();
                    if (children != null) {
                        for (Iterator childIter = children.iterator(); childIter.hasNext(); ) {
                            EdgeNode newNode = (EdgeNode) childIter.next();
                            newCurr.add(newNode);
                        }
                    }
                }
                curr = newCurr;
            }
        }
    }
    
    /**
     * Orders each parent's children by the value of the chosen measure at the cell made of the
     * child, its ancestors and the fixed members given in the sort info.
     */
    private void applySortByOther(List curr, SortInfo sortInfo, DimensionInstance memberInstance, Map cubeMap, HashMap cubeIndex) throws DSException {
        // Sort order 0 ranks ascending by compareValue, any other order descending.
        if (sortInfo.getSortOrder() == 0) {
            memberInstance.dimMemComparator = new DimensionMemberCVComparator();
        }else {
            memberInstance.dimMemComparator = new DimensionMemberDescCVComparator();
        }
        
        // OR of the keys of the fixed dimension members named in the sort info; it is added to
        // every child's key.
        BitKey totalBitKey = BitKey.EMPTY;
        Map members = sortInfo.getGivenDimensionMembers();
        Object[] memberKeys = members.keySet().toArray();       
        for (int i=0; i<memberKeys.length; i++) {
            String memberName = (String) memberKeys[i];
            String memberValue = (String) members.get(memberKeys[i]);
            // Fixed members are resolved against the dimension instances of cuboid 2.
            Cuboid cuboid = (Cuboid) cuboids.get(2);
            for (int j=0; j<cuboid.getDimensionInstances().length; j++) {
                if (memberName.equals(cuboid.getDimensionInstances()[j].getName())) {
                    int attType = cuboid.getDimensionInstances()[j].getDimension().getDefaultAttribute().getDataType();

                    Map memberMap = cuboid.getDimensionInstances()[j].getMemberMap();
                    Object[] keys = memberMap.keySet().toArray();
                    for (int k=0; k<keys.length; k++) {
                        DimensionMember member = (DimensionMember) memberMap.get(keys[k]);
                        boolean match = false;
                        // Same per-type parsing as matchesMember, without null handling or the
                        // boolean mapping for TINYINT; a match adds the member key to totalBitKey.
                        switch (attType) {
                        case Types.VARCHAR:
                            if (memberValue.compareTo((String) member.getValue()) == 0) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.INTEGER:
                            Integer intValue = Integer.parseInt(memberValue);
                            Integer integer = (Integer) member.getValue();
                            if (intValue.intValue() == integer.intValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.DECIMAL:
                            BigDecimal bigDecimal = new BigDecimal(memberValue);
                            if (bigDecimal.compareTo((BigDecimal) member.getValue()) == 0) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.SMALLINT:
                            Short shortValue = Short.parseShort(memberValue);
                            Short smallInt = (Short) member.getValue();
                            if (shortValue.shortValue() == smallInt.shortValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.BIGINT:
                            Long longValue = Long.parseLong(memberValue);
                            Long longInt = (Long) member.getValue();
                            if (longValue.longValue() == longInt.longValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.FLOAT:
                            Float floatValue = Float.parseFloat(memberValue);
                            Float float1 = (Float) member.getValue();
                            if (floatValue.floatValue() == float1.floatValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.DOUBLE:
                            Double doubleValue = Double.parseDouble(memberValue);
                            Double double1 = (Double) member.getValue();
                            if (doubleValue.doubleValue() == double1.doubleValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.DATE:
                            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            try {
                                date = dateSdf.parse(memberValue);
                            }catch (ParseException ex) {
                                log.info("ParseException: " + ex.getMessage());
                            }
                            if (date != null) {
                                Date date1 = (Date) member.getValue();
                                if (date.getTime() == date1.getTime()) {
                                    totalBitKey = totalBitKey.or(member.getKey());
                                    match = true;
                                }
                            }
                            break;
                        case Types.TIME:
                            SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
                            date = null;
                            try {
                                date = timeSdf.parse(memberValue);
                            }catch (ParseException ex) {
                                log.info("ParseException: " + ex.getMessage());
                            }
                            if (date != null) {
                                Time time = (Time) member.getValue();
                                if (date.getTime() == time.getTime()) {
                                    totalBitKey = totalBitKey.or(member.getKey());
                                    match = true;
                                }
                            }
                            break;
                        case Types.TIMESTAMP:
                            SimpleDateFormat dateTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            date = new java.util.Date();
                            try {
                                date = dateTimeSdf.parse(memberValue);
                            }catch (ParseException ex) {
                                log.info("ParseException: " + ex.getMessage());
                            }

                            if (date.getTime() == ((Timestamp) member.getValue()).getTime()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.TINYINT:
                            Byte byteValue = Byte.parseByte(memberValue);
                            Byte byteInt = (Byte) member.getValue();
                            if (byteValue.byteValue() == byteInt.byteValue()) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        case Types.BIT:
                            Boolean booleanValue = Boolean.valueOf(Boolean.parseBoolean(memberValue));
                            if (booleanValue == ((Boolean) member.getValue())) {
                                totalBitKey = totalBitKey.or(member.getKey());
                                match = true;
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException();
                        }

                        // Stops at the first matching member of this dimension.
                        if (match) {
                            break;
                        }
                    }
                }
                
            }
        }
        
        // Each parent's children are detached and re-inserted one by one with the new comparator,
        // after their compareValue is set.
        for (Iterator parentIter = curr.iterator(); parentIter.hasNext(); ) { 
            EdgeNode node = (EdgeNode) parentIter.next();
            
            List children = node.getChildrenList();
            node.setChildren(null);
            for (Iterator childIter = children.iterator(); childIter.hasNext(); ) {
                EdgeNode childNode = (EdgeNode) childIter.next();
                
                // Each child starts from a fresh copy of the fixed key before its own and its
                // ancestors' keys are added.
                BitKey bitKey = totalBitKey.copy();

                bitKey = bitKey.or(childNode.getMember().getKey());
                // Ancestors up to the root add their keys; the root has no member and adds
                // nothing.
                EdgeNode parent = childNode.getParent(); 

                while (parent != null) {
                    if (parent.getMember() != null) {
                        bitKey = bitKey.or(parent.getMember().getKey());
                    }
                    parent = parent.getParent();
                }
                // Looks up the cell in the index built from all cuboids in cubeMap, which names
                // the cuboid holding it.
                KeyAndIndex keyAndIndex = (KeyAndIndex) cubeIndex.get(bitKey);
                
                AggregationKey clickedMeasure = sortInfo.getSortByOtherMeasure();
                String clickedMeasureKey = clickedMeasure.getMeasureName();
 
                // No cell for this combination clears compareValue; a measure listed in
                // nullDimensionNames leaves compareValue untouched in every case.
                if (keyAndIndex == null && !nullDimensionNames.contains(clickedMeasureKey)) {
                    childNode.getMember().compareValue = null;
                }else if (!nullDimensionNames.contains(clickedMeasureKey)) {
                    // The stored aggregate array for the exact key is used when present.
                    BaseAggArray cuboidArray = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(clickedMeasure);
                    if (cuboidArray != null) {
                        DbValue value = DbValue.makeDbValue(this.findColumnDesc(clickedMeasure.getBaseColumn(), clickedMeasure.getAggFunctionType()));
                        value.setValue(cuboidArray.getValue(keyAndIndex.index));
                        childNode.getMember().compareValue = value;
                    }else {
                        // A missing type 1 array falls back to the array keyed by type 1 with an
                        // empty column.
                        if (clickedMeasure.getAggFunctionType() == 1) {
                            AggregationKey countStar = new AggregationKey(1, "");
                            BaseAggArray countStarArray = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(countStar);
                            if (countStarArray != null) {
                                DbValue value = DbValue.makeDbValue(this.findColumnDesc(clickedMeasure.getBaseColumn(), clickedMeasure.getAggFunctionType()));
                                value.setValue(countStarArray.getValue(keyAndIndex.index));
                                childNode.getMember().compareValue = value;
                            }
                        }else { 
                            // Other missing types are rebuilt from their parts through
                            // makeAggregations.
                            JMeasure measure = null;
                            try {
                                measure = this.cube.getMeasure(clickedMeasure.getBaseColumn());
                            }catch (DSException ex) {
                                log.debug(ex.getMessage());
                            }                             
                            if (measure != null) {
                                Aggregation[] userAggs = makeAggregations(clickedMeasure.getAggFunctionType(), measure.getAggDescs(), measure.getColDescs());
                                // Code 6 is rebuilt from the cell's type 1 and type 2 arrays fed
                                // into userAggs[1] and [2]; index 0 then yields the compound
                                // value.
                                switch (userAggs[0].getAggDesc().aggCode) {
                                case 6:
                                    AggregationKey countStar = new AggregationKey(1, "");
                                    BaseAggArray countStarArray = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(countStar);
                                    DbValue countStarValue = DbValue.makeDbValue(userAggs[1].getColDesc());
                                    countStarValue.setValue(countStarArray.getValue(keyAndIndex.index));
                                    userAggs[1].exec(countStarValue);
                                    
                                    AggregationKey sum = new AggregationKey(2, clickedMeasure.getBaseColumn());
                                    BaseAggArray sumArray = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(sum);
                                    DbValue sumValue = DbValue.makeDbValue(userAggs[2].getColDesc());
                                    sumValue.setValue(sumArray.getValue(keyAndIndex.index));
                                    userAggs[2].exec(sumValue);
                                    
                                    childNode.getMember().compareValue = userAggs[0].getValue();
                                    break;
                                // Codes 8 to 11 also need the type 7 array, which is set directly
                                // on the SQRSUM at index 3.
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    AggregationKey countStar1 = new AggregationKey(1, "");
                                    BaseAggArray countStarArray1 = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(countStar1);
                                    DbValue countStarValue1 = DbValue.makeDbValue(userAggs[1].getColDesc());
                                    countStarValue1.setValue(countStarArray1.getValue(keyAndIndex.index));
                                    userAggs[1].exec(countStarValue1);
                                    
                                    AggregationKey sum1 = new AggregationKey(2, clickedMeasure.getBaseColumn());
                                    BaseAggArray sumArray1 = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(sum1);
                                    DbValue sumValue1 = DbValue.makeDbValue(userAggs[2].getColDesc());
                                    sumValue1.setValue(sumArray1.getValue(keyAndIndex.index));
                                    userAggs[2].exec(sumValue1);
                                    
                                    AggregationKey sum_square = new AggregationKey(7, clickedMeasure.getBaseColumn());
                                    BaseAggArray sumSquareArray = ((Cuboid) cubeMap.get(keyAndIndex.cuboidKey)).getCells().getBaseAggArray(sum_square);
                                    DbValue sumSquareValue = DbValue.makeDbValue(userAggs[3].getColDesc());
                                    sumSquareValue.setValue(sumSquareArray.getValue(keyAndIndex.index));
                                    ((SQRSUM) userAggs[3]).setValue(sumSquareValue);
                                    
                                    childNode.getMember().compareValue = userAggs[0].getValue();
                                    break;                                    
                                // Other codes leave compareValue as it was.
                                default:
                                }
                            }else {
                                childNode.getMember().compareValue = null;                            
                            }
                        }      
                    }
                }

                // Re-inserting through addOrGetChild with the new comparator rebuilds the parent's
                // children in compareValue order.
                node.addOrGetChild(childNode, memberInstance.dimMemComparator);
            }
        }
    }
    
    /**
     * Finds the column description for one aggregation type of a measure; the position of aggType
     * among the measure's aggregation types is also its position among the column descriptions.
     */
    private DbColDesc findColumnDesc(String measureName, int aggType) {
        DbColDesc result = null;
        JMeasure measure = null;
        try {
            measure =  this.cube.getMeasure(measureName);
        }catch (DSException ex) {

        }
        
        if (measure != null) {
            Integer[] includesAggs = null;
            try {
                includesAggs = measure.getAggregationTypes();
            }catch (DSException ex) {
                
            }
            // Returns null when the measure, its types or a matching type cannot be found; lookup
            // exceptions are swallowed.
            if (includesAggs != null) {
                for (int i=0; i<includesAggs.length; i++) {
                    if (includesAggs[i].intValue() == aggType) {
                        return measure.getColDesc(i);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Generate Aggregations based aggType, aggDescs, colDescs.
     * @param aggType
     * @param aggDescs
     * @param colDescs
     * @return the aggregation for aggType first, followed by the aggregations it uses
     */
    private Aggregation[] makeAggregations(int aggType, List aggDescs, List colDescs) {
        // One Aggregation per AggDesc of the measure, in the measure's own order.
        Aggregation[] aggregations = new Aggregation[aggDescs.size()];
        for (int i = 0; i < aggDescs.size(); i++) {
            aggregations[i] = Aggregation.makeAgg((AggDesc) aggDescs.get(i), (DbColDesc) colDescs.get(i));
        }
        Aggregation countAggregation = null;
        Aggregation sumAggregation = null;
        Aggregation sumSquareAggregation = null;
        Aggregation corAggregation = null;
        Aggregation countXYAggregation = null;
        // Remembers the aggregations with codes 1, 2, 7, 16 and 17, which compound types are built
        // from.
        for (int j = 0; j < aggregations.length; j++) { 
            switch (aggregations[j].getAggDesc().aggCode) {
            case 1:
                countAggregation = aggregations[j];
                break;
            case 2:
                sumAggregation = aggregations[j];
                break; 
            case 7:
                sumSquareAggregation = aggregations[j];
                break;    
            case 16:
                corAggregation = aggregations[j];
                break;
            case 17:
                countXYAggregation = aggregations[j];
                break;                
            }
        }        
        
        // Simple types get a one-element array holding the aggregation whose code equals aggType,
        // or a null element when none does.
        switch (aggType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
            Aggregation[] simpleAggs = new Aggregation[1];
            for (int i = 0; i < aggregations.length; i++) {
                if (aggregations[i].getAggDesc().aggCode == aggType) {
                    simpleAggs[0] = aggregations[i];
                    break;
                }
            }
            aggregations = simpleAggs;
            break;
        // Code 6 returns [itself, code 1, code 2], wired together by setUsedAggs; callers feed
        // indexes 1 and 2 and read index 0.
        case 6: 
            // If no aggregation has code 6, aggregations is left as the full list built above.
            Aggregation[] newAggregations = new Aggregation[Aggregation.AVERAGE.length];
            for (int i = 0; i < aggregations.length; i++) {
                if (aggregations[i].getAggDesc().aggCode == aggType) {
                    ((CompondAggregation) aggregations[i]).setUsedAggs(new Aggregation[]{null, countAggregation, sumAggregation});
                    newAggregations[0] = aggregations[i];
                    newAggregations[1] = countAggregation;
                    newAggregations[2] = sumAggregation;
                    aggregations = newAggregations;
                    break;
                }
            }
            break;
        case 8:
        case 9:
        case 10:
        case 11:
            // Codes 8 to 11 return [itself, code 1, code 2, code 7]; callers set the SQRSUM at
            // index 3 directly.
            Aggregation[] newAggs = new Aggregation[Aggregation.STDDEV.length];
            for (int i = 0; i < aggregations.length; i++) {
                if (aggregations[i].getAggDesc().aggCode == aggType) {
                    ((CompondAggregation) aggregations[i]).setUsedAggs(new Aggregation[]{null, countAggregation, sumAggregation, sumSquareAggregation});
                    newAggs[0] = aggregations[i];
                    newAggs[1] = countAggregation;
                    newAggs[2] = sumAggregation;
                    newAggs[3] = sumSquareAggregation;
                    aggregations = newAggs;
                    break;
                }
            }
            break;
        // Code 21 returns [itself, code 16, code 17] in an array sized like the code 6 case.
        case 21:
            Aggregation[] newAggs2 = new Aggregation[Aggregation.AVERAGE.length];
            for (int i = 0; i < aggregations.length; i++) {
                if (aggregations[i].getAggDesc().aggCode == aggType) {
                    ((CompondAggregation) aggregations[i]).setUsedAggs(new Aggregation[]{null, corAggregation, countXYAggregation});
                    newAggs2[0] = aggregations[i];
                    newAggs2[1] = corAggregation;
                    newAggs2[2] = countXYAggregation;
                    aggregations = newAggs2;
                    break;
                }
            }
        }        

        // Any other aggType returns the full list unchanged.
        return aggregations;        
    }
    
    /**
     * Scans every column and row position to see whether more than one legend tuple has a cell
     * there.
     */
    private void checkLegendCombinations() {
        // Reset to true so only a found position with two or more legend cells clears it.
        this.zeroOrOneInLegend = true;
        int dimSize = 0;
        List legendDims = viewModel.getLegendEdge();
        for (Iterator iter = legendDims.iterator(); iter.hasNext(); ) {
            DimensionModel model = (DimensionModel) iter.next();
            if (!model.isMeasure()) {
                dimSize++;
            }
        }
        
        // With no legend dimensions there is at most one legend tuple, so the flag stays true.
        if (dimSize == 0) {
            return;
        }
        
        // Fresh cursors over the sorted lists leave the shared cursors' positions untouched.
        EdgeCursorImpl columnEdge = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
        EdgeCursorImpl rowEdge = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
        EdgeCursorImpl legendEdge = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);
        
        // An empty column or row edge is treated as one position, so the check still runs once per
        // remaining position; an empty legend means no data.
        if (columnEdge.getFetchSize() == 0) {
            if (rowEdge.getFetchSize() == 0) {
                if (legendEdge.getFetchSize() == 0) {
                    return; //No data
                }else {
                    this.checkSingleCombination(columnEdge, rowEdge, legendEdge);
                    if (!zeroOrOneInLegend)
                        return;
                }
            }else {
                if (legendEdge.getFetchSize() == 0) {
                    return; //No data
                }else {
                    rowEdge.beforeFirst();
                    while (rowEdge.next()) {
                        this.checkSingleCombination(columnEdge, rowEdge, legendEdge);
                        if (!zeroOrOneInLegend)
                            return;
                    }
                }
            }
        }else {
            if (rowEdge.getFetchSize() == 0) {
                if (legendEdge.getFetchSize() == 0) {
                    return; //No data
                }else {
                    columnEdge.beforeFirst();
                    while (columnEdge.next()) {
                        this.checkSingleCombination(columnEdge, rowEdge, legendEdge);
                        if (!zeroOrOneInLegend)
                            return;
                    }
                }
            }else {
                if (legendEdge.getFetchSize() == 0) {
                    return; //No data
                }else {
                    columnEdge.beforeFirst();
                    while (columnEdge.next()) {
                        rowEdge.beforeFirst();
                        while (rowEdge.next()) {
                            this.checkSingleCombination(columnEdge, rowEdge, legendEdge);
                            if (!zeroOrOneInLegend)
                                return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts legend tuples that have a cell at the current column and row, clearing the flag and
     * returning at the second one.
     */
    private void checkSingleCombination(EdgeCursorImpl columnEdge, EdgeCursorImpl rowEdge, EdgeCursorImpl legendEdge) {
        int hasAmount = 0;
        legendEdge.beforeFirst();
        while (legendEdge.next()) {
            KeyAndIndex cuboidKey = findCellIndex(columnEdge, rowEdge, legendEdge, cellIndex);
            if (cuboidKey != null) {
                hasAmount++;
                if (hasAmount > 1) {
                    this.zeroOrOneInLegend = false;
                    return;
                }
            }
        }
    }    
    
    /**
     * Maps each dimension model in group to its position among the non-measure legend dimensions;
     * a model not found keeps position 0.
     */
    private int[] indexesOf(List legendDims, List group) {
        List dims = new ArrayList();
        for (Iterator iter = legendDims.iterator(); iter.hasNext(); ) {
            DimensionModel dim = (DimensionModel) iter.next();
            if (!dim.isMeasure()) {
                dims.add(dim);
            }
        }
        
        // Example: legend [measures, D1, D2] and group [D2] give dims [D1, D2] and result [1].
        int[] result = new int[group.size()];
        for (int i=0; i<group.size(); i++) {
            for (int j=0; j<dims.size(); j++) {
                if (((DimensionModel) group.get(i)).equals((DimensionModel) dims.get(j))) {
                    result[i] = j;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Groups the tuples of one edge by the value at indexes[0], and within each group keeps the
     * projected values of indexes whenever they differ from the last ones kept.
     */
    private List buildCombinationValues(int[] indexes, short axis, boolean fromCuboid0) {
        List result = new ArrayList();
        EdgeCursorImpl edgeCursor = null;

        List cols = new ArrayList();
        // Axis 0 is the column edge, 1 the row edge and 2 the legend; fromCuboid0 chooses the
        // cuboid0 tree over the sorted main tree.
        switch (axis) {
        case 0:
            if (fromCuboid0) {
                edgeCursor = new EdgeCursorImpl(this, "Column", this.columnInstances, cuboid0ColumnNodes, cuboid0ColumnSorted);
            }else {
                edgeCursor = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
            }
            if (this.viewModel != null) {
                cols = this.viewModel.getColumnEdge();
            }
            break;
        case 1:
            if (fromCuboid0) {
                edgeCursor = new EdgeCursorImpl(this, "Row", this.rowInstances, cuboid0RowNodes, cuboid0RowSorted);
            }else {
                edgeCursor = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
            }
            if (this.viewModel != null) {
                cols = this.viewModel.getRowEdge();
            }
            break;
        case 2:
            if (fromCuboid0) {
                edgeCursor = new EdgeCursorImpl(this, "Legend", this.legendInstances, cuboid0LegendNodes, cuboid0LegendSorted);
            }else {
                edgeCursor = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);
            }
            if (this.viewModel != null) {
                cols = this.viewModel.getLegendEdge();
            }
            break;
        }
        
        // Measures are dropped so indexes count only dimensions.
        if (this.viewModel != null) {
            List newList = new ArrayList();
            for (Iterator iter = cols.iterator(); iter.hasNext(); ) {
                DimensionModel dim = (DimensionModel) iter.next();
                if (!dim.isMeasure()) {
                    newList.add(dim);
                }
            }
            cols = newList;
        }

        // Names stay null when there is no viewModel, since cols is then empty.
        String[] dimNames = new String[indexes.length];
        if (cols.size() > 0) {
            for (int i=0; i<dimNames.length; i++) {
                dimNames[i] = ((DimensionModel) cols.get(indexes[i])).getName();
            }
        }
        
        if (edgeCursor != null) {
            edgeCursor.beforeFirst();
            while (edgeCursor.next()) {
                DbValue[] currValues = edgeCursor.getCurTupleValues();
                
                DbValue groupValue = currValues[indexes[0]];
                
                CombinationGroup group = null;
                // Linear search for an existing group with an equal group value.
                for (int i=0; i<result.size(); i++) {
                    if (((CombinationGroup) result.get(i)).getGroupValue().equals(groupValue)) {
                        group = (CombinationGroup) result.get(i);
                        break;
                    }
                }
                
                DbValue[] values = new DbValue[indexes.length];
                for (int i=0; i<indexes.length; i++) {
                    values[i] = currValues[indexes[i]];
                }
                
                if (group == null) {
                    group = new CombinationGroupImpl(groupValue, dimNames);
                    group.getCombinationValueList().add(values);
                    result.add(group);
                }else {
                    // Only consecutive repeats are dropped: tuples (A,x), (A,x), (A,y), (B,x) with
                    // indexes [0,1] give group A with (A,x), (A,y) and group B with (B,x).
                    DbValue[] lastValues = (DbValue[]) group.getCombinationValueList().get(group.getCombinationValueList().size() - 1);
                    for (int i=0; i<indexes.length; i++) {
                        if (!values[i].equals(lastValues[i])) {
                            group.getCombinationValueList().add(values);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }    
    
    
    /**
     * Computes range arrays for all four cuboids; the edge cursors chosen for each cuboid decide
     * which positions the per-column and per-row lists cover.
     */
    private void computeMinMax() {
        // Cuboid 0 uses the cuboid0 trees and its own index, with secondary sign-split ranges.
        List result1 = computeValueRanges(cuboid0ValueList, cuboid0ExtremeList, cuboid0ColumnCursor, cuboid0RowCursor, cuboid0LegendCursor, cuboid0Index, (Cuboid) this.cuboids.get(0), true, cuboid0SecondaryList, cuboid0SecondaryExtremes);
        cuboid0Values = (DbValue[]) result1.get(0);
        cuboid0Extremes = (DbValue[]) result1.get(1);        
        
        // Cuboid 1 uses the cuboid0 column and row cursors with no legend and no secondary ranges.
        result1 = computeValueRanges(cuboid1ValueList, cuboid1ExtremeList, cuboid0ColumnCursor, cuboid0RowCursor, null, cuboid1Index, (Cuboid) this.cuboids.get(1), false, null,null);
        cuboid1Values = (DbValue[]) result1.get(0);

        // Cuboid 2 uses the main sorted cursors and cellIndex, with secondary ranges.
        result1 = computeValueRanges(cuboid2ValueList, cuboid2ExtremeList, columnCursor, rowCursor, legendCursor, cellIndex, (Cuboid) this.cuboids.get(2), true, cuboid2SecondaryList, cuboid2SecondaryExtremes);
        cuboid2Values = (DbValue[]) result1.get(0);
        cuboid2Extremes = (DbValue[]) result1.get(1); 
        
        // Cuboid 3 uses the main column and row cursors with no legend and no secondary ranges.
        result1 = computeValueRanges(cuboid3ValueList, cuboid3ExtremeList, columnCursor, rowCursor, null, cuboid3Index, (Cuboid) this.cuboids.get(3), false, null, null);
        cuboid3Values = (DbValue[]) result1.get(0);
        
        // For type 6 measures, the legend-fixed ranges are copies of the ranges without legend
        // fixing.
        for (int measureIndex = 0; measureIndex < measureKeys.size(); measureIndex++) {
            AggregationKey key = (AggregationKey) measureKeys.get(measureIndex);
            if (key.getAggFunctionType() == 6) {
                cuboid1Values[measureIndex * 2] = (DbValue) cuboid0Values[measureIndex * 2].clone();
                cuboid1Values[measureIndex * 2 + 1] = (DbValue) cuboid0Values[measureIndex * 2 + 1].clone();
                // When cuboid 2 has no range for this measure, empty values typed like cuboid 0's
                // are used so cuboid 3 can copy them.
                if (cuboid2Values[measureIndex * 2] == null) {
                    cuboid2Values[measureIndex * 2] = DbValue.makeDbValue(cuboid0Values[measureIndex * 2].getColDesc());
                    cuboid2Values[measureIndex * 2 + 1] = DbValue.makeDbValue(cuboid0Values[measureIndex * 2 + 1].getColDesc());
                }
                cuboid3Values[measureIndex * 2] = (DbValue) cuboid2Values[measureIndex * 2].clone();
                cuboid3Values[measureIndex * 2 + 1] = (DbValue) cuboid2Values[measureIndex * 2 + 1].clone();
            }
        }
    }
    
    /**
     * Fills the per-column and per-row lists and reduces them to one overall range per measure;
     * result element 0 is that range and, with isSecondary, element 1 is the overall sign-split
     * range.
     */
    private List computeValueRanges(List secList, List secExt, EdgeCursorImpl ColumnCursor, EdgeCursorImpl RowCursor, EdgeCursorImpl LegendCursor, HashMap cuboidIndex, Cuboid cuboid, boolean isSecondary, List secList2, List secExt2) {
        // Parameter order matters: secList receives per-column arrays and secExt per-row arrays,
        // and likewise for secList2 and secExt2.
        this.buildValueLists(ColumnCursor, RowCursor, LegendCursor, secList, secExt, cuboidIndex, cuboid, isSecondary, secList2, secExt2);
        
        List tempList = new ArrayList();
        DbValue[] newResult = null;
        // Uses whichever list is filled, or the shorter one when both are; when both are filled
        // they come from passes over the same cells, so either gives the same overall range.
        if (secExt.size() != 0 && secList.size() == 0) {
            tempList = secExt;
        }else if (secExt.size() == 0 && secList.size() != 0) {
            tempList = secList;
        }else if (secExt.size() < secList.size()) {
            tempList = secExt;
        }else {
            tempList = secList;
        }

        // Min at 2*i and max at 2*i+1; a measure with no value in any array keeps null and later
        // falls back to baseValues.
        newResult = new DbValue[measureKeys.size() * 2];
        for (int i = 0; i < measureKeys.size(); i++) {
            for (int j = 0; j < tempList.size(); j++) {
                DbValue[] values = (DbValue[]) tempList.get(j);
                if (values[i * 2] == null)
                    continue;
                else {
                    if (newResult[i * 2] == null) {
                        newResult[i * 2] = (DbValue) values[i * 2].clone();
                        newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                    }else {
                        // Both bounds are checked independently because each source array carries
                        // its own minimum and maximum.
                        if (newResult[i * 2].compareTo(values[i * 2]) > 0) {
                            newResult[i * 2] = (DbValue) values[i * 2].clone();
                        }
                        if (newResult[i * 2 + 1].compareTo(values[i * 2 + 1]) < 0) {
                            newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                        }                            
                    }
                }
            }
        }
        
        List result = new ArrayList();
        result.add(newResult);
        
        // The secondary range merges both secondary lists rather than choosing one.
        if (isSecondary) {
            newResult = new DbValue[measureKeys.size() * 2];
            for (int i = 0; i < measureKeys.size(); i++) {
                for (int j=0; j<secExt2.size(); j++) {
                    DbValue[] values = (DbValue[]) secExt2.get(j);
                    if (values[i * 2] == null)
                        continue;
                    else {
                        if (newResult[i * 2] == null) {
                            newResult[i * 2] = (DbValue) values[i * 2].clone();
                            newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                        }else {
                            if (newResult[i * 2].compareTo(values[i * 2]) > 0) {
                                newResult[i * 2] = (DbValue) values[i * 2].clone();
                            }
                            if (newResult[i * 2 + 1].compareTo(values[i * 2 + 1]) < 0) {
                                newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                            }
                        }
                    }
                }
                
                for (int j=0; j<secList2.size(); j++) {
                    DbValue[] values = (DbValue[]) secList2.get(j);
                    if (values[i * 2] == null)
                        continue;
                    else {
                        if (newResult[i * 2] == null) {
                            newResult[i * 2] = (DbValue) values[i * 2].clone();
                            newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                        }else {
                            if (newResult[i * 2].compareTo(values[i * 2]) > 0) {
                                newResult[i * 2] = (DbValue) values[i * 2].clone();
                            }
                            if (newResult[i * 2 + 1].compareTo(values[i * 2 + 1]) < 0) {
                                newResult[i * 2 + 1] = (DbValue) values[i * 2 + 1].clone();
                            }                            
                        }
                    }
                }
            }
            result.add(newResult);
        }
        return result;
    }    
    
    //Collects per column (extremeList) and per row (valueBoundaryList) min/max values of all measures.
    private void buildValueLists(EdgeCursorImpl ColumnCursor, EdgeCursorImpl RowCursor, EdgeCursorImpl LegendCursor, List extremeList, List valueBoundaryList, HashMap cuboidIndex, Cuboid cuboid, boolean extremeRange, List extremeList2, List valueBoundaryList2) {
        // Fills per-column and per-row min/max arrays of all measures for one cuboid; an empty
        // edge counts as a single position, and extremeList2 and valueBoundaryList2 are touched
        // only when extremeRange is true, so callers pass null otherwise.
        if (RowCursor.getFetchSize() == 0) {
            if (ColumnCursor.getFetchSize() == 0) {
                // No row or column data: one array covers all legend tuples and is added to both
                // lists.
                if (LegendCursor != null && LegendCursor.getFetchSize() != 0) {
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    LegendCursor.beforeFirst();
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    // Each legend tuple supplies one measure cursor; the sign-split totals
                    // accumulate across all legend tuples before being merged.
                    while (LegendCursor.next()) {
                        MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        measureCursor.beforeFirst();
                        int colIndex = 0;
                        while (measureCursor.next()) {
                            // colIndex counts the values the measure cursor yields, which follow
                            // measureKeys order.
                            updateMinMax(currValues, colIndex, measureCursor);
                            colIndex++;
                        }
                        // Aggregations for the same cell feed the positive and negative totals
                        // used by the secondary ranges.
                        List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    }
                    // Turns the accumulated negative and positive totals into the secondary
                    // min/max array.
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    extremeList.add(currValues);
                    valueBoundaryList.add(currValues);
                    if (extremeRange) {
                        extremeList2.add(secondCurrValues);
                        valueBoundaryList2.add(secondCurrValues);
                    }
                }else {
                    // No legend either: the single cell with no edge members is ranged once.
                    MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    int colIndex = 0;
                    while (measureCursor.next()) {
                        updateMinMax(currValues, colIndex, measureCursor);
                        colIndex++;
                    }
                    List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    extremeList.add(currValues);
                    valueBoundaryList.add(currValues);
                    if (extremeRange) {
                        extremeList2.add(secondCurrValues);
                        valueBoundaryList2.add(secondCurrValues);
                    }
                }
            }else if (LegendCursor != null && LegendCursor.getFetchSize() != 0) {
                ColumnCursor.beforeFirst();
                while (ColumnCursor.next()) {
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    LegendCursor.beforeFirst();
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    while (LegendCursor.next()) {
                        MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        measureCursor.beforeFirst();
                        int colIndex = 0;
                        while (measureCursor.next()) {
                            updateMinMax(currValues, colIndex, measureCursor);
                            colIndex++;
                        }
                        List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    }
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    extremeList.add(currValues);
                    if (extremeRange) {
                        extremeList2.add(secondCurrValues);
                    }
                }
            }else {
                // Columns without legend: one array per column, with sign-split totals of the
                // single cell.
                ColumnCursor.beforeFirst();
                while (ColumnCursor.next()) {
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    measureCursor.beforeFirst();
                    int colIndex = 0;
                    while (measureCursor.next()) {
                        updateMinMax(currValues, colIndex, measureCursor);
                        colIndex++;
                    }
                    List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    extremeList.add(currValues);
                    if (extremeRange) {
                        extremeList2.add(secondCurrValues);
                    }
                }
            }
        }else if (ColumnCursor.getFetchSize() == 0) {
            if (LegendCursor != null && LegendCursor.getFetchSize() != 0) {
                RowCursor.beforeFirst();
                while (RowCursor.next()) {
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    LegendCursor.beforeFirst();
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    while (LegendCursor.next()) {
                        MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        measureCursor.beforeFirst();
                        int colIndex = 0;
                        while (measureCursor.next()) {
                            updateMinMax(currValues, colIndex, measureCursor);
                            colIndex++;
                        }
                        List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    }
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    valueBoundaryList.add(currValues);
                    if (extremeRange) {
                        valueBoundaryList2.add(secondCurrValues);
                    }
                }
            }else {
                RowCursor.beforeFirst();
                while (RowCursor.next()) {
                    DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                    DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    measureCursor.beforeFirst();
                    int colIndex = 0;
                    while (measureCursor.next()) {
                        updateMinMax(currValues, colIndex, measureCursor);
                        colIndex++;
                    }
                    List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                    valueBoundaryList.add(currValues);
                    if (extremeRange) {
                        valueBoundaryList2.add(secondCurrValues);
                    }
                }
            }
        }else if (LegendCursor != null && LegendCursor.getFetchSize() != 0) {
            RowCursor.beforeFirst();
            while (RowCursor.next()) {
                DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                ColumnCursor.beforeFirst();
                while (ColumnCursor.next()) {
                    LegendCursor.beforeFirst();
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    while (LegendCursor.next()) {
                        MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        measureCursor.beforeFirst();
                        int colIndex = 0;
                        while (measureCursor.next()) {
                            updateMinMax(currValues, colIndex, measureCursor);
                            colIndex++;
                        }
                        List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    }
                    // Totals are grouped per row and column pair, so each pair's negative and
                    // positive sums are merged into the row's array.
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                }
                valueBoundaryList.add(currValues);
                if (extremeRange) {
                    valueBoundaryList2.add(secondCurrValues);
                }
            }
            
            // Second pass with the loops swapped gives one array per column over the same cells.
            ColumnCursor.beforeFirst();
            while (ColumnCursor.next()) {
                DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                RowCursor.beforeFirst();
                while (RowCursor.next()) {
                    LegendCursor.beforeFirst();
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    while (LegendCursor.next()) {
                        MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        measureCursor.beforeFirst();
                        int colIndex = 0;
                        while (measureCursor.next()) {
                            updateMinMax(currValues, colIndex, measureCursor);
                            colIndex++;
                        }
                        List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                        accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    }
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                }
                extremeList.add(currValues);
                if (extremeRange) {
                    extremeList2.add(secondCurrValues);
                }
            }
        }else {
            RowCursor.beforeFirst();
            while (RowCursor.next()) {
                DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                ColumnCursor.beforeFirst();
                while (ColumnCursor.next()) {
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    measureCursor.beforeFirst();
                    int colIndex = 0;
                    while (measureCursor.next()) {
                        updateMinMax(currValues, colIndex, measureCursor);
                        colIndex++;
                    }
                    List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                }
                valueBoundaryList.add(currValues);
                if (extremeRange) {
                    valueBoundaryList2.add(secondCurrValues);
                }
            }
            
            ColumnCursor.beforeFirst();
            while (ColumnCursor.next()) {
                DbValue[] currValues = new DbValue[measureKeys.size() * 2];
                DbValue[] secondCurrValues = new DbValue[measureKeys.size() * 2];
                RowCursor.beforeFirst();
                while (RowCursor.next()) {
                    GroupMeasure[] groupKPI = new GroupMeasure[this.measureKeys.size()];
                    GroupMeasure[] groupKPI2 = new GroupMeasure[this.measureKeys.size()];
                    MeasureCursorImpl measureCursor = createMeasureCursor(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    measureCursor.beforeFirst();
                    int colIndex = 0;
                    while (measureCursor.next()) {
                        updateMinMax(currValues, colIndex, measureCursor);
                        colIndex++;
                    }
                    List aggregations = buildAggregations(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);
                    accumulateMeasures(aggregations, groupKPI, groupKPI2);
                    mergeMinMax(secondCurrValues, groupKPI, groupKPI2);
                }
                extremeList.add(currValues);
                if (extremeRange) {
                    extremeList2.add(secondCurrValues);
                }
            }
        }
    }

    /**
     * Create a MeasureCursorImpl instance based in cuboid, cuboidIndex.
     */
    private MeasureCursorImpl createMeasureCursor(EdgeCursorImpl ColumnCursor, EdgeCursorImpl RowCursor, EdgeCursorImpl LegendCursor, HashMap cuboidIndex, Cuboid cuboid) {
        // Wraps the current cell's measure values and names in a cursor.
        MeasureValueInfo valueInfo = buildMeasureValueInfo(ColumnCursor, RowCursor, LegendCursor, cuboidIndex, cuboid);

        return new MeasureCursorImpl(valueInfo.values, valueInfo.valueNames);
    }

    /**
     * Get MeasureValueInfo based cuboid, cuboidIndex.
     */
    private MeasureValueInfo buildMeasureValueInfo(EdgeCursorImpl columnCursor, EdgeCursorImpl rowCursor, EdgeCursorImpl legendCursor, HashMap cuboidIndex, Cuboid cuboid) {
        // Collects the current cell's values in measureKeys order, skipping measures without a
        // value.
        List values = new ArrayList();
        List valueNames = new ArrayList();

        MeasureValueInfo valueInfo = null;

        HashMap newIndex = this.buildMeasureValues(columnCursor, rowCursor, legendCursor, cuboidIndex, cuboid);
        DbValue value = null;
        for (int i = 0; i < measureKeys.size(); i++) {
            AggregationKey key = (AggregationKey) measureKeys.get(i);
            value = (DbValue) newIndex.get(measureKey(key));
            // A missing value leaves the measure out of both lists, so later positions shift down.
            if (value != null) {
                valueNames.add(key.getMeasureName());
                // Keeps the value's type but marks it null for measures hidden through
                // nullDimensionNames.
                if (nullDimensionNames.contains(key.getMeasureName())) {
                    DbValue nullValue = (DbValue) value.clone();
                    nullValue.setNull();
                    values.add(nullValue);                    
                }else {
                    values.add(value);
                }
            }
        }
        valueInfo = new MeasureValueInfo(values, valueNames);

        return valueInfo;
    }
    
    private HashMap buildMeasureValues(EdgeCursorImpl columnCursor, EdgeCursorImpl rowCursor, EdgeCursorImpl legendCursor, HashMap cuboidIndex, Cuboid cuboid) {
        // Reads every measure's value at the cell made of the current row, column and legend
        // tuples, keyed by measure key string; an empty map means the tuples conflict or no cell
        // exists.
        HashMap newIndex = new HashMap();

        DimensionMember currMember = null;
        DbValue value = null;
        BitKey bitKey1 = BitKey.EMPTY;

        List masks = new ArrayList();
        List members = new ArrayList();
        // Row members seed the masks and members used to check the other edges; measure members
        // carry no dimension bits and are skipped.
        List selTuple1 = rowCursor.getCurTuple();
        for (int i=0; i<selTuple1.size(); i++) {
            currMember = (DimensionMember) selTuple1.get(i);
            if (!currMember.isMeasureMember()) {
                // Tuple position i lines up with rowInstances[i], which supplies this dimension's
                // masks.
                masks.add(this.rowInstances[i].getMasks());
                members.add(selTuple1.get(i));
                bitKey1 = bitKey1.or(((DimensionMember) selTuple1.get(i)).getKey());
            }
        }
        
        List selTuple2 = columnCursor.getCurTuple();
        for (int i=0; i<selTuple2.size(); i++) {
            currMember = (DimensionMember) selTuple2.get(i);
            if (!currMember.isMeasureMember()) {
                for (int k=0; k<masks.size(); k++) {
                    // The same dimension on two edges must have the same member, or the cell
                    // cannot exist.
                    if (this.columnInstances[i].getMasks().equals(masks.get(k))) {
                        DimensionMember member1 = (DimensionMember) members.get(k);
                        if (member1.compareTo((DimensionMember) selTuple2.get(i)) != 0) {
                            return newIndex;
                        }
                    }
                }
                
                masks.add(this.columnInstances[i].getMasks());
                members.add(selTuple2.get(i));
                bitKey1 = bitKey1.or(((DimensionMember) selTuple2.get(i)).getKey());
            }
        }
        
        // Legend members are checked against row and column members but are not added to the
        // checked lists.
        if (legendCursor != null) {
            List selTuple3 = legendCursor.getCurTuple();
            for (int i=0; i<selTuple3.size(); i++) {
                currMember = (DimensionMember) selTuple3.get(i);
                if (!currMember.isMeasureMember()) {
                    for (int k=0; k<masks.size(); k++) {
                        if (this.legendInstances[i].getMasks().equals(masks.get(k))) {
                            DimensionMember member1 = (DimensionMember) members.get(k);
                            if (member1.compareTo((DimensionMember) selTuple3.get(i)) != 0) {
                                return newIndex;
                            }
                        }
                    }                    
                    bitKey1 = bitKey1.or(((DimensionMember) selTuple3.get(i)).getKey());
                }
            }
        }
    
        // The OR of all member keys is the cell's BitKey in the chosen index.
        KeyAndIndex cuboidKey = (KeyAndIndex) cuboidIndex.get(bitKey1);
        BaseAggArray cuboidArray = null;
        if (cuboidKey != null) { //if is empty in DB, will do nothing.
            for (Iterator iter = this.measureKeys.iterator(); iter.hasNext(); ) {
                AggregationKey key = (AggregationKey) iter.next();
                String baseColumnKey = measureKey(key);

                // A stored array for the exact key gives the value directly, typed by
                // findColumnDesc.
                cuboidArray = cuboid.getCells().getBaseAggArray(key);
                if (cuboidArray != null) {
                    value = DbValue.makeDbValue(this.findColumnDesc(key.getBaseColumn(), key.getAggFunctionType()));
                    value.setValue(cuboidArray.getValue(cuboidKey.index));
                    newIndex.put(baseColumnKey, value);
                }else {
                    // A missing type 1 array falls back to the array keyed by type 1 with an empty
                    // column.
                    if (key.getAggFunctionType() == 1) {
                        AggregationKey countStar = new AggregationKey(1, "");
                        BaseAggArray countStarArray = cuboid.getCells().getBaseAggArray(countStar);
                        if (countStarArray != null) {
                            value = DbValue.makeDbValue(this.findColumnDesc(key.getBaseColumn(), key.getAggFunctionType()));
                            value.setValue(countStarArray.getValue(cuboidKey.index));
                            newIndex.put(baseColumnKey, value);
                        }
                    }else {
                        JMeasure measure = null;
                        try {
                            measure =  this.cube.getMeasure(key.getBaseColumn());
                        }catch (DSException ex) {
                            log.debug(ex.getMessage());
                        }                        
                        if (measure != null) {
                            Aggregation[] userAggs = makeAggregations(key.getAggFunctionType(), measure.getAggDescs(), measure.getColDescs());
                            // Code 6 is rebuilt from type 1 and type 2 arrays, and codes 8 to 11
                            // also from type 7, as in applySortByOther.
                            switch (userAggs[0].getAggDesc().aggCode) {
                            case 6:
                                AggregationKey countStar = new AggregationKey(1, "");
                                BaseAggArray countStarArray = cuboid.getCells().getBaseAggArray(countStar);
                                DbValue countStarValue = DbValue.makeDbValue(userAggs[1].getColDesc());
                                countStarValue.setValue(countStarArray.getValue(cuboidKey.index));
                                userAggs[1].exec(countStarValue);
                                
                                AggregationKey sum = new AggregationKey(2, key.getBaseColumn());
                                BaseAggArray sumArray = cuboid.getCells().getBaseAggArray(sum);
                                DbValue sumValue = DbValue.makeDbValue(userAggs[2].getColDesc());
                                sumValue.setValue(sumArray.getValue(cuboidKey.index));
                                userAggs[2].exec(sumValue);
                                
                                newIndex.put(baseColumnKey, userAggs[0].getValue());                                
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                AggregationKey countStar1 = new AggregationKey(1, "");
                                BaseAggArray countStarArray1 = cuboid.getCells().getBaseAggArray(countStar1);
                                DbValue countStarValue1 = DbValue.makeDbValue(userAggs[1].getColDesc());
                                countStarValue1.setValue(countStarArray1.getValue(cuboidKey.index));
                                userAggs[1].exec(countStarValue1);
                                
                                AggregationKey sum1 = new AggregationKey(2, key.getBaseColumn());
                                BaseAggArray sumArray1 = cuboid.getCells().getBaseAggArray(sum1);
                                DbValue sumValue1 = DbValue.makeDbValue(userAggs[2].getColDesc());
                                sumValue1.setValue(sumArray1.getValue(cuboidKey.index));
                                userAggs[2].exec(sumValue1);
                                
                                AggregationKey sum_square = new AggregationKey(7, key.getBaseColumn());
                                BaseAggArray sumSquareArray = cuboid.getCells().getBaseAggArray(sum_square);
                                DbValue sumSquareValue = DbValue.makeDbValue(userAggs[3].getColDesc());
                                sumSquareValue.setValue(sumSquareArray.getValue(cuboidKey.index));
                                ((SQRSUM) userAggs[3]).setValue(sumSquareValue);
                                
                                newIndex.put(baseColumnKey, userAggs[0].getValue());
                                break;                                
                            default:
                            }
                        }else {
                            // A measure the cube cannot resolve maps to null, which
                            // buildMeasureValueInfo then skips.
                            newIndex.put(baseColumnKey, null);
                        }
                    }
                }
            }
        }
        return newIndex;        
    }

    /**
     * Find KeyAndIndex based edgeCursor1 (column), edgeCursor2 (row), edgeCursor3 (legend), cuboidsIndex.
     * @param edgeCursor1
     * @param edgeCursor2
     * @param edgeCursor3
     * @param cuboidsIndex
     * @return null if the members of the cursors conflict or no cell exists
     */
    private KeyAndIndex findCellIndex(EdgeCursorImpl edgeCursor1, EdgeCursorImpl edgeCursor2, EdgeCursorImpl edgeCursor3, HashMap cuboidsIndex) {
        // Same key building and conflict check as buildMeasureValues, but returns only the cell's
        // KeyAndIndex, or null on conflict or when the index has no such key.
        KeyAndIndex index = null;
        BitKey bitKey = BitKey.EMPTY;
        
        List masks = new ArrayList();
        List members = new ArrayList();
        
        List selTuple1 = edgeCursor2.getCurTuple();
        for (int i=0; i<selTuple1.size(); i++) {
            if (!((DimensionMember) selTuple1.get(i)).isMeasureMember()) {
                masks.add(this.rowInstances[i].getMasks());
                members.add(selTuple1.get(i));
                
                bitKey = bitKey.or(((DimensionMember) selTuple1.get(i)).getKey());
            }
        }
        List selTuple2 = edgeCursor1.getCurTuple();
        for (int i=0; i<selTuple2.size(); i++) {
            if (!((DimensionMember) selTuple2.get(i)).isMeasureMember()) {
                // A dimension on both the row and column edge must share the member, or null is
                // returned.
                for (int k=0; k<masks.size(); k++) {
                    if (this.columnInstances[i].getMasks().equals(masks.get(k))) {
                        DimensionMember member1 = (DimensionMember) members.get(k);
                        if (member1.compareTo((DimensionMember) selTuple2.get(i)) != 0) {
                            return index;
                        }
                    }
                }
                
                masks.add(this.columnInstances[i].getMasks());
                members.add(selTuple2.get(i));
                
                bitKey = bitKey.or(((DimensionMember) selTuple2.get(i)).getKey());
            }
        }
        
        if (edgeCursor3 != null) {
            List selTuple3 = edgeCursor3.getCurTuple();
            for (int i=0; i<selTuple3.size(); i++) {
                if (!((DimensionMember) selTuple3.get(i)).isMeasureMember()) {
                    for (int k=0; k<masks.size(); k++) {
                        if (this.legendInstances[i].getMasks().equals(masks.get(k))) {
                            DimensionMember member1 = (DimensionMember) members.get(k);
                            if (member1.compareTo((DimensionMember) selTuple3.get(i)) != 0) {
                                return index;
                            }
                        }
                    }
                    
                    bitKey = bitKey.or(((DimensionMember) selTuple3.get(i)).getKey());
                }
            }
        }
        
        index = (KeyAndIndex) cuboidsIndex.get(bitKey);
        return index;
    }

    /**
     * Main Logic of min max.
     * @param currValues
     * @param typeIndex
     * @param measureCursor
     */
    private void updateMinMax(DbValue[] currValues, int typeIndex, MeasureCursorImpl measureCursor) {
        // Widens the running range of the measure at typeIndex with the cursor's current value;
        // null values are ignored.
        if (!measureCursor.getValue().bNull) {
            // The first non-null value becomes both minimum and maximum.
            if (currValues[typeIndex * 2] == null) {
                currValues[typeIndex * 2] = (DbValue) measureCursor.getValue().clone();
                currValues[typeIndex * 2 + 1] = (DbValue) measureCursor.getValue().clone();
            }else {
                // A value below the minimum cannot also exceed the maximum, so checking the
                // maximum only in the else branch is enough.
                if (currValues[typeIndex * 2].compareTo(measureCursor.getValue()) > 0) {
                    currValues[typeIndex * 2] = (DbValue) measureCursor.getValue().clone();
                }else if (currValues[typeIndex * 2 + 1].compareTo(measureCursor.getValue()) < 0) {
                    currValues[typeIndex * 2 + 1] = (DbValue) measureCursor.getValue().clone();
                }
            }
        }
    }
    
    /**
     * Adds each measure's aggregations at one cell into a negative total (groupKPI) or a positive
     * total (groupKPI2), chosen by the sign of the value.
     */
    private void accumulateMeasures(List aggregations, GroupMeasure[] groupKPI, GroupMeasure[] groupKPI2) {
        for (int i=0; i<aggregations.size(); i++) {
            Aggregation[] aggs = (Aggregation[]) aggregations.get(i);

            if (aggs != null) {
                // Compound aggregations are skipped when their count part is null, simple ones
                // when their own value is null.
                if (aggs[0] instanceof CompondAggregation 
                        ) {
                    if (aggs[1].getValue().bNull) {
                        continue;
                    }
                }else {
                    if (aggs[0].getValue().bNull) {
                        continue;
                    }
                }
                
                // Negative numeric values feed groupKPI; zero, positive and non-numeric values
                // feed groupKPI2.
                if (aggs[0].getValue() instanceof DbNumber) {
                    if (((DbNumber) aggs[0].getValue()).doubleValue() < 0) {
                        // The first value creates both totals: one from aggs and the other from
                        // copies made with clone(true), so later values only exec into the
                        // matching one.
                        if (groupKPI[i] == null) {
                            groupKPI[i] = new GroupMeasure(-1, aggs);
                            Aggregation[] clonedAggs = new Aggregation[aggs.length];
                            if (aggs.length == 1) {
                                clonedAggs[0] = (Aggregation) aggs[0].clone(true);
                            }else {
                                // Copies of the parts are rewired into the copied compound so it
                                // works on its own copies.
                                Aggregation[] usedAggs = new Aggregation[aggs.length];
                                for (int j=0; j<aggs.length; j++) {
                                    clonedAggs[j] = (Aggregation) aggs[j].clone(true);
                                    if (j == 0)
                                        continue;
                                    usedAggs[j] = clonedAggs[j];
                                }
                                
                                if (clonedAggs[0] instanceof CompondAggregation) {
                                    ((CompondAggregation) clonedAggs[0]).setUsedAggs(usedAggs);
                                }                              
                            }
                            groupKPI2[i] = new GroupMeasure(1, clonedAggs);
                        }else {
                            // Later negative values are added into the existing negative total.
                            groupKPI[i].exec(aggs);
                        }
                    }else {
                        if (groupKPI2[i] == null) {
                            groupKPI2[i] = new GroupMeasure(1, aggs);
                            Aggregation[] clonedAggs = new Aggregation[aggs.length];
                            if (aggs.length == 1) {
                                clonedAggs[0] = (Aggregation) aggs[0].clone(true);
                            }else {
                                Aggregation[] usedAggs = new Aggregation[aggs.length];
                                for (int j=0; j<aggs.length; j++) {
                                    clonedAggs[j] = (Aggregation) aggs[j].clone(true);
                                    if (j == 0)
                                        continue;
                                    usedAggs[j] = clonedAggs[j];
                                }
                                
                                if (clonedAggs[0] instanceof CompondAggregation) {
                                    ((CompondAggregation) clonedAggs[0]).setUsedAggs(usedAggs);
                                }  
                            }
                            groupKPI[i] = new GroupMeasure(-1, clonedAggs);
                        }else {
                            groupKPI2[i].exec(aggs);
                        }                    
                    }
                }else {
                    // Non-numeric values always go to the positive side.
                    if (groupKPI2[i] == null) {
                        groupKPI2[i] = new GroupMeasure(1, aggs);
                        
                        Aggregation[] clonedAggs = new Aggregation[aggs.length];
                        if (aggs.length == 1) {
                            clonedAggs[0] = (Aggregation) aggs[0].clone(true);
                        }else {
                            Aggregation[] usedAggs = new Aggregation[aggs.length];
                            for (int j=0; j<aggs.length; j++) {
                                clonedAggs[j] = (Aggregation) aggs[j].clone(true);
                                if (j == 0)
                                    continue;
                                usedAggs[j] = clonedAggs[j];
                            }
                            
                            if (clonedAggs[0] instanceof CompondAggregation) {
                                ((CompondAggregation) clonedAggs[0]).setUsedAggs(usedAggs);
                            }  
                        }
                        groupKPI[i] = new GroupMeasure(-1, clonedAggs);
                    }else {
                        groupKPI2[i].exec(aggs);
                    }
                }
            }
        }
    }
    
    /**
     * Widens currValues with the value of each measure's negative and positive totals, giving the
     * range of the sign-split sums.
     */
    private DbValue[] mergeMinMax(DbValue[] currValues, GroupMeasure[] groupKPI, GroupMeasure[] groupKPI2) {
        for (int i=0; i<measureKeys.size(); i++) {
            // Totals with no value or a null value are skipped.
            if (groupKPI[i] != null) {
                if (groupKPI[i].sumAgg.getValue() != null && !groupKPI[i].sumAgg.getValue().bNull) {
                    if (currValues[i * 2] == null) {
                        currValues[i * 2] = (DbValue) groupKPI[i].sumAgg.getValue().clone();
                        currValues[i * 2 + 1] = (DbValue) groupKPI[i].sumAgg.getValue().clone();
                    }else {
                        if (currValues[i * 2].compareTo(groupKPI[i].sumAgg.getValue()) > 0) {
                            currValues[i * 2] = (DbValue) groupKPI[i].sumAgg.getValue().clone();
                        }else if (currValues[i * 2 + 1].compareTo(groupKPI[i].sumAgg.getValue()) < 0) {
                            currValues[i * 2 + 1] = (DbValue) groupKPI[i].sumAgg.getValue().clone();
                        }
                    }
                } 
            }
            
            if (groupKPI2[i] != null) {
                if (groupKPI2[i].sumAgg.getValue() != null && !groupKPI2[i].sumAgg.getValue().bNull) {
                    if (currValues[i * 2] == null) {
                        currValues[i * 2] = (DbValue) groupKPI2[i].sumAgg.getValue().clone();
                        currValues[i * 2 + 1] = (DbValue) groupKPI2[i].sumAgg.getValue().clone();
                    }else {
                        if (currValues[i * 2].compareTo(groupKPI2[i].sumAgg.getValue()) > 0) {
                            currValues[i * 2] = (DbValue) groupKPI2[i].sumAgg.getValue().clone();
                        }else if (currValues[i * 2 + 1].compareTo(groupKPI2[i].sumAgg.getValue()) < 0) {
                            currValues[i * 2 + 1] = (DbValue) groupKPI2[i].sumAgg.getValue().clone();
                        }
                    }
                } 
            }
        }
        
        return currValues;
    }

    //********************************** Interface *****************************************

    public List getOrdinateEdge() {
        // Returns the three shared cursors in column, row, legend order; moving them changes what
        // the cell-level getters read.
        List result = new ArrayList();
        result.add(columnCursor);
        result.add(rowCursor);
        result.add(legendCursor);
        return result;
    }

    /**
     * Builds a cursor over the measure values of the cell at the shared cursors' current
     * positions.
     */
    public MeasureCursorImpl getMeasureCursor() {
        MeasureCursorImpl result = null;

        MeasureValueInfo valueInfo = collectMeasureValues();
        result = new MeasureCursorImpl(valueInfo.values, valueInfo.valueNames);

        return result;
    }
    
    private MeasureValueInfo collectMeasureValues() {
        List values = new ArrayList();
        List valueNames = new ArrayList();

        MeasureValueInfo valueInfo = null;

        // Reads all measure values of the current cell from cuboid 2.
        HashMap newIndex = this.buildMeasureValues(this.columnCursor, this.rowCursor, this.legendCursor, this.cellIndex, (Cuboid) cuboids.get(2));
        
        List selTuple = columnCursor.getCurTuple();
        DimensionMember currMember = null;
        DbValue values1 = null;
        String measureKey = null;
        String measureName = null;
        // Measure members in the current column tuple come first, then those in the row tuple, in
        // tuple order.
        for (int i=0; i<selTuple.size(); i++) {
            currMember = (DimensionMember) selTuple.get(i);
            if (currMember.isMeasureMember()) {
                // A measure member's value is its measure key string, the same key used in
                // newIndex.
                measureKey = currMember.getValue().toString();
                values1 = (DbValue) newIndex.get(measureKey);
                if (values1 != null) {
                    measureName = "";
                    for (int j=0; j<measureKeys.size(); j++) {
                        AggregationKey key = (AggregationKey) measureKeys.get(j);
                        if (measureKey.equals(measureKey(key))) {
                            valueNames.add(key.getMeasureName());
                            measureName = key.getMeasureName();
                            break;
                        }
                    }
                    // Hidden measures keep their type but return a null value.
                    if (nullDimensionNames.contains(measureName)) {
                        DbValue nullValue = (DbValue) values1.clone();
                        nullValue.setNull();
                        values.add(nullValue);                    
                    }else {
                        values.add(values1);
                    }
                }
            }
        }
        
        selTuple = rowCursor.getCurTuple();
        for (int i=0; i<selTuple.size(); i++) {
            currMember = (DimensionMember) selTuple.get(i);
            if (currMember.isMeasureMember()) {
                measureKey = currMember.getValue().toString();
                values1 = (DbValue) newIndex.get(measureKey);
                if (values1 != null) {
                    measureName = "";
                    for (int j=0; j<measureKeys.size(); j++) {
                        AggregationKey key = (AggregationKey) measureKeys.get(j);
                        if (measureKey.equals(measureKey(key))) {
                            valueNames.add(key.getMeasureName());
                            measureName = key.getMeasureName();
                            break;
                        }
                    }
                    if (nullDimensionNames.contains(measureName)) {
                        DbValue nullValue = (DbValue) values1.clone();
                        nullValue.setNull();
                        values.add(nullValue);                    
                    }else {
                        values.add(values1);
                    }
                }
            }
        }        
        
        DbValue value = null;
        // All legend measures are appended, whatever the legend tuple holds.
        for (int i=0; i<legendMeasureKeys.size(); i++) {
            value = (DbValue) newIndex.get(measureKey((AggregationKey) legendMeasureKeys.get(i)));
            if (value != null) {
                String measureName1 = ((AggregationKey) legendMeasureKeys.get(i)).getMeasureName();
                valueNames.add(measureName1);
                if (nullDimensionNames.contains(measureName1)) {
                    DbValue nullValue = (DbValue) value.clone();
                    nullValue.setNull();                
                    values.add(nullValue);
                }else {
                    values.add(value);
                }
            }
        }
        
        valueInfo = new MeasureValueInfo(values, valueNames);
        return valueInfo;
    }    
    
    /**
     * Get the number of legend tuples that have a cell at the current column and row position.
     */
    public int getAvailableLegendSize() {
        // Uses a fresh legend cursor so the shared legend cursor keeps its position.
        int result = 0;
        EdgeCursorImpl selCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);        
        if (selCursor3.getFetchSize() > 0) {           
            selCursor3.beforeFirst();
            while (selCursor3.next()) {
                KeyAndIndex cuboidKey = this.findCellIndex(columnCursor, rowCursor, selCursor3, cellIndex);
                if (cuboidKey != null)
                    result++;
            }
        }

        return result;
    }

    /**
     * Get expand length of given tuple.
     *
     * @param tupleName 0: Column; 1: Row; 2: Legend.
     */
    public int getExpandLength(short tupleName) {
        // Returns the number of tuples on the chosen edge, or -1 for any other code.
        int result = -1;
        switch (tupleName) {
        case 0:
            result = columnCursor.getFetchSize();
            break;
        case 1:
            result = rowCursor.getFetchSize();
            break;
        case 2:
            result = legendCursor.getFetchSize();
            break;
        }
        return result;
    }

    /**
     * Get position by given ranges.
     *
     * @param values
     * @param tupleName 0: Column; 1: Row; 2: Legend.
     */
    public int getPositionByValueList(DbValue[] values, int tupleName) {
        // Delegates to the chosen shared cursor; -1 for any other code.
        int result = -1;
        switch (tupleName) {
        case 0:
            result = columnCursor.getPositionByValueList(values);
            break;
        case 1:
            result = rowCursor.getPositionByValueList(values);
            break;
        case 2:
            result = legendCursor.getPositionByValueList(values);
            break;
        }
        return result;
    }

    /**
     * Get minimum value and maximum value based on the given position/measure index/condition.
     *
     * @param nodeFlag --Indicate which subtotal node.
     * @param position
     * @param measureIndex
     * @param legendFixed
     * @param originalMeasure
     * @return Minimum at [0], maximum at [1]
     */
    public DbValue[] getMinAndMaxMeasureValue(short nodeFlag, int position, int measureIndex, boolean legendFixed, boolean originalMeasure) {
        log.debug("getMinAndMaxMeasureValue Parameters: scope=" + String.valueOf(nodeFlag) + ", positino=" + String.valueOf(position) +
                ", measureIndex=" + String.valueOf(measureIndex) + ", ignoreLegend=" + String.valueOf(legendFixed) + ", beforeVaFilter=" + String.valueOf(originalMeasure));

        // Picks one precomputed range array and returns the entries for measureIndex.
        DbValue[] result = new DbValue[2];
        DbValue[] currValues = null;
        // originalMeasure chooses cuboids 0 and 1 over 2 and 3, and legendFixed chooses 1 or 3;
        // nodeFlag 4 reads the per-column list, 3 the per-row list, and any other flag the overall
        // array.
        if (originalMeasure) {
            if (!legendFixed) {
                if (nodeFlag == 4) {
                    currValues = (DbValue[]) cuboid0ValueList.get(position);
                }else if (nodeFlag == 3) {
                    currValues = (DbValue[]) cuboid0ExtremeList.get(position);
                }else {
                    currValues = cuboid0Values;
                }
            }else {
                if (nodeFlag == 4) {
                    currValues = (DbValue[]) cuboid1ValueList.get(position);
                }else if (nodeFlag == 3) {
                    currValues = (DbValue[]) cuboid1ExtremeList.get(position);
                }else {
                    currValues = cuboid1Values;
                }                
            }
        }else {
            if (!legendFixed) {
                if (nodeFlag == 4) {
                    currValues = (DbValue[]) cuboid2ValueList.get(position);
                }else if (nodeFlag == 3) {
                    currValues = (DbValue[]) cuboid2ExtremeList.get(position);
                }else {
                    currValues = cuboid2Values;
                }
            }else {
                if (nodeFlag == 4) {
                    currValues = (DbValue[]) cuboid3ValueList.get(position);
                }else if (nodeFlag == 3) {
                    currValues = (DbValue[]) cuboid3ExtremeList.get(position);
                }else {
                    currValues = cuboid3Values;
                }                
            }
        }

        // Example: measureIndex 1 reads elements 2 and 3.
        result[0] = currValues[measureIndex * 2];
        result[1] = currValues[measureIndex * 2 + 1];
        
        // With no range for this measure, the fallback value serves as both minimum and maximum.
        if (result[0] == null) {
            result[0] = this.baseValues[measureIndex];
            result[1] = this.baseValues[measureIndex];
        }
        log.debug("getMinAndMaxMeasureValue Result: min=" + String.valueOf(result[0].bNull) + "|" + result[0].toString() + ", max=" + String.valueOf(result[1].bNull) + "|" + result[1].toString());
        
        return result;
    }

    /**
     * Get minimum and maximum of the negative and positive sums based on the given index/condition.
     *
     * @param nodeFlag
     * @param position
     * @param measureIndex
     * @param originalMeasure
     * @return Minimum at [0], maximum at [1]
     */
    public DbValue[] getMinMinusAndMaxPlusMeasureValue(short nodeFlag, int position, int measureIndex, boolean originalMeasure) {
        log.debug("getMinMinusAndMaxPlusMeasureValue Parameters: scope=" + String.valueOf(nodeFlag) + ", positino=" + String.valueOf(position) +
                ", measureIndex=" + String.valueOf(measureIndex) + ", beforeVaFilter=" + String.valueOf(originalMeasure));        
        // Same selection as getMinAndMaxMeasureValue over the sign-split ranges, which exist only
        // for cuboids 0 and 2.
        DbValue[] result = new DbValue[2];
        DbValue[] currValues = null;
        if (originalMeasure) {
            if (nodeFlag == 4) {
                currValues = (DbValue[]) cuboid0SecondaryList.get(position);
            }else if (nodeFlag == 3){
                currValues = (DbValue[]) cuboid0SecondaryExtremes.get(position);
            }else {
                currValues = cuboid0Extremes;
            }
        }else {
            if (nodeFlag == 4) {
                currValues = (DbValue[]) cuboid2SecondaryList.get(position);
            }else if (nodeFlag == 3){
                currValues = (DbValue[]) cuboid2SecondaryExtremes.get(position);
            }else {
                currValues = cuboid2Extremes;
            }        
        }
        
        result[0] = currValues[measureIndex * 2];
        result[1] = currValues[measureIndex * 2 + 1];
        if (result[0] == null) {
            result[0] = this.baseValues[measureIndex];
            result[1] = this.baseValues[measureIndex];
        }
        log.debug("getMinMinusAndMaxPlusMeasureValue Result: min=" + String.valueOf(result[0].bNull) + "|" + result[0].toString() + ", max=" + String.valueOf(result[1].bNull) + "|" + result[1].toString());
        return result;
    }

    /**
     * 2 dimension,  row edge and column edge dimensions
     *
     * @param coordinate column position at [0], row position at [1]
     */
    public DataTreeNode getDatatreeInBodyCell(int[] coordinate) {
        // Positions the shared column and row cursors at the given cell, leaving them there for
        // later calls.
        columnCursor.setPosition(coordinate[0]);
        rowCursor.setPosition(coordinate[1]);

        // With no legend tuples, the values are attached to the legend root instead of a legend
        // node.
        if (legendCursor.getFetchSize() == 0) {
            legendTree.setMeasureValues(this.buildMeasureValues(columnCursor, rowCursor, legendCursor, this.cellIndex, (Cuboid) cuboids.get(2)));
        }else {
            // Each legend node gets the values for its own tuple at this column and row, and the
            // walk moves the shared legend cursor.
            legendCursor.beforeFirst();
            while (legendCursor.next()) {
                EdgeNode curLegendNode = legendCursor.getCurEdgeNode();
                curLegendNode.setMeasureValues(this.buildMeasureValues(columnCursor, rowCursor, legendCursor, this.cellIndex, (Cuboid) cuboids.get(2)));
            }
        }

        return legendTree;
    }

    /**
     * 1 dimension, return current dimensions tuples. Get Values set based given tuple type.
     *
     * @param tupleName 0: Column; 1: Row; 2: Legend.
     * @param indexes
     * @param fromCuboid0 true: return the precomputed full value list.
     */
    public List getCombinationValueList(short tupleName, int[] indexes, boolean fromCuboid0) {
        List result = new ArrayList();
        // Remaps each index to the first position among non-measure dimensions whose model equals
        // the one at that index; with distinct models the indexes come out unchanged.
        if (viewModel != null) {
            int[] newIndexes = new int[indexes.length];
            List cols = new ArrayList();
            switch (tupleName) {
            case 0:
                cols = this.viewModel.getColumnEdge();
                break;
            case 1:
                cols = this.viewModel.getRowEdge();
                break;
            case 2:
                cols = this.viewModel.getLegendEdge();
                break;
            }

            // Measures are dropped so indexes count only dimensions.
            List newList = new ArrayList();
            for (Iterator iter = cols.iterator(); iter.hasNext();) {
                DimensionModel dim = (DimensionModel) iter.next();
                if (!dim.isMeasure()) {
                    newList.add(dim);
                }
            }
            cols = newList;

            //cols is dimension model list, not contains measure.
            List dims = new ArrayList();
            for (int i=0; i<indexes.length; i++) {
                dims.add(cols.get(indexes[i]));
            }

            for (int i=0; i<dims.size(); i++) {
                DimensionModel model = (DimensionModel) dims.get(i);
                for (int k=0; k<cols.size(); k++) {
                    if (model.equals((DimensionModel) cols.get(k))) {
                        newIndexes[i] = k;
                        break;
                    }
                }        
            }
            indexes = newIndexes;
        }

        // fromCuboid0 reads the groups stored by a constructor; the key ignores tupleName, and an
        // unknown key returns null.
        if (fromCuboid0) {
            List group = null;
            int sum = 0;
            for (int i=0; i<indexes.length; i++) {
                // Same digit key as the constructors: indexes {0, 1} give 1 + 10 = 11.
                sum += Math.pow(10, indexes[i]);
            }
            group = (List) fullValues.get(sum);
            result = group;
        }else {
            // Otherwise the groups are built from the sorted main tree of the chosen edge.
            result =  buildCombinationValues(indexes, tupleName, fromCuboid0);
        }
        return result; 
    }


    /**
     * get the Template_dataInfoTable
     */
    public Template_dataInfoMap getTemplate_DataInfoTable() {
        return viewModel.getTemplate_DataInfoTable();
    }

    /**
     * get cell value meets criteria.
     */
    public boolean available() {
        // True when a cell exists at the shared cursors' current positions.
        KeyAndIndex cuboidKey = findCellIndex(columnCursor, rowCursor, legendCursor, cellIndex);
        if (cuboidKey != null) {
            return true;
        }else {
            return false;
        }
    }

    public DbValue[] getMinAndMaxMeasureValueWithGroup(short nodeFlag, int position, int measureIndex, List dimIndexList, boolean originalMeasure, int type) {
        log.debug("getMinAndMaxMeasureValueWithGroup Parameters: scope=" + String.valueOf(nodeFlag) + ", positino=" + String.valueOf(position) +
                ", measureIndex=" + String.valueOf(measureIndex) + ", beforeVaFilter=" + String.valueOf(originalMeasure));
        // Recomputes grouped ranges for one measure on every call, using fresh cursors so the
        // shared ones keep their positions.
        DbValue[] result = new DbValue[2];
        DbValue[] currValues = null;
        List groupValueList = new ArrayList();
        List groupExtreList = new ArrayList();        
        DbValue[] resultAll = null;
        // originalMeasure walks the cuboid0 trees with cuboid 0; otherwise the main trees with
        // cuboid 2.
        if (originalMeasure) {
            EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, cuboid0ColumnNodes, cuboid0ColumnSorted);
            EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, cuboid0RowNodes, cuboid0RowSorted);
            EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, cuboid0LegendNodes, cuboid0LegendSorted);
            HashMap cuboidsIndex = cuboid0Index;
            Cuboid cuboid = (Cuboid) this.cuboids.get(0);
            resultAll = computeGroupRanges(groupValueList, groupExtreList, edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid, dimIndexList, measureIndex, false);
            
        }else {
            EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
            EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
            EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);
            HashMap cuboidsIndex = cellIndex;
            Cuboid cuboid = (Cuboid) this.cuboids.get(2);
            
            resultAll = computeGroupRanges(groupValueList, groupExtreList, edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid, dimIndexList, measureIndex, false);
        }
        
        // nodeFlag 4 reads the per-column list, 3 the per-row list, any other flag the overall
        // range.
        if (nodeFlag == 4) {
            currValues = (DbValue[]) groupValueList.get(position);
        }else if (nodeFlag == 3){
            currValues = (DbValue[]) groupExtreList.get(position);
        }else {
            currValues = resultAll;
        }        

        result[0] = currValues[0];
        result[1] = currValues[1];
        
        // Without any grouped value, the fallback value serves as both minimum and maximum.
        if (result[0] == null) {
            result[0] = this.baseValues[measureIndex];
            result[1] = this.baseValues[measureIndex];
        }
        log.debug("getMinAndMaxMeasureValueWithGroup Result: min=" + String.valueOf(result[0].bNull) + "|" + result[0].toString() + ", max=" + String.valueOf(result[1].bNull) + "|" + result[1].toString());
        
        return result;        
    }
    
    private DbValue[] computeGroupRanges(List extremeList, List secExt, EdgeCursorImpl edgeCursor1, EdgeCursorImpl edgeCursor2, EdgeCursorImpl edgeCursor3, HashMap cuboidsIndex, Cuboid cuboid, List dimIndexList, int measureIndex, boolean dividedIntoTwo) {

        // Like buildValueLists, but each array holds one measure's min and max over grouped
        // totals; extremeList receives per-column arrays, secExt per-row arrays, and an empty edge
        // counts as one position.
        if (edgeCursor2.getFetchSize() == 0) {
            if (edgeCursor1.getFetchSize() == 0) {
                if (edgeCursor3.getFetchSize() == 0) {
                    // No edge has tuples: the single cell is grouped once and its range goes to
                    // both lists.
                    DbValue[] resultItem = new DbValue[2];
                    List groupMeasures = new ArrayList();
                    List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                    this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                    resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                    extremeList.add(resultItem);
                    secExt.add(resultItem);
                }else {
                    DbValue[] resultItem = new DbValue[2];
                    List groupMeasures = new ArrayList();
                    edgeCursor3.beforeFirst();
                    while (edgeCursor3.next()) {
                        List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                        this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                    }
                    resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                    extremeList.add(resultItem);
                    secExt.add(resultItem);
                }
            }else {
                // Columns only: one array per column, added only to extremeList.
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        List groupMeasures = new ArrayList();
                        List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                        this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                        resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        extremeList.add(resultItem);
                    }
                }else {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        List groupMeasures = new ArrayList();
                        edgeCursor3.beforeFirst();
                        while (edgeCursor3.next()) {
                            List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                            this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                        }
                        resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        extremeList.add(resultItem);
                    }
                }
            } 
        }else {
            // Rows only: one array per row, added only to secExt.
            if (edgeCursor1.getFetchSize() == 0) {
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        List groupMeasures = new ArrayList();
                        List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                        this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                        resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        
                        secExt.add(resultItem);
                    }
                }else {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        List groupMeasures = new ArrayList();
                        edgeCursor3.beforeFirst();
                        while (edgeCursor3.next()) {
                            List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                            this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);   
                        }
                        resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        
                        secExt.add(resultItem);
                    }
                }
            }else {
                // Rows and columns: per-row arrays first, then per-column arrays over the same
                // cells.
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        edgeCursor1.beforeFirst();
                        while (edgeCursor1.next()) {
                            // Groups restart for each row and column pair, so totals never span
                            // cells of different pairs.
                            List groupMeasures = new ArrayList();
                            List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                            this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                            
                            resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        }
                        secExt.add(resultItem);
                    }
                    
                    // Second pass with the loops swapped produces the per-column arrays.
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        edgeCursor2.beforeFirst();
                        while (edgeCursor2.next()) {
                            List groupMeasures = new ArrayList();
                            List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                            this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                            
                            resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        }
                        extremeList.add(resultItem);
                    }
                }else {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        edgeCursor1.beforeFirst();
                        while (edgeCursor1.next()) {
                            List groupMeasures = new ArrayList();
                            edgeCursor3.beforeFirst();
                            while (edgeCursor3.next()) {
                                List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                                this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);
                            }
                            resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        }
                        secExt.add(resultItem);
                    }
                    
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        DbValue[] resultItem = new DbValue[2];
                        edgeCursor2.beforeFirst();
                        while (edgeCursor2.next()) {
                            List groupMeasures = new ArrayList();
                            edgeCursor3.beforeFirst();
                            while (edgeCursor3.next()) {
                                List aggregations = buildAggregations(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid);
                                this.addGroupMeasures(dimIndexList, measureIndex, aggregations, groupMeasures, dividedIntoTwo);    
                            }
                            resultItem = mergeGroupMeasures(resultItem, groupMeasures);
                        }
                        extremeList.add(resultItem);
                    }
                }
            }
        }
        
        // The overall range merges both lists.
        DbValue[] resultAll = new DbValue[2];
        for (int i=0; i<secExt.size(); i++) {
            DbValue[] values = (DbValue[]) secExt.get(i);
            if (values[0] == null)
                continue;
            else {
                if (resultAll[0] == null) {
                    resultAll[0] = (DbValue) values[0].clone();
                    resultAll[1] = (DbValue) values[1].clone();
                }else {
                    if (resultAll[0].compareTo(values[0]) > 0) {
                        resultAll[0] = (DbValue) values[0].clone();
                    }
                    if (resultAll[1].compareTo(values[1]) < 0) {
                        resultAll[1] = (DbValue) values[1].clone();
                    }                            
                }
            }
        }
        for (int i=0; i<extremeList.size(); i++) {
            DbValue[] values = (DbValue[]) extremeList.get(i);
            if (values[0] == null)
                continue;
            else {
                if (resultAll[0] == null) {
                    resultAll[0] = (DbValue) values[0].clone();
                    resultAll[1] = (DbValue) values[1].clone();
                }else {
                    if (resultAll[0].compareTo(values[0]) > 0) {
                        resultAll[0] = (DbValue) values[0].clone();
                    }
                    if (resultAll[1].compareTo(values[1]) < 0) {
                        resultAll[1] = (DbValue) values[1].clone();
                    }                            
                }
            }
        } 
        return resultAll;
    }
    
    private List buildAggregations(EdgeCursorImpl edgeCursor1, EdgeCursorImpl edgeCursor2, EdgeCursorImpl edgeCursor3, HashMap cuboidsIndex, Cuboid cuboid) {
        // Returns one entry per measure for the cell at the cursors: an aggregation array holding
        // the cell's value, or null; the list is empty when no cell exists.
        List aggregations = new ArrayList();
        KeyAndIndex cuboidKey = findCellIndex(edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex);
        if (cuboidKey != null) {
            Aggregation[] aggs = null;
            for (Iterator iter = measureKeys.iterator(); iter.hasNext(); ) {
                AggregationKey key = (AggregationKey) iter.next();
                // Hidden measures contribute null so list positions still match measureKeys.
                if (nullDimensionNames.contains(key.getMeasureName())) {
                    aggregations.add(null);
                }else {
                    JMeasure measure = null;
                    try {
                        measure =  this.cube.getMeasure(key.getBaseColumn());
                    }catch (DSException ex) {
                        log.debug(ex.getMessage());
                    }                     
                    if (measure != null) {
                        aggs = makeAggregations(key.getAggFunctionType(), measure.getAggDescs(), measure.getColDescs());
                        BaseAggArray cuboidArray = cuboid.getCells().getBaseAggArray(key);
                        DbColDesc desc = null;
                        // The value type comes from the first AggDesc whose code equals the
                        // requested type.
                        for (int i=0; i<measure.getAggDescs().size(); i++) {
                            AggDesc aggDesc1 = (AggDesc) measure.getAggDescs().get(i);
                            if (aggDesc1.aggCode == key.getAggFunctionType()) {
                                desc = measure.getColDesc(i);
                                break;
                            }
                        }
                        // A stored array feeds its value into the requested aggregation at index
                        // 0.
                        if (cuboidArray != null) {
                            DbValue value = DbValue.makeDbValue(desc);
                            value.setValue(cuboidArray.getValue(cuboidKey.index));
                            aggs[0].exec(value);
                        }else {
                            // A missing type 1 array falls back to the array keyed by type 1 with
                            // an empty column.
                            if (key.getAggFunctionType() == 1) {
                                AggregationKey countStar = new AggregationKey(1, "");
                                BaseAggArray countStarArray = cuboid.getCells().getBaseAggArray(countStar);
                                if (countStarArray != null) {
                                    DbValue value = DbValue.makeDbValue(desc);
                                    value.setValue(countStarArray.getValue(cuboidKey.index));
                                    aggs[0].exec(value);
                                }
                            }else {
                                // Compound types are filled through their parts, leaving index 0
                                // to compute the value.
                                switch (aggs[0].getAggDesc().aggCode) {
                                case 6:
                                    AggregationKey countStar = new AggregationKey(1, "");
                                    BaseAggArray countStarArray = cuboid.getCells().getBaseAggArray(countStar);
                                    DbValue countStarValue = DbValue.makeDbValue(aggs[1].getColDesc());
                                    countStarValue.setValue(countStarArray.getValue(cuboidKey.index));
                                    aggs[1].exec(countStarValue);
                                    
                                    AggregationKey sum = new AggregationKey(2, key.getBaseColumn());
                                    BaseAggArray sumArray = cuboid.getCells().getBaseAggArray(sum);
                                    DbValue sumValue = DbValue.makeDbValue(aggs[2].getColDesc());
                                    sumValue.setValue(sumArray.getValue(cuboidKey.index));
                                    aggs[2].exec(sumValue);
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    AggregationKey countStar1 = new AggregationKey(1, "");
                                    BaseAggArray countStarArray1 = cuboid.getCells().getBaseAggArray(countStar1);
                                    DbValue countStarValue1 = DbValue.makeDbValue(aggs[1].getColDesc());
                                    countStarValue1.setValue(countStarArray1.getValue(cuboidKey.index));
                                    aggs[1].exec(countStarValue1);
                                    
                                    AggregationKey sum1 = new AggregationKey(2, key.getBaseColumn());
                                    BaseAggArray sumArray1 = cuboid.getCells().getBaseAggArray(sum1);
                                    DbValue sumValue1 = DbValue.makeDbValue(aggs[2].getColDesc());
                                    sumValue1.setValue(sumArray1.getValue(cuboidKey.index));
                                    aggs[2].exec(sumValue1);
                                    
                                    AggregationKey sum_square = new AggregationKey(7, key.getBaseColumn());
                                    BaseAggArray sumSquareArray = cuboid.getCells().getBaseAggArray(sum_square);
                                    DbValue sumSquareValue = DbValue.makeDbValue(aggs[3].getColDesc());
                                    sumSquareValue.setValue(sumSquareArray.getValue(cuboidKey.index));
                                    ((SQRSUM) aggs[3]).setValue(sumSquareValue);
                                    break;
                                default:
                                }
                            }
                        }
                        aggregations.add(aggs);
                    }else {
                        aggregations.add(null);
                    }
                }
            }
        }
        return aggregations;
    }
    
    private void addGroupMeasures(List dimIndexList, int measureIndex, List aggregations, List groupMeasures, boolean dividedIntoTwo) {
        // An empty list means no cell, so nothing is grouped.
        if (aggregations.size() == 0)
            return;
        
        for (int i=0; i<dimIndexList.size(); i++) {
            addGroupMeasure((int[]) dimIndexList.get(i), measureIndex, aggregations, groupMeasures, dividedIntoTwo);            
        }
    }
    
    private void addGroupMeasure(int[] members, int measureIndex, List aggregations, List groupMeasures, boolean dividedIntoTwo) {
        // Adds the measure at measureIndex into the group whose member values, taken from the
        // measures at positions members, match this cell's values.
        if (dividedIntoTwo == false) {
            // groupMembers[i] is the value of measure members[i] at this cell, or null when that
            // measure has no aggregations.
            DbValue[] groupMembers = new DbValue[members.length];
            for (int i=0; i<members.length; i++) {
                if (aggregations.get(members[i]) == null)
                    continue;
                groupMembers[i] = (DbValue) ((Aggregation[]) aggregations.get(members[i]))[0].getValue().clone();
            }
            GroupMeasure m = null;
            if (groupMeasures.size() == 0) {
                m = new GroupMeasure(groupMembers, ((Aggregation[]) aggregations.get(measureIndex)));
                groupMeasures.add(m);
            }else {
                GroupMeasure m1 = null;
                boolean notMatch = false;
                // Every group is tested; a group matches when all non-null member values are
                // equal, and the last matching group wins.
                for (int i=0; i<groupMeasures.size(); i++) {
                    m1 = (GroupMeasure) groupMeasures.get(i);
                    notMatch = false;
                    for (int k=0; k<groupMembers.length; k++) {
                        if (groupMembers[k] != null) {
                            if (!groupMembers[k].equals(m1.groupMeasures[k])) {
                                notMatch = true;
                            }
                        }
                    }
                    if (!notMatch) {
                        m = m1;
                    }
                }
                
                // A matching group accumulates this cell's aggregations; otherwise a new group
                // starts from them.
                if (m != null) {
                    m.exec(((Aggregation[]) aggregations.get(measureIndex)));
                }else {
                    m = new GroupMeasure(groupMembers, ((Aggregation[]) aggregations.get(measureIndex)));
                    groupMeasures.add(m);                    
                }
            }
        }else {
            DbValue[] groupMembers = new DbValue[members.length];
            for (int i=0; i<members.length; i++) {
                if (aggregations.get(members[i]) == null)
                    continue;
                groupMembers[i] = (DbValue) ((Aggregation[]) aggregations.get(members[i]))[0].getValue().clone();
            }
            GroupMeasure m = null;
            int type = 0;
            // Values above zero are positive; zero and below count as negative.
            if (((DbNumber) ((Aggregation[]) aggregations.get(measureIndex))[0].getValue()).doubleValue() > 0) {
                type = 1;
            }else {
                type = -1;
            }
            if (groupMeasures.size() == 0) {
                m = new GroupMeasure(type, groupMembers, ((Aggregation[]) aggregations.get(measureIndex)));
                groupMeasures.add(m);
            }else {
                GroupMeasure m1 = null;
                boolean notMatch = false;
                for (int i=0; i<groupMeasures.size(); i++) {
                    m1 = (GroupMeasure) groupMeasures.get(i);
                    notMatch = false;
                    for (int k=0; k<groupMembers.length; k++) {
                        if (groupMembers[k] != null) {
                            if (!groupMembers[k].equals(m1.groupMeasures[k])) {
                                notMatch = true;
                            }
                            // The sign test sits inside the member loop, so it applies only when
                            // at least one group member is non-null.
                            if (type != m1.pm)   //positive and negative values go to separate groups.
                                notMatch = true;
                            
                        }
                    }
                    if (!notMatch) {
                        m = m1;
                    }
                }
                
                if (m != null) {
                    m.exec(((Aggregation[]) aggregations.get(measureIndex)));
                }else {
                    m = new GroupMeasure(type, groupMembers, ((Aggregation[]) aggregations.get(measureIndex)));
                    groupMeasures.add(m);                    
                }
            }

        }
    }
    
    private DbValue[] mergeGroupMeasures(DbValue[] currValues, List groupMeasures) {
        // Widens currValues with each group's total; groups with no total or a null total are
        // skipped.
        for (int i=0; i<groupMeasures.size(); i++) {
            GroupMeasure m = (GroupMeasure) groupMeasures.get(i);
            if (m.sumAgg != null && !m.sumAgg.getValue().bNull) {
                if (currValues[0] == null) {
                    currValues[0] = (DbValue) m.sumAgg.getValue().clone();
                    currValues[1] = (DbValue) m.sumAgg.getValue().clone();
                }else {
                    if (currValues[0].compareTo(m.sumAgg.getValue()) > 0) {
                        currValues[0] = (DbValue) m.sumAgg.getValue().clone();
                    }else if (currValues[1].compareTo(m.sumAgg.getValue()) < 0) {
                        currValues[1] = (DbValue) m.sumAgg.getValue().clone();
                    }
                }
            }   
        }
        return currValues;
    }

    /**
     * @param nodeFlag
     * @param position
     * @param measureIndex
     * @param dimIndexList a list of int[] groups of measure positions.
     * @param originalMeasure
     * @param type
     */
    public DbValue[] getMinMinulAndMaxPlusMeasureValueWithGroup(short nodeFlag, int position, int measureIndex, List dimIndexList, boolean originalMeasure, int type) {
        log.debug("getMinMinulAndMaxPlusMeasureValueWithGroup Parameters: scope=" + String.valueOf(nodeFlag) + ", positino=" + String.valueOf(position) +
                ", measureIndex=" + String.valueOf(measureIndex) + ", beforeVaFilter=" + String.valueOf(originalMeasure));
        // Same as getMinAndMaxMeasureValueWithGroup, except that positive and negative values are
        // grouped separately.
        DbValue[] result = new DbValue[2];
        DbValue[] currValues = null;
        List groupValueList = new ArrayList();
        List groupExtreList = new ArrayList();        
        DbValue[] resultAll = null;
        if (originalMeasure) {
            EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, cuboid0ColumnNodes, cuboid0ColumnSorted);
            EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, cuboid0RowNodes, cuboid0RowSorted);
            EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, cuboid0LegendNodes, cuboid0LegendSorted);
            HashMap cuboidsIndex = cuboid0Index;
            Cuboid cuboid = (Cuboid) this.cuboids.get(0);
            resultAll = computeGroupRanges(groupValueList, groupExtreList, edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid, dimIndexList, measureIndex, true);
            
        }else {
            EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
            EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
            EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);
            HashMap cuboidsIndex = cellIndex;
            Cuboid cuboid = (Cuboid) this.cuboids.get(2);
            
            resultAll = computeGroupRanges(groupValueList, groupExtreList, edgeCursor1, edgeCursor2, edgeCursor3, cuboidsIndex, cuboid, dimIndexList, measureIndex, true);
        }
        
        if (nodeFlag == 4) {
            currValues = (DbValue[]) groupValueList.get(position);
        }else if (nodeFlag == 3){
            currValues = (DbValue[]) groupExtreList.get(position);
        }else {
            currValues = resultAll;
        }        

        result[0] = currValues[0];
        result[1] = currValues[1];
        
        if (result[0] == null) {
            result[0] = this.baseValues[measureIndex];
            result[1] = this.baseValues[measureIndex];
        }
        
        log.debug("getMinMinulAndMaxPlusMeasureValueWithGroup Result: min=" + String.valueOf(result[0].bNull) + "|" + result[0].toString() + ", max=" + String.valueOf(result[1].bNull) + "|" + result[1].toString());
        return result;
    }

    public boolean isEmptyResult() {
        return this.empty;
    }

    private String buildMeasureKey(int aggType, String columnName) {
        // Example: if getFunctionName returns "Sum" for the type and the column is "price", the
        // key is SUMPRICE.
        return Aggregation.getFunctionName(aggType).toUpperCase() + columnName.toUpperCase();
    }

    private String measureKey(AggregationKey aggregationKey) {
        return buildMeasureKey(aggregationKey.getAggFunctionType(), aggregationKey.getBaseColumn());
    }

    /**
     * Collects the distinct legend tuples at the given column (scope 4) or row (scope 3) position.
     *
     * @param scope
     * @param position
     */
    public LegendGroupInfo getLegendGroupInfo(short scope, int position) {
        // Fresh cursors so the shared ones keep their positions; scope 4 fixes a column position,
        // 3 a row position, and any other scope returns no tuples.
        EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
        EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
        EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);
        
        List legendTuples = new ArrayList();
        if (scope == 4) {
            edgeCursor1.setPosition(position);
            // With no row tuples, every legend tuple is taken once.
            if (edgeCursor2.getFetchSize() == 0) {
                edgeCursor3.beforeFirst();
                while (edgeCursor3.next()) {
                    legendTuples.add(edgeCursor3.getCurTupleValues());
                }
            }else {
                // Legend tuples are deduplicated by the OR of their member keys across all rows.
                List legendBitKeys = new ArrayList();
                edgeCursor2.beforeFirst();
                while (edgeCursor2.next()) {
                    edgeCursor3.beforeFirst();
                    while (edgeCursor3.next()) {
                        List curTuple = edgeCursor3.getCurTuple();
                        BitKey bKey = BitKey.EMPTY;
                        for (Iterator iter = curTuple.iterator(); iter.hasNext(); ) {
                            bKey = bKey.or(((DimensionMember) iter.next()).getKey());
                        }
                        boolean exists = false;
                        for (int i=0; i<legendBitKeys.size(); i++) {
                            if (bKey.equals(legendBitKeys.get(i))) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            legendBitKeys.add(bKey);
                            legendTuples.add(edgeCursor3.getCurTupleValues());
                        }
                    }
                }
            }
        }else if (scope == 3){
            edgeCursor2.setPosition(position);
            if (edgeCursor1.getFetchSize() == 0) {
                edgeCursor3.beforeFirst();
                while (edgeCursor3.next()) {
                    legendTuples.add(edgeCursor3.getCurTupleValues());
                }
            }else {
                List legendBitKeys = new ArrayList();
                edgeCursor1.beforeFirst();
                while (edgeCursor1.next()) {
                    edgeCursor3.beforeFirst();
                    while (edgeCursor3.next()) {
                        List curTuple = edgeCursor3.getCurTuple();
                        BitKey bKey = BitKey.EMPTY;
                        for (Iterator iter = curTuple.iterator(); iter.hasNext(); ) {
                            bKey = bKey.or(((DimensionMember) iter.next()).getKey());
                        }
                        boolean exists = false;
                        for (int i=0; i<legendBitKeys.size(); i++) {
                            if (bKey.equals(legendBitKeys.get(i))) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            legendBitKeys.add(bKey);
                            legendTuples.add(edgeCursor3.getCurTupleValues());
                        }
                    }
                }
            }     
        }
        LegendGroupInfoImpl legendInfo = new LegendGroupInfoImpl(legendTuples);
        return legendInfo;
    }

    /**
     * Gets the sorted distinct values of the measure at the given position over all cells.
     *
     * @param position
     */
    public List getMeasureValueList(int position) {
        // Collects the value at one position of each cell's measure list, over all cells of the
        // main trees, into an ascending list with no duplicates.
        List measureValues = new ArrayList();

        EdgeCursorImpl edgeCursor1 = new EdgeCursorImpl(this, "Column", this.columnInstances, columnNodes, columnSorted);
        EdgeCursorImpl edgeCursor2 = new EdgeCursorImpl(this, "Row", this.rowInstances, rowNodes, rowSorted);
        EdgeCursorImpl edgeCursor3 = new EdgeCursorImpl(this, "Legend", this.legendInstances, legendNodes, legendSorted);

        // An empty edge counts as one position, so every mix of present edges is walked once per
        // cell.
        if (edgeCursor1.getFetchSize() == 0) {
            if (edgeCursor2.getFetchSize() == 0) {
                if (edgeCursor3.getFetchSize() == 0) {
                    this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                }else {
                    edgeCursor3.beforeFirst();
                    while (edgeCursor3.next()) {
                        this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                    }
                }
            }else {
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                    }
                }else {
                    edgeCursor2.beforeFirst();
                    while (edgeCursor2.next()) {
                        edgeCursor3.beforeFirst();
                        while (edgeCursor3.next()) {
                            this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                        }
                    }
                }
            }
        }else {
            if (edgeCursor2.getFetchSize() == 0){
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                    }
                }else {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        edgeCursor3.beforeFirst();
                        while (edgeCursor3.next()) {
                            this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                        }
                    }
                }
            }else {
                if (edgeCursor3.getFetchSize() == 0) {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        edgeCursor2.beforeFirst();
                        while (edgeCursor2.next()) {
                            this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                        }
                    }
                }else {
                    edgeCursor1.beforeFirst();
                    while (edgeCursor1.next()) {
                        edgeCursor2.beforeFirst();
                        while (edgeCursor2.next()) {
                            edgeCursor3.beforeFirst();
                            while (edgeCursor3.next()) {
                                this.addLegendValue(edgeCursor1, edgeCursor2, edgeCursor3, position, measureValues);
                            }
                        }
                    }
                }
            }
        }
        return measureValues;
    }
    
    private void addLegendValue(EdgeCursorImpl edgeCursor1, EdgeCursorImpl edgeCursor2, EdgeCursorImpl edgeCursor3, int position, List measureValues) {
        // Reads the current cell's present measure values from cuboid 2 and skips cells without
        // any.
        MeasureValueInfo valueInfo = buildMeasureValueInfo(edgeCursor1, edgeCursor2, edgeCursor3, this.cellIndex, (Cuboid) cuboids.get(2));
        List legendValues = valueInfo.values;
        if (legendValues.size() > 0) {
            // position indexes the list of present values, which skips measures that had no value.
            DbValue value = (DbValue) legendValues.get(position);
            if (measureValues.size() == 0) {
                measureValues.add(value);
            }else {
                List indexList = new ArrayList();
                // Equal values are reported through indexList and not inserted again.
                int index = findValueInsertIndex(measureValues, indexList, value);
                if (indexList.size() == 0) {
                    measureValues.add(index, value);
                }
            }
        }
    }
    
    private int findValueInsertIndex(List measureValues, List indexList, DbValue value) {
        // Binary search for the insertion point in the ascending list, like findMemberInsertIndex.
        // Example: values [2, 6] and value 4 land at index 1, giving [2, 4, 6].
        int comp = value.compareTo((DbValue) measureValues.get(0));
        if (comp < 0) {
            return 0;
        }else if (comp == 0) {
            indexList.add(measureValues.get(0));
            return 0;
        }
        comp = value.compareTo((DbValue) measureValues.get(measureValues.size() - 1));
        if (comp > 0) {
            return measureValues.size();
        }else if (comp == 0) {
            indexList.add(measureValues.get(measureValues.size() - 1));
            return measureValues.size() - 1;
        }

        int start = 0;
        int end = measureValues.size() - 1;
        int i = (end + start) / 2;
        while(end - start > 1) {
            comp = value.compareTo((DbValue) measureValues.get(i));
            if (comp == 0) {
                indexList.add(measureValues.get(i));
                return i;
            }else if (comp > 0) {
                start = i ;
                i = (end + start) / 2;
            }else {
                end = i;
                i = (end + start) / 2;
            }
        }

        comp = value.compareTo((DbValue) measureValues.get(start));
        if (end - start == 0) {
            if (comp <= 0) {
                if (comp == 0)
                    indexList.add(measureValues.get(start));
                return start;
            }else if (comp > 0) {
                return start + 1;
            }
        }

        if (comp > 0) {
            comp = value.compareTo((DbValue) measureValues.get(end));
            if (comp <= 0) {
                if (comp == 0)
                    indexList.add(measureValues.get(end));
                return end;
            }else {
                return end + 1;
            }
        }else if (comp == 0) {
            indexList.add(measureValues.get(start));
            return start;
        }else {
            return start;
        }        
    }

    public boolean isZeroOrOneCombInLegend() {
        return this.zeroOrOneInLegend;
    }

    public IRelationData getDimensionsValueList(BVValLstInfo info, ResourceStore resStore, JetUUniverse universe, String dimensionName, String cubeName) throws DSException, JRStopEngineException{
        // Delegates to the cube instance given to the full constructor.
        return this.cubeInstance.getDimensionsValueListForVCT(info, resStore, universe, dimensionName, cubeName);
    }

    public IRelationData getAllDimensionsValueList(ResourceStore resStore, JetUUniverse universe, String dimensionName, String cubeName, String[] columnNames, String[] rowNames) throws DSException, JRStopEngineException{
        // Delegates to the cube instance with the column and row names.
        return this.cubeInstance.getAllDimensionsValueListForVCT(resStore, universe, dimensionName, cubeName, columnNames, rowNames);
    }   
}
