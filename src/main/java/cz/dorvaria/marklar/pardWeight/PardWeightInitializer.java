/*
 * Builds the one instrument the application uses: a PardWeightInstrument with id 0 and its
 * temperature correctioners set. Its nanodac device is linked to a Modbus TCP connection whose
 * host comes from the INI configuration. The returned list holds exactly that instrument.
 */
package cz.dorvaria.marklar.pardWeight;

import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.drivers.connection.modbustcp.ModBusTcpConnection;
import cz.dorvaria.marklar.pardWeight.config.PardWeightConfigIniService;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PardWeightInitializer implements ConfigurationInitializer{
    
    @Override
    public List<Instrument> initInstruments() {
    	List<Instrument> instruments = new ArrayList<>();
    	PardWeightInstrument pardWeight = new PardWeightInstrument();
    	pardWeight.setId(0L);
    	// The correction tables are stored under the instrument id, so they are read once it is set.
    	pardWeight.setTempCorrectioners();
    	PardWeightConfigIniService iniService = new PardWeightConfigIniService();
    	InetAddress addr = null;
		// If the configured host cannot be resolved, the stack trace is printed and addr stays
		// null, so the connection below is still created with a null address.
		try {
			addr = InetAddress.getByName(iniService.getNanodacIP());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
    	// The connection is given the nanodac, and the nanodac is then given the connection, which
    	// links the two both ways.
    	ModBusTcpConnection nanodacConnection = new ModBusTcpConnection(addr, 1, pardWeight.getNanodac());
    	pardWeight.getNanodac().setConnection(nanodacConnection);
    	pardWeight.setName("CRTA teploty");
    	// The description simply repeats the name.
    	pardWeight.setDescription(pardWeight.getName());
    	instruments.add(pardWeight);
        return instruments;
    }

    @Override
    public void initLanguage() {
    }

}
