// Stand-in for Android-Iconics' IIcon (only what this app calls): an icon is one glyph of the icon font.
package com.mikepenz.iconics.typeface;

public interface IIcon {
    char getCharacter();
}
