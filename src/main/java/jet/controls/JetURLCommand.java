/*
 * A string property with no added behavior; only its type differs.
 */
package jet.controls;

public class JetURLCommand extends JetString{

    public JetURLCommand(){
        super();
    }

    public JetURLCommand(JetObject parent, String name){
        super(parent, name);
    }
}
