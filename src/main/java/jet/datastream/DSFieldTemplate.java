/*
 * Field template that adds only a TextobjFieldable flag, false until it is set; the entity type is
 * passed on to DSTemplate.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable {

    boolean bTextobjFieldable = false;

    public DSFieldTemplate(int iEntityType) {
        super(iEntityType);
    }

    @Override
    public boolean isTextobjFieldable() {
        return bTextobjFieldable;
    }

    @Override
    public void setTextobjFieldable(boolean bFieldable) {
        bTextobjFieldable = bFieldable;
    }
}
