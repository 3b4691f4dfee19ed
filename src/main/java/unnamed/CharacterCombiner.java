/*
 * Keeps one pending dead-key accent between calls and folds it into the next plain character.
 */
package unnamed;

import android.view.KeyCharacterMap;

/**
 * Combines a dead-key accent with the character typed after it.
 */
public final class CharacterCombiner {
    public int combiningCharacter;

    public Character combine(int unicodeChar) {
        char c = (char) unicodeChar;
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // A second accent in a row is combined with the pending one rather than replacing it.
            combiningCharacter = combiningCharacter == 0 ? accent : KeyCharacterMap.getDeadChar(combiningCharacter, accent);
        } else if (combiningCharacter != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningCharacter, unicodeChar);
            // When no combination exists, the typed character is returned unchanged; either way
            // the pending accent is cleared.
            if (combined > 0) {
                c = (char) combined;
            }
            combiningCharacter = 0;
        }
        return c;
    }
}
