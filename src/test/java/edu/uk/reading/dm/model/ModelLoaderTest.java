/*
 * Tests ModelLoader against the example dialogue file and against small XML files written to a
 * temporary folder. It covers which language's NLG text is merged, with fallback to the default
 * import, and the error and warning messages that result. It also covers XML problems reported
 * with their file position, and which failures throw ParseException instead of being collected as
 * errors.
 */
package edu.uk.reading.dm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uk.reading.dm.common.LanguageCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelLoaderTest {

  static final File DIALOGUE = new File("example/dialogue.xml");

  @TempDir
  Path dir;

  /**
   * Writes the XML into this test's temporary folder and returns it as a File, so an importNLG
   * filename inside it resolves against that folder.
   */
  File write(String name, String xml) throws IOException {
    return Files.writeString(dir.resolve(name), xml).toFile();
  }

  /**
   * Reads the first pattern text of the NLG entry with id 'greet'; its language shows which NLG
   * model was merged.
   */
  static String greeting(ModelLoader.ParseResult result) {
    return result.getNlgModel().lookupByID("greet").getNlgPattern().get(0).getPattern();
  }

  @Test
  void mergesTheLanguagesNlgOrFallsBackToTheDefault() throws Exception {
    ModelLoader.ParseResult en = ModelLoader.load(LanguageCode.en, DIALOGUE);
    assertEquals("Hello! How are you today?", greeting(en));
    assertEquals(List.of(), en.getErrors());
    assertEquals(List.of(), en.getWarnings());

    assertEquals("Hallo! Wie geht es dir heute?", greeting(ModelLoader.load(LanguageCode.de,
        DIALOGUE)));

    // French is expected to fall back to the English text and to record exactly one warning, not
    // an error.
    ModelLoader.ParseResult fr = ModelLoader.load(LanguageCode.fr, DIALOGUE);
    assertEquals("Hello! How are you today?", greeting(fr));
    assertEquals(List.of(), fr.getErrors());
    assertEquals(1, fr.getWarnings().size());
    assertTrue(fr.getWarnings().get(0).startsWith("Could not import language specific models (fr)"));

    // Imports only a German NLG model, with no isDefault set, so loading it for French leaves
    // nothing to fall back on.
    File noDefault = write("nodefault.xml", "<dialogueModel>"
        + "<importNLG language=\"de\" filename=\"nlg-de.xml\"/>"
        + "<state id=\"other\" requestType=\"statement\" isStart=\"true\"/></dialogueModel>");
    // The first file's missing default NLG becomes an error, yet loading goes on: the second
    // file's states and its greeting are still present.
    ModelLoader.ParseResult both = ModelLoader.load(LanguageCode.fr, noDefault, DIALOGUE);
    assertEquals(List.of("Could not import default NLG for: nodefault.xml dialogue model. "
        + "The NLG model is empty or missing."), both.getErrors());
    assertNotNull(both.getDialogueModel().lookupByID("welcome"));
    assertEquals("Hello! How are you today?", greeting(both));
  }

  @Test
  void xmlProblemsBecomeErrorsWithTheirPosition() throws Exception {
    File bad = write("bad.xml", "<dialogueModel>\n"
        + "<unexpected/>\n"
        + "<state id=\"a\" requestType=\"question\" isStart=\"true\">\n"
        + "<nextStates><nextState>nowhere</nextState></nextStates></state>\n"
        + "</dialogueModel>");
    List<String> errors = ModelLoader.load(LanguageCode.en, bad).getErrors();
    assertTrue(errors.get(0).startsWith(
        "[bad.xml](line = 2, column = 14): unexpected element (uri:\"\", local:\"unexpected\")"));
    assertEquals("[bad.xml](line = 4, column = 13): Undefined ID \"nowhere\".", errors.get(1));
  }

  @Test
  void unreadableOrMalformedFilesThrow() throws Exception {
    // A missing dialogue file, a missing imported NLG file and XML that is not well-formed all
    // throw, unlike the problems above, which are collected as errors.
    assertThrows(ParseException.class,
        () -> ModelLoader.load(LanguageCode.en, new File(dir.toFile(), "missing.xml")));
    File missingNlg = write("d.xml", "<dialogueModel>"
        + "<importNLG language=\"en\" filename=\"missing-nlg.xml\"/></dialogueModel>");
    assertThrows(ParseException.class, () -> ModelLoader.load(LanguageCode.en, missingNlg));
    File malformed = write("m.xml", "<dialogueModel><state></dialogueModel>");
    assertThrows(ParseException.class, () -> ModelLoader.load(LanguageCode.en, malformed));
  }

}
