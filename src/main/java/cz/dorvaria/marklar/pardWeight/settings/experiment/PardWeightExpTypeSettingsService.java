/*
 * Stores experiment-type defaults for the temperature program under the same keys the instance
 * service uses. Each getter returns the stored value, or a fixed constant when nothing is stored:
 * 300 for start temperature, 600 for end temperature and 5 for start ramp.
 */
package cz.dorvaria.marklar.pardWeight.settings.experiment;

import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public class PardWeightExpTypeSettingsService extends 
        ExpTypeSettingsService implements PardWeightExpSettingsInterface {
    
    /**
     * These are the same key strings as in the instance service. That service stores its own
     * copies on the instance and falls back to this service when a key is missing.
     */
    private final String START_T = "startT";
    private final String START_RAMP = "startRamp";
    private final String END_T = "endT";
    
    public PardWeightExpTypeSettingsService(ExperimentType expType) {
        super(expType);
    }

    @Override
    public double getStartTemp() { 
        try {
            return loadDoubleValue(START_T);
        } catch (ValueNotFoundException e) {
            return 300;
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
            return 600;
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
            return 5;
        }
    }

    @Override
    public void setStartRamp(double tempRamp) {        
        saveDoubleValue(tempRamp, START_RAMP);
    }
    
    
}
