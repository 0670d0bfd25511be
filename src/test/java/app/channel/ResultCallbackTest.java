/*
 * Exercises ResultCallback in four roles: a one-shot builder of key flags, a per-callback vote on
 * whether a pending key event was handled, a one-time failure path into a BlockingTask, and a copy
 * constructor. The Robolectric runner supplies the Android KeyEvent class. Most cases build
 * callbacks through on, which uses the int constructor and sets target directly.
 */
package app.channel;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import keys.PendingKeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import work.BlockingTask;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {

    static ResultCallback on(Object target) {
        ResultCallback c = new ResultCallback(0);
        c.target = target;
        return c;
    }

    @Test
    public void buildKeepsFlagsThenLocks() {
        ResultCallback c = new ResultCallback();
        c.putKey(3);
        c.putKey(7);
        var f = c.build().flags;
        assertEquals(2, f.size());
        assertTrue(f.get(3) && f.get(7));
        // After build, both putKey and build reject further calls.
        assertThrows(IllegalStateException.class, () -> c.putKey(1));
        assertThrows(IllegalStateException.class, c::build);
    }

    @Test
    public void unhandledKeyEventRedispatchedOnceAfterLast() {
        KeyEvent e = new KeyEvent(0, 29);
        var sent = new ArrayList<KeyEvent>();
        // The event waits for two callbacks and each callback counts once, so a's second unhandled
        // report adds nothing and only b's report triggers the single resend.
        PendingKeyEvent p = new PendingKeyEvent(sent::add, e, 2);
        ResultCallback a = on(p), b = on(p);
        a.onKeyEventHandledCallback(false);
        a.onKeyEventHandledCallback(false);
        assertTrue(sent.isEmpty());
        b.onKeyEventHandledCallback(false);
        b.onKeyEventHandledCallback(false);
        assertEquals(List.of(e), sent);
        p = new PendingKeyEvent(sent::add, e, 2);
        // One handled report stops the resend for good, so the later unhandled report leaves the
        // list at one event.
        on(p).onKeyEventHandledCallback(true);
        on(p).onKeyEventHandledCallback(false);
        assertEquals(1, sent.size());
    }

    @Test
    public void failCompletesBlockingResultOnce() {
        var task = new BlockingTask();
        ResultCallback c = on(task);
        var error = new IllegalStateException();
        c.fail(error);
        assertTrue(task.result.completed);
        assertSame(error, task.result.target);
        // A second callback cannot overwrite the completed result, and c, already used once, does
        // nothing for a fresh task.
        on(task).fail(new IllegalStateException());
        assertSame(error, task.result.target);
        c.target = task = new BlockingTask();
        c.fail(error);
        assertFalse(task.result.completed);
    }

    @Test
    public void copyTakesCompletedAndLongTarget() {
        var other = on(4L);
        other.completed = true;
        var copy = new ResultCallback(other);
        assertTrue(copy.completed);
        assertEquals(4L, copy.target);
        // A source made by the no-argument constructor holds a target that is not a Long, so
        // copying it throws.
        assertThrows(ClassCastException.class, () -> new ResultCallback(new ResultCallback()));
    }
}
