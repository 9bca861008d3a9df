/* Stand-in for the generator core that loads the cartridges: a plain data class, not the real core. */
package org.synedor.core.facility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** A folder on disk that generated files are written to. */
public class Outlet {
	private final Path folder;

	public Outlet(Path folder) {
		this.folder = folder;
	}

	public void generateFile(String fileName, CharSequence content) {
		generateFile(null, fileName, content);
	}

	/** A source tag that is not null names a sub-folder of the outlet. */
	public void generateFile(String sourceTag, String fileName, CharSequence content) {
		Path file = (sourceTag == null ? folder : folder.resolve(sourceTag)).resolve(fileName);
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
