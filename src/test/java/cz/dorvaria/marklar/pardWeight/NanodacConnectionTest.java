/*
 * Connects the nanodac of a new PardWeightInstrument over Modbus TCP to the device served by
 * ModbusDeviceStandIn, without starting the core. It checks reads and writes made through the
 * instrument's methods and through its named components. The connection is made once, so both
 * tests share the device and its values; the write test leaves the power output at 0.
 */
package cz.dorvaria.marklar.pardWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;
import cz.dorvaria.marklar.drivers.connection.modbustcp.ModBusTcpConnection;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;

import java.net.InetAddress;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * ModBusTcpConnection through the nanodac and its components, against the device stand-in.
 */
public class NanodacConnectionTest {

    /**
     * Shared by both tests and connected once in connect.
     */
    private static PardWeightInstrument instrument;

    @BeforeAll
    static void connect() throws Exception {
        ModbusDeviceStandIn.main(new String[] {"nanodac", "127.0.3.2"});
        instrument = new PardWeightInstrument();
        // The connection is given the nanodac as its device and is set before connect is called.
        instrument.getNanodac().setConnection(new ModBusTcpConnection(InetAddress.getByName("127.0.3.2"), 1, instrument.getNanodac()));
        instrument.getNanodac().connect();
    }

    /**
     * Finds a nanodac component by exact name; get fails the test when it is absent.
     */
    private Component component(String name) {
        return instrument.getNanodac().getComponents().stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    @Test
    void singleAndMultipleReads() throws Exception {
        assertEquals(DeviceStatus.CONNECTED, instrument.getNanodac().getStatus());
        double sample = instrument.readTempSample();
        double inner = Double.parseDouble(component("Channel.2.Main.PV").getValueStr(false));
        double outer = instrument.readTempCrucibleOuter();
        // All three single reads must be at least 20.0.
        assertTrue(sample >= 20.0 && inner >= 20.0 && outer >= 20.0);

        // One bulk read must agree with the single reads within 1.0 each, allowing the values to
        // drift between reads.
        instrument.readMainChannels();
        assertEquals(sample, instrument.getTempSample(), 1.0);
        assertEquals(inner, instrument.getTempCrucibleInner(), 1.0);
        assertEquals(outer, instrument.getTempCrucibleOuter(), 1.0);
    }

    @Test
    void writeIsReadBackAndOutsideConditionsRefused() throws Exception {
        // 100 is accepted and read back as "100"; 101 is refused further down.
        instrument.writePower(100);
        assertEquals("100", component("DigitalIO.1A1B.PV").getValueStr(false));
        // After a second at full power, the inner crucible reading is expected above 20.
        Thread.sleep(1000);
        instrument.readMainChannels();
        assertTrue(instrument.getTempCrucibleInner() > 20.0);
        instrument.writePower(0);

        component("DigitalIO.3A3B.PV").setValueStr("1");
        assertEquals("1", component("DigitalIO.3A3B.PV").getValueStr(false));

        // Refused writes throw SetValueException and leave the value alone, so the power still
        // reads the 0 written above.
        assertThrows(SetValueException.class, () -> instrument.writePower(101));
        assertThrows(SetValueException.class, () -> component("DigitalIO.1A1B.MinOnTime").setValueStr("0.5"));
        assertEquals("0", component("DigitalIO.1A1B.PV").getValueStr(false));
    }
}
