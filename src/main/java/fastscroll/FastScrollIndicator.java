/*
 * Callbacks for a fast-scroll indicator: show, hide, drag start and drag end.
 */
package fastscroll;

public interface FastScrollIndicator {

    void show();

    void hide();

    void onDragStart();

    void onDragEnd();

}
