/*
 * Base class for experiment logic run as a Runnable. run marks the instrument as measuring and
 * raises an event, then calls the subclass's runLogic. Afterwards it clears the measuring flag,
 * raises a second event, and uses the return code to have the logic module manager end or pause
 * the instance. setExpInstance, which also sets the instrument, must be called before run. The
 * settings service must be set before any start-time method is used, because the experiment start
 * time is cached in a field and persisted through that service.
 */
package cz.dorvaria.marklar.core.logicModules.definitions;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.logicEnums.ChangingStatusReturnCode;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.InstrumentMeasuringChangeEvent;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public abstract class ExperimentLogic implements Runnable {

    protected ExperimentInstance expInstance;
    protected ExpInstanceSettingsService expInstanceSettingService;
    protected Instrument instrument;
    /**
     * Read and written only through isRunning and setRunning; run itself never changes it.
     */
    protected boolean running;

    protected ExperimentInstanceDataService dataService;

    /**
     * A value of 0 means not yet loaded, and getActualExperimentTime fills it on first use.
     */
    private long startTime;

    private ExperimentStatus lastStatus;

    // time since start
    public long getActualExperimentTime() {
        // With a stored start of 1000 ms and a current time of 5000 ms, this returns 4000. If the
        // service has no start time, now is recorded and persisted, so the first call returns
        // about 0. A stored value of 0 is read again on every call.
        if (startTime == 0) {
            try {
                // value already set
                startTime = expInstanceSettingService.getStartTime();
            } catch (ValueNotFoundException e) {
                // start is now
                startTime = System.currentTimeMillis();
                expInstanceSettingService.setStartTime(startTime);
            }
        }
        return System.currentTimeMillis()-startTime;
    }

    public void setActualExperimentTime(long startTime) {
        this.startTime = startTime;
        // Updates both the cache and the service, so later elapsed-time calls use this value
        // without reading the service again.
        expInstanceSettingService.setStartTime(startTime);
    }

    public ExperimentInstance getExpInstance() {
        return expInstance;
    }

    public void setExpInstance(ExperimentInstance expInstance) {
        this.expInstance = expInstance;
        // expInstance must not be null here; any instrument set earlier is replaced by the
        // instance's one.
        instrument = expInstance.getInstrument();
    }

    public ExpInstanceSettingsService getExpInstanceSettingService() {
        return expInstanceSettingService;
    }

    public void setExpInstanceSettingService(ExpInstanceSettingsService expInstanceSettingService) {
        this.expInstanceSettingService = expInstanceSettingService;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public ExperimentInstanceDataService getDataService() {
        return dataService;
    }


    public ExperimentStatus getLastStatus() {
        return lastStatus;
    }

    // actions before run
    private void checkPreRunHooks() {
    }

    // actions after run of experiment => or pause or end
    private void checkPostRunHooks(ChangingStatusReturnCode rc) {


        // use rc as controller
        if (rc == ChangingStatusReturnCode.SUCCESSFUL_END) {

            // end experiment instance
            ServiceLocator.getInstance().getLogicModuleManager().endInstance(expInstance);

            // Each branch returns, so at most one manager call happens per run.
            return;
        }

        // OK and ERROR both lead to a pause. A code that matches none of the three branches,
        // including null, makes no manager call.
        if (rc == ChangingStatusReturnCode.OK) {

            // pause experiment
            ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(expInstance);

            return;
        }

        if (rc == ChangingStatusReturnCode.ERROR) {

            // pause failed experiment
            ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(expInstance);

            return;
        }

    }

    /**
     * Of the abstract hooks, only runLogic is invoked by code in this class.
     */
    public abstract ChangingStatusReturnCode preRun();

    /**
     * Its return code is what checkPostRunHooks uses to choose between ending and pausing the
     * instance.
     */
    public abstract ChangingStatusReturnCode runLogic();

    public abstract ChangingStatusReturnCode postRun();

    public abstract ChangingStatusReturnCode postAbortedRun();

    public abstract ChangingStatusReturnCode prePause();

    public abstract ChangingStatusReturnCode postPause();

    public abstract ChangingStatusReturnCode preSuspend();

    public abstract ChangingStatusReturnCode postSuspend();

    public abstract ChangingStatusReturnCode restore();

    public abstract ChangingStatusReturnCode postChashed();

    @Override
    public void run() {

        // pre hooks
        checkPreRunHooks();

        // The flag is set before the event is raised, so listeners that read the instrument see it
        // as measuring. If runLogic throws, the steps after it are skipped and the instrument
        // stays marked as measuring.
        instrument.setMeasuring(true);
        raiseInstrumentEvent(new InstrumentMeasuringChangeEvent(true));
        // run
        ChangingStatusReturnCode rc = runLogic();

        // Cleared before the post-run step, so the manager's end or pause call sees an instrument
        // that is not measuring.
        instrument.setMeasuring(false);
        raiseInstrumentEvent(new InstrumentMeasuringChangeEvent(false));

        // post hooks
        checkPostRunHooks(rc);
    }

    public void setDataService(ExperimentInstanceDataService dataService) {
        this.dataService = dataService;
    }

    public void setLastStatus(ExperimentStatus lastStatus) {
        this.lastStatus = lastStatus;
    }

    /**
     * The three raise methods differ only in the scope they pass: the instance, its experiment
     * type, or the instrument. Each reads its target through a getter, so the instance or
     * instrument must already be set.
     */
    protected void raiseExpInstanceEvent(LogicModuleEvent event) {
        LogicEventUtility.raiseEvent(event, getExpInstance());
    }

    protected void raiseExpTypeEvent(LogicModuleEvent event) {
        LogicEventUtility.raiseEvent(event, getExpInstance().getExperimentType());
    }

    protected void raiseInstrumentEvent(LogicModuleEvent event) {
        LogicEventUtility.raiseEvent(event, getInstrument());
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }


}
