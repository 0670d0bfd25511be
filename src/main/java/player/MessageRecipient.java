/*
 * Takes a typed message payload and may fail with the checked PlaybackFailure.
 */
package player;

public interface MessageRecipient {

    void handleMessage(int type, Object payload) throws PlaybackFailure;
}
