/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.facility;

import java.util.HashMap;
import java.util.Map;

/** Outlets by name. */
public class Outlets {
	private final Map<String, Outlet> outlets = new HashMap<>();

	public Outlet get(String name) {
		return outlets.get(name);
	}

	public void put(String name, Outlet outlet) {
		outlets.put(name, outlet);
	}
}
