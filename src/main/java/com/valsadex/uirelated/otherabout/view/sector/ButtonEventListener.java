package com.valsadex.uirelated.otherabout.view.sector;

/**
 * Told by a SectorMenuButton when one of its buttons is tapped (index in its button list, the
 * centre button being 0) and when its menu opens and closes.
 */
public interface ButtonEventListener {

    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
