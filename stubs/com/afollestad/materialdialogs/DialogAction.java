// Stand-in for material-dialogs' DialogAction.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE
}
