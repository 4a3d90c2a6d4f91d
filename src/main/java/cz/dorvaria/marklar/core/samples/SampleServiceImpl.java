/*
 * Answers sample queries by delegating to the sample DAO, which is fetched once from the service
 * locator when the instance is created.
 */
package cz.dorvaria.marklar.core.samples;

import cz.dorvaria.marklar.core.DAO.SampleDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.Sample;

import java.util.Date;
import java.util.List;

public class SampleServiceImpl implements SampleService {
    private SampleDAO sampleDao = ServiceLocator.getInstance().getDaos().getSampleDao();

    @Override
    public List<Sample> getLastSamples(int countOfLast) {
        List<Sample> list = sampleDao.getSamples();
        // For example, 10 samples with countOfLast 3 give subList(7, 10), the last three;
        // countOfLast 15 clamps to 0 and returns all ten.
        int min = list.size() - countOfLast;
        if( min < 0 ) {
            min = 0;
        }
        return list.subList(min, list.size());
    }

    @Override
    public List<Sample> getSamples() {
        return sampleDao.getSamples();
    }

    @Override
    public List<Sample> getSamplesBetweenDates(Date startDate, Date endDate) {
        return sampleDao.getSamplesBetweenDates(startDate, endDate);
    }

    @Override
    public List<Sample> getSamplesFromDate(Date startDate) {
        // The current moment is used as the end of the range.
        return sampleDao.getSamplesBetweenDates(startDate, new Date());
    }
}
