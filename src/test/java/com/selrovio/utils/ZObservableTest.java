/*
 * Tests ZObservable's delivery rules with a recorder observer. The recorder logs "name:arg" and
 * its calling thread into blocking queues, so the assertions can wait for deliveries that arrive
 * on another thread. The tests expect newest-first order, no delivery for null arguments, and no
 * effect from a throwing observer on the others. Each test gets its own observable, and tearDown
 * shuts down its executor.
 */
package com.selrovio.utils;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ZObservableTest {

    private final ZObservable observable = new ZObservable();
    /**
     * These are blocking queues because observers write from the executor's thread while the test
     * thread reads.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        observable.exe.shutdown();
    }

    private ZObserver recorder(String name) {
        return (o, arg) -> {
            threads.add(Thread.currentThread());
            received.add(name + ":" + arg);
        };
    }

    private String next() throws InterruptedException {
        // Returns null after five seconds, so a missing delivery fails the assertEquals instead of
        // hanging the test.
        return received.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void notifiesEveryObserverOnAnotherThreadLastRegisteredFirst() throws Exception {
        observable.addObserver(recorder("a"));
        observable.addObserver(recorder("b"));
        observable.notifyObservers("hi");
        assertEquals("b:hi", next());
        assertEquals("a:hi", next());
        assertFalse(threads.contains(Thread.currentThread()));

        // take() blocks until a thread has been recorded; finding it dead after join shows the
        // worker ends once its work is done.
        Thread worker = threads.take();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void addObserverKeepsOneCopyAndRefusesNull() {
        ZObserver a = recorder("a");
        observable.addObserver(a);
        observable.addObserver(a);
        assertEquals(1, observable.countObservers());
        try {
            observable.addObserver(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void deletedObserversAndNullArgumentsGetNothing() throws Exception {
        ZObserver a = recorder("a");
        observable.addObserver(a);
        observable.addObserver(recorder("b"));
        observable.deleteObserver(a);
        observable.notifyObservers(null);
        // The null notification before it yields nothing, and a was deleted, so b:one must come
        // first.
        observable.notifyObservers("one");
        assertEquals("b:one", next());

        observable.deleteObservers();
        // Sent after deleteObservers, so nobody gets "two"; the empty queue at the end confirms
        // it.
        observable.notifyObservers("two");
        observable.addObserver(recorder("c"));
        observable.notifyObservers("three");
        assertEquals("c:three", next());
        assertTrue(received.isEmpty());
    }

    @Test
    public void aThrowingObserverDoesNotStopTheOthers() throws Exception {
        observable.addObserver(recorder("a"));
        // Registered last, so it runs first; a:x still arriving shows its exception does not cut
        // the notification short.
        observable.addObserver((o, arg) -> {
            throw new IllegalStateException("observer failed");
        });
        observable.notifyObservers("x");
        assertEquals("a:x", next());
    }
}
