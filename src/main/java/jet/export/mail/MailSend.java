package jet.export.mail;

import javax.mail.MessagingException;

/**
 * Contract for delivering a prepared MailFile. The TO, CC and BCC setters each add one recipient
 * per call. Credentials, subject, threshold, encoding and zip file name are stored settings, and
 * clear drops them all.
 */
interface MailSend {

    /*
     * Set the user ID and the password for the mail's owner.
     */
    void setAuthenticatMessage(String userName, String password);

    /*
     * Send the transmission with the prescribed format.
     * 
     * @param mail an internal inner objects containing all the necessary parameters to be sent
     */
    void send(MailFile mail) throws MessagingException, MailException;

    /*
     * Add a "TO" recipient to the message.
     *
     * @param address an Internet address containing the TOs
     */
    void setTOAddress(String address);

    /*
     * Add an "CC" recipient to the message.
     * 
     * @param address an Internet address containing the CCs
     */
    void setCCAddress(String address);

    /*
     * Add an "BCC" recipient to the message.
     * 
     * @param address an Internet address containing the BCCs
     */
    void setBCCAddress(String address);

    /*
     * Set the summary information of the email.
     * 
     * @param summary the specific subjective information
     */
    void setSubject(String summary);

    /*
     * Set the mail threshold.
     * 
     * @param msg the threshold value
     */
    void setMailThreshold(long msg);

    /*
     * Sets the mail's encoding type from the supported ones in JavaMail API. 
     * 
     * @param encoding one of the Mime's encoding types
     */
    void setEncoding(String encoding);

    /*
     * Clear all the stored variables.
     */
    void clear();
	
    /*
     * set the zip file name
     */
    void setZipFileName(String zipFileName);
		
}  // End of MailSend.java
