/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.facility;

import java.util.Properties;

import org.synedor.core.model.CmnObject;

/** The core hands each cartridge the model, the outlets and the generator properties. */
public abstract class AbstractCartridge {
	public abstract void apply(CmnObject obj, Outlets outlets, Properties properties);
}
