package com.ralvirex.premium.view;

/**
 * A fixed entry of the quick pick list (e.g. the current location), shown by QuickBookAdapter.
 */
public class QuickPickItem {
    private int    id;
    private String title;
    private String summary;
    private int    icon;

    public QuickPickItem(int id, String title, String summary, int icon) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getIcon() {
        return icon;
    }
}
