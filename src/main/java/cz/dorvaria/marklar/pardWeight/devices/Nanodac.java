/*
 * Represents a device reached over a Modbus TCP connection: connect and disconnect delegate to the
 * connection and then record the device status. main is a manual probe that builds the connection,
 * creates seven address-based components (four channel values and three digital I/O values with
 * conditions on what may be set), connects, and prints each component's address and value.
 */
package cz.dorvaria.marklar.pardWeight.devices;

import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IntervalCondition;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IsEqualCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;
import cz.dorvaria.marklar.drivers.connection.modbustcp.ModBusTcpConnection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Nanodac extends IntAddrDevice {
	
	/**
	 * The status becomes CONNECTED only after connection.connect() returns; if it throws, the
	 * status keeps its previous value. A connection must be set before this is called.
	 */
	@Override
	public void connect() throws ConnectException, Exception {
		connection.connect();
		deviceStatus = DeviceStatus.CONNECTED;
	}

	/**
	 * The status becomes DISCONNECTED only if the connection closes without throwing.
	 */
	@Override
	public void disconnect() throws IllegalStateException, Exception {
		connection.disconnect();
		deviceStatus = DeviceStatus.DISCONNECTED;
	}

	/**
	 * Returns null, so callers must not assume an info string.
	 */
	@Override
	public String getInfo() {
		return null;
	}
	
	public static void main(String[] args) {
		Nanodac nanodac = new Nanodac();
		
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName("192.168.0.111");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// The connection takes the device itself, so the device has to exist first and is then
		// linked back to the connection through setConnection.
		ModBusTcpConnection connection = new ModBusTcpConnection(addr, 1, nanodac);
		nanodac.setConnection(connection);
		
		List<Component> components = new ArrayList<Component>();
		// Each component is bound to the device when it is built, but the device receives the list
		// only through setComponents below.
		DoubleValueIntAddrComponent thermSample = new DoubleValueIntAddrComponent(nanodac, 256, 10);
		thermSample.setName("Channel.1.Main.PV");
		thermSample.setDescription("korigovana teplota na vzorku");
		components.add(thermSample);

		DoubleValueIntAddrComponent thermFurnaceInner = new DoubleValueIntAddrComponent(nanodac, 260, 10);
		thermFurnaceInner.setName("Channel.2.Main.PV");
		thermFurnaceInner.setDescription("korigovana vnitrni teplota pece");
		components.add(thermFurnaceInner);

		DoubleValueIntAddrComponent thermFurnaceOuter = new DoubleValueIntAddrComponent(nanodac, 264, 10);
		thermFurnaceOuter.setName("Channel.3.Main.PV");
		thermFurnaceOuter.setDescription("korigovana vnejsi teplota pece");
		components.add(thermFurnaceOuter);

		DoubleValueIntAddrComponent voltage = new DoubleValueIntAddrComponent(nanodac, 268);
		voltage.setName("Channel.4.Main.PV");
		voltage.setDescription("napeti na 4. kanalu");
		components.add(voltage);
		
		DoubleValueIntAddrComponent PV_1A1B = new DoubleValueIntAddrComponent(nanodac, 5377);
		PV_1A1B.setName("DigitalIO.1A1B.PV");
		PV_1A1B.setDescription("Demanded output %");			// zadana hodnota PV 
		PV_1A1B.addSetCondition(new IntervalCondition(0.0,1.0));
		components.add(PV_1A1B);
		
		DoubleValueIntAddrComponent MinOnTime_1A1B = new DoubleValueIntAddrComponent(nanodac, 5378);
		MinOnTime_1A1B.setName("DigitalIO.1A1B.MinOnTime");
		MinOnTime_1A1B.setDescription("Time proportioned output minimum on time"); // Minimální doba sepnuti 
		MinOnTime_1A1B.addSetCondition(new IntervalCondition(0.0,100000.0));
		components.add(MinOnTime_1A1B);
		
		DoubleValueIntAddrComponent PV_2A2B = new DoubleValueIntAddrComponent(nanodac, 5393);
		PV_2A2B.setName("DigitalIO.2A2B.PV");
		PV_2A2B.setDescription("Output RELAY");				
		PV_2A2B.addSetCondition(new IsEqualCondition(0.0));  // Povoleny hodnoty 0 nebo 1 
		PV_2A2B.addSetCondition(new IsEqualCondition(1.0));
		components.add(PV_2A2B);

		nanodac.setComponents(components);
		// A failed connect only prints its stack trace; the read loop below still runs.
		try {
			nanodac.connect();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each read has its own try, so one failing component does not stop the others from being
		// printed.
		for(Component component: components) {
			System.out.print(component.getAddressStr() + ": ");
			try {
				System.out.println(component.getValueStr(false));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GetValueException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("___________________");
		}
	}
}
