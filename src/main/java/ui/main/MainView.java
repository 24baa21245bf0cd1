package ui.main;

import contact.ThemeModel;

import ui.base.BaseView;

/**
 * The main screen as its presenter sees it: the theme to apply once loaded, and the end of the
 * first import.
 */
public interface MainView extends BaseView {
    void applyTheme(ThemeModel theme);

    /**
     * Ends the progress shown while the phone's threads are first imported.
     */
    void hideProgress();
}
