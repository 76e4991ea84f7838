// Stand-in for Android-PickerView 4.1.x: a dialog per level that lists the options; the chosen positions go to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single-choice dialog for each non-null level in turn and reports the picked positions
 * after the last one, unlike the library, which shows all levels at once as wheels.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final List<List<T>> levels = new ArrayList<>();
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1) {
        setNPicker(options1, null, null);
    }

    /** Levels that are not linked: each null list is left out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        levels.clear();
        if (options1 != null) levels.add(options1);
        if (options2 != null) levels.add(options2);
        if (options3 != null) levels.add(options3);
    }

    public void setSelectOptions(int option1) {
        selected[0] = option1;
    }

    public void show() {
        if (!levels.isEmpty()) {
            showLevel(0, new int[3]);
        }
    }

    private void showLevel(final int level, final int[] chosen) {
        List<T> options = levels.get(level);
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selected[level], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[level] = which;
                        selected[level] = which;
                        dialog.dismiss();
                        if (level + 1 < levels.size()) {
                            showLevel(level + 1, chosen);
                        } else {
                            listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], ((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
