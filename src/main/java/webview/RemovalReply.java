/*
 * Immutable pair of an instance identifier and an int kind, both fixed at construction.
 */
package webview;

public final class RemovalReply {

    public final long identifier;

    public final int kind;

    public RemovalReply(long identifier, int kind) {
        this.identifier = identifier;
        this.kind = kind;
    }
}
