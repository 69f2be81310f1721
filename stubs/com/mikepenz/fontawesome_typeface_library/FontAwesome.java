// Stand-in for the FontAwesome icon set (only the icons this app names). The icon font asset is a
// copy of DejaVu Sans, so each icon is a Unicode symbol that DejaVu Sans draws.
package com.mikepenz.fontawesome_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

public class FontAwesome {
    public enum Icon implements IIcon {
        faw_newspaper_o('\u25A4'), faw_star_o('\u2606'), faw_upload('\u2B06'), faw_user('\u263A'),
        faw_question('?'), faw_cog('\u2699'), faw_share('\u27A6'), faw_sign_out('\u21E5'),
        faw_search('\u26B2'), faw_plus_square_o('\u229E'), faw_star('\u2605');

        private final char character;

        Icon(char character) { this.character = character; }

        @Override public char getCharacter() { return character; }
    }
}
