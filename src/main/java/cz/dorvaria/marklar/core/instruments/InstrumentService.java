/*
 * Contract for supplying the list of instruments, which is filled by passing a
 * ConfigurationInitializer to initInstruments.
 */
package cz.dorvaria.marklar.core.instruments;

import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;

import java.util.List;

public interface InstrumentService {

    public List<Instrument> getInstrumentList();

    public void initInstruments(ConfigurationInitializer configurationInitializer) throws InstantiationException,
    IllegalAccessException, ClassNotFoundException, IllegalStateException;

}
