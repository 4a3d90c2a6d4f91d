package cz.dorvaria.marklar.core.DAO;

import cz.dorvaria.marklar.core.entityDomain.Sample;

import java.util.Date;
import java.util.List;

/**
 * Interface objektu, ktery vytahuje data z databaze tykajici se sample.
 */
public interface SampleDAO {

    /**
     * Vraci vsechny samply mezi dvema casy
     * @param from minimalni cas
     * @param to maximalni cas
     * @return seznam samplu
     */
    List<Sample> getSamplesBetweenDates(Date from, Date to);

    /**
     * Vraci sample
     * @param id ID samplu
     * @return Sample
     */
    Sample getSample(long id);

    /**
     * Vraci vsechny samply
     * @return Vsechny Sampley v databazi
     */
    List<Sample> getSamples();
}
