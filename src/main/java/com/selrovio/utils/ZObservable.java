package com.selrovio.utils;

import com.alibaba.fastjson.JSON;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 被观察者，通知在单线程的线程池中异步发送给观察者
 */
public class ZObservable {

    /**
     * notifyObservers never consults this flag.
     */
    private boolean changed = false;
    private Vector obs;
    private static final Logger log = LoggerFactory.getLogger(ZObservable.class);
    /**
     * A single worker delivers notifications one at a time in submission order, never on the
     * caller's thread. An idle worker ends after a second; the next notification starts another.
     */
    ExecutorService exe = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Construct an Observable with zero Observers.
     */

    public ZObservable() {
        obs = new Vector();
        ((ThreadPoolExecutor) exe).allowCoreThreadTimeOut(true);
    }

    /**
     * Adds an observer to the set of observers for this object, provided that
     * it is not the same as some observer already in the set.
     *
     * @param o an observer to be added.
     * @throws NullPointerException if the parameter o is null.
     */
    public synchronized void addObserver(ZObserver o) {
        if (o == null)
            throw new NullPointerException();
        // Observers equal to one already registered are ignored.
        if (!obs.contains(o)) {
            obs.addElement(o);
        }
    }

    /**
     * Deletes an observer from the set of observers of this object. Passing
     * <CODE>null</CODE> to this method will have no effect.
     *
     * @param o the observer to be deleted.
     */
    public synchronized void deleteObserver(ZObserver o) {
        obs.removeElement(o);
    }

    /**
     * Equivalent to <tt>notifyObservers(null)</tt>. Since a <code>null</code>
     * argument is never delivered, no observer is notified.
     */
    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * Asynchronously notifies all of the current observers, in reverse order of
     * registration. Each observer has its <code>update</code> method called with
     * two arguments: this observable object and the <code>arg</code> argument.
     * Nothing is sent if <code>arg</code> is <code>null</code>.
     *
     * @param arg any object.
     */
    public void notifyObservers(Object arg) {
        /*
         * a temporary array buffer, used as a snapshot of the state of current
         * Observers.
         */
        synchronized (this) {
            // The snapshot is taken under the lock, so observers added or removed later do not
            // affect a notification already queued.
            Object[] arrLocal = obs.toArray();
            exe.execute(new Sending(arrLocal, arg));
        }
    }

    class Sending implements Runnable {
        private Object[] objects;
        private Object arg;

        public Sending(Object[] arrLocal, Object arg) {
            objects = arrLocal;
            this.arg = arg;
        }

        @Override
        public void run() {
            // A null arg is dropped without notifying anyone.
            if (objects != null && arg != null) {
                // Iterates from the last registered observer to the first.
                for (int i = objects.length - 1; i >= 0; i--) {
                    // An exception from one observer is logged, and the remaining observers still
                    // receive the message.
                    try {
                        ((ZObserver) objects[i]).update(ZObservable.this, arg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error(e.getMessage());
                    }
                }
                // The argument is serialised to JSON on every send, even when debug logging is
                // off.
                log.debug("发送消息：" + JSON.toJSONString(arg));
            }
        }
    }

    /**
     * Clears the observer list so that this object no longer has any
     * observers.
     */
    public synchronized void deleteObservers() {
        obs.removeAllElements();
    }

    /**
     * Marks this <tt>Observable</tt> object as having been changed; the
     * <tt>hasChanged</tt> method will now return <tt>true</tt>.
     */
    protected synchronized void setChanged() {
        changed = true;
    }

    /**
     * Indicates that this object has no longer changed, so that the
     * <tt>hasChanged</tt> method will now return <tt>false</tt>.
     */
    protected synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Tests if this object has changed.
     *
     * @return <code>true</code> if and only if the <code>setChanged</code>
     * method has been called more recently than the
     * <code>clearChanged</code> method on this object; <code>false</code>
     * otherwise.
     */
    public synchronized boolean hasChanged() {
        return changed;
    }

    /**
     * Returns the number of observers of this <tt>Observable</tt> object.
     *
     * @return the number of observers of this object.
     */
    public synchronized int countObservers() {
        return obs.size();
    }
}
