/*
 * Tests a state's activation and its choice of NLG patterns against the example model. It also
 * checks how invalid conditions in an XML file written to a temporary folder are reported, and how
 * extra whitespace in conditions and parameter names is normalized.
 */
package edu.uk.reading.dm.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;
import edu.uk.reading.dm.model.ModelLoader;
import edu.uk.reading.dm.nlg.NlgPattern;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMStateTest {

	static final LanguageCode EN = LanguageCode.en;

	@TempDir
	Path dir;

	static ModelLoader.ParseResult example() throws Exception {
		return ModelLoader.load(EN, new File("example/dialogue.xml"));
	}

	/**
	 * Builds the two parameters the example conditions read; values are strings, so age arrives as
	 * text such as '10'.
	 */
	static Set<Param> params(String mood, String age) {
		return Set.of(new Param("mood", mood), new Param("age", age));
	}

	@Test
	void activationCombinesTheConditionWithTheNlgConditions() throws Exception {
		DMState askAge = example().getDialogueModel().lookupByID("askAge");
		// Per the test name, the state's own condition and its NLG pattern conditions are
		// combined: good mood activates the state, while bad mood does not.
		assertTrue(askAge.evaluateCondition(params("good", "10"), EN));
		assertFalse(askAge.evaluateCondition(params("bad", "10"), EN));
		// Without age, the non-strict engine reads it as null, and the state is expected to be
		// inactive.
		assertFalse(askAge.evaluateCondition(Set.of(new Param("mood", "good")), EN));
	}

	@Test
	void choosesTheNlgPatternsWhoseConditionsHold() throws Exception {
		ModelLoader.ParseResult result = example();
		DialogueModel model = result.getDialogueModel();
		// With good mood and age 30, only greet_adult among askAge's patterns is chosen.
		assertEquals(Set.of("greet_adult"),
				model.lookupByID("askAge").getNlgPatternId(params("good", "30"), EN));
		// a pattern without a condition comes first: the next one keeps its condition
		DMState welcome = model.lookupByID("welcome");
		assertEquals(Set.of("greet"), welcome.getNlgPatternId(params("bad", "10"), EN));
		// Good mood also satisfies the second pattern's condition, so both ids are returned.
		assertEquals(Set.of("greet", "glad"), welcome.getNlgPatternId(params("good", "10"), EN));

		// lookup skips the unknown id and returns the patterns it finds, glad before greet.
		List<String> ids = result.getNlgModel().lookup("glad", "unknown", "greet").stream()
				.map(NlgPattern::getPatternID).collect(Collectors.toList());
		assertEquals(List.of("glad", "greet"), ids);
	}

	@Test
	void invalidConditionsAreReportedAndWhitespaceIsNormalized() throws Exception {
		// Three states: one whose condition ends after '==', one whose NLG pattern reads an
		// undeclared parameter b, and one whose condition and parameter name carry extra
		// whitespace.
		File file = Files.writeString(dir.resolve("conditions.xml"), "<dialogueModel>"
				+ "<state id=\"syntax\" requestType=\"question\" isStart=\"true\" activateCondition=\"a ==\">"
				+ "<inputParams><param name=\"a\"/></inputParams></state>"
				+ "<state id=\"undeclared\" requestType=\"question\">"
				+ "<inputParams><param name=\"a\"/></inputParams>"
				+ "<NLG><pattern>x</pattern><pattern condition=\"b == 1\">y</pattern></NLG></state>"
				+ "<state id=\"spaced\" requestType=\"question\" activateCondition=\"  a\n  ==   'x' \">"
				+ "<inputParams><param name=\" a \"/></inputParams></state></dialogueModel>").toFile();
		ModelLoader.ParseResult result = ModelLoader.load(EN, file);
		List<String> errors = result.getErrors();
		// Three errors are expected; the first is not checked here, and the syntax and
		// undeclared-parameter errors follow.
		assertEquals(3, errors.size());
		// The error wraps SimpleBooleanEvaluator's message, whose 'condition@1:3' prefix comes
		// from the JexlInfo name and start position given when compiling.
		assertEquals("Failed to compile the activation condition for DM State ID = syntax. One of the NLG "
				+ "pattern conditions may be invalid! Error message: Invalid condition: condition@1:3 parsing "
				+ "error in '=='", errors.get(1));
		// The unconditional pattern compiles, but 'b' is not among the declared input params, so
		// compiling the second pattern fails with the undeclared-parameter message.
		assertEquals("Failed to compile the activation condition for DM State ID = undeclared. One of the NLG "
				+ "pattern conditions may be invalid! Error message: Undeclared parameter 'b' in condition "
				+ "'b == 1'", errors.get(2));

		// NormalizedTextAdapter turns the spaced condition into "a == 'x'" and ' a ' into 'a', so
		// the declared name matches the variable, and the condition compiles and holds for a =
		// 'x'.
		DMState spaced = result.getDialogueModel().lookupByID("spaced");
		assertEquals("a == 'x'", spaced.getCondition());
		assertTrue(spaced.evaluateCondition(Set.of(new Param("a", "x")), EN));
	}

}
