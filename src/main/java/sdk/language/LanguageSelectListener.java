/*
 * Stores the chosen language's code on the activity and its config, then starts user registration.
 */
package sdk.language;

import android.content.DialogInterface;

import com.teldatro.core.EngageUActivity;

/**
 * Listener for selecting language
 */
public class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final EngageUActivity activity;
    public final LanguageListAdapter adapter;

    public LanguageSelectListener(EngageUActivity activity, LanguageListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked list position; if the adapter has no item there, the code falls
        // back to IN_EN.
        activity.language = adapter.getItem(which) != null ? adapter.getItem(which).code : "IN_EN";
        activity.config.setLanguage(activity.language);
        activity.new RegisterUserTask().execute(new String[0]);
    }
}
