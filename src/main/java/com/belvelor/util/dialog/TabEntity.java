package com.belvelor.util.dialog;

/**
 * Tab item for the tab layout library: getTabSelectedIcon() is the selected icon, getTabTitle() the title, getTabUnselectedIcon() the unselected
 * icon.
 */
public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity {

    public String title;
    public int selectedIcon;
    public int unselectedIcon;


    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
