/*
 * Toolkit exception keyed by a short message number; the parent JRException receives the key
 * offset by 100000, while getPartMessKey returns the key as passed, which callers compare against,
 * for example openDatabase against 7025.
 */
package toolkit.db.mongo;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class MongoDbException extends JRException {
	private static final long serialVersionUID = 4359282982452754059L;

	protected int key;
    protected static final DSLog log = DSLog.getDSLog(DSException.class.getName());

    public MongoDbException(int key, Object[] args, Throwable cause) {
        super(100000+key, args, cause);
        this.key = key;
    }

    public MongoDbException(int key, Object[] args) {
        this(key, args, null);
    }

    public MongoDbException(int key, Throwable cause) {
        this(key, null, cause);
    }

    public MongoDbException(int key) {
        this(key, null, null);
    }

    public int getPartMessKey() {
        return this.key;
    }
}
