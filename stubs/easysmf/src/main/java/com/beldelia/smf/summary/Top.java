// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.summary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Keeps the greatest items added, by the comparator.
 */
public class Top<T> {
	private final int size;
	private final Comparator<? super T> comparator;
	private final PriorityQueue<T> items;

	public Top(int size, Comparator<? super T> comparator) {
		this.size = size;
		this.comparator = comparator;
		this.items = new PriorityQueue<>(comparator);
	}

	public void add(T item) {
		items.add(item);
		if (items.size() > size) {
			items.poll();
		}
	}

	/**
	 * The items kept, greatest first.
	 */
	public List<T> toList() {
		List<T> result = new ArrayList<>(items);
		result.sort(comparator.reversed());
		return result;
	}
}
