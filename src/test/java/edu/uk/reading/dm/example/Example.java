/*
 * Command-line demo that takes a language code, a comma-separated list of name=value parameters
 * (or '-' for none) and one or more dialogue model files. It loads the files through ModelLoader
 * and prints the errors and warnings. For each state it then prints its flags and next-state ids,
 * whether it is active for the given parameters, and the NLG patterns chosen and looked up.
 */
package edu.uk.reading.dm.example;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;
import edu.uk.reading.dm.model.ModelLoader;
import edu.uk.reading.dm.model.ParseException;
import edu.uk.reading.dm.states.DMState;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Loads dialogue models and shows what each state does for the given parameter values.
 */
public class Example {

  public static void main(String[] args) {
    if (args.length < 3) {
      System.err.println("usage: LANGUAGE PARAMS DIALOGUE_XML... (PARAMS: name=value,... or -)");
      System.exit(2);
    }
    // valueOf matches the enum constant name, so the code must be lower case, such as 'en'; an
    // unknown code throws IllegalArgumentException.
    LanguageCode language = LanguageCode.valueOf(args[0]);
    Set<Param> params = new HashSet<>();
    if (!args[1].equals("-")) {
      for (String pair : args[1].split(",")) {
        // The limit of 2 splits at the first '=' only, so 'x=a=b' gives name 'x' and value 'a=b',
        // and a pair without '=' gets a null value; for a repeated name such as
        // 'mood=good,mood=bad' the set keeps the first, since Param equality uses only the name.
        String[] nameValue = pair.split("=", 2);
        params.add(new Param(nameValue[0], nameValue.length > 1 ? nameValue[1] : null));
      }
    }
    File[] files = new File[args.length - 2];
    for (int i = 2; i < args.length; i++) {
      files[i - 2] = new File(args[i]);
    }

    ModelLoader.ParseResult result;
    try {
      result = ModelLoader.load(language, files);
    } catch (ParseException e) {
      System.err.println(e.getMessage());
      System.exit(1);
      // Never reached after System.exit, but the compiler needs it to treat result as assigned
      // below.
      return;
    }
    System.out.println("errors: " + result.getErrors());
    System.out.println("warnings: " + result.getWarnings());

    for (DMState state : result.getDialogueModel().getAllStates()) {
      System.out.println("state " + state.getStateID() + ": start=" + state.isStart() + ", final="
          + state.isFinal() + ", next=" + ids(state.getNextStates()) + ", defaultNext="
          + ids(state.getDefaultNextStates()) + ", active=" + state.evaluateCondition(params,
              language));
      if (state.getNlgPatterns() != null) {
        Set<String> patternIds = state.getNlgPatternId(params, language);
        System.out.println("  NLG " + patternIds + ": "
            + result.getNlgModel().lookup(patternIds));
      }
    }
  }

  private static List<String> ids(List<DMState> states) {
    // A null list of next states prints as an empty list.
    return states == null ? List.of()
        : states.stream().map(DMState::getStateID).collect(Collectors.toList());
  }

}
