/*
 * Declares a two-way conversion contract: each subclass names a deserialized type and a serialized
 * type, and converts values from one to the other in either direction.
 */
package com.android.logger.activeandroid.serializer;

@SuppressWarnings("rawtypes")
public abstract class TypeSerializer {
	//////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	public abstract Class<?> getDeserializedType();

	public abstract Class<?> getSerializedType();

	public abstract Object deserialize(Object data);

	public abstract Object serialize(Object data);
}
