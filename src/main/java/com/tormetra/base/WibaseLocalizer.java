/*
 * Replaces label fields of objects with localized labels for the device's active locale. Both
 * public overloads load a map from item id to label for the attribute of a LangResourceDefinition,
 * then let the private overload read each object's id field and write its label field by
 * reflection. Objects are changed in place and returned; without a locale, or with no matching
 * label, the label stays as it was.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.ResourceLangitem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseLocalizer {

	private static final String LOGTAG = WibaseLocalizer.class.getName();

	/**
	 * @param object
	 *            the object which will be localized
	 * @param resDef
	 *            resource definition of the localizable object
	 */
	public <T extends Identifiable> T localizeLabel(WiSQLiteOpenHelper sqlHelper, T object,
			LangResourceDefinition resDef) {

		Context context = sqlHelper.getContext();
		String locale = getLocale(context);

		if (locale != null && object != null) {
			Map<Long, String> rsMap = getResourceByAttribute(sqlHelper, resDef);
			if (rsMap != null) {
				return localizeLabel(object, resDef, rsMap);
			}
		}

		return object;
	}

	/**
	 * Loads the label map once for the whole list and changes the items in place, returning the
	 * same list.
	 */
	public <T extends Identifiable> List<T> localizeLabel(WiSQLiteOpenHelper sqlHelper, List<T> items,
			LangResourceDefinition resDef) {

		Context context = sqlHelper.getContext();

		String locale = getLocale(context);
		if (locale != null && items != null && !items.isEmpty()) {

			WiLog.d(LOGTAG, "TRIYNG LOCALIZE items " + (items.size()));

			Map<Long, String> rsMap = getResourceByAttribute(sqlHelper, resDef);

			for (T o : items) {
				localizeLabel(o, resDef, rsMap);
			}
		} else {
			WiLog.d(LOGTAG, "NO ITEMS TO LOCALIZE FOUND -> LOCALE:" + locale);
		}

		return items;
	}

	/**
	 * Field names for the id and the label come from resDef; the id field is read as a Long.
	 */
	private <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef,
			Map<Long, String> resourceAttibuteMap) {

		if (resDef == null) {
			return object;
		}

		long oId = (Long) ReflectionUtils.tryToGetValue(object,
				resDef.getObjectIdFieldname());

		// Objects without an entry in the map keep their current label.
		if (resourceAttibuteMap.containsKey(oId)) {
			ReflectionUtils.tryToSetValue(object, resDef.getObjectLabelFieldname(),
					String.class, resourceAttibuteMap.get(oId));
		}

		return object;

	}

	/**
	 * Creates a map of item id to localized label for the active locale and the attribute of the given resource
	 * definition.
	 * 
	 * @param resDef
	 *            resource definition with the attribute id
	 * @return the labels related to the given attribute, empty if none found
	 */
	private Map<Long, String> getResourceByAttribute(WiSQLiteOpenHelper sqlHelper, LangResourceDefinition resDef) {

		Map<Long, String> rsMap = new HashMap<Long, String>();
		String locale = getLocale(sqlHelper.getContext());
		List<ResourceLangitem> rsList;
		String where = null;
		String[] whereArgs = null;

		// Locales without an entry in the LOCALE.ID table get an empty map, so no label is
		// replaced.
		if (locale != null && resDef != null && com.tormetra.android.common.Constants.LOCALE.ID.containsKey(locale)) {

			long langId = com.tormetra.android.common.Constants.LOCALE.ID.get(locale);

			where = "language_id = ? AND attribute_id  = ?";
			whereArgs = new String[] {
					langId + "",
					resDef.getId() + "" };

			if ((rsList = sqlHelper.select(ResourceLangitem.class, where, whereArgs)) != null && !rsList.isEmpty()) {
				for (ResourceLangitem rs : rsList) {
					// If several rows share one item id, the last one read wins.
					rsMap.put(rs.getItem(), rs.getLabel());
				}
			}
		}

		return rsMap;
	}

	private String getLocale(Context context) {
		return LocaleUtils.getActiveLocale(context);
	}

}
