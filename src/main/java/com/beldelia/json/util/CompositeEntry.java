package com.beldelia.json.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of objects written as one JSON object. An unnamed element that is written as
 * an object has its properties merged into the result.
 */
public class CompositeEntry {

	private final List<Element> elements = new ArrayList<>();

	/**
	 * Add an unnamed element.
	 * 
	 * @param object the element
	 * @return this instance
	 */
	public CompositeEntry add(Object object) {
		return add(null, object);
	}

	/**
	 * Add a named element.
	 * 
	 * @param name the name, or null for none
	 * @param object the element
	 * @return this instance
	 */
	public CompositeEntry add(String name, Object object) {
		elements.add(new Element(name, object));
		return this;
	}

	/**
	 * Get the elements in the order they were added.
	 * 
	 * @return an unmodifiable list of the elements
	 */
	public List<Element> getElements() {
		return Collections.unmodifiableList(elements);
	}

	/**
	 * One element: an object with an optional name.
	 */
	public static final class Element {
		private final String name;
		private final Object object;

		private Element(String name, Object object) {
			this.name = name;
			this.object = object;
		}

		public String getName() {
			return name;
		}

		public Object getObject() {
			return object;
		}
	}
}
