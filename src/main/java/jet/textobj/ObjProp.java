/*
 * Property of type code 8 that holds an object. When isObj is true, its default is a new instance
 * made from the template of the same name.
 */
package jet.textobj;

public class ObjProp extends Prop {
    public ObjProp(String name, String mappingName, int fst, int lst) {
        super(name, mappingName, 8, fst, lst);
    }

    public ObjProp(String name, String mappingName, int fst, int lst,
                   boolean isObj) {
        super(name, mappingName, 8, fst, lst);
        if (isObj) {
            defval = ObjTmpl.makeInst(name);
        }
    }
}
