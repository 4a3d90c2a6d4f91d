package cz.dorvaria.marklar.pardWeight.instrument;

import cz.dorvaria.marklar.core.components.BoolValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.IntValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IntervalCondition;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IsEqualCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.connections.abstractConnections.IntAddrConnection;
import cz.dorvaria.marklar.core.helpers.Correctioner;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.pardWeight.devices.Nanodac;
import cz.dorvaria.marklar.pardWeight.expType.PardWeightExpType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Trida reprezentuje instrument s pecemi ovladanymi pres nanodac.
 */
public class PardWeightInstrument extends Instrument {

	private SetValueChecker desiredTemperatureChecker;
	private SetValueChecker tempRampChecker;

	/**
	 * -1 marks that nothing has been written yet, so the first call with any value other than -1
	 * writes to the device.
	 */
	private int actualPower = -1;

	// CHANNELS
	private Nanodac nanodac = new Nanodac();
	private DoubleValueIntAddrComponent thermSample; // Channel.1.Main.PV
	private DoubleValueIntAddrComponent thermFurnaceInner; // Channel.2.Main.PV
	private DoubleValueIntAddrComponent thermFurnaceOuter; // Channel.3.Main.PV
	private DoubleValueIntAddrComponent voltage; // Channel.4.Main.PV

	// DEMANDED OUTPUT %
	private IntValueIntAddrComponent PV_1A1B; // DigitalIO.1A1B.PV
	private DoubleValueIntAddrComponent MinOnTime_1A1B; // DigitalIO.1A1B.MinOnTime

	// PV TRUE/FALSE
	private BoolValueIntAddrComponent PV_2A2B; // DigitalIO.2A2B.PV
	private BoolValueIntAddrComponent PV_LALC; // DigitalIO.DI_LALC.PV
	private BoolValueIntAddrComponent PV_3A3B; // DigitalIO.3A3B.PV
	private BoolValueIntAddrComponent PV_4AC; // DigitalIO.RELAY_4AC.PV
	private BoolValueIntAddrComponent PV_5AC; // DigitalIO.RELAY_5AC.PV

	/**
	 * Metoda zapise novy vykon. Vykon je hodnota mezi 0 a 100%. Pokud se
	 * vykon nezmenil, nic se nezapisuje.
	 * 
	 * @param power
	 *            - zapisovana hodnota
	 * @throws IOException
	 * @throws SetValueException
	 * @throws Exception
	 */
	public void writePower(int power) throws IOException, SetValueException, Exception {
		// An unchanged power causes no device write and no delay.
		if (power == actualPower) {
			return;
		}

		// Each real change holds the caller for at least 100 ms. actualPower is updated only after
		// writeValue returns, so a write that throws is tried again on the next call with the same
		// value.
		Thread.sleep(100);
		PV_1A1B.writeValue(power);
		actualPower = power;
	}

	/**
	 * Vraci teplotu na vzorku.
	 * 
	 * @throws Exception
	 * @throws GetValueException
	 * @return
	 * @throws IOException
	 */
	public double readTempSample() throws IOException, GetValueException, Exception {
		return thermSample.readValue(true);
	}

	/**
	 * Vraci teplotu ve vnitrni peci.
	 * 
	 * @throws Exception
	 * @throws GetValueException
	 * @return
	 * @throws IOException
	 */
	public double readTempCrucibleInner() throws IOException, GetValueException, Exception {
		return thermFurnaceInner.readValue(true);
	}

	/**
	 * Vraci teplotu ve vnejsi peci.
	 * 
	 * @throws Exception
	 * @throws GetValueException
	 * @return
	 * @throws IOException
	 */
	public double readTempCrucibleOuter() throws IOException, GetValueException, Exception {
		return thermFurnaceOuter.readValue(true);
	}

	/**
	 * Nacte najednou hlavni kanaly z nanodaca.
	 * 
	 * @throws Exception
	 * @throws GetValueException
	 * @throws IOException
	 */
	public void readMainChannels() throws IOException, GetValueException, Exception {
		// The four main channels are listed in ascending address order (0x100, 0x104, 0x108,
		// 0x10C, 4 apart) and read in one request.
		List<DoubleValueIntAddrComponent> list = new ArrayList<>();
		list.add(thermSample);
		list.add(thermFurnaceInner);
		list.add(thermFurnaceOuter);
		list.add(voltage);

		IntAddrConnection connection = (IntAddrConnection) nanodac.getConnection();
		connection.readMultipleDoubleFromIntAdd(list);
	}

	/**
	 * These getters call getValue(), not readValue; readMainChannels is the method that fills all
	 * three temperatures and the voltage in one request. It stores the values uncorrected, so the
	 * getters apply each channel's correctioner, as readValue(true) does.
	 */
	public double getTempSample() {
		return thermSample.getCorrectioner().correct(thermSample.getValue());
	}

	public double getTempCrucibleInner() {
		return thermFurnaceInner.getCorrectioner().correct(thermFurnaceInner.getValue());
	}

	public double getTempCrucibleOuter() {
		return thermFurnaceOuter.getCorrectioner().correct(thermFurnaceOuter.getValue());
	}

	/**
	 * Nastavi do korektoru teplotnich kanalu tabulky ulozene v nastaveni instrumentu. Vola se po
	 * nastaveni id instrumentu a znovu pri kazdem ulozeni korekci.
	 */
	public void setTempCorrectioners() {
		PardWeightInstrumentSettingsService settingsService = getSettingsService();
		thermSample.setCorrectioner(new Correctioner(settingsService.getSampleTempCorrectioner()));
		thermFurnaceInner.setCorrectioner(new Correctioner(settingsService.getCrucibleInnerTempCorrectioner()));
		thermFurnaceOuter.setCorrectioner(new Correctioner(settingsService.getCrucibleOuterCorrectioner()));
	}

	/**
	 * Metoda vraci kontrolujici tridu pro pozadovanou zadavanou teplotu.
	 * 
	 * @return
	 */
	public SetValueChecker getSetTempChecker() {
		return desiredTemperatureChecker;
	}

	/**
	 * Metoda vraci kontrolujici tridu pro pozadovane tempo ramp.
	 * 
	 * @return
	 */
	public SetValueChecker getTempRampChecker() {
		return tempRampChecker;
	}

	/**
	 * Konstruktor inicializace instrument a jeho soucasti.
	 */
	public PardWeightInstrument() {

		this.setDefaultExpType(new PardWeightExpType());

		// Allowed setpoint is 0 to 800. Allowed ramp is 0 to 50, in the same units as the ramp of
		// PardWeightTemperatureSetpointCalculator.
		this.desiredTemperatureChecker = new SetValueChecker();
		desiredTemperatureChecker.add(new IntervalCondition(0.0, 800.0));

		this.tempRampChecker = new SetValueChecker();
		tempRampChecker.add(new IntervalCondition(0.0, 50.0));

		initNanodac();

	}

	/**
	 * Metoda inicializuje komponenty nanodacu.
	 */
	private void initNanodac() {
		List<Component> components = new ArrayList<>();

		// Hlavni kanaly

		thermSample = new DoubleValueIntAddrComponent(nanodac, 0x100, 10);
		thermSample.setName("Channel.1.Main.PV");
		thermSample.setDescription("korigovana teplota na vzorku");
		components.add(thermSample);

		thermFurnaceInner = new DoubleValueIntAddrComponent(nanodac, 0x104, 10);
		thermFurnaceInner.setName("Channel.2.Main.PV");
		thermFurnaceInner.setDescription("korigovana vnitrni teplota pece");
		components.add(thermFurnaceInner);

		thermFurnaceOuter = new DoubleValueIntAddrComponent(nanodac, 0x108, 10);
		thermFurnaceOuter.setName("Channel.3.Main.PV");
		thermFurnaceOuter.setDescription("korigovana vnejsi teplota pece");
		components.add(thermFurnaceOuter);

		// Built with the two-argument constructor, unlike the three temperature channels.
		voltage = new DoubleValueIntAddrComponent(nanodac, 0x10C);
		voltage.setName("Channel.4.Main.PV");
		voltage.setDescription("napeti na 4. kanalu");
		components.add(voltage);

		// Demanded output %

		this.PV_1A1B = new IntValueIntAddrComponent(nanodac, 0x1501);
		PV_1A1B.setName("DigitalIO.1A1B.PV");
		PV_1A1B.setDescription("Demanded output %");
		// Demanded output is limited to 0..100, the same range as the PardWeightPID output.
		PV_1A1B.addSetCondition(new IntervalCondition(0.0, 100.0));
		components.add(PV_1A1B);

		this.MinOnTime_1A1B = new DoubleValueIntAddrComponent(nanodac, 0x1502, 100); // Output 1 Min on time = 0.1s
		MinOnTime_1A1B.setName("DigitalIO.1A1B.MinOnTime");
		MinOnTime_1A1B.setDescription("Time proportioned output minimum on time (seconds)");
		// Only the value 0.1 passes the set check for this component.
		MinOnTime_1A1B.addSetCondition(new IsEqualCondition(0.1));
		components.add(MinOnTime_1A1B);

		// True/False PV

		PV_2A2B = new BoolValueIntAddrComponent(nanodac, 0x1511); // Output 2
		PV_2A2B.setName("DigitalIO.2A2B.PV");
		PV_2A2B.setDescription("Output RELAY, teplotni ochrana");
		// Set conditions are removed for 2A2B and LALC only; 3A3B, 4AC and 5AC keep whatever
		// checker the component starts with.
		PV_2A2B.clearDonditions();
		components.add(PV_2A2B);

		PV_LALC = new BoolValueIntAddrComponent(nanodac, 0x1521); // Input
		PV_LALC.setName("DigitalIO.DI_LALC.PV");
		PV_LALC.setDescription("Input, nepouzity");
		PV_LALC.getSetValueChecker().clear();
		components.add(PV_LALC);

		PV_3A3B = new BoolValueIntAddrComponent(nanodac, 0x1531); // Output 3
		PV_3A3B.setName("DigitalIO.3A3B.PV");
		PV_3A3B.setDescription("Output RELAY, nepouzity");
		components.add(PV_3A3B);

		PV_4AC = new BoolValueIntAddrComponent(nanodac, 0x1551); // Relay 4
		PV_4AC.setName("DigitalIO.RELAY_4AC.PV");
		PV_4AC.setDescription("Output RELAY, nepouzity");
		components.add(PV_4AC);

		PV_5AC = new BoolValueIntAddrComponent(nanodac, 0x1561); // Relay 5
		PV_5AC.setName("DigitalIO.RELAY_5AC.PV");
		PV_5AC.setDescription("Output RELAY, nepouzity");
		components.add(PV_5AC);

		// The component list and name are set before addDevice, so the device is complete when it
		// is registered.
		nanodac.setComponents(components);
		nanodac.setName("Nanodac");

		addDevice(nanodac);
	}

	@Override
	public void terminateProcedure() {

	}

	public Nanodac getNanodac() {
		return nanodac;
	}

	@Override
	public PardWeightInstrumentSettingsService getSettingsService() {
		// A new service instance is returned on every call.
		return new PardWeightInstrumentSettingsService(this);
	}

}
