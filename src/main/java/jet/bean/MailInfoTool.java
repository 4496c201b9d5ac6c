/*
 * Looks up mail settings by name, as a MailInfo or a MailInformation.
 */
package jet.bean;

public interface MailInfoTool {
    public MailInfo getMailInfo(String name);

    public MailInformation getMailInformation(String name);
}
