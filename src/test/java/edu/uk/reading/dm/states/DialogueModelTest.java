/*
 * Loads the example model together with a second file. It checks that states from both files are
 * indexed by id, and that iterating the model yields only start states, in file order. It also
 * checks that next-state references resolve to the very state objects returned by lookup.
 */
package edu.uk.reading.dm.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.model.ModelLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogueModelTest {

	@TempDir
	Path dir;

	@Test
	void indexesAllStatesAndIteratesStartStates() throws Exception {
		// The id's whitespace is collapsed, so ' second \n start ' is stored as 'second start'.
		File second = Files.writeString(dir.resolve("second.xml"), "<dialogueModel>"
				+ "<state id=\" second \n start \" requestType=\"question\" isStart=\"true\"/>"
				+ "<state id=\"extra\" requestType=\"statement\" isFinal=\"true\"/></dialogueModel>")
				.toFile();
		DialogueModel model = ModelLoader.load(LanguageCode.en, new File("example/dialogue.xml"),
				second).getDialogueModel();

		List<String> startIds = new ArrayList<>();
		model.forEach(state -> startIds.add(state.getStateID()));
		assertEquals(List.of("welcome", "second start"), startIds);
		// Five states: the two from this file plus those of the example file.
		assertEquals(5, model.getAllStates().size());

		DMState welcome = model.lookupByID("welcome");
		assertSame(model.lookupByID("askAge"), welcome.getNextStates().get(0));
		assertSame(model.lookupByID("goodbye"), welcome.getDefaultNextStates().get(0));
		// lookup drops the unknown id and returns the states it finds in argument order.
		assertEquals(List.of(welcome, model.lookupByID("extra")),
				model.lookup("welcome", "unknown", "extra"));
	}

}
