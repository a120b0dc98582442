/*
 * Shows each LanguageItem's label in a row inflated from language_item, reusing recycled rows.
 */
package sdk.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatro.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying list of languages
 */
public class LanguageListAdapter extends ArrayAdapter<LanguageItem> {
    public Context context;
    public List<LanguageItem> items = new ArrayList<>();

    public LanguageListAdapter(Context context, ArrayList<LanguageItem> langs) {
        // Resource id 0 is passed because getView inflates its own layout and never uses a default
        // one.
        super(context, 0, langs);
        this.context = context;
        this.items = langs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled convertView already has the layout and just gets
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
        }

        LanguageItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.checked_textview)).setText(item.label);

        return convertView;
    }
}
