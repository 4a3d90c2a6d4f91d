/*
 * Temperature program contract shared by type-level defaults and per-instance settings: start
 * temperature, end temperature and start ramp, each as a double.
 */
package cz.dorvaria.marklar.pardWeight.settings.experiment;

public interface PardWeightExpSettingsInterface {
    
    public double getStartTemp();
    public void setStartTemp(double temp);
    
    public double getEndTemp();
    public void setEndTemp(double temp);
    
    public double getStartRamp();
    public void setStartRamp(double tempRamp);
    
    
}
