/*
 * Checks that a HashKey is found by its named values: separately built keys with the same names
 * and values reach one HashMap entry, a different value or a missing name misses, and names keep
 * the order they were added in.
 */
package com.beldelia.json.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HashKeyTest {

	@Test
	void keysWithTheSameNamedValuesFindTheSameMapEntry() {
		Map<HashKey, String> map = new HashMap<>();
		HashKey tran = HashKey.of("tran", "ABCD");
		map.put(tran.and("user", "JOE"), "found");

		assertEquals("found", map.get(HashKey.of("tran", "ABCD").and("user", "JOE")));
		assertNull(map.get(HashKey.of("tran", "ABCD").and("user", "ANN")));
		assertNull(map.get(tran));
		assertEquals(List.of("tran", "user"), List.copyOf(tran.and("user", "JOE").getNamedValues().keySet()));
	}
}
