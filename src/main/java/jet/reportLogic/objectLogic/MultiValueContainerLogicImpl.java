package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;

/**
 * simpleComponentLogic and basicComponentLogic come from DataContainerLogicImpl. Rejected input
 * returns the container untouched instead of throwing.
 */
class MultiValueContainerLogicImpl extends DataContainerLogicImpl implements MultiValueContainerLogic {

	/**
	 * Read once at construction, so ObjectLogicFactory must create its mode renderer logic before
	 * this instance.
	 */
	ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();

	@Override
	public JetRptMultiValueContainer createMultiValueContainer(int containerType) {
		// only the two multi value container types are accepted
		if (containerType != 9 && containerType != 8) {
			return null;
		}
		JetRptMultiValueContainer mvc = new JetRptMultiValueContainer();
		mvc.setEditable();
		JetRptMode mode = (JetRptMode)mrLogic.createMode(containerType);		
		mvc.refMode.setObject(mode);
		mvc.exportToPDF.set(false);
		return mvc;
	}

	/**
	 * @param container
	 * @param columnName
	 * @param textType only a small part of the field type is supported by multi value container
	 */
	@Override
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType) {
		
		// Constant type 0 and position -1, which appends at the tail.
		return insertAField(container,columnName,textType,0,-1);
	}

	/**
	 * @param container
	 * @param columnName
	 * @param textType only a small part of the field type is supported by multi value container
	 */
	@Override
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType,int constantType) {
		
		// Position -1 appends at the tail.
		return insertAField(container,columnName,textType,constantType,-1);
	}
	@Override
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType, int constantType, int fieldPosition) {
		JetRptField field;
		// these field types are not supported inside a multi value container
		if (textType==60 || textType==59 ||  textType==323) {
			return container;
		}
		field = simpleComponentLogic.createSimpleField(columnName,null,textType,constantType);
		// A negative position, or one at or past the child count, appends. With 3 children,
		// position 3 appends and position 2 inserts before the last child.
		if (fieldPosition<0 || fieldPosition>=container.getChildren().size()) {
			basicComponentLogic.add(container,field,-1);
		}else{
			basicComponentLogic.add(container,field,fieldPosition);
		}
		// Set after the add, and only on text fields.
		if (field instanceof JetRptTextField) {
			((JetRptTextField) field).nameToProperty("IsMVSpecial").set("true");
		}
		
		return container;
	}
	
	/**
	 * If the index is not the currect index of <code>field</code> do the operation, else return without doing anything
	 */
	@Override
	public JetRptMultiValueContainer moveField(
		JetRptMultiValueContainer container,
		JetRptField field,
		int newIndex) {
		int oldIndex = field.getIndexInChildren();
		// A negative index means the field is not among the children, so nothing moves.
		if (oldIndex<0 || newIndex==oldIndex) {
			return container;
		}else{
			Vector cVect = container.getChildren();
			int cVectSize = cVect.size();
			// Example with [a,b,c,d,e]: newIndex 4 (or -1) sends the field to the end.
			if (newIndex<0 || newIndex+1>=cVectSize) {
				cVect.addElement(field);
				cVect.remove(oldIndex);
			}else{
				// Example with [a,b,c,d,e]: moving b (1) to 3 gives [a,c,d,b,e], and moving d (3)
				// to 1 gives [a,b,d,c,e].
				cVect.insertElementAt(field,newIndex+1);
				// inserting before the old slot shifts the old entry one place on
				cVect.remove(oldIndex > newIndex ? oldIndex + 1 : oldIndex);
			}
		}
		return container;
	}

	@Override
	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, int oldIndex, int newIndex) {
		if (oldIndex<0 || newIndex==oldIndex) {
			return container;
		}else{
			Vector cVect = container.getChildren();
			int cVectSize = cVect.size();
			// Only a negative oldIndex is screened; one past the end makes Vector.get throw
			// ArrayIndexOutOfBoundsException.
			JetRptField field = (JetRptField)cVect.get(oldIndex);
			if (newIndex<0 || newIndex+1>=cVectSize) {
				cVect.addElement(field);
				cVect.remove(oldIndex);
			}else{
				cVect.insertElementAt(field,newIndex+1);
				// inserting before the old slot shifts the old entry one place on
				cVect.remove(oldIndex > newIndex ? oldIndex + 1 : oldIndex);
			}
		}
		return container;

	}


	@Override
	public JetRptMultiValueContainer removeAField(
		JetRptMultiValueContainer container,
		JetRptField field) {
		
		// The field is removed wherever it sits; the container argument is not consulted.
		basicComponentLogic.remove(field);
		return container;
	}

	@Override
	public JetRptMultiValueContainer removeAField(
		JetRptMultiValueContainer container,
		int index) {
		Vector cVect = container.getChildren();
		int cVectSize = container.getChildren().size(); 
		JetRptField field ;
		// An index outside 0..size-1 leaves the container as it is.
		if (index<0 || index>(cVectSize-1)) {
			return container;
		}
		field = (JetRptField)cVect.get(index);
		basicComponentLogic.remove(field);
		return container;
	}

	@Override
	public JetRptMultiValueContainer changeFieldLabel(
		JetRptMultiValueContainer container,
		JetRptField field,
		String newLabel) {
		if (field instanceof JetRptTextField) {
			((JetRptTextField) field).dispTextIfInMV.set(newLabel);
			// Text fields keep dispTextIfInMV and the DispTextInfo render property equal; any
			// other field takes the label as its format.
			mrLogic.setRenderProperty(field, "DispTextInfo", newLabel, false);
		}else{
			field.format.set(newLabel);
		}		
		return container;
	}

	@Override
	public JetRptMultiValueContainer changeFieldLabel(
		JetRptMultiValueContainer container,
		int index,
		String newLabel) {
		Vector cVect = container.getChildren();
		int cVectSize = cVect.size(); 
		JetRptField field ;
		if (index<0 || index>(cVectSize-1)) {
			return container;
		}
		field = (JetRptField)cVect.get(index);
		container = changeFieldLabel(container,field,newLabel);
		return container;
	}


	@Override
	public JetRptMultiValueContainer changeFieldValue(
		JetRptMultiValueContainer container,
		JetRptField field,
		String newValue) {
		// Non-text fields are left unchanged.
		if (field instanceof JetRptTextField) {
			((JetRptTextField) field).text.set(newValue);
		}
		return container;
	}

	@Override
	public JetRptMultiValueContainer changeFieldValue(
		JetRptMultiValueContainer container,
		int index,
		String newValue) {
        
		Vector cVect = container.getChildren();
		int cVectSize = cVect.size(); 
		JetRptField field ;
		if (index<0 || index>(cVectSize-1)) {
			return container;
		}
		field = (JetRptField)cVect.get(index);
		return changeFieldValue(container,field,newValue);	
	}

	
	/**
	 * @param container
	 * @param newFields {@link JetRptField} objects to be moved into the <code>container</code>.
	 * @return a {@link Vector} filled with old fields if any, if no old field was found, it will be a empty {@link Vector}
	 */
	@Override
	public Vector formatMultiValueContainer(JetRptMultiValueContainer container,Vector newFields) {
		Vector oldFields = new Vector();
		Vector cs = container.getChildren();
		int size = cs.size();
        // The count is taken before the loop and index 0 is read each time. This collects every
        // child only if each remove drops the head from this Vector; otherwise the same child is
        // collected again.
        while(size!=0) {
        	oldFields.add(cs.get(0));
        	basicComponentLogic.remove((JetRptField)cs.get(0));
            size--;
        }
		int newFieldSize = newFields.size();
		for (int i = 0; i < newFieldSize; i++) {
			Object o = newFields.get(i);
			// Entries that are not JetRptField are skipped without notice; the rest are added in
			// the given order.
			if (o instanceof JetRptField) {
				basicComponentLogic.add(container,(JetRptField) o);				
			}
		}
		// The old fields come back in their former child order.
		return oldFields;
	}


	/**
	 * @param container
	 * @param rptFieldValueVector
	 * @param rptFieldNameVector
	 * @param rptFieldTypeVector
	 * @return the MVC to be format
	 */
	@Override
	public JetRptMultiValueContainer formatMultiValueContainer(JetRptMultiValueContainer container, Vector rptFieldValueVector,
			Vector rptFieldNameVector, Vector rptFieldTypeVector) {
		int rptFieldValueVectorSize = (rptFieldValueVector==null)?0:rptFieldValueVector.size();
		int rptFieldNameVectorSize = (rptFieldNameVector==null)?0:rptFieldNameVector.size();
		int rptFieldTypeVectorSize = (rptFieldTypeVector==null)?0:rptFieldTypeVector.size();
		// A null vector counts as size 0. Any size mismatch returns before existing children are
		// touched, while all three empty or null simply clears the container.
		if (rptFieldValueVectorSize != rptFieldNameVectorSize || rptFieldValueVectorSize != rptFieldTypeVectorSize ) {
			return container;			
		}
		Vector cs = container.getChildren();
		int size = cs.size();
        while(size>0) {
        	 basicComponentLogic.remove((JetRptField)cs.get(0));
            size--;
        }
		for (int i=0; i<rptFieldValueVectorSize; ++i) {
			// Each type entry must be an Integer, or the cast throws ClassCastException.
			int type = ((Integer)rptFieldTypeVector.get(i)).intValue();
			// these field types are not supported inside a multi value container
			if (type == 60 || type==59 || type==323){
				// A skipped entry leaves no gap; later fields move up one place.
				continue;
			}
			JetRptField field = simpleComponentLogic.createSimpleField((String)rptFieldNameVector.get(i),type);
			// Same label rule as changeFieldLabel.
			if (field instanceof JetRptTextField) {
				((JetRptTextField) field).dispTextIfInMV.set((String)rptFieldValueVector.get(i));
				mrLogic.setRenderProperty(field, "DispTextInfo", (String)rptFieldValueVector.get(i), false);
				basicComponentLogic.add(container,field);
			}else{
				field.format.set((String)rptFieldValueVector.get(i));
				basicComponentLogic.add(container,field);
			}
		}
		return container;		
	}

	@Override
	public void hookOfFieldInMultivalueContainer(JetRptField field) {
		//do nothing for MVC here

	}
}
