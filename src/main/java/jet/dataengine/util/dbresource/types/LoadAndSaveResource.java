/*
 * Abstract base that holds the DBResourceCache a subclass fills when loading from a file and
 * writes out when saving.
 */
package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

abstract class LoadAndSaveResource  {
	DBResourceCache dbResourceCache;

	abstract DBResourceCache loadResource(String file)throws DSException;

	abstract void saveResource(String file)throws DSException;

	DBResourceCache getDBResourceCache(){
		return dbResourceCache;
	}

    void setDBResourceCache(DBResourceCache dbResourceCache){
		this.dbResourceCache = dbResourceCache;
	}

}
