/*
 * Creates the engine's query objects. Each factory method instantiates one concrete query type and
 * sets a catalog key where that type takes one. It then draws a fresh id from the shared
 * QueryKeyManager and attaches the shared QueryManager. copy follows the same steps for a
 * duplicate of an existing query, and every created query is traced at level 5.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CrossTableQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.CubeViewQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.dataservice.api.JQueryFactory;

public class QueryFactory implements JQueryFactory {
	CatalogContainer cc;
	/**
	 * Shared id source; only getQueryId is called on it here, which always allocates a new id, so
	 * queries created by this factory start with an id of their own.
	 */
	QueryKeyManager qkm;
	/**
	 * Attached to every query this factory returns.
	 */
	QueryManager qm;

	public QueryFactory(CatalogContainer cc, QueryKeyManager qkm,
			QueryManager qm) {
		this.qkm = qkm;
		this.cc = cc;
		this.qm = qm;
	}

	@Override
	public JComponentFilterQuery createComponentFilterQuery() throws DSException {
		ComponentFilterQuery cfq = new ComponentFilterQuery();
		// getQueryId both increments the counter and sets the id on the query, so its return value
		// is not needed here.
		this.qkm.getQueryId(cfq);
		cfq.setManager(this.qm);
		// The trace message, which includes the query's toString, is only built when level 5
		// tracing is enabled.
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+cfq.getQueryId()+" query:"+cfq);
		}
		return cfq;
	}

	@Override
	public JDataSourceQuery createDataSourceQuery(CatalogKey cki)
			throws DSException {
		DataSourceQuery dsq = new DataSourceQuery();
		dsq.setCatalogID(cki);
		this.qkm.getQueryId(dsq);
		dsq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+dsq.getQueryId()+" query:"+dsq);
		}
		return dsq;
	}

	@Override
	public JGroupQuery createGroupQuery() throws DSException {
		GroupQuery gq = new GroupQuery();
		this.qkm.getQueryId(gq);
		gq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+gq.getQueryId()+" query:"+gq);
		}
		return gq;
	}

	@Override
	public JCrossTableQuery createCrossTabQuery() throws DSException {
		CrossTableQuery ctq = new CrossTableQuery();
		this.qkm.getQueryId(ctq);
		ctq.setManager(qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+ctq.getQueryId()+" query:"+ctq);
		}
		return ctq;
	}

	@Override
	public JHDSQuery createHDSQuery(CatalogKey cki) throws DSException {
		// As with data source and iterative queries, the catalog key is bound before the id is
		// drawn.
		HDSQuery hdsq = new HDSQuery();
		hdsq.setCatalogID(cki);
		this.qkm.getQueryId(hdsq);
		hdsq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+hdsq.getQueryId()+" query:"+hdsq);
		}
		return hdsq;
	}

	@Override
	public HDSRawDataQuery createHDSRawDataQuery() throws DSException {
		// Unlike the other creators, this returns the concrete HDSRawDataQuery type.
		HDSRawDataQuery rdq = new HDSRawDataQuery();
		this.qkm.getQueryId(rdq);
		rdq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+rdq.getQueryId()+" query:"+rdq);
		}
		return rdq;
	}

	@Override
	public JIterativeQuery createIteativeQuery(CatalogKey cki)
			throws DSException {
		IterativeQuery iq = new IterativeQuery();
		iq.setCatalogID(cki);
		this.qkm.getQueryId(iq);
		iq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+iq.getQueryId()+" query:"+iq);
		}
		return iq;
	}

	@Override
	public JCubeQuery createCubeQuery() throws DSException {
		CubeQuery cq = new CubeQuery();
		this.qkm.getQueryId(cq);
		cq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create query id:"+cq.getQueryId()+" query:"+cq);
		}
		return cq;
	}

	/**
	 * copy query should not use query share
	 */
	@Override
	public JQuery copy(JQuery query) throws DSException {
		// The copy gets a new id of its own rather than the source's id. The casts require
		// query.copy() to return an AQuery subclass; otherwise a ClassCastException is thrown.
		JQuery result = query.copy();
		this.qkm.getQueryId((AQuery)result);
		((AQuery)result).setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory copy query "+", source query id:"+query.getQueryId()+" query:"+query+" target query id:"+result.getQueryId()+" target query:"+result);
		}
		return result;
	}

	@Override
	public JCubeViewQuery createCubeViewQuery() throws DSException {
		CubeViewQuery cvq = new CubeViewQuery();
		this.qkm.getQueryId(cvq);
		cvq.setManager(this.qm);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"QueryFactory create cube view query id:"+cvq.getQueryId()+" query:"+cvq);
		}
		return cvq;
	}
}
