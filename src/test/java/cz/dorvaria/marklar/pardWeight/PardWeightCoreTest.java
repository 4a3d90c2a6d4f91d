/*
 * Starts the core with PardWeightInitializer, the EN language setting and a nanodac address. It
 * checks what the service locator then holds: one instrument with one experiment type, the default
 * locale and a graphics bundle entry. It also checks saving, reloading and deleting samples,
 * grouping instances by sample, and settings kept per type with overrides per instance. All four
 * tests share the one started core and its database, and each creates its own samples; the
 * settings test leaves the type's end temperature at 700.
 */
package cz.dorvaria.marklar.pardWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpTypeSettingsService;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The core started with PardWeightInitializer, and what it joins: database, samples, settings.
 */
public class PardWeightCoreTest {

    @BeforeAll
    static void start() throws Exception {
        // The address given here is the one the first test finds at the end of the connection
        // name.
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=EN", "nanodacIP=127.0.0.2");
    }

    @Test
    void coreJoinsInstrumentTypeLanguageAndBundles() {
        List<Instrument> instruments = ServiceLocator.getInstance().getInstrumentService().getInstrumentList();
        assertEquals(1, instruments.size());
        PardWeightInstrument instrument = (PardWeightInstrument) instruments.get(0);
        // The only instrument has id 0, and its toString gives the name shown here.
        assertEquals(0, instrument.getId());
        assertEquals("CRTA teploty", instrument.toString());
        // The connection's name ends with the configured nanodac address.
        assertTrue(instrument.getNanodac().getConnection().getName().endsWith("127.0.0.2"));

        List<ExperimentType> types = ServiceLocator.getInstance().getExperimentService().getExperimentTypes();
        assertEquals(1, types.size());
        assertSame(instrument.getDefaultExpType(), types.get(0));
        // language=EN leaves the default locale with language "en" and country "EN".
        assertEquals(new Locale("en", "EN"), Locale.getDefault());
        // Reads one entry of the graphics bundle under the locale asserted on the line above.
        assertEquals("Vše", I18n.getGraphicsBundle().getString("periodAll"));
    }

    @Test
    void sampleSavedAndReadBackThroughServices() {
        Sample sample = CoreTestSupport.newSample("Uhlí A");
        sample.setDescription("popis");
        sample.save();
        // save assigns both the id and the creation time.
        assertTrue(sample.getId() != null && sample.getCreated() != null);

        ExperimentInstance instance = CoreTestSupport.newInstance(sample, ExperimentStatus.NEW);
        // A new instance takes the instrument's default type.
        assertSame(instance.getInstrument().getDefaultExpType(), instance.getExperimentType());

        // Reloads the samples created in the last 60 000 ms and picks this one by id, getting a
        // separately loaded object.
        Sample loaded = ServiceLocator.getInstance().getSampleService().getSamplesFromDate(new Date(System.currentTimeMillis() - 60_000))
                .stream().filter(s -> s.getId().equals(sample.getId())).findFirst().get();
        assertEquals("Uhlí A", loaded.getName());
        // The reloaded sample carries the instance created above.
        assertEquals(1, loaded.getExperiments().size());
        // The separately loaded sample equals the original, so the comparison is by equals rather
        // than identity.
        assertEquals(sample, loaded);

        sample.setName("Uhlí B");
        sample.save();
        // Reads the sample through the DAO by id to see the rename stored.
        assertEquals("Uhlí B", ServiceLocator.getInstance().getDaos().getSampleDao().getSample(sample.getId()).getName());

        // Deleting the sample removes its experiment as well, so the lookup by the instance id
        // returns null.
        sample.delete();
        assertTrue(ServiceLocator.getInstance().getSampleService().getSamples().stream().noneMatch(s -> s.equals(sample)));
        assertEquals(null, ServiceLocator.getInstance().getExperimentService().getExperimentByID(instance.getId()));
    }

    @Test
    void instancesOfSeparatelyLoadedSamplesGroupUnderOneSample() {
        // The map's key is the test's own sample object, so grouping has to match it by equality
        // against the separately loaded samples.
        Sample sample = CoreTestSupport.newSample("skupina");
        CoreTestSupport.newInstance(sample, ExperimentStatus.NEW);
        CoreTestSupport.newInstance(sample, ExperimentStatus.NEW);

        Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> grouped =
                ServiceLocator.getInstance().getExperimentService().getGroupedInstancesForStatus(ExperimentStatus.NEW);
        // Both instances land in the one type group under this sample.
        assertEquals(2, grouped.get(sample).values().iterator().next().size());
    }

    @Test
    void settingsSavedAndReadBackPerTypeAndInstance() throws Exception {
        PardWeightInstrument instrument = (PardWeightInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        PardWeightExpTypeSettingsService typeSettings = (PardWeightExpTypeSettingsService) instrument.getDefaultExpType().getExpDefaultSettingsService();
        // The type's end temperature is 600 before any change.
        assertEquals(600, typeSettings.getEndTemp());
        typeSettings.setEndTemp(650);
        // Two sets in a row: the later value, 700, is the one read back.
        typeSettings.setEndTemp(700);
        assertEquals(700, typeSettings.getEndTemp());

        Sample sample = CoreTestSupport.newSample(null);
        ExperimentInstance instance = CoreTestSupport.newInstance(sample, ExperimentStatus.NEW);
        PardWeightExpInstanceSettingsService instanceSettings = (PardWeightExpInstanceSettingsService) instance.getSettignsService();
        // A new instance starts from the type's current value, 700.
        assertEquals(700, instanceSettings.getEndTemp());
        instanceSettings.setEndTemp(500);
        assertEquals(500, instanceSettings.getEndTemp());
        // Overriding the value on the instance to 500 leaves the type at 700.
        assertEquals(700, typeSettings.getEndTemp());

        // Start time has no default value: reading it throws until it has been set.
        assertThrows(ValueNotFoundException.class, instanceSettings::getStartTime);
        instanceSettings.setStartTime(1234L);
        assertEquals(1234L, instanceSettings.getStartTime());
    }
}
