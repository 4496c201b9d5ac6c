package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;

/**
 * Logic used to control the Multi value container, manipulate the fields inside the multi value container.
 * Since Multi value container itself is not a strict DataContainer, but it exports behaves like DataContainer,
 * this interface is extends DataContainerLogic also.
 */
public interface MultiValueContainerLogic extends DataContainerLogic {
	/**
	 * Only container types 8 and 9 are accepted; any other value returns null rather than
	 * throwing. A new container is editable, gets a mode created from the same type, and starts
	 * excluded from PDF export. Every mutator below returns the container it was given, and leaves
	 * it unchanged when an index or field type is rejected.
	 */
	public JetRptMultiValueContainer createMultiValueContainer(int containerType);
	
	/**
	 * Insert a field into Multi value container with default position (the tail)
	 * @param container the multi value container to insert fields into
	 * @param columnName column name of the field
	 * @param textType the type of the field, only a small part of the field types is supported by multi value container
	 * @return the multi value container after the fields to be added
	 */
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType);

	/**
	 * Insert a field into Multi value container with default position (the tail)
	 * @param container the multi value container to insert fields into
	 * @param columnName column name of the field
	 * @param textType the type of the field, only a small part of the field types is supported by multi value container
	 * @return the multi value container after the fields to be added
	 */
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType,int constantType);

	/**
	 * Insert a field into Multi value container at the given position
	 * @param container the multi value container to insert fields into
	 * @param columnName column name of the field
	 * @param textType the type of the field, only a small part of the field types is supported by multi value container
	 * @return the multi value container after the fields to be added
	 */
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String columnName, int textType, int constantType, int fieldPosition);

	/**
	 * Change the order of the field object in a Multi value container
	 * @param container the multi value container of which the field is using
	 * @param newIndex a new index to indicate where the field is to be moved, if <code>newIndex</code>
	 * equal to current({@link JetRptField}) index, the method will do nothing
	 * @return the multi value container after the moving operation done
	 */
	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, JetRptField field, int newIndex);
	/**
	 * A negative oldIndex is a no-op, and oldIndex must be below the child count. The field ends
	 * just after the element that sat at newIndex. A negative newIndex, or one whose next slot is
	 * at or past the end, moves the field to the tail.
	 */
	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, int oldIndex, int newIndex);
	/**
	 * Remove a field inside the multi value container
	 * @param container the multi value container to remove fields from
	 * @param field the field to be removed
	 * @return the multi value container after the removing operation
	 */
	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, JetRptField field);

	/**
	 * Remove a field inside the multi value container
	 * @param container the multi value container to remove fields from
	 * @param index the index of the field to be removed
	 * @return the multi value container after the removing operation
	 */
	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, int index);

	/**
	 * Change the label of a field: for a text field dispTextIfInMV is set, for other fields the format.
	 * 
	 * @param container the multi value container that contains the field to be operated with
	 * @param newLabel new label the field in the container to be set
	 * @return the multi value container after the label change was set to the field
	 */
	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, JetRptField field, String newLabel);

	/**
	 * Change the label of a field: for a text field dispTextIfInMV is set, for other fields the format.
	 * 
	 * @param container the multi value container that contains the field to be operated with
	 * @param index the index of the field in the container
	 * @param newLabel new label the field in the container to be set
	 * @return the multi value container after the label change was set to the field
	 */
	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, int index, String newLabel);

	/**
	 * directly change the text setting of a text field in the container
	 * @param container the multi value container that contains the field to be operated with
	 * @param newValue new value the field in the container to be set
	 * @return the multi value container after the value change was set to the field
	 */
	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, JetRptField field, String newValue);

	/**
	 * directly change the text setting of a text field in the container
	 * @param container the multi value container that contains the field to be operated with
	 * @param index the index of the field in the container
	 * @param newValue new value the field in the container to be set
	 * @return the multi value container after the value change was set to the field
	 */
	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, int index, String newValue);
	/**
	 * @return a {@link Vector} filled with old fields if any, if no old field was found, it will be a empty Vector
	 */
	public Vector formatMultiValueContainer(JetRptMultiValueContainer container, Vector newFields);
	/**
	 * format the whole multi value container, the fields are created from the given labels, names and types
	 * and inserted into the multi value container
	 */
	public JetRptMultiValueContainer formatMultiValueContainer(JetRptMultiValueContainer container, Vector rptFieldValueVector, Vector rptFieldNameVector, Vector rptFieldTypeVector);
	/**
	 * The implementation in this package does nothing, so callers cannot rely on any side effect
	 * of this call.
	 */
	public void hookOfFieldInMultivalueContainer(JetRptField field);

}
