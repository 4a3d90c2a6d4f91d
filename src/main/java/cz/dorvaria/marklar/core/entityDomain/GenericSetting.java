/*
 * Maps one row of GENERIC_SETTING: a named text value tagged with a SettingEnum kind and the id of
 * the object it belongs to, while id, timestamps, save and delete come from PersistenceObject.
 */
package cz.dorvaria.marklar.core.entityDomain;

import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * One named setting value of an instrument, experiment type or experiment instance
 */
@Entity
@Table(name = "GENERIC_SETTING")
public class GenericSetting extends PersistenceObject {

	/**
	 * Stored by constant name, so renaming a SettingEnum constant leaves older rows with a value
	 * the mapping cannot load.
	 */
	@Column(name = "SETTING_TYPE")
	@Enumerated(EnumType.STRING)
	private SettingEnum settinngType;

	/**
	 * A plain long column with no entity relation, read together with settinngType to find the
	 * owner.
	 */
	@Column(name = "OBJECT_ID")
	private long objectId;

	@Column(name = "NAME")
	private String name;

	/**
	 * Text type, so long values such as correction tables fit.
	 */
	@Column(name = "VALUE")
	@Type(type = "text")
	private String value;

	public void setSettinngType(SettingEnum settinngType) {
		this.settinngType = settinngType;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
