/*
 * Connection states; every new Connection starts as NOT_CONNECTED.
 */
package cz.dorvaria.marklar.core.connections.connectionEnum;

public enum ConnectionSatus {
	CONNECTED,
	DISCONNECTED,
	NOT_CONNECTED
}
