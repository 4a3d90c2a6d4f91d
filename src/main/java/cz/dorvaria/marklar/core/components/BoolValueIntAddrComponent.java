/*
 * Exposes one boolean that is stored as the integer 0 or 1 at a numeric address of an
 * IntAddrDevice. The constructor registers equality conditions for 0 and 1, and the inherited
 * checkGetValue and checkSetValue test values against them. readValue and setValueStr call those
 * checks and throw GetValueException or SetValueException when they fail. getValueStr and
 * setValueStr are string wrappers around readValue and writeValue.
 */
package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.BoolComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IsEqualCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.io.IOException;

/**
 * Tato komponenta reprezentuje boolean hodnotu pristupnou skrz int addr
 */
public class BoolValueIntAddrComponent extends Component implements BoolComponent {

    /**
     * Communication device
     */
    protected IntAddrDevice device;

    /**
     * Addresa na kterou je hodnota namapovana
     */
    protected int address;

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres int addr
     * @param address pripojena addresa
     */
    public BoolValueIntAddrComponent(IntAddrDevice device, int address) {

        this.device = device;
        this.address = address;

        // The same two equality conditions are registered for reading and for writing, so a value
        // that is valid on the device is also valid to set.
        addGetCondition(new IsEqualCondition(0));
        addGetCondition(new IsEqualCondition(1));

        addSetCondition(new IsEqualCondition(0));
        addSetCondition(new IsEqualCondition(1));
    }

    /**
     * Getter pro addressu
     * @return Addresa komponenty
     */
    public int getAddress() {
        return address;
    }

    /**
     * Setter pro addressu
     * @param address addresa komponenty
     */
    public void setAddress(int address) {
        this.address = address;
    }


    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAddressStr() {
        return Integer.toString(address);
    }

    @Override
    public String getValueStr(boolean correct) throws IOException, Exception, GetValueException {
        // The correct flag is ignored. Booleans never go through a correction, and because
        // readValue either returns or throws, the result is always "1" or "0".
        return readValue() ? "1" : "0";
    }

    @Override
    public void setValueStr(String value) throws IOException, Exception, SetValueException {
        // The text is parsed as a double, so "1.0" is accepted like "1". Non-numeric text throws
        // NumberFormatException before any check or write.
        double x = Double.parseDouble(value);

        if (checkSetValue(x)) {
            // Only exactly 1 becomes true, and any other value that passed the set check writes
            // false.
            writeValue((x == 1));
        } else {
            throw new SetValueException();
        }

    }

    @Override
    public boolean readValue() throws IOException, Exception, GetValueException {
        int readOut = device.readIntFromIntAddr(address);
        // The raw integer is checked before conversion, so a device value that fails the
        // conditions, such as 2, raises GetValueException instead of being read as false.
        if (checkGetValue(readOut)) {
            return (readOut == 1);
        } else {
            throw new GetValueException();
        }

    }

    @Override
    public void writeValue(boolean value) throws IOException, Exception {
        // Writes 1 for true and 0 for false directly, without the set check that setValueStr
        // performs.
        int toWrite = (value) ? 1 : 0;
        device.writeIntToIntAddr(address, toWrite);

    }

}
