/*
 * Stores the instrument list that the configuration initializer builds. getInstrumentList returns
 * null until initInstruments has run, and each later call replaces the list.
 */
package cz.dorvaria.marklar.core.instruments;

import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;

import java.util.List;

import org.apache.log4j.Logger;

public class InstrumentServiceImpl implements InstrumentService {

    static final Logger log = Logger.getLogger(InstrumentServiceImpl.class);

    private List<Instrument> instruments;

    @Override
    public List<Instrument> getInstrumentList() {
        return instruments;
    }

    @Override
    public void initInstruments(ConfigurationInitializer configurationInitializer) throws InstantiationException,
    IllegalAccessException, ClassNotFoundException,
    IllegalStateException {
        // If the initializer throws, the exception propagates before the assignment, so the
        // previously held list stays in place.
        instruments = configurationInitializer.initInstruments();
        log.debug("Nageneroval jsem instruments");
    }


}
