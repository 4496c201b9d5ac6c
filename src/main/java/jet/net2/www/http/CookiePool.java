/*
 * Stores parsed cookies in the shared static cookies table and builds Cookie request header values
 * from it. addCookie parses one Set-Cookie value and stores it, or removes its key if it has
 * already expired, then empties cacheCookies. getCookie returns a cached string when one matches.
 * Otherwise it joins with semicolons the getCookie text of each stored cookie that accepts the
 * host, port and path.
 */
package jet.net2.www.http;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cookie列表:按照url(host:port+path)，分成若干个cookie。
 * 获取Cookie列表时，按控制宽松的处理，使压力转到服务器。
 * */
public class CookiePool {
	
	/**
	 * Keys come from getKey (lowercased name and domain, plus path), so a cookie with the same key
	 * replaces the earlier one.
	 */
	static Hashtable cookies = new Hashtable();
	
	/**
	 * key=cookie!!!host:port reqPath path
	 * */
	static Hashtable cacheCookies =new Hashtable();
	
	/**
	 * 将cookie的相关内容写回cookies列表
	 * */
	public static void addCookie(String SetCookie,String host,int port,String path){
		Vector v=Cookie.parseCookieHeader(SetCookie, host, port, path);
		for(int i=0;i<v.size();i++){
			Cookie c=(Cookie)v.elementAt(i);
			String key=c.getKey();
			// 自动将过期的cookies删除
			if(c.isExpiration())
				cookies.remove(key);
			else
				cookies.put(key, c);
		}
		cacheCookies.clear();
	}
	/**
	 * 取得请求cookie,如果不存在返回null
	 * */
	public static String getCookie(String host,int port,String path){
		/**在Cachecookie中取*/
		String cookie=getCacheCookie(host, port, path);
		// A cached string is returned as is; addCookie clears cacheCookies.
		if(cookie!=null){
			return cookie;
		}
		Vector check=new Vector();
		Enumeration keys=cookies.keys();
		while(keys.hasMoreElements()){
			Object key=keys.nextElement();
			Cookie ck=(Cookie)cookies.get(key);
			if(ck.accept(host, port, path)){
				check.addElement(ck);
			}
		}
		if(check.size()==0)
			return null;
		StringBuffer l=new StringBuffer();
		// Only the first match's version is checked, and when it is not -1 the whole header starts
		// with $Version=n;.
		int version=((Cookie)check.elementAt(0)).version;
		if(version!=-1)
			l.append("$Version=").append(version).append(';');
		for(int i=0;i<check.size();i++){
			if(i>0)
				l.append(';');
			Cookie ck=(Cookie)check.elementAt(i);
			l.append(ck.getCookie());
		}
		return l.toString();
	}
	/**
	 * 取得请求cached cookie*/
	public static String getCacheCookie(String host,int port,String path){
		String key=null;
		String ck=null;
		// Host a.com and port 80 give cookie!!!a.com:80reqPath, so a key ending reqPath/app then
		// serves path /app/x.
		String str="cookie!!!"+host+":"+port+"reqPath";
		Enumeration keys=cacheCookies.keys();
		while(keys.hasMoreElements()){
			Object o=keys.nextElement();
			String compare=(String)o;
			int index= compare.indexOf("reqPath");
			// A key matches when its host and port part equals host:port and its non-empty path
			// suffix is a prefix of path.
			if(index!=-1 && compare.length()>index+"reqPath".length()){
				String p=compare.substring(index+"reqPath".length());
				if(compare.startsWith(str) && path.startsWith(p)){
					return (String)cacheCookies.get(compare);
				}
			}
		}
		return ck;
	}
	public static void addToCacheCookie(String host,int port,String path,String cookie){
		 String key="cookie!!!"+host+":"+port+"reqPath"+path;
		 cacheCookies.put(key, cookie);
	}
}
