/*
 * Builds the cells of an OLAP cuboid. createBaseCuboid reads detail rows and ORs each dimension's
 * partial BitKey into one cell key, so that rows sharing a key are aggregated into one cell. When
 * swapping is on, it writes batches of cells to temp files and K-way merges them at the end.
 * createCuboid rolls an already built cuboid up into a coarser one: it masks each detail key down
 * to the kept dimensions, or collapses everything into a single top cell when the cuboid has no
 * dimensions. Both methods take dimension instances, swap settings and the swap ID from the shared
 * CubeInstance, store their result in the cells field, and set afterCalculated only when they
 * finish normally. A detail cuboid therefore has to be built before it can feed createCuboid.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.resstore.ResourceStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.util.KWayMerge;
import jet.formula.Aggregation;
import jet.formula.aggarray.BaseAggArray;

public class Cuboid {
	private DSLog logger = DSLog.getDSLog(getClass().getName());
	private static final String indentTag = "Cuboid";
	private CubeInstance cubeInstance;
	private JCube cuboidMetaData;
	private DimensionInstance[] dimensionInstances;
	/**
	 * Result of the last successful build. It is read by the getters, by clone and by createCuboid
	 * when another cuboid uses this one as its detail.
	 */
	private Cells cells;
	private boolean afterCalculated = false;
	private boolean cancelled = false;
	/**
	 * Set once the base build starts writing cell batches to swap files. It stays true for this
	 * object and changes how the build finishes.
	 */
	private boolean doSwapInUse = false;

	int[] dimRefIndex;

	/**
	 * Mutable int box used as the map value for cell indexes, so the same wrapper objects can be
	 * reused and re-pointed instead of allocating one per row.
	 */
	class IndexWrapper {
		int index;

		public IndexWrapper(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	public Cuboid() {
		super();
	}

	public Cuboid(CubeInstance cubeInstance, JCube cuboidMetaData) {
		super();
		this.cubeInstance = cubeInstance;
		this.cuboidMetaData = cuboidMetaData;
	}

	/**
	 * Aggregates every row of recordIterator into base cells keyed by the combined dimension
	 * BitKeys. It then formats the dimension instances into consecutive bit ranges and rewrites
	 * each cell key into that layout. Errors are reported as DSException codes 13002 to 13004.
	 * OLAPException is rethrown unchanged.
	 */
	public void createBaseCuboid(IRelationData recordIterator, long availableMemSize, ResourceStore resourceStore)
			throws DSException, JRStopEngineException, FileNotFoundException, IOException {
		try {
			long timeTotal = 0;
			long mcOffset = 0; // memory check count
			long mcTime = 0; // memory check time

			if (logger.isDebugEnabled()) {
				logger.debug("Create Base Cuboid");
			}
			timeTotal = System.currentTimeMillis();
			dimensionInstances = cubeInstance.getDimensionInstances();
			MaxKeyCursor key = new MaxKeyCursor();
			// make tuple
			ITuple tuple = recordIterator.createTuple();
			// generate Cells
			Cells cells = new Cells(tuple, this.cubeInstance);
			if (logger.isDebugEnabled()) {
				logger.debug("Create Cell:");
			}
			Hashtable tCellBass = cells.getBass();
			for (Iterator keys = tCellBass.keySet().iterator(); keys.hasNext();) {
				AggregationKey tKey = (AggregationKey) keys.next();
				BaseAggArray agg = (BaseAggArray) tCellBass.get(tKey);
				if (logger.isDebugEnabled()) {
					logger.debug("Cell Aggregation: " + "D," + tKey.toString() + " " + "C,"
							+ Aggregation.getFunctionName(agg.getAggCode()) + "(" + agg.getBaseColName() + ")");
				}
			}
			// create hash table
			Map<BitKey, IndexWrapper> tAssoIdxMap = new HashMap<BitKey, IndexWrapper>();
			// Spare wrapper that already holds the index the next new cell would get.
			IndexWrapper tAssoName = new IndexWrapper(cells.size());

			// Running total of cells across all swapped batches. It replaces cells.size at the end
			// when swapping is on.
			int tCellsLen = cells.size;
			long layResultCount = 0;
			long layResultCountSum = 0;
			long singleCheckCount = 0;
			int swapMapCount = 0;

			// for Memory Control
			long availableMemorySize = availableMemSize;
			long lastMemSize = 0;
			long initializationMemSize = 0;
			List<File> swapFiles = new ArrayList<File>();

			// Without a memory quota, singleCheckCount stays 0. Because layResultCount is at least
			// 1 when compared, no periodic check runs in that case.
			if (availableMemorySize > 0) {
				initializationMemSize = lastMemSize;
				singleCheckCount = 100000;
				if (logger.isDebugEnabled()) {
					logger.debug("Initial memory size: " + initializationMemSize + "bytes");
				}
			}

			// read detail data
			BitKey tPos;

			IRowID id = recordIterator.createRowID();
			loop: while (id.next()) {
				layResultCount++;
				layResultCountSum++;
				tuple.init(id.getCurrentRowID());

				// The key is rebuilt from empty for every row by ORing one partial key per
				// dimension.
				tPos = BitKey.EMPTY;
				int tDimLen = cuboidMetaData.getDimensions().length;

				for (int i = 0; i < tDimLen; i++) {
					// A null partial key drops the whole row. The row counters above have already
					// counted it.
					BitKey tPartialKey = dimensionInstances[i].addDimensionValue(key, tuple);
					if (tPartialKey != null) {
						tPos = tPos.or(tPartialKey);
						if (cancelled) {
							throw new JRStopEngineException();
						}
					} else {
						// if partial key is null
						continue loop;
					}
				}

				// When the key is new, the spare wrapper holding cells.size() stays in the map and
				// becomes the index of the cell appended next. When the key is known, the map now
				// holds the spare wrapper, so it takes the old index, and the displaced wrapper
				// becomes the new spare. Example: key K at index 4 with spare index 9 leaves K
				// mapped to a wrapper holding 4, and the spare now holds 9. Either way each key
				// maps to its own cell index.
				IndexWrapper assoName = tAssoIdxMap.put(tPos, tAssoName);
				if (assoName == null) {
					// new key: the spare wrapper stays in the map
					cells.append(tPos);
					tAssoName = new IndexWrapper(cells.size());
				} else {
					// known key: the new wrapper takes the old index, the old
					// wrapper becomes the spare one
					int cellIndex = assoName.getIndex();
					tAssoName.setIndex(cellIndex);
					tAssoName = assoName;
					tAssoName.setIndex(cells.size());
					cells.merge(cellIndex);
				}

				// Once swapping is on, every singleCheckCount rows the current batch of cells is
				// written to a file and a fresh, empty batch begins.
				if (this.doSwapInUse) // Memory Control
				{
					if (layResultCount == singleCheckCount) {
						layResultCount = 0;
						swapMapCount += 1;
						// swap
						File swapOutFile = swapCellsToFile(tAssoIdxMap, cells, cubeInstance.getSwapID(), swapMapCount,
								resourceStore);

						// add the swap file
						swapFiles.add(swapOutFile);
						tCellsLen += cells.size;

						// Drop all references of current cells.
						cells = new Cells(tuple, this.cubeInstance);
						cells.swapID = cubeInstance.getSwapID();
						cells.swapDisk = cubeInstance.isSwapDisk();

						// Later batches use a TreeMap, so their keys are held in BitKey order.
						tAssoIdxMap = new TreeMap<BitKey, IndexWrapper>();
						tAssoName = new IndexWrapper(cells.size());

					}
				} else if (layResultCount == singleCheckCount) {
					// Periodic memory check. Going over the quota either switches on disk swapping
					// or fails with 13001. Staying under it re-estimates how many rows to read
					// before the next check.
					if (availableMemorySize > 0) // for Memory Control
					{
						long indStart = System.currentTimeMillis();
						long currentMemSize = 0;
						long indEnd = System.currentTimeMillis();
						mcOffset += 1;
						mcTime += (indEnd - indStart);

						if (logger.isDebugEnabled()) {
							logger.debug("No." + mcOffset + " Calculate cube ins mem: " + currentMemSize + "bytes, time: "
									+ (indEnd - indStart) + "ms");
						}

						// Memory Control
						if (currentMemSize > availableMemorySize) {
							if (cubeInstance.isSwapDisk()) // use disk swap
							{
								// Switch on disk swap
								cells.swapID = cubeInstance.getSwapID();
								cells.swapDisk = cubeInstance.isSwapDisk();
								cells.keyArray.size = cells.size;

								this.doSwapInUse = true;

								// The current HashMap is copied into a TreeMap so this first batch
								// is also written with sorted keys.
								TreeMap tmpMap = new TreeMap();
								for (Iterator keys = tAssoIdxMap.keySet().iterator(); keys.hasNext();) {
									BitKey bk = (BitKey) keys.next();
									tmpMap.put(bk, (tAssoIdxMap.get(bk)));
								}
								File swapOutFile = swapCellsToFile(tmpMap, cells, cubeInstance.getSwapID(), swapMapCount,
										resourceStore);

								// add the swap file
								swapFiles.add(swapOutFile);
								tCellsLen += cells.size;

								// Drop all references of current cells.
								cells = new Cells(tuple, this.cubeInstance);
								cells.swapID = cubeInstance.getSwapID();
								cells.swapDisk = cubeInstance.isSwapDisk();

								tAssoIdxMap = new TreeMap<BitKey, IndexWrapper>();
								tAssoName = new IndexWrapper(cells.size());

								layResultCount = 0;
								// From here on a batch is written after the same number of rows
								// that had been read when swapping began.
								singleCheckCount = layResultCountSum;
							} else {

								if (logger.isDebugEnabled()) {
									logger.debug("Current Cube Ins Mem = " + currentMemSize
											+ "bytes, out of memory quota");
								}
								throw new DSException(13001);
							}
						} else {
							if ((currentMemSize - lastMemSize) != 0) {
								// Projects how many rows fit in the remaining quota from the
								// growth since the last check. For example, a quota of 1000, an
								// initial size of 0, a current size of 200, a last size of 100 and
								// 50000 rows so far give (800/100+1)*50000 = 450000.
								singleCheckCount = ((((availableMemorySize - initializationMemSize - currentMemSize)
										/ (currentMemSize - lastMemSize)) + 1) * layResultCountSum);
							} else {
								singleCheckCount = 0;
							}

							layResultCount = 0;
						}
					}
				}
			}

			// Flushes the final, partly filled batch so every aggregated cell is in a swap file
			// before merging.
			if (this.doSwapInUse && (cells.size() > 0)) {
				swapMapCount += 1;
				// swap
				File swapOutFile = swapCellsToFile(tAssoIdxMap, cells, cubeInstance.getSwapID(), swapMapCount,
						resourceStore);

				// add the swap file
				swapFiles.add(swapOutFile);
				tCellsLen += cells.size;

				// Drop all references of current cells.
				cells = new Cells(tuple, this.cubeInstance);

				cells.swapID = cubeInstance.getSwapID();
				cells.swapDisk = cubeInstance.isSwapDisk();
			}

			// last check
			if ((this.doSwapInUse == false) && (availableMemorySize > 0)) {
				long singleStartTime = System.currentTimeMillis();
				long currentMemSize = 0;
				long singleTime = System.currentTimeMillis();
				mcOffset += 1;
				mcTime += (singleTime - singleStartTime);

				if (logger.isDebugEnabled()) {
					logger.debug("No." + mcOffset + " Calculate cube ins mem, time: " + (singleTime - singleStartTime)
							+ "ms after building");
				}

				// Memory Control
				if (currentMemSize > availableMemorySize) {
					if (cubeInstance.isSwapDisk()) {
						// Switch on disk swap
						cells.swapID = cubeInstance.getSwapID();
						cells.swapDisk = cubeInstance.isSwapDisk();
						cells.keyArray.size = cells.size;

						this.doSwapInUse = true;

						TreeMap tmpMap = new TreeMap();
						for (Iterator keys = tAssoIdxMap.keySet().iterator(); keys.hasNext();) {
							BitKey bk = (BitKey) keys.next();
							tmpMap.put(bk, (tAssoIdxMap.get(bk)));
						}

						File swapOutFile = swapCellsToFile(tmpMap, cells, cubeInstance.getSwapID(), swapMapCount,
								resourceStore);

						// add the swap file
						swapFiles.add(swapOutFile);
						tCellsLen += cells.size;

						// Drop all references of current cells.
						cells = new Cells(tuple, this.cubeInstance);
						cells.swapID = cubeInstance.getSwapID();
						cells.swapDisk = cubeInstance.isSwapDisk();

						tAssoIdxMap = new TreeMap<BitKey, IndexWrapper>();
						tAssoName = new IndexWrapper(cells.size());
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Current Cube Ins Mem = " + currentMemSize + "bytes, Time: "
									+ (singleTime - singleStartTime) + "ms Out of memory quota");
						}
						throw new DSException(13001);
					}
				}
			}

			/* Memory Control */
			tAssoIdxMap.clear();
			tAssoIdxMap = null;

			if (logger.isDebugEnabled()) {
				logger.debug("Max Key Cursor: " + key.cursor);
			}

			long timeTmp = System.currentTimeMillis();
			int offset = 0;

			// Formats each dimension at the running offset and advances the offset by that
			// dimension's mask cardinality. Dimension bits are therefore laid out one after
			// another; for example, masks of 3 and 5 bits give offsets 0 and 3.
			for (int i = 0; i < dimensionInstances.length; i++) {
				dimensionInstances[i].format(offset);
				offset += dimensionInstances[i].getMasks().cardinality();
				String dimInfo = "DimensionInstance: " + "[" + "Name: " + dimensionInstances[i].getDimension().getName()
						+ ", " + "Mask: " + (dimensionInstances[i].getMasks()).toString() + ", " + "Member Count: "
						+ dimensionInstances[i].getMemberCount() + "]";
				if (logger.isDebugEnabled()) {
					logger.debug(dimInfo);
				}
			}

			// set formatted dimension instance
			cubeInstance.setDimensionInstances(dimensionInstances);
			if (logger.isDebugEnabled()) {
				logger.debug("End Format Dimension Instance, " + "time: " + (System.currentTimeMillis() - timeTmp) + "ms");
			}

			try {
				if (doSwapInUse == true) // combine all the temp swapings
				{
					if (logger.isDebugEnabled()) {
						logger.debug("K way merge" + " and update node key");
					}

					try {
						// base cell
						long timeInd = System.currentTimeMillis();
						// The in-memory cells serve as the merge base, and each swap file is
						// reopened as a further input stream of cells.
						BufferCells baseCells = new BufferCells(cells);

						// temp cells
						List wrapperCells = new ArrayList();
						for (int k = 0; k < swapFiles.size(); k++) {
							// Open file stream
							File swapInFile = swapFiles.get(k);
							ObjectInputStream oin = new java.io.ObjectInputStream(
									new BufferedInputStream(new FileInputStream(swapInFile)));

							BufferCells aCell = new BufferCells(oin);

							wrapperCells.add(aCell);
						}

						KWayMerge merge = new KWayMerge();
						merge.mergeKWays(baseCells, wrapperCells, dimensionInstances);

						// Swap files are removed through the disk store only after the merge has
						// read them.
						for (int k = 0; k < swapFiles.size(); k++) {
							File swapInFile = swapFiles.get(k);

							// delete the swap file
							resourceStore.getDiskStore().delete(swapInFile);
						}

						if (logger.isDebugEnabled()) {
							logger.debug("End K way merge" + " and update node key: "
									+ (System.currentTimeMillis() - timeInd) + "ms");
						}
					} catch (ClassNotFoundException cnfEx) {
						throw new DSException(13002);
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Update node key");
					}
					long timeInd = System.currentTimeMillis();

					// Rewrites each cell key. The old key is split per dimension with tempMasks,
					// each part is mapped through that dimension's tempKeyMap, and the mapped
					// parts are ORed into the new key, which is stored back at the same index.
					for (int q = 0; q < cells.size; q++) {
						BitKey tmpKey = cells.getKeyArray().getKey(q);
						tPos = BitKey.Factory.makeBitKey(tmpKey.cardinality());

						for (int p = 0; p < dimensionInstances.length; p++) {
							BitKey thekeybyMask = tmpKey.and(dimensionInstances[p].tempMasks);
							tPos = tPos.or((BitKey) (dimensionInstances[p].tempKeyMap.get(thekeybyMask)));
						}

						cells.getKeyArray().append(q, tPos);
					}

					if (logger.isDebugEnabled()) {
						logger.debug("End Update node key: " + (System.currentTimeMillis() - timeInd) + "ms");
					}
				}

				// dispose temp key
				for (int i = 0; i < dimensionInstances.length; i++) {
					dimensionInstances[i].clearTempKey();
				}
			} catch (FileNotFoundException fnfex) {
				throw new DSException(13002);
			} catch (IOException ioex) {
				throw new DSException(13003);
			}

			if (doSwapInUse == true) {
				cells.size = tCellsLen;
			}

			/* Memory Control */
			cells.clearTempVariables();

			this.cells = cells;
			if (logger.isDebugEnabled()) {
				logger.debug("MC time: " + mcTime + "ms");

				logger.debug("MC times: " + mcOffset);

				logger.debug("End Create Base Cuboid: cells = " + cells.size() + " from " + id.size() + "  records in "
						+ (System.currentTimeMillis() - timeTotal) + "ms");
			}
		} catch (OLAPException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex.getMessage());
			}
			throw ex;
		} catch (Error err) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unknown error: " + err.getMessage());
			}
			throw new DSException(13004);
		}
		afterCalculated = true;
	}

	/**
	 * Rough size of a map: 64 bytes per entry divided by the 0.75 load factor. For example, 300
	 * entries give 25600.
	 */
	private long estimateSize(Map hashtable2) {
		// rough estimate of the memory taken by the map's entries
		return (long) (64 * hashtable2.size() / 0.75);
	}

	/**
	 * Stores the key-to-index map in the cells, then writes the Cells object followed by its
	 * aggregated rows 0 to size into a temp file named after the swap ID and the batch number. Any
	 * failure becomes DSException 13003.
	 */
	private File swapCellsToFile(Map map, Cells cells, String resultID, int swapMapCount, ResourceStore resourceStore) throws DSException {
		File swapOutFile = null;
		try {
			cells.setAddressTable(map);

			// Open file stream
			String fileName = resultID + "_" + String.valueOf(swapMapCount);
			swapOutFile = resourceStore.getDiskStore().createTempFile(fileName, ".dat");
			ObjectOutputStream out = new java.io.ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(swapOutFile)));

			out.writeObject(cells);

			// Write BaseCellAggregations
			cells.writeData(out, 0, cells.size);

			out.close();

			if (logger.isDebugEnabled()) {
				logger.debug("Swap(" + swapMapCount + ") " + "file: " + swapOutFile.getName());
			}
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("Swap BaseAggArray Exception: " + ex.getMessage());
			}
			throw new DSException(13003);
		}

		return swapOutFile;
	}

	/**
	 * Rolls the cells of detailCuboid up into this cuboid's dimensions, keeping only rows whose
	 * keys pass keyFilter when a filter is given. When the cube swaps and the detail is the base
	 * cuboid, resultID is opened as a file path and the rows are read from it one at a time.
	 */
	public void createCuboid(Cuboid detailCuboid, IKeyFilter keyFilter, String resultID, JCube cubeMeta,
			HashSet excludeDims) throws DSException, JRStopEngineException {
		try {

			long timeTotal = System.currentTimeMillis();

			JDimension dims[] = cuboidMetaData.getDimensions();
			Cells detailCells = detailCuboid.cells;

			if (logger.isDebugEnabled()) {
				logger.debug("Base Cell:");
			}
			Hashtable tCellBass = detailCells.getBass();
			for (Iterator keys = tCellBass.keySet().iterator(); keys.hasNext();) {
				AggregationKey tKey = (AggregationKey) keys.next();
				BaseAggArray agg = (BaseAggArray) tCellBass.get(tKey);
				if (logger.isDebugEnabled()) {
					logger.debug("Cell Aggregation: " + "D," + tKey.toString() + " " + "C,"
							+ Aggregation.getFunctionName(agg.getAggCode()) + "(" + agg.getBaseColName() + ")");
				}
			}

			// first create a cells to setup cells bass table
			Cells cells = new Cells(detailCells, this.cubeInstance.getCube().getMeasures());
			if (logger.isDebugEnabled()) {
				logger.debug("Target Cell:");
			}
			Hashtable tCellBssKey = cells.getBass();
			for (Iterator keys = tCellBssKey.keySet().iterator(); keys.hasNext();) {
				AggregationKey tKey = (AggregationKey) keys.next();
				BaseAggArray agg = (BaseAggArray) tCellBssKey.get(tKey);
				if (logger.isDebugEnabled()) {
					logger.debug("Cell Aggregation: " + "D," + tKey.toString() + " " + "C,"
							+ Aggregation.getFunctionName(agg.getAggCode()) + "(" + agg.getBaseColName() + ")");
				}
			}
			if (dims.length == 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Begin Create Top Cuboid");
				}

				ObjectInputStream oin = null;
				boolean readSwapFile = false;

				// Detail rows come from the swap file only when the cube instance is swapping and
				// the detail cuboid's dimension bits match the base cuboid key.
				if ((cubeInstance.isDoSwapInUse() == true)
						&& (cubeInstance.isBaseCuboidKey(dimensionMask(cubeMeta, detailCuboid.getCuboidMetaData())) == true)) {
					readSwapFile = true;

					try {
						oin = new java.io.ObjectInputStream(
								new BufferedInputStream(new FileInputStream(resultID)));
					} catch (IOException ioex) {
						throw new DSException(13003);
					}
				}

				boolean first = true;
				int cellsSize = detailCells.size();
				for (int i = 0; i < cellsSize; ++i) {
					int ii = i;

					if (readSwapFile == true) {
						// In file mode each row is read into slot 0 of the detail cells, so index
						// 0 is always the current row.
						ii = 0;

						try {
							detailCells.readData(oin, ii, 1);
						} catch (IOException ioex) {
							throw new DSException(13003);
						} catch (ClassNotFoundException cnfex) {
							throw new DSException(13002);
						}
					}

					// create entry
					BitKey oForeign = detailCells.getKeyArray().getKey(ii);
					if (oForeign == null) {
						continue;
					} else if (keyFilter != null && !keyFilter.filter(oForeign)) // Support Filter on Top Cuboid
					{
						continue;
					}

					// The first accepted row creates the single top cell at index 0 with the empty
					// key, and every later accepted row merges into it. If no row passes, the top
					// cuboid has no cells.
					if (first) {
						first = false;
						// add top record
						cells.append(BitKey.EMPTY, ii);
					} else {
						cells.merge(ii, 0);
					}
				}

				// Errors while closing the stream are only logged.
				if (oin != null) {
					try {
						oin.close();
					} catch (IOException ioex) {
						if (logger.isDebugEnabled()) {
							logger.debug(Integer.valueOf(13003));
						}
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Begin Create Sub Cuboid");
				}

				// merge sub cuboid instance
				dimensionInstances = new DimensionInstance[dims.length];
				String dimInstance = "";
				BitKey mask = BitKey.EMPTY;

				// Dimensions are matched to the cube's instances by name. A dimension without a
				// match leaves a null slot in dimensionInstances.
				for (int t = 0; t < dims.length; t++) {
					for (int p = 0; p < cubeInstance.getDimensionInstances().length; p++) {
						if (dims[t].getName().equals(cubeInstance.getDimensionInstances()[p].getName())) {
							dimensionInstances[t] = cubeInstance.getDimensionInstances()[p];
							dimInstance += cubeInstance.getDimensionInstances()[p].getName() + ", ";

							// mask only the dimensions that are not excluded
							if (excludeDims != null) {
								if (!excludeDims.contains(cubeInstance.getDimensionInstances()[p].getName())) {
									BitKey tCurrentMask = cubeInstance.getDimensionInstances()[p].getMasks();
									mask = mask.or(tCurrentMask);
								}
							} else {
								BitKey tCurrentMask = cubeInstance.getDimensionInstances()[p].getMasks();
								mask = mask.or(tCurrentMask);
							}
							break;
						}
					}
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Mask: " + mask.toString());
					logger.debug("Dimension Instance: " + "{" + dimInstance + "}");
				}

				BitKeyArray keyArray = detailCells.getKeyArray();

				// table for sub key index in cells
				HashMap tSubKeyTbl = new HashMap();

				Integer oIdx;
				int tIdx;

				ObjectInputStream oin = null;
				boolean readSwapFile = false;

				if ((cubeInstance.isDoSwapInUse() == true)
						&& (cubeInstance.isBaseCuboidKey(dimensionMask(cubeMeta, detailCuboid.getCuboidMetaData())) == true)) {
					readSwapFile = true;

					try {
						oin = new java.io.ObjectInputStream(
								new BufferedInputStream(new FileInputStream(resultID)));
					} catch (IOException ioex) {
						throw new DSException(13003);
					}
				}
				int cellsSize = detailCells.size();

				for (int i = 0; i < cellsSize; ++i) {
					int ii = i;

					if (readSwapFile == true) {
						ii = 0;

						try {
							detailCells.readData(oin, ii, 1);
						} catch (IOException ioex) {
							throw new DSException(13003);

						} catch (ClassNotFoundException cnfex) {
							throw new DSException(13002);
						}
					}

					// get detail pos
					BitKey oForeign = keyArray.getKey(ii);

					if (oForeign == null) {
						continue;
					} else if (keyFilter != null && !keyFilter.filter(oForeign)) {
						continue;
					}

					// extract sub pos by mask
					BitKey tPos = oForeign.copy().and(mask);

					// find foreign -> sub pos visit first detail
					if (null == (oIdx = (Integer) tSubKeyTbl.get(tPos))) {
						// A new sub key appends a cell at the current size and records that index,
						// while a known one merges the row into its existing cell.
						tIdx = cells.size();
						tSubKeyTbl.put(tPos, tIdx);
						cells.append(tPos, ii);
					} else {
						tIdx = oIdx.intValue();
						cells.merge(ii, tIdx);
					}

					// Cancellation is checked after every row here, but not in the top-cuboid
					// loop.
					if (cancelled) {
						throw new JRStopEngineException();
					}
				}

				if (oin != null) {
					try {
						oin.close();
					} catch (IOException ioex) {
						if (logger.isDebugEnabled()) {
							logger.debug(Integer.valueOf(13003));
						}
					}
				}
			}

			/* Memory Control */
			cells.clearTempVariables();

			this.cells = cells;

			if (logger.isDebugEnabled()) {
				logger.debug("End Create Sub Cuboid cells = " + this.cells.size() + " from " + detailCells.size()
						+ " in " + (System.currentTimeMillis() - timeTotal) + "ms");
			}

		} catch (DSException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug(ex.getStackTrace());
			}
			throw ex;
		}
		afterCalculated = true;
	}

	/**
	 * construct a bitkey with one bit set for each dimension of the cube that
	 * the cuboid contains
	 */
	private BitKey dimensionMask(JCube cube, JCube cuboid) throws DSException {
		int dimCount = cube.getDimensions().length;
		if (dimCount < 1) {
			dimCount = 1;
		}
		BitKey key = BitKey.Factory.makeBitKey(dimCount);
		JDimension[] subDims = cuboid.getDimensions();
		for (int i = 0; i < subDims.length; i++) {
			for (int j = 0; j < cube.getDimensions().length; j++) {
				if ((cube.getDimensions())[j].equals(subDims[i])) {
					key.set(j);
				}
			}
		}
		return key;
	}

	public BitKeyArray getBitKeyArray() {
		return cells.getKeyArray();
	}

	public boolean isAfterCalculated() {
		return afterCalculated;
	}

	/**
	 * Only sets the flag; the running build stops at its next check by throwing
	 * JRStopEngineException.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	public DimensionInstance[] getDimensionInstances() {
		return dimensionInstances;
	}

	public void setDimensionInstances(DimensionInstance[] dimensionInstance) {
		this.dimensionInstances = dimensionInstance;
	}

	public void setOwner(CubeInstance owner) {
		this.cubeInstance = owner;
	}

	public JCube getCuboidMetaData() {
		return cuboidMetaData;
	}

	public void setCuboidMetaData(JCube cuboidMetaData) {
		this.cuboidMetaData = cuboidMetaData;
	}

	/**
	 * Logs the metadata and each dimension instance at debug level, using the logger's indent
	 * levels.
	 */
	public void dump() {
		if (logger.isDebugEnabled()) {
			logger.indent("Cuboid");
			logger.debug("CubeInstance: ");
			logger.indent("Cuboid");
		}
		cuboidMetaData.dump();

		if (dimensionInstances != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("dimension: " + dimensionInstances.length);

				logger.indent("Cuboid");
			}
			for (int i = 0; i < dimensionInstances.length; i++) {
				dimensionInstances[i].dump();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.deIndent("Cuboid");

			logger.indent("Cuboid");
			logger.deIndent("Cuboid");

			logger.deIndent("Cuboid");
			logger.debug("end CubeInstance");

			logger.deIndent("Cuboid");
		}
	}

	@Override
	public Cuboid clone() {
		Cuboid c = new Cuboid(cubeInstance, cuboidMetaData);
		c.dimensionInstances = dimensionInstances;
		c.cells = cells;
		c.afterCalculated = afterCalculated;
		c.cancelled = cancelled;
		return c;
	}

	public Cells getCells() {
		return cells;
	}

	public void setCells(Cells cells) {
		this.cells = cells;
	}

	public boolean isDoSwapInUse() {
		return doSwapInUse;
	}
}
