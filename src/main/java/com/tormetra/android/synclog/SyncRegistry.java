package com.tormetra.android.synclog;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.poji.Syncable;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knows the app's model classes and sync types (given by the app through init, or else read from
 * the database by maybeInit) and derives from them what the sync needs: which fields reference a
 * save type's ids (to rewrite them on an id switch or resend them on a reference error), the save
 * sequence and a size index per type.
 *
 * A field references type T when its name is "[prefix_][end]t[origin]_id", where t is the lower
 * case simple name of T, or of T without a trailing "Mobile" (processing_id,
 * operation_processing_id, endprocessing_id, processingorigin_id, stockorigin_id,
 * timerecordmobile_id, pre_timerecord_id...). parent_id references the class itself (in a
 * "<Type>protocol" class: Type). In local
 * tables (model classes that are no sync type) only "..origin_id" counts when the app has a
 * Simple<Type> table, whose ids their plain "<type>_id" fields hold.
 */
public final class SyncRegistry {

	private static final String LOGTAG = SyncRegistry.class.getName();

	private static final String BASE_OBSERVABLE = "androidx.databinding.BaseObservable";
	/** Row count per size index unit: a row of up to 10 columns counts 1. */
	private static final int COLUMNS_PER_SIZE_INDEX = 10;

	private static final List<Class<?>> modelClasses = new ArrayList<>();
	private static final List<Class<? extends Syncable>> selectTypes = new ArrayList<>();
	private static final List<Class<? extends Syncable>> saveTypes = new ArrayList<>();
	private static final Map<Class<?>, TypeDefinition> typeDefinitions = new LinkedHashMap<>();
	private static final Map<String, Integer> sizeIndexes = new HashMap<>();
	private static boolean initialized;
	private static boolean initializedByApp;

	private SyncRegistry() {
	}

	/**
	 * Registers the model classes (tables) and the select and save types. Save types are ordered
	 * so that a type comes after the types it references; otherwise the given order is kept.
	 * Calling it again replaces the registration.
	 */
	public static synchronized void init(Collection<Class<?>> models, Collection<? extends Class<? extends Syncable>> select,
			Collection<? extends Class<? extends Syncable>> save) {
		modelClasses.clear();
		selectTypes.clear();
		saveTypes.clear();
		typeDefinitions.clear();
		sizeIndexes.clear();
		if (models != null) {
			for (Class<?> c : models) {
				addUnique(modelClasses, c);
			}
		}
		if (select != null) {
			for (Class<? extends Syncable> c : select) {
				addUnique(selectTypes, c);
				addUnique(modelClasses, c);
			}
		}
		if (save != null) {
			for (Class<? extends Syncable> c : save) {
				addUnique(saveTypes, c);
				addUnique(modelClasses, c);
			}
		}

		Map<Class<? extends Syncable>, TypeDefinition> defs = new LinkedHashMap<>();
		for (Class<? extends Syncable> t : saveTypes) {
			defs.put(t, createTypeDefinition(t));
		}
		List<Class<? extends Syncable>> ordered = orderBySaveDependencies(saveTypes, defs);
		int seq = 1;
		for (Class<? extends Syncable> t : ordered) {
			TypeDefinition td = defs.get(t);
			td.setSaveSequence(seq++);
			typeDefinitions.put(t, td);
		}
		initialized = true;
		initializedByApp = true;
		WiLog.d(LOGTAG, "init: " + modelClasses.size() + " model classes, " + selectTypes.size() + " select types, "
				+ saveTypes.size() + " save types");
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * Without an init by the app, the registration is taken from the database: the helper's model
	 * classes and the types of the SyncSelectTypeConf and SyncSaveTypeConf rows (save types in id
	 * order). It is taken again when the number of conf rows has changed.
	 */
	public static synchronized void maybeInit(WiSQLiteOpenHelper sqlHelper) {
		if (initializedByApp || sqlHelper == null) {
			return;
		}
		List<SyncSelectTypeConf> selectConfs = sqlHelper.select(SyncSelectTypeConf.class, "id");
		List<SyncSaveTypeConf> saveConfs = sqlHelper.select(SyncSaveTypeConf.class, "id");
		List<Class<? extends Syncable>> select = new ArrayList<>();
		if (selectConfs != null) {
			for (SyncSelectTypeConf conf : selectConfs) {
				addUnique(select, SyncUtils.<Syncable>getSyncableClass(conf.getType()));
			}
		}
		List<Class<? extends Syncable>> save = new ArrayList<>();
		if (saveConfs != null) {
			for (SyncSaveTypeConf conf : saveConfs) {
				addUnique(save, SyncUtils.<Syncable>getSyncableClass(conf.getType()));
			}
		}
		if (!initialized || select.size() != selectTypes.size() || save.size() != saveTypes.size()) {
			init(sqlHelper.getModelClasses(), select, save);
			initializedByApp = false;
		}
	}

	public static synchronized List<Class<?>> getModelClasses() {
		return new ArrayList<>(modelClasses);
	}

	public static synchronized List<Class<? extends Syncable>> getSyncSelectTypes() {
		return new ArrayList<>(selectTypes);
	}

	public static synchronized List<Class<? extends Syncable>> getSyncSaveTypes() {
		return new ArrayList<>(saveTypes);
	}

	/**
	 * The definitions of all save types, in save sequence.
	 */
	public static synchronized List<TypeDefinition> getTypeDefinitions() {
		return new ArrayList<>(typeDefinitions.values());
	}

	/**
	 * Never null: a type that was not registered as save type gets a definition built from the
	 * registered model classes (kept for later calls).
	 */
	public static synchronized TypeDefinition getTypeDefintion(Class<? extends Syncable> typeClass) {
		TypeDefinition td = typeDefinitions.get(typeClass);
		if (td == null) {
			td = createTypeDefinition(typeClass);
			td.setSaveSequence(Integer.MAX_VALUE);
			typeDefinitions.put(typeClass, td);
		}
		return td;
	}

	/**
	 * Registered save types first, in save sequence; unknown types after them in their given order.
	 */
	public static synchronized List<SyncSaveTypeConf> sortBySaveSequence(List<SyncSaveTypeConf> saveTypeConfs) {
		if (saveTypeConfs == null) {
			return null;
		}
		final Map<SyncSaveTypeConf, Long> keys = new HashMap<>();
		int idx = 0;
		for (SyncSaveTypeConf conf : saveTypeConfs) {
			int seq = getSaveSequence(conf.getType());
			long key = seq > 0 ? seq : 1000000L + idx;
			keys.put(conf, key);
			idx++;
		}
		List<SyncSaveTypeConf> sorted = new ArrayList<>(saveTypeConfs);
		Collections.sort(sorted, (a, b) -> Long.compare(keys.get(a), keys.get(b)));
		return sorted;
	}

	/**
	 * 1.. for registered save types, 0 for any other type.
	 */
	public static synchronized int getSaveSequence(String type) {
		if (type != null) {
			for (Map.Entry<Class<?>, TypeDefinition> e : typeDefinitions.entrySet()) {
				if (e.getKey().getName().equals(type) && e.getValue().getSaveSequence() != Integer.MAX_VALUE) {
					return e.getValue().getSaveSequence();
				}
			}
		}
		return 0;
	}

	/**
	 * The relative size of one row of the type in a save request: 1 per started 10 columns.
	 * Unknown types count 1.
	 */
	public static synchronized int getSyncableSizeIndex(String type) {
		Integer si = sizeIndexes.get(type);
		if (si == null) {
			si = 1;
			try {
				si = computeSizeIndex(Class.forName(type));
			} catch (Exception e) {
				WiLog.w(LOGTAG, "getSyncableSizeIndex: unknown type " + type);
			}
			sizeIndexes.put(type, si);
		}
		return si;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	private static <C> void addUnique(List<C> l, C c) {
		if (c != null && !l.contains(c)) {
			l.add(c);
		}
	}

	private static int computeSizeIndex(Class<?> cls) {
		int columns = getColumnFields(cls).size();
		return Math.max(1, (columns + COLUMNS_PER_SIZE_INDEX - 1) / COLUMNS_PER_SIZE_INDEX);
	}

	private static TypeDefinition createTypeDefinition(Class<? extends Syncable> type) {
		TypeDefinition td = new TypeDefinition(type);
		td.setSizeIndex(computeSizeIndex(type));
		boolean hasSimpleCounterpart = hasSimpleCounterpart(type);
		for (Class<?> model : modelClasses) {
			// Local tables (no sync type) point at a server type through "<type>origin_id" when the
			// app keeps a Simple<Type> of its own: their "<type>_id" then holds the Simple one.
			boolean local = !selectTypes.contains(model) && !saveTypes.contains(model);
			boolean originOnly = local && hasSimpleCounterpart;
			for (Field f : getColumnFields(model)) {
				if (isIdType(f.getType())) {
					int match = referencesType(f.getName(), model, type);
					if (match == MATCH_ORIGIN || (match == MATCH_NAME && !originOnly)) {
						td.addReferencedByTypeField(model, f.getName());
					}
				}
			}
		}
		return td;
	}

	/**
	 * Keeps the given order, except that a type is moved behind the save types it references.
	 * Self references and cycles do not move anything.
	 */
	private static List<Class<? extends Syncable>> orderBySaveDependencies(List<Class<? extends Syncable>> types,
			Map<Class<? extends Syncable>, TypeDefinition> defs) {
		Map<Class<?>, Set<Class<?>>> deps = new HashMap<>();
		for (Class<? extends Syncable> t : types) {
			deps.put(t, new HashSet<Class<?>>());
		}
		for (Class<? extends Syncable> referenced : types) {
			for (TypeFieldsDefinition tfd : defs.get(referenced).getReferencedByTypeFields()) {
				Class<?> referencing = tfd.getTypeClass();
				if (!referencing.equals(referenced) && deps.containsKey(referencing)) {
					deps.get(referencing).add(referenced);
				}
			}
		}
		List<Class<? extends Syncable>> remaining = new ArrayList<>(types);
		List<Class<? extends Syncable>> ordered = new ArrayList<>();
		while (!remaining.isEmpty()) {
			Class<? extends Syncable> next = null;
			for (Class<? extends Syncable> t : remaining) {
				boolean ready = true;
				for (Class<?> d : deps.get(t)) {
					if (remaining.contains(d)) {
						ready = false;
						break;
					}
				}
				if (ready) {
					next = t;
					break;
				}
			}
			if (next == null) {
				next = remaining.get(0); // cycle
			}
			remaining.remove(next);
			ordered.add(next);
		}
		return ordered;
	}

	private static boolean isIdType(Class<?> t) {
		return t == long.class || t == Long.class || t == int.class || t == Integer.class;
	}

	/**
	 * The stored columns of a model class: its non-static, non-transient fields and those of its
	 * superclasses up to BaseObservable, without the ones marked @JsonIgnore.
	 */
	static List<Field> getColumnFields(Class<?> cls) {
		List<Field> fields = new ArrayList<>();
		Set<String> names = new HashSet<>();
		for (Class<?> c = cls; c != null && c != Object.class && !BASE_OBSERVABLE.equals(c.getName()); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
					continue;
				}
				if (f.isAnnotationPresent(JsonIgnore.class)) {
					continue;
				}
				if (names.add(f.getName().toLowerCase())) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static boolean hasSimpleCounterpart(Class<?> type) {
		String simpleName = "simple" + type.getSimpleName().toLowerCase();
		for (Class<?> model : modelClasses) {
			if (model.getSimpleName().toLowerCase().equals(simpleName)) {
				return true;
			}
		}
		return false;
	}

	static final int MATCH_NONE = 0;
	static final int MATCH_NAME = 1;
	static final int MATCH_ORIGIN = 2;

	/**
	 * MATCH_ORIGIN for "..<type>origin_id", MATCH_NAME for the other forms, else MATCH_NONE.
	 */
	static int referencesType(String fieldName, Class<?> model, Class<?> type) {
		String name = fieldName.toLowerCase();
		if (!name.endsWith("_id") || name.length() <= 3) {
			return MATCH_NONE;
		}
		String base = name.substring(0, name.length() - 3);
		if (base.equals("parent")) {
			// a protocol row copies the parent of the row it protocols (Stockuseprotocol -> Stockuse)
			String modelName = model.getSimpleName().toLowerCase();
			if (modelName.endsWith("protocol")) {
				return modelName.equals(type.getSimpleName().toLowerCase() + "protocol") ? MATCH_NAME : MATCH_NONE;
			}
			return model.equals(type) ? MATCH_NAME : MATCH_NONE;
		}

		Set<String> typeNames = new HashSet<>();
		String typeName = type.getSimpleName().toLowerCase();
		typeNames.add(typeName);
		if (typeName.endsWith("mobile") && typeName.length() > 6) {
			typeNames.add(typeName.substring(0, typeName.length() - 6));
		}

		// the whole name, and the part after the last underscore (operation_processing -> processing)
		List<String> parts = new ArrayList<>();
		parts.add(base);
		int us = base.lastIndexOf('_');
		if (us >= 0 && us < base.length() - 1) {
			parts.add(base.substring(us + 1));
		}
		for (String p : parts) {
			if (p.endsWith("origin") && p.length() > 6) {
				String o = p.substring(0, p.length() - 6);
				if (typeNames.contains(o)) {
					return MATCH_ORIGIN;
				}
			}
		}
		for (String p : parts) {
			if (typeNames.contains(p)) {
				return MATCH_NAME;
			}
			if (p.startsWith("end") && p.length() > 3 && typeNames.contains(p.substring(3))) {
				return MATCH_NAME;
			}
		}
		return MATCH_NONE;
	}
}
