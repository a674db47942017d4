/*
 * Spinner that lets the user tick several LanguageCode items in a dialog and shows the ticked
 * names, comma-separated, as its single displayed entry. setItems must be called first: it stores
 * the list and sizes the selection flags to match, and performClick, setSelection and both getters
 * index into these two in parallel. Checkbox clicks in the dialog come back through onClick, which
 * updates the flags and rebuilds the summary.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * items and selected run in parallel: selected[i] tells whether items.get(i) is ticked. Both
     * stay null until setItems is called.
     */
    List<LanguageCode> items = null;
    boolean[] selected = null;

    /**
     * Internal adapter that holds exactly one string, the current summary. It is installed through
     * super.setAdapter because this class's own setAdapter throws.
     */
    ArrayAdapter adapter;

    public MultiSpinner(Context context) {
        super(context);
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    /**
     * Joins the names of ticked items in list order. For items A, B and C with A and C ticked, the
     * result is "A, C"; with none ticked it is an empty string.
     */
    private String getSelectionSummary() {
        StringBuilder spinnerBuffer = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i] == true) {
                if (spinnerBuffer.length() > 0) spinnerBuffer.append(", ");
                spinnerBuffer.append(items.get(i).name());
            }
        }
        return spinnerBuffer.toString();
    }

    public ArrayList<LanguageCode> getSelectedItems() {
        ArrayList<LanguageCode> selectedSet = new ArrayList<LanguageCode>();
        for (int i = 0; i < items.size(); i++)
            if (selected[i] == true) selectedSet.add(items.get(i));
        return selectedSet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (selected == null || which >= selected.length)
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        selected[which] = isChecked;
        // Clearing before adding keeps the adapter at one entry, the refreshed summary.
        adapter.clear();
        adapter.add(getSelectionSummary());
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] itemStrings = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
            itemStrings[i] = items.get(i).name();
        // The selected array supplies the dialog's initial check states, and this object is the
        // listener, so each tick reaches onClick and updates those same flags.
        builder.setMultiChoiceItems(itemStrings, selected, this);
        // OK only closes the dialog, because each tick was already stored when it was clicked.
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
        return true;
    }

    public void setItems(ArrayList<LanguageCode> items) {
        this.items = items;
        // A fresh all-false array replaces any earlier selection, and the spinner shows an empty
        // string until something is ticked.
        selected = new boolean[items.size()];
        adapter.clear();
        adapter.add("");
        Arrays.fill(selected, false);
    }

    /**
     * Clears all ticks, then ticks every item whose ISO689 code equals that of any requested
     * entry. Requested entries with no match are ignored.
     */
    public void setSelection(ArrayList<LanguageCode> selection) {
        for (int i = 0; i < selected.length; i++) selected[i] = false;
        for (LanguageCode sel : selection) {
            for (int j = 0; j < items.size(); ++j) {
                if (items.get(j).getISO689Code().equals(sel.getISO689Code())) {
                    selected[j] = true;
                }
            }
        }
        adapter.clear();
        adapter.add(getSelectionSummary());
    }

}
