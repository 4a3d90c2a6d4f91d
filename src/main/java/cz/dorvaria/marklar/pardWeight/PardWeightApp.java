/*
 * Starts the JavaFX application on the shared fade-app base. It keeps the command-line arguments
 * and supplies the initializer that builds the instruments.
 */
package cz.dorvaria.marklar.pardWeight;

import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.fxcommon.layouts.StandardFadeApp;

public class PardWeightApp extends StandardFadeApp{
    
    public static void main(String[] args) throws Exception {
        savedArgs = args;
        launch(args);
    }

    @Override
    protected void terminateProcedure() {
    }

    @Override
    protected ConfigurationInitializer getConfigurationInitializer() {
        return  new PardWeightInitializer();
    }

}
