/*
 * Represents an int at a string address of a StringAddrDevice, which the device reads and writes
 * as a double. A read divides by the inherited divisor in floating point, checks the result,
 * optionally corrects it, and then truncates it to int. A write checks the unscaled int and sends
 * it multiplied by divisor. The string methods use Integer parsing and formatting around these two
 * methods.
 */
package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.abstractComponents.IntComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.io.IOException;

/**
 * Tato komponenta reprezentuje int hodnotu pristupnou skrz str addr
 */
public class IntValueStringAddrComponent extends Component implements IntComponent {

    /**
     * Communication device
     */
    protected StringAddrDevice device;

    /**
     * Addresa komponenty
     */
    protected String address;

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres str addr
     * @param address pripojena addresa (retezec addresy)
     */
    public IntValueStringAddrComponent(StringAddrDevice device, String address) {
        this.address = address;
        this.device = device;
    }

    @Override
    public int readValue(boolean correct) throws IOException, Exception, GetValueException {
        // The division happens in double, so 255 with divisor 10 gives 25.5, and checkGetValue
        // sees 25.5 rather than 25.
        double x = device.readDoubleFromStringAddr(address) / divisor;

        if (checkGetValue(x)) {
            if (correct) {
                // The cast truncates toward zero after correction, so 25.9 becomes 25 and -2.7
                // becomes -2.
                return (int) correctioner.correct(x);
            } else {
                return (int) x;
            }
        } else {
            throw new GetValueException();
        }
    }

    @Override
    public void writeValue(int value) throws IOException, Exception, SetValueException {
        if (checkSetValue(value)) {
            // The unscaled value is checked, and then the product with divisor is sent as a
            // double.
            device.writeDoubleToStringAddr(address, value * divisor);
        } else {
            throw new SetValueException();
        }

    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAddressStr() {
        return address;
    }

    @Override
    public String getValueStr(boolean correct) throws IOException, Exception, GetValueException {
        return Integer.toString(readValue(correct));
    }

    @Override
    public void setValueStr(String value) throws IOException, Exception, SetValueException {
        // Integer.parseInt rejects text such as "2.5" with NumberFormatException before any check
        // or write.
        writeValue(Integer.parseInt(value));

    }
}
