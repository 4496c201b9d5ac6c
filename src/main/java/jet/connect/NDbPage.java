/*
 * DbPage subclass whose constructor and refreshRecord only forward to DbPage, adding no behavior
 * of its own.
 */
package jet.connect;

import java.io.IOException;

public class NDbPage extends DbPage
{
    public NDbPage(DbBuffer parent,int pageNo) throws IOException
    {
        super(parent,pageNo);
    }
 
    @Override
    public void refreshRecord(int rowNo,Record rec,boolean scrollForward)
    {
        super.refreshRecord(rowNo,rec,scrollForward);
    }

}
