/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.facility;

import org.synedor.core.model.CmnObject;

public abstract class AbstractStrategy {
	public abstract Object apply(CmnObject obj);
}
