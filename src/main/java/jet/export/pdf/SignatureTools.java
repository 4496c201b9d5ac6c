/*
 * Checks whether a PKCS#12 digital ID can be opened with a password and returns one of three
 * codes: 100 for success, 101 for a wrong password, and 102 for a missing or unreadable ID. The
 * path overload opens the file, delegates to the stream overload and closes the stream itself.
 * Both methods are static synchronized, so checks run one at a time across the class, and the
 * nested call re-enters the same lock.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class SignatureTools
{
    /**
     * 密码正确，数字证书也存在，没问题
     */
    public static final int Status_OK = 0x64;
    /**
     * 存在数字证书，但密码错
     */
    public static final int Status_PasswordIncorrect = 0x65;
    /**
     * 不存在数字证书，或异常错误，两者都是文件不存在，认为读不到数字证书，弹出警告
     */
    public static final int Status_DigitalIDError = 0x66;

    /**
     * A file that cannot be opened returns Status_DigitalIDError without reaching the keystore.
     * The stream is closed in finally whatever the outcome, and a failure to close is only logged
     * without changing the returned status.
     */
    public static synchronized int checkDigitalIDFileAndPassword(String path, String password)
    {
        FileInputStream in = null;

        try
        {
            in = new FileInputStream(path);
        }
        catch (FileNotFoundException ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2401009, ex);
            //没有找到该文件
            return Status_DigitalIDError;
        }

        try
        {
            return checkDigitalIDFileAndPassword(in, password);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException ex)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2401009, ex);
            }
        }
    }

    /**
     * Every load failure is Status_DigitalIDError, except an IOException whose message starts with
     * the decrypt text or whose cause is an UnrecoverableKeyException, which is read as a wrong
     * password. A null password throws
     * NullPointerException.
     */
    public static synchronized int checkDigitalIDFileAndPassword(InputStream path, String password)
    {
        // Stays Status_OK unless one of the catches below replaces it; unchecked exceptions from
        // getInstance or load are not caught and propagate to the caller.
        int status = Status_OK;

        try
        {
            // Loading with the password both parses the file and checks the password, which is why
            // the IOException branch below must tell the two causes apart.
            KeyStore ks = KeyStore.getInstance("pkcs12");
            ks.load(path, password.toCharArray());
        }
        catch (KeyStoreException ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2401009, ex);
            status = Status_DigitalIDError;
        }
        catch (NoSuchAlgorithmException ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2401009, ex);
            status = Status_DigitalIDError;
        }
        catch (CertificateException ex)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2401009, ex);
            status = Status_DigitalIDError;
        }
        catch (IOException ex)
        {
            // A wrong password throws an IOException whose message starts with "failed to decrypt
            // safe contents entry" on older runtimes, or whose cause is an UnrecoverableKeyException.
            String msg = ex.getMessage();
            if ((msg != null && msg.startsWith("failed to decrypt safe contents entry"))
                || ex.getCause() instanceof UnrecoverableKeyException)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2401010, ex);
                status = Status_PasswordIncorrect;
            }
            else
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2401009, ex);
                status = Status_DigitalIDError;
            }
        }

        return status;
    }
}
