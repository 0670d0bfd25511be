/*
 * Flags a PriorityConfig can carry in its flags set; DEVICE_IDLE only.
 */
package app.scheduling;

public enum ConfigFlag {
    DEVICE_IDLE
}
