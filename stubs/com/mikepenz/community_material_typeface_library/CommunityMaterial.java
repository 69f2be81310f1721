// Stand-in for the Community Material icon set (only the icons this app names), drawn with
// Unicode symbols that DejaVu Sans (the icon font asset) has.
package com.mikepenz.community_material_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

public class CommunityMaterial {
    public enum Icon implements IIcon {
        cmd_star_outline('\u2606'), cmd_star('\u2605'), cmd_image('\u25A3'), cmd_download('\u2B07'),
        cmd_share('\u27A6');

        private final char character;

        Icon(char character) { this.character = character; }

        @Override public char getCharacter() { return character; }
    }
}
