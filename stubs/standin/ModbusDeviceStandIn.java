/*
 * STAND-IN: replaces the two Modbus TCP temperature devices, which are not here: the Eurotherm
 * controller of the plastometer and the nanodac of the PardWeight furnaces. One small program on
 * jamod's own Modbus TCP slave classes, serving holding registers (unit 1) on port 502 of the
 * loopback address given on its command line:
 *
 *     ModbusDeviceStandIn eurotherm 127.0.0.3
 *     ModbusDeviceStandIn nanodac 127.0.0.2
 *
 * eurotherm: 0x0001 measured temperature, 0x0002 target setpoint, 0x0023 setpoint rate in degrees
 * per minute, all in tenths; the measured temperature moves toward the setpoint at that rate (rate
 * 0: at once).
 * nanodac: 0x100, 0x104, 0x108 the three temperatures in tenths, 0x10C the voltage channel, 0x1501
 * the output power in percent, and the other registers PardWeightInstrument lists; the three
 * temperatures rise with the power written and fall back toward room temperature without it.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.net.ModbusTCPListener;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

public class ModbusDeviceStandIn {

    private static final int PORT = 502;
    private static final long TICK_MILLIS = 100;
    private static final double ROOM_TEMPERATURE = 20.0;

    // eurotherm
    private static final int PV = 0x0001;
    private static final int TARGET_SP = 0x0002;
    private static final int SP_RATE = 0x0023;

    // nanodac
    private static final int[] CHANNELS = {0x100, 0x104, 0x108};
    private static final int POWER = 0x1501;
    /** Degrees per second that 1 % of power adds, for the sample and the inner and outer furnace. */
    private static final double[] HEATING = {0.08, 0.1, 0.05};
    /** Share of the difference to room temperature lost per second. */
    private static final double[] COOLING = {0.01, 0.01, 0.008};
    private static final int LAST_NANODAC_REGISTER = 0x1561;

    private final Register[] registers;
    private final double[] temperatures;

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !(args[0].equals("eurotherm") || args[0].equals("nanodac"))) {
            System.err.println("usage: ModbusDeviceStandIn eurotherm|nanodac <loopback address>");
            System.exit(2);
        }
        boolean eurotherm = args[0].equals("eurotherm");
        InetAddress address = InetAddress.getByName(args[1]);

        ModbusDeviceStandIn device = new ModbusDeviceStandIn(eurotherm ? SP_RATE : LAST_NANODAC_REGISTER, eurotherm ? 1 : CHANNELS.length);
        SimpleProcessImage image = new SimpleProcessImage();
        for (Register register : device.registers) {
            image.addRegister(register);
        }
        ModbusCoupler.getReference().setProcessImage(image);
        ModbusCoupler.getReference().setMaster(false);
        ModbusCoupler.getReference().setUnitID(1);

        ModbusTCPListener listener = new ModbusTCPListener(3, address);
        listener.setPort(PORT);
        listener.start();
        // the listener binds in its own thread: report ready only once it takes connections
        for (int attempt = 0; ; attempt++) {
            try (Socket probe = new Socket(address, PORT)) {
                break;
            } catch (IOException e) {
                if (attempt == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }

        Thread simulation = new Thread(() -> {
            long last = System.currentTimeMillis();
            while (true) {
                try {
                    Thread.sleep(TICK_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.currentTimeMillis();
                if (eurotherm) {
                    device.eurothermTick(now - last);
                } else {
                    device.nanodacTick(now - last);
                }
                last = now;
            }
        }, "device " + args[0]);
        simulation.start();
        System.out.println(args[0] + " stand-in serving Modbus TCP on " + address.getHostAddress() + ":" + PORT);
    }

    private ModbusDeviceStandIn(int lastRegister, int temperatureCount) {
        registers = new Register[lastRegister + 1];
        for (int i = 0; i < registers.length; i++) {
            registers[i] = new SimpleRegister(0);
        }
        temperatures = new double[temperatureCount];
        for (int i = 0; i < temperatureCount; i++) {
            temperatures[i] = ROOM_TEMPERATURE;
        }
        if (temperatureCount == 1) {
            registers[PV].setValue(tenths(ROOM_TEMPERATURE));
            registers[TARGET_SP].setValue(tenths(ROOM_TEMPERATURE));
        } else {
            for (int i = 0; i < CHANNELS.length; i++) {
                registers[CHANNELS[i]].setValue(tenths(ROOM_TEMPERATURE));
            }
        }
    }

    /** The measured temperature follows the setpoint at the set rate, in tenths per minute. */
    private void eurothermTick(long millis) {
        double setPoint = registers[TARGET_SP].getValue() / 10.0;
        double rate = registers[SP_RATE].getValue() / 10.0;
        double step = rate * millis / 60000.0;
        if (rate == 0 || Math.abs(setPoint - temperatures[0]) <= step) {
            temperatures[0] = setPoint;
        } else {
            temperatures[0] += Math.signum(setPoint - temperatures[0]) * step;
        }
        registers[PV].setValue(tenths(temperatures[0]));
    }

    /** Each temperature gains with the power and loses toward room temperature. */
    private void nanodacTick(long millis) {
        double seconds = millis / 1000.0;
        int power = registers[POWER].getValue();
        for (int i = 0; i < CHANNELS.length; i++) {
            temperatures[i] += (HEATING[i] * power - COOLING[i] * (temperatures[i] - ROOM_TEMPERATURE)) * seconds;
            registers[CHANNELS[i]].setValue(tenths(temperatures[i]));
        }
    }

    private static int tenths(double temperature) {
        return (int) Math.round(temperature * 10);
    }
}
