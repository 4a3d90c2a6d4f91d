/*
 * Maps an experiment instance's timed data to and from PardWeightDataRow objects. saveDataRow
 * stores a row as four named double values that share the row's time; getDataRows groups the
 * instance's timed data by experiment time and rebuilds one row per distinct time, in ascending
 * time order.
 */
package cz.dorvaria.marklar.pardWeight.dataService;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceTimedData;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PardWeightDataService extends ExperimentInstanceDataService {
	
	/**
	 * These names are the only link between stored values and row fields, and they must match in
	 * both directions; the set point is stored under TEMP_DESIRED.
	 */
	private final String TEMP_SAMPLE = "TEMP_SAMPLE"; 
	private final String TEMP_CRUCIBLE_INNER = "TEMP_CRUCIBLE_INNER"; 
	private final String TEMP_CRUCIBLE_OUTER = "TEMP_CRUCIBLE_OUTER";
	private final String TEMP_DESIRED = "TEMP_DESIRED";
	
	public PardWeightDataService(ExperimentInstance instance) {
		super(instance);
	}
	
	public void saveDataRow(PardWeightDataRow dataRow) {
		
		addTimedDoubleValue(dataRow.getTempSample(), TEMP_SAMPLE, dataRow.getTime());
		addTimedDoubleValue(dataRow.getTempCrucibleInner(), TEMP_CRUCIBLE_INNER, dataRow.getTime());
		addTimedDoubleValue(dataRow.getTempCrucibleOuter(), TEMP_CRUCIBLE_OUTER, dataRow.getTime());
		addTimedDoubleValue(dataRow.getTempSetPoint(), TEMP_DESIRED, dataRow.getTime());
	}
	
	public List<PardWeightDataRow> getDataRows() {
		List<PardWeightDataRow> listDataRow = new ArrayList<PardWeightDataRow>();
		
		Map<Long, PardWeightDataRow> map = new TreeMap<Long, PardWeightDataRow>();
		
		List<ExperimentInstanceTimedData> timedData = instance.getTimedData();
		// A null or empty list of timed data gives an empty result list.
		if(timedData != null && !timedData.isEmpty()) {
			long time = 0;
			for(ExperimentInstanceTimedData eiTD: timedData) {
				time = eiTD.getExperimentTime();
				// The row is created before the name is checked, so an entry with an unknown name
				// still yields a row for its time with every temperature at zero.
				if(!map.containsKey(time)){
					map.put(time, new PardWeightDataRow());
					map.get(time).setTime(time);
				}
				
				switch(eiTD.getName()) {
				case TEMP_SAMPLE:
					// Double.parseDouble throws NumberFormatException on an unparsable value,
					// which ends the whole rebuild; a later entry with the same name and time
					// overwrites an earlier one.
					map.get(time).setTempSample(Double.parseDouble(eiTD.getValue()));
					break;
				case TEMP_CRUCIBLE_INNER:
					map.get(time).setTempCrucibleInner(Double.parseDouble(eiTD.getValue()));
					break;
				case TEMP_CRUCIBLE_OUTER:
					map.get(time).setTempCrucibleOuter(Double.parseDouble(eiTD.getValue()));
					break;
				case TEMP_DESIRED:
					map.get(time).setTempSetPoint(Double.parseDouble(eiTD.getValue()));
					break;
				}
			}
			// Example: entries at times 5, 3 and 5 give two rows, time 3 then time 5, because a
			// TreeMap returns its values in ascending key order.
			listDataRow.addAll(map.values());
		}
		return listDataRow;
	}
}
