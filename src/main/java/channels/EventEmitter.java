/*
 * One-method sink for events; ConnectivityCheck holds one.
 */
package channels;

public interface EventEmitter {

    void emit(Object event);
}
