/*
 * Spell-checks the words given after the directory argument against that directory's enUS
 * dictionary and prints what fails. Each word is checked in turn, then the dictionary's queued
 * errors are drained with getNextError until it returns null. Each error gives one output line
 * with its position, word and suggestions.
 */
import com.syrevo.domain.SyreVoDictionaryLocal;
import com.syrevo.domain.SyreVoDictionaryManager;
import com.syrevo.domain.SyreVoErrorInfo;
import com.syrevo.domain.SyreVoWordBundle;

/**
 * Checks the words given against the English index of a directory and prints each error with its
 * position in the text and its suggestions.
 * Usage: java -cp target/classes example/CheckWords.java DIR/ WORD...
 */
public class CheckWords {
    public static void main(String[] args) throws Exception {
        SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();
        if (!manager.setDictionaryDirectory(args[0])) {
            System.out.println("No lexicon could be loaded from " + args[0]);
            return;
        }
        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("enUS");
        if (dictionary == null) {
            System.out.println("No usable English index in " + manager.getDictionaryDirectory());
            return;
        }
        // Positions are counted as if the words were joined by single spaces: "teh recieve" puts
        // teh at 0 and recieve at 4.
        int position = 0;
        for (int k = 1; k < args.length; k++) {
            String word = args[k];
            // The length test keeps charAt off an empty argument; a leading capital sets the
            // special-case flag.
            boolean specialCase = word.length() > 0 && Character.isUpperCase(word.charAt(0));
            dictionary.checkWord(new SyreVoWordBundle(word, position, specialCase, false));
            position += word.length() + 1;
        }
        SyreVoErrorInfo error;
        while ((error = dictionary.getNextError()) != null) {
            StringBuffer line = new StringBuffer();
            line.append(error.getPosition()).append(' ').append(error.getWord()).append(':');
            String[] suggestions = error.getSuggestions();
            // Unused suggestion slots are null, so the loop stops at the first one.
            for (int k = 0; k < suggestions.length && suggestions[k] != null; k++) {
                line.append(k == 0 ? " " : ", ").append(suggestions[k].replace('_', ' '));
            }
            System.out.println(line);
        }
    }
}
