// Stands in for androidx.lifecycle's process lifecycle owner.
package androidx.lifecycle;

public class ProcessLifecycleOwner {

    public final int startedCounter;

    public final int resumedCounter;

    /**
     * Both sent flags start false here, whereas androidx starts them true.
     */
    public boolean pauseSent;

    public boolean stopSent;

    public final LifecycleRegistry registry;

    /**
     * The androidx class has a private no-argument constructor and changes its counters; here they
     * are fixed.
     */
    public ProcessLifecycleOwner(int startedCounter, int resumedCounter, LifecycleRegistry registry) {
        this.startedCounter = startedCounter;
        this.resumedCounter = resumedCounter;
        this.registry = registry;
    }
}
