/*
 * Adds a single callback that delivers the loaded theme list to the screen.
 */
package app.theme;

import java.util.ArrayList;

import ui.base.BaseView;

public interface ThemeView extends BaseView {
    void onThemesLoaded(ArrayList themes);


}
