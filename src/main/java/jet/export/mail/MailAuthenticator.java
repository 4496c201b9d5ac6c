package jet.export.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Answers every credential request from the mail session with the user name and password given at
 * construction.
 */
class MailAuthenticator extends Authenticator {

    private String  userName;
    private String  password;

    MailAuthenticator (String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * To return the <code>PasswordAuthentication</code> instance.
     * 
     * @return returns the object of <code>PasswordAuthentication</code>
     * that contains the password authentication for the class.
     */
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }

}  // End of MailAuthenticator.java
