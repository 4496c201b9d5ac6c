/*
 * Holds a pop index that copied rows share by reference.
 */
package jet.table;

/*
    record 重复标志
 */
public class RepeatSign {
    int popIndex = 0;
    RepeatSign(int popIndex){
        this.popIndex = popIndex;
    }

}
