/*
 * Maps fret positions and the twelve key names to note names in English, French or Russian
 * spelling, and rewrites English note or chord names into the other two spellings. The fret tables
 * are flat arrays read as rows of six. Each getter picks the array for a NotesNamingConvention and
 * indexes it. A convention that matches none of the three, including null, falls back to English.
 * The translate methods work on strings, replacing the leading letter with its syllable.
 */
package com.zh.chordslooper.model;

/**
 * NOTES and its two translations hold 25 rows of six, one row per fret from 0 to 24, with row 0
 * reading E, B, G, D, A, E. Each row is one semitone above the one before, so row 12 repeats row
 * 0. BOTTOM_TO_NOTES and its translations hold only 15 such rows with the columns reversed, so
 * entry r * 6 + c equals NOTES[r * 6 + 5 - c]; e.g. NOTES[4] and BOTTOM_TO_NOTES[1] are both A.
 */
public class Notes {
    // Predefined different names for the notes
    public static final String[] keys = new String[]{"A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#"};
    /**
     * Kept in the same order as keys, so one index names the same pitch in every convention; e.g.
     * index 3 is C, Do and До.
     */
    private static final String[] keysFrench = new String[]{"La", "La#", "Si", "Do", "Do#", "Ré", "Ré#", "Mi", "Fa", "Fa#", "Sol", "Sol#"};
    private static final String[] keysRussian = new String[]{"Ля", "Ля#", "Си", "До", "До#", "Ре", "Ре#", "Ми", "Фа", "Фа#", "Соль", "Соль#"};

    // Associates every fret with a note in a 25x6 matrix
    public final static String[] NOTES = new String[]{
            "E", "B", "G", "D", "A", "E",
            "F", "C", "G#", "D#", "A#", "F",
            "F#", "C#", "A", "E", "B", "F#",
            "G", "D", "A#", "F", "C", "G",
            "G#", "D#", "B", "F#", "C#", "G#",
            "A", "E", "C", "G", "D", "A",
            "A#", "F", "C#", "G#", "D#", "A#",
            "B", "F#", "D", "A", "E", "B",
            "C", "G", "D#", "A#", "F", "C",
            "C#", "G#", "E", "B", "F#", "C#",
            "D", "A", "F", "C", "G", "D",
            "D#", "A#", "F#", "C#", "G#", "D#",
            "E", "B", "G", "D", "A", "E",
            "F", "C", "G#", "D#", "A#", "F",
            "F#", "C#", "A", "E", "B", "F#",
            "G", "D", "A#", "F", "C", "G",
            "G#", "D#", "B", "F#", "C#", "G#",
            "A", "E", "C", "G", "D", "A",
            "A#", "F", "C#", "G#", "D#", "A#",
            "B", "F#", "D", "A", "E", "B",
            "C", "G", "D#", "A#", "F", "C",
            "C#", "G#", "E", "B", "F#", "C#",
            "D", "A", "F", "C", "G", "D",
            "D#", "A#", "F#", "C#", "G#", "D#",
            "E", "B", "G", "D", "A", "E"
    };

    // Associates every fret with a note in a 25x6 matrix in French
    public final static String[] NOTES_FRENCH = new String[]{
            "Mi", "Si", "Sol", "Ré", "La", "Mi",
            "Fa", "Do", "Sol#", "Ré#", "La#", "Fa",
            "Fa#", "Do#", "La", "Mi", "Si", "Fa#",
            "Sol", "Ré", "La#", "Fa", "Do", "Sol",
            "Sol#", "Ré#", "Si", "Fa#", "Do#", "Sol#",
            "La", "Mi", "Do", "Sol", "Ré", "La",
            "La#", "Fa", "Do#", "Sol#", "Ré#", "La#",
            "Si", "Fa#", "Ré", "La", "Mi", "Si",
            "Do", "Sol", "Ré#", "La#", "Fa", "Do",
            "Do#", "Sol#", "Mi", "Si", "Fa#", "Do#",
            "Ré", "La", "Fa", "Do", "Sol", "Ré",
            "Ré#", "La#", "Fa#", "Do#", "Sol#", "Ré#",
            "Mi", "Si", "Sol", "Ré", "La", "Mi",
            "Fa", "Do", "Sol#", "Ré#", "La#", "Fa",
            "Fa#", "Do#", "La", "Mi", "Si", "Fa#",
            "Sol", "Ré", "La#", "Fa", "Do", "Sol",
            "Sol#", "Ré#", "Si", "Fa#", "Do#", "Sol#",
            "La", "Mi", "Do", "Sol", "Ré", "La",
            "La#", "Fa", "Do#", "Sol#", "Ré#", "La#",
            "Si", "Fa#", "Ré", "La", "Mi", "Si",
            "Do", "Sol", "Ré#", "La#", "Fa", "Do",
            "Do#", "Sol#", "Mi", "Si", "Fa#", "Do#",
            "Ré", "La", "Fa", "Do", "Sol", "Ré",
            "Ré#", "La#", "Fa#", "Do#", "Sol#", "Ré#",
            "Mi", "Si", "Sol", "Ré", "La", "Mi"
    };

    // Associates every fret with a note in a 25x6 matrix in Russian
    public final static String[] NOTES_RUSSIAN = new String[]{
            "Ми", "Си", "Соль", "Ре", "Ля", "Ми",
            "Фа", "До", "Соль#", "Ре#", "Ля#", "Фа",
            "Фа#", "До#", "Ля", "Ми", "Си", "Фа#",
            "Соль", "Ре", "Ля#", "Фа", "До", "Соль",
            "Соль#", "Ре#", "Си", "Фа#", "До#", "Соль#",
            "Ля", "Ми", "До", "Соль", "Ре", "Ля",
            "Ля#", "Фа", "До#", "Соль#", "Ре#", "Ля#",
            "Си", "Фа#", "Ре", "Ля", "Ми", "Си",
            "До", "Соль", "Ре#", "Ля#", "Фа", "До",
            "До#", "Соль#", "Ми", "Си", "Фа#", "До#",
            "Ре", "Ля", "Фа", "До", "Соль", "Ре",
            "Ре#", "Ля#", "Фа#", "До#", "Соль#", "Ре#",
            "Ми", "Си", "Соль", "Ре", "Ля", "Ми",
            "Фа", "До", "Соль#", "Ре#", "Ля#", "Фа",
            "Фа#", "До#", "Ля", "Ми", "Си", "Фа#",
            "Соль", "Ре", "Ля#", "Фа", "До", "Соль",
            "Соль#", "Ре#", "Си", "Фа#", "До#", "Соль#",
            "Ля", "Ми", "До", "Соль", "Ре", "Ля",
            "Ля#", "Фа", "До#", "Соль#", "Ре#", "Ля#",
            "Си", "Фа#", "Ре", "Ля", "Ми", "Си",
            "До", "Соль", "Ре#", "Ля#", "Фа", "До",
            "До#", "Соль#", "Ми", "Си", "Фа#", "До#",
            "Ре", "Ля", "Фа", "До", "Соль", "Ре",
            "Ре#", "Ля#", "Фа#", "До#", "Соль#", "Ре#",
            "Ми", "Си", "Соль", "Ре", "Ля", "Ми"
    };

    // First most bottom note for every chord
    public final static String[] BOTTOM_TO_NOTES = new String[]{"E", "A", "D", "G", "B", "E",
            "F", "A#", "D#", "G#", "C", "F",
            "F#", "B", "E", "A", "C#", "F#",
            "G", "C", "F", "A#", "D", "G",
            "G#", "C#", "F#", "B", "D#", "G#",
            "A", "D", "G", "C", "E", "A",
            "A#", "D#", "G#", "C#", "F", "A#",
            "B", "E", "A", "D", "F#", "B",
            "C", "F", "A#", "D#", "G", "C",
            "C#", "F#", "B", "E", "G#", "C#",
            "D", "G", "C", "F", "A", "D",
            "D#", "G#", "C#", "F#", "A#", "D#",
            "E", "A", "D", "G", "B", "E",
            "F", "A#", "D#", "G#", "C", "F",
            "F#", "B", "E", "A", "C#", "F#"
    };

    // First most bottom note for every chord in French
    public final static String[] BOTTOM_TO_NOTES_FRENCH = new String[]{"Mi", "La", "Ré", "Sol", "Si", "Mi",
            "Fa", "La#", "Ré#", "Sol#", "Do", "Fa",
            "Fa#", "Si", "Mi", "La", "Do#", "Fa#",
            "Sol", "Do", "Fa", "La#", "Ré", "Sol",
            "Sol#", "Do#", "Fa#", "Si", "Ré#", "Sol#",
            "La", "Ré", "Sol", "Do", "Mi", "La",
            "La#", "Ré#", "Sol#", "Do#", "Fa", "La#",
            "Si", "Mi", "La", "Ré", "Fa#", "Si",
            "Do", "Fa", "La#", "Ré#", "Sol", "Do",
            "Do#", "Fa#", "Si", "Mi", "Sol#", "Do#",
            "Ré", "Sol", "Do", "Fa", "La", "Ré",
            "Ré#", "Sol#", "Do#", "Fa#", "La#", "Ré#",
            "Mi", "La", "Ré", "Sol", "Si", "Mi",
            "Fa", "La#", "Ré#", "Sol#", "Do", "Fa",
            "Fa#", "Si", "Mi", "La", "Do#", "Fa#"
    };

    // First most bottom note for every chord in Russian
    public final static String[] BOTTOM_TO_NOTES_RUSSIAN = new String[]{"Ми", "Ля", "Ре", "Соль", "Си", "Ми",
            "Фа", "Ля#", "Ре#", "Соль#", "До", "Фа",
            "Фа#", "Си", "Ми", "Ля", "До#", "Фа#",
            "Соль", "До", "Фа", "Ля#", "Ре", "Соль",
            "Соль#", "До#", "Фа#", "Си", "Ре#", "Соль#",
            "Ля", "Ре", "Соль", "До", "Ми", "Ля",
            "Ля#", "Ре#", "Соль#", "До#", "Фа", "Ля#",
            "Си", "Ми", "Ля", "Ре", "Фа#", "Си",
            "До", "Фа", "Ля#", "Ре#", "Соль", "До",
            "До#", "Фа#", "Си", "Ми", "Соль#", "До#",
            "Ре", "Соль", "До", "Фа", "Ля", "Ре",
            "Ре#", "Соль#", "До#", "Фа#", "Ля#", "Ре#",
            "Ми", "Ля", "Ре", "Соль", "Си", "Ми",
            "Фа", "Ля#", "Ре#", "Соль#", "До", "Фа",
            "Фа#", "Си", "Ми", "Ля", "До#", "Фа#"
    };

    // Names of the twelve keys for the given convention
    public static String[] getKeysNames(NotesNamingConvention notesNamingConvention) {
        // Conventions are compared by identity, so a null convention matches none of the three and
        // gets English. The shared static array is returned, not a copy, so a write by a caller is
        // seen by every later call.
        if (notesNamingConvention == NotesNamingConvention.English) return keys;
        if (notesNamingConvention == NotesNamingConvention.French) return keysFrench;
        if (notesNamingConvention == NotesNamingConvention.Russian) return keysRussian;
        return keys;
    }

    // First most bottom note for every chord, for each convention
    public static String getNoteNameBottom(int index, NotesNamingConvention notesNamingConvention) {
        // index runs row by row over 15 rows of six, so it must be 0 to 89, or
        // ArrayIndexOutOfBoundsException is thrown. E.g. index 7 is row 1, column 1, which gives
        // A#, La# or Ля#.
        if (notesNamingConvention == NotesNamingConvention.English) return BOTTOM_TO_NOTES[index];
        if (notesNamingConvention == NotesNamingConvention.French) return BOTTOM_TO_NOTES_FRENCH[index];
        if (notesNamingConvention == NotesNamingConvention.Russian) return BOTTOM_TO_NOTES_RUSSIAN[index];
        return BOTTOM_TO_NOTES[index];
    }

    // Note at the given position of the fret matrix, for each convention
    public static String getNoteNames(int index, NotesNamingConvention notesNamingConvention) {
        // index is fret * 6 + column and must be 0 to 149. E.g. fret 3, column 5 gives 23, which
        // is G, Sol or Соль.
        if (notesNamingConvention == NotesNamingConvention.English) return NOTES[index];
        if (notesNamingConvention == NotesNamingConvention.French) return NOTES_FRENCH[index];
        if (notesNamingConvention == NotesNamingConvention.Russian) return NOTES_RUSSIAN[index];
        return NOTES[index];
    }

    /**
     * Returns the whole 150-entry fret table instead of one entry; as with getKeysNames, it is the
     * shared array itself.
     */
    public static String[] getNoteNamesToDisplay(NotesNamingConvention notesNamingConvention) {
        if (notesNamingConvention == NotesNamingConvention.English) return NOTES;
        if (notesNamingConvention == NotesNamingConvention.French) return NOTES_FRENCH;
        if (notesNamingConvention == NotesNamingConvention.Russian) return NOTES_RUSSIAN;
        return NOTES;
    }

    /**
     * Only the first character picks the syllable, then String.replace swaps every occurrence of
     * that letter, so "C#" becomes "Do#" and "Cm" becomes "Dom". Suffixes such as # or m are kept.
     * Null, empty, lowercase or any name not starting with A to G yields "".
     */
    public static String translateChordToFrench(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("C")) return name.replace("C", "Do");
        if (name.startsWith("D")) return name.replace("D", "Ré");
        if (name.startsWith("E")) return name.replace("E", "Mi");
        if (name.startsWith("F")) return name.replace("F", "Fa");
        if (name.startsWith("G")) return name.replace("G", "Sol");
        if (name.startsWith("A")) return name.replace("A", "La");
        if (name.startsWith("B")) return name.replace("B", "Si");
        return "";
    }

    /**
     * Follows the same rules as the French version, with Cyrillic syllables; e.g. "G#" gives
     * "Соль#" and "Am" gives "Лям".
     */
    public static String translateChordToRussian(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("C")) return name.replace("C", "До");
        if (name.startsWith("D")) return name.replace("D", "Ре");
        if (name.startsWith("E")) return name.replace("E", "Ми");
        if (name.startsWith("F")) return name.replace("F", "Фа");
        if (name.startsWith("G")) return name.replace("G", "Соль");
        if (name.startsWith("A")) return name.replace("A", "Ля");
        if (name.startsWith("B")) return name.replace("B", "Си");
        return "";
    }

    /**
     * A null convention matches no branch and also returns note unchanged, as English does.
     */
    public static String translateNote(String note, NotesNamingConvention notesNamingConvention) {
        // English hands back note untouched, including null, while French and Russian turn null
        // into "".
        if (notesNamingConvention == NotesNamingConvention.English) return note;
        if (notesNamingConvention == NotesNamingConvention.French) return translateChordToFrench(note);
        if (notesNamingConvention == NotesNamingConvention.Russian) return translateChordToRussian(note);
        return note;
    }

    /**
     * For English the input array itself is returned; otherwise a new array of equal length is
     * returned. A null notes array throws NullPointerException at notes.length unless the
     * convention is English.
     */
    public static String[] translateNotes(String[] notes, NotesNamingConvention notesNamingConvention) {
        if (notesNamingConvention == NotesNamingConvention.English) return notes;

        // A separate array, so translating never overwrites the caller's entries.
        String[] result = new String[notes.length];

        for (int i = 0; i < notes.length; i++) {
            String note = notes[i];
            // The convention is checked again for each element, and null entries become "" here,
            // as in translateNote.
            if (notesNamingConvention == NotesNamingConvention.French) {
                result[i] = translateChordToFrench(note);
                continue;
            }
            if (notesNamingConvention == NotesNamingConvention.Russian) {
                result[i] = translateChordToRussian(note);
                continue;
            }
            // Only a null convention gets here, because English returns early. Entries are copied
            // unchanged, so the caller gets a copy rather than the original array.
            result[i] = note;
        }

        return result;
    }

}
