/*
 * Contract for an object that takes a key event and dispatches it again.
 */
package ui;

import android.view.KeyEvent;

public interface KeyEventHost {

    void redispatch(KeyEvent keyEvent);
}
