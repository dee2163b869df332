/*
 * Blocking lock that lets one caller at a time hold the resource.
 */
package app.account.security;

/**
 * 文件描述: 加锁保证只有单任务才能顺序的访问资源
 */
public class SignalGate {

    private boolean locked = false;

    public synchronized void acquire() throws InterruptedException {
        while (locked) wait();
        locked = true;
    }

    public synchronized void release() {
        locked = false;
        notify();
    }
}
