package com.selrovio.utils;

/**
 * 观察者接口
 */
public interface ZObserver {

    /**
     * This method is called when an <tt>Observable</tt> object's
     * <code>notifyObservers</code> method sends a notification to its
     * observers.
     *
     * @param o   the observable object.
     * @param arg an argument passed to the <code>notifyObservers</code> method.
     */
    public void update(ZObservable o, Object arg);
}
