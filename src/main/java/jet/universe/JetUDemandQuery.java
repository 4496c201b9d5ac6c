/*
 * Manages a query whose joins live in the underlying RptPsqlQuery's join vector and whose join
 * paths are child objects. Paths refer to joins by name, so removing or renaming a join is carried
 * into every path. Join names and path names are kept unique on add. copy produces a duplicate,
 * under a name not yet used in the same database, that carries its own business logic and join
 * paths.
 */
package jet.universe;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class JetUDemandQuery extends JetUQuery {

	public JetUDemandQuery(){
	}
	
	public JetUDemandQuery(String strName, String strDesc){
		super(strName, strDesc);
	}
	
	public JetUDemandQuery(String strName, RptPsqlQuery psqlQuery){
		super(strName, psqlQuery);
	}
	
	/**
	 * Rejects a null or empty name and any exact, case-sensitive duplicate; returns true only
	 * after appending.
	 */
	public boolean addJoin(PsqlJoin pJoin) {
		if (pJoin.name == null || pJoin.name.equals(""))
			return false;
		
		Vector existJoins = getPsqlQuery().vPsqlJoin;
		Iterator iter = existJoins.iterator();
		while (iter.hasNext()) {
			PsqlJoin join = (PsqlJoin)iter.next();
			if (pJoin.name.equals(join.name)) {
				return false;
			}
		}
		
		existJoins.addElement(pJoin);
		return true;
	}
	
	public PsqlJoin getJoin(String joinName) {
		Vector joins = getPsqlQuery().vPsqlJoin;
		Iterator iter = joins.iterator();
		while (iter.hasNext()) {
			PsqlJoin join = (PsqlJoin)iter.next();
			if (join.name.equals(joinName))
				return join;
		}
		
		return null;
	}
	
	/**
	 * Returns the live vector, so changes made through it bypass the checks in addJoin.
	 */
	public Vector getJoins() {
		return getPsqlQuery().vPsqlJoin;
	}
	
	/**
	 * Dropping the join alone would leave paths pointing at a name that no longer exists, so it is
	 * removed from every path as well.
	 */
	public void removeJoin(String joinName) {
		PsqlJoin join = getJoin(joinName);
		if (join == null)
			return;
		
		getPsqlQuery().vPsqlJoin.remove(join);
		
		Vector paths = getJoinPathes();
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			JetUJoinPath element = (JetUJoinPath)iter.next();
			element.removeJoin(joinName);
		}
	}
	
	/**
	 * The join is renamed in place; only paths that held the old name get the new one.
	 */
	public void changeJoinName(String oldJoinName, String newJoinName) {
		PsqlJoin join = getJoin(oldJoinName);
		if (join == null)
			return;
		
		join.name = newJoinName;
		
		Vector paths = getJoinPathes();
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			JetUJoinPath joinPath = (JetUJoinPath)iter.next();
			if (joinPath.hasJoin(oldJoinName)) {
				joinPath.removeJoin(oldJoinName);
				joinPath.addJoin(newJoinName);
			}
		}
	}
	
	public boolean addJoinPath(JetUJoinPath path) {
		Vector paths = getJoinPathes();
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			JetUJoinPath element = (JetUJoinPath)iter.next();
			if (element.getName().equals(path.getName())) {
				return false;
			}
		}
		
		add(path);
		return true;
	}
	
	/**
	 * There is no early exit, so the last path with that name wins; addJoinPath keeps names
	 * unique.
	 */
	public JetUJoinPath getJoinPath(String pathName) {
		Vector paths = getJoinPathes();
		JetUJoinPath ret = null;
		Iterator iter = paths.iterator();
		while (iter.hasNext()) {
			JetUJoinPath element = (JetUJoinPath)iter.next();
			if (element.getName().equals(pathName)) {
				ret = element;
			}
		}
		return ret;
	}
	
	public void removeJoinPath(String pathName) {
		JetUJoinPath path = getJoinPath(pathName);
		if (path != null)
			remove(path);
	}
	
	/**
	 * A new vector filtered from the children on each call; changing it does not change the query.
	 */
	public Vector getJoinPathes() {
		Vector children = getChildren();
		Vector ret = new Vector();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			JetObject element = (JetObject)iter.next();
			if (element instanceof JetUJoinPath) {
				ret.add(element);
			}
		}
		
		return ret;
	}
	
	public Vector getTables() {
		return getPsqlQuery().vTables;
	}

	/**
	 * Each queriable table is looked up in the database by its mappingName, and tables that do not
	 * resolve are skipped. This needs a database to be found.
	 */
	public Vector<JetUQueriable> getRefQueriables() {
		Vector<JetUQueriable> ret = new Vector<JetUQueriable>();
		
		JetUDatabase dataBase = getDatabase();

		Vector tables = getPsqlQuery().vTables;
		for (int i = 0, size = tables.size(); i < size; ++i) {
			PsqlTable pTable = (PsqlTable)tables.get(i);
			if (pTable.isQueriable()) {
				String queryName = pTable.mappingName;
				JetUQueriable qb = dataBase.getQueriableByResourceName(queryName);
				if (qb != null) {
					ret.add(qb);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Picks the first free name: "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on,
	 * because i is incremented before the first numbered try.
	 */
	public JetUDBTreeNode copy() {
		JetUDatabase db = getDatabase();
		String strName = this.getResourceName();
		String strTmp = "Copy of " + strName;
		int i = 1;
		
		while (db.IsQueryNameExist(strTmp)) {
			++i;
			strTmp = "Copy (" + String.valueOf(i) + ") of " + strName;
		}
        
        RptPsqlQuery pq = getPsqlQuery().getCopy();
		JetUDemandQuery copyQuery = new JetUDemandQuery(strTmp, pq);
		
		JetObject.copyProperties(copyQuery, this);
		
		// Set after copyProperties so the new name is the one kept.
		copyQuery.setResourceName(strTmp);
		// The copy's business logic is replaced by a copy of this query's logic, or null when
		// there is none.
		copyQuery.removeBL();
		JBusinessLogic bl = getBL();
		copyQuery.add((JetObject)(bl == null ? null : bl.copy()));
		
		Vector joinPaths = getJoinPathes();
		Iterator iter = joinPaths.iterator();
		while (iter.hasNext()) {
			JetUJoinPath path = (JetUJoinPath)iter.next();
			copyQuery.addJoinPath(path.getCopy());
		}
		
		return copyQuery;
	}
	
	public String getInstancePrefix() {
		return "DemandQuery";
	}

	/**
	 * Assumes the database is the parent or the grandparent; null while the query has no parent.
	 */
	public JetUDatabase getDatabase() {
		JetObject parent = (JetObject)this.getParent();
		
		if (parent instanceof JetUDatabase)
			return (JetUDatabase)parent;
		
		return parent == null ? null : (JetUDatabase)parent.getParent();
	}
	
	public String getResourceName() {
		// a name beginning with '\u007f' is a universe reserved id.
		JetContainable p = getParent();
		// A query held by a UnifiedBusinessView is named after the view's display name rather than
		// its own Name property.
		if (p != null && p instanceof UnifiedBusinessView) {
			return "\u007fUBV~"+((UnifiedBusinessView)p).getDisplayName();
		}
		
		return super.getResourceName();
	}
	
	/**
	 * True only when the query has exactly one table, that table resolves to a single JetUQuery,
	 * and that query is distinct.
	 */
	public boolean isDistinct() {
		Vector<JetUQueriable> qs = getRefQueriables();
		if (getTables().size() == 1 && qs.size() == 1 && qs.get(0) instanceof JetUQuery) {
			return ((JetUQuery)qs.get(0)).getPsqlQuery().isDistinct();
		}
		return false;
	}
}
