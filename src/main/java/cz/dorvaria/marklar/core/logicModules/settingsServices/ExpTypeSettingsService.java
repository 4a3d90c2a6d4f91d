/*
 * Reads and writes three string settings for one experiment type: protocol title, protocol
 * subtitle and data export path. Each value is kept in the inherited store under the type's id and
 * EXP_TYPE. Each getter turns a missing entry into an empty string instead of an exception, so
 * callers of these getters never see ValueNotFoundException.
 */
package cz.dorvaria.marklar.core.logicModules.settingsServices;

import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public class ExpTypeSettingsService extends SettingsServiceFactory {
    private ExperimentType expType;

    /* Definice settings, pár getter/setterů specifických pro tento objekt */
    private final String PROTOCOL_TITLE     = "protocolTitle";
    /**
     * These constants are the stored setting names, so renaming one leaves values already saved
     * under the old name unreachable.
     */
    private final String PROTOCOL_SUBTITLE  = "protocolSubTitle";
    private final String DATA_EXPORT_PATH   = "dataExportPath";

    public ExpTypeSettingsService(ExperimentType expType) {
        this.expType = expType;
        settingType = SettingEnum.EXP_TYPE;
    }

    @Override
    protected long getObjectID() {
        return expType.getId();
    }

    /* Settings setters/getters */
    //Protocol Title
    public String getProtocolTitle() {
        try {
            return loadStringValue(PROTOCOL_TITLE);
        } catch (ValueNotFoundException e) {
            // An empty string here means the title was never saved, and callers cannot tell that
            // apart from a title saved as empty.
            return "";
        }
    }

    public void setProtocolTitle(String title) {
        this.saveStringValue(title, PROTOCOL_TITLE);
    }

    //Protocol SubTitle (Protocol sumup)
    public String getProtocolSubTitle() {
        try {
            return loadStringValue(PROTOCOL_SUBTITLE);
        } catch (ValueNotFoundException e) {
            return "";
        }
    }

    public void setProtocolSubTitle(String subTitle) {
        this.saveStringValue(subTitle, PROTOCOL_SUBTITLE);
    }

    //DataExportPath
    public String getDataExportPath() {
        try {
            return loadStringValue(DATA_EXPORT_PATH);
        } catch (ValueNotFoundException e) {
            return "";
        }
    }

    public void setDataExportPath(String path) {
        saveStringValue(path, DATA_EXPORT_PATH);
    }

}
