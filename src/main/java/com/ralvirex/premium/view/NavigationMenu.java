/*
 * Implements Menu over one ArrayList kept sorted by each item's order value, so items added
 * through the add methods can be read back by index with size and getItem. Every add overload ends
 * in the four-argument add that takes a title, which creates a NavigationMenuItem and inserts it
 * in order. Titles and icons given as resource ids are resolved through the Context passed to the
 * constructor. Lookups by id scan the list, and the Menu methods that have no list behaviour here
 * either throw, do nothing or return false.
 */
package com.ralvirex.premium.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer's menu: a plain list of items, filled by the menu inflater and shown by
 * NavigationMenuAdapter. No sub menus, groups, intents or shortcuts.
 */
public class NavigationMenu implements Menu {

    /**
     * Used to resolve string, drawable and layout resource ids, both here and by each
     * NavigationMenuItem.
     */
    private Context mContext;
    /**
     * Kept in ascending order of getOrder by add; getItem indexes straight into it, so index 0
     * holds the lowest order.
     */
    private List<MenuItem> mItems = new ArrayList<>();

    public NavigationMenu(Context context) {
        mContext = context;
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Menu.NONE is 0, so items added this way share group 0, id 0 and order 0. Each lands
        // after every existing item of order 0 or less and before those above 0.
        return add(NONE, NONE, NONE, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(NONE, NONE, NONE, titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // The string is looked up once, so the item keeps the text and not the resource id; a bad
        // id throws from getString before anything is added.
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = new NavigationMenuItem(groupId, itemId, order, title);

        // sorted by order, in the order added within the same order
        int index = mItems.size();
        // Walks back from the end past items with a larger order. With orders [0, 0, 2] and a new
        // order 1, index starts at 3, steps to 2 because 2 > 1, stops at the 0, and the list
        // becomes [0, 0, 1, 2]. Adding another order 0 to that list stops after the existing 0s.
        while (index > 0 && mItems.get(index - 1).getOrder() > order) {
            index--;
        }
        mItems.add(index, item);

        return item;
    }

    @Override
    public void removeItem(int id) {
        // Removes only the first item with that id. If none matches, findItem gives null and
        // List.remove(null) leaves the list unchanged.
        mItems.remove(findItem(id));
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Changes only the checkable flag of each item in the group; checked states are left as
        // they were.
        for (MenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public MenuItem findItem(int id) {
        // Linear scan in display order that returns the first match. With duplicate ids, for
        // example several items added with id NONE, the lowest-order one wins; the result is null
        // when nothing matches.
        for (MenuItem item : mItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // The index is into the sorted list, not an id; an index out of range throws
        // IndexOutOfBoundsException.
        return mItems.get(index);
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws instead of answering, so a caller that wants to know whether anything shows must
     * check each item's isVisible.
     */
    @Override
    public boolean hasVisibleItems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // No item has a shortcut, so shortcut keys are never handled here.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // Returns false without looking up the id, so no item action is run from here.
        return false;
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    /**
     * Not static, so each item can use the enclosing menu's Context to turn resource ids into
     * titles, icons and action views.
     */
    private class NavigationMenuItem implements MenuItem {
        private int mGroupId;
        private int mItemId;
        private int mOrder;
        private CharSequence mTitle;
        private CharSequence mTitleCondensed;
        private Drawable mIcon;
        private boolean mCheckable;
        private boolean mChecked;
        /**
         * Items start enabled and visible but neither checkable nor checked.
         */
        private boolean mEnabled = true;
        private boolean mVisible = true;
        private View mActionView;

        NavigationMenuItem(int groupId, int itemId, int order, CharSequence title) {
            mGroupId = groupId;
            mItemId = itemId;
            mOrder = order;
            mTitle = title;
        }

        @Override
        public int getItemId() {
            return mItemId;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }

        @Override
        public int getOrder() {
            return mOrder;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            // Resolves the string resource now and stores the text, replacing any earlier title.
            return setTitle(mContext.getString(title));
        }

        @Override
        public CharSequence getTitle() {
            return mTitle;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            mTitleCondensed = title;
            return this;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return mTitleCondensed;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            // the inflater passes 0 for no icon
            return setIcon(iconRes == 0 ? null : mContext.getDrawable(iconRes));
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            // Only the flag changes and mChecked keeps its value, so an item can report checked
            // while not checkable.
            mCheckable = checkable;
            return this;
        }

        @Override
        public boolean isCheckable() {
            return mCheckable;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            // Sets this item alone and leaves other items in the same group as they were, so any
            // one-at-a-time selection has to be kept by the caller.
            mChecked = checked;
            return this;
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            mVisible = visible;
            return this;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            mEnabled = enabled;
            return this;
        }

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public MenuItem setActionView(View view) {
            mActionView = view;
            return this;
        }

        @Override
        public MenuItem setActionView(int resId) {
            // inflated against a parent so that the view has LayoutParams (the adapter copies them)
            return setActionView(LayoutInflater.from(mContext).inflate(resId, new FrameLayout(mContext), false));
        }

        @Override
        public View getActionView() {
            return mActionView;
        }

        // the rest is not used by the drawer

        @Override
        public MenuItem setIntent(Intent intent) {
            return this;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return this;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return this;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return this;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            // The listener is not kept, so it is never called.
            return this;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public void setShowAsAction(int actionEnum) {
        }

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return this;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return this;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public boolean expandActionView() {
            // The action view is only stored and returned; it never expands or collapses, so this
            // method and collapseActionView report false.
            return false;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return this;
        }
    }
}
