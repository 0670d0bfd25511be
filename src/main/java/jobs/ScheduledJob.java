/*
 * A unit of work with a single no-argument execute method.
 */
package jobs;

public interface ScheduledJob {

    void execute();
}
