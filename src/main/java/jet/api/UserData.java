/*
 * Pairs an id string with a JetObject.
 */
package jet.api;

import jet.controls.JetObject;

class UserData
{
    String uID;
    JetObject obj;

    public UserData(String uID, JetObject obj)
    {
        this.uID = uID;
        this.obj = obj;
    }
}
