package jet.util;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class FontSetsTest {

	@Test
	public void listsTheFontsWhenAFontIsAddedBeforeTheListIsLoaded() throws Exception {
		FontSets.unloadAllFonts();
		// a font that a report carries, as reading the report adds it
		FontSets.addFont("Embedded", "*Embedded");
		assertNotNull(FontSets.getAllFonts());
	}
}
