package com.beldelia.json;

import com.google.gson.TypeAdapter;

import java.lang.reflect.Method;

/*
 * A classMethod is a getter method that is mapped to a field.
 * 
 * A type adapter is identified, to convert the return value from the method to
 * JSON.
 * <p>
 * A flag is included to indicate whether the field should always be included.
 * <p>
 * Another flag indicates whether the return type is iterable.
 * <p>
 * The name is the method name.
 */
class ClassMethod {
	public ClassMethod(Method method, TypeAdapter<?> adapter, boolean alwaysInclude) {
		this.method = method;
		this.adapter = adapter;
		this.alwaysInclude = alwaysInclude;
		// Worked out once from the declared return type. A method declared to return Object is not
		// iterable here even when it returns a List.
		this.isIterable = Iterable.class.isAssignableFrom(method.getReturnType());
	}
	private final Method method;
	private final TypeAdapter<?> adapter;
	private final boolean alwaysInclude;
	private final boolean isIterable;
	
	public Method getMethod() {
		return method;
	}

	public TypeAdapter<?> getAdapter() {
		return adapter;
	}

	public boolean isAlwaysInclude() {
		return alwaysInclude;
	}

	public boolean isIterable() {
		return isIterable;
	}

	/**
	 * The plain method name, e.g. accessMethod, with no prefix removed.
	 */
	public String getName() {
		return method.getName();
	}

}
