/*
 * A checked exception with no fields, thrown by MessageRecipient.handleMessage.
 */
package player;

public class PlaybackFailure extends Exception {
}
