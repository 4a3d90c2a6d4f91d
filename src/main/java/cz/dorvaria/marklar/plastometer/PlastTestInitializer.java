/*
 * Builds the plastometer setup for the application. initInstruments creates one PlastInstrument,
 * wires its Eurotherm over Modbus TCP and its LabJack from values in PlastTestConfigIni, names it,
 * and copies the log-axis flag of its default settings into the graph settings. initLanguage adds
 * the plastometer's graphics and message bundles to the shared I18n bundles.
 */
package cz.dorvaria.marklar.plastometer;

import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.drivers.connection.modbustcp.ModBusTcpConnection;
import cz.dorvaria.marklar.plastometer.devices.PlastLabJackT7Connection;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraphSettings;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class PlastTestInitializer implements ConfigurationInitializer {
	@Override
	public List<Instrument> initInstruments() {
		PlastTestConfigIni iniConf = new PlastTestConfigIni();

		List<Instrument> instruments = new ArrayList<Instrument>();

		PlastInstrument plastometer = new PlastInstrument();

		// Create Eurotherm connection
		InetAddress addr = null;
		try {
			// InetAddress.getByName accepts either a host name or a literal IP address from the
			// configuration.
			addr = InetAddress.getByName(iniConf.getEurothermIP());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// The connection is given the Eurotherm device it serves, and the device is then given the
		// connection, so each holds the other.
		ModBusTcpConnection eurothermConnection = new ModBusTcpConnection(addr, 1, plastometer.getEurotherm());
		plastometer.getEurotherm().setConnection(eurothermConnection);

		// Create LabJack connection
		PlastLabJackT7Connection labjackConnection = new PlastLabJackT7Connection(iniConf.getLabJackTYPE(),
				iniConf.getLabJackCONNECTION(), iniConf.getLabJackADDR(), plastometer.getLabjack());
		// The LabJack gets the same two-way link: the connection receives the device, and the
		// device receives the connection.
		plastometer.getLabjack().setConnection(labjackConnection);

		plastometer.setName("Plastometer PM-04n");
		plastometer.setDescription(plastometer.getName());

		PlastExpTypeSettingsService defaultSS = (PlastExpTypeSettingsService) plastometer.getDefaultExpType()
				.getExpDefaultSettingsService();
		// The static graph setting starts from the log-axis choice in the default experiment
		// type's settings. The cast requires that service to be a PlastExpTypeSettingsService.
		PlastGraphSettings.setYLog(defaultSS.isLogAxis());

		instruments.add(plastometer);

		return instruments;
	}

	@Override
	public void initLanguage() {
		// ResourceBundle.getBundle throws MissingResourceException when a bundle is not on the
		// classpath, so both bundle files must be packaged with the application.
		I18n.getGraphicsBundle().addBundle(
				ResourceBundle.getBundle("cz.dorvaria.marklar.plastometer.language.bundles.graphics"));

		I18n.getMsgBundle().addBundle(
				ResourceBundle.getBundle("cz.dorvaria.marklar.plastometer.language.bundles.msg"));
	}
}
