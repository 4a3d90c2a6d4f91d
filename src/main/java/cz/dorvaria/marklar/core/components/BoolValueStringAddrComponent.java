/*
 * Exposes one boolean held at a string address of a StringAddrDevice, which exchanges it as a
 * double 0 or 1. The constructor registers equality conditions for 0 and 1 in both directions.
 * readValue checks the raw reading before converting it, and setValueStr checks the parsed input
 * before it delegates to writeValue. The string methods are thin wrappers, and getValueStr ignores
 * its correct flag.
 */
package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.BoolComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IsEqualCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.io.IOException;

public class BoolValueStringAddrComponent extends Component implements BoolComponent {

    /**
     * Communication device
     */
    protected StringAddrDevice device;

    /**
     * Addresa na kterou je namapovana
     */
    protected String address;

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres str addr
     * @param address pripojena addresa
     */
    public BoolValueStringAddrComponent(StringAddrDevice device, String address) {

        this.address = address;
        this.device = device;

        addGetCondition(new IsEqualCondition(0));
        addGetCondition(new IsEqualCondition(1));

        addSetCondition(new IsEqualCondition(0));
        addSetCondition(new IsEqualCondition(1));
    }


    @Override
    public boolean readValue() throws IOException, Exception, GetValueException {
        //pres addr nactu hodnotu
        double x = device.readDoubleFromStringAddr(address);

        // The check runs on the raw double, so 1.0 gives true, 0.0 gives false, and a reading that
        // fails the conditions, such as 0.5, raises GetValueException.
        if (checkGetValue(x)) {
            if (x == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new GetValueException();
        }
    }

    @Override
    public void writeValue(boolean value) throws IOException, Exception, SetValueException {
        //bude 1 v pripade true a 0 v pripade false
        double toWrite = (value) ? 1 : 0;

        // This method itself never checks its input, even though it declares SetValueException.
        // Only setValueStr validates before calling it.
        device.writeDoubleToStringAddr(address, toWrite);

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

        // Booleans skip correction, so the flag has no effect, and the output is always "1" or
        // "0".
        return readValue() ? "1" : "0";
    }

    @Override
    public void setValueStr(String value) throws IOException, Exception, SetValueException {
        double x = Double.parseDouble(value);

        if (checkSetValue(x)) {
            // Only an exact 1 maps to true, and a 0 that passed the check writes false.
            // Unparseable text has already thrown NumberFormatException.
            writeValue((x == 1));
        } else {
            throw new SetValueException();
        }
    }

}
