/*
 * Base for all connections: each new instance takes the next number from a class-wide counter as
 * its id and starts as NOT_CONNECTED. Subclasses supply connect, disconnect, info and status.
 */
package cz.dorvaria.marklar.core.connections.abstractConnections;

import cz.dorvaria.marklar.core.connections.connectionEnum.ConnectionSatus;

import java.net.ConnectException;

/**
 * Base class for all connections
 *
 */
public abstract class Connection {
	protected long id;
	protected String name;
	protected String description;
	protected ConnectionSatus connectionStatus;
	
	/** currently used for counting connections**/
	private static int connectionCounter = 0;
	
	public Connection() {
		// The first connection built gets id 0, the next 1, and so on; setId can overwrite this
		// afterwards.
		this.setId(connectionCounter);
		connectionCounter++;
		this.connectionStatus = ConnectionSatus.NOT_CONNECTED;
	}
	
	abstract public void connect() throws ConnectException, Exception;
	abstract public void disconnect() throws Exception, IllegalStateException;
	abstract public String getInfo();
	abstract public ConnectionSatus getStatus();
	
	public String getDescription() {
		return description;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
