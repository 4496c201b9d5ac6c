/*
 * Caches calculating managers from the rptengine expression package in two Hashtables: one keyed
 * by template alone, one keyed by a ManagerKey of template, index and type. Each getCalManager
 * returns the cached manager, or creates, stores and returns a new CalculatingManagerImpl.
 * Templates whose object type is not 71 get null and nothing is stored. The two caches are
 * separate, so the same template yields distinct managers from the one-argument and keyed lookups.
 */
package jet.datastream.chartConditionFC.calculating;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;

public class CalculatingManagerFactory {

	private Hashtable templateManagers = new Hashtable();
	private Hashtable keyManagers = new Hashtable();

	public jet.rptengine.util.expressionManager.CalculatingManager getCalManager(DSTemplatible chartTemplate, int index, int type) {
		if (71 != chartTemplate.getObjectType()) {
			return null;
		}

		// A new key is built on each call; it still finds an earlier manager because ManagerKey
		// defines equality by value.
		CalculatingManagerFactory.ManagerKey managerKey = new CalculatingManagerFactory.ManagerKey(chartTemplate, index, type);
		jet.rptengine.util.expressionManager.CalculatingManager result = getKeyManager(managerKey);
		if (null == result) {
			result = createKeyManager(managerKey);
		}
		return result;
	}
	
	public jet.rptengine.util.expressionManager.CalculatingManager getCalManager(CalculatingManagerFactory.ManagerKey managerKey) {
		if (71 != managerKey.chartTemplate.getObjectType()) {
			return null;
		}

		jet.rptengine.util.expressionManager.CalculatingManager result = getKeyManager(managerKey);
		if (null == result) {
			result = createKeyManager(managerKey);
		}
		return result;
	}
	
	private jet.rptengine.util.expressionManager.CalculatingManager createKeyManager(CalculatingManagerFactory.ManagerKey managerKey) {
		jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl result = new jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl();
		keyManagers.put(managerKey, result);
		return result;
	}

	private jet.rptengine.util.expressionManager.CalculatingManager getKeyManager(CalculatingManagerFactory.ManagerKey managerKey) {
		return (jet.rptengine.util.expressionManager.CalculatingManager) keyManagers.get(managerKey);
	}

	public jet.rptengine.util.expressionManager.CalculatingManager getCalManager(DSTemplatible chartTemplate) {
		if (71 != chartTemplate.getObjectType()) {
			return null;
		}

		jet.rptengine.util.expressionManager.CalculatingManager result = getManager(chartTemplate);
		if (null == result) {
			result = createManager(chartTemplate);
		}
		return result;
	}

	private jet.rptengine.util.expressionManager.CalculatingManager createManager(DSTemplatible chartTemplate) {
		jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl result = new jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl();
		templateManagers.put(chartTemplate, result);
		return result;
	}

	private jet.rptengine.util.expressionManager.CalculatingManager getManager(DSTemplatible chartTemplate) {
		return (jet.rptengine.util.expressionManager.CalculatingManager) templateManagers.get(chartTemplate);
	}

	public void clear() {
		this.templateManagers.clear();
		// After clear both maps are null, so this factory must not be used again;
		// ConditionalExportTimeInfo replaces it with a new instance on the next request.
		this.templateManagers = null;
		this.keyManagers.clear();
		this.keyManagers = null;
	}
	
	class ManagerKey {
		DSTemplatible chartTemplate;
		int index;
		int type;

		/**
		 * Index and type stay 0, so this key equals a three-argument key with the same template,
		 * index 0 and type 0.
		 */
		public ManagerKey(DSTemplatible chartTemplate) {
			super();
			this.chartTemplate = chartTemplate;
		}
		
		public ManagerKey(DSTemplatible chartTemplate, int index, int type) {
			super();
			this.chartTemplate = chartTemplate;
			this.index = index;
			this.type = type;
		}

		public boolean equals(CalculatingManagerFactory.ManagerKey that) {
			return this.chartTemplate.equals(that.chartTemplate) && this.index == that.index && this.type == that.type;
		}

		// Hashtable looks keys up through equals(Object)
		@Override
		public boolean equals(Object obj) {
			return obj instanceof CalculatingManagerFactory.ManagerKey && equals((CalculatingManagerFactory.ManagerKey) obj);
		}

		@Override
		public int hashCode() {
			// Sums the parts, so collisions are expected and equals separates them: with template
			// hash h, index 1 and type 2 give h+3, the same as index 2 and type 1.
			return (this.chartTemplate.hashCode() 
					+ this.index
					+ this.type); 
		}
	}
	
}
