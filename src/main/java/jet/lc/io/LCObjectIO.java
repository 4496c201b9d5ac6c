/*
 * Reads LC objects from files and writes them back. Loading decodes the file in editable mode with
 * JetCReader, rejects anything that is not a JetLCObject, sets up naming, then upgrades it to the
 * highest supported component version while balancing refer and free calls. Saving runs under the
 * LC object's monitor: it applies LCObjectWriter's pre-write step, and when the JetCXChg system
 * property is "Enable" it can move an existing file aside to a ".xchg" copy. finishWrite then
 * either reports the new file to the DiskStore and discards the copy, or restores or deletes files
 * on failure.
 */
package jet.lc.io;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.BuildEnv;
import jet.Env;
import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.lc.impl.JetLCObject;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeException;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResContext;
import jet.upgrade.UpgradeVersion;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;

import timer.Clocker;

/**
 * LC读写工具类,缺省为Private的Constructor
 * */
public class LCObjectIO{

	/**
	 * 缺省为Private的构造子
	 * */
	private LCObjectIO(){
	}

	/**
	 *通过<code>File</code>实例装载<code>LCObject</code>实例
	 *@param universe 需要读取Universe获取属性信息时指定其值
	 *@throws ReadFailureException
	 *@throws JUpgradeException
	 */
	public static LCObject loadLCObject(
		final File f,
		final JetUUniverse universe,
		final ResourceStore rs) throws ReadFailureException,JUpgradeException{
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6,"[LC Load Proceduce]Procedure start#File:"+f);
			JRLog.trace(6,"[LC Load Proceduce]File reading...");
		}
		
		// The stream is closed in the finally block whether or not the read succeeds; only
		// FileNotFoundException is converted here, into code 200032 with the path and message.
		JetObject j = null;
		FileInputStream in = null;

		try{
			//必须指定返回的数据是可修改的（Editable)
			in = new FileInputStream(f);
			JetCReader jetcReader = new JetCReader();

			jetcReader.setEditable();
			j = jetcReader.read(in);
		}catch (FileNotFoundException fne){
			throw new ReadFailureException(
					200032,
					new String[] { f.getAbsolutePath(), "FileNotFoundException", fne.getMessage() },
					fne);
		} finally {
			if(in != null){
				try{
					in.close();
				}catch(Throwable ignored){
					// closing errors are ignored
				}
			}
			in = null;
		}

		// A null result from the reader also fails this test, so it is reported as a non-LC file
		// with code 200034.
		if (!(j instanceof JetLCObject)) {
			final String lcClassName = f.getAbsolutePath();
			throw new ReadFailureException(
					200034,
					new String[] { f.getAbsolutePath(), "NotLCFileException",
							lcClassName + " doesn't JReport LC File" },
					new ClassCastException());

		}
		
		JetLCObject lc = (JetLCObject)j;
		// The reference taken here belongs to whichever object is returned: if the upgrade yields
		// a new object, the finally block frees the original and refers the new one. If the
		// upgrade throws, rtn stays null and the original is only freed.
		lc.refer();
		lc.createNamingSystem(true);
		JetLCObject.afterNewTree(lc);
		
		JetLCObject rtn = null;
		try{
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Load Proceduce]Upgrading....");
			}
			rtn = upgradeToMaxSupport((JetLCObject)j, universe, rs);
		}finally{
			if(rtn!=j){
				((JetLCObject)j).free();
				if(rtn!=null){
					rtn.refer();
				}
				
			}
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Load Proceduce]Procedure Finish#File= "+f+
						",LC HASHCODE="+System.identityHashCode(rtn));
			}
		}
		return rtn;
	}
	
	
	/**
	 * 支持到当前Build的ja的读取;
	 * */

	private final static JetLCObject upgradeToMaxSupport(JetLCObject lc,
			JetUUniverse universe,ResourceStore rs)
			throws JUpgradeNotSupportedException,
			JUpgradeFailtureException {
		
		// Structure versions above 1 are rejected outright. Otherwise the component version is
		// compared with UpgradeVersion.MAXSUPPORT: newer is rejected, equal returns the same
		// object untouched, and older runs ULCObjectTask, whose new object is returned.
		final JetLCObject orilc = lc;
		final int orilcst = orilc.getLCStructureVersion();
		final int orilccv = orilc.getLCComponentVersion();
		
		if(orilcst > 1){
			final String orilc_ = LCVersionNumber.stringOfLCVersion(orilcst,orilccv) ;
			final String fwv_ = LCVersionNumber.stringOfLCVersion(1,
					BuildEnv.getBuildNumber());
			throw new JUpgradeNotSupportedException(
					219001,
					new String[] { orilc_,fwv_ }, null);
		}
		
		// The component version read from the file is the only per-file value placed in this
		// version; the other fields are fixed.
		final UpgradeVersion orilcv = UpgradeVersion.createUVersion(Integer.MAX_VALUE,0,
				orilccv,0);		
		final int cr_ = orilcv.compareTo(UpgradeVersion.MAXSUPPORT);
		
		if(cr_>0){
			final String orilc_ = LCVersionNumber.stringOfLCVersion(orilcst,orilccv) ;
			final String fwv_ = LCVersionNumber.stringOfLCVersion(1,
					BuildEnv.getBuildNumber());
			throw new JUpgradeNotSupportedException(
					219001,
					new String[] { orilc_,fwv_ }, null);
		}
		
		if(cr_==0){
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"LC built in same Version, need not upgrade");
			}
			return orilc;
		}
		
		
		// The timer is created only when level-6 tracing is on, and it is read only under the same
		// check in the finally block below.
		Clocker c = null;
		if(JRLog.isTrace(6)){
			JRLog.trace(6,"LC upgrade start, For LC="+orilc+", "+orilcv);
			c = new Clocker();
		}else if(JRLog.isTrace(4)){
			JRLog.trace(4,"LC upgrade start, For LC="+orilc+", "+orilcv);
		}
		final UpgradeDataContext udc = new UpgradeDataContext(universe);		
		udc.setCurrentIReport(orilc);
		
		final UpgradeResContext urc = new UpgradeResContext();
		File universe_ = null;
		ImageProvider ip = null;
		// Without a universe, the image provider gets no file; the memory store comes from rs when
		// rs is given, else null.
		if(universe==null){
			ip = ImageProviderFactory.createDefaultImageProvider(
					null,rs==null?null:rs.getMemoryStore());
		}else{
			universe_ = new File(universe.getFullFileName());
			ip = ImageProviderFactory.createDefaultImageProvider(
					universe_,rs==null?null:rs.getMemoryStore());
		}
		urc.setCurrentImageProvider(ip);
		
		final UpgradeContext uc = new UpgradeContext(
				8,udc,urc);
		final ULCObjectTask task = new ULCObjectTask(orilc,orilcv,uc);
		try{
			// hold a reference while upgrading
			orilc.refer();
			return (JetLCObject)task.call().newObject;
		}finally{
			// Runs even when the task throws, pairing with the refer just above, so the reference
			// held by loadLCObject is left as it was.
			orilc.free();
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"LC upgrade end; For LC="+orilc+",Elapsed:"+c.elapsed());
			}else if(JRLog.isTrace(4)){
				JRLog.trace(4,"LC upgrade end; For LC="+orilc);
			}
		}
	}
	/**
	 * 底层存储方法的真正实现
	 *@throws WriteFailureException
	 */
	public static void saveLCObject(
			final LCObject lc, 
			final JetUUniverse universe,
			final File f,final ResourceStore rs) 
		throws WriteFailureException{
		
		// Locking on lc keeps two saves of the same object from interleaving; beforeWriting is
		// applied before any file is touched.
		synchronized(lc){
			boolean restoreFail = false;
			
			LCObjectWriter jew = new LCObjectWriter(lc);
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Save Proceduce]Procedure start#LC HASHCODE="+
						System.identityHashCode(lc)+", To "+f);
				JRLog.trace(6,"[LC Save Proceduce]Before saving logic applying...");
			}
			
			jew.beforeWriting(universe, null);
			File pf = f;
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Save Proceduce]File preparing.....");
			}
			final File pfp = pf.getParentFile();
			// A missing parent directory is created; if that fails, opening the stream below fails
			// and is reported as a write failure.
			if(pfp != null && !pfp.exists())pfp.mkdirs();
			
			final String fn = pf.getAbsolutePath();
			File xchgFile = null;
			boolean needRename= false;
			// The old file is moved aside only when it exists and the property equals "Enable",
			// ignoring case. The copy goes to the temporary path when one is set and not blank,
			// otherwise beside the file: report.cls becomes report.cls.xchg.
			if(pf.exists()&& "Enable".equalsIgnoreCase(System.getProperty("JetCXChg"))){
				final String xchr = Env.getTemporaryPath();
				if(xchr == null||xchr.trim().isEmpty()){
					xchgFile = new File(pfp, pf.getName() + ".xchg");
				}else{
					xchgFile = new File(xchr, pf.getName() + ".xchg");
				}
				
				
				// If the rename fails, the write goes over the existing file with no copy kept,
				// and xchgFile stays non-null so finishWrite deletes any stray file with that
				// name.
				if(pf.renameTo(xchgFile)){
					pf= new File(fn);
					needRename = true;
				}
			}
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Save Proceduce]File writing.....");
			}
			FileOutputStream out = null;
			try{
				// Any failure sets restoreFail; a WriteFailureException is rethrown as is, and
				// anything else is wrapped with code 200048.
				out = new FileOutputStream(pf);
				jew.writeTo(out,lc.getInstNameDirectly());
			}catch(final WriteFailureException wfe){
				restoreFail = true;
				throw wfe;
			}catch(final Throwable e){
				restoreFail = true;
				throw new WriteFailureException(
						200048,
						new String[] { fn},
						e);
			} finally {
				// finishWrite runs on both success and failure; an exception it throws replaces
				// any exception already propagating from the try block.
				if(out != null){
					try{
						out.close(); // make sure we always close
					}catch(Throwable ignored){
						// closing errors are ignored
					}
				}
				out = null;
				final DiskStore ds = rs==null?null:rs.getDiskStore();
				try{
					finishWrite(restoreFail,needRename,pf,xchgFile,ds);
				}finally{
					if(JRLog.isTrace(6)){
						JRLog.trace(6,"[LC Save Proceduce]Procedure Finish#LC HASHCODE="+
								System.identityHashCode(lc)+", To "+f);
					}
					pf = null;
					xchgFile = null;
				}
			}
		}
	}
	
	
	
	private static void finishWrite(
			boolean restoreFail,
			boolean needRename,
			final File pf,
			final File xchgFile,
			final DiskStore ds) 
		throws WriteFailureException{

		
		// With a copy kept: a failed write restores the copy, a successful one reports the file to
		// the DiskStore and deletes the copy. If that report fails, the finally block restores the
		// copy before the WriteFailureException propagates.
		if(needRename){
			if(restoreFail){
				restoreFromExchange(pf,xchgFile,ds);
			}else{
				boolean flag_cxcf = false;
				if(ds!=null){
					try{
						ds.fileUpdated(pf);
						flag_cxcf= true;
					}catch (final OutOfSpaceException ofse) {
						flag_cxcf= false;
						throw new WriteFailureException(200048,	
								new String[] { pf.getAbsolutePath(), "OutOfSpaceException" }, ofse);
					} catch (final IOException ofse) {
						flag_cxcf= false;
						throw new WriteFailureException(200048,	
								new String[] { pf.getAbsolutePath(), "IOException" }, ofse);
					}finally{
						if(flag_cxcf){
							xchgFile.delete();
							if(JRLog.isTrace(6)){
								JRLog.trace(6,"[LC Save Proceduce]Write success, "+pf+" has updated!");
							}
						}else{
							if(JRLog.isTrace(6)){
								JRLog.trace(6,"[LC Save Proceduce]Write failed, no enough disk space.");
							}
							restoreFromExchange(pf,xchgFile,ds);
						}
					}				
				}else{
					xchgFile.delete();
					if(JRLog.isTrace(6)){
						JRLog.trace(6,"[LC Save Proceduce]Write success, "+pf+" has updated!");
					}
				}
				
			}
		}else{
			// Without a copy: a failed write deletes the partial file, and a failed DiskStore
			// report deletes the newly written file before the exception propagates.
			if(xchgFile!=null){
				xchgFile.delete();
			}
			if(restoreFail){
				if(pf.delete()){
					if(JRLog.isTrace(6)){
						JRLog.trace(6,"[LC Save Proceduce]Write failed, no file created");
					}
				}else{
					if(JRLog.isTrace(6)){
						JRLog.trace(6,"[LC Save Proceduce]Write failed, the file on disk is broken.");
					}
				}
			}else{
				boolean flag_cf_ = false;
				if(ds!=null){
					try{
						ds.fileUpdated(pf);
						flag_cf_= true;
					}catch (final OutOfSpaceException ofse) {
						flag_cf_= false;
						throw new WriteFailureException(200048,	
								new String[] { pf.getAbsolutePath(), "OutOfSpaceException" }, ofse);
					} catch (final IOException ofse) {
						flag_cf_= false;
						throw new WriteFailureException(200048,	
								new String[] { pf.getAbsolutePath(), "IOException" }, ofse);
					}finally{
						if(flag_cf_){
							if(JRLog.isTrace(6)){
								JRLog.trace(6,"[LC Save Proceduce]Write success, "+pf+" has created!");
							}
						}else{
							if(JRLog.isTrace(6)){
								JRLog.trace(6,"[LC Save Proceduce]Write failed, no enough disk space.");
							}
							pf.delete();
						}
					}
					
					
				}else{
					if(JRLog.isTrace(6)){
						JRLog.trace(6,"[LC Save Proceduce]Write success, "+pf+" has created!");
					}
				}
			}
		}
		
	}
	
	/**
	 * Deletes the newly written file and renames the copy back into its place. If the rename
	 * fails, or the new file cannot be deleted, the copy is removed from the DiskStore (when
	 * given) and from disk. No exception is thrown from here.
	 */
	private static void restoreFromExchange(final File pf,
			final File xchgFile,
			final DiskStore ds){
		if(pf.delete()){
			final boolean flag = xchgFile.renameTo(pf);
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Save Proceduce]Write failed, restore it........"+
						(flag?"Succcess":"failed"));
			}
			if(!flag){
				if(ds!=null){
					ds.delete(xchgFile);
				}
				xchgFile.delete();
			}
		}else{
			if(ds!=null){
				ds.delete(xchgFile);
			}
			xchgFile.delete();
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"[LC Save Proceduce]Write failed, can not restore:file in use");
			}
		}
		
	}
}
