/*
 * Makes the string property one edited through a combo box whose choices come from the list given
 * to setList.
 */
package jet.controls;

import java.util.Vector;

import jet.convert.StringListInfo;

public class JetStringList extends JetString implements StringListInfo{
    Vector list;
    {
        editorType = COMBO_EDITOR;
    }
    public JetStringList(){
        super();
    }
    public JetStringList(JetObject parent,String name){
        super(parent,name);
    }
    public JetStringList(JetObject parent,String name,String defaultValue){
        super(parent,name,defaultValue);
    }
    public void setDefault(String value) {
        defval = value;
    }
    public void setList(Vector items){
        list = items;
    }
    public Vector getList(){
        return list;
    }
    
    /**
     * Overrides the inherited choice list, so a list passed to setPropertyChoice is never returned
     * here.
     */
    public Vector getPropertyChoice() {
        return list;
    }

}
