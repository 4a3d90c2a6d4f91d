package cz.dorvaria.marklar.core.components;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.abstractComponents.DoubleComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.io.IOException;

/**
 * Tato komponenta reprezentuje double hodnotu pristupnou skrz int addr
 */
public class DoubleValueIntAddrComponent extends Component implements DoubleComponent {

    /**
     * Communication device
     */
    protected IntAddrDevice device;

    /**
     * Addresa, na kterou je komponenta pripojena
     */
    protected int address;

    /**
     * Hodnota komponenty
     */
    protected double value;

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres int addr
     * @param address addresa, na kterou se tato komponenta pripojuje
     */
    public DoubleValueIntAddrComponent(IntAddrDevice device, int address) {
        // A divisor of 1 passes device values through unscaled.
        this(device, address, 1);
    }

    /**
     * Konstruktor objektu
     * @param device objekt komunikujici s res com, a poskytujici pristup na zarizeni pres int addr
     * @param address pripojena addresa
     * @param divisor delicka, kterou se deli cislo ze zarizeni
     */
    public DoubleValueIntAddrComponent(IntAddrDevice device, int address, int divisor) {
        this.device = device;
        this.address = address;
        // On read, the raw device value is divided by the divisor; on write, it is multiplied
        // back. For example, with divisor 10 a raw 235 reads as 23.5, and writing 23.5 sends
        // 235.0.
        setDivisor(divisor);
    }

    /**
     * Gettter pro addressu, na kterou je komponenta pripojena
     * @return addresa, na kterou se tato komponenta pripojuje
     */
    public int getAddress() {
        return address;
    }

    /**
     * Setter pro addressu, na kterou je komponenta pripojena
     * @param address addresa, na kterou se tato komponenta pripojuje
     */
    public void setAddress(int address) {
        this.address = address;
    }

    /**
     * Getter pro ulozenou hodnotu
     * @return ulozena hodnota
     */
    public double getValue() {
        return value;
    }

    /**
     * Setter pro ulozenou hodnotu
     * @param value ulozena hodnota
     * @throws SetValueException pri nevalidni hodnote
     */
    public void setValue(double value) throws SetValueException {
        // This only updates the cached field and does not touch the device. The value is scaled by
        // the divisor and validated against the get conditions, as if it were a raw reading.
        if (checkGetValue(value / divisor)) {
            this.value = value / divisor;
        } else {
            throw new SetValueException();
        }

    }

    @Override
    public String getAddressStr() {
        return Integer.toString(address);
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
        // The value is scaled before the check, so get conditions apply to the scaled value, not
        // the raw device number.
        double readOut = device.readDoubleFromIntAddr(address) / divisor;

        if (checkGetValue(readOut)) {
            if (correct) {
                // Correction is applied after the check, so the corrected value itself is never
                // validated.
                return correctioner.correct(readOut);
            } else {
                return readOut;
            }
        } else {
            throw new GetValueException();
        }
    }

    @Override
    public void writeValue(double value) throws IOException, Exception, SetValueException {
        // The set conditions are checked on the unscaled value. Scaling by the divisor happens
        // only for the device write.
        if (checkSetValue(value)) {
            device.writeDoubleToIntAddr(address, value * divisor);
        } else {
            throw new SetValueException();
        }

    }

}
