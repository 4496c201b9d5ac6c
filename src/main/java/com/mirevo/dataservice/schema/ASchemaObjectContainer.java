/*
 * Holds schema objects and can group them into typed name spaces, one child container per schema
 * object type. Once addTypedNameSpace has run for a type, addContentElement sends new elements of
 * that type into the matching name space instead of keeping them directly, and
 * removeContentElement looks there first. A name space is found by its conventional name from
 * SchemaObjectTypedNameSpace, or else by scanning the direct children that are name spaces and can
 * hold the type. The InTypedNameSpace accessors all resolve the name space the same way and then
 * act on it. All of this relies on contentTypeSet, the set of accepted types inherited from the
 * base class.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObjectContainer;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

/**
 * Container of schema objects, optionally grouping its elements into typed
 * name spaces by schema object type.
 */
public abstract class ASchemaObjectContainer extends ATypedObjectContainer
        implements JSchemaObjectContainer {
    private static final long serialVersionUID = 62019791020L;
    private String comment = null;

    public ASchemaObjectContainer(String objectName, DataSchemaObjectType objectType)
            throws DSException {
        super(objectName, objectType);
    }

    public DataSchemaObjectType getSchemaObjectType() {
        return (DataSchemaObjectType) super.getTypedObjectType();
    }

    /**
     * Forwards to the base class check against contentTypeSet. The overload taking an element
     * tests that element's schema object type.
     */
    public boolean canContain(DataSchemaObjectType schemaObjectType) {
        return super.canContain(schemaObjectType);
    }

    public boolean canContain(JSchemaObject _el) {
        return this.canContain(_el.getSchemaObjectType());
    }

    public void addContentType(DataSchemaObjectType schemaObjectType) {
        // Writes straight into the inherited contentTypeSet. SchemaObjectTypedNameSpace overrides
        // this method to throw, so it calls this version through super.
        contentTypeSet.add(schemaObjectType);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * Returns null when no name space serves the type, and callers that chain a call onto the
     * result need one to exist.
     */
    protected JSchemaObjectTypedNameSpace getTypedNameSpace(DataSchemaObjectType schemaObjectType) {
        JSchemaObjectTypedNameSpace typedNameSpace;
        JSchemaObject[] allContentElements;

        // the typedNameSpace for the schemaObjectType exists
        typedNameSpace = (JSchemaObjectTypedNameSpace) this.getContentElement(
                SchemaObjectTypedNameSpace.getTypedNameSpaceNameFor(
                        schemaObjectType));
        // The fast path finds a name space only if it carries the conventional name, such as one
        // built with SchemaObjectTypedNameSpace(containedType).
        if (typedNameSpace != null)
            return typedNameSpace;

        // otherwise look for any typed name space that can contain the schemaObjectType
        allContentElements = (JSchemaObject[]) this.getAllContentElements(
                new JSchemaObject[0]);
        for (int i = 0; i < allContentElements.length; i++) {
            // Only children whose type counts as a name-space type are tried, and the first one in
            // getAllContentElements order whose canContain accepts the type wins.
            if (DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE
                    .isTypeOfMine(allContentElements[i].getSchemaObjectType())) {
                typedNameSpace = (JSchemaObjectTypedNameSpace) allContentElements[i];
                if (((JSchemaObjectContainer) typedNameSpace)
                        .canContain(schemaObjectType))
                    return typedNameSpace;
            }
        }
        return null;
    }

    public void addTypedNameSpace(DataSchemaObjectType schemaObjectType)
            throws DSException {
        // construct a new TypedNameSpace
        JSchemaObjectTypedNameSpace typedNameSpace;
        JSchemaObject[] allContentElements;

        // Registering the name-space type here is what makes addContentElement route later
        // elements into name spaces, because it checks this exact type.
        if (!this.canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE))
            this.addContentType(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);

        typedNameSpace = new SchemaObjectTypedNameSpace(schemaObjectType);
        // Throws DupleDSONameException when any direct element already uses the conventional name.
        // This also stops a second name space being made for the same type.
        if (this.contains(typedNameSpace.getName()))
            throw new DupleDSONameException();

        allContentElements = (JSchemaObject[]) this.getAllContentElements(
                new JSchemaObject[0]);
        for (int i = 0; i < allContentElements.length; i++) {
            // Only direct elements whose type is exactly this type object are moved, compared by
            // identity. Subtypes are not moved. Adding an element to the name space already takes
            // it out of this container, as its container changes.
            if (allContentElements[i].getTypedObjectType() == schemaObjectType)
                typedNameSpace.addContentElement(allContentElements[i]);
        }

        // The name space is attached only after the existing elements have been moved into it.
        this.addContentElement(typedNameSpace);
    }

    public void addContentElement(JSchemaObject _el)
            throws DSException {
        DataSchemaObjectType schemaObjectType = _el.getSchemaObjectType();
        JSchemaObjectTypedNameSpace typedNameSpace;
        // Both conditions must hold. If the container does not accept name spaces, or no name
        // space serves the element's type, the element is stored directly through the base class.
        if (this.canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE)
                && (typedNameSpace = this.getTypedNameSpace(schemaObjectType))
                != null) {
            typedNameSpace.addContentElement(_el);
        } else
            super.addContentElement(_el);
    }

    public JDataServiceObject removeContentElement(JSchemaObject _el)
            throws DSException {
        JSchemaObjectTypedNameSpace typedNameSpace = getTypedNameSpace(
                _el.getSchemaObjectType());
        // Name-space removal is used only when the element's name is actually found there;
        // otherwise the base class removes it from the direct elements. Either way, the argument
        // itself is returned.
        if ((typedNameSpace != null) && typedNameSpace.contains(_el.getName())) {
            this.removeContentElementInTypedNameSpace(_el);
        } else {
            super.removeContentElement(_el);
        }
        return _el;
    }

    /**
     * Schema Object Specific
     */
    public JDataServiceObject removeContentElementInTypedNameSpace(JSchemaObject _el)
            throws DSException {
        // Each failure, whether no name space for the type or no element of that name inside it,
        // raises NoSuchDSOElementException.
        JSchemaObjectTypedNameSpace typedNameSpace = getTypedNameSpace(
                _el.getSchemaObjectType());
        if (typedNameSpace == null)
            throw new NoSuchDSOElementException();
        if (!typedNameSpace.contains(_el.getName()))
            throw new NoSuchDSOElementException();
        typedNameSpace.removeContentElement(_el);
        return _el;
    }

    /**
     * Returns null and removes nothing when the type is not one of this container's own content
     * types or has no name space. The lookup still tries the conventional name first.
     */
    public JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType schemaObjectType)
            throws DSException {
        // Only types in this container's own contentTypeSet are accepted, so a name space built
        // for another type still returns null here.
        if (!this.canContain(schemaObjectType))
            return null;
        JSchemaObjectTypedNameSpace typedNameSpace = this.getTypedNameSpace(schemaObjectType);
        if (typedNameSpace == null)
            return null;
        // The type is taken out of contentTypeSet before the name space is detached. The elements
        // stay inside the returned name space and are not moved back into this container.
        this.contentTypeSet.remove(schemaObjectType);
        return (JSchemaObjectTypedNameSpace) this.removeContentElement(typedNameSpace);
    }


    public JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType schemaObjectType, String elementName) {
        // Precondition: a name space for the type must exist. Otherwise getTypedNameSpace returns
        // null and this call, like the other InTypedNameSpace accessors below, fails with
        // NullPointerException.
        return this.getTypedNameSpace(schemaObjectType).getContentElement(
                elementName);
    }


    public void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType)
            throws DSException {
        // Clears only the name space for the type and leaves this container's direct elements
        // alone.
        this.getTypedNameSpace(schemaObjectType)
                .removeAllContentElements();
    }


    public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType) {
        return this.getTypedNameSpace(schemaObjectType)
                .getAllContentElements();
    }


    public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType,
                                                                      JSchemaObject[] template) {
        // The template array sets the runtime element type of the returned array, which lets
        // callers cast it to a more specific array type.
        return this.getTypedNameSpace(schemaObjectType)
                .getAllContentElements(template);
    }


    public void setAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType,
                                                      JSchemaObject[] allContentElements)
            throws DSException {
        // Replaces the content of the name space for the type with the given array.
        this.getTypedNameSpace(schemaObjectType)
                .setAllContentElements(allContentElements);
    }


    public int sizeInTypedNameSpace(DataSchemaObjectType schemaObjectType) {
        // Counts only the elements inside the name space, not this container's direct elements.
        return this.getTypedNameSpace(schemaObjectType)
                .size();
    }

    public void dump() {
        super.dump();
    }
}
