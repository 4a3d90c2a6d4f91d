/*
 * Query contract for samples: all of them, the last few by count, or those within a date range.
 */
package cz.dorvaria.marklar.core.samples;

import cz.dorvaria.marklar.core.entityDomain.Sample;

import java.util.Date;
import java.util.List;

public interface SampleService {
    public List<Sample> getLastSamples(int countOfLast);
    public List<Sample> getSamples();
    public List<Sample> getSamplesBetweenDates(Date startDate, Date endDate);
    public List<Sample> getSamplesFromDate(Date startDate);
}
