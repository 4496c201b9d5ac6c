/*
 * Limits how many engine threads run at once and slows them as more engines register. buildToken
 * creates one shared instance whose token count is numCPUs + 1 and fills a slowdown table from the
 * licence number. Engines register and release themselves; each work step calls checkToken, which
 * first pauses for a time scaled by the table, then either lets the thread keep or take a token or
 * parks it in the yielding list until the number of holders drops below the token count. Holders
 * and waiters are tracked as keys of thread plus engine in two static Vectors, changed only while
 * holding this object's monitor.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;

public class CPUToken {

    int license;
    /**
     * Every registered checker; release only clears thread keys for engines found here.
     */
    static Vector alive = new Vector();
    /**
     * Registered JREngine instances only; their count selects the slowdown factor.
     */
    static Vector jrEng = new Vector();

    static CPUToken token = null;
    /**
     * Keys of threads currently holding a token.
     */
    static Vector aliveThread = new Vector();
    /**
     * Keys of threads waiting for a token; a non-empty list makes holders give theirs up.
     */
    static Vector yieldThread = new Vector();
    /**
     * Slowdown multipliers indexed by registered JREngine count minus one.
     */
    static double factor[];
    // used for the timed wait in checkToken
    static final Object LOCK = new Object();

    /**
     * Returns null when the licence number is 0 or at least numCPUs; otherwise the first call
     * builds the shared token and later calls return it unchanged, ignoring their arguments.
     */
    public static synchronized CPUToken buildToken(int licenseNumber, int numCPUs, JREngine engine) {

        if (licenseNumber == 0 || licenseNumber >= numCPUs) return null;

        if (token != null) return token;

        double lcm = Math.log(4.0 / 2.5);
        double lnx = Math.log(2);

        token = new CPUToken(numCPUs + 1);
        factor = new double[numCPUs];
        for (int i = 1; i <= numCPUs; i++) {
            if (i > licenseNumber && licenseNumber != 0)
                factor[i - 1] = Math.exp(Math.log((double) i / licenseNumber) * lcm / lnx) - 1;
            else
                factor[i - 1] = 0;
            if (JRLog.isTrace(6))
                JRLog.trace(6, "CPUToken " + "buildToken cpus: " + numCPUs + " license = " + licenseNumber +
                        " current i is:" + i + " factor[i-1]:" + factor[i - 1]);
        }

        return token;
    }

    /**
     * Uses the registered JREngine count minus one as index, clamped to 0 below and to the last
     * entry above; with 3 engines it returns factor[2].
     */
    public synchronized double getFactor() {
         int jj = jrEng.size() - 1;
         int u = jj < 0 ? 0 : jj;
         if (u > (factor.length - 1)) return factor[factor.length - 1];
         return  factor[u];
    }

    public static synchronized CPUToken getToken() {
        return token;
    }


    CPUToken(int currentLicense) {

        this.license = currentLicense;

    }

    public synchronized void register(tokenChecker engine) {
        if (!alive.contains(engine)) alive.addElement(engine);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "CPUToken " + "register method , engine: " + engine);
        }
        if ((engine instanceof JREngine) && !jrEng.contains(engine)) jrEng.addElement(engine);
    }

//  release the engine instance.  If engine holds token wake up
//  the yielding engines
//

    public synchronized void release(tokenChecker engine) {
        // The JREngine entry is dropped even when the checker is not in alive.
        jrEng.removeElement(engine);

        if (alive.removeElement(engine)) {
            // Removes the keys of every thread working for this engine, then wakes waiters if any
            // token was freed so they can recount holders.
            int removed = removeAliveThreads(engine);

            removeYieldThreads(engine);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "CPUToken " + "release method, engine: " + engine +
                        " hasToken:" + removed + " alivethread =" + aliveThread + " yieldThread =" + yieldThread);
            }

            if (removed > 0 && yieldThread.size() > 0)
                notifyAll();
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "CPUToken " + "release method after deal with, engine: " + engine +
                    " " + "alivethread =" + aliveThread + " yieldThread =" + yieldThread);
        }
    }

    /**
     * Interrupts the other threads yielding for this engine; their wait in checkToken then throws
     * and becomes a JRStopEngineException.
     */
    public synchronized void interrupte(tokenChecker engine) {
        Thread currentThread = Thread.currentThread();
        int n = yieldThread.size();
        TokenKey key = null;

        for (int i = n - 1; i >= 0; i--) {
            key = (TokenKey) yieldThread.get(i);
            tokenChecker e = key.getChecker();
            if (e == engine && key.getHolder() != currentThread) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "CPUToken " + "interrupt the thread:" + key.getHolder() +
                            " for engine: " + engine + ". Current thread is " + currentThread);
                }
                key.getHolder().interrupt();
            }
        }
    }

    /**
     * Must be called with this monitor held; drops only the current thread's key and wakes any
     * yielding threads.
     */
    private synchronized void freeToken(tokenChecker engine) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "CPUToken " + "freeToken method enter, engine: " + engine +
                    " alivethread =" + aliveThread + " yieldThread =" + yieldThread);
        }


        dropAlive(engine);
        if (yieldThread.size() > 0) {
            // wake up all yielding threads.
            notifyAll();
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "CPUToken " + "freeToken method after deal with, engine: " + engine +
                    " alivethread =" + aliveThread + " yieldThread =" + yieldThread);
        }
    }

    /**
     * Looks for a key built from the current thread and this engine in the holder list; callers
     * hold this monitor.
     */
    private boolean hasToken(tokenChecker engine) {
        TokenKey key = new TokenKey(Thread.currentThread(), engine);
        return aliveThread.contains(key);
    }

    private int removeAliveThreads(tokenChecker engine) {
        int count = 0;

        int n = aliveThread.size();
        TokenKey key = null;

        // Walks backward so removals do not shift entries still to be visited.
        for (int i = n - 1; i >= 0; i--) {
            key = (TokenKey) aliveThread.get(i);
            if (key.engineEqual(engine)) {
                aliveThread.remove(key);
                count++;
            }

        }
        return count;
    }

    /**
     * Moves the current thread's key from yielding to holding.
     */
    private void acquire(tokenChecker engine) {
        TokenKey key = new TokenKey(Thread.currentThread(), engine);
        aliveThread.add(key);
        yieldThread.remove(key);
    }

    private void dropAlive(tokenChecker engine) {
        TokenKey key = new TokenKey(Thread.currentThread(), engine);
        aliveThread.remove(key);
    }

    private int removeYieldThreads(tokenChecker engine) {
        int count = 0;

        int n = yieldThread.size();
        TokenKey key = null;

        for (int i = n - 1; i >= 0; i--) {
            key = (TokenKey) yieldThread.get(i);
            if (key.engineEqual(engine)) {
                yieldThread.remove(key);
                count++;
            }

        }
        return count;
    }

    private boolean isYielding(tokenChecker engine) {
        TokenKey key = new TokenKey(Thread.currentThread(), engine);
        return yieldThread.contains(key);
    }

    private void markYielding(tokenChecker engine) {
        TokenKey key = new TokenKey(Thread.currentThread(), engine);
        yieldThread.add(key);
    }


    /**
     * Returns false without a token when requireToken is false, after dropping any token the
     * thread held; returns true once the thread holds one. The timed pause runs on LOCK, outside
     * this object's monitor, so it does not block register, release or other checks. An interrupt
     * during the pause or while waiting for a token becomes a JRStopEngineException.
     */
    public boolean checkToken(tokenChecker engine, long waitTime, boolean requireToken) throws JRStopEngineException {

        int aliveCount = 0;
        int yieldCount = 0;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "CPUToken " + "checkToken method , engine: " + engine +
                    " waitT:" + waitTime + " reqTok:" + requireToken +
                    " alivethread =" + aliveThread + " yieldThread =" + yieldThread);
        }
        InterruptedException iex = null;

        synchronized (LOCK) {
            // With waitTime 100 and a factor of 0.6 the pause is 60 ms; a factor of 0 skips the
            // pause.
            long wt = Math.round((double)waitTime * getFactor());

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "CPUToken " + "checkToken method synchronized (LOCK), wt: " + wt +
                        " getFactor():" + getFactor() +
                        ", engine: " + engine);
            }

            // slow down in proportion to the number of running engines
            if (wt > 0) {
                try {
                    LOCK.wait(wt);
                } catch (InterruptedException ex) {
                    iex = ex;
                }
            }

        }

        synchronized (this) {
            boolean hasToken = hasToken(engine);

            yieldCount = yieldThread.size();
            aliveCount = aliveThread.size();


            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "CPUToken " + "checkToken method synchronized (this), " +
                        "hasToken: " + hasToken + " , engine: " + engine);
            }


            // no token wanted or interrupted: give up any held token


            if (!requireToken || iex != null) {
                if (hasToken)
                    freeToken(engine);
                // if interrupted exception then throw exception.

                if (iex != null) {
                    throw new JRStopEngineException(iex);
                }
                return false;
            }


            // A holder yields when others wait: it wakes them, drops its own key and waits until
            // the holder count falls below the token count before taking a token back.
            if (yieldCount > 0 && hasToken) {
                // give up token

                notifyAll();
                dropAlive(engine);
                try {
                    markYielding(engine);
                    while (aliveCount >= license) {
                        // wait releases this monitor so release and other checks can change the
                        // lists; the counts are re-read after each wake-up.
                        wait();
                        yieldCount = yieldThread.size();
                        aliveCount = aliveThread.size();
                    }
                    acquire(engine);
                } catch (InterruptedException ex) {
                    throw new JRStopEngineException(ex);
                }

            } else {
                // if the current thread does not hold the token
                // then we either yield or immediately aquire.

                if (!hasToken) {
                    // A thread without a token waits when all tokens are taken, otherwise takes
                    // one immediately.
                    if (aliveCount >= license) {
                        try {
                            // yield this thread.
                            markYielding(engine);

                            while (aliveCount >= license) {
                                wait();
                                yieldCount = yieldThread.size();
                                aliveCount = aliveThread.size();
                            }

                            acquire(engine);

                        } catch (InterruptedException ex) {
                            throw new JRStopEngineException(ex);
                        }
                    } else {
                        acquire(engine);
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "CPUToken " + "checkToken method synchronized (this), " +
                                    "engine.setHasToken(1), engine is: " + engine);
                        }
                    }

                } else {
                    // if the current thread holds the token then we are
                    // ok to proceed
                }

            }
        }
        return true;
    }


    public synchronized int getTokenNumber() {
        return license;
    }

    public int getLicense() {
        return license;
    }

    public synchronized void setTokenFactor(float mul) {
    }

}
