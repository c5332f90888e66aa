package telbeVik.format.SInventory;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One stock of an inventory reply, each field kept as the text the reply carried; a field the
 * reply did not carry reads as "".
 */
public class InventoryDetailData {
	private final EnumMap<SInventoryResDetailDataEnumType_Garvario, String> values =
			new EnumMap<SInventoryResDetailDataEnumType_Garvario, String>(SInventoryResDetailDataEnumType_Garvario.class);

	public void setValue(SInventoryResDetailDataEnumType_Garvario key, String value) {
		values.put(key, value);
	}

	public DefaultColorTheme getValue(SInventoryResDetailDataEnumType_Garvario key) {
		String value = values.get(key);
		return new DefaultColorTheme(value == null ? "" : value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
	}

	public DefaultColorTheme getField(SInventoryResDetailDataEnumType_Garvario key) {
		return getValue(key);
	}

	public DefaultColorTheme getColumnItem(SInventoryResDetailDataEnumType_Garvario key) {
		return getValue(key);
	}
}
