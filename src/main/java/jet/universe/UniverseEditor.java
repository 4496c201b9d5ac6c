/*
 * Keeps, for each database of a universe, a JetUPrejoins model that holds table layouts, prejoins
 * and named join paths, and offers edits, persistence and graph searches over it. The constructor
 * loads each database's model from a file beside the catalog, or builds a grid layout through
 * init, and stores it in the joins table keyed by database name. Every later public method looks
 * its model up there by sourceName and mostly does nothing, or returns null, when none exists.
 * Path and loop queries turn prejoins into prejoin Join objects, build an undirected table graph
 * with colJoins, split it into connected blocks with getBlocks and walk it depth first. Results
 * are converted back into JetUPath and JetUPrejoin objects.
 */
package jet.universe;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

import prejoin.Join;
import prejoin.JoinsSet;
import prejoin.Loop;
import prejoin.Path;
import prejoin.PathFinder;

import toolkit.db.PsqlJoin;

public class UniverseEditor {

	JetUUniverse unv;
	/**
	 * Holds one model per database name. Hashtable rejects null keys, so every sourceName handed
	 * to the lookups below must be non-null.
	 */
	Hashtable<String, JetUPrejoins> joins = new Hashtable();
	
	public UniverseEditor(JetUUniverse unv ) throws  ReadFailureException{
		this.unv = unv;
		
		JetCReader reader = new JetCReader();
		String fname;
		JetUPrejoins pjoins;
		
		String unvFullName = unv.getFullFileName();
		// The catalog's file suffix decides both the prejoin file suffix and the reader used: XML
		// catalogs only read ".pre.xml" files, and all others read binary ".pre" files.
		boolean isXML = unvFullName.endsWith(".cat.xml");
		Vector names = unv.getAllDatabaseNames();
		for(int i=0;i<names.size();i++) {
			String name = (String)names.elementAt(i);
			fname = JetUUniverse.getCatNameFromFileName(unvFullName)+name+(isXML?".pre.xml":".pre");
			File pref = new File(fname);
			// A missing prejoin file is not an error; the database gets a fresh default layout
			// instead.
			if( pref.exists() ) {
				if( !isXML ) {
					pjoins = (JetUPrejoins)reader.read(fname);
				} else {
					try {
						pjoins = (JetUPrejoins)XMLToObject.toObject(fname);
					} catch(LoadXSDException e) {
						throw new ReadFailureException(e);
					}
				}
				joins.put(name,pjoins);
			} else {
				init(name);
			}	
		}
	}
	
	/**
	 * Builds a default model for one database: a 640x480 frame at (100,100), and one JetUTableInfo
	 * per table view with a column entry per field. The model is stored only if the database has
	 * at least one non-null connection, which is why callers read joins again after calling this
	 * and return when it is still absent.
	 */
	void init(String name) {
		JetUPrejoins pjoins = new JetUPrejoins();
		pjoins.x.set(100);
		pjoins.y.set(100);
		pjoins.width.set(640);
		pjoins.height.set(480);
		
		Vector<JetUConnection> conns = unv.getDatabase(name).getConnections();
		for( JetUConnection conn : conns) {
			if(conn!=null) {
				Vector tables = conn.getTableViews();
				int sz = tables.size();
				
				int hgap=10,vgap=10;
				int width = 100, height=100;
				int interval = 20, maxWidth = 600;
				// Tables are laid out as 100x100 boxes in rows, with a 20 pixel interval and a 600
				// pixel row limit. The position restarts at (10,10) for each connection.
				int x=hgap,y=vgap;
				for(int i=0;i<sz;i++) {
					JetUTableView table = (JetUTableView )tables.elementAt(i);
					
					JetUTableInfo tinfo = new JetUTableInfo();
					tinfo.tableName.set(table.tableName.get());
					Vector cols = table.getFields();
					for(int j=0;j<cols.size();j++) {
						JetUField field = (JetUField)cols.elementAt(j);
						JetUColumnInfo column = new JetUColumnInfo();
						column.columnName.set(field.colName.get());
						tinfo.add(column);
					}
					
					// Wraps to a new row when the box would pass maxWidth. Trace: x goes 10, 130,
					// 250, 370, 490; the sixth table would end at 710, which is more than 600, so
					// it is placed at x=10, y=130, giving five boxes per row.
					if(x+width>maxWidth) {
						x=hgap;
						y += (height + interval);
					}

					tinfo.x.set(x);
					tinfo.y.set(y);
					tinfo.width.set(width);
					tinfo.height.set(height);
					
					x += (width+interval);
					
					pjoins.add(tinfo);
				}
				// All connections of the database add into the same pjoins, so this put only
				// replaces the entry with the same object.
				joins.put(name,pjoins);
			}
		}
	}
	
	/**
	 * Writes one source's model back to disk, choosing the format the same way as the constructor.
	 * Nothing is written when no model exists for sourceName.
	 */
	public void saveToFile(String sourceName) throws WriteFailureException{
		String unvFile = unv.getFullFileName();
		if(unvFile.endsWith(".cat.xml")) {
			// The XML target path is the catalog path with ".cat.xml" stripped, with the source
			// name appended when that name is non-empty.
			String preFile = unvFile.substring(0,unvFile.length()-".cat.xml".length());
			if( sourceName !=null && sourceName.length()>0) {
				preFile += sourceName;
			}
			try {
				JetUPrejoins join = joins.get(sourceName);
				if(join!=null) {
					new ObjectToXML(join,preFile);
				}
			} catch(JetRptReportIOException e) {
				throw new WriteFailureException(e);
			}
		} else {
			JetCWriter writer = new JetCWriter();
			// The binary target is built like the constructor's read path: catalog name, then
			// source name, then ".pre".
			String file = JetUUniverse.getCatNameFromFileName(unv.getFullFileName())+sourceName+".pre";
			
			JetUPrejoins p = joins.get(sourceName);
			if(p!=null)
				writer.write(p,file,"JetUPrejoins");
		}
	}
	
	/**
	 * Applies the editor's final state for one source: the frame bounds plus the tables and
	 * prejoins passed in. The universe's modified flag is set from the combined result, so it is
	 * set to false when bounds, data and modPath are all unchanged. The return value reports only
	 * whether the table and prejoin data changed. With no model it returns false and touches
	 * nothing.
	 */
	public boolean finish(String sourceName,Hashtable tables,Vector pjs,Rectangle bounds,boolean modPath) {
		JetUPrejoins pjoins = joins.remove(sourceName);
		if( pjoins != null) {
			boolean bChanged = (pjoins.x.get() != bounds.x || pjoins.y.get() != bounds.y
				|| pjoins.width.get() != bounds.width || pjoins.height.get() != bounds.height);
			if(bChanged) {
				pjoins.x.set(bounds.x);
				pjoins.y.set(bounds.y);
				pjoins.width.set(bounds.width);
				pjoins.height.set(bounds.height);
			}
			boolean dChanged = pjoins.update(tables, pjs);
			unv.setModified(bChanged || dChanged || modPath);

			// The model was taken out by remove above, so it must be put back or later lookups for
			// this source would find nothing.
			joins.put(sourceName,pjoins);
			
			return dChanged;
		}else {
			return false;
		}
	}
	
	/**
	 * Creates the default model on demand before adding. If init still stores nothing because
	 * there is no usable connection, the view is silently dropped.
	 */
	public void addTableView(JetUTableView tableview,String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins==null) {
			init(sourceName);
			pjoins = joins.get(sourceName);
			if(pjoins==null)
				return;
		}
		pjoins.addTableView(tableview);
	}
	
	public void addQueriable(JetUQueriable queriable,String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins==null) {
			init(sourceName);
			pjoins = joins.get(sourceName);
			if(pjoins==null)
				return;
		}
		pjoins.addQueriable(queriable);
	}
	
	public void removeTableView(String tableview,String sourceName) {
		JetUPrejoins p = joins.get(sourceName);
		if(p!=null) {
			p.removeTableView(tableview);
		}
	}

	public void addPrejoin(JetUPrejoin join,String sourceName) {
		JetUPrejoins p = joins.get(sourceName);
		if(p!=null) {
			p.add(join);
		}
	}
	
	public void removePrejoin(JetUPrejoin join,String sourceName) {
		JetUPrejoins p = joins.get(sourceName);
		if(p!=null) {
			p.remove(join);
		}
	}
	
	/**
	 * Finds paths connecting the given tables among the supplied prejoins. A single empty result
	 * comes back as an empty array, through convertPath.
	 */
	public JetUPath[] getPaths(Vector nj, String[] tables) {
		return convertPath( new PathFinder().getPaths(convertJoin(nj), tables));
	}
	
	public Vector getPrejoins(String sourceName) {
		JetUPrejoins p= joins.get(sourceName);
		if(p!=null)
			return p.getPrejoins();
		else
			return null;
	}
	
	/**
	 * Returns only the JetUPrejoin children, in model order, leaving out table infos and paths. A
	 * new Vector is built on each call.
	 */
	public Vector getUPrejoins(String sourceName) {
		JetUPrejoins p= joins.get(sourceName);
		if(p!=null) {
			Vector children = p.getChildren();
			Vector ujoins = new Vector();
			for(int i=0;i<children.size();i++) {
				Object o = children.elementAt(i);
				if(o instanceof JetUPrejoin) {
					ujoins.addElement(o);
				}
			}
			return ujoins;
		} else
			return null;
	}
	
	public Hashtable getTables(String sourceName) {
		JetUPrejoins p= joins.get(sourceName);
		if(p!=null) {
			return  p.getTables();
		} else
			return null;
	}
	
	public Vector getPaths(String sourceName) {
		JetUPrejoins p= joins.get(sourceName);
		if(p!=null) {
			return  p.getPaths();
		} else
			return null;
	}
	/**
	 * Searches linearly by exact path name and returns the first match. Null means there is no
	 * model or no path with that name.
	 */
	public JetUPath getPath(String sourceName,String pathName) {
		Vector paths = getPaths(sourceName);
		if(paths != null) {
			for(int i=0;i<paths.size();i++) {
				JetUPath path = (JetUPath)paths.elementAt(i);
				if( path.pathName.get().equals(pathName) ){
					return path;
				}
			}
		}
		return null;
	}
	
	/**
	 * Converts the SQL joins and the template path into prejoin types, asks PathFinder for paths
	 * over the given tables, then converts the result back.
	 */
	public JetUPath getPath(Vector joins,Vector tables,JetUPath path) {
		joins=convertSqlJoin(joins);
		String[] table = new String[tables.size()];
		PathFinder finder = new PathFinder();
		Path np = convertUPath(path);
		tables.copyInto(table);
		return convertPath( finder.getPaths(np,table,joins));
	}
	
	public void setPaths(Vector paths, String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null)
			pjoins.setPaths(paths);
	}
	
	/**
	 * Skips the add when an existing path is equal by JetUPath.equal, so repeated adds leave one
	 * copy. The indexed overload below does no such check.
	 */
	public void addPath(String sourceName, JetUPath path) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null) {
			Vector paths = pjoins.getPaths();
			int sz = paths.size();
			for(int i=0;i<sz;i++) {
				JetUPath p = (JetUPath)paths.get(i);
				if(p.equal(path)) {
					return;//if has equal path then just return; 
				}
			}
			pjoins.add(path);
		}
	}
	
	public void addPath(String sourceName, JetUPath path, int idx) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null)
			pjoins.add(path,idx);
	}
	
	public void removePath(String sourceName,JetUPath path) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null)
			pjoins.remove(path);
	}
	
	public void removeAllPaths(String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null) {
			Vector paths = pjoins.getPaths();
			if(paths!=null) {
				for(int i=0;i<paths.size();i++) {
					JetUPath path = (JetUPath)paths.elementAt(i);
					pjoins.remove(path);
				}
			}
		}
	}
	
	/**
	 * Falls back to the same frame as init, 640x480 at (100,100), without storing a model.
	 */
	public Rectangle getPrejoinsBounds(String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins==null) {
			pjoins = new JetUPrejoins();
			pjoins.x.set(100);
			pjoins.y.set(100);
			pjoins.width.set(640);
			pjoins.height.set(480);
		}
		return new Rectangle(pjoins.x.get(),pjoins.y.get(),pjoins.width.get(),pjoins.height.get());
	}
	
	/**
	 * Keeps a path when the tables joined by its prejoins include every requested table. Example:
	 * a path joining A-B and B-C yields {A,B,C}, so a request for [A,C] keeps it and a request for
	 * [A,D] drops it. A path with no prejoins yields no tables and is always kept.
	 */
	public Vector getPaths(Vector tables,String sourceName) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins != null) {
			Vector allPaths = pjoins.getPaths();
			Vector tabPaths = new Vector();
			if(allPaths.size()>0) { 
				for(int i=0;i<allPaths.size();i++) {
					Vector children = ((JetUPath)allPaths.elementAt(i)).getChildren();
					Vector tabs = new Vector();
					for(int j=0;j<children.size();j++) {
						if(children.elementAt(j) instanceof JetUPrejoin) {
							JetUPrejoin join = (JetUPrejoin)children.elementAt(j);
							String tabf = join.tableFrom.get();
							String tabt = join.tableTo.get();
							if(!tabs.contains(tabf))
								tabs.addElement(tabf);
							if(!tabs.contains(tabt))
								tabs.addElement(tabt);
						}
					}
					boolean c = true;
					if(tabs.size()>0) {
						for(int j=0;j<tables.size();j++) {
							if(!tabs.contains(tables.elementAt(j))) {
								c = false;
								break;
							}
						}
					}
					if(c) {
						tabPaths.addElement(allPaths.elementAt(i));
					}
				}
			}
			return tabPaths;
		} else
			return null;
	}
	
	/**
	 * Maps each Prejoin's string info array into a Join, with arguments in the same order as in
	 * convertSqlJoin. Element 6 must parse as an integer, or NumberFormatException escapes.
	 */
	Vector convertJoin(Vector prejoins) {
		Vector joins = new Vector();
		if(prejoins != null) {
			for(int i=0;i<prejoins.size(); i++) {
				Prejoin join = (Prejoin)prejoins.elementAt(i);
				String[] joinInfo = join.getJoinInfo();
				joins.addElement(new Join(joinInfo[0],joinInfo[1],joinInfo[4],joinInfo[2],joinInfo[3],Integer.parseInt(joinInfo[6])));
			}
		}
		return joins;
	}
	
	Vector convertSqlJoin(Vector joins) {
		Vector ret = new Vector();
		PsqlJoin join;
		for(int i=0; joins!=null && i<joins.size(); i++) {
			join = (PsqlJoin)joins.elementAt(i);
			ret.add(new Join(join.getTableFrom().getName(), join.getColumnFrom().getName(), join.getOperator(), 
							join.getTableTo().getName(),join.getColumnTo().getName(),join.getOuterJoin()));
		}
		return ret;
	}

	/**
	 * Converts each result. When PathFinder returns exactly one path and it has no joins, the
	 * result becomes an empty array, so callers can treat length zero as no path.
	 */
	JetUPath[] convertPath(Path[] path) {
		JetUPath[] up = new JetUPath[path.length];
		for(int i=0;i<up.length;i++){
			up[i] = convertPath(path[i]);
		}
		if(up.length==1 && up[0].getChildren().size()==0) {
			up = new JetUPath[0];
		}
		return up;
	}
	/**
	 * A null Path gives an empty JetUPath rather than null.
	 */
	JetUPath convertPath(Path path) {
		JetUPath up = new JetUPath();
		if(path!=null) {
			Join[] joins = path.getJoins();
			for(int i=0;i<joins.length;i++){
				JetUPrejoin join = new JetUPrejoin();
				join.tableFrom.set(joins[i].getFromTable());
				join.tableTo.set(joins[i].getToTable());
				join.columnFrom.set(joins[i].getFromColumn());
				join.columnTo.set(joins[i].getToColumn());
				join.operator.set(joins[i].getOperator());
				join.outerJoin.set(joins[i].getOuterJoinType());
				
				up.add(join);
			}
		}
		return up;	
	}
	
	/**
	 * Builds a prejoin Path from a JetUPath and also collects its distinct tables in first-seen
	 * order. Joins and tables are set only when the path has a children vector.
	 */
	Path convertUPath(JetUPath up) {
		Path path = new Path();
		
		if(up!=null) {
			path.setName(up.pathName.get());
			Vector prejoins = up.getChildren();
			Vector temp = new Vector();
			Vector tables = new Vector();
			if(prejoins!=null) {
				for(int i=0;i<prejoins.size();i++) {
					JetUPrejoin join = (JetUPrejoin)prejoins.elementAt(i);
					temp.addElement(new Join(join.tableFrom.get(),join.columnFrom.get(),join.operator.get(),join.tableTo.get(),join.columnTo.get()
							,join.outerJoin.get()));
					if(!tables.contains(join.tableFrom.get()))tables.addElement(join.tableFrom.get());
					if(!tables.contains(join.tableTo.get()))tables.addElement(join.tableTo.get());
				}
				path.setJoins(temp);
				path.setTables(tables);
			}
		}
		return path;
	}
	
	/**
	* Column joins to target, use Hashtable build a relationship between table-> tables 
	* joins of the table.
	*/
	private Hashtable colJoins(Vector joins,Vector joinSets) {
		// Maps each table to the set of tables it joins with, in both directions, so the map is an
		// undirected adjacency list. Joins between the same two tables are grouped into one
		// JoinsSet, found with js.equals(fromTab,toTab); the join is added to the matching set or
		// to a freshly created one.
		Hashtable hashJoins = new Hashtable();
		JoinsSet js = null;
		for(int i=0;i<joins.size();i++) {
			Join join = (Join)joins.elementAt(i);
			String fromTab = join.getFromTable();
			String toTab = join.getToTable();
			HashSet cnntabs = (HashSet)hashJoins.get(fromTab);
			if(cnntabs==null) {
				cnntabs = new HashSet();
				hashJoins.put(fromTab,cnntabs);
			}
			cnntabs.add(toTab);
			cnntabs = (HashSet)hashJoins.get(toTab);
			if(cnntabs==null) {
				cnntabs = new HashSet();
				hashJoins.put(toTab,cnntabs);
			}
			cnntabs.add(fromTab);
			boolean b = true;
			for(int j=0; j<joinSets.size();j++) {
				js = (JoinsSet)joinSets.elementAt(j);
				if(js.equals(fromTab,toTab)) {
					b = false;
					break;
				}
			}
			if(b) {
				js = new JoinsSet(fromTab,toTab);
				joinSets.addElement(js);
			}
			js.add(join);
		}
		return hashJoins;
	}
	
	/**
	 * Reduces a full path to the joins needed to connect the requested tables. Tables are grouped
	 * by the connected block that contains them, and tables in no block are ignored. Within each
	 * block, the first requested table is linked to each other one by a depth-first route, and
	 * every join between consecutive route tables is collected once. Returns null when no block
	 * holds two or more requested tables.
	 */
	public JetUPath filterUPath(JetUPath fullPath,Vector tables) {
		Path path = convertUPath(fullPath);
		Vector joins = path.getAllJoins();
		
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(joins,joinSets);
		
		// getBlocks consumes the map it is given, so a clone is passed and hashJoins stays intact.
		Hashtable bks = (Hashtable)hashJoins.clone();				
		Vector blocks = getBlocks(bks,true);
		Hashtable addHash = new Hashtable();
		
		for(int i=0;i<tables.size();i++) {
			String tab = (String)tables.elementAt(i);
			boolean b = false;
			Hashtable tmp = null;
			for(int j=0;j<blocks.size();j++) {
				tmp = (Hashtable)blocks.elementAt(j);
				if(tmp.containsKey(tab)) {
					b =true;
					break;
				}
			}
			if(b) {
				Vector tabs = (Vector)addHash.get(tmp);
				if(tabs==null) {
					tabs = new Vector();
					addHash.put(tmp, tabs);
				}
				tabs.addElement(tab);				
			}
		}

		Vector res = new Vector();
		Enumeration e = addHash.keys();
		while(e.hasMoreElements()) {
			Hashtable tmp = (Hashtable)e.nextElement();
			Vector v = (Vector)addHash.get(tmp);
			if(v.size()>1) {
				// The first table is removed from the list, so the loop below runs over the
				// remaining targets only. Example: A, C and D in one block give searches from A to
				// C and from A to D.
				String fir = (String)v.remove(0);
				for(int i=0;i<v.size();i++) {
					Stack stack = new Stack();
					stack.push(fir);
					String to = (String)v.elementAt(i);
					Vector jointabs = new Vector();
					searchPath(to,stack,tmp,jointabs);
					if(jointabs.size()>0) {
						res.addElement(jointabs);
					}
				}	
			}
		}
		Path fpath = new Path();
		
		if(res.size()>0) {
			Vector fin = new Vector();
			for(int i=0;i<res.size();i++) {
				Vector v = (Vector)res.elementAt(i);
				int sz = v.size()-1;
				for(int j=0;j<sz;j++) {
					String tab1 = (String)v.elementAt(j);
					String tab2 = (String)v.elementAt(j+1);
					for(int k=0;k<joinSets.size();k++) {
						JoinsSet js = (JoinsSet)joinSets.elementAt(k);
						if(js.equals(tab1,tab2)) {
							Vector c = js.getJoins();
							for(int l=0;l<c.size();l++) {
								Join jn = (Join)c.elementAt(l);
								if(!fin.contains(jn)) {
									fin.addElement(jn);
								}
							}
						}
					}
				}
			}
			fpath.setJoins(fin);
			return convertPath(fpath);
		} else
			return null;
	}
	/**
	 * Searches depth first from the table on top of the stack towards `to`, using the adjacency
	 * sets in hash. On reaching `to`, the stack contents plus `to` become the route in jointabs,
	 * and a non-empty jointabs stops every pending loop up the recursion. The route is the first
	 * one found in HashSet iteration order, not necessarily the shortest.
	 */
	private void searchPath(String to,Stack sk, Hashtable hash, Vector jointabs) {
		String key = (String)sk.peek();
		HashSet set = (HashSet)hash.get(key);
		Iterator it = set.iterator();
		while(it.hasNext() && jointabs.size()==0	) {
			String val = (String)it.next();
			if(val.equals(to)) {
				for(int i=0;i<sk.size();i++)
					jointabs.addElement(sk.elementAt(i));
				jointabs.add(to);
				break;
			} else { 
				int idx = sk.indexOf(val);
				// Tables already on the stack are not pushed again, which prevents cycling.
				if(idx==-1) {//not found.			
					sk.push(val);
					searchPath(to,sk,hash,jointabs);
					sk.pop();
				}else {
					if(idx==sk.size()-2) //just the previous one,then continue;
						continue;
				}
			}
		}
	}
	/**
	 * Lists all distinct loops among the given prejoins, searching each block of three or more
	 * tables from an arbitrary first table.
	 */
	public Vector getPrejoinLoops(Vector joinInStrings) {
		Vector joins = convertJoin(joinInStrings);
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(joins,joinSets);
		Hashtable bks = (Hashtable)hashJoins.clone();				
		Vector blocks = getBlocks(bks,false);
		Vector loops = new Vector();
		for(int i=0;i<blocks.size();i++) {
			Hashtable bk = (Hashtable)blocks.elementAt(i);
			Vector keys = new Vector();
			Enumeration e = bk.keys();
			while(e.hasMoreElements()) {
				keys.addElement(e.nextElement());
			}
			Stack stack = new Stack();
			// Blocks are never empty, since getBlocks always puts the starting table into each
			// one.
			stack.push(keys.elementAt(0));
			searchLoops(bk,loops,stack,joinSets);				
		}
		return loops;
	}
	private void viewLoops(Vector loops) {
		//for test
		if(loops.size()>0) {
			for(int l=0;l<loops.size();l++) {
				Loop loop = (Loop)loops.elementAt(l);
				System.out.println("loop===="+l);
				Vector jos = loop.getJoins();
				for(int j=0;j<jos.size();j++) {
					JoinsSet js = (JoinsSet)jos.elementAt(j);
					Vector jss = js.getJoins();
					for(int k=0;k<jss.size();k++) {
						Join theJoin = (Join)jss.elementAt(k);
						System.out.println(theJoin.getFromTable()+"."+theJoin.getFromColumn()+theJoin.getOperator()
								+theJoin.getToTable()+"."+theJoin.getToColumn());
					}
				}
			}
		}
	}
	/**
	 * Runs the same search as getPrejoinLoops but only answers whether any loop exists, returning
	 * as soon as one block yields a loop.
	 */
	public boolean getLoops(Vector nj) {
		Vector joins = convertJoin(nj);
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(joins,joinSets);
		Hashtable bks = (Hashtable)hashJoins.clone();				
		Vector blocks = getBlocks(bks,false);
		Vector loops = new Vector();
		for(int i=0;i<blocks.size();i++) {
			Hashtable bk = (Hashtable)blocks.elementAt(i);
			Vector keys = new Vector();
			Enumeration e = bk.keys();
			while(e.hasMoreElements()) {
				keys.addElement(e.nextElement());
			}
			Stack stack = new Stack();
			stack.push(keys.elementAt(0));
			searchLoops(bk,loops,stack, joinSets);
			if(loops.size()>0)
				return true;
		}
		return false;
	}
	/**
	 * Walks depth first and records a Loop whenever a neighbour of the top table is already on the
	 * stack. Each call pops the table it was entered with, undoing the caller's push.
	 */
	private void searchLoops(Hashtable bk, Vector loops,Stack stack,Vector joinSets) {
		String key = (String)stack.peek();
		HashSet set = (HashSet)bk.get(key);
		if(!stack.isEmpty() ) {
			Iterator it = set.iterator();
			while(it.hasNext()) {
				String val = (String)it.next();
				int idx = stack.indexOf(val);
				
				if(idx==-1) {//new search
					// A neighbour with only one adjacent table is a dead end and cannot lie on a
					// loop, so the search does not descend into it.
					if(((HashSet)bk.get(val)).size()>1) {
						stack.push(val);
						searchLoops(bk,loops, stack, joinSets);		
					}
				} else {
						// The table just below the top is the one the walk came from, and going
						// back along the same edge is not a loop.
						if(idx==(stack.size()-2)) //not wanted
							continue;
						// The stack slice starting at the repeated table forms the cycle. Example:
						// stack [A,B,C] with C joined to A gives idx 0, so the loop is A,B,C; the
						// pairs A-B, B-C and C-A (wrapping back to the first) then pick up their
						// JoinsSets.
						Vector v = new Vector();
						for(int i=idx;i<stack.size();i++) {
							v.addElement(stack.elementAt(i));
						}
						Vector joins = new Vector();
						int sz = v.size();
						String tab1, tab2;
						for(int i=0;i<sz;i++) {
							tab1 = (String)v.elementAt(i);
							if(i<sz-1)
								tab2 = (String)v.elementAt(i+1);
							else
								tab2 = (String)v.elementAt(0);
							for(int j=0;j<joinSets.size();j++) {
								JoinsSet js = (JoinsSet)joinSets.elementAt(j);
								if(js.equals(tab1, tab2)) {
									joins.addElement(js);
									break;
								}
							}
						}
						
						Loop loop = new Loop(v,joins);
						// The same cycle is reached again from other starting edges, so a loop
						// equal by Loop.equals to one already stored is skipped.
						boolean b = true;
						for(int i=0;i<loops.size();i++) {
							Loop eloop = (Loop)loops.elementAt(i);
							if(eloop.equals(loop)) {
								b = false;
								break;
							}
						}
						if(b){
								loops.addElement(loop);
						}
				}	
			}
			stack.pop();
		}		
	}
	
	/**
	 * Splits the adjacency map into connected components, removing each table from cpyKeys as it
	 * is placed, which is what ends the outer loop. Each block maps its tables to their adjacency
	 * sets. With addsingle false, blocks of one or two tables are dropped, since searchLoops finds
	 * no loop in them.
	 */
	private Vector getBlocks(Hashtable cpyKeys, boolean addsingle) {
		Vector blocks = new Vector();
		while(cpyKeys.size()>0) {
			Enumeration e = cpyKeys.keys();
			String key = null;
			if(e.hasMoreElements())
				key = (String)e.nextElement();
			
			if(key!=null) {
				Stack tabs = new Stack();
				Hashtable b = new Hashtable();
				HashSet set = (HashSet)cpyKeys.remove(key);
				b.put(key, set);
				Iterator it = set.iterator();
				while(it.hasNext())tabs.push(it.next());						
				searchBlock(cpyKeys,tabs,b);
				if(addsingle)
					blocks.addElement(b);
				else {
					if(b.size()>2)
						blocks.addElement(b);
				}
			}
		}
		return blocks;
	}
	/**
	 * Do some omit here, if the table not in bk, then, not search it anymore.
	 */
	private void searchBlock(Hashtable cpyKeys, Stack tabs, Hashtable b) {
		String tab = (String)tabs.pop();
		HashSet set = (HashSet)cpyKeys.remove(tab);
		if(set!=null) {
			b.put(tab,set);
			Iterator it = set.iterator();
			String s;
			while(it.hasNext()) {
				s = (String)it.next();
				if(cpyKeys.containsKey(s)&&tabs.search(s)==-1)
					tabs.push(s);
			}
		}
		if(!tabs.empty()) {		
			searchBlock(cpyKeys,tabs,b);
		}		
	}
	public JetUUniverse getUniverse() {
		return unv;
	}
	
	
	/**
	 * Renames a table in every table info, prejoin and path prejoin of one database's model. The
	 * model for dbName must already exist.
	 */
	public void updateTableNames(String oldName,String newName, String dbName) {
		JetUPrejoins prejoins = joins.get(dbName);
		Vector children = prejoins.getChildren();
		for(int i=0;i<children.size();i++) {
			Object o = children.elementAt(i);
			if(o instanceof JetUTableInfo) {
				JetUTableInfo tinfo = (JetUTableInfo)o;
				if( tinfo.tableName.get().equals(oldName)) {
					tinfo.tableName.set(newName);
				}
			} else if(o instanceof JetUPrejoin) {
				updateTableName((JetUPrejoin)o,oldName,newName);
			} else if( o instanceof JetUPath) {
				Vector c = ((JetUPath)o).getChildren();
				for(int j=0;j<c.size();j++) {
					updateTableName( (JetUPrejoin)c.elementAt(j),oldName,newName);
				}
			}
		}
	}
	
	/**
	 * Renames only one side per prejoin: tableFrom is checked first, and tableTo is renamed only
	 * when tableFrom did not match.
	 */
	void updateTableName(JetUPrejoin prejoin,String oldName,String newName) {
		if(prejoin.tableFrom.get().equals(oldName))
			prejoin.tableFrom.set(newName);
		else if( prejoin.tableTo.get().equals(oldName))
			prejoin.tableTo.set(newName);
	}
	
	
	/**
	 * Renames the first matching column in the named table's info. It also renames the column side
	 * of any prejoin, top-level or inside a path, whose table on that side matches.
	 */
	public void updateFieldNames(String tableName,String oldName,String newName, String dbName) {
		JetUPrejoins prejoins = joins.get(dbName);
		Vector children = prejoins.getChildren();
		prejoins.getTables();
		
		for(int i=0;i<children.size();i++) {
			Object o = children.elementAt(i);
			if(o instanceof JetUTableInfo) {
				if(((JetUTableInfo)o).tableName.get().equals(tableName)) {

					Vector fields = ((JetUTableInfo)o).getChildren();
					for(int j=0;j<fields.size();j++) {
						JetUColumnInfo colInfo =(JetUColumnInfo) fields.elementAt(j);
						if(colInfo.columnName.get().equals(oldName)) {
							colInfo.columnName.set(newName);
							break;
						}
					}
				}
			} else if(o instanceof JetUPrejoin) {
				updateFieldName( (JetUPrejoin)o,tableName,oldName,newName);
			} else if( o instanceof JetUPath) {
				Vector c = ((JetUPath)o).getChildren();
				for(int j=0;j<c.size();j++) {
					updateFieldName( (JetUPrejoin)c.elementAt(j),tableName,oldName,newName);
				}
			}
		}
	}
	
	public void updateFieldName(JetUPrejoin prejoin,String tableName,String oldName,String newName) {
		if(prejoin.tableFrom.get().equals(tableName) && prejoin.columnFrom.get().equals(oldName))
			prejoin.columnFrom.set(newName);
		else if( prejoin.tableTo.get().equals(tableName) && prejoin.columnTo.get().equals(oldName))
			prejoin.columnTo.set(newName);
	}
	
	/**
	 * Creates the default model on demand like addTableView, then leaves the merging to the model.
	 */
	public void mergePrejoin(String sourceName,JetUPrejoin[] prejoins) {
		JetUPrejoins pjoins = joins.get(sourceName);
		if(pjoins==null) {
			init(sourceName);
			pjoins=joins.get(sourceName);
			if(pjoins==null)
				return;
		}
		
		pjoins.mergePrejoin(prejoins);
	}
	
	/**
	 * Flattens the prejoins of all given paths into one array in path order, reading each path's
	 * children field directly.
	 */
	public static JetUPrejoin[] getPrejoins(JetUPath[] paths) {
		List<JetUPrejoin> ret = new ArrayList<JetUPrejoin>();
		for(int i=0;i<paths.length;i++) {
			ret.addAll(paths[i].children);
		}
		return ret.toArray(new JetUPrejoin[ret.size()]);
	}
}
