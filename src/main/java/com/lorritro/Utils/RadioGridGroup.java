package com.lorritro.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import ui.grid.layout.GridContainerLayout;

/**
 * This class is used to create a multiple-exclusion scope for a set of radio
 * buttons laid out in a grid. Checking one radio button that belongs to the
 * group unchecks any previously checked radio button within the same group.
 * <p>
 * The selection is identified by the id of the radio button. It is set using
 * {@link #selectById(int)} or {@link #clearSelection()}.
 * <p>
 * To be notified when the selection is changed, set a
 * {@link GroupCheckListener} listener using
 * {@link #setOnCheckedChangeListener(GroupCheckListener)}.
 *
 * @see RadioButton
 */
public class RadioGridGroup extends GridContainerLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkChangeListener;
    // when true, checkChangeListener discards events
    private boolean internalChange = false;
    // relays hierarchy changes to the listener set from outside
    private RadioGridGroup.HierarchyChangeRelay hierarchyListener;
    // fires on child selection change
    private RadioGridGroup.GroupCheckListener groupCheckListener;


    /**
     * Only the XML-inflation constructor exists, so the group is meant to be declared in layouts.
     */
    public RadioGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * Sets up internal listeners.
     */
    private void initListeners() {
        checkChangeListener = new ButtonCheckListener();

        hierarchyListener = new HierarchyChangeRelay();
        // The relay is installed through super, because the overridden setter below only stores an
        // outside listener inside the relay.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    private void setChildChecked(int id, boolean check) {
        // findViewById searches the whole subtree, not just direct children, so a nested view with
        // the same id could be toggled.
        View child = findViewById(id);
        if (child != null && child instanceof RadioButton) {
            ((RadioButton) child).setChecked(check);
        }
    }

    /**
     * Stores the checked id and notifies the group listener.
     *
     * @param id the id of the checked radio button, or -1 for none
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (groupCheckListener != null) {
            groupCheckListener.onGroupChecked(this, id);
        }
    }

    /**
     * Checks the radio button with the given id and unchecks the previously
     * checked one. Passing -1 clears the selection.
     *
     * @param id the unique id of the radio button to select in this group
     */
    public void selectById(int id) {
        // Re-selecting the current id does nothing, but -1 always passes through, so
        // clearSelection notifies the listener even when nothing was checked.
        if (id != -1 && (id == checkedId)) {
            return;
        }
        if (checkedId != -1) {
            // Unchecking the old button here still runs ButtonCheckListener because internalChange
            // is not set. That listener records the old id, then setCheckedId below overwrites it
            // with the new one.
            setChildChecked(checkedId, false);
        }
        if (id != -1) {
            setChildChecked(id, true);
        }
        // Setup the checked status id
        setCheckedId(id);
    }

    /**
     * Clears the selection of this group.
     */
    public void clearSelection() {
        selectById(-1);
    }

    /**
     * Takes over the selection of a radio button that is added already checked.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {

            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                // This happens before super.addView, so the new button has no check listener yet;
                // the flag guards the listener on the previously checked button.
                internalChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                internalChange = false;
                // The last checked button added wins, and the listener is told about it during
                // inflation.
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, returns -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     * @see #selectById(int)
     * @see #clearSelection()
     */
    public int getCheckedAppCompatRadioButtonId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            internalChange = true;
            setChildChecked(checkedId, true);
            internalChange = false;
            // This fires the group listener again for an id already recorded while children were
            // added.
            setCheckedId(checkedId);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(RadioGridGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RadioGridGroup.class.getName());
    }

    /**
     * Register a callback to be invoked when the checked radio button
     * changes in this group.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(RadioGridGroup.GroupCheckListener listener) {
        groupCheckListener = listener;
    }

    /*
     * <p>This set the listener to be called when a child is added or
     * removed from the group.</p>
     *
     * @param listener the listener to be called, null for no action
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the relay forwards hierarchy events to this listener
        hierarchyListener.wrappedListener = listener;
    }

    /**
     * <p>This interface contains one callback method for use by the {@link RadioGridGroup}
     * class.
     * This interface defines the method that will be called when the check changes.</p>
     *
     */
    public interface GroupCheckListener {

        void onGroupChecked(RadioGridGroup group, int checkedId);
    }

    private class HierarchyChangeRelay implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener wrappedListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == RadioGridGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // A button without an id gets a generated one, so it can be found by findViewById.
                if (id == NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }

                ((RadioButton) child).setOnCheckedChangeListener(checkChangeListener);
            }

            // transfer the callback to the recipient
            if (wrappedListener != null) {
                wrappedListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioGridGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            // Notify the recipient of the callback invocation
            if (wrappedListener != null) {
                wrappedListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p>Unchecks the previously checked child and records the newly checked one.</p>
     */
    private class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // ignore changes made by the group itself
            if (internalChange)
                return;

            // The flag stops the unchecking below from re-entering this listener.
            internalChange = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            internalChange = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }
}
