/*
 * Empty final class that declares no fields, constructors or methods.
 */
package quarovex.comm.gameapp.util;

public final class AndroidBridge$$ExternalSyntheticBackport0 {
}
