/*
 * Reads and writes a double at a string address of a StringAddrDevice, scaled by the divisor
 * inherited from Component. Values from the device are divided by it on reading, and caller values
 * are multiplied by it on writing. Reads pass the get check and, when requested, the inherited
 * correctioner, while writes must pass the set check first. The string methods only parse or
 * format around readValue and writeValue.
 */
package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.abstractComponents.DoubleComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.io.IOException;

/**
 * Tato komponenta reprezentuje double hodnotu pristupnou skrz str addr
 */
public class DoubleValueStringAddrComponent extends Component implements DoubleComponent {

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
     * @param address pripojena addresa
     */
    public DoubleValueStringAddrComponent(StringAddrDevice device, String address) {
        // This constructor never sets a divisor, so the value that Component holds for divisor is
        // used.
        this.address = address;
        this.device = device;
    }

    @Override
    public String getAddressStr() {
        return address;
    }

    @Override
    public String getValueStr(boolean correct) throws IOException, Exception, GetValueException {
        return Double.toString(readValue(correct));
    }

    @Override
    public void setValueStr(String value) throws IOException, Exception, SetValueException {
        writeValue(Double.parseDouble(value));

    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public double readValue(boolean correct) throws IOException, Exception, GetValueException {
        // For example, a device value of 250 with divisor 10 becomes 25. The check applies to this
        // scaled value before any correction.
        double x = device.readDoubleFromStringAddr(address) / divisor;

        if (checkGetValue(x)) {
            if (correct) {
                return correctioner.correct(x);
            } else {
                return x;
            }
        } else {
            throw new GetValueException();
        }
    }

    @Override
    public void writeValue(double value) throws IOException, Exception, SetValueException {
        if (checkSetValue(value)) {
            // The check sees the caller's value before scaling, so 25 is checked as 25 and then
            // sent as 250 when divisor is 10.
            device.writeDoubleToStringAddr(address, value * divisor);
        } else {
            throw new SetValueException();
        }

    }
}
