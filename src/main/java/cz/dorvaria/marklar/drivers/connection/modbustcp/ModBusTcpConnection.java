package cz.dorvaria.marklar.drivers.connection.modbustcp;

import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.connections.abstractConnections.IntAddrConnection;
import cz.dorvaria.marklar.core.connections.connectionEnum.ConnectionSatus;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.List;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.msg.WriteSingleRegisterResponse;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

/** 
* @description Pripojeni k modbus zarizeni pres TCP/IP
*
*/
public class ModBusTcpConnection extends IntAddrConnection{
	
	/**
	 * One master connection is shared by every read and write, so the register methods are
	 * synchronized to keep one Modbus transaction in flight at a time.
	 */
	private TCPMasterConnection con = null;	//TCP master spojeni
	private InetAddress addr;
	private int slaveAddr;
	private int timeout;
	private int port;
	/**
	 * Used both as the number of connect attempts and as the retry count of each transaction.
	 */
	private final int NUMBER_OF_RETRIES = 3;
	
	/**
	 * Konstruktor pro ModBus TCP pripojeni
	 * @param addr adresa modbus slave zarizeni
	 * @param device prirazene zarizeni
	 */
	public ModBusTcpConnection(InetAddress addr, int port, int slaveAddress, int timeout, IntAddrDevice device){
		super(device);
		this.addr = addr;
		this.slaveAddr = slaveAddress;
		this.timeout = timeout;
		this.port = port;
		this.setName("Modbus over TCP/IP: " + addr.getHostAddress());
		this.setDescription(this.getName());
	}

	
	/**
	 * Uses port 502, the standard Modbus TCP port, and passes 1000 as the timeout.
	 */
	public ModBusTcpConnection(InetAddress addr, int slaveAddress, IntAddrDevice device){
		this(addr, 502, slaveAddress, 1000, device);
	}
	
	/**
	 * Pripoji connection na dane modbus zarizeni
	 */
	@Override
	public void connect() throws ConnectException, Exception {
		// An open connection is closed before a new one is made; a connection object that is not
		// connected is simply replaced.
		if(con != null) if(con.isConnected()) disconnect();
		con = new TCPMasterConnection(addr);
		con.setPort(port);
		// Up to NUMBER_OF_RETRIES attempts. An exception thrown by connect() ends the loop at once
		// and propagates; only attempts that return unconnected are retried.
		for(int i = 0; i < NUMBER_OF_RETRIES; i++){
			con.connect();
			if(con.isConnected()){
				// The timeout is applied only once the socket is connected.
				con.setTimeout(timeout);
				connectionStatus = ConnectionSatus.CONNECTED;
				return;
			}
			else connectionStatus = ConnectionSatus.NOT_CONNECTED;
		}
		throw new ConnectException("Spojeni ModBusTcp selahlo");
	}
	
	/**
	 * Odpoji connection pokud je pripojeno
	 */
	@Override
	public void disconnect() throws Exception, IllegalStateException{
		// With no connection object this only resets the status, so a second disconnect() after a
		// successful one returns quietly. A present but unconnected object throws instead.
		if(con == null){
			this.connectionStatus = ConnectionSatus.NOT_CONNECTED;
			return;
		}
		if(con.isConnected()){
			con.close();
			con = null;
			connectionStatus = ConnectionSatus.DISCONNECTED;
		}
		else throw new IllegalStateException("ModBusTcp Connection je uz odpojeno");
	}
	
	@Override
	public String getInfo(){
		return null;
	}
	
	@Override
	public ConnectionSatus getStatus(){
		return connectionStatus;
	}
	
	/**
	 * Precte ze zadane adresy zarizeni boolean true/false = 1/0
	 * @param address
	 * @return
	 * @throws IOException
	 * @throws Exception
	 * @throws GetValueException
	 */
	@Override
	public synchronized boolean readBoolFromIntAddr(int address) throws IOException, Exception, GetValueException {
		// Only the exact value 1 is true; 0, 2 or any other register value reads as false.
		int readOut = readIntFromIntAddr(address); //nacte 16bit registr z modbus adresy
		if(readOut == 1) return true;
		return false;
	}

	@Override
	public synchronized int writeBoolToIntAddr(int address, boolean value) throws IOException, Exception, SetValueException {
		if(value) return writeIntToIntAddr(address, 1);
		return writeIntToIntAddr(address, 0);
	}
	
	/**
	 * Precte z dane int adresy int
	 * @param address adresa
	 * @return precteny integer
	 */
	@Override
	public synchronized int readIntFromIntAddr(int address) throws IOException, NullPointerException, IllegalAccessError, Exception {
		try{
			// Without a prior connect() this fails with NullPointerException, not IOException.
			if(con == null) throw new NullPointerException("Neni connection");
			int ref = address; // referencni promenna do modbus filesystemu, start registru
			// Reads exactly one 16-bit holding register starting at address.
			ReadMultipleRegistersRequest Rreq = new ReadMultipleRegistersRequest(ref, 1);	// definuje request na cteni adresy
			Rreq.setUnitID(slaveAddr); // nastavi adresu slave
			
			ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
			trans.setRetries(NUMBER_OF_RETRIES);
			trans.setReconnecting(true);
			trans.setRequest(Rreq); // nastavi request transakce
			trans.execute();
			ReadMultipleRegistersResponse Rres = (ReadMultipleRegistersResponse)trans.getResponse();// precte odpoved
			return Rres.getRegisterValue(0); //vraci int z 2byte registru
		} catch(ModbusIOException e){
			throw new IOException("Modbus IO: " + e.getMessage());
		} catch(ModbusSlaveException e){
			throw new IOException("ModbusSlaveEx: " + e.getMessage());
		} catch(ModbusException e){
			throw new IOException("Modbus: " + e.getMessage());
		}
	}

	/**
	 * zapise do registru integer value
	 * @param address adresa
	 * @param value cislo do registru
	 * @return zapsane cislo
	 * @throws IOException 
	 * @throws NullPointerException 
	 * @throws IllegalAccessError 
	 * @throws Exception 
	 */
	@Override
	public synchronized int writeIntToIntAddr(int address, int value) throws IOException, NullPointerException, IllegalAccessError, Exception {
		try{
			if(con == null) throw new NullPointerException("Neni connection");
			// A Modbus register holds 16 bits, so the value must fit in 16 bits to be sent
			// unchanged.
			Register regValue = new SimpleRegister(value); // value registru
			WriteSingleRegisterRequest Rreq = new  WriteSingleRegisterRequest(address, regValue);	// definuje request na zapis
			Rreq.setUnitID(slaveAddr); // nastavi adresu slave
			
			ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
			trans.setRetries(NUMBER_OF_RETRIES);
			trans.setReconnecting(true);
			trans.setRequest(Rreq); // nastavi request transakce
			trans.execute();
			con.connect();
			WriteSingleRegisterResponse Rres = (WriteSingleRegisterResponse)trans.getResponse();// precte odpoved
			// Returns the value echoed back by the slave, not the argument.
			return Rres.getRegisterValue();
		} catch(ModbusIOException e){
			throw new IOException("Modbus IO: " + e.getMessage());
		} catch(ModbusSlaveException e){
			throw new IOException("ModbusSlaveEx: " + e.getMessage());
		} catch(ModbusException e){
			throw new IOException("Modbus: " + e.getMessage());
		}	
	}
	
	/**
	 * Precte z dane int adresy double
	 * @param address adresa
	 * @return precteny integer
	 * @throws IOException
	 * @throws Exception
	 * @throws GetValueException
	 */
	@Override
	public double readDoubleFromIntAddr(int address) throws IOException, Exception, GetValueException {
		// The register is returned as a whole number with no scaling.
		return this.readIntFromIntAddr(address);
	}
	
	/**
	 * zapise do registru double value
	 * @param address adresa
	 * @param value cislo do registru
	 * @return zapsane cislo
	 * @throws IOException
	 * @throws Exception
	 * @throws SetValueException
	 */
	@Override
	public int writeDoubleToIntAddr(int address, double value) throws IOException, Exception, SetValueException {
		// The cast truncates toward zero, e.g. 12.9 is written as 12 and -1.5 as -1.
		return this.writeIntToIntAddr(address, (int)value);
	}
	
	/**
	 * Precte z komponent v listu promenliva double
	 * @param components list komponent
	 * @throws IOException
	 * @throws Exception
	 * @throws GetValueException
	 */
	@Override
	public synchronized void readMultipleDoubleFromIntAdd(List<DoubleValueIntAddrComponent> components) throws IOException, Exception, GetValueException{
		// Expects at least one component; the bounds start at sentinels and are only narrowed by
		// real addresses.
		int minAddr = Integer.MAX_VALUE;
		int maxAddr = Integer.MIN_VALUE;
		int compAddr = 0;
		
		for(DoubleValueIntAddrComponent component : components){
			compAddr = component.getAddress();
			if(compAddr > maxAddr) maxAddr = compAddr;
			if(compAddr < minAddr) minAddr = compAddr;
		}
		try{
			if(con == null) throw new NullPointerException("Neni connection");
			// One request covers the whole span, including unused addresses in gaps, e.g.
			// addresses 10, 12 and 15 give start 10, count 6. The Modbus standard allows at most
			// 125 registers per read.
			ReadMultipleRegistersRequest Rreq = new ReadMultipleRegistersRequest(minAddr, maxAddr - minAddr + 1);	// definuje request na cteni adresy
			Rreq.setUnitID(slaveAddr); // nastavi adresu slave
			
			ModbusTCPTransaction trans = new ModbusTCPTransaction(con);
			trans.setRetries(NUMBER_OF_RETRIES);
			trans.setReconnecting(true);
			trans.setRequest(Rreq); // nastavi request transakce
			trans.execute();
			ReadMultipleRegistersResponse Rres = (ReadMultipleRegistersResponse)trans.getResponse();// precte odpoved
			for(DoubleValueIntAddrComponent component : components){
				// The index is the offset from the lowest address, e.g. address 15 with start 10
				// reads index 5. Components sharing an address get the same value.
				component.setValue(Rres.getRegisterValue(component.getAddress() - minAddr)); //vraci int z 2byte registru
			}
		} catch(ModbusIOException e){
			throw new IOException("Modbus IO: " + e.getMessage());
		} catch(ModbusSlaveException e){
			throw new IOException("ModbusSlaveEx: " + e.getMessage());
		} catch(ModbusException e){
			throw new IOException("Modbus: " + e.getMessage());
		}
	}
}
