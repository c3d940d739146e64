/*
 * Lists the three spellings that Notes switches on, each with a short sample of its note names.
 */
package com.zh.chordslooper.model;

/**
 * Enum with the different naming convention of notes
 */
public enum NotesNamingConvention {

    English, French, Russian;

    /**
     * The English sample is the fallback return for any constant not matched above.
     */
    public String getDescription() {
        if (this == NotesNamingConvention.French) {
            return "Do Ré Mi Fa Sol...";
        } else if (this == NotesNamingConvention.Russian) {
            return "До Ре Ми Фа Соль...";
        }
        return "C D E F G...";
    }
}
