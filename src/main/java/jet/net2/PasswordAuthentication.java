/*
 * Pairs a user name with a password; the constructor copies the given array, while getPassword
 * hands back that stored copy itself.
 */
package jet.net2;

public final class PasswordAuthentication
{
    private String userName;
    private char[] password;

    public PasswordAuthentication(String userName, char[] password) 
    {
	this.userName = userName;       
        this.password = password.clone();
    }

    public String getUserName() 
    {
        return userName;
    }

    public char[] getPassword() 
    {
        return password;
    }

}
