/*
 * Groups atomic steps into one user-level editor action, such as an insert, alignment or property
 * change, and labels it with a localized name chosen by its type code. The steps sit in order in a
 * Vector, and doAction runs them front to back. The step types defined here save the prior state
 * when they run, so running the same step again reverses it; reverseAtomicAction flips the step
 * order for such a reverse pass. The lookup methods find a step by the exact object it acts on,
 * optionally filtered by step type.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.Assertion;

public class DoAction {

        /**
         * Action type codes. Each insert code is negative and its delete counterpart has the same
         * magnitude but positive sign: INSERTOBJECTS is -1 and DELETEOBJECTS is 1, INSERTGUIDELINE
         * is -2 and DELETEGUIDELINE is 2.
         */
        public static final int UNKNOWN = 0;
	public static final int INSERTOBJECTS = -1;
	public static final int DELETEOBJECTS = 1;
	public static final int INSERTGUIDELINE = -2;
	public static final int DELETEGUIDELINE = 2;
	public static final int MOVINGGUIDELINE = 3;
	public static final int SELECTOBJECTS = 4;
	public static final int MOVINGRESIZEOBJECTS = 5;
	public static final int MOVINGSPLITTERBAR = 6;
        public static final int MOVEFORWARD = 7;
        public static final int MOVEBACKWARD = 8;
        public static final int MOVEBACK = 9;
        public static final int MOVEFRONT = 10;
        public static final int ALIGNLEFT = 11;
        public static final int ALIGNRIGHT = 12;
        public static final int ALIGNTOP = 13;
        public static final int ALIGNBOTTOM = 14;
        public static final int ALIGNHORICENTER = 15;
        public static final int ALIGNVERCENTER = 16;
        public static final int HIDESECTION = 17;
        public static final int CHANGESTYLE = 18;
        public static final int INSERTGROUP = 19;
        public static final int CHANGEPROPERTY = 20;
        public static final int MODIFYCROSSTAB = 21;
        public static final int INSERTSECTION = 22;
        public static final int EDITTEXTOBJECT = 23;
        public static final int ADDTOCOLUMN = 24;
        public static final int REMOVEFROMCOLUMN = 25;
	
	/**
	 * One of the codes above; it stays 0 (UNKNOWN) until the constructor or the setter changes it.
	 */
	private int actionType = 0;
	/**
	 * Ordered atomic steps. The order matters because doAction runs them by index and
	 * reverseAtomicAction rewrites it.
	 */
	private Vector actions = new Vector();
	
	public DoAction(int actionType) {
		this.actionType = actionType;
	}
	
        public int getDoActionType() {
        	return actionType;
        }
	
        public void setDoActionType(int actionType){
                this.actionType = actionType;
        }
	

        
        /**
         * Maps the type code to a message key through JResource. Any code without a case,
         * including UNKNOWN and unlisted numbers, keeps the ACTION_0 text. Key numbers do not
         * track the code values: SELECTOBJECTS (4) uses ACTION_1, MOVINGRESIZEOBJECTS (5) uses
         * ACTION_2, and INSERTOBJECTS (-1) uses ACTION_4.
         */
        public String getDoActionName() {
                String ret = JResource.getMessage("ACTION_0");
                switch(actionType){
                        case INSERTOBJECTS:
                                ret = JResource.getMessage("ACTION_4"); break;
                        case DELETEOBJECTS:
                                ret = JResource.getMessage("ACTION_5"); break;
                        case INSERTGUIDELINE:
                                ret = JResource.getMessage("ACTION_6"); break;
                        case DELETEGUIDELINE:
                                ret = JResource.getMessage("ACTION_7"); break;
                        case MOVINGGUIDELINE:
                                ret = JResource.getMessage("ACTION_8"); break;
                        case SELECTOBJECTS:
                                ret = JResource.getMessage("ACTION_1"); break;
                        case MOVINGRESIZEOBJECTS:
                                ret = JResource.getMessage("ACTION_2"); break;
                        case MOVINGSPLITTERBAR:
                                ret = JResource.getMessage("ACTION_3"); break;
                        case MOVEFORWARD:
                                ret = JResource.getMessage("ACTION_9"); break;
                        case MOVEBACKWARD:
                                ret = JResource.getMessage("ACTION_10"); break;
                        case MOVEBACK:
                                ret = JResource.getMessage("ACTION_11"); break;
                        case MOVEFRONT:
                                ret = JResource.getMessage("ACTION_12"); break;
                        case ALIGNLEFT:
                                ret = JResource.getMessage("ACTION_13"); break;
                        case ALIGNRIGHT:
                                ret = JResource.getMessage("ACTION_14"); break;
                        case ALIGNTOP:
                                ret = JResource.getMessage("ACTION_15"); break;
                        case ALIGNBOTTOM:
                                ret = JResource.getMessage("ACTION_16"); break;
                        case ALIGNHORICENTER:
                                ret = JResource.getMessage("ACTION_17"); break;
                        case ALIGNVERCENTER:
                                ret = JResource.getMessage("ACTION_18"); break;
                        case HIDESECTION:
                                ret = JResource.getMessage("ACTION_19"); break;
                        case CHANGESTYLE:
                                ret = JResource.getMessage("ACTION_20"); break;
                        case INSERTGROUP:
                                ret = JResource.getMessage("ACTION_21"); break;
                        case CHANGEPROPERTY:
                                ret = JResource.getMessage("ACTION_22"); break;
                        case MODIFYCROSSTAB:
                                ret = JResource.getMessage("ACTION_23"); break;
                        case INSERTSECTION:
                                ret = JResource.getMessage("ACTION_24"); break;
                        case EDITTEXTOBJECT:
                                ret = JResource.getMessage("ACTION_25"); break;
                        case ADDTOCOLUMN:
                                ret = JResource.getMessage("ACTION_26");break;
                        case REMOVEFROMCOLUMN:
                                ret = JResource.getMessage("ACTION_27");break;
                }
                return ret;
        }

        /**
         * Appends the step, so it runs after all the steps already added.
         */
        public void addAtomicAction(AtomicDoAction atomicDoAction){
                actions.addElement(atomicDoAction);
        }
	/**
	 * Vector.removeElement drops only the first element equal to the step and returns false when
	 * there is no match.
	 */
	public boolean removeAtomicAction(AtomicDoAction atomicDoAction){
                return actions.removeElement(atomicDoAction);
        }
        /**
         * Vector.insertElementAt shifts later steps up by one and throws
         * ArrayIndexOutOfBoundsException if the index is negative or greater than the current
         * size.
         */
        public void insertAtomicActionAt(AtomicDoAction atomicDoAction, int index){
                actions.insertElementAt(atomicDoAction, index); 
        }
        
        /**
         * Runs each step in list order. An exception from one step ends the loop, so the earlier
         * steps stay applied and the later ones never run.
         */
        public void doAction(){
                for(int i=0; i<actions.size(); i++){
                        AtomicDoAction atomicDoAction = (AtomicDoAction)actions.elementAt(i);
                        atomicDoAction.doAtomicAction();
                }
        }
        
        /**
         * Reverses the step order in place. For steps [A,B,C], i walks C, B, A while j counts 0,
         * 1, 2: C is removed and reinserted at 0, then B at 1, then A at 2, giving [C,B,A].
         */
        public void reverseAtomicAction(){
                // The snapshot keeps the original order readable while the live list is being
                // rearranged.
                Vector actionsTemp = (Vector)actions.clone();
                for(int i=actionsTemp.size()-1, j=0; i>=0; i--, j++){
                        AtomicDoAction atomicDoAction = (AtomicDoAction)actionsTemp.elementAt(i);
                        // removeElement takes the first equal element, which is the one being
                        // moved as long as each step appears only once.
                        actions.removeElement(atomicDoAction);
                        actions.insertElementAt(atomicDoAction, j);
                }
        }
	/**
	 * Number of steps currently held; an empty action runs nothing.
	 */
	public int getAtomicDoActionSize() {
		return actions.size();
	}
        
        /**
         * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
         */
        public AtomicDoAction getAtomicDoAction(int index) {
                return (AtomicDoAction)actions.elementAt(index);
        }

	/**
	 * Returns a shallow copy: callers can add to or remove from it without touching this action's
	 * list, but the step objects themselves are shared.
	 */
	public Vector getAtomicDoActionChain() {
		return (Vector)actions.clone();
	}

	/**
	 * Logs the step count and this action, then asks each step to log itself in run order.
	 */
	public void dump() {
		Assertion.INFO("\tThis action has " + getAtomicDoActionSize() + " atomicAciton:" + this);
		for(int i=0; i<getAtomicDoActionSize(); i++) {
			AtomicDoAction atomicDoAction = (AtomicDoAction)actions.elementAt(i);
			atomicDoAction.dump();
		}
	}
	
	public void sendToListener(Object[] tuples){
	}
        
        /**
         * Returns the first step whose object is this exact instance (== rather than equals), or
         * null if no step acts on it.
         */
        public AtomicDoAction getAtomicDoAction(JetObject actionObject) {
                for(int i=0; i<actions.size(); i++){
                        AtomicDoAction adoAction = getAtomicDoAction(i);
                        if (adoAction.getAtomicDoActionObject() == actionObject){                
                                return adoAction;
                        }
                }
                return null;
        }
        
        /**
         * Same identity search, but it passes over steps of other types on the same object and
         * returns the first insert/delete step, or null.
         */
        public InsDelAtomicDoAction getInsDelAtomicDoAction(JetObject actionObject) {
                InsDelAtomicDoAction idaction = null;
                for(int i=0; i<actions.size(); i++){
                        AtomicDoAction adoAction = getAtomicDoAction(i);
                        if (adoAction.getAtomicDoActionObject() == actionObject){  
                                if (adoAction instanceof InsDelAtomicDoAction){
                                        idaction = (InsDelAtomicDoAction)adoAction;
                                        break;
                                }              
                        }
                }
                return idaction;
        }
        
        /**
         * Returns the first PropertyAtomicDoAction on this exact object, or null if there is none.
         */
        public PropertyAtomicDoAction getPropertyAtomicDoAction(JetObject actionObject) {
                PropertyAtomicDoAction pdaction = null;
                for(int i=0; i<actions.size(); i++){
                        AtomicDoAction adoAction = getAtomicDoAction(i);
                        if (adoAction.getAtomicDoActionObject() == actionObject){  
                                if (adoAction instanceof PropertyAtomicDoAction){
                                        pdaction = (PropertyAtomicDoAction)adoAction;
                                        break;                        
                                }                
                        }
                }        
                return pdaction;
        }
        
        /**
         * Matches by interface, so any PropertyAction implementation counts, not only
         * PropertyAtomicDoAction.
         */
        public PropertyAction getPropertyAction(JetObject actionObject) {
                PropertyAction pdaction = null;
                for(int i=0; i<actions.size(); i++){
                        AtomicDoAction adoAction = getAtomicDoAction(i);
                        if (adoAction.getAtomicDoActionObject() == actionObject){  
                                if (adoAction instanceof PropertyAction){
                                        pdaction = (PropertyAction)adoAction;
                                        break;                        
                                }                
                        }
                }        
                return pdaction;
        }
        
        /**
         * Empties the step list; the type code is left unchanged.
         */
        public void removeAllActions() {
                actions.removeAllElements();
        }
}
