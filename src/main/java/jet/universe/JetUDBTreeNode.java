/*
 * Abstract base for named, described nodes that live below a JetUDatabase. It offers lifecycle
 * hooks that do nothing here: InitAfterLoad runs from afterInit, and BeforeRemove runs when the
 * parent is cleared. The enclosing database is found by walking up the parents, and the map table
 * and universe are reached through it. Nodes are compared by name, class and property values.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;

public abstract class JetUDBTreeNode extends JetUTreeNode {
		
		public JetString name = new JetString(this, "Name");
		
		public JetString desc = new JetString(this, "Description");
		
		transient ObjectInfo objInfo = null;
		
		private static JRLogger logger = JRLogger.getLogger(JetUDBTreeNode.class.getName());

		public JetUDBTreeNode(){
		}
		
		public JetUDBTreeNode(String strName, String strDesc){
			name.set(strName);
			desc.set(strDesc);
		}
		
		public String getResourceName(){
			return name.get();
		};
		
		public void setResourceName(String strName){
			name.set(strName);	
		};
		
		public String getDesc(){
			return desc.get();
		};
		
		public void setDesc(String strDesc){
			desc.set(strDesc);
		};
		
		/**
		 * BeforeRemove runs before the parent is cleared, so an override still sees the old
		 * parent.
		 */
		public void setParent(JetContainable parent){
			if (parent == null)
				BeforeRemove();
			super.setParent(parent);			
		}
		
		public void afterInit(){
			super.afterInit();
			InitAfterLoad();
		}
        public void InitAfterLoad(){
        	
        }
        public void InitAfterCreate(){
        	
        }
        public void BeforeRemove(){
        	
        }
        
        public void AfterAdd(){
        	
        }
        

		public UMapTable getMapTable() {
			JetUDatabase udb = getDatabase();
			if (udb != null) {
				return udb.getMapTable();
			}
			
			return null;
		}

		public JetUUniverse getUniverse() {
			JetUDatabase udb = getDatabase();
			if (udb != null) {
				return udb.getUniverse();
			}
			
			return null;
		}
	    
		/**
		 * A database node is its own database; otherwise the nearest JetUDatabase ancestor is
		 * used, or null if there is none.
		 */
		public JetUDatabase getDatabase() {
			if (this instanceof JetUDatabase)
				return (JetUDatabase)this;
			
			for (JetObject parent = (JetObject)getParent(); parent != null; parent = (JetObject)parent.getParent()) {
				if (parent instanceof JetUDatabase)
					return (JetUDatabase)parent;
			}
			
			return null;
		}
		
		public String toString(){
			return this.getClass().getName() + "[ " + name.get() + " ]";
		}
		
	    protected void createObjectInfo() {
	        objInfo = new ObjectInfo(this, null);
	    }
	    
	    public ObjectInfo getObjectInfo() {
	        if (objInfo == null) {
	            createObjectInfo();
	        }
	        
	        return objInfo;
	    }
	    
	    /**
	     * Names compare case-insensitively, and any two JetUTableView instances count as the same
	     * kind. After that, every property of this node must equal the same-named property of
	     * field. Properties present only on field are not checked, so a.isEqual(b) and
	     * b.isEqual(a) can differ.
	     */
	    public boolean isEqual(JetUDBTreeNode field){
	    	boolean bRet = name.get().equalsIgnoreCase(field.getResourceName()) && 
	    	((this instanceof JetUTableView && field instanceof JetUTableView) ||
	    		getClass().getName().equals(field.getClass().getName()));

			if (bRet) {
				Hashtable targetProps = field.getProperties();
				Hashtable srcProps = this.getProperties();

				Enumeration e = srcProps.keys();
				while (e.hasMoreElements()) {
					String propName = (String)e.nextElement();

					if (! ((JetProperty)targetProps.get(propName)).equal((JetProperty)srcProps.get(propName))) {
						bRet = false;
						break;
					}
				}
			}

			return bRet;
	    }
	       
	      
	    /**
	     * Stricter on kind than isEqual, since the class names must match exactly, and it ignores
	     * all other properties.
	     */
	    public boolean isSimilar(JetUDBTreeNode node) {
			return name.equal(node.name) && node.getClass().getName().equals(this.getClass().getName());
		}
	    
	    /**
	     * Returns the first JetUDBTreeNode whose name matches ignoring case. Elements of other
	     * types are skipped, and null means no match.
	     */
	    public static JetUDBTreeNode findNodeByName(Vector nodes, String name) {
			JetUDBTreeNode ret = null;

			for (int i = 0; i < nodes.size(); i++) {
				if (nodes.get(i) instanceof JetUDBTreeNode) {
					JetUDBTreeNode node = (JetUDBTreeNode)nodes.get(i);

					if (node.getResourceName().equalsIgnoreCase(name)) {
						ret = node;
						break;
					}
				}
			}

			return ret;
		}
	    
		/**
		 * Besides the name, the class must match exactly, except that asking for
		 * "jet.universe.JetUTableView" also accepts any of its subclasses.
		 */
		public static JetUDBTreeNode findNodeByName(Vector nodes, String name, String clsName) {
			JetUDBTreeNode ret = null;

			for (int i = 0; i < nodes.size(); i++) {
				if (nodes.get(i) instanceof JetUDBTreeNode) {
					JetUDBTreeNode node = (JetUDBTreeNode)nodes.get(i);

					if (node.getResourceName().equalsIgnoreCase(name) &&
						(node.getClass().getName().equals(clsName) || 
						(node instanceof JetUTableView && clsName.equals("jet.universe.JetUTableView")))) {
						ret = node;
						break;
					}
				}
			}

			return ret;
		}
		
		public boolean equalsTo(JetUDBTreeNode node) {
			return this.isEqual(node);
		}
	
}
