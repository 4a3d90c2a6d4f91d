package cz.dorvaria.marklar.plastometer.instrument;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.BoolValueStringAddrComponent;
import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.DoubleValueStringAddrComponent;
import cz.dorvaria.marklar.core.components.IntValueStringAddrComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.GreaterThanCondition;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IntervalCondition;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IsEqualCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;
import cz.dorvaria.marklar.core.helpers.Correctioner;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.settingsServices.InstrumentSettingsService;
import cz.dorvaria.marklar.plastometer.devices.Eurotherm;
import cz.dorvaria.marklar.plastometer.devices.LabJackT7;
import cz.dorvaria.marklar.plastometer.events.PlastTempCorrectionerEvent;
import cz.dorvaria.marklar.plastometer.expType.PlastExpType;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reprezentuje realny stroj objektove.
 * Obsahuje instance vsech strojů a komponent. Poskytuje settingsService strojů
 * Definuje základní operace nad strojem
 *
 */
public class PlastInstrument extends Instrument {

  private Eurotherm eurotherm = new Eurotherm();
  private LabJackT7 labjack = new LabJackT7();

  private DoubleValueIntAddrComponent thermometer;
  private DoubleValueIntAddrComponent tempSetPoint;
  private DoubleValueIntAddrComponent tempRamp;


  private DoubleValueStringAddrComponent voltage;
  private IntValueStringAddrComponent counter;
  private IntValueStringAddrComponent counterReset;
  private BoolValueStringAddrComponent headGoUp;
  private BoolValueStringAddrComponent headGoDown;
  private BoolValueStringAddrComponent headIsUp;
  private BoolValueStringAddrComponent headIsDown;
  private BoolValueStringAddrComponent headRotation;

  /**
   * The only non-zero rate the IsEqualCondition set conditions on tempRamp accept.
   */
  private final double TEMP_RAMP = 3.0;
  /**
   * With 0.01 V steps every 50 ms, a full change from 0 to 5 V takes 500 writes and at least 25 s.
   */
  private final long VOLTAGE_SET_SLEEP = 50;
  private final double VOLTAGE_SET_STEP = 0.01;
  private final double MIN_VOLTAGE = 0.0;
  private final double MAX_VOLTAGE = 5.0;
  private static final double TURN_OFF_SETPOINT = 0;

  /**
   * Holds the last voltage written to DAC0 and is never read back from the device. It starts at 0,
   * so the first ramp assumes the output starts at 0 V.
   */
  private double actualVoltage = 0.0;



  public PlastInstrument() {

    setDefaultExpType(new PlastExpType());

    //listener pro metodu na korekci teploty
    ServiceLocator.getInstance().getLogicModuleManager().registerListener(this, new ExperimentLogicListener() {

      @Override
      public void processEvent(LogicModuleEvent event) {

        if (event instanceof PlastTempCorrectionerEvent) {
          // Rebuilds the thermometer correctioner from the current settings each time this event
          // arrives.
          setTempCorrectioner();
        }
      }
    });



    // The listener is registered before the devices are set up. initEurotherm also applies the
    // correctioner once, so the thermometer starts corrected without waiting for an event.
    initLabjack();
    initEurotherm();
  }


  /**
   * Vystaví specifické nové napětí na rotaci krouživého pohybu (do portu DAC0 labjacku).
   * Provede požadovanou změnu plynule po malých krocích.
   *
   * @param newVoltage nova hodnota která nastaví dac0
   */
  public void setVoltage(double newVoltage) throws IOException, SetValueException, Exception {

    // Clamped to 0..5 V, the same range as the set condition on the DAC0 component, so
    // out-of-range requests are limited rather than passed on.
    if(newVoltage < MIN_VOLTAGE) {
      newVoltage = MIN_VOLTAGE;
    }

    if(newVoltage > MAX_VOLTAGE) {
      newVoltage = MAX_VOLTAGE;
    }

    // Math.min and Math.max cap the last step at newVoltage, so actualVoltage reaches it exactly.
    // The double comparison therefore ends despite rounding in repeated 0.01 additions. Example:
    // going from 0.0 to 0.025, the steps are 0.01, 0.02, 0.025.
    while (newVoltage != actualVoltage) {

      //vysledne napeti
      if (newVoltage > actualVoltage) {
        actualVoltage = Math.min(actualVoltage + VOLTAGE_SET_STEP, newVoltage);
      } else {
        actualVoltage = Math.max(actualVoltage - VOLTAGE_SET_STEP, newVoltage);
      }

      //nastaveni napeti

      voltage.writeValue(actualVoltage);
      // Blocks the calling thread for the whole ramp.
      Thread.sleep(VOLTAGE_SET_SLEEP);
    }

  }


  /**
   * Z portu CIO2 nacte aktualni hodnotu citace na labjacku.
   *
   * @return current value of the counter on labjack
   */
  public int getCounter() throws IOException, GetValueException, Exception {
    return counter.readValue(false);
  }


  /**
   * Set counter (int) on labjack
   */
  public void setCounter(int value) throws IOException, SetValueException, Exception {
    counter.writeValue(value);
  }


  /**
   * Resetuje citac naplsuku na labjacku
   */
  public void resetCounter() throws IOException, SetValueException, Exception {
    // The reset is done by reading the read-and-reset register, and the count it returns is
    // discarded.
    counterReset.readValue(false);
  }
  /**
   * Nastavi pohyb krouzivy na zapnuto/vypnuto (EIO5 -> rele).
   * @param rotate rotation/no rotation
   */
  public void setRotation(boolean rotate) throws IOException, SetValueException, Exception {
    headRotation.writeValue(rotate);
  }

  /**
   * Posila prikaz k rele, kterym nastavi k tomu prislusnemu zarizeni stav
   * goingUp
   *
   * @param goUp zvedat hlavu?
   */
  public void setGoingUp(boolean goUp) throws IOException, SetValueException, Exception {
    headGoUp.writeValue(goUp);
  }


  /**
   * Posila prikaz k rele, kterym nastavi k tomu prislusnmu zarizen i stav
   * goingDown
   *
   * @param goDown spustit hlavu?
   */
  public void setGoingDown(boolean goDown) throws IOException, SetValueException, Exception {
    headGoDown.writeValue(goDown);
  }


  /**
   * Vraci, jestli je rele pro zarizeni v nejvyssi poloze true pokud je stridacka nahore
   * @return, jestli je hlava nahore
   */
  public boolean isUp() throws IOException, GetValueException, Exception {
    // The input reads 0 when the head is up, so the value is inverted.
    return !headIsUp.readValue();
  }

  /**
   * Vraci, jestli je rele pro zarizeni dole true pokud je stridacka dole
   * @return, jestli je hlava dole
   */
  public boolean isDown() throws IOException, GetValueException, Exception {
    // Same inverted logic: 0 means the head is down.
    return !headIsDown.readValue();
  }

  /**
   * Vraci checker set parametru pro teplotu.
   */
  public SetValueChecker getTemperatureChecker() {
    return tempSetPoint.getSetValueChecker();
  }

  //------------------------------------

  //eurotherm

  /**
   * Nastavi dosazeni teploty skokem 0 nebo plynulou ramp 3 'C
   *
   * @param rampOn jestli temperature ramp is applied
   */
  public void setTempRamp(boolean rampOn) throws IOException, SetValueException, Exception {

    // Only 0 and TEMP_RAMP are written; 0 means the setpoint is reached in one step.
    if (rampOn) {
      tempRamp.writeValue(TEMP_RAMP);
    } else {
      tempRamp.writeValue(0.0);
    }
  }


  /**
   * Nastavi pozadovanou teplotu ve formatu double
   *
   * @param setPoint pozadovana teplota ve stupnich celsia
   */
  public void setSetPoint(double setPoint) throws IOException, SetValueException, Exception {
    tempSetPoint.writeValue(setPoint);
  }


  /**
   * Vraci aktualni teplotu z termostatu v eurotherm komponente
   *
   * @return actual temperature as double
   */
  public double getTemperature() throws IOException, GetValueException, Exception {
    return thermometer.readValue(true);
  }


  /**
   * Set temperature to PV value in eurotherm
   */
  public void setTemperature(double value) throws IOException, SetValueException, Exception {
    thermometer.writeValue(value);
  }


  public DoubleValueIntAddrComponent getThermometer() {
    return thermometer;
  }

  //INITIALIZATION -------------------------------------------


  //toto jsou komponenty, ktere jsou pripojeny k labjacku
  private void initLabjack() {

    List<Component> components = new ArrayList<>();


    // Writes are limited to 0..5 V, while reads accept -10..10 V.
    voltage = new DoubleValueStringAddrComponent(labjack, "DAC0");
    voltage.addSetCondition(new IntervalCondition(MIN_VOLTAGE, MAX_VOLTAGE));
    voltage.addGetCondition(new IntervalCondition(-10, 10));
    voltage.setName("DAC0 DC voltage");
    voltage.setDescription("DC voltage, rotation speed control");
    components.add(voltage);


    counter = new IntValueStringAddrComponent(labjack, "DIO18_EF_READ_A");
    counter.addGetCondition(new GreaterThanCondition(0));
    counter.setName("CIO2 counter");
    counter.setDescription("pulse counter");
    components.add(counter);


    counterReset = new IntValueStringAddrComponent(labjack, "DIO18_EF_READ_A_AND_RESET");
    counterReset.addGetCondition(new GreaterThanCondition(0));
    counterReset.setName("CIO2 reset counter");
    counterReset.setDescription("reset counter");
    components.add(counterReset);


    headGoUp = new BoolValueStringAddrComponent(labjack, "EIO3");
    // Command outputs have their read conditions cleared, and the sensor inputs below have their
    // write conditions cleared.
    headGoUp.getGetValueChekcer().clear();
    headGoUp.setName("EIO3 go UP");
    headGoUp.setDescription("order for head to go up");
    components.add(headGoUp);


    headGoDown = new BoolValueStringAddrComponent(labjack, "EIO1");
    headGoDown.getGetValueChekcer().clear();
    headGoDown.setName("EIO1 go DOWN");
    headGoDown.setDescription("order for head to go down");
    components.add(headGoDown);


    headIsUp = new BoolValueStringAddrComponent(labjack, "EIO2");
    headIsUp.getSetValueChecker().clear();
    headIsUp.setName("EIO2 is UP?");
    headIsUp.setDescription("Reading, if head is up. 0 = up, 1 = not up");
    components.add(headIsUp);


    headIsDown = new BoolValueStringAddrComponent(labjack, "EIO0");
    headIsDown.getSetValueChecker().clear();
    headIsDown.setName("EIO0 is DOWN?");
    headIsDown.setDescription("Reading, if head is down. 0 = down, 1 = not down");
    components.add(headIsDown);

    headRotation = new BoolValueStringAddrComponent(labjack, "EIO5");
    headRotation.getGetValueChekcer().clear();
    headRotation.setName("EIO5 spin on/off");
    headRotation.setDescription("On/Off for rotation movement");
    components.add(headRotation);


    labjack.setComponents(components);
    labjack.setName("LabJack T7");
    addDevice(labjack);

  }

  //eurotherm
  private void initEurotherm() {

    List<Component> components = new ArrayList<>();


    thermometer = new DoubleValueIntAddrComponent(eurotherm, 0x0001, 10);
    thermometer.addGetCondition(new IntervalCondition(0, 600));
    thermometer.setName("Loop.1.Main.PV");
    thermometer.setDescription("corrected temperature [˚C]");

    // Must follow the creation of thermometer, since setTempCorrectioner uses it.
    setTempCorrectioner();
    components.add(thermometer);


    tempSetPoint = new DoubleValueIntAddrComponent(eurotherm, 0x0002, 10);
    tempSetPoint.addGetCondition(new IntervalCondition(0, 600));
    tempSetPoint.addSetCondition(new IntervalCondition(0, 600));
    tempSetPoint.setName("Loop.1.Main.TargetSP");
    tempSetPoint.setDescription("temp setPoint [˚C]");
    components.add(tempSetPoint);


    tempRamp = new DoubleValueIntAddrComponent(eurotherm, 0x0023, 10);
    // The two equality conditions cover the only rates setTempRamp writes: 0 and TEMP_RAMP.
    tempRamp.addSetCondition(new IsEqualCondition(0));
    tempRamp.addSetCondition(new IsEqualCondition(TEMP_RAMP));
    tempRamp.addGetCondition(new GreaterThanCondition(0));
    tempRamp.setName("Loop.1.SP.Rate");
    tempRamp.setDescription("temp ramp [˚C/min]");
    components.add(tempRamp);


    eurotherm.setComponents(components);
    eurotherm.setName("Eurotherm e3508");
    addDevice(eurotherm);
  }


  /**
   * Nastavi do korektoru teploty v komponente hodnoty vytazenych ze settingsU
   */
  private void setTempCorrectioner() {
    // Works on a new settings service each call, since getSettingsService returns a fresh one.
    PlastInstrumentSettingsService plastInstrumentSS = (PlastInstrumentSettingsService) getSettingsService();
    thermometer.setCorrectioner(new Correctioner(plastInstrumentSS.getTempCorrectioner()));
  }


  /**
   *
   * @return InstrumentSettingsService for this instrument
   */
  @Override
  public InstrumentSettingsService getSettingsService() {
    // A new service object is created on every call.
    return new PlastInstrumentSettingsService(this);
  }

  public Eurotherm getEurotherm() {
    return eurotherm;
  }

  public void setEurotherm(Eurotherm eurotherm) {
    this.eurotherm = eurotherm;
  }

  public LabJackT7 getLabjack() {
    return labjack;
  }

  public void setLabjack(LabJackT7 labjack) {
    this.labjack = labjack;
  }

  @Override
  public void terminateProcedure() {

    // The setpoint is set to 0 only when the Eurotherm reports CONNECTED. The ramp is switched off
    // first so the zero setpoint is applied in one step. A failure is printed and not rethrown, so
    // termination goes on.
    if(eurotherm.getStatus() == DeviceStatus.CONNECTED) {

      try {
        setTempRamp(false);
        setSetPoint(PlastInstrument.TURN_OFF_SETPOINT);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

  }
}
