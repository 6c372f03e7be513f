/*
 * Wraps a single lazily created DAO over LocalDataEntity rows for saving, updating, inserting,
 * querying, counting and dropping them. It also holds static reflection helpers that copy the
 * fields marked @Restore between an object and a Bundle or a Map. save2State and loadFromState are
 * a pair: each looks at the class only if it carries @RestoreInstanceState, and each keys values
 * by field name. getMapFrom snapshots an Activity's @Restore fields into a map, which update and
 * save2DB store inside a new LocalDataEntity, and loadFromLocalEntityMap writes such a map back.
 * Any reflection or cast failure in these helpers is rethrown as a RuntimeException.
 */
package com.ralmelio.iliad.newstandard.localsave;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.adapter.BaseItemViewTypeAdapter;
import com.ralmelio.iliad.newstandard.database.IDAO;
import com.ralmelio.iliad.newstandard.localsave.annotation.Restore;
import com.ralmelio.iliad.newstandard.localsave.annotation.RestoreInstanceState;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:数据库存储管理类
 */
public class LocalSaveManager {
	/**
	 * Process-wide singleton, created by the first getInstance call and never replaced.
	 */
	private static LocalSaveManager instance;
	@Deprecated
	private IDAO<LocalDataEntity> mDao;

	/**
	 * 存储数据
	 * @param context
	 */
	private LocalSaveManager(Context context) {
		// Only the Context of the first getInstance call ever reaches the helper, because later
		// calls return the existing instance.
		mDao = new LocalDatabaseHelper(context);
	}

	public static interface OnLocalDataListener {
		public void onLocalDataLoaded();
	}

	/**
	 * 获取单例对象
	 * @param context
	 */
    @Deprecated
	public static synchronized LocalSaveManager getInstance(Context context) {
		// The method is synchronized, so two threads calling at once still create a single helper.
		if (instance == null) {
			instance = new LocalSaveManager(context);
		}
		return instance;
	}

    /**
     * 保存对象数据
     * @param entity
     */
    @Deprecated
	public void save(LocalDataEntity entity) {
		// The table is created lazily.
		if (!mDao.checkTableAvailable()) {
			mDao.createTable();
        }

		// 设置带where语句的查询语句
		mDao.addOrUpdateData("id = ?", new String[] { String.valueOf(entity.id) }, entity);
	}

    /**
     * 删除对象
     * @param entity
     * @param <T>
     */
    @Deprecated
    public <T extends Serializable> void delete(LocalDataEntity entity) {
        // Removes every row whose id column equals the entity's id.
        mDao.delete("id = ?", new String[]{String.valueOf(entity.getId())});
    }

    /**
     * 更新对象数据
     * @param entity
     * @param content
     * @param activity
     * @param <T>
     */
    @Deprecated
    public <T extends Serializable> LocalDataEntity update(LocalDataEntity entity, String content, Activity activity) {
        // Takes a fresh snapshot of the Activity's @Restore fields, so the stored map reflects the
        // screen at the time of this call, not at the time the entity was first saved.
        HashMap<String, Object> dataMap = getMapFrom(activity);
        // A new entity is built and the caller's entity is left unchanged. Only its type and id
        // are carried over.
        LocalDataEntity tmp = new LocalDataEntity(entity.type, content, dataMap, "", "");
        // The id is copied so the stored object keeps the same key that the where clause on the
        // next line matches.
        tmp.id = entity.id;
        mDao.update("id = ?", new String[]{String.valueOf(entity.id)}, tmp);
        return tmp;
    }

    /**
     * 保存为存储数据
     * @param type
     * @param content
     * @param activity
     * @return
     */
    @Deprecated
    public LocalDataEntity save2DB(String type, String content, Activity activity) {
        HashMap<String, Object> dataMap = getMapFrom(activity);
        LocalDataEntity lde = new LocalDataEntity(type, content, dataMap, "", "");
        mDao.insert(lde);
        return lde;
    }

    /**
     * 保存为存储数据
     * @param entity
     * @return
     */
	@Deprecated
	public LocalDataEntity save2DB(LocalDataEntity entity) {
		// Returns the same object it was given.
		mDao.insert(entity);
		return entity;
	}

    /**
     * 从数据库中加载数据
     * @param type 查询类型
     * @param limit 查询条数限制
     * @return
     */
    @Deprecated
	public List<LocalDataEntity> loadFromDB(String type, String limit) {
		// Makes sure the table exists, so a load before any save still has a table to query.
		if (!mDao.checkTableAvailable())
			mDao.createTable();
		List<LocalDataEntity> ldes;
		// A null type returns every row, and in that branch the limit is not applied.
		if (type == null) {
			ldes = mDao.queryForAll();
		} else {
			// The limit is passed through as a string; the one-argument overload below passes
			// null.
			ldes = mDao.queryForAll("type = ?", new String[]{type}, null, limit);
		}
		return ldes;
	}

	@Deprecated
	public List<LocalDataEntity> loadFromDB(String type) {
		return loadFromDB(type, null);
	}

    /**
     * 通过entity查询数据
     * @param entity
     * @return
     */
    @Deprecated
    public List<LocalDataEntity> loadFromEntity(LocalDataEntity entity) {
        List<LocalDataEntity> list;
        // A null entity returns all rows rather than none.
        if (entity == null) {
            list = mDao.queryForAll();
        } else {
            list = mDao.queryForAll("id = ?", new String[]{String.valueOf(entity.id)}, null);
        }
        return list;
    }

    @Deprecated
    public List<LocalDataEntity> loadFromWhere(String where, String[] args, String orderBy) {
        // The where clause and args go to the DAO unchanged, so the number of ? placeholders must
        // match args.length.
        return mDao.queryForAll(where, args, orderBy);
    }

    /**
     * 保存数据到Bundle
     * @param instance
     * @param outState
     */
    public static void save2State(Object instance, Bundle outState) {
		// Uses the runtime class, so getFields also picks up fields declared in every superclass.
		Class<?> targetClass = instance.getClass();
		// Without @RestoreInstanceState on the class, nothing is written, even for fields that
		// carry @Restore.
		if (targetClass.isAnnotationPresent(RestoreInstanceState.class)) {
			List<Field> fields = getFields(targetClass);
			for (Field f : fields) {
				// Makes private fields readable by reflection.
				f.setAccessible(true);
				Class<?> fieldType = f.getType();
				// Keys are plain field names, and getFields lists subclass fields first. If a
				// subclass and its superclass both declare a @Restore field called count, the
				// superclass value is written last and wins.
				if (f.isAnnotationPresent(Restore.class)) {
					try {
						// Primitives go in under their own Bundle type, so loadFromState can
						// assign the boxed value straight back.
						if (fieldType.isPrimitive()) {
							if (int.class.equals(fieldType)) {
								outState.putInt(f.getName(), f.getInt(instance));
							} else if (long.class.equals(fieldType)) {
								outState.putLong(f.getName(), f.getLong(instance));
							} else if (float.class.equals(fieldType)) {
								outState.putFloat(f.getName(), f.getFloat(instance));
							} else if (double.class.equals(fieldType)) {
								outState.putDouble(f.getName(), f.getDouble(instance));
							} else if (short.class.equals(fieldType)) {
								outState.putShort(f.getName(), f.getShort(instance));
							} else if (char.class.equals(fieldType)) {
								outState.putChar(f.getName(), f.getChar(instance));
							} else if (boolean.class.equals(fieldType)) {
								outState.putBoolean(f.getName(), f.getBoolean(instance));
							} else {
								// byte is the only primitive not matched above, so a @Restore byte
								// field lands here and makes the whole save fail.
								throw new RuntimeException("unmatched fieldType: " + fieldType);
							}
						} else {
							// A null reference writes no key, so on restore the field is left as
							// it is.
							Object obj = f.get(instance);
							if (obj != null) {
								// A TextView keeps its text by saving its own view state once
								// setFreezesText is on, so nothing is written to the Bundle.
								// Checkable TextViews such as check boxes are excluded here so
								// they fall through to the Checkable branch.
								if (TextView.class.isAssignableFrom(fieldType) && !Checkable.class.isAssignableFrom(fieldType)) {
                                    TextView tv = (TextView) obj;
                                    tv.setFreezesText(true);
								} else if (EditText.class.isAssignableFrom(fieldType)) {
                                    EditText et = (EditText) obj;
                                    et.setFreezesText(true);
								} else if (AbsListView.class.isAssignableFrom(fieldType)) {
									// Honeycomb之前的GridView没有选中项相关方法,改用适配器记录的选中状态
									if (SystemUtil.hasHoneycomb() || !GridView.class.isAssignableFrom(fieldType)) {
                                        AbsListView absListView = (AbsListView) obj;
										// What gets stored depends on the choice mode: single
										// stores one int position, multiple stores a map of
										// positions, and any other mode stores nothing.
										switch (absListView.getChoiceMode()) {
										case AbsListView.CHOICE_MODE_SINGLE:
											outState.putInt(f.getName(), absListView.getCheckedItemPosition());
											break;
										case AbsListView.CHOICE_MODE_MULTIPLE:
										case AbsListView.CHOICE_MODE_MULTIPLE_MODAL:
											SparseBooleanArray checkItems = absListView.getCheckedItemPositions();
											// SparseBooleanArray cannot go into the Bundle as it
											// is, so it is copied into a Serializable HashMap with
											// false entries kept. For example, {2:true, 5:false}
											// becomes {2=true, 5=false}.
											final HashMap<Integer, Boolean> wrappedItem = new HashMap<Integer, Boolean>(checkItems.size());
											for (int i = 0; i < checkItems.size(); i++) {
												wrappedItem.put(checkItems.keyAt(i), checkItems.valueAt(i));
											}
											outState.putSerializable(f.getName(), wrappedItem);
											break;
										default:
											break;
										}
									} else {
                                        GridView gridView = (GridView) obj;
                                        // Assumes the adapter is a BaseItemViewTypeAdapter. Any
                                        // other adapter type throws a ClassCastException, which
                                        // the catch below wraps.
                                        BaseItemViewTypeAdapter<?> adapter = (BaseItemViewTypeAdapter<?>) gridView.getAdapter();
										if (adapter != null) {
											SparseBooleanArray checkItems = adapter.getItemCheckedPositions();
											final HashMap<Integer, Boolean> wrappedItem = new HashMap<Integer, Boolean>(checkItems.size());
											for (int i = 0; i < checkItems.size(); i++) {
												wrappedItem.put(checkItems.keyAt(i), checkItems.valueAt(i));
											}
											outState.putSerializable(f.getName(), wrappedItem);
										}
									}
								} else if (AdapterView.class.isAssignableFrom(fieldType)) {
                                    // Reached by AdapterViews that are not AbsListViews; it stores
                                    // only the selected position.
                                    AdapterView<?> adapterView = (AdapterView<?>) obj;
									outState.putInt(f.getName(), adapterView.getSelectedItemPosition());
								} else if (Checkable.class.isAssignableFrom(fieldType)) {
									Checkable check = (Checkable) obj;
									outState.putBoolean(f.getName(), check.isChecked());
								} else if (Parcelable.class.isAssignableFrom(fieldType)) {
									outState.putParcelable(f.getName(), (Parcelable) obj);
								} else if (Serializable.class.isAssignableFrom(fieldType)) {
									outState.putSerializable(f.getName(), (Serializable) obj);
								}
							}
						}
					} catch (Exception e) {
						// One failing field aborts the whole save.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

    /**
     * 通过Bundle对Activity赋值
     * @param instance Activity
     * @param savedInstanceState Bundle
     * @param listener 回调
     */
    public static void loadFromState(Object instance, Bundle savedInstanceState, OnLocalDataListener listener) {
		Class<?> targetClass = instance.getClass();
		if (targetClass.isAnnotationPresent(RestoreInstanceState.class)) {
			List<Field> fields = getFields(targetClass);
			for (Field f : fields) {
				f.setAccessible(true);
				if (f.isAnnotationPresent(Restore.class)) {
					// An absent or null key leaves the field untouched. Primitive fields are set
					// from the saved boxed value.
					Object value = savedInstanceState.get(f.getName());
					if (value != null) {
						try {
							// The current field value is the widget to update, so view fields must
							// already be assigned before this method runs.
							Object obj = f.get(instance);
							Class<?> fieldType = f.getType();
							if (fieldType.isPrimitive()) {
								// Field.set unboxes the stored value; for example, an Integer
								// saved by putInt goes back into an int field.
								f.set(instance, value);
							} else if (TextView.class.isAssignableFrom(fieldType) && !(value instanceof Boolean)) {
                                TextView tv = (TextView) obj;
                                tv.setText((String) value);
							} else if (AbsListView.class.isAssignableFrom(fieldType)) {
								// Honeycomb之前的GridView没有选中项相关方法,改用适配器恢复选中状态
								if (SystemUtil.hasHoneycomb() || !GridView.class.isAssignableFrom(fieldType)) {
                                    AbsListView absListView = (AbsListView) obj;
									switch (absListView.getChoiceMode()) {
									case AbsListView.CHOICE_MODE_SINGLE:
										// Checks the saved position and scrolls to it.
										absListView.setItemChecked((Integer) value, true);
										absListView.setSelection((Integer) value);
										break;
									case AbsListView.CHOICE_MODE_MULTIPLE:
									case AbsListView.CHOICE_MODE_MULTIPLE_MODAL:
										HashMap<Integer, Boolean> checkItems = (HashMap<Integer, Boolean>) value;
										// firstTrue follows HashMap iteration order, so it is not
										// necessarily the lowest checked position.
										int firstTrue = -1;
										for (Map.Entry<Integer, Boolean> entry : checkItems.entrySet()) {
											if (firstTrue == -1 && entry.getValue().booleanValue()) {
												firstTrue = entry.getKey().intValue();
											}
											// False entries are applied too, so positions that
											// were unchecked when saved are unchecked again.
											absListView.setItemChecked(entry.getKey().intValue(), entry.getValue().booleanValue());
										}
										// Scrolls only if at least one position was checked.
										if (firstTrue > -1) {
											absListView.setSelection(firstTrue);
										}
										break;
									default:
										break;
									}
								} else {
                                    GridView gridView = (GridView) obj;
                                    BaseItemViewTypeAdapter<?> adapter = (BaseItemViewTypeAdapter<?>) gridView.getAdapter();
									if (adapter != null) {
										HashMap<Integer, Boolean> checkItems = (HashMap<Integer, Boolean>) value;
										int firstTrue = -1;
										for (Map.Entry<Integer, Boolean> entry : checkItems.entrySet()) {
											if (firstTrue == -1 && entry.getValue().booleanValue()) {
												firstTrue = entry.getKey().intValue();
											}
											// On this path the checked state is kept in the
											// adapter, not in the GridView.
											adapter.setItemChecked(entry.getKey().intValue(), entry.getValue().booleanValue());
										}
										if (firstTrue > -1) {
											gridView.setSelection(firstTrue);
										}
									}
								}
							} else if (AdapterView.class.isAssignableFrom(fieldType)) {
                                AdapterView<?> adapterView = (AdapterView<?>) obj;
                                adapterView.setSelection((Integer) value);
							} else if (Checkable.class.isAssignableFrom(fieldType)) {
								Checkable check = (Checkable) obj;
								check.setChecked((Boolean) value);
							} else if (Collection.class.isAssignableFrom(fieldType)) {
								// If the field is null, the saved collection object itself is
								// assigned. Otherwise its elements are appended, so a list [a]
								// restored from [a, b] becomes [a, a, b].
								if (f.get(instance) == null) {
									f.set(instance, value);
                                    continue;
                                }
								Collection destination = (Collection) obj;
								Collection source = (Collection) value;
								destination.addAll(source);
							} else if (Map.class.isAssignableFrom(fieldType)) {
								// Same rule for maps, except putAll replaces the values of keys
								// already present.
								if (f.get(instance) == null) {
									f.set(instance, value);
                                    continue;
                                }
								Map destination = (Map) obj;
								Map source = (Map) value;
								destination.putAll(source);
							} else if (Parcelable.class.isAssignableFrom(fieldType)) {
                                // Replaces the field reference with the restored object.
                                f.set(instance, value);
							} else if (Serializable.class.isAssignableFrom(fieldType)) {
                                f.set(instance, value);
							}
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			// Called once, after all fields are processed, and only for classes annotated with
			// @RestoreInstanceState.
			onLoaded(listener);
		}
	}

    /**
     * 通过Map对Activity进行赋值
     * @param activity Activity
     * @param inState Map
     * @param listener 回调
     */
    public static void loadFromMap(Activity activity, Map<String, Object> inState, OnLocalDataListener listener) {
		// Delegates with a null listener and then notifies once here, after all fields are
		// assigned.
		loadFromLocalEntityMap(activity, inState, null);
		onLoaded(listener);
	}

    /**
     * 通过Map对Activity进行赋值
     *
     * @param activity Activity
     * @param inState Map
     * @param listener 回调
     */
    public static void loadFromLocalEntityMap(Activity activity, Map<String, Object> inState, OnLocalDataListener listener) {
		// Unlike loadFromState, there is no @RestoreInstanceState check here; every @Restore field
		// is considered.
		Class<?> targetClass = activity.getClass();
		List<Field> fields = getFields(targetClass);
		for (Field f : fields) {
			f.setAccessible(true);
			if (f.isAnnotationPresent(Restore.class)) {
				// Expects the keys and value types that getMapFrom produces for the same class.
				Object value = inState.get(f.getName());
				if (value != null) {
					try {
						Object obj = f.get(activity);
						Class<?> fieldType = f.getType();
						if (fieldType.isPrimitive()) {
							f.set(activity, value);
						} else {
                            if (TextView.class.isAssignableFrom(fieldType) && !(value instanceof Boolean)) {
                                TextView tv = (TextView) obj;
                                tv.setText((String) value);
							} else if (AdapterView.class.isAssignableFrom(fieldType)) {
                                AdapterView<?> adapterView = (AdapterView<?>) obj;
                                adapterView.setSelection((Integer) value);
							} else if (Checkable.class.isAssignableFrom(fieldType)) {
								Checkable check = (Checkable) obj;
								check.setChecked((Boolean) value);
							} else if (Collection.class.isAssignableFrom(fieldType)) {
								Object obj1 = f.get(activity);
								if (obj1 == null) {
									f.set(activity, value);
                                    continue;
                                }
								Collection destination = (Collection) obj;
								Collection source = (Collection) value;
								destination.addAll(source);
							} else if (Map.class.isAssignableFrom(fieldType)) {
								Object obj1 = f.get(activity);
								if (obj1 == null) {
									f.set(activity, value);
                                    continue;
                                }
								Map destination = (Map) obj;
								Map source = (Map) value;
								destination.putAll(source);
							} else if (Serializable.class.isAssignableFrom(fieldType)) {
								f.set(activity, value);
							}
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

    /**
     * 获取成员域列表
     * @param targetClass
     * @return
     */
    private static List<Field> getFields(Class<?> targetClass) {
		// Collects fields from the given class up to Object, subclass first. Fields that are both
		// static and final are dropped, but static non-final fields are kept.
		List<Field> fields = new ArrayList<Field>();
		for (;;) {
			for (Field f : targetClass.getDeclaredFields()) {
				if (!(Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers()))) {
					fields.add(f);
				}
			}
			targetClass = targetClass.getSuperclass();
			// Object's superclass is null, which ends the walk.
			if (targetClass == null) {
				break;
			}
		}
		return fields;
	}

    /**
     * 通过成员变量来构造一个map
     * @param activity
     * @return
     */
    private HashMap<String, Object> getMapFrom(Activity activity) {
        Class<?> targetClass = activity.getClass();
        List<Field> fields = getFields(targetClass);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        for (Field f : fields) {
            f.setAccessible(true);
            if (f.isAnnotationPresent(Restore.class)) {
                try {
                    Class<?> fieldType = f.getType();
                    if (fieldType.isPrimitive()) {
                        // Field.get boxes the primitive, for example an int into an Integer.
                        dataMap.put(f.getName(), f.get(activity));
                    } else {
                        Object obj = f.get(activity);
                        if (obj != null) {
                            // Stores the text as a String, which is what loadFromLocalEntityMap
                            // casts it back to.
                            if (TextView.class.isAssignableFrom(fieldType) && !Checkable.class.isAssignableFrom(fieldType)) {
                                TextView tv = (TextView) obj;
                                dataMap.put(f.getName(), tv.getText().toString());
                            } else if (AdapterView.class.isAssignableFrom(fieldType)) {
                                AdapterView<?> adapterView = (AdapterView<?>) obj;
                                // Stores the selected position; AdapterView reports
                                // INVALID_POSITION (-1) when nothing is selected.
                                dataMap.put(f.getName(), adapterView.getSelectedItemPosition());
                            } else if (Checkable.class.isAssignableFrom(fieldType)) {
                                Checkable check = (Checkable) obj;
                                dataMap.put(f.getName(), check.isChecked());
                            } else if (Serializable.class.isAssignableFrom(fieldType)) {
                                // The field's object itself is put in the map, so later changes to
                                // it show in the map until it is stored.
                                dataMap.put(f.getName(), (Serializable) obj);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return dataMap;
    }

    /**
     * 通过数据库是否存在来判断是否有数据
     * @return
     */
    @Deprecated
	public boolean hasData() {
		// The answer comes from whether the table is available, not from the row count.
		return mDao.checkTableAvailable();
	}

    /**
     * 清除数据库
     */
    @Deprecated
	public void clear() {
		mDao.dropAllTables();
	}

    /**
     * 获取数据库中数据条数
     * @return
     */
    @Deprecated
	public int getCount() {
		return mDao.getRecordCount();
	}

    /**
     * 通知外面的回调事件的处理,已经完成数据的加载
     * @param listener
     */
    private static void onLoaded(OnLocalDataListener listener) {
		// A null listener is allowed and simply gets no callback.
		if (listener != null) {
			listener.onLocalDataLoaded();
		}
	}
}
