/*
 * Owns one ResultCallback, created with argument 0 for each instance and never replaced.
 */
package work;

import app.channel.ResultCallback;

public final class BlockingTask {

    public final ResultCallback result = new ResultCallback(0);
}
