/*
 * Holds a derived attribute as an operator plus an ordered list of components, all tied to one
 * dimension view. New components come from DerivedAttributeComponentFactory with that view, and
 * are either appended or inserted next to an existing component. indexOfComponent finds that
 * component by equals and throws an OLAPException when it is absent. The move methods remove the
 * moved component first and then compute the target index, so positions are counted in the
 * shortened list.
 */
package jet.dataengine8.olap.query.derviedattribute;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 *
 * <p>Derived attribute object implementation.</p>
 * @see jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute
 *
 */

public class DerivedAttributeImpl extends NamedObjectSupport implements DerivedAttribute {

    private final static String SUFFIX = "_DerivedAttr";
    private DimensionView view;
    private DAOperator operator;
    /**
     * Returned as is by getComponent, so edits made through that list change this attribute
     * directly.
     */
    private LinkedList components = new LinkedList();

    public DerivedAttributeImpl(DimensionView view){
        // The view must be non-null, since both names are the view's names with the suffix
        // appended.
        super(view.getQualifyName()+SUFFIX, view.getName()+SUFFIX);
        this.view = view;
    }

    public DimensionView getDimensionView() throws DSException {
        return view;
    }
    
    public DAOperator getOperator() throws DSException {
        return operator;
    }
    
    public void setOperator( DAOperator newValue ) throws DSException {
        operator = newValue;
    }
    
    public void setComponent( List newValue ) throws DSException {
        // Because the list is cleared before copying, passing in the list returned by getComponent
        // leaves the attribute with no components.
        components.clear();
        components.addAll(newValue);
    }
    
    public List getComponent() throws DSException {
        return components;
    }

    public void removeComponent( DerivedAttributeComponent dac ) throws DSException {
        components.remove(dac);
    }
    
    public void moveComponentBefore( DerivedAttributeComponent moveThis, DerivedAttributeComponent afterThis )
        throws DSException {
        if(!components.remove(moveThis)){
            throw new OLAPException(3076, new String[]{ moveThis.toString()});
        }
        int i = indexOfComponent(afterThis);
        components.add(i, moveThis);
    }
    
    public void moveComponentAfter( DerivedAttributeComponent moveThis, DerivedAttributeComponent afterThis )
        throws DSException {
        if(!components.remove(moveThis))
            throw new OLAPException(3076, new String[]{ moveThis.toString()});
        // Example: with [A, B, C], moving A after B first removes A to give [B, C]; B is then at
        // 0, so A goes to index 1, giving [B, A, C].
        int i = indexOfComponent(afterThis)+1;
        components.add(i, moveThis);
    }
    
    public DerivedAttributeComponent createComponent(DerivedAttributeComponentType type) throws DSException {
        DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create(type, view);
        components.add(retVal);
        return retVal;
    }

    public DerivedAttributeComponent createComponentBefore(DerivedAttributeComponentType type, DerivedAttributeComponent before)
        throws DSException {
        DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create(type, view);
        // If before is absent, the exception is thrown here, after the new component was created
        // but before it was added, so the list is unchanged.
        int i = indexOfComponent(before);
        components.add(i, retVal);
        return retVal;
    }
    
    public DerivedAttributeComponent createComponentAfter(DerivedAttributeComponentType type, DerivedAttributeComponent after) 
        throws DSException {
        DerivedAttributeComponent retVal = DerivedAttributeComponentFactory.create(type, view);
        int i = indexOfComponent(after) + 1;
        components.add(i, retVal);
        return retVal;
    }

    private int indexOfComponent(DerivedAttributeComponent component) throws DSException{
        int i = components.indexOf(component);
        if(i == -1)
            throw new OLAPException(3076,
                                    new String[]{component.toString()});
        return i;
    }
}
