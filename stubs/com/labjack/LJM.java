/*
 * STAND-IN: replaces the LabJack LJM driver (not served by any registry) and the LabJack T7 behind
 * it. Only the calls the project makes; each returns 0 on success. The device is a set of named
 * registers in memory with the least behaviour a plastometer run needs:
 * - the head end switches EIO2 (is up) and EIO0 (is down) are active low and follow the outputs
 *   EIO3 (go up) and EIO1 (go down);
 * - the pulse counter DIO18_EF_READ_A counts while the rotation relay EIO5 is on, the faster the
 *   higher the DAC0 voltage; DIO18_EF_READ_A_AND_RESET returns the count and zeroes it.
 */
package com.labjack;

import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;

import java.util.HashMap;
import java.util.Map;

public class LJM {

    /** Any non-zero result is an error; this one stands for a handle that is not open. */
    private static final int ERROR = 1;

    /** Pulses per second for each volt on DAC0 while the rotation relay is on. */
    private static final double PULSES_PER_VOLT_SECOND = 2.0;

    /** Devices by their identifier, so reopening reaches the same device. */
    private static final Map<String, T7> DEVICES = new HashMap<>();
    private static final Map<Integer, T7> HANDLES = new HashMap<>();
    private static int lastHandle = 0;

    public static synchronized int openS(String deviceType, String connectionType, String identifier,
            IntByReference handle) {
        T7 device = DEVICES.computeIfAbsent(deviceType + "/" + connectionType + "/" + identifier, key -> new T7());
        lastHandle++;
        HANDLES.put(lastHandle, device);
        handle.setValue(lastHandle);
        return 0;
    }

    public static synchronized int close(int handle) {
        return HANDLES.remove(handle) == null ? ERROR : 0;
    }

    public static synchronized int eReadName(int handle, String name, DoubleByReference value) {
        T7 device = HANDLES.get(handle);
        if (device == null) {
            return ERROR;
        }
        value.setValue(device.read(name));
        return 0;
    }

    public static synchronized int eWriteName(int handle, String name, double value) {
        T7 device = HANDLES.get(handle);
        if (device == null) {
            return ERROR;
        }
        device.write(name, value);
        return 0;
    }

    /** The T7: its registers, the head and the pulse counter. */
    private static class T7 {
        private final Map<String, Double> registers = new HashMap<>();
        private double pulses;
        private long countedUntil = System.currentTimeMillis();

        T7() {
            // the head rests up
            registers.put("EIO2", 0.0);
            registers.put("EIO0", 1.0);
        }

        double read(String name) {
            count();
            switch (name) {
            case "DIO18_EF_READ_A":
                return Math.floor(pulses);
            case "DIO18_EF_READ_A_AND_RESET":
                double count = Math.floor(pulses);
                pulses -= count;
                return count;
            default:
                return registers.getOrDefault(name, 0.0);
            }
        }

        void write(String name, double value) {
            count();
            registers.put(name, value);
            if (name.equals("EIO3") && value == 1) {
                registers.put("EIO2", 0.0);
                registers.put("EIO0", 1.0);
            } else if (name.equals("EIO1") && value == 1) {
                registers.put("EIO0", 0.0);
                registers.put("EIO2", 1.0);
            }
        }

        /** Adds the pulses since the last read or write at the rotation state of that time. */
        private void count() {
            long now = System.currentTimeMillis();
            if (registers.getOrDefault("EIO5", 0.0) == 1) {
                pulses += registers.getOrDefault("DAC0", 0.0) * PULSES_PER_VOLT_SECOND * (now - countedUntil) / 1000.0;
            }
            countedUntil = now;
        }
    }
}
