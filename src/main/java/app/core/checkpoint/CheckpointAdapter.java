/*
 * Backs a list or grid of checkable rows, one CheckBox per ItemDTO, labelled with the item's value
 * and ticked from its checked flag. A tick writes the new state back into that same item, then
 * reports the item, state and position to the listener. Boxes are reused, so getView detaches the
 * old change listener before setting the new row's state and attaches a fresh one after it.
 */
package app.core.checkpoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lorritro.models.ItemDTO;

import java.util.List;

/** Grid of rating checkpoints: one check box per item, each tick reported to the listener. */
public class CheckpointAdapter extends BaseAdapter {

    public interface OnCheckpointCheckedListener {
        void onItemChecked(ItemDTO item, boolean isChecked, int position);
    }

    private final Context context;
    private final List<ItemDTO> items;
    private final OnCheckpointCheckedListener listener;

    public CheckpointAdapter(Context context, List<ItemDTO> items, OnCheckpointCheckedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemDTO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        ItemDTO item = items.get(position);
        // Cleared first because a reused box still holds the previous row's listener, and the
        // setChecked call below would otherwise write this row's state into the old item and
        // report it.
        box.setOnCheckedChangeListener(null);
        box.setText(item.getItemValue());
        box.setChecked(item.isChecked());
        box.setOnCheckedChangeListener((button, checked) -> {
            item.setChecked(checked);
            listener.onItemChecked(item, checked, position);
        });
        return box;
    }
}
