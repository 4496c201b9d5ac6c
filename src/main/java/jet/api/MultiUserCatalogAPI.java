/*
 * Lets several users edit one catalog at once by keeping two universes: cat, the master, and
 * editCat, a working copy in which each user edits objects after locking them. lock copies an
 * object from the master into editCat and records it in lockList (qualified name to holder and
 * copy) and in userList (user to the names they hold), and the unlock and update paths keep both
 * tables in step. Edit and read methods first resolve a handle with getHandle and use the locked
 * copy only when the caller holds it; otherwise they fall back to the master or to editCat. update
 * writes a user's edited copies back into cat and releases the locks, and each save first runs an
 * update and then the inherited save. Most methods set JetUUniverse's static current universe
 * before their lookups and leave it set when they return.
 */
package jet.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.formula.SumaryFuncs;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class MultiUserCatalogAPI extends CatalogAPI
{
	/**
	 * Working universe that holds each user's locked copies and newly inserted objects; cat stays
	 * the master that update writes into and that unlocked reads come from.
	 */
	JetUUniverse editCat;
	/**
	 * Maps a qualified name to the UserData of the user holding it, whose obj is that user's
	 * working copy; the public lock refuses a name already present, so a name has one holder at a
	 * time.
	 */
	Hashtable lockList = new Hashtable ();
	/**
	 * Maps a user to a Vector of the qualified names they hold; unlock removes the user once the
	 * Vector empties, so a present key means the user holds at least one lock.
	 */
	Hashtable userList = new Hashtable ();

	/**
	 * Takes the master and working universes ready-built; b and f1 go to the inherited constructor
	 * unchanged.
	 */
	MultiUserCatalogAPI (JetUUniverse c, JetUUniverse e, String b, String f1)
	{
		super (c, b, f1);
		editCat = e;
	}

	MultiUserCatalogAPI (JetUUniverse c, JetUUniverse e, String b, String f1, String p)
	{
		super (c, b, f1, p);
		editCat = e;
	}

	/**
	 * Loads the master through the inherited constructor, then loads a second, uncached copy of
	 * the same file to serve as editCat.
	 */
	MultiUserCatalogAPI (String b, String file) throws ReadFailureException,UniverseFileException
	{
		super (b, file);
		// The current universe is cleared while the copy loads and set back to cat afterwards, so
		// the load does not run with cat current and later code starts with the master current.
		JetUUniverse.setUniverse(null);
		editCat = JetUUniverse.LoadNoCache(b, file);
		editCat.setFullFileName(new File(b,file));
		JetUUniverse.setUniverse(cat);
	}

	MultiUserCatalogAPI (String b, String file, String p) throws ReadFailureException,UniverseFileException
	{
		super (b, file, p);
		JetUUniverse.setUniverse(null);
		editCat = JetUUniverse.LoadNoCache(b, file);
		editCat.setFullFileName(new File(b,file));
		JetUUniverse.setUniverse(cat);
	}

	/**
	 * Writes back every object the user holds in the default database and saves only if something
	 * was written; a user with no locks gets false and no save.
	 */
	public boolean save (String user) throws WriteFailureException, FMLFileException
	{
		return save1(user, "");
	}

	boolean save1 (String user, String database) throws WriteFailureException, FMLFileException
	{
		if (update1(user, database))
			return save();
		return false;
	}

	/**
	 * Same as save(user) but copies the held objects back into the named database of the master.
	 */
	public boolean saveCatalog (String user, String database)throws WriteFailureException, FMLFileException
	{
		if (updateObject(database, user))
			return save();
		return false;
	}

	/**
	 * Commits a single object; update returns false unless the user holds objname, and then
	 * nothing is saved.
	 */
	public boolean save (String objname, String user) throws WriteFailureException, FMLFileException
	{
		if (update(objname,user))
			return save();
		return false;
	}

	public boolean save (String database,String objname, String user) throws WriteFailureException, FMLFileException
	{
		if (updateObject(database, objname, user))
			return save();
		return false;
	}

	/**
	 * A null user gives false before reaching Hashtable.get, which throws NullPointerException on
	 * a null key.
	 */
	public boolean hasLock (String user)
	{
		if (user != null)
			return userList.get(user) != null;
		return false;
	}

	public boolean isLock ()
	{
		return !lockList.isEmpty();
	}

	/**
	 * True if any user holds objname; objname must not be null, as Hashtable.get rejects null
	 * keys.
	 */
	public boolean isLock (String objname)
	{
		return lockList.get(objname) != null;
	}

	/**
	 * True only when usr is the holder; a null objname returns false instead of reaching
	 * Hashtable.get, and a null usr gives false through equals.
	 */
	public boolean isLock (String objname, String usr)
	{
		if (objname != null)
		{
			UserData ud = (UserData) lockList.get(objname);
			return ud != null && ud.uID.equals(usr);
		}
		return false;
	}

	/**
	 * Locks an object of the master found by getObj and places a fresh copy of it in editCat.
	 * Returns true when the lock is new or already held by usr, and false when another user holds
	 * it or getObj finds nothing. A repeat call by the holder does not copy again, so edits made
	 * so far are kept.
	 */
	public boolean lock (String objname, String usr)
	{
		JetObject obj = getObj(objname);
		if (obj != null)
		{
			UserData ud = (UserData) lockList.get(objname);
			// The cast below expects getObj to return a JetUDBTreeNode; copy replaces any
			// same-named object in editCat with a duplicate of the master's.
			if (ud == null)
				lock(objname, usr, copy((JetUDBTreeNode) obj));
			else
				return ud.uID.equals(usr);
			return true;
		}
		return false;
	}

	/**
	 * Records a lock without copying anything; insert, insertSql and insertCompCol call it
	 * directly because their object already lives in editCat. A name is added to the user's Vector
	 * only once, even if locked again.
	 */
	void lock (String name, String user, JetUDBTreeNode obj)
	{
		// Overwrites any existing entry for the name, so callers must have checked ownership
		// before this point.
		lockList.put(name, new UserData(user, obj));
		Vector v = (Vector) userList.get(user);
		if (v == null)
		{
			v = new Vector();
			userList.put(user, v);
		}
		if (!v.contains(name))
			v.addElement(name);
	}

	public boolean unlock (String objname, String user)
	{
		return unlock("", objname, user);
	}

	/**
	 * Releases one lock held by usr and reverts editCat through the three-argument unlock below.
	 * Returns false and changes nothing when the name is held by another user or by nobody.
	 */
	public boolean unlock (String db, String name, String usr)
	{
		if (isLock(name, usr))
		{
			Vector v = (Vector) userList.get(usr);
			v.removeElement(name);
			// Dropping an empty user keeps hasLock and isModified(user) false for users who hold
			// nothing.
			if (v.isEmpty())
				userList.remove(usr);
			unlock(db, name, (UserData) lockList.remove(name));
			return true;
		}
		return false;
	}

	public boolean unlock (String user)
	{
		return unlocked("", user);
	}

	/**
	 * Releases every lock the user holds and discards their edits; each name is reverted on its
	 * own, so the backward walk order has no effect on the outcome. Returns false when the user
	 * held nothing.
	 */
	public boolean unlocked (String db, String user)
	{
		Vector v = (Vector) userList.remove(user);
		if (v != null)
		{
			for (int i = v.size(); --i >= 0;)
			{
				String name = (String) v.elementAt(i);
				unlock(db, name, (UserData) lockList.remove(name));
			}
			return true;
		}
		return false;
	}

	/**
	 * Reverts the working copy after its lock is released. When handles has no entry for the name,
	 * the object has no master counterpart here (a fresh insert, for example), so its copy is
	 * removed from editCat; otherwise the object in handles is copied over the working copy,
	 * undoing unsaved edits.
	 */
	void unlock (String db, String name, UserData ud)
	{
		JetUDBTreeNode n = (JetUDBTreeNode) handles.get(name);
		if (n == null)
			editCat.getDatabase(db).remove(ud.obj);
		else
		{
			copy(n);
		}
	}

	/**
	 * Commits one object: copyback installs a duplicate of the working copy in the master's
	 * default database and handles now points at it. The unlock that follows finds that handle and
	 * copies it back over the working copy, so editCat ends in step with the saved master.
	 */
	public boolean update (String objname, String user)
	{
		if (isLock(objname, user))
		{
			UserData ud = (UserData) lockList.get(objname);
			handles.put(objname, copyback(ud));
			unlock(objname, user);
			return true;
		}
		return false;
	}

	public boolean update (String user)
	{
		return update1(user, "");
	}

	/**
	 * Commits every object the user holds into database db. The user's userList entry is removed
	 * first, then each copy is written back with copyback, handles is keyed by the new object's
	 * qualified name and the lock is dropped. When copyback returns null, ud.obj becomes null and
	 * that lockList entry stays. Unlike update(objname, user), no fresh copy is made into editCat.
	 * Returns false only when the user held nothing.
	 */
	boolean update1 (String user, String db)
	{
		Vector v = (Vector) userList.remove(user);
		if (v != null)
		{
			for (int i = v.size(); --i >= 0;)
			{
				String name = (String) v.elementAt(i);
				UserData ud = (UserData) lockList.get(name);
				if (ud != null)
				{
					ud.obj = copyback(ud, db);
					if (ud.obj != null)
					{
						handles.put(ud.obj.getQualifyName(), ud.obj);
						lockList.remove(name);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Same as update(objname, user) but copies back into database db; the following unlock still
	 * re-copies through copy, which installs into editCat's default database.
	 */
	public boolean updateObject (String db, String objname, String user)
	{
		if (isLock(objname, user))
		{
			UserData ud = (UserData) lockList.get(objname);
			handles.put(objname, copyback(ud, db));
			unlock(objname, user);
			return true;
		}
		return false;
	}

	/**
	 * Same steps as update1, committing all of the user's objects into db.
	 */
	public boolean updateObject (String db, String user)
	{
		Vector v = (Vector) userList.remove(user);
		if (v != null)
		{
			for (int i = v.size(); --i >= 0;)
			{
				String name = (String) v.elementAt(i);
				UserData ud = (UserData) lockList.get(name);
				if (ud != null)
				{
					ud.obj = copyback(ud, db);
					if (ud.obj != null)
					{
						handles.put(ud.obj.getQualifyName(), ud.obj);
						lockList.remove(name);
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public String getNewQueryName (String user)
	{
		return newQueryName("",user);
	}

	public String getNewQueryName (String db, String user)
	{
		return newQueryName(db, user);
	}

	/**
	 * Raises paramidx past every ParameterN name the user can see, then increments it. Example:
	 * visible names Parameter3 and Parameter12 with paramidx at 5 set it to 12 and return
	 * Parameter13. The counter only grows, so repeated calls keep climbing even without inserts.
	 */
	public String getNewParameterName (String user)
	{
		updateParamIndex("", user);
		return "Parameter" +String.valueOf(++paramidx);
	}

	public String getNewParameterName (String db, String user)
	{
		updateParamIndex(db, user);
		return "Parameter" +String.valueOf(++paramidx);
	}

	/**
	 * Same numbering scheme as getNewParameterName, over summaryidx and the names from
	 * getSummaries.
	 */
	public String getNewSummaryName (String user)
	{
		updateSummaryIndex("", user);
		return "Summary" +String.valueOf(++summaryidx);
	}

	public String getNewSummaryName (String db, String user)
	{
		updateSummaryIndex(db, user);
		return "Summary" +String.valueOf(++summaryidx);
	}

	/**
	 * Same numbering scheme over formulaidx and the names from getFormulae, which leave out
	 * summaries.
	 */
	@Override
	public String getNewFormulaName (String user)
	{
		updateFormulaIndex("", user);
		return "Formula" +String.valueOf(++formulaidx);
	}

	public String getNewFormulaName (String db, String user)
	{
		updateFormulaIndex(db, user);
		return "Formula" +String.valueOf(++formulaidx);
	}

	/**
	 * Returns the user's locked copy when the handle, resolved with class type 5 (the query lookup
	 * in resolveQualifyName), is held by this user and the copy is a JetUQuery; otherwise the
	 * master's query of that name, which may be null.
	 */
	protected JetUQuery getQuery (String db, String qryName, String user)
	{
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.obj instanceof JetUQuery
					&& ud.uID.equals(user))
			{
				return (JetUQuery) ud.obj;
			}
		}
		return cat.getDatabase(db).GetQueryByResourceName(qryName);
	}

	/**
	 * Scans the user's locks for an object whose getClassType is 6, 7 or 8 and whose resource name
	 * matches ignoring case, then falls back to the master database's queriable. Each held name is
	 * expected to be present in lockList.
	 */
	protected JetUQueriable getQueriable (String db, String qryName, String user)
	{
		Vector v = (Vector) userList.get(user);
		if (v != null)
			for (int i = v.size(); --i >= 0;)
			{
				String name = (String) v.elementAt(i);
				UserData ud = (UserData) lockList.get(name);
				switch (getClassType(ud.obj))
				{
					case 6 :
					case 7 :
					case 8 :
						if (((JetUQueriable) ud.obj).getResourceName().equalsIgnoreCase(qryName))
							return (JetUQueriable) ud.obj;
				}
			}
		return cat.getDatabase(db).getQueriableByResourceName(qryName);
	}

	public String insert (String name, int type, String user)
	{
		return insert("", name, type, user);
	}

	/**
	 * Creates an object of the given type in editCat's database and locks it for the user,
	 * returning its qualified name. Gives null with an error when the name is already used in
	 * editCat, and null when insertObject returns null. The object exists only in editCat until
	 * update writes it to the master, and unlocking it first removes it.
	 */
	public String insert (String db, String name, int type, String user)
	{
		clearMsg();
		String h = null;
		if (isNameExist(db, name, editCat))
		{
			setError("insert(\"" + name + "\",\"" + type
					+ "\",\"" + user + "\")" + name + " already exists.");
		}
		else
		{
			JetUDBTreeNode obj = insertObject(name, type, editCat.getDatabase(db));
			if (obj != null)
			{
				h = obj.getQualifyName();
				lock(h, user, obj);
			}
		}
		return h;
	}

	public String insert (
		String name,
		QueryFieldInfo info1,
		QueryJoinInfo info2,
		QueryQBEInfo info3,
		QueryAndInfo info4,
		String user)
	{
		return insert(
						"",
						name,
						info1,
						info2,
						info3,
						info4,
						user);
	}

	/**
	 * Builds a query from the field, join, QBE and And descriptions, adds it to editCat and locks
	 * it for the user. Fails with an error and null when the name is taken, the edit database has
	 * no current connection, or info1 is null; the checks run in that order, so only the first
	 * failing one is reported.
	 */
	public String insert (
		String db,
		String name,
		QueryFieldInfo info1,
		QueryJoinInfo info2,
		QueryQBEInfo info3,
		QueryAndInfo info4,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String h;
		if (editCat.getDatabase(db).getQueriableByResourceName(name) != null)
		{
			setError(
					"insert("
							+ name
							+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):query \""
							+ name
							+ "\"has exist in the catalog");
			return null;
		}
		else if (getConnection(db, user) == null)
		{
			setError(
					"insert("
							+ name
							+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):"
							+ "there is not a connection in current universe. "
							+ "Please insert a connection first.");
			return null;
		}
		else if (info1 == null)
		{
			setError(
					"insert("
							+ name
							+ "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo \"):"
							+ "user must specify tables and fields in queryFieldInfo ");
			return null;
		}
		JetUQuery query =
			createQuery(
							db,
							name,
							info1,
							info2,
							info3,
							info4,
							null);
		if (query != null)
		{
			editCat.getDatabase(db).addQuery(query);
			h = query.getQualifyName();
			lock(h, user, query);
		}
		else
			h = null;
		return h;
	}

	@Override
	public boolean deleteQuery (String qryName, String user)
	{
		return deleteQuery("", qryName, user);
	}

	/**
	 * Deletes the query from editCat. Returns false if another user holds it; if the caller holds
	 * it, the lock entries are dropped directly, skipping the revert that unlock would perform on
	 * a copy that is about to be removed. A query nobody holds is removed without any lock check.
	 */
	public boolean deleteQuery (String db, String qryName, String user)
	{
		JetUUniverse.setUniverse(editCat);
		JetUDatabase h = editCat.getDatabase(db);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && !ud.uID.equals(user))
				return false;
			if (ud != null)
			{
				// The holder has a userList Vector here, because lock always creates one alongside
				// the lockList entry.
				Vector v = (Vector) userList.get(user);
				v.removeElement(s);
				if (v.isEmpty())
					userList.remove(user);
				lockList.remove(s);
			}
		}
		return h.removeQuery(qryName);
	}

	public boolean deleteTable (
		String qryName,
		String tblName,
		String user)
	{
		return deleteTable("", qryName, tblName, user);
	}

	/**
	 * Removes a table from the caller's locked query; only the holder can edit, and nothing
	 * changes otherwise.
	 */
	public boolean deleteTable (
		String db,
		String qryName,
		String tblName,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		// The conditional keeps a null handle away from Hashtable.get, which throws on null keys.
		UserData ud = (UserData) lockList.get(s != null ? s : "");
		if (ud != null && ud.uID.equals(user))
			return delete(editCat, ud.obj, tblName);
		return false;
	}

	public boolean deleteColumn (
		String qryName,
		String tblName,
		String fldName,
		String user)
	{
		return deleteColumn("", qryName, tblName, fldName, user);
	}

	/**
	 * Removes a column from the caller's locked query. This and the delete and set methods below
	 * share one pattern: resolve the query handle, check that the caller holds it, then edit the
	 * working copy, returning false otherwise.
	 */
	public boolean deleteColumn (
		String db,
		String qryName,
		String tblName,
		String fldName,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return delete(ud.obj, tblName, fldName);
		}
		return false;
	}

	public boolean deleteJoin (String qryName, int index, String user)
	{
		return deleteJoin("", qryName, index, user);
	}

	public boolean deleteJoin (String db, String qryName, int index, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return delete(ud.obj, index);
		}
		return false;
	}

	public boolean delete (String qryName, UnionInfo unioninfo, String user)
	{
		return delete("", qryName, unioninfo, user);
	}

	/**
	 * Unlike the other delete methods, this sets cat as current and goes through getQuery, so
	 * without a lock it edits the master's query directly instead of failing.
	 */
	public boolean delete (String db, String qryName, UnionInfo unioninfo, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		return delete(
						getQuery(db, qryName, user),
						unioninfo.getQueryName(),
						unioninfo.getUnionStatus());
	}

	@Override
	public boolean delete (
		String qryName,
		String ruleID,
		String grpName,
		String grpName1,
		String e,
		String r,
		String user)
	{
		return delete("", qryName, ruleID, grpName, grpName1, e, r, user);
	}

	public boolean delete (
		String db, String qryName,
		String ruleID,
		String grpName,
		String grpName1,
		String e,
		String r,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return delete(ud.obj, ruleID, grpName, grpName1, e, r);
		}
		return false;
	}

	@Override
	public boolean deleteQBE (
		String qryName,
		String field,
		String e,
		String value,
		String user)
	{
		return deleteQBE("", qryName, field, e, value, user);
	}

	public boolean deleteQBE (
		String db, String qryName,
		String field,
		String e,
		String value,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return delete(ud.obj, field, e, value);
		}
		return false;
	}

	public boolean deleteAND (
		String qryName,
		String ruleID,
		String grpName,
		String opt,
		String value,
		String user)
	{
		return deleteAND("", qryName, ruleID, grpName, opt, value, user);
	}

	public boolean deleteAND (
		String db, String qryName,
		String ruleID,
		String grpName,
		String opt,
		String value,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return delete(ud.obj, ruleID, grpName, opt, value);
		}
		return false;
	}

	public boolean set (
		String qryName,
		String opt,
		boolean b,
		String user)
	{
		return setNewTable("", qryName, opt, b, user);
	}

	public boolean setNewTable (
		String db, String qryName,
		String opt,
		boolean b,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return set(db, ud.obj, opt, false, b);
		}
		return false;
	}

	public boolean set (
		String qryName,
		String tblName,
		String fldName,
		boolean b,
		String user)
	{
		return set("", qryName, tblName, fldName, b, user);
	}

	public boolean set (
		String db, String qryName,
		String tblName,
		String fldName,
		boolean b,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return set("", ud.obj, tblName, fldName, b, false);
		}
		return false;
	}

	public boolean set (
		String qryName,
		String tbl1,
		String f1,
		String tbl2,
		String f2,
		String opt,
		int index,
		String user)
	{
		return set("", qryName, tbl1, f1, tbl2, f2, opt, index, user);
	}

	/**
	 * Adds or replaces join number index with the SQL-92 flag set and outer-join code 0;
	 * addQueryJoin decides between replacing and appending.
	 */
	public boolean set (
		String db, String qryName,
		String tbl1,
		String f1,
		String tbl2,
		String f2,
		String opt,
		int index,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return addQueryJoin(
									(JetUQuery) ud.obj,
									tbl1,
									f1,
									opt,
									tbl2,
									f2,
									true,
									0,
									index);
		}
		return false;
	}

	public boolean set (
		String qryName,
		String tbl1,
		String f1,
		String tbl2,
		String f2,
		String opt,
		boolean b,
		int join,
		int index,
		String user)
	{
		return set("", qryName, tbl1, f1, tbl2, f2, opt, b, join, index, user);
	}

	/**
	 * Same as the previous set, with the SQL-92 flag and outer-join code taken from b and join.
	 */
	public boolean set (
		String db, String qryName,
		String tbl1,
		String f1,
		String tbl2,
		String f2,
		String opt,
		boolean b,
		int join,
		int index,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return addQueryJoin(
							(JetUQuery) ud.obj,
							tbl1,
							f1,
							opt,
							tbl2,
							f2,
							b,
							join,
							index);
		}
		return false;
	}

	/** Adds a column to the query
	 @param db database name
	 @param conn connection resource name (null to use current one)
	 @param qry the query object where to add the column
	 @param tblName name of table
	 @param fldName name of field
	 */
	String addColumn (
		String db,
		String conn,
		RptPsqlQuery qry,
		String tblName,
		String fldName)
	{
		// A null conn selects the database's current connection; a named one is looked up by
		// resource name, and without a database or connection the result is null.
		JetUDatabase d = getDatabase(db, editCat);
		JetUConnection cnn = null;
		if (d != null)
		{
			if (conn == null)
				cnn = d.getConnection();
			else
				cnn = d.getConnectionByResourceName(conn);
		}
		if (cnn == null)
			return null;
		// Tables match by real name and fields by field name ignoring case; the first matching
		// field wins. Example: fldName id matches a field named ID, and that field's resource name
		// is added to qry, set as its mapping name and returned.
		JetUTableView tbl = cnn.GetTableOrViewByRealName(tblName);
		if (tbl != null)
		{
			Vector fv = tbl.getFields();
			for (int j = 0; j < fv.size(); j++)
			{
				JetUField fld = (JetUField) fv.elementAt(j);
				if (fld.getFldName().equalsIgnoreCase(fldName))
				{
					String fldRes = fld.getResourceName();
					qry.addUFieldByName(fldRes).setMappingName(fldRes);
					return fldRes;
				}
			}
		}
		return null;
	}

	/** Adds a join to the query. tbl1 and tbl2 are real names, not mapping name */
	private boolean addQueryJoin (
		JetUQuery qry,
		String tbl1,
		String f1,
		String opt,
		String tbl2,
		String f2,
		boolean sql92,
		int join,
		int index)
	{
		boolean b = false;
		if (qry != null)
		{
			if (
				tbl1 != null
					&& f1 != null
					&& tbl2 != null
					&& f2 != null
					&& opt != null)
			{
				RptPsqlQuery rpq = qry.getPsqlQuery();
				
				Vector selCols = rpq.getSelColsVector();
				Vector v = rpq.getPsqlJoinsVector();
				try
				{
					// Both columns are looked up as table.field among the selected columns, and
					// any missing one is added first. The lookups are repeated when building the
					// PsqlJoin so that columns added here are found.
					PsqlSelColumn b1 =
						PsqlSelColumn.getSelColByName(
							selCols,
							tbl1 + '.' + f1,
							false);
					PsqlSelColumn b2 =
						PsqlSelColumn.getSelColByName(
							selCols,
							tbl2 + '.' + f2,
							false);
					if (b1 == null)
					{
						addColumn(null, null, rpq, tbl1, f1);
					}
					if (b2 == null)
					{
						addColumn(null, null, rpq, tbl2, f2);
					}
					
					PsqlJoin newJoin =
						new PsqlJoin(
							rpq.getPsqlTablesVector(),
							PsqlTable.getTableByWitchName(
								rpq.getPsqlTablesVector(),
								tbl1,
								false),
							PsqlTable.getTableByWitchName(
								rpq.getPsqlTablesVector(),
								tbl2,
								false),
							PsqlSelColumn.getSelColByName(
								selCols,
								tbl1 + '.' + f1,
								false),
							PsqlSelColumn.getSelColByName(
								selCols,
								tbl2 + '.' + f2,
								false),
							opt);
					newJoin.setSql92(sql92);
					newJoin.setOuterJoin(join);
					// A non-negative index replaces the join at that position, or appends when
					// index is at or past the end; with two joins, index 1 replaces the second and
					// index 5 adds a third. The joins vector is then stored back and the query is
					// marked unresolved and resolved again against its own universe.
					if (index >= 0)
					{
						if (index < v.size())
						{
							v.set(index, newJoin);
						}
						else
						{
							v.add(newJoin);
						}
						rpq.setPsqlJoinsVector(v);
						rpq.setResolved(false);
						rpq.resolveAll(qry.getDatabase().getUniverse());
						b = true;
					}
					else
					{
						setError(
							"set(\""
								+ tbl1
								+ "\",\""
								+ f1
								+ "\",\""
								+ opt
								+ "\",\""
								+ tbl2
								+ "\",\""
								+ f2
								+ "\",\""
								+ index
								+ "\"):void index.");
					}
				}
				catch (Exception e)
				{
					// Any exception while building the join, including from the lookups and
					// addColumn, ends in this same error and a false result.
					setError(
						"set(\""
							+ tbl1
							+ "\",\""
							+ f1
							+ "\",\""
							+ opt
							+ "\",\""
							+ tbl2
							+ "\",\""
							+ f2
							+ "\",\""
							+ index
							+ "\"):void join info.");
				}
			}
			else
			{
				setError(
					"set(\""
						+ tbl1
						+ "\",\""
						+ f1
						+ "\",\""
						+ opt
						+ "\",\""
						+ tbl2
						+ "\",\""
						+ f2
						+ "\",\""
						+ index
						+ "\"):void join info.");
			}
		}
		else
		{
			setError(
				"set(\""
					+ tbl1
					+ "\",\""
					+ f1
					+ "\",\""
					+ opt
					+ "\",\""
					+ tbl2
					+ "\",\""
					+ f2
					+ "\",\""
					+ index
					+ "\"):void qryName.");
		}
		return b;
	}

	public boolean set (
		String qryName,
		String tbl1,
		String f1,
		String opt,
		String tbl2,
		String f2,
		String user)
	{
		return set("", qryName, tbl1, f1, opt, tbl2, f2, user);
	}

	/**
	 * Passes SQL-92 true, outer-join code 0 and a null last argument to the six-string set
	 * inherited for queries.
	 */
	public boolean set (
		String db, String qryName,
		String tbl1,
		String f1,
		String opt,
		String tbl2,
		String f2,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return set(
									(JetUQuery) ud.obj,
									tbl1,
									f1,
									opt,
									tbl2,
									f2,
									true,
									0,
									null);
		}
		return false;
	}

	@Override
	public boolean setQBE (String qryName, String fldName, String e, String value, String user)
	{
		return setQBE("", qryName, fldName, e, value, user);
	}

	/**
	 * Sets a QBE condition on the caller's locked query; false when the caller does not hold it.
	 */
	public boolean setQBE (String db, String qryName, String fldName, String e, String value, String user)
	{
		clearMsg();
		boolean b = false;
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				b = set((JetUQuery) ud.obj, fldName, e, value);
		}
		return b;
	}

	public boolean set (String qryName, String field, String e, String value, int index, String user)
	{
		return setQBE("", qryName, field, e, value, index, user);
	}

	public boolean setQBE (String db, String qryName, String field, String e, String value, int index, String user)
	{
		clearMsg();
		boolean b = false;
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				b = set((JetUQuery) ud.obj, field, e, value, index);
		}
		return b;
	}

	public boolean setAND (
		String qryName,
		String tblName,
		String fldName,
		String e,
		String value,
		String user)
	{
		return setAND("", qryName, tblName, fldName, e, value, user);
	}

	public boolean setAND (
		String db, String qryName,
		String tblName,
		String fldName,
		String e,
		String value,
		String user)
	{
		clearMsg();
		boolean b = false;
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				b = set((JetUQuery) ud.obj, tblName, fldName, e, value);
		}
		return b;
	}

	public boolean set (
		String qryName,
		String tblName,
		String fldName,
		String e,
		String value,
		int index,
		String user)
	{
		return setCondition("", qryName, tblName, fldName, e, value, index, user);
	}

	/**
	 * Unlike its siblings, this sets editCat as current only after the lock check passes.
	 */
	public boolean setCondition (
		String db, String qryName,
		String tblName,
		String fldName,
		String e,
		String value,
		int index,
		String user)
	{
		clearMsg();
		boolean b = false;
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
			{
				JetUUniverse.setUniverse(editCat);
				b = set(
								(JetUQuery) ud.obj,
								tblName,
								fldName,
								e,
								value,
								index);
			}
		}
		return b;
	}

	/**
	 * Writes an And condition as the four strings table, field, operator and value into the first
	 * group of vSCGrps, creating the group list or its first group when absent. An index below the
	 * group's size replaces that condition, a larger one appends, and a negative one is an error.
	 * After a change the query is marked unresolved and resolved against editCat. Example: with
	 * conditions at 0 and 1, index 1 overwrites the second and index 9 adds a third at position 2.
	 */
	@Override
	boolean set (
		JetUQuery qry,
		String tblName,
		String fldName,
		String e,
		String value,
		int index)
	{
		boolean b = false;
		if (qry != null)
		{
			RptPsqlQuery pq = qry.getPsqlQuery();
			if (pq.vSCGrps == null)
			{
				pq.vSCGrps = new Vector();
				pq.vSCGrps.addElement(new Vector());
			}
			else if (pq.vSCGrps.size() == 0)
			{
				pq.vSCGrps.addElement(new Vector());
			}

			Vector v = null;
			if (pq.vSCGrps.size() > 0)
			{
				v = (Vector) pq.vSCGrps.elementAt(0);
			}
			else
			{
				v = new Vector();
				pq.vSCGrps.addElement(v);
			}
			if (index >= 0)
			{
				if (index < v.size())
				{
					v.setElementAt(new String[] {
									tblName,
									fldName,
									e,
									value },
									index);
				}
				else
				{
					v.addElement(new String[] {
									tblName,
									fldName,
									e,
									value });
				}
				pq.setResolved(false);
				pq.resolveAll(editCat);
				b = true;
			}
			else
			{
				setError(
						"set(\""
								+ value
								+ "\",\""
								+ tblName
								+ "\",\""
								+ fldName
								+ "\",\""
								+ e
								+ "\"):void qryName.");
				b = false;
			}
		}
		else
		{
			setError(
					"set(\""
							+ value
							+ "\",\""
							+ tblName
							+ "\",\""
							+ fldName
							+ "\",\""
							+ e
							+ "\"):void qryName.");
			b = false;
		}
		return b;
	}

	/**
	 * Applies parameter settings only to the caller's locked copy; without that lock it records an
	 * error and returns false.
	 */
	public boolean set (String e, ParameterInfo parameterInfo, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		if (isLock(e, user))
		{
			UserData ud = (UserData) lockList.get(e);
			return set(ud.obj, parameterInfo);
		}
		setError(
				"set("
						+ e
						+ ", \"ParameterInfo\", "
						+ user
						+ ")"
						+ "error: this object should be locked by user \""
						+ user
						+ "\" before it can be edited");
		return false;
	}

	/**
	 * Reads from the locked copy when the caller holds e, otherwise from the master object found
	 * by getObj.
	 */
	public ParameterInfo getParameterInfo (String e, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		if (isLock(e, user))
		{
			UserData ud = (UserData) lockList.get(e);
			return getParameterInfo(ud.obj);
		}
		return getParameterInfo(getObj(e));
	}

	/**
	 * Sets editCat as current only on the locked path; the master path leaves the current universe
	 * as it was.
	 */
	public SummaryInfo getSummaryInfo (String objname, String user)
	{
		clearMsg();
		if (isLock(objname, user))
		{
			JetUUniverse.setUniverse(editCat);
			UserData ud = (UserData) lockList.get(objname);
			return getSummaryInfo(ud.obj);
		}
		return getSummaryInfo(getObj(objname));
	}

	public FormulaInfo getFormulaInfo (String e, String user)
	{
		clearMsg();
		if (isLock(e, user))
		{
			JetUUniverse.setUniverse(editCat);
			UserData ud = (UserData) lockList.get(e);
			return getFormulaInfo(ud.obj);
		}
		return getFormulaInfo(getObj(e));
	}

	/**
	 * Summary changes go to the locked copy with editCat passed as the universe; a missing lock
	 * gives an error and false.
	 */
	public boolean set (String e, SummaryInfo info, String user)
	{
		clearMsg();
		if (isLock(e, user))
		{
			UserData ud = (UserData) lockList.get(e);
			return set(ud.obj, info, editCat);
		}
		setError(
				"set("
						+ e
						+ ", \"SummaryInfo\""
						+ ", "
						+ user
						+ ")"
						+ "this object should be locked by user \""
						+ user
						+ "\" before it can be edited");
		return false;
	}

	/**
	 * Formula changes go to the locked copy with editCat passed as the universe; without the lock
	 * nothing changes and the result is false.
	 */
	public boolean set (String e, FormulaInfo info, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		boolean b = false;
		if (isLock(e, user))
		{
			UserData ud = (UserData) lockList.get(e);
			b = set(ud.obj, info, editCat);
		}
		else
		{
			setError(
					"set("
							+ e
							+ ", \"FormulaInfo\""
							+ ", "
							+ user
							+ ")"
							+ "this object should be locked by user \""
							+ user
							+ "\" before it can be edited.");
		}
		return b;
	}

	public String parseFormula (FormulaInfo info, String user)
	{
		return parseFormula("", info, user);
	}

	/** Parses the formulas of a copy of the catalog that includes the user's locked objects and the given formula.
	 *  @return the parse error message, or null if parsing succeeded
	 */
	public String parseFormula (
		String db,
		FormulaInfo info,
		String user)
	{
		String errMsg = null;
		// Parsing runs against cat.copy() rather than cat, with d taken from that copy.
		JetUUniverse u = cat.copy();
		JetUDatabase d = u.getDatabase(db);
		UserData ud = null;
		Vector v = (Vector) userList.get(user);
		// Each object the user holds is duplicated into the copy so formulas can refer to unsaved
		// edits; a held formula named like info is skipped, since info's version is added next.
		// Each held name is expected to be in lockList.
		if (v != null)
			for (int i = v.size(); --i >= 0;)
			{
				ud = (UserData) lockList.get((String) v.elementAt(i));
				if (!(ud.obj instanceof JetUFormula)
						|| !(
								(JetUDBTreeNode) ud.obj)
								.getResourceName()
								.equals(
								info.getName()))
					replace(dup((JetUDBTreeNode) ud.obj), u);
			}
		try
		{
			if (info != null)
			{
				// An existing formula of that name is removed before the one built from info is
				// added, so the copy ends with one formula under the name.
				if (d.getFormulaByResourceName(info.getName()) != null)
					d.removeFormula(
									d.getFormulaByResourceName(
														info
																.getName()));
				d.addFormula(
								new JetUFormula(
												info.getName(),
												info.getDescription(),
												info.getExpression()));
			}
			// Only ParseFormulaFailedException becomes the returned message; other exceptions
			// propagate. editCat is made current afterwards whether or not parsing failed.
			d.parseFormulas(true, true);
		}
		catch (ParseFormulaFailedException e)
		{
			errMsg = e.toString();
		}
		JetUUniverse.setUniverse(editCat);
		return errMsg;
	}

	public boolean set (String qryName, UnionInfo unionInfo, String user)
	{
		return set("", qryName, unionInfo, user);
	}

	/**
	 * Goes through getQuery, so without a lock the master's query is changed directly.
	 */
	public boolean set (String db, String qryName, UnionInfo unionInfo, String user)
	{
		clearMsg();
		boolean b = false;
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry != null)
		{
			b =
				set(
						qry,
						unionInfo.getQueryName(),
						unionInfo.getUnionStatus());
		}
		else
		{
			setError(
					"set(\"" + qryName + "\",\"" + unionInfo + "\"):void query name.");
			b = false;
		}
		return b;
	}

	public boolean set (String qryName, SubQueryInfo subqueryInfo, String user)
	{
		return set("", qryName, subqueryInfo, user);
	}

	public boolean set (
		String db, String qryName,
		SubQueryInfo subqueryInfo,
		String user)
	{
		clearMsg();
		boolean b = false;
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry != null)
			b =
				set(
						qry,
						subqueryInfo.getExpression1(),
						subqueryInfo.getOperator(),
						subqueryInfo.getQueryname(),
						subqueryInfo.getLogic());
		else
		{
			setError(
					"set(\"" + qryName + "\",\"" + subqueryInfo + "\"):void query name.");
			b = false;
		}
		return b;
	}

	/**
	 * Names are checked in editCat, which also holds every user's uncommitted inserts, so a name
	 * taken by another user's new object counts as existing.
	 */
	@Override
	public boolean isNameExist (String name, String user)
	{
		clearMsg();
		return isNameExist("", name, editCat);
	}

	public boolean isNameExist (String db, String name, String user)
	{
		clearMsg();
		return isNameExist(db, name, editCat);
	}

	/**
	 * Deletes the caller's locked working copy from editCat through the inherited delete; the lock
	 * entries are left in place. Returns false when the caller does not hold objName.
	 */
	public boolean deleteObject (String objName, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		if (isLock(objName, user))
		{
			JetUDBTreeNode obj = (JetUDBTreeNode) ((UserData) lockList.get(objName)).obj;
			return delete(obj, editCat, false);
		}
		return false;
	}

	@Override
	public String[] getDBFields (String qryName, String user)
	{
		return getDBFields("", qryName, user);
	}

	/**
	 * Field names come only from a locked copy held by the caller; otherwise the result is an
	 * empty array, not the master's fields.
	 */
	public String[] getDBFields (String db, String qryName, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
			{
				return getDBFields(ud.obj);
			}
		}
		return new String[] {
		};
	}

	@Override
	public String[] getFormulae (String user)
	{
		return getFormulae("", user);
	}

	/**
	 * Lists master formula names of database db, then the user's locked formula names the master
	 * lacks, leaving out summaries. Example: master F1, F2 and locks on F2 and F3 size the array
	 * for four, fill it as F1, F2, F3 and trim it to three. The array formu serves only as the
	 * non-null value stored in h.
	 */
	public String[] getFormulae (String db, String user)
	{
		clearMsg();
		int cnt = 0;
		String[] formu = new String[lockList.size()];
		for (Enumeration en = lockList.elements(); en.hasMoreElements();)
		{
			UserData ud = (UserData) en.nextElement();
			if (ud.uID.equals(user) && ud.obj instanceof JetUFormula
					&& !(ud.obj instanceof JetUSummary))
				formu[cnt++] = ((JetUFormula) ud.obj).getResourceName();
		}
		JetUUniverse.setUniverse(cat);
		Vector vv = cat.getFormulasInDatabase(db);
		int len = vv.size();
		String[] fs = new String[len + cnt];
		Hashtable h = new Hashtable();
		for (int i = len; --i >= 0;)
		{
			String str = ((JetUFormula) vv.elementAt(i)).getResourceName();
			fs[i] = str;
			h.put(str, formu);
		}
		for (int i = 0; i < cnt; i++)
		{
			String s = formu[i];
			if (h.get(s) == null)
			{
				fs[len++] = s;
			}
		}
		// The array was sized for the worst case, so the unused tail left by locked names already
		// in the master is cut off.
		if (len < fs.length)
		{
			formu = new String[len];
			System.arraycopy(fs, 0, formu, 0, len);
			fs = formu;
		}
		return fs;
	}

	/**
	 * Returns every locked object of the user that is a JetUFormula, with no JetUSummary
	 * exclusion, followed by the master's formulas and summaries whose names none of them share,
	 * so a locked copy shadows its master version. formu is never filled and serves only as the
	 * value stored in h.
	 */
	Vector getFormulaeAndSummaries (String db, String user)
	{
		clearMsg();
		Vector vt = new Vector();
		String[] formu = new String[lockList.size()];
		for (Enumeration en = lockList.elements(); en.hasMoreElements();)
		{
			UserData ud = (UserData) en.nextElement();
			if (ud.uID.equals(user) && ud.obj instanceof JetUFormula)
				vt.addElement(ud.obj);
		}
		JetUUniverse.setUniverse(cat);
		Vector vv = cat.getDatabase(db).getFormulasAndSummaries();
		Hashtable h = new Hashtable();
		for (int i = vt.size(); --i >= 0;)
		{
			String str = ((JetUFormula) vt.elementAt(i)).getResourceName();
			h.put(str, formu);
		}
		for (int i = 0; i < vv.size(); i++)
		{
			if (h.get(((JetUFormula) vv.elementAt(i)).getResourceName())
					== null)
				vt.addElement(vv.elementAt(i));
		}
		return vt;
	}

	@Override
	public String[] getSummaries (String user)
	{
		return getSummaries("", user);
	}

	/**
	 * Same merge as getFormulae, over JetUSummary objects and the master database's summaries.
	 */
	public String[] getSummaries (String db, String user)
	{
		clearMsg();
		int cnt = 0;
		String[] formu = new String[lockList.size()];
		for (Enumeration en = lockList.elements(); en.hasMoreElements();)
		{
			UserData ud = (UserData) en.nextElement();
			if (ud.uID.equals(user) && ud.obj instanceof JetUSummary)
				formu[cnt++] = ((JetUSummary) ud.obj).getResourceName();
		}
		JetUUniverse.setUniverse(cat);
		JetUDatabase d = cat.getDatabase(db);
		Vector vv = d.getSummaries();
		int len = vv.size();
		String[] fs = new String[len + cnt];
		Hashtable h = new Hashtable();
		for (int i = len; --i >= 0;)
		{
			String str = ((JetUSummary) vv.elementAt(i)).getResourceName();
			fs[i] = str;
			h.put(str, formu);
		}
		for (int i = 0; i < cnt; i++)
		{
			String s = formu[i];
			if (h.get(s) == null)
			{
				fs[len++] = s;
			}
		}
		if (len < fs.length)
		{
			formu = new String[len];
			System.arraycopy(fs, 0, formu, 0, len);
			fs = formu;
		}
		return fs;
	}

	@Override
	public String[] getSQLs (String user)
	{
		return getSQLs("", user);
	}


	/**
	 * Lists the file-query names of the edit database's current connection in order; without a
	 * current connection the result is empty. Locks are not consulted.
	 */
	public String[] getSQLs (String db, String user)
	{
		JetUUniverse.setUniverse(editCat);
		String[] sql;
		JetUDatabase d = editCat.getDatabase(db);
		JetUConnection cnn = d.getConnection();
		if (cnn != null)
		{
			Vector v = cnn.getFileQueries();
			sql = new String[v.size()];
			int len = sql.length;
			while (--len >= 0)
				sql[len] = ((JetUFileQuery) v.elementAt(len)).getResourceName();
		}
		else
			sql = new String[0];
		return sql;
	}

	@Override
	public String[] getUDSs (String user)
	{
		return getUDSs("", user);
	}

	/**
	 * Lists the edit database's user data sources in their stored order; locks are not consulted.
	 */
	public String[] getUDSs (String db, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		JetUDatabase d = editCat.getDatabase(db);
		Vector v = d.getDataSources();
		String[] sql = new String[v.size()];
		int len = sql.length;
		while (--len >= 0)
			sql[len] = ((JetUUserDataSource) v.elementAt(len)).getResourceName();
		return sql;
	}

	@Override
	public String[] getParameter (String user)
	{
		return getParameter("", user);
	}


	/**
	 * Same merge as getFormulae for parameters: master names from cat.getParameters first, then
	 * the user's locked parameter names the master lacks.
	 */
	public String[] getParameter (String db,String user)
	{
		clearMsg();
		int cnt = 0;
		String[] formu = new String[lockList.size()];
		for (Enumeration en = lockList.elements(); en.hasMoreElements();)
		{
			UserData ud = (UserData) en.nextElement();
			if (ud.uID.equals(user)&& ud.obj instanceof JetUParameter)
				formu[cnt++] = ((JetUParameter) ud.obj).getResourceName();
		}
		JetUUniverse.setUniverse(cat);
		Vector vv = cat.getParameters(db);
		int len = vv.size();
		String[] fs = new String[len + cnt];
		Hashtable h = new Hashtable();
		for (int i = len; --i >= 0;)
		{
			String str = ((JetUParameter) vv.elementAt(i)).getResourceName();
			fs[i] = str;
			h.put(str, formu);
		}
		for (int i = 0; i < cnt; i++)
		{
			String s = formu[i];
			if (h.get(s) == null)
			{
				fs[len++] = s;
			}
		}
		if (len < fs.length)
		{
			formu = new String[len];
			System.arraycopy(fs, 0, formu, 0, len);
			fs = formu;
		}
		return fs;
	}


	@Override
	public String[] getQueries (String user)
	{
		return getQueries("",user);
	}
	
	/**
	 * Lists master queries walked from the end, so their order is reversed, then the user's locked
	 * queriables not named in the master. From the master only JetUQuery instances are taken,
	 * while locked objects of any JetUQueriable type count. Example: master Q1, a procedure P, Q2
	 * and locks on Q2 and Q3 give Q2, Q1, Q3.
	 */
	public String[] getQueries (String db, String user)
	{
		clearMsg();
		int cnt = 0;
		String[] qry = new String[lockList.size()];
		for (Enumeration en = lockList.elements(); en.hasMoreElements();)
		{
			UserData ud = (UserData) en.nextElement();
			if (ud.obj instanceof JetUQueriable&&ud.uID.equals(user))
				qry[cnt++] = ((JetUQueriable) ud.obj).getResourceName();
		}
		JetUUniverse.setUniverse(cat);
		Vector vv = cat.getQueriables(db);
		int len = vv.size();
		int inc = 0;
		String[] fs = new String[len + cnt];
		Hashtable h = new Hashtable();
		for (int i = len; --i >= 0;)
		{
			JetObject obj = (JetObject) vv.elementAt(i);
			if (obj instanceof JetUQuery)
			{
				String s = ((JetUQuery) obj).getResourceName();
				fs[inc++] = s;
				h.put(s, qry);
			}
		}
		for (int i = 0; i < cnt; i++)
		{
			String s = qry[i];
			if (h.get(s) == null)
				fs[inc++] = s;
		}
		if (inc < fs.length)
		{
			qry = new String[inc];
			System.arraycopy(fs, 0, qry, 0, inc);
			fs = qry;
		}
		return fs;
	}

	@Override
	public String[] getTables (String user)
	{
		return getTables("", user);
	}

	/**
	 * Lists table and view names of the edit database's current connection in the same order;
	 * locks are not consulted.
	 */
	public String[] getTables (String db, String user)
	{
		JetUUniverse.setUniverse(editCat);
		Vector vt = getTablesInCurrentConnection(db, user);
		String[] st = new String[vt.size()];
		for (int i = st.length; --i >= 0;)
			st[i] =
				((JetUTableView) vt.elementAt(i)).getResourceName();
		return st;
	}

	/**
	 * Returns what getTableViews gives for the edit database's current connection, or a new empty
	 * Vector without one; user is ignored.
	 */
	Vector getTablesInCurrentConnection (String db, String user)
	{
		clearMsg();
		Vector vt = new Vector();
		JetUUniverse.setUniverse(editCat);
		JetUDatabase d = editCat.getDatabase(db);
		JetUConnection cnn = d.getConnection();
		if (cnn != null)
			vt = cnn.getTableViews();
		return vt;
	}

	public QueryTableInfo getColumns (String qryName, boolean b, String user)
	{
		return getColumns("", qryName, b, user);
	}

	/**
	 * Reads columns from the caller's locked copy when held, otherwise from the master through the
	 * inherited getColumns.
	 */
	public QueryTableInfo getColumns (
		String db, String qryName,
		boolean b,
		String user)
	{
		clearMsg();
		UserData ud = null;
		JetUUniverse.setUniverse(editCat);
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
			ud = (UserData) lockList.get(s);
		if (ud != null && ud.uID.equals(user))
			return getColumns((JetUQuery) ud.obj, b);
		return super.getColumns(db, qryName, b);
	}

	public QueryTableInfo getMapColumns (String qryName, boolean b, String user)
	{
		return getMapColumns("", qryName, b, user);
	}

	public QueryTableInfo getMapColumns (
		String db, String qryName,
		boolean b,
		String user)
	{
		clearMsg();
		UserData ud = null;
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return getMapColumns((JetUQuery) ud.obj);
		}
		return super.getMapColumns(db, qryName);
	}

	/** Get the calculated columns in the query qryName
	*	@param qryName query name
	*   @param user user name
	*	@return all the names of calculated column in a string array
	*/
	@Override
	public String[] getCompColumns (String qryName, String user)
	{
		return getCompColumns("", qryName, user);
	}

	/** Get the calculated columns in the query qryName
	*	@param db database name
	*	@param qryName query name
	*   @param user user name
	*	@return all the names of calculated column in a string array
	*/
	public String[] getCompColumns (String db, String qryName, String user)
	{
		clearMsg();
		// When the handle resolves, a copy held by the caller is used and otherwise the master's
		// query; when no query of that name resolves, the result is an empty array.
		String s = getHandle(db, qryName, 5, user);
		if (s != null)
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud != null && ud.uID.equals(user))
				return getCompColumns((JetUQuery) ud.obj);
			return super.getCompColumns(db, qryName);
		}
		return new String[0];
	}

	@Override
	public String[][] getJoins (String qryName, String user)
	{
		return getJoins("", qryName, user);
	}


	/**
	 * A query the caller holds answers from its copy; every other case reads the master query of
	 * that name.
	 */
	public String[][] getJoins (String db, String qryName, String user)
	{
		clearMsg();
		String s = getHandle(db, qryName, 5, user);
		JetUQuery q;
		if (isLock(s, user))
		{
			UserData ud = (UserData) lockList.get(s);
			if (ud.uID.equals(user))
			{
				q = (JetUQuery) ud.obj;
				return getJoins(q);
			}
			return new String[0][0];
		}
		q = cat.getDatabase(db).GetQueryByResourceName(qryName);
		return super.getJoins(q);
	}

	@Override
	public String[][] getQBEInfo (String qryName, String user)
	{
		return getQBEInfo("", qryName, user);
	}

	public String[][] getQBEInfo (
		String db, String qryName,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		String handle = getHandle(db, qryName, 5, user);
		if (isLock(handle, user))
		{
			UserData udata = (UserData) lockList.get(handle);
			if (udata.uID.equals(user))
				return getQBEInfo((JetUQuery) udata.obj);
			return new String[0][0];
		}
		else
			return super.getQBEInfo(db, qryName);
	}

	@Override
	public String[][] getAndConditions (String qryName, String user)
	{
		return getAndConditions("", qryName, user);
	}

	/**
	 * isLock returns false for a null handle, which sends unknown names to the inherited lookup.
	 */
	public String[][] getAndConditions (String db, String qryName, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);

		String handle = getHandle(db, qryName, 5, user);
		if (isLock(handle, user))
			return getAndConditions((JetUQuery) ((UserData) lockList.get(handle)).obj);
		else
			return super.getAndConditions(db, qryName);
	}

	@Override
	public String[] getColumnMappingnames (String qryName, String user)
	{
		return getColumnMappingnames("", qryName, user);
	}

	public String[] getColumnMappingnames (
		String db,
		String qryName,
		String user)
	{
		clearMsg();
		String s;

		JetUUniverse.setUniverse(editCat);
		s = getHandle(db, qryName, 5, user);
		if (isLock(s, user))
		{
			return getColumnMappingnames((JetUQuery) ((UserData) lockList.get(s)).obj);
		}
		else
			return super.getColumnMappingnames(db, qryName);
	}

	@Override
	public QueryTableInfo getColumnsCanBeGroupedBy (String qryName, String user)
	{
		return getColumnsCanBeGroupedBy("", qryName, user);
	}

	/**
	 * Uses the caller's locked copy when held, otherwise the inherited lookup on the master.
	 */
	public QueryTableInfo getColumnsCanBeGroupedBy (
		String db,
		String qryName,
		String user)
	{
		clearMsg();
		String handle;

		JetUUniverse.setUniverse(editCat);
		handle = getHandle(db, qryName, 5, user);

		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				return getColumnsCanBeGroupedBy((JetUQueriable) ud.obj);
			}
		}
		return super.getColumnsCanBeGroupedBy(db, qryName);
	}

	@Override
	public String[] getFormulaeForQuery (String qryName, String user)
	{
		return getFormulaeForQuery("", qryName, user);
	}

	/**
	 * Works against editCat, taking the caller's locked copy when held and otherwise the queriable
	 * of that name in editCat rather than in cat.
	 */
	public String[] getFormulaeForQuery (String db, String qryName, String user)
	{
		String handle;

		clearMsg();
		JetUUniverse.setUniverse(editCat);
		handle = getHandle(db, qryName, 5, user);
		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				return getFormulaeForQuery(
											(JetUQueriable) ud.obj,
											editCat,
											editCat.getDatabase(db));
			}
		}
		JetUQueriable queriable = editCat.getDatabase(db).getQueriableByResourceName(qryName);
		return getFormulaeForQuery(queriable, editCat, editCat.getDatabase(db));
	}

	@Override
	public String[] getSummariesForQuery (String qryName, String user)
	{
		return getSummariesForQuery("", qryName, user);
	}

	public String[] getSummariesForQuery (String db, String qryName, String user)
	{
		String handle;

		clearMsg();
		JetUUniverse.setUniverse(editCat);
		handle = getHandle(db, qryName, 5, user);

		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				return getSummariesForQuery(
											(JetUQueriable) ud.obj,
											editCat,
											editCat.getDatabase(db));
			}
		}
		return getSummariesForQuery(
									editCat.getDatabase(
														db).getQueriableByResourceName(
																					qryName),
									editCat,
									editCat.getDatabase(
														db));
	}

	public String[] getFmlCanBeGroupedBy (String qryName, String user)
	{
		return getFmlCanBeGroupedBy("", qryName, user);
	}

	/**
	 * Same resolution as getFormulaeForQuery, listing formulas the query can be grouped by.
	 */
	public String[] getFmlCanBeGroupedBy (String db, String qryName, String user)
	{
		String handle;
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		handle = getHandle(db, qryName, 5, user);
		JetUQueriable q;
		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				return getFormulaeCanBeGroupedBy(
												(JetUQueriable) ud.obj,
												editCat,
												editCat.getDatabase(db));
			}
		}
		q = editCat.getDatabase(db).getQueriableByResourceName(qryName);
		return getFormulaeCanBeGroupedBy(
										q,
										editCat,
										editCat.getDatabase(db));
	}

	@Override
	public String[] getFormulaeCanBeGroupedBy (
		String qryName,
		String fcnName,
		String user)
	{
		return getFormulaeCanBeGroupedBy("", qryName, fcnName, user);
	}

	/**
	 * With the caller's lock the working copy is used; without it the inherited master lookup
	 * answers, unlike getFmlCanBeGroupedBy, which falls back to editCat.
	 */
	public String[] getFormulaeCanBeGroupedBy (
		String db,
		String qryName,
		String fcnName,
		String user)
	{
		String handle;
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		handle = getHandle(db, qryName, 5, user);
		JetUQueriable q;
		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				q = (JetUQueriable) ud.obj;
				return getFormulaeCanBeGroupedBy(
												q,
												fcnName,
												editCat.getDatabase(db));
			}
		}
		return super.getFormulaeCanBeGroupedBy(db, qryName, fcnName);
	}

	@Override
	public String[] getChartFunctions (
		String qryName,
		String fcnName,
		String user)
	{
		return getChartFunctions("", qryName, fcnName, user);
	}

	/**
	 * Uses the caller's locked queriable or, failing that, editCat's queriable of that name.
	 */
	public String[] getChartFunctions (
		String db,
		String qryName,
		String fcnName,
		String user)
	{
		JetUUniverse.setUniverse(editCat);
		String handle = getHandle(db, qryName, 5, user);
		if (handle != null)
		{
			UserData ud = (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
			{
				return getChartFunctions(
										(JetUQueriable) ud.obj,
										fcnName,
										user);
			}
		}
		JetUQueriable q = editCat.getDatabase(db).getQueriableByResourceName(qryName);
		return getChartFunctions(q, fcnName, user);
	}

	/**
	 * A null queriable gives an empty array; otherwise the names from getGroupFormula are copied
	 * out in their order.
	 */
	String[] getChartFunctions (JetUQueriable q, String fcnName, String user)
	{
		if (q == null)
			return new String[0];
		Vector vt = getGroupFormula(q, fcnName, user);
		String[] sst = new String[vt.size()];
		for (int i = 0; i < vt.size(); i++)
		{
			sst[i] = (String) vt.elementAt(i);
		}
		return sst;
	}

	/** Gets the names of the non-global numeric formulas grouped by fcnName. */
	Vector getGroupFormula (
		JetUQueriable q,
		String fcnName,
		String user)
	{
		Vector vt = new Vector(10);
		Vector v2;
		// The database name comes from the queriable itself, not from the caller.
		String db = q.getDatabase().getResourceName();
		v2 = getGroupByFormula(db, fcnName, q, user);
		int cc = v2.size();
		for (int i = 0; i < cc; i++)
		{
			JetUFormula form = (JetUFormula) v2.elementAt(i);
			switch (form
				.getColDesc()
				.getSqlType())
				{
				case Types.FLOAT :
				case Types.DOUBLE :
				case Types.REAL :
				case Types.SMALLINT :
				case Types.INTEGER :
				case Types.BIGINT :
				case Types.DECIMAL :
				case Types.NUMERIC :
				case Types.TINYINT :
					if (!form.formulainfo.isGlobal)
						vt.addElement(((JetUFormula) v2.elementAt(i)).getResourceName());
			}
		}
		return vt;
	}

	/**
	 * Collects formulas and summaries visible to the user that are grouped by fcnName and valid
	 * for q in editCat. The try wraps the whole loop, so the first grammar or reference error
	 * stops the scan and returns the matches found before it.
	 */
	Vector getGroupByFormula (String db, String fcnName, JetUQueriable q, String user)
	{
		Vector vt = new Vector();
		Vector v = getFormulaeAndSummaries(db, user);
		int l = v.size();
		JetUDBTreeNode obj;
		try
		{
			for (int i = 0; i < l; i++)
			{
				obj = (JetUDBTreeNode) v.elementAt(i);
				if (((JetUFormula) obj).isGroupBy(fcnName)
						&& q.isFieldValidToQuery(
													editCat,
													obj.getResourceName(),
													db))
				{
					vt.addElement(obj);
				}
			}
		}
		catch (FormulaHasGrammarError
			| CannotFindFrmlRefFld
			| CannotFindEntity e)
		{
		
		}
		return vt;
	}

	@Override
	public String[] getParameterCanBeGroupedBy (String user)
	{
		return getParameterCanBeGroupedBy("",user);
	}

	/**
	 * Keeps only direct children of the edit database that are parameters of SQL type VARCHAR,
	 * sizing the array to the child count and then trimming it. Locks are not consulted.
	 */
	public String[] getParameterCanBeGroupedBy (String db, String user)
	{
		JetUUniverse.setUniverse(editCat);
		int cnt = 0;
		JetUDatabase d = editCat.getDatabase(db);
		Vector levelVector = d.getChildren();
		String[] st = new String[levelVector.size()];
		JetObject obj;
		for (int i = 0; i < levelVector.size(); i++)
		{
			obj = (JetObject) levelVector.elementAt(i);
			if (obj instanceof JetUParameter)
			{
				if (((JetUParameter) obj).getColDesc().getSqlType() == Types.VARCHAR)
					
					st[cnt++] = ((JetUParameter) obj).getResourceName();
			}
		}
		String[] sst = new String[cnt];
		System.arraycopy(st, 0, sst, 0, cnt);
		return sst;
	}

	@Override
	public String[] getSummaryCanBeSortedBy (
		String qryName,
		String fcnName,
		String user)
	{
		return getSummaryCanBeSortedBy("",qryName, fcnName, user);
	}

	/**
	 * When the caller holds the query, the answer comes from the working copy in editCat.
	 * Otherwise the inherited master list is extended with summaries from every lockList entry, of
	 * any user, that are valid for the master query and grouped by fcnName, skipping names already
	 * listed; a summary whose check throws is skipped. Example: master S1 and locks on S1 and S2
	 * give S1, S2.
	 */
	public String[] getSummaryCanBeSortedBy (String db, String qryName, String fcnName, String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		// The handle comes from the three-argument getHandle, which resolves in the default
		// database rather than db.
		String handle = getHandle(qryName, 5, user);
		UserData ud = handle == null ? null : (UserData) lockList.get(handle);
		JetUQueriable q;
		if (ud != null && ud.uID.equals(user))
		{
			q = (JetUQueriable) ud.obj;

			return getSummaryCanBeSortedBy(q, fcnName, editCat);
		}
		int cnt = 0;
		Enumeration enm = lockList.elements();
		Vector vt = new Vector();
		q = cat.getDatabase(db).getQueriableByResourceName(qryName);
		JetObject rs;
		while (enm.hasMoreElements())
		{
			rs = ((UserData) enm.nextElement()).obj;
			try
			{
				if ((rs instanceof JetUSummary)
						&& q.isFieldValidToQuery(cat, (JetUResourceEntity) rs,db)
						&& ((JetUSummary) rs).isGroupBy(fcnName))
					vt.addElement(((JetUSummary) rs).getResourceName());
			}
			catch (CannotFindFrmlRefFld | FormulaHasGrammarError | CannotFindEntity e)
			{
			}
		}
		String[] st1 = super.getSummaryCanBeSortedBy(db, qryName, fcnName);
		String[] s = null;
		if (vt.size() > 0)
		{
			for (int i = 0; i < st1.length; i++)
			{
				if (vt.contains(st1[i]))
					vt.remove(st1[i]);
			}
			s = new String[st1.length + vt.size()];
			System.arraycopy(st1, 0, s, 0, st1.length);
			for (int i = 0; i < vt.size(); i++)
				s[st1.length + i] = (String) vt.elementAt(i);
			return s;
		}
		return st1;
	}

	/** Get current database connection
	 @param db database name
	 @param user user name
	 @return current database connection
	 */
	JetUConnection getConnection (String db, String user)
	{
		JetUUniverse.setUniverse(editCat);
		JetUDatabase d = editCat.getDatabase(db);
		// A missing database gives null, which insert and insertSql report as having no
		// connection.
		if (d != null)
			return d.getConnection();
		return null;
	}

	/** Get its catatlog based on db name
	 *
	 */
	protected JetUUniverse getCatalog (String db)
	{
		// Every database name maps to editCat.
		return editCat;
	}

	
	/** Get a new query name
	*	@return a brand new query name
	*/

	private String newQueryName(String db, String user)
	{
		// Tries Query1, Query2 and so on, skipping names used by master queriables or by
		// queriables any user has locked. Example: Query1 and Query2 in the master and a lock on
		// Query3 give Query4.
		JetUUniverse.setUniverse(cat);
		int i = 1;
		while (cat.getQueriableByResourceName(db, "Query" + i) != null
			|| isQueriableLocked("Query" + i))
			i++;
		return "Query" + i;
	}

	/** Check if a locked queriable with the given name exists
	*	@param qryName query name
	*	@return true if such a queriable is locked
	*/

	private boolean isQueriableLocked(String qryName)
	{
		// Compares names ignoring case across all users' locks.
		Enumeration en = lockList.elements();
		UserData ud = null;
		while (en.hasMoreElements())
		{
			ud = (UserData) en.nextElement();
			if (ud.obj instanceof JetUQueriable)
			{
				if (((JetUQueriable) ud.obj).getResourceName().equalsIgnoreCase(qryName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Raises paramidx to the highest number used in a "ParameterN" name
	*	@param db database name
	*	@param user user name
	*/
	private void updateParamIndex(String db, String user)
	{
		// Keeps the largest N from names of the form ParameterN, prefix compared ignoring case. A
		// name must exceed nine characters, so plain Parameter is skipped, and a non-numeric tail
		// such as ParameterX is skipped through NumberFormatException; Math.max means paramidx
		// never drops.
		JetUUniverse.setUniverse(cat);
		String[] sps = this.getParameter(db, user);
		int p;
		int t = sps.length;
		while (--t >= 0)
		{
			if (sps[t].length() > 9 && sps[t].substring(0, 9).equalsIgnoreCase("Parameter"))
			{
				try
				{
					p = Integer.parseInt(sps[t].substring(9, sps[t].length()));
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				paramidx = Math.max(p, paramidx); 
			}
		}
	}
	/** Raises summaryidx to the highest number used in a "SummaryN" name
	*	@param db database name
	*	@param user user name
	*/

	private void updateSummaryIndex(String db, String user)
	{
		// Same scan for SummaryN names, with the seven-character prefix length of Summary.
		JetUUniverse.setUniverse(cat);
		String[] sps = this.getSummaries(db, user);
		int sum;
		int t = sps.length;
		while (--t >= 0)
		{
			if (sps[t].length() > 7 && sps[t].substring(0, 7).equalsIgnoreCase("Summary"))
			{
				try
				{
					sum = Integer.parseInt(sps[t].substring(7, sps[t].length()));
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				summaryidx = Math.max(sum, summaryidx);
			}
		}
	}

	/** Raises formulaidx to the highest number used in a "FormulaN" name
	*	@param db database name
	*	@param user user name
	*/

	private void updateFormulaIndex(String db, String user)
	{
		// Same scan for FormulaN names, with the seven-character prefix length of Formula.
		JetUUniverse.setUniverse(cat);
		String[] sps = this.getFormulae(db, user);
		int t = sps.length;
		int formu;
		while (--t >= 0)
		{
			if (sps[t].length() > 7 && sps[t].substring(0, 7).equalsIgnoreCase("Formula"))
			{
				try
				{					
					formu = Integer.parseInt(sps[t].substring(7, sps[t].length()));
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				formulaidx = Math.max(formu, formulaidx);
			}
		}
	}

	class ReportFilter implements FilenameFilter
	{

		private String filterName;

		@Override
		public boolean accept (File dir, String name)
		{
			// Accepts names ending in .cls, ignoring case; dir is not consulted.
			if (name.toLowerCase().endsWith(".cls"))
				return true;
			else
				return false;
		}
	}

	//-------------------------------------------------------------
	/** Check if catalog is modfified or not
	*	@return true if master catalog is modified, else false
	*/
	@Override
	public boolean isModified ()
	{
		// Reports the master's modified flag only, not editCat's.
		JetUUniverse.setUniverse(cat);
		return cat.IsModified();
	}
	/** Check if modified by a user
	*	@return true if modified, else false
	*/
	public boolean isModified (String user)
	{
		// True while the user holds at least one lock, since userList drops users whose list
		// empties.
		return userList.get(user) != null;
	}

	/** Set the catatlog modified or not.
	 */
	@Override
	public void setModified (boolean b)
	{
		JetUUniverse.setUniverse(cat);
		cat.setModified(b);
	}
	/** Set the edit catalog modified or not.
	 */
	public void setModified (boolean b, String user)
	{
		// The user argument is ignored; the flag is set on editCat as a whole.
		JetUUniverse.setUniverse(editCat);
		editCat.setModified(b);
	}

	//-------------------------------------------------------------
	private Vector findTablesByQualifierOwner (
		Vector vTables,
		String qualifier,
		String owner,
		String tableName)
	{
		// Collects tables whose name equals tableName exactly and whose qualifier and owner match.
		// Null or blank values on either side are normalized to the empty string first, so a null
		// qualifier argument matches a table whose qualifier is only spaces; comparisons are
		// case-sensitive.
		JetUUniverse.setUniverse(cat);
		Vector foundTables = new Vector();
		if (qualifier == null)
			qualifier = "";
		if (owner == null)
			owner = "";
		PsqlTable tmp;
		int nNumTables = vTables.size();
		for (int i = 0; i < nNumTables; i++)
		{
			tmp = (PsqlTable) vTables.elementAt(i);
			if (tmp.getName().equals(tableName))
			{
				String qua = tmp.getQualifier();
				if (qua == null)
					qua = "";
				if (qua.trim().length() == 0)
					qua = "";
				if (qua.equals(qualifier))
				{
					String own = tmp.getOwner();
					if (own == null)
						own = "";
					if (own.trim().length() == 0)
						own = "";
					if (own.equals(owner))
					{
						foundTables.addElement(tmp);
					}
				}
			}
		}
		return foundTables;
	}
	private boolean isSameColumnType (PsqlColumn col1, PsqlColumn col2)
	{
		// Columns match when their types are equal and, for types isVarCharTypes accepts, their
		// lengths are also equal.
		JetUUniverse.setUniverse(cat);
		boolean bRet = false;
		if (col1.getType() == col2.getType())
		{
			if (isVarCharTypes(col1.getType()))
			{
				if (col1.length == col2.length)
				{
					bRet = true;
				}
				else
				{
					bRet = false;
				}
			}
			else
			{
				bRet = true;
			}
		}
		return bRet;
	}

	private boolean isJoinInList (Vector allJoins, PsqlJoin current)
	{
		// A join is in the list when some join has the same from-table, from-column, to-table,
		// to-column and operator names; direction counts, so A.x to B.y does not match B.y to A.x.
		JetUUniverse.setUniverse(cat);
		boolean bRet = false;
		int nJoins = allJoins.size();
		PsqlJoin other;
		while (--nJoins >= 0)
		{
			other = (PsqlJoin) allJoins.elementAt(nJoins);
			if (other.getTableFrom().getName().equals(current.getTableFrom().getName()))
			{
				if (other.getColumnFrom().getName().equals(current.getColumnFrom().getName()))
				{
					if (other.getTableTo().getName().equals(current.getTableTo().getName()))
					{
						if (other.getColumnTo().getName().equals(current.getColumnTo().getName()))
						{
							if (other.getOperator().equals(current.getOperator()))
							{
								bRet = true;
								break;
							}
						}
					}
				}
			}
		}
		return bRet;
	}

	//-------------------------------------------------------------

	JetUDBTreeNode copyback (UserData ud)
	{
		// Commits into the default database through copyback1.
		return copyback1(ud, "");
	}

	/**
	 * Duplicates the working copy and installs it in the master's database db, replacing any
	 * same-named object. For a table or view, each field of the working copy is duplicated, added
	 * to the new master table with its instance name and recorded in handles under its old
	 * qualified name. Returns null when ud is null or dup gives null.
	 */
	JetUDBTreeNode copyback1 (UserData ud, String db)
	{
		if (ud != null)
		{
			JetUDBTreeNode tmp;
			JetUDBTreeNode obj = (JetUDBTreeNode) ud.obj;
			Vector cc = null;
			if (obj instanceof JetUTableView)
				cc = ((JetUTableView) obj).getFields();
			tmp = dup(obj);

			tmp = replace(tmp, cat, db);
			if (tmp instanceof JetUTableView)
			{
				JetUField col;
				JetUTableView tt = (JetUTableView) tmp;
				String s, t;
				for (int i = 0; i < cc.size(); i++)
				{
					col = (JetUField) cc.elementAt(i);
					s = col.getInstName();
					t = col.getQualifyName();
					col = (JetUField) dup(col);
					tt.addField(col);
					// The instance name is set after addField, so it overrides anything addField
					// assigns.
					col.setInstName(s);
					handles.put(t, col);
				}
			}
			return tmp;
		}
		return null;
	}

	/**
	 * Same steps as copyback1, writing into database db.
	 */
	JetUDBTreeNode copyback (UserData ud, String db)
	{
		if (ud != null)
		{
			JetUDBTreeNode tmp;
			JetUDBTreeNode obj = (JetUDBTreeNode) ud.obj;
			Vector cc = null;
			if (obj instanceof JetUTableView)
				cc = ((JetUTableView) obj).getFields();
			tmp = dup(obj);

			tmp = replace(tmp, cat, db);
			if (tmp instanceof JetUTableView)
			{
				JetUField col;
				JetUTableView tt = (JetUTableView) tmp;
				String s, t;
				for (int i = 0; i < cc.size(); i++)
				{
					col = (JetUField) cc.elementAt(i);
					s = col.getInstName();
					t = col.getQualifyName();
					col = (JetUField) dup(col);
					tt.addField(col);
					col.setInstName(s);
					handles.put(t, col);
				}
			}
			return tmp;
		}
		return null;
	}

	/**
	 * Reverse of copyback: duplicates a master object into editCat's default database, replacing
	 * the working copy, and re-adds table fields the same way. Runs when a lock is taken and when
	 * a released lock reverts its edits.
	 */
	JetUDBTreeNode copy (JetUDBTreeNode obj)
	{
		JetUDBTreeNode tmp;
		Vector cc = null;
		if (obj instanceof JetUTableView)
			cc = ((JetUTableView) obj).getFields();
		tmp = dup(obj);
		tmp = replace(tmp, editCat);
		if (tmp instanceof JetUTableView)
		{
			JetUField col;
			JetUTableView tt = (JetUTableView) tmp;
			String s, t;
			for (int i = 0; i < cc.size(); i++)
			{
				col = (JetUField) cc.elementAt(i);
				s = col.getInstName();
				t = col.getQualifyName();
				col = (JetUField) dup(col);
				tt.addField(col);
				col.setInstName(s);
				handles.put(t, col);
			}
		}
		return tmp;
	}

	/**
	 * Creates a new object of the same kind: a query gets a new JetUQuery over getCopy of its Psql
	 * query, and the other types use their own copy method. JetUSummary is tested before
	 * JetUFormula, so a summary takes the summary branch. A formula copy that throws, or a type
	 * not listed, gives null, which copy, copyback and replace pass on.
	 */
	JetUDBTreeNode dup (JetUDBTreeNode obj)
	{
		String resource = obj.getResourceName();
		
		if (obj instanceof JetUQuery)
			return new JetUQuery(resource, ((JetUQuery) obj).getPsqlQuery().getCopy());
		else if (obj instanceof JetUParameter)
			return ((JetUParameter) obj).createNew();
		else if (obj instanceof JetUSummary)
			return (JetUSummary) ((JetUSummary) obj).createNew();
		else if (obj instanceof JetUFormula)
		{
			try
			{
				return ((JetUFormula) obj).createNew();
			}
			catch (Exception e)
			{
				return null;
			}
		}
		else if (obj instanceof JetUTableView)
			return ((JetUTableView) obj).createNew();
		else if (obj instanceof JetUField)
			return ((JetUField) obj).createNew();
		else if (obj instanceof JetUProcedure)
			return ((JetUProcedure) obj).cloneEntity();
		else if (obj instanceof JetUFileQuery)
			return ((JetUFileQuery) obj).getCopy();
		else if (obj instanceof JetUUserDataSource)
			return ((JetUUserDataSource) obj).cloneEntity();
		else if (obj instanceof JetUCompColQueryField)
			return ((JetUCompColQueryField) obj).copy();
		else
			return null;
	}

	/**
	 * Installs into the same database the overloads without a db argument use.
	 */
	JetUDBTreeNode replace (JetUDBTreeNode obj, JetUUniverse u)
	{
		return replace(obj, u, "");
	}

	/** Replaces the same-named object in the given database of universe u with tmp,
	* keeping the old instance name.
	* @param db database name */
	JetUDBTreeNode replace (
		JetUDBTreeNode tmp,
		JetUUniverse u,
		String db)
	{
		if (tmp != null)
		{
			String resource = tmp.getResourceName();
			String s = null;
			JetUConnection cnn;
			JetUDatabase d;
			JetUQuery q;
			JetUParameter par;
			JetUSummary sum;
			JetUFormula fml;
			JetUTableView tbl;
			JetUProcedure prc;
			JetUFileQuery fl;
			JetUUserDataSource uds;
			JetUDBTreeNode un;
			// Switches the current universe to u before the lookups and leaves it there.
			JetUUniverse.setUniverse(u);
			d = u.getDatabase(db);
			cnn = d.getConnection();
			// Each branch finds the same-named object in u, keeps its instance name, removes it
			// and adds tmp. Queries, parameters, summaries, formulas and data sources live in the
			// database; tables, fields, procedures and file queries live in its current
			// connection, which must exist for them. Any other type sets tmp to null and removes
			// nothing.
			if (tmp instanceof JetUQuery)
			{
				// The copied Psql query is pointed at u before it is added, and an exception from
				// addQuery is swallowed.
				q = d.GetQueryByResourceName(resource);
				((JetUQuery) tmp).getPsqlQuery().setUniverse(u);
				if (q != null)
				{
					s = q.getInstName();
					d.removeQuery(resource);
				}
				try
				{
					d.addQuery((JetUQuery) tmp);
				}
				catch (Exception e)
				{
				}
			}
			else if (tmp instanceof JetUParameter)
			{
				par = d.getParameterByResourceName(resource);
				if (par != null)
				{
					s = par.getInstName();
					d.removeParameter(par);
				}
				d.addParameter((JetUParameter) tmp);
			}
			else if (tmp instanceof JetUSummary)
			{
				sum = d.getSummaryByResourceName(resource);
				if (sum != null)
				{
					s = sum.getInstName();
					d.removeSummary(sum);
				}
				d.addSummary((JetUSummary) tmp);
				// Adding a summary marks formulas modified and parses the summary at once; a parse
				// failure is recorded with setError while the summary stays added.
				d.setFormulaModified(true);
				try
				{
					d.parseSummary((JetUSummary) tmp);
				}
				catch (ParseFormulaFailedException e)
				{
					setError(e);
				}
			}
			else if (tmp instanceof JetUFormula)
			{
				fml = d.getFormulaByResourceName(resource);
				if (fml != null)
				{
					s = fml.getInstName();
					d.removeFormula(fml);
				}
				d.addFormula((JetUFormula) tmp);
				d.FormulaModified();
			}
			else if (tmp instanceof JetUField)
			{
				// A field goes into the connection's table whose resource name matches the field's
				// parent, so that parent must be a JetUTableView.
				tbl =
					cnn.GetTableOrViewByResourceName(((JetUTableView) tmp.getParent()).getResourceName());
				un = tbl.getFieldByResourceName(resource);
				if (un != null)
				{
					s = un.getInstName();
					tbl.removeField((JetUField) un);
				}
				tbl.addField((JetUField) tmp);
			}
			else if (tmp instanceof JetUTableView)
			{
				tbl = cnn.GetTableOrViewByResourceName(resource);
				if (tbl != null)
				{
					s = tbl.getInstName();
					cnn.removeTableView(tbl);
				}
				cnn.addTableView((JetUTableView) tmp);
			}
			else if (tmp instanceof JetUProcedure)
			{
				prc = cnn.getProcedureByResourceName(resource);
				if (prc != null)
				{
					s = prc.getInstName();
					cnn.removeProcedure(prc);
				}
				cnn.addProcedure((JetUProcedure) tmp);
			}
			else if (tmp instanceof JetUUserDataSource)
			{
				uds = d.getDataSourceByResourceName(resource);
				if (uds != null)
				{
					s = uds.getInstName();
					d.removeDataSource(uds);
				}
				d.addDataSource((JetUUserDataSource) tmp);
			}
			else if (tmp instanceof JetUFileQuery)
			{
				fl = cnn.GetFileQueryByResourceName(resource);
				if (fl != null)
				{
					s = fl.getInstName();
					cnn.removeFileQuery(fl);
				}
				// Once the old file query is gone, the new one is added only if the connection
				// reports no query of that name.
				if (!cnn.isQueryNameExist(resource))
					cnn.add((JetUFileQuery) tmp);
			}
			else
				tmp = null;
			if (tmp != null)
			{
				tmp.setResourceName(resource);
				if (s != null)
					tmp.setInstName(s);
			}
		}
		return tmp;
	}

	/** Resolves the qualified name of a resource of the given class type in universe u. */
	private String resolveQualifyName (
		String db,
		String resourceName,
		int classtype,
		JetUUniverse u)
	{
		// Maps class types to lookups: 1 connection, 2 and 3 getTableViewsByResourceName with
		// selector 1 or 2, 5 query, 6 procedure, 7 file query, 8 user data source, 9 formula, 10
		// summary, 11 parameter, 12 where portion. Types 6 to 8 give a name only when the
		// queriable found is of that kind. Any other type, such as 4, tries resource entities,
		// then queriables, then the connection's tables and views, taking the first hit.
		String qualifyName = null;
		JetUDatabase d;
		
		JetUUniverse.setUniverse(u);
		switch (classtype)
		{
			case 1 :
			
				JetUConnection cnn =
					u.getConnectionByResourceName(
													db,
													resourceName);
				qualifyName =
					cnn != null ? cnn.getQualifyName() : null;
				break;
			case 2 :
			
				// Cases 2 and 3 require the database to have a current connection.
				JetUTableView tbl =
					u
						.getDatabase(db)
						.getConnection()
						.getTableViewsByResourceName(
														resourceName,
														1);
				qualifyName =
					tbl != null ? tbl.getQualifyName() : null;
				break;
			case 3 :
				JetUTableView view =
					u
						.getDatabase(db)
						.getConnection()
						.getTableViewsByResourceName(
														resourceName,
														2);
				qualifyName =
					view != null ? view.getQualifyName() : null;
				break;

			case 5 :
				JetUQuery query = u.GetQueryByResourceName(db, resourceName);
				qualifyName =
					query != null ? query.getQualifyName() : null;
				break;
			case 6 :
				JetUQueriable queriable =
					u.getQueriableByResourceName(
													db,
													resourceName);
				qualifyName =
					queriable != null
						&& queriable instanceof JetUProcedure
						? ((JetUProcedure) queriable).getQualifyName()
						: null;
				break;
			case 7 :
				queriable =
					u.getQueriableByResourceName(
													db,
													resourceName);
				qualifyName =
					queriable != null
						&& queriable instanceof JetUFileQuery
						? ((JetUFileQuery) queriable).getQualifyName()
						: null;
				break;
			case 8 :
				queriable =
					u.getQueriableByResourceName(
													db,
													resourceName);
				qualifyName =
					queriable != null
						&& queriable instanceof JetUUserDataSource
						? ((JetUUserDataSource) queriable).getQualifyName()
						: null;
				break;
			case 9 :
				JetUFormula formu =
					u.getDatabase(db).getFormulaByResourceName(
															resourceName);
				qualifyName =
					formu != null ? formu.getQualifyName() : null;
				break;
			case 10 :
				JetUSummary summ = u.getDatabase(db).getSummaryByResourceName(resourceName);
				qualifyName = summ != null ? summ.getQualifyName() : null;
				break;
			case 11 :
				JetUParameter para =
					u.getDatabase(db).getParameterByResourceName(resourceName);
				qualifyName =
					para != null ? para.getQualifyName() : null;
				break;
			case 12 : 
				JetUWherePortion where = u.getDatabase(db).getWherePortionByResourceName(resourceName);
				qualifyName = where != null ? where.getQualifyName() : null;
				break;
			default :
				d = u.getDatabase(db);
				JetUResourceEntity node = d.getResourceByName(resourceName);
				if (node != null)
				{
					qualifyName = node.getQualifyName();
					break;
				}
				d = u.getDatabase(db);
				JetUResourceContainer temp =
					(JetUResourceContainer) d.getQueriableByResourceName(resourceName);
				if (temp != null)
				{
					qualifyName = temp.getQualifyName();
					break;
				}
				d = u.getDatabase(db);
				cnn = d.getConnection();
				temp =
					(JetUResourceContainer) cnn
						.GetTableOrViewByResourceName(resourceName);
				if (temp != null)
				{
					qualifyName = temp.getQualifyName();
					break;
				}
		}

		return qualifyName;
	}

	/** Get a given resource name's handle. If the resource is not found directly,
	*	the fields of the user's locked queries and then of the catalog's queries are searched.
	*	@param db database name
	*	@param name resource name
	*	@param user user name
	*	@return the qualified name, or null if not found
	*/
	public String getHandle (String db, String name, String user)
	{
		String key = null;
		Hashtable qrid = new Hashtable();
		JetUDatabase d = cat.getDatabase(db);
		JetUResourceEntity node = d.getResourceByName(name);
		UserData ud = null;
		// A name in the master wins outright; a name found only in editCat counts only when this
		// user holds it, so other users' new objects stay unseen.
		if (node == null)
		{
			node = editCat.getDatabase(db).getResourceByName(name);
			if (node != null && isLock(node.getQualifyName(), user))
				key = node.getQualifyName();
		}
		else
			key = node.getQualifyName();
		// Otherwise the name is treated as a field. Queries the user holds are searched first and
		// their names noted in qrid, so a master query with a locked copy is skipped. Example:
		// with Q1 locked, a field of Q1 resolves from the copy and the master's Q1 is not
		// searched.
		if (key == null)
		{
			Vector vtmp = (Vector) userList.get(user);
			JetUQuery q;
			if (vtmp != null)
			{
				for (int k = vtmp.size(); --k >= 0;)
				{
					ud = (UserData) lockList.get((String) vtmp.elementAt(k));
					if (ud.obj instanceof JetUQuery)
					{
						q = (JetUQuery) ud.obj;
						qrid.put(q.getResourceName(), q);
						key = getHandle(q, name);
						if (key != null)
						{
							qrid.clear();
							return key;
						}
					}
				}
			}
			Vector vt = d.getQueries();
			for (int i = vt.size(); --i >= 0;)
			{
				q = (JetUQuery) vt.elementAt(i);
				String qryName = q.getResourceName();
				if (qrid.get(qryName) == null)
				{
					key = getHandle(q, name);
					if (key != null)
					{
						qrid.clear();
						return key;
					}
				}
			}
		}
		return key;
	}

	/** Get a field's handle by name within a query
	*	@param q the query whose fields are searched
	*	@param name resource name
	*/
	String getHandle (JetUQuery q, String name)
	{
		// Searches from the last field backwards, so among names equal ignoring case the later
		// field wins.
		Vector vc = q.getFields();
		JetUDBTreeNode obj;
		for (int j = vc.size(); --j >= 0;)
		{
			obj = (JetUDBTreeNode) vc.elementAt(j);
			if (obj.getResourceName().equalsIgnoreCase(name))
				return obj.getQualifyName();
		}
		return null;
	}

	/** Get a given resource name's handle, preferring the copy locked by the user
	*	@param name resource name
	*	@param classType resource class type
	*	@param user user name
	*	@return the qualified name
	*/
	public String getHandle (String name, int classType, String user)
	{
		return getHandle("", name, classType, user);
	}

	/**
	 * Resolves in editCat first and returns that name only when the user holds it; every other
	 * case, including a null user, resolves in the master. An uncommitted query another user
	 * created therefore gives null.
	 */
	public String getHandle (String db, String resourceName, int classType, String user)
	{
		String qualifyName;
		UserData ud = null;
		if (user != null)
		{
			qualifyName = resolveQualifyName(db, resourceName, classType, editCat);
			if (qualifyName != null)
			{
				ud = (UserData) lockList.get(qualifyName);
				if (ud != null && ud.uID.equals(user))
					return qualifyName;
			}
		}
		qualifyName = resolveQualifyName(db, resourceName, classType, cat);
		return qualifyName;
	}

	/** Get a given resource name's handle in the master catalog
	*	@param name resource name
	*	@param classType resource class type
	*	@return the qualified name
	*/
	@Override
	public String getHandle (String name, int classType)
	{
		String qualifyName;
		qualifyName = resolveQualifyName("", name, classType, cat);
		return qualifyName;
	}

	@Override
	public String getHandle (String db, String name, int classType)
	{
		String qualifyName;
		qualifyName = resolveQualifyName(db, name, classType, cat);
		return qualifyName;
	}

	//-------------------------------------------------------------

	/** Get summary functions for a resource of the master catalog
	*	@param sourceName resource name
	*	@return available functions in an array
	*/
	@Override
	public String[] getFunctions (String sourceName)
	{
		return getFunctionsBySourceName("", sourceName);
	}

	/**
	 * Returns null when the name is not a resource of the master database; otherwise the functions
	 * allowed for its SQL type.
	 */
	public String[] getFunctionsBySourceName (String db, String sourceName)
	{
		JetUUniverse.setUniverse(cat);
		JetUDatabase d = cat.getDatabase(db);
		JetUResourceEntity node = d.getResourceByName(sourceName);
		if (node != null)
		{
			return getFunctions(node.getColDesc().getSqlType());
		}
		return null;
	}

	/** Get summary functions for a resource of the edit catalog
	*	@param sourceName resource name
	*	@param user user name
	*	@return available functions in an array
	*/
	@Override
	public String[] getFunctions (String sourceName, String user)
	{
		return getFunctions("", sourceName, user);
	}
	/**
	 * Same as getFunctionsBySourceName, looking the resource up in editCat.
	 */
	public String[] getFunctions (
		String db,
		String sourceName,
		String user)
	{
		JetUUniverse.setUniverse(editCat);
		JetUDatabase d = editCat.getDatabase(db);
		JetUResourceEntity node = d.getResourceByName(sourceName);
		if (node != null)
		{
			return getFunctions(node.getColDesc().getSqlType());
		}
		return null;
	}

	/** Get functions by field type
	*	@param type field type
	*	@return the summary functions that apply to the type
	*/
	@Override
	public String[] getFunctions (int type)
	{
		// Count and DistinctCount both depend on the COUNT check; every other function is offered
		// when SumaryFuncs accepts its own name for the type, in this fixed order.
		Vector vec = new Vector();
		if (SumaryFuncs.justify("COUNT", type))
		{
			vec.add("Count");
			vec.add("DistinctCount");
		}
		if (SumaryFuncs.justify("SUM", type))
			vec.add("Sum");
		if (SumaryFuncs.justify("AVERAGE", type))
			vec.add("Average");
		if (SumaryFuncs.justify("MAXIMUM", type))
			vec.add("Maximum");
		if (SumaryFuncs.justify("MINIMUM", type))
			vec.add("Minimum");
		if (SumaryFuncs.justify("POPULATIONSTDDEV", type))
			vec.add("PopulationStdDev");
		if (SumaryFuncs.justify("POPULATIONVARIANCE", type))
			vec.add("PopulationVariance");
		if (SumaryFuncs.justify("STDDEV", type))
			vec.add("StdDev");
		if (SumaryFuncs.justify("VARIANCE", type))
			vec.add("Variance");
		String[] ss = new String[vec.size()];
		vec.copyInto(ss);
		return ss;
	}

	/**
	 * Gives the caller's working copy when they hold objname, otherwise the inherited getObj
	 * result.
	 */
	JetObject getObj (String objname, String user)
	{
		UserData ud;
		ud = (UserData) lockList.get(objname);
		if (ud != null && ud.uID.equals(user))
			return ud.obj;
		else
		{
			return getObj(objname);
		}
	}

	/** Gets all mapping names used in the "And" and QBE conditions of a given query.
	 *  @param qry the query
	 *  @param user the user name
	 *  @return an array of mappings
	 */
	String[] getConditionMappingnames (JetUQuery qry, String user)
	{
		String[][] and;

		// 1. get mapping names used in "And" conditions
		and = getAndConditions(qry);
		String[] txt;
		int h = and.length;
		String str;
		String mapping;
		String resourceName =
			qry.getDatabase().getResourceName();
		Hashtable h2 = new Hashtable();
		// A condition string holding @ or : can carry several mapping names, read one at a time by
		// getMappingName and cut after the marker position plus the name length plus one; strings
		// without a marker are read as one name. Only names existing in editCat are kept, and the
		// Hashtable removes duplicates.
		while (--h >= 0)
		{
			txt = and[h];
			int n;
			for (int i = 0; i < txt.length; i++)
			{
				str = txt[i];
				// @ is used when present; otherwise the position of : is taken.
				n =
					(str.indexOf('@') == -1)
						? str.indexOf(':')
						: str.indexOf('@');
				if (n != -1)
				{
					int c;
					while (n != -1)
					{
						mapping = getMappingName(str);
						c = mapping.length() + 1;
						str = str.substring(n + c);
						n =
							(str.indexOf('@') == -1)
								? str.indexOf(':')
								: str.indexOf('@');
						if (isNameExist(resourceName, mapping, user))
							h2.put(mapping, mapping);
					}
				}
				else
				{
					mapping = getMappingName(txt[i]);
					if (mapping != null
							&& isNameExist(resourceName, mapping, user))
						h2.put(mapping, mapping);
				}
			}
		}
		// 2. get mapping names used in QBE conditions
		String[][] qbe = getQBEInfo(qry);
		for (int i = qbe.length; --i >= 0;)
		{
			txt = qbe[i];
			// QBE rows contribute only entries from index 2 onward, and null entries are skipped.
			for (int j = txt.length; --j >= 2;)
				if (txt[j] != null)
				{
					mapping = getMappingName(txt[j]);
					if (mapping != null
							&& isNameExist(resourceName, mapping, user))
						h2.put(mapping, mapping);
				}
		}
		// 3. return all mappings used in "Query's conditions"
		String[] ret = new String[h2.size()];
		h = 0;
		// The order follows Hashtable key enumeration and is not sorted.
		for (Enumeration en = h2.keys(); en.hasMoreElements();++h)
			ret[h] = (String) en.nextElement();
		return ret;
	}

	@Override
	public int getSQLType (String qryName, String fldName)
	{
		return getSQLType("", qryName, fldName, "");
	}

	/** Gets the SQL type of a field, using the user's locked formula if there is one. */
	public int getSQLType (String db, String qryName, String fldName, String user)
	{
		// Only a user holding locks can have a locked formula. The field is tried as class type 4,
		// then 9, and a copy the user holds is read as a JetUFormula's sqlType; otherwise the
		// inherited lookup answers.
		if ((Vector) userList.get(user) != null)
		{
			String handle = getHandle(db, fldName, 4, user);
			if (handle == null)
				handle = getHandle(db, fldName, 9, user);
			UserData ud = handle == null ? null : (UserData) lockList.get(handle);
			if (ud != null && ud.uID.equals(user))
				return ((JetUFormula) ud.obj).sqlType.get();
		}
		return super.getSQLType(db, qryName, fldName);
	}

	//-------------------------------------------------------------

	/** Get the queries that can be unioned with the qryName query
	*	@param qryName query name
	*	@param user user name
	*   @return names of the unionable queries
	*/
	@Override
	public String[] getUnionableQueries (String qryName, String user)
	{
		return getUnionableQueries("", qryName, user);
	}

	/**
	 * Starts from the master queries of db, drops those the user holds a copy of or that
	 * UnionVerifier rejects against the target, then appends the user's locked queries that pass.
	 * Names compare ignoring case through containsQuery. Example: target Q1 with a lock on Q2
	 * drops the master's Q2 and adds the locked Q2 if it verifies.
	 */
	public String[] getUnionableQueries (String db, String qryName, String user)
	{
		clearMsg();
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry != null)
		{
			IntKeyHashtable qinfo =
				UnionVerifier.getQueryInfo(qry.getPsqlQuery());
			Enumeration en = lockList.elements();
			Vector vc = new Vector();
			Vector vq = cat.getDatabase(db).getQueries();
			int col = vq.size();
			JetUQuery q;
			while (en.hasMoreElements())
			{
				UserData ud = (UserData) en.nextElement();
				if (ud.obj instanceof JetUQuery && ud.uID.equals(user))
					vc.add(ud.obj);
			}
			for (int i = col; --i >= 0;)
			{
				q = (JetUQuery) vq.elementAt(i);
				if (containsQuery(vc, q) || !UnionVerifier.verify(qinfo, qryName, q))
					vq.removeElementAt(i);
			}
			col = vc.size();
			while (--col >= 0)
			{
				q = (JetUQuery) vc.elementAt(col);
				if (UnionVerifier.verify(qinfo, qryName, q))
					vq.addElement(q);
			}
			String[] qa = new String[vq.size()];
			for (int i = 0; i < vq.size(); i++)
			{
				qa[i] = ((JetUQuery) vq.elementAt(i)).getResourceName();
			}
			return qa;
		}

		setError("getUnionableQueries(\"" + qryName + ", " + user + "\"):void query name.");
		return new String[0];
	}

	/** Checks whether vc contains a query with the same resource name as q. */
	private boolean containsQuery (Vector vc, JetUQuery q)
	{
		boolean ok = false;
		for (int index = 0; index < vc.size(); index++)
			if (((JetUQuery) vc.elementAt(index)).getResourceName().equalsIgnoreCase(q.getResourceName()))
			{
				ok = true;
				break;
			}
		return ok;
	}

	/** Get all union infos in the qryName query
	*	@param qryName query name
	*	@param user user name
	*   @return uniton infos object
	*	see class UnionInfo
	*/
	@Override
	public UnionInfos getUnionInfos (String qryName, String user)
	{
		return getUnionInfos("", qryName, user);
	}

	/**
	 * A missing query is reported with setError and still passed to the inherited getUnionInfos.
	 */
	public UnionInfos getUnionInfos (String db, String qryName, String user)
	{
		clearMsg();
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry == null)
			setError("getUnionInfos(" + qryName + "): invalid query name");
		return getUnionInfos(qry);
	}

	//-------------------------------------------------------------

	/** Get all union queries in the qryName query
	*	@param qryName query name
	*	@param user user name
	*   @return names of the union queries
	*/
	@Override
	public String[] getUnionQueries (String qryName, String user)
	{
		return getUnionQueries("", qryName, user);
	}

	/**
	 * A missing query is reported with setError and still passed to the inherited getUnionQueries.
	 */
	public String[] getUnionQueries (String db, String qryName, String user)
	{
		clearMsg();
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry == null)
			setError("getUnionQueries(" + qryName + "," + user + "): invalid query name");
		return getUnionQueries(qry);
	}

	//-------------------------------------------------------------

	/** Get union queries in the qryName query
	*	@param qryName query name
	*	@param user user name
	*   @return a list of queries
	*	see class UnionInfo
	*/
	public String[] getUnionQueries (String qryName, boolean b, String user)
	{
		return getUnionQueries("", qryName, b, user);
	}

	public String[] getUnionQueries (
		String db,
		String qryName,
		boolean b,
		String user)
	{
		clearMsg();
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry == null)
			setError("getUnionQueries(" + qryName + "," + b + "," + user + "): invalid query name");
		return getUnionQueries(qry, b);
	}

	//-------------------------------------------------------------

	/* Get sub-queries in a given query
	 * @param qryName the query
	 * @return a list of sub-queries
	 */
	@Override
	public String[] getSubQueries (String qryName, String user)
	{
		return getSubQueries("", qryName,user);
	}

	/**
	 * Sets cat current before the lookup; a missing query still goes to getSubQueries, which
	 * reports it again.
	 */
	public String[] getSubQueries (String db, String qryName, String user)
	{
		JetUUniverse.setUniverse(cat);
		JetUQuery qry = getQuery(db, qryName, user);
		if (qry == null)
			setError("getSubQueries(" + qryName + "," + user + "): invalid query name");
		return getSubQueries(qry, user);
	}

	/* Get sub-queries in a given query
	 * @param qry the query
	 * @param user the user name
	 * @return a list of sub-queries
	 */

	String[] getSubQueries (JetUQuery qry, String user)
	{
		// Operands come from the first search condition group, positions 0 and 2 of each
		// condition. Without groups, the And expression vector is read in blocks of four with
		// operands at offsets 1 and 3, so eight entries check elements 1, 3, 5 and 7.
		// parseSubquery collects matches into v2 against the user's query names, and the first
		// character of each is dropped.
		Vector v2 = new Vector();
		if (qry != null)
		{
			String[] szList = getQueries(user);
			RptPsqlQuery pq = qry.getPsqlQuery();
			Vector v = RptPsqlQuery.convertExpression2Vector(pq.getSearchConditionGroups());
			if (v != null && (v.size() != 0))
			{
				Vector vexpr = (Vector) v.elementAt(0);
				String[] cond;
				for (int k = 0; k < vexpr.size(); k++)
				{
					cond = (String[]) vexpr.elementAt(k);
					parseSubquery(v2, szList, cond[0]);
					parseSubquery(v2, szList, cond[2]);
				}
			}
			else if (
					(v = pq.getAndExpressionVector()) != null
							&& (v.size() != 0))
			{
				int jIndex = 0;
				for (int i = 0, c = (v.size() / 4); i < c; i++)
				{
					jIndex += 1;
					String op1 = (String) v.elementAt(jIndex++);
					jIndex += 1;
					String op2 = (String) v.elementAt(jIndex++);
					parseSubquery(v2, szList, op1);
					parseSubquery(v2, szList, op2);
				}
			}
			String[] ret = new String[v2.size()];
			for (int i = 0; i < v2.size(); i++)
				ret[i] = ((String) v2.elementAt(i)).substring(1);
			return ret;
		}
		else
		{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}
	}

	//-------------------------------------------------------------

	/** 
	 * @param oldname old name
	 * @param newname new name
	 * @param classtype resource type
	 * @param user the user performing this
	 * @return the new name; null means failed
	 */
	public String rename (String oldname, String newname, int classtype, String user)
	{
		return rename("", oldname, newname, classtype, user);
	}

	/** 
	 * @param db the database name
	 * @param oldname old name, short name
	 * @param newname new name, short name
	 * @param classtype resource type
	 * @param user the user performing rename
	 * @return the new name if success; null means failed
	 */
	public String rename (String db, String oldname, String newname, int classtype, String user)
	{
		// Only class type 5, queries, is handled; other types leave obj null and report an invalid
		// name. The new name must be unused in editCat. getQuery returns the master's query when
		// the user holds no lock, so the rename then applies to the master object directly.
		clearMsg();
		JetUUniverse.setUniverse(editCat);

		JetUDBTreeNode obj = null;
		if (isNameExist(db, newname, editCat))
			setError("rename(\"" + oldname + "\",\"" + newname + "\",\"" + classtype + "\"):  resource name is existed");
		else
		{
			switch (classtype)
			{
				case 5 :
					obj = getQuery(db, oldname, user);
					break;
			}
			if (obj != null)
			{
				obj.setResourceName(newname);
				return newname;
			}
			else
				setError("rename(\"" + oldname + "\",\"" + newname + "\",\"" + classtype + "\"): void resource name " + "[" + oldname + "]");
		}
		return null;
	}

	//-------------------------------------------------------------

	/** Get SQL string from a query qryName
	*	@param qryName query name
	*	@param user user name
	*   @return sql string
	*/
	@Override
	public String getSQLString (String qryName, String user)
	{
		return getSQLString("", qryName, user);
	}

	public String getSQLString (String db, String qryName, String user)
	{
		// Falls back from the caller's query to any queriable in editCat, such as a procedure or
		// file query, before reporting an error.
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		JetUQueriable re = getQuery(db, qryName, user);
		if (re == null)
			re = editCat.getQueriableByResourceName(db, qryName);
		if (re == null)
		{
			setError("getSQLString(" + qryName + "," + user + "):void resource name");
			return null;
		}
		return getSQLString(re);
	}

	//-------------------------------------------------------------

	@Override
	public String insertCompCol (
		String qryName,
		String objName,
		String formula,
		String user)
	{
		return insertCompCol("", qryName, objName, formula, user);
	}

	public String insertCompCol (
		String db,
		String qryName,
		String objName,
		String formula,
		String user)
	{
		// Adds the computed column to the query from getQuery, then records both column and query
		// in handles and locks them for the user, returning the column's qualified name. With
		// handles set, a later unlock copies them back into editCat rather than deleting them. The
		// name must not already be a computed column of the query.
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		JetUQuery qry = getQuery(db, qryName, user);
		String key = null;
		JetUDBTreeNode obj = null;
		if (qry == null)
			setError("insert(" + qryName + "," + objName + "," + formula + "," + user + "):invalid query name.");
		else if (exist(getCompColumns(qry), objName))
			setError("insertCompCol(" + qryName + "," + objName + "," + formula + "," + user + "):" + objName + " is existed.");
		else
		{
			insertCompCol(qry, objName, formula);
			obj = qry.getFieldByResourceName(objName);
			if (obj != null)
			{
				handles.put(obj.getQualifyName(), obj);
				lock(obj.getQualifyName(), user, obj);
				handles.put(qry.getQualifyName(), qry);
				lock(qry.getQualifyName(), user, qry);
				key = obj.getQualifyName();
			}
		}
		return key;
	}

	@Override
	public boolean deleteCompCol (String qryName, String objName, String user)
	{
		return deleteCompCol("", qryName, objName, user);
	}

	public boolean deleteCompCol (
		String db,
		String qryName,
		String objName,
		String user)
	{
		// Removes the column and its handle; the user's locks are left as they are.
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		JetUQuery qry = getQuery(db, qryName, user);
		boolean b = false;
		JetUDBTreeNode obj = null;
		if (qry == null)
			setError("deleteCompCol(" + qryName + "," + objName + "," + user + "):invalid query name.");
		else
		{
			obj = qry.getFieldByResourceName(objName);
			if (obj != null)
			{
				String key = obj.getQualifyName();
				deleteCompCol(qry, objName);
				handles.remove(key);
				b = true;
			}
			else
				setError("deleteCompCol(" + qryName + "," + objName + "," + user + "):invalid column name.");
		}
		return b;
	}

	@Override
	public boolean setCompCol (
		String qryName,
		String objName,
		String formula,
		String user)
	{
		return setCompCol("", qryName, objName, formula, user);
	}

	public boolean setCompCol (
		String db,
		String qryName,
		String objName,
		String formula,
		String user)
	{
		clearMsg();
		// Sets cat current, unlike the other computed-column methods.
		JetUUniverse.setUniverse(cat);
		JetUQuery qry = getQuery(db, qryName, user);
		boolean b = false;
		if (qry == null)
			setError("setCompCol(" + qryName + "," + objName + ", " + formula + "," + user + "):invalid query name.");
		else if (qry.getFieldByResourceName(objName) != null)
			b = setCompCol(qry, objName, formula);
		else
			setError("setCompCol(" + qryName + "," + objName + ", " + formula + "," + user + "):invalid column name.");
		return b;
	}

	@Override
	public String insertSql (
		String db,
		String name,
		String fileName,
		String user)
	{
		clearMsg();
		JetUUniverse.setUniverse(editCat);
		try
		{
			// Opening and closing a FileReader checks that the file exists and can be opened, with
			// separate errors for each failure, before any catalog change.
			new FileReader(fileName).close();
		}
		catch (FileNotFoundException ex)
		{
			setError("insert(\"" + name + "\",\"" + fileName + "\")" + ":File " + fileName + " cannot be found." + " Please verify the path and name");
			return null;
		}
		catch (IOException ex)
		{
			setError("insert(\"" + name + "\",\"" + fileName + "\")" + ":File " + fileName + " cannot be load.");
			return null;
		}
		String h;
		try
		{
			JetUConnection cnn = getConnection(db, user);
			if (cnn == null)
			{
				setError("insert(\"" + name + "\",\"" + fileName + "\"):" + "there is not connection in current universe. " + "Please insert a connection first.");
				h = null;
			}
			else
			{
				// The file is parsed into a file query against editCat and added to the connection
				// under name; a null result means the connection refused it. The new query is
				// locked for the user and stays out of the master until update.
				JetUFileQuery query =
					cnn.addFileQuery(
										name,
										FileQuery.createFileQuery(
																fileName,
																editCat,
																db,
																null,
																cnn.getResourceName(),
																null));
				if (query == null)
				{
					setError("insert(\"" + name + "\",\"" + fileName
							+ "\"):can not insert this SQL file into connection.");
					return null;
				}
				h = query.getQualifyName();
				lock(h, user, query);
			}
			return h;
		}
		catch (BadFileQueryException ex)
		{
			// An invalid SQL file gives a fixed message followed by the parser's message, and
			// null.
			String err =
				"insert(\"" + name + "\",\"" + fileName + "\"):"
					+ fileName
					+ " is not a valid "
					+ " SQL file.\n";
			setError(err + ex.getMessage());
		}
		return null;
	}
}
