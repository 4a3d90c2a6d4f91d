/*
 * Holds the temperature program settings of one experiment instance, stored under string keys on
 * that instance. Each getter first tries the instance's own stored value. When none exists, start
 * temperature, end temperature and start ramp fall back to the experiment type's settings service,
 * while current temperature and current ramp fall back to this instance's start values. So with
 * nothing stored anywhere, getCurrentTemp checks currentT, then startT, then the type service,
 * which answers 300.
 */
package cz.dorvaria.marklar.pardWeight.settings.experiment;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public class PardWeightExpInstanceSettingsService extends 
        ExpInstanceSettingsService implements PardWeightExpSettingsInterface {
    
    
    private final String START_T = "startT";
    private final String START_RAMP = "startRamp";
    private final String CURRENT_T = "currentT";
    private final String CURRENT_RAMP = "currentRamp";
    private final String END_T = "endT";
    
    /**
     * Taken from the experiment type at construction and used only as the fallback source for
     * missing values.
     */
    private PardWeightExpTypeSettingsService defaultSettignsService;

    public PardWeightExpInstanceSettingsService(ExperimentInstance expInstance) {
        super(expInstance);
        defaultSettignsService = (PardWeightExpTypeSettingsService) expInstance.getExperimentType().getExpDefaultSettingsService();
    }

    @Override
    public double getStartTemp() { 
        try {
            return loadDoubleValue(START_T);
        } catch (ValueNotFoundException e) {
            return defaultSettignsService.getStartTemp();
        }
    }

    @Override
    public void setStartTemp(double temp) {
        saveDoubleValue(temp, START_T);
    }    
    
    @Override
    public double getEndTemp() {
        try {
            return loadDoubleValue(END_T);
        } catch (ValueNotFoundException e) {
            return defaultSettignsService.getEndTemp();
        }    }    

    @Override
    public void setEndTemp(double temp) {
        saveDoubleValue(temp, END_T);
    } 
    
    
    @Override
    public double getStartRamp() {
        try {
            return loadDoubleValue(START_RAMP);
        } catch (ValueNotFoundException e) {
            return defaultSettignsService.getStartRamp();
        }
    }

    @Override
    public void setStartRamp(double tempRamp) {        
        saveDoubleValue(tempRamp, START_RAMP);
    }

    public double getCurrentTemp() {
        try {
            return loadDoubleValue(CURRENT_T);
        } catch (ValueNotFoundException e) {
            // Falls back through getStartTemp, so the chain can end at the type-level default.
            return getStartTemp();
        }
    }
    
    public void setCurrentTemp(double temp) {
        saveDoubleValue(temp, CURRENT_T);
    }
    
    public double getCurrentRamp() {
        try {
            return loadDoubleValue(CURRENT_RAMP);
        } catch (ValueNotFoundException e) {
            // Same chain for the ramp: own currentRamp, then own startRamp, then the type's
            // startRamp, then its constant 5.
            return getStartRamp();
        }
    }
    
    public void setCurrentRamp(double tempRamp) {
        saveDoubleValue(tempRamp, CURRENT_RAMP);
    }    
    
}
