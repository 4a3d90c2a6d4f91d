package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.abstractComponents.IntComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.io.IOException;

/**
 * Tato komponenta reprezentuje int hodnotu pristupnou skrz int addr
 */
public class IntValueIntAddrComponent extends Component implements IntComponent {

    /**
     * Communication device
     */
    protected IntAddrDevice device;

    /**
     * Addresa na kterou je namapovana
     */
    protected int address;

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres int addr
     * @param address pripojena addresa
     *
     */
    public IntValueIntAddrComponent(IntAddrDevice device, int address) {
        // A divisor of 1 leaves device values unscaled.
        this(device, address, 1);
    }

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres int addr
     * @param address addresa, na kterou je namapovana
     * @param divisor delicka, kterou se deli hodnota ze zarizeni
     */
    public IntValueIntAddrComponent(IntAddrDevice device, int address, int divisor) {
        this.device = device;
        this.address = address;
        // Scaling here uses integer arithmetic. A divisor of 0 makes every read throw
        // ArithmeticException.
        setDivisor(divisor);
    }


    @Override
    public String getAddressStr() {
        return Integer.toString(address);
    }

    @Override
    public String getValueStr(boolean correct) throws IOException, Exception, GetValueException {

        return Integer.toString(readValue(correct));
    }

    @Override
    public void setValueStr(String value) throws IOException, Exception, SetValueException {

        // Integer.parseInt rejects decimal text such as "1.5" with NumberFormatException.
        writeValue(Integer.parseInt(value));

    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public int readValue(boolean correct) throws IOException, Exception, GetValueException {
        // This is integer division, so it truncates toward zero: raw 235 with divisor 10 reads as
        // 23, and -235 reads as -23.
        int readOut = device.readIntFromIntAddr(address) / divisor;

        if (checkGetValue(readOut)) {
            if (correct) {
                // The corrected double is cast to int, which truncates the fraction. For example,
                // 23.7 becomes 23.
                return (int) correctioner.correct(readOut);
            } else {
                return readOut;
            }
        } else {
            throw new GetValueException();
        }
    }

    @Override
    public void writeValue(int value) throws IOException, Exception, SetValueException {
        if (checkSetValue(value)) {
            // value * divisor is int arithmetic and wraps silently if it exceeds the int range.
            device.writeIntToIntAddr(address, value * divisor);
        } else {
            throw new SetValueException();
        }

    }
}
