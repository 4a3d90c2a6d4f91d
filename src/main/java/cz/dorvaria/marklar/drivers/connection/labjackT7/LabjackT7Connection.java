/*
 * Wraps a LabJack device reached through the LJM library. It uses the type, connection type and
 * address strings to open the device, then uses the returned handle for named reads and writes.
 * connect opens the device and stores the handle, so it must succeed before reads, writes or
 * disconnect, and calling it while connected closes the old handle first. Reads, writes and
 * opening each retry up to three times, treat an LJM result code of zero as success, and report
 * the last non-zero code when every attempt fails.
 */
package cz.dorvaria.marklar.drivers.connection.labjackT7;

import com.labjack.LJM;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;

import cz.dorvaria.marklar.core.connections.abstractConnections.StringAddrConnection;
import cz.dorvaria.marklar.core.connections.connectionEnum.ConnectionSatus;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.io.IOException;
import java.net.ConnectException;

public class LabjackT7Connection extends StringAddrConnection{
    /**
     * Handle returned by LJM.openS; it is meaningful only after a successful connect.
     */
    protected int handle;
    private String labjackType;
    private String connectionType;
    private String addr;
    private final int NUM_OF_RETRIES    = 3;

    public LabjackT7Connection(String labjackType, String connectionType, String addr, StringAddrDevice device) {
        super(device);
        this.labjackType        = labjackType;
        this.connectionType     = connectionType;
        this.addr               = addr;

        // For example, the name reads "LabJack T7 over USB: ANY" for those three arguments, and
        // the description copies it.
        setName(
            "LabJack " + labjackType + " over " + connectionType + ": " + addr
        );
        setDescription(getName());
    }

    /**
     * Synchronized so that reads and writes on one connection do not interleave.
     */
    public synchronized double readDoubleFromStringAddr(String address)	throws IOException, Exception {
        DoubleByReference valueRef = new DoubleByReference(0.0);
        int resultCode             = 0;

        // Attempts run back to back with no pause, and the value from the first zero result code
        // is returned.
        for( int i = 0; i < NUM_OF_RETRIES; i++ ) {
            resultCode = LJM.eReadName(getHandle(), address, valueRef);
            if( resultCode == 0 ) {
                return valueRef.getValue();
            }
        }

        throw new IOException("Error reading from LabJack: " + address + ", resultCode: " + resultCode);
    }

    public synchronized double writeDoubleToStringAddr(String address, double value) throws IOException, Exception {
        int resultCode = 0;

        for( int i = 0; i < NUM_OF_RETRIES; i++ ) {
            resultCode = LJM.eWriteName(getHandle(), address, value);
            if( resultCode == 0 ) {
                // Success returns 0.0; the written value is not read back.
                return 0.0;
            }
        }

        throw new IOException("Error writing to LabJack: " + address + ", value: " + value + ", resultCode: " + resultCode);
    }


    /** Open LabJack */
    public void connect() throws ConnectException, Exception {
        if( connectionStatus == ConnectionSatus.CONNECTED ) {
            disconnect();
        }

        IntByReference handleRef    = new IntByReference(0);
        int resultCode              = 0;

        for( int i = 0; i < NUM_OF_RETRIES; i++ ) {
            resultCode = LJM.openS(getLabjackType(), getConnectionType(), getAddress(), handleRef);
            if( resultCode == 0 ) {
                setHandle(handleRef.getValue());
                connectionStatus = ConnectionSatus.CONNECTED;
                return;
            }
            else {
                // The status stays NOT_CONNECTED after each failed attempt until a later attempt
                // succeeds.
                connectionStatus = ConnectionSatus.NOT_CONNECTED;
            }
        }

        throw new ConnectException("Problem s pripojenim k LabJacku, resultCode: " + resultCode);
    }

    /** Close LabJack */
    public void disconnect() throws Exception, IllegalStateException {
        int resultCode = LJM.close(getHandle());

        // A non-zero close code leaves the status NOT_CONNECTED and throws ConnectException;
        // success sets DISCONNECTED.
        if( resultCode != 0 ) {
            connectionStatus = ConnectionSatus.NOT_CONNECTED;
            throw new ConnectException("Problem s odpojenim od LabJacku");
        }

        connectionStatus = ConnectionSatus.DISCONNECTED;
    }

    public String getInfo() {
        return null; //TODO: seznam usercall knihoven a pod.
    }

    public ConnectionSatus getStatus() {
        return connectionStatus;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public String getLabjackType() {
        return labjackType;
    }

    public void setLabjackType(String labjackType) {
        this.labjackType = labjackType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getAddress() {
        return addr;
    }

    public void setAddress(String address) {
        this.addr = address;
    }
}
