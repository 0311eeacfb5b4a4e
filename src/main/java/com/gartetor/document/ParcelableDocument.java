package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A document whose fields (superclass fields first) are written to a parcel in order, so each
 * document only declares its fields and a CREATOR.
 */
public abstract class ParcelableDocument implements Parcelable {

	/**
	 * The instance fields of a class and its superclasses, made accessible.
	 */
	public static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		if (type.getSuperclass() != null) {
			fields.addAll(fields(type.getSuperclass()));
		}
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			for (Field f : fields(getClass())) {
				dest.writeValue(f.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static class Creator<T extends ParcelableDocument> implements Parcelable.Creator<T> {

		private final Class<T> type;

		public Creator(Class<T> type) {
			this.type = type;
		}

		@Override
		public T createFromParcel(Parcel in) {
			try {
				T doc = type.newInstance();
				for (Field f : fields(type)) {
					f.set(doc, in.readValue(type.getClassLoader()));
				}
				return doc;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] newArray(int size) {
			return (T[]) Array.newInstance(type, size);
		}
	}
}
