/*
 * Builds a cross tab's two header trees, its group cells and their aggregations from a stream of
 * records, then works out the cross tab's computed values. The constructor creates the column and
 * row roots and the group for the pair of roots, and it finds which record cells feed each header
 * level. addRecord is then called once per record: it extends both trees, creates any missing
 * group for every pair of path prefixes, and aggregates the record into those groups. finish is
 * called last: it collects the results and runs running totals, cell formulas, special functions,
 * condition formulas and header formulas over a temporary body matrix. Per-group detail record
 * indexes and path keys are kept in two tables, keyed by an aggregation id that collect hands out.
 */
package jet.crosstab;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.crosstab.studio.StudioCTDef;
import jet.crosstab.studio.StudioCTHdr;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.util.DSLog;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.Distinctcount;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.DbRecordable;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class CTBuilder {
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	private CTCrossTab crossTab;
	private StudioCTDef ctDef;
	/**
	 * Can be null at construction; the first record passed to addRecord fills it in. finish and
	 * the formula helpers read its record model, so at least one record must have been added
	 * before finish runs formulas.
	 */
	private JRecord record = null;
	
	/**
	 * When set, collect stores each record's index under its group's aggregation id in
	 * detailIndex.
	 */
	private boolean collectIndexes;
	/**
	 * In path mode the groups get no aggregater and addRecord only builds structure. addRecord
	 * switches this on permanently when fakeGroups is set, and it never switches it back off.
	 */
	private boolean usePath;
	/**
	 * Fake groups are marked with setFake and pass that flag to getResults; finish also skips
	 * every cell formula and special function when this is set.
	 */
	private boolean fakeGroups = false;
	
	private JavaFormula formulaEngine = null;
	
	/**
	 * One counter instance shared by both roots and by every addPath call.
	 */
	private KeyCount keyCount = new KeyCount();
	/**
	 * Aggregater templates indexed by column depth and row depth, loaded only when build runs
	 * without path mode. usePath only ever changes from false to true, so the template branch in
	 * addRecord runs only when this has been loaded.
	 */
	private JCTAggregater[][] templates = null;
	
	/**
	 * Aggregation id mapped to an IntVector of record indexes, in the order records were added.
	 */
	private IntKeyHashtable detailIndex = new IntKeyHashtable();
	/**
	 * Aggregation id mapped to the Vector of distinct path keys, built once per id from the
	 * group's first record.
	 */
	private IntKeyHashtable detailGroup = new IntKeyHashtable();
	/**
	 * Ids start at 1 because -1 on a group marks an id that has not been assigned yet.
	 */
	private int nextAggId = 1;
	
	private JDbBufferCursor cursor;
	
	/** Creates a new instance of CTBuilder */
	public CTBuilder(CTCrossTab crossTab, 
						JRecord record, 
						boolean collectIndexes, 
						boolean usePath, 
						boolean fakeGroups, 
						JavaFormula formulaEngine,
						JDbBufferCursor cursor) {
		this.crossTab = crossTab;
		ctDef = this.crossTab.getCTDef();
		this.record = record;
		
		this.collectIndexes = collectIndexes;
		this.usePath = usePath;
		this.fakeGroups = fakeGroups;
		
		this.formulaEngine = formulaEngine;
		this.cursor = cursor;
		
	    // Trees and header indexes must exist before addRecord is called, so building happens
	    // eagerly here.
	    build();
	}
	
	private void build() {
		// Column definitions go to xroot and row definitions to yroot; the boolean flag tells the
		// two axes apart, and the same flag is passed again to addPath.
		crossTab.xroot = new CTRoot(crossTab, new int[]{0,0}, ctDef.getColDefs(), false, keyCount);
		crossTab.yroot = new CTRoot(crossTab, new int[]{0,0}, ctDef.getRowDefs(), true, keyCount);
		if (usePath) {
		    // Creates the group for the pair of roots at index {0,0}. Only the template branch
		    // below gives it an aggregater, from templates[0][0].
		    new CTGroup(crossTab, new int[]{0,0}, crossTab.xroot, crossTab.yroot);
		} else {
		    templates = ctDef.getAggregaters();
		    new CTGroup(crossTab, new int[]{0,0}, crossTab.xroot, crossTab.yroot, templates[0][0]);
		}
		
		// Resolves the header indexes now that both roots exist; this relies on record being
		// non-null at construction.
		setIndexes();
	}
	
	/**
	 * For each header level, looks up the record-model cell index of the grouping field and of its
	 * sort field, and hands both arrays to the matching root.
	 */
	private void setIndexes() {
		JRecordModel rdm = record.getRecordModel();
		StudioCTHdr[] colDefs = ctDef.getColDefs();
		// One slot more than the longest definition list. The first null definition truncates both
		// arrays to i+1 entries; if there is no null, trailing slots keep the default 0.
		int l = ctDef.getMaxColDefsLength()+1;
		int[] idxs = new int[l];
		int[] sortidxs = new int[l];

		for (int i = 0; i < colDefs.length; i++) {
			if (colDefs[i] != null) {
				idxs[i] = rdm.indexOfCell(colDefs[i].getFldName());
			
				String sfldnm = colDefs[i].getSortFldName();
				if (sfldnm != null  &&
					sfldnm.length() > 0) {
					sortidxs[i] = rdm.indexOfCell(sfldnm);
				} else {
					// -1 marks a level with no sort field, so the root must fall back to the
					// grouping field for that level.
					sortidxs[i] = -1;
				}
			} else {
				// A null definition ends the list. The first i entries are copied into arrays of
				// length i+1, so slot i stays 0. For example, definitions [A, B, null] give idxs
				// of length 3 with the last value 0.
				int[] idxs1, sort1;
				idxs1 = idxs;
				sort1 = sortidxs;
				idxs = new int[i+1];
				sortidxs = new int[i+1];
				for (int n = 0; n < i; n++) {
					idxs[n] = idxs1[n];
					sortidxs[n] = sort1[n];
				}
				break;
			}
		}
		
		crossTab.xroot.setHdrRMIndex(idxs);
		crossTab.xroot.setHdrSortRMIndex(sortidxs);

		// Same resolution for the row axis, with its own maximum length.
		StudioCTHdr[] rowDefs = ctDef.getRowDefs();
		int m = ctDef.getMaxRowDefsLength()+1;
		idxs = new int[m];
		sortidxs = new int[m];

		for (int j = 0; j < rowDefs.length; j++) {
			if (rowDefs[j] != null) {
				idxs[j] = rdm.indexOfCell(rowDefs[j].getFldName());

				String sfldnm = rowDefs[j].getSortFldName();
				if (sfldnm != null  &&
					sfldnm.length() > 0) {
					sortidxs[j] = rdm.indexOfCell(sfldnm);
				} else {
					sortidxs[j] = -1;
				}
			} else {
				int[] idxs1, sort1;
				idxs1 = idxs;
				sort1 = sortidxs;
				idxs = new int[j+1];
				sortidxs = new int[j+1];
				for (int n = 0; n < j; n++) {
					idxs[n] = idxs1[n];
					sortidxs[n] = sort1[n];
				}
				break;
			}
		}
		
		crossTab.yroot.setHdrRMIndex(idxs);
		crossTab.yroot.setHdrSortRMIndex(sortidxs);
	}

	/**
	 * Adds one record to the cross tab. Missing groups are created for every prefix pair of the
	 * record's column and row paths, and outside path mode every group on both paths is aggregated
	 * and collected.
	 */
	public void addRecord(DbRecordable rdd, AggResultInfo ari) {
		if (record == null) {
			record = (JRecord) rdd;
		}
		
		// Fake groups are built like path-mode groups, so this also stops the aggregation block
		// below for this and every later record.
		if (fakeGroups) {
            usePath = true;
        }
		
		// One slot per header level plus one for the root; addPath fills them from the root
		// downward and may leave trailing slots null.
		CTNode[] xpath = new CTNode[ctDef.getColDefs().length+1];
		CTNode[] ypath = new CTNode[ctDef.getRowDefs().length+1];
		
		crossTab.xroot.addPath(rdd, xpath, false, keyCount);
		crossTab.yroot.addPath(rdd, ypath, true, keyCount);
		
		// If the group for the two deepest slots already exists, every prefix pair was created by
		// an earlier record, so the creation loop is skipped.
		CTGroup g = CTCrossTab.getGroup(crossTab.groups, xpath[xpath.length-1], ypath[ypath.length-1]);
		if (g == null) {
		    int l1, l2;
		    l1 = xpath.length;
		    // Both loops stop at the first null slot. With a column path root,A and a row path
		    // root,X,Y, this visits the 3×2 pairs {0..1}×{0..2}.
		    for (int i = 0; i < l1 && xpath[i] != null; i++) {
		        l2 = ypath.length;
		        for (int j = 0; j < l2 && ypath[j] != null; j++) {
		            g = CTCrossTab.getGroup(crossTab.groups, xpath[i], ypath[j]);
		            if (g == null) {
		                int[] idx = new int[]{i, j};
		                
		                if (fakeGroups) {
                            g = new CTGroup(crossTab, idx, xpath[i], ypath[j]);
                            g.setFake(true);
		                }else if (usePath) {
		                    g = new CTGroup(crossTab, idx, xpath[i], ypath[j]);
		                } else {
		                    // Each new group gets its own clone of the template for depth pair
		                    // (i,j), so aggregation state is never shared between groups. A
		                    // missing template leaves the group with no aggregater.
		                    if (templates[i][j]!=null) {
		                        JCTAggregater agger = (JCTAggregater) templates[i][j].clone();
		                        g = new CTGroup(crossTab, idx, xpath[i], ypath[j], agger);
		                    } else {
		                        g = new CTGroup(crossTab, idx, xpath[i], ypath[j]);
		                    }
		                    
		                    if (log.isDebugEnabled() || log.isDebugAll()) {
		                        log.debug("CT Debug Info: group x: " + g.xnode().toString()
		                                            + ", y: " + g.ynode().toString());
		                    }
		                }
		            }
		        }
		    }
		}
		
		// Walks every (i,j) pair of the full path arrays, so every group on both paths sees the
		// record once. Formula inputs are filled before aggregate so that formulas used by the
		// aggregater read this group's values.
		if (!usePath && g != null) {
		    int l = xpath.length;
		    for (int i = 0; i < l; i++) {
		        int m = ypath.length;
		        for (int j = 0; j < m; j++) {
		            g = CTCrossTab.getGroup(crossTab.groups, xpath[i], ypath[j]);
		            if (g.getAggregater() != null) {
		            	fillFormulas(g,rdd);
		                g.getAggregater().aggregate(rdd,ari);
		            }
		            
		            // Runs even for groups without an aggregater, so every group gets an
		            // aggregation id and path keys.
		            collect(g, rdd);
		        }
		    }
		}
	}
	
	/**
	 * Copies the inputs of this group's formulas into the group's own data: every database field
	 * and formula name used by a regular or fly formula gets the value that valueFor gives for
	 * this group.
	 */
	private void fillFormulas(CTGroup g, DbRecordable rdd) {
		Vector ctf = g.getAggregater().getUsedFormula();
		for (int i = 0; i < ctf.size(); i++) {
			CTFormula c = (CTFormula) ctf.get(i);
			if(c != null){
				Vector fld = c.getFormula().formulainfo.refDBfield;
				if (fld != null  &&
					fld.size() > 0) {
					Iterator iter = fld.iterator();
					while (iter.hasNext()) {
						String fnm = (String) iter.next();
						// An index error while resolving or storing one name is swallowed, so that
						// name keeps its previous value and the remaining names are still filled.
						try {
							g.getRdd().setFormulaValue(fnm, valueFor(g, fnm, rdd));
						} catch (ArrayIndexOutOfBoundsException ae) {
						}
					}
				}
				fld = c.getFormula().formulainfo.refFormula;
				if (fld != null  &&
					fld.size() > 0) {
					Iterator iter = fld.iterator();
					while (iter.hasNext()) {
						String fnm = (String) iter.next();
						try {
							g.getRdd().setFormulaValue(fnm, valueFor(g, fnm, rdd));
						} catch (ArrayIndexOutOfBoundsException ae) {
						}
					}
				}
			}
		}
		
		// Same filling for fly formulas, which finish evaluates in their own pass.
		ctf = g.getAggregater().getUsedFlyFormula();
		for (int i = 0; i < ctf.size(); i++) {
			CTFormula c = (CTFormula) ctf.get(i);
			if(c != null){
				Vector fld = c.getFormula().formulainfo.refDBfield;
				if (fld != null  &&
					fld.size() > 0) {
					Iterator iter = fld.iterator();
					while (iter.hasNext()) {
						String fnm = (String) iter.next();
						try {
							g.getRdd().setFormulaValue(fnm, valueFor(g, fnm, rdd));
						} catch (ArrayIndexOutOfBoundsException ae) {
						}
					}
				}
				fld = c.getFormula().formulainfo.refFormula;
				if (fld != null  &&
					fld.size() > 0) {
					Iterator iter = fld.iterator();
					while (iter.hasNext()) {
						String fnm = (String) iter.next();
						try {
							g.getRdd().setFormulaValue(fnm, valueFor(g, fnm, rdd));
						} catch (ArrayIndexOutOfBoundsException ae) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Gives the value a field should have inside group g. A grouping field takes the group node's
	 * key or a null copy of the record value; any other field takes a clone of the record value.
	 */
	private DbValue valueFor(CTGroup g, String fnm, DbRecordable rdd) {
		for (int i = 0; i < ctDef.getColDefs().length; i++) {
			if (ctDef.getColDefs()[i].getFldName().equals(fnm)) {
				// Counts the segments of the node's "->"-separated text. For a node text of three
				// segments, a field at index 1 continues (3 > 2), while a field at index 2 returns
				// the node key (3 > 3 is false).
				String[] x = g.xnode().toString().split("->");
				// One segment makes the field null in this group, but it keeps the record value's
				// type because it is a clone.
				if (x.length == 1) {
					DbValue ret = (DbValue) rdd.getValue(fnm).clone();
					ret.setNull();
					return ret;
				} else if (x.length > i+1) {
					continue;
				} else {
					return (DbValue) g.xnode().getKey().clone();
				}
			}
		}
		
		for (int i = 0; i < ctDef.getRowDefs().length; i++) {
			if (ctDef.getRowDefs()[i].getFldName().equals(fnm)) {
				String[] x = g.ynode().toString().split("->");
				if (x.length == 1) {
					DbValue ret = (DbValue) rdd.getValue(fnm).clone();
					ret.setNull();
					return ret;
				} else if (x.length > i+1) {
					continue;
				} else {
					return (DbValue) g.ynode().getKey().clone();
				}
			}
		}
		
		// Clones are returned so that setNull, and later changes to the stored formula value,
		// never touch the record or the node key.
		return (DbValue) rdd.getValue(fnm).clone();
	}
	
	/**
	 * Gives g an aggregation id if it has none, then records the detail row index and the group's
	 * path keys under that id.
	 */
	private void collect(CTGroup g, DbRecordable rdd) {
	    int idx = g.getAggId();
	    
	    if (idx == -1) {
	        idx = nextAggId;
	        g.setAggId(nextAggId);
	        ++nextAggId;
	    }
	    
	    if (collectIndexes) {
	        // This cast requires JRecord rows whenever collectIndexes is set.
	        int recno = ((JRecord) rdd).getRecordIndex();
	        
	        IntVector iv = (IntVector) detailIndex.get(idx); 
	        if (iv == null) {
	            iv = new IntVector();
	            iv.addElement(recno);
	            detailIndex.put(idx, iv);
	        }else {
	            iv.addElement(recno);
	        }
	    }
	    
	    // Path keys depend only on the group's nodes, so they are built once per id and reused for
	    // every later record.
	    Vector pkeys = (Vector) detailGroup.get(idx);
	    if (pkeys == null) {
	        pkeys = buildPathKeys(g);
	        detailGroup.put(idx, pkeys);
	    }
	}
	
	/**
	 * Lists the keys along the column path and then the row path, each time skipping the root at
	 * position 0 and leaving out duplicates.
	 */
	private Vector buildPathKeys(CTGroup g) {
	    Vector pkeys = new Vector();
	    
	    CTNode x = g.xnode();
	    CTNode y = g.ynode();
	    
	    DbValue key;
	    Vector path;
	    int cnt, size;
	    
	    path = x.getPath();
	    cnt = path.size();
	    for (int i = 1; i < cnt; i++) {
	        key = ((CTNode) path.elementAt(i)).getKey();
	        boolean appended = false;
	        size = pkeys.size();
	        for (int j = 0; j < size; j++) {
	            DbValue dv = (DbValue) pkeys.get(j);
	            // Two keys count as the same only if their SQL types match and compareTo returns
	            // 0. The check runs across both axes, so column path root,A and row path root,A
	            // give just [A].
	            if(dv.getSqlType()==key.getSqlType() && dv.compareTo(key)==0) {
	                appended = true;
	                break;
	            }
	        }
	        if(!appended) {
	            pkeys.add(key);
	        }
	    }
	    
	    path = y.getPath();
	    cnt = path.size();
	    for (int i = 1; i < cnt; i++) {
	        key = ((CTNode) path.elementAt(i)).getKey();
	        // Check if the key is already in the pkeys vector.
	        boolean appended = false;
	        for (int j = 0; j < pkeys.size(); j++) {
	             DbValue dv = (DbValue) pkeys.get(j);
	             if(dv.getSqlType()==key.getSqlType() && dv.compareTo(key)==0) {
	                 appended = true;
	                 break;
	             }
	        }
	        if(!appended) {
	            pkeys.add(key);
	        }
	    }
	    return pkeys;
	}
	
	/**
	 * Turns the gathered aggregations into results and then, if the definition asks for it, runs
	 * the later passes in a fixed order: running totals, cell formulas, fly formulas, special
	 * functions, condition formulas, and header formulas.
	 */
	public void finish() {
		Iterator iter = crossTab.groups.keySet().iterator();
		while (iter.hasNext()) {
			CTGroup group = (CTGroup) crossTab.groups.get(iter.next());
			if (group.getAggregater() != null) {
				// Results are taken here for every group, including groups that no body cell
				// refers to; running totals take the results of body cells again afterwards.
				group.setAggrslts(group.getAggregater().getResults(group.isFake()));
			}
		}
		
		if (ctDef.isNeedCalSpFuc() || ctDef.isNeedCalCTF()
			|| ctDef.isNeedCalFML()
			|| ctDef.isNeedCalRunningTotal()
			|| ctDef.isNeedCalHdrCTF()
			|| ctDef.isNeedCalCFF()) {
			long start = System.currentTimeMillis();
			// Depth traversals give the order of the body's columns and rows: body[x][y] holds the
			// group for the x-th column node and y-th row node, or null where no record produced
			// that pair.
			CTNode[] xnodes = crossTab.xroot.depthTraversal();
			CTNode[] ynodes = crossTab.yroot.depthTraversal();
			int xl = xnodes.length;
			int yl = ynodes.length;
			
			crossTab.body = new CTGroup[xl][yl];
			for (int i = 0; i < xl; i++) {
				for (int j = 0; j < yl; j++) {
						crossTab.body[i][j] = CTCrossTab.getGroup(crossTab.groups, xnodes[i], ynodes[j]);
				}
			}
			if (log.isDebugEnabled()) {
			    log.debug("CT Debug Info: Build CrossTab body: " +
		                    (System.currentTimeMillis()-start) + "ms");
		    }
			
			// Running totals carry along each row of the body from left to right. temp holds, per
			// aggregation description, the total carried so far, and it is reset at the start of
			// each row.
			if (ctDef.isNeedCalRunningTotal()) {
			    long rstart = System.currentTimeMillis();
			    
				Map<String, Aggregation> temp = null;;
				for (int i = 0; i < yl; i++) {
					temp = new HashMap<String, Aggregation>();
					for (int j = 0; j < xl; j++) {
						CTGroup g = crossTab.body[j][i];
						// Empty cells are filled with fake groups, using the column node from the
						// last body row and the row node from the last body column. The template
						// is chosen by their path depths, so later cells can read a value from
						// every earlier column.
						if(g==null) {
						    int straversal=crossTab.body[j][yl-1].xnode().getPath().size()-1;
						    int sctraversal=crossTab.body[xl-1][i].ynode().getPath().size()-1;
							g=new CTGroup(crossTab, new int[]{j,i}, crossTab.body[j][yl-1].xnode(), crossTab.body[xl-1][i].ynode(), (JCTAggregater)ctDef.getAggregaters()[straversal][sctraversal].clone());
							g.setFake(true);
							crossTab.body[j][i]=g;
						}
						
						if (g.getAggregater() == null) {
							continue;
						}
						for (int k = 0; k < g.getAggregater().aggs.size(); k++) {
							if (g.getAggregater().aggs.get(k) == null) {
								continue;
							} else if (!((Aggregation) g.getAggregater().aggs.get(k)).isRunningTotal()) {
								continue;
							}

							Aggregation sagg = (Aggregation) g.getAggregater().aggs.get(k);
							
							// compound aggregations are linked in the loop below
							if(sagg.getAggDesc().aggCode==21) {
							   continue;
							}
							
							// The first non-null value for a description seeds the carried total.
							// Numbers are cloned with clone(), other values with clone(false).
							if (temp.get(sagg.getAggDesc().toString()) == null && sagg.getValue() != null) {
								if (sagg.getValue() instanceof DbNumber) {
									temp.put(sagg.getAggDesc().toString(),
										(Aggregation)sagg.clone());
								}else {
									temp.put(sagg.getAggDesc().toString(), (Aggregation) sagg.clone(false));
								}
							}
							
							if (temp.get(sagg.getAggDesc().toString()) == null) {
							    continue;
							}
							
							// first compute the current cell calculation.
							if (g.xnode().isLeaf()) {
								switch (sagg.getAggDesc().aggCode) {
									// Runs execute once for each unit of the carried count, then
									// stores a clone fed with this cell's value as the new carried
									// total.
									case 16:
										DbBigInt lg = (DbBigInt) temp.get(sagg.getAggDesc().toString()).getValue();
									for (int m = 0; m < lg.intValue(); m++) {
										sagg.execute(temp.get(sagg.getAggDesc().toString()).getValue());
									}
									
										Aggregation temp2 = (Aggregation) sagg.clone();
									temp2.exec(sagg.getValue());
										temp.put(sagg.getAggDesc().toString(), temp2);
										
										break;
									// Feeds the carried total into this cell, then carries a clone
									// fed with the updated value.
									case 17:
										sagg.execute(temp.get(sagg.getAggDesc().toString()).getValue());

										Aggregation tempavg = (Aggregation) sagg.clone();
										tempavg.exec(sagg.getValue());
										temp.put(sagg.getAggDesc().toString(), tempavg);
										break;
									// A non-null cell value is folded into the carried
									// aggregation, and the cell is replaced by a copy of it. An
									// empty cell copies a non-null carried value, or else takes
									// the value from the column before.
									case 18:
										Aggregation ma = temp.get(sagg.getAggDesc().toString());
										if(sagg.getValue()!=null) {
											ma.execute(sagg.getValue());
											sagg = (Aggregation) ma.clone(false);
											g.getAggregater().aggs.set(k, sagg);
										}else if(ma!=null) {
										    if(ma.getValue()!=null) {
										        sagg = (Aggregation) ma.clone(false);
										        g.getAggregater().aggs.set(k, sagg);
										    }else {
												if(j>0) {
												    Aggregation jm=(Aggregation)crossTab.body[j-1][i].getAggregater().aggs.get(k);
		        									if(jm.getValue()!=null) {
												        sagg.execute(jm.getValue());
		        									}
												}
										    }
										}else {
										    if(j>0) {
										        Aggregation jm=(Aggregation)crossTab.body[j-1][i].getAggregater().aggs.get(k);
		        								if(jm.getValue()!=null) {
												    sagg.execute(jm.getValue());
		        								}
										    }
										}
										temp.put(sagg.getAggDesc().toString(), ma);
										break;
									// Same as code 18, except that an empty cell executes with the
									// carried value instead of being replaced by a copy.
									case 19:
										Aggregation mi = temp.get(sagg.getAggDesc().toString());
										if(sagg.getValue()!=null) {
											mi.execute(sagg.getValue());
											sagg = (Aggregation) mi.clone(false);
											g.getAggregater().aggs.set(k, sagg);
										}else if(mi!=null) {
										    if(mi.getValue()!=null) {
										        sagg.execute(mi.getValue());
										    }else {
												if(j>0) {
												    Aggregation jm=(Aggregation)crossTab.body[j-1][i].getAggregater().aggs.get(k);
		        									if(jm.getValue()!=null) {
												        sagg.execute(jm.getValue());
		        									}
												}
										    }
										}else {
										    if(j>0) {
										        Aggregation jm=(Aggregation)crossTab.body[j-1][i].getAggregater().aggs.get(k);
		        								if(jm.getValue()!=null) {
												    sagg.execute(jm.getValue());
		        								}
										    }
										}
										temp.put(sagg.getAggDesc().toString(), mi);
										break;
									// Distinct counts are merged both ways by replaying keys: the
									// carried keys go into the cell, and the cell's own keys go
									// into the carried aggregation.
									case 20:
										Aggregation ta = temp.get(sagg.getAggDesc().toString());
										Vector keys2 = ((Distinctcount) ta).getKeys();
										for (Iterator it = keys2.iterator(); it.hasNext();) {
											DbValue value = (DbValue) it.next();
											sagg.execute(value);
										}
										Vector keys1 = ((Distinctcount) sagg).getKeys();
										for (Iterator it = keys1.iterator(); it.hasNext();) {
											DbValue value = (DbValue) it.next();
											ta.execute(value);
										}
										g.getAggregater().aggs.set(k, sagg);
										temp.put(sagg.getAggDesc().toString(), ta);
										break;
									// Any other running-total code stops the build here.
									default:
										throw new RuntimeException("Not implemented!");
								}
							} else {
								// compute the cell by traversal
								if (j > 0) {
									CTGroup tempg = crossTab.body[j - 1][i];
									
									Aggregation dasgg = (Aggregation)sagg.clone();
									for (int l = 0; l < tempg.getAggregater().aggs.size(); l++) {
										Aggregation tm=(Aggregation)tempg.getAggregater().aggs.get(l);
										if(tm!=null&&
											dasgg.getAggDesc().aggCode==tm.getAggDesc().aggCode) {
											if(dasgg.getAggDesc().fieldname.equals(tm.getAggDesc().fieldname)) {
												if (((Aggregation) tempg.getAggregater().aggs.get(l)).getValue() != null) { 
													// Only an aggregation with the same code and field
													// name and a non-null value is used. Distinct counts
													// take a copy of it; other codes are executed with
													// its value, and a later match is executed into the
													// same copy.
													if (dasgg.getAggDesc().aggCode==20) {
														dasgg = (Aggregation)((Aggregation) tempg.getAggregater().aggs.get(l)).clone(false);
													} else {
														dasgg.exec(((Aggregation) tempg.getAggregater().aggs.get(l)).getValue());
													}
												}
											}
										}
									}
									g.getAggregater().aggs.set(k, dasgg);
								}
							}
						}
						
						// Links every code 21 aggregation to the count (16) and sum (17)
						// aggregations on the same field in this cell, after running totals have
						// updated them. If several match, the last one in the list is used.
						for (int k = 0; k < g.getAggregater().aggs.size(); k++) {
    						Aggregation tm=(Aggregation)g.getAggregater().aggs.get(k);
    						if(tm!=null&&tm.getAggDesc().aggCode==21) {
    							CompondAggregation cma=(CompondAggregation)tm;
    							Aggregation countrcd=null, sum=null;;
    							String fnm = tm.getAggDesc().fieldname;
    							for(int t=0;t<g.getAggregater().aggs.size();++t) {
    							    Aggregation took = (Aggregation)g.getAggregater().aggs.get(t);
    								if(took!=null&&fnm.equals(took.getAggDesc().fieldname)) {
    									if(took.getAggDesc().aggCode==16) {
    									    countrcd = took;
    									}else if(took.getAggDesc().aggCode==17) {
    									    sum = took;
    									}
    								}
    							}
    							cma.setUsedAggs(new Aggregation[] {null,countrcd,sum});
    						}
						}
					}
				}
				
				// Results are taken again because running totals replaced or changed the
				// aggregations of body cells, including the fake ones just added.
				for (int i = 0; i < yl; i++)
					for (int j = 0; j < xl; j++) {
						CTGroup g = crossTab.body[j][i];
						if (g.getAggregater() != null) {
							g.setAggrslts(g.getAggregater().getResults(g.isFake()));
						}
					}
				
				if (log.isDebugEnabled()) {
				    log.debug("CT Debug Info: Calculate Running Total: " +
				                (System.currentTimeMillis()-rstart) + "ms");
				}
			}

			// With fake groups no cell formula, special function or condition formula is
			// evaluated; header formulas below still run.
			if (!fakeGroups) {
				if (ctDef.isNeedCalCTF()) {
	            	long start1 = System.currentTimeMillis();
					// Formula m is evaluated for every cell before formula m+1, so a later formula
					// can read any cell's earlier formula results.
					for (int m = 0; m < ctDef.getCntCTF(); m++) {
						for (int i = 0; i < yl; i++) {
							for (int j = 0; j < xl; j++) {
								CTGroup g = crossTab.body[j][i];
								if (g == null || g.isFake() || g.getAggregater() == null) {
									continue;
								}
								calcGroupFormula(g, g.getAggregater().getUsedFormula(), m);
							}
						}
					}
					if (log.isDebugEnabled()) {
		                log.debug("CT Debug Info: Calculate CrossTab Formula: " +
		                            (System.currentTimeMillis()-start1) + "ms");
		            }
	        	}
				if (ctDef.isNeedCalFML()) {
					long start2 = System.currentTimeMillis();
	            	for (int m = 0; m < ctDef.getCntFML(); m++) {
						for (int i = 0; i < yl; i++) {
							for (int j = 0; j < xl; j++) {
								CTGroup g = crossTab.body[j][i];
								if (g == null || g.isFake() || g.getAggregater() == null) {
									continue;
								}
								calcGroupFormula(g, g.getAggregater().getUsedFlyFormula(), m);
							}
						}
					}
	            	if (log.isDebugEnabled()) {
	                    log.debug("CT Debug Info: Calculate Fly Formula: " +
	                                (System.currentTimeMillis()-start2) + "ms");
	                }
	        	}
				// Runs after both formula passes, so special functions can use the values those
				// passes stored by show index.
				if (ctDef.isNeedCalSpFuc()) {
				    long start3 = System.currentTimeMillis();
	            	calcSpecialAggs(xl, yl);
	            	if (log.isDebugEnabled()) {
	                    log.debug("CT Debug Info: Calculate Special Function: " +
	                                (System.currentTimeMillis()-start3) + "ms");
	                }
	        	}
				if (ctDef.isNeedCalCFF()) {
				    long start4 = System.currentTimeMillis();
	            	for (int m = 0; m < ctDef.getCntCFF(); m++) {
						for (int i = 0; i < yl; i++) {
							for (int j = 0; j < xl; j++) {
								CTGroup g = crossTab.body[j][i];
								if (g == null || g.isFake() || g.getAggregater() == null) {
									continue;
								}
								calcGroupFormula(g, g.getAggregater().getUsedCFFormula(), m);
							}
						}
					}
	            	if (log.isDebugEnabled()) {
	                    log.debug("CT Debug Info: Calculate Condition Format: " +
	                                (System.currentTimeMillis()-start4) + "ms");
	                }
	        	}
			}
			
			// Walks each axis level by level: the root's children are level 0, and the definition
			// at index i applies its header formulas to every node at level i before the walk
			// moves down to their children.
			if (ctDef.isNeedCalHdrCTF()) {
			    long start5 = System.currentTimeMillis();
			    Vector root = crossTab.xroot.getChildren();
			    Iterator nodeIter;
			    StudioCTHdr[] hdrs = ctDef.getColDefs();
			    for (int i = 0; i < hdrs.length; ++i) {
			        if (hdrs[i].getCTFormulas().size() > 0) {
			            nodeIter = root.iterator();
			            while (nodeIter.hasNext()) {
			                calcNodeFormulas((CTNode) nodeIter.next(),
			                                    hdrs[i].getCTFormulas());
			            }
			        }
			        
			        Vector vec = new Vector();
			        nodeIter = root.iterator();
			        while (nodeIter.hasNext()) {
			            CTNode node = (CTNode) nodeIter.next();
			            if (node.getChildren() != null) {
			                vec.addAll(node.getChildren());    
			            }
			        }
			        root = vec;
			    }
			    
			    root = crossTab.yroot.getChildren();
			    hdrs = ctDef.getRowDefs();
			    for (int i = 0; i < hdrs.length; ++i) {
			        if (hdrs[i].getCTFormulas().size() > 0) {
			            nodeIter = root.iterator();
			            while (nodeIter.hasNext()) {
			                calcNodeFormulas((CTNode) nodeIter.next(),
			                                    hdrs[i].getCTFormulas());
			            }
			        }
			        
			        Vector vec = new Vector();
			        nodeIter = root.iterator();
			        while (nodeIter.hasNext()) {
			            CTNode node = (CTNode) nodeIter.next();
			            if (node.getChildren() != null) {
			                vec.addAll(node.getChildren());    
			            }
			        }
			        root = vec;
			    }
			    
			    if (log.isDebugEnabled()) {
		            log.debug("CT Debug Info: Calculate CrossTab Header Formula: " +
		                        (System.currentTimeMillis()-start5) + "ms");
		        }
			}
			
			// The body matrix exists only while finish runs, and it is dropped once all passes are
			// done.
			clearBody();
		}
	}

	/**
	 * Evaluates formula m of the given list for one group and stores the result both by show index
	 * and by upper-case formula name.
	 */
	private void calcGroupFormula(CTGroup g, Vector ctFormulas, int m) {
		if (g.getAggregater() == null ||
			ctFormulas == null ||
			ctFormulas.size() <= 0) 
			return;
		
		CrosstabData rdd = g.getRdd();
		// The environment is set up before the range check, so a list shorter than m still rebinds
		// the engine to this group.
		g.setDetailInfo(record.getRecordModel(),cursor, detailIndex);
		rdd.setCtGroup(g);
		rdd.setRecord(record);
		CrosstabDataAdapter xo = new CrosstabDataAdapter(rdd, ctDef.getRowDefs(), ctDef.getColDefs(), g.getAggregater().accessList);
		formulaEngine.setEnvironment(xo);
		formulaEngine.setAggObject(g);
		if (m >= ctFormulas.size()) {
			return;
		}
		CTFormula ctfml = (CTFormula) ctFormulas.get(m);
		if (ctfml != null) {
				JetRptFormula f = ctfml.getFormula();
				String fname = f.getName();
				// Stores an empty value of the formula's column type under the upper-case name, so
				// the adapter has a cell for the result, which is then read back through the
				// adapter under the same name.
				DbValue value = DbValue.makeDbValue(f.getColDesc());
				rdd.setFormulaValue(fname.toUpperCase(), value);
				formulaEngine.setRecord(xo);
				f.exec(formulaEngine);
				DbValue val = xo.getCell(fname.toUpperCase());
				
				g.setValAt(val, new Integer(ctfml.getShowIndex()));
				if (val != null) {
					g.getFormulaValues().put(fname.toUpperCase(), val);
				}
		}
	}

	/**
	 * Evaluates every header formula of one level on a tree node; results go only into the node's
	 * formula-value map.
	 */
	private void calcNodeFormulas(CTNode node, Vector ctFormulas) {
		if (ctFormulas == null ||
			ctFormulas.size() <= 0) 
			return;
		
		CrosstabData rdd = node.getRdd();
		node.setDetailInfo(crossTab, record.getRecordModel(), cursor, detailIndex);
		rdd.setCtNode(node);
		rdd.setRecord(record);
		CrosstabDataAdapter xo = new CrosstabDataAdapter(rdd, ctDef.getRowDefs(), ctDef.getColDefs(), null);
		formulaEngine.setEnvironment(xo);
		formulaEngine.setAggObject(node);
		Iterator iter = ctFormulas.iterator();
		while (iter.hasNext()) {
			CTFormula ctfml = (CTFormula) iter.next();
			JetRptFormula f = ctfml.getFormula();
			
			// Inside a header node, every referenced database field reads as a clone of the node's
			// own key.
			Vector vars = f.formulainfo.refDBfield;
			if (vars != null  &&
				vars.size() > 0) {
				Iterator iter1 = vars.iterator();
				while (iter1.hasNext()) {
					node.getRdd().setFormulaValue((String) iter1.next(), (DbValue) node.getKey().clone());
				}
			}

			String fname = f.getName();
			DbValue value = DbValue.makeDbValue(f.getColDesc());
			rdd.setFormulaValue(fname.toUpperCase(), value);
			formulaEngine.setRecord(xo);
			f.exec(formulaEngine);
			DbValue val = xo.getCell(fname.toUpperCase());
			
			if (val != null) {
				node.getFormulaValues().put(fname.toUpperCase(), val);
			}
		}
	}

	/**
	 * Works out special functions for each body cell. The definition table is indexed by column
	 * layer, row layer and function slot k, and each result is written back into slot k of the
	 * cell.
	 */
	private void calcSpecialAggs(int xl, int yl) {
		int sadl = ctDef.getMaxAggDefsLength();
		CTSpecialAgg[][][] xyAggFld = ctDef.getAggSpecFields();
		for (int i = 0; i < yl; i++)
			for (int j = 0; j < xl; j++) {
				CTGroup g = crossTab.body[j][i];
				if (g == null)
					continue;
				int x = g.xnode().getLayer();
				int y = g.ynode().getLayer();
				for (int k = 0; k < sadl; k++) {
					CTSpecialAgg sagg = xyAggFld[x][y][k];
					if (sagg == null)
						continue;
					// The function takes the cell's value at the based index; cells with no value
					// there are skipped.
					int idx = sagg.getBasedIndexValue();
					DbValue value = g.valAt(idx);
					if (value == null)
						continue;

					DbValue refval = null;
					// A refer index of -1 uses the same value from the group for the pair of
					// roots; any other index looks for a reference cell in the body.
					if (sagg.getReferIndexValue() == -1)
						refval = rootValue(idx);
					else
						refval = referValue(xl, yl, i, j, sagg);
					if (refval == null)
						continue;
					CTAggFuncs f = new CTAggFuncs(sagg.getFunctionType());
					setSpecialValue(j, i, k, f.exec(value, refval));
				}
			}
	}

	/**
	 * Returns null when the group for the pair of roots has no results or fewer than idx+1 of
	 * them.
	 */
	private DbValue rootValue(int idx) {
		CTGroup g = crossTab.getGroup(crossTab.xroot, crossTab.yroot);
		if (g.getAggResults() == null || 
			g.getAggResults().length <= idx)
			return null;
		return g.valAt(idx);
	}

	/**
	 * Searches from the current cell onward, column by column (type 1) or row by row (type 2). The
	 * first group whose column or row layer equals the refer index supplies the value. Type 0
	 * picks the direction from the definition, and any other type gives null.
	 */
	private DbValue referValue(int xl, int yl, int i, int j, CTSpecialAgg sagg) {
		DbValue refval = null;
		int idx = sagg.getBasedIndexValue();
		int ridx = sagg.getReferIndexValue();
		switch (sagg.getTypeValue()) {
			case 0 :
				CTGroup refgroup = null;
				if (sagg.isFunctionSpansOnRowDirection()) {
					for (int m = j; m < xl; m++) {
						refgroup = crossTab.body[m][i];
						if (refgroup == null)
							continue;
						if (ridx == refgroup.xnode().getLayer()) {
							refval = refgroup.valAt(idx);
							break;
						}
					}
				} else {
					for (int m = i; m < yl; m++) {
						refgroup = crossTab.body[j][m];
						if (refgroup == null)
							continue;
						if (ridx == refgroup.ynode().getLayer()) {
							refval = refgroup.valAt(idx);
							break;
						}
					}
				}
				break;
			case 1 :
				for (int m = j; m < xl; m++) {
					refgroup = crossTab.body[m][i];
					if (refgroup == null)
						continue;
					if (ridx == refgroup.xnode().getLayer()) {
						refval = refgroup.valAt(idx);
						break;
					}
				}
				break;
			case 2 :
				for (int m = i; m < yl; m++) {
					refgroup = crossTab.body[j][m];
					if (refgroup == null)
						continue;
					if (ridx == refgroup.ynode().getLayer()) {
						refval = refgroup.valAt(idx);
						break;
					}
				}
				break;
		}
		return refval;
	}

	/**
	 * The first index is the body's column position and the second its row position, matching the
	 * (j, i) order used in calcSpecialAggs.
	 */
	private void setSpecialValue(int row, int col, int idx, DbValue val) {
		CTGroup g = crossTab.body[row][col];
		g.setValAt(val, idx);
	}

	private void clearBody() {
		crossTab.body = null;
	}
	
	/**
	 * Filled only when collectIndexes is set; otherwise it stays empty.
	 */
	public IntKeyHashtable getDetailIndex() {
	    return detailIndex;
	}
	
	/**
	 * Holds one entry per aggregation id handed out by collect.
	 */
	public IntKeyHashtable getDetailGroup() {
	    return detailGroup;
	}
}
