/*
 * Exercises two selection models on small lists of Row. ListViewModelImpl keeps selected ids in a
 * ListState read through its state flow; ListViewState keeps selected items and follows a LiveData
 * of rows matched by BY_ID. The view model runs on the unconfined dispatcher, so each call has
 * updated the state before the next line reads it. Each test checks adding, removing and toggling,
 * then how replacing the data drops selections whose ids are gone.
 */
package com.midavo.mobile.aprivapay.base;

import static org.junit.Assert.assertEquals;

import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator;
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl;
import com.midavo.mobile.aprivapay.base.viewstates.ListState;
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState;
import com.midavo.mobile.aprivapay.common.domain.models.Unique;
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kotlinx.coroutines.Dispatchers;

/** The list screens' state: selections added, removed, and kept or dropped when the data is replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListStatesTest {

    /**
     * Identity is the id alone; the label only feeds areContentsTheSame, so two rows with the same
     * id and different labels are the same item with changed content.
     */
    static final class Row implements Unique {
        final String id;
        final String label;

        Row(String id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String getUniqueId() {
            return id;
        }
    }

    /**
     * Orders rows by id string; the tests also use it to sort the shown list, and ListViewState
     * uses it to match rows across data changes.
     */
    static final DataObjectComparator<Row> BY_ID = new DataObjectComparator<Row>() {
        @Override
        public int compare(Row a, Row b) {
            return a.id.compareTo(b.id);
        }

        @Override
        public boolean areItemsTheSame(Row a, Row b) {
            return a.id.equals(b.id);
        }

        @Override
        public boolean areContentsTheSame(Row a, Row b) {
            return a.label.equals(b.label);
        }

        @Override
        public boolean areSame(Row a, Row b) {
            return areItemsTheSame(a, b);
        }
    };

    private static List<Row> rows(String... ids) {
        List<Row> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(new Row(id, "row " + id));
        }
        return rows;
    }

    private static ListViewModelImpl<Row> model(ListState.SelectionState selection, String... ids) {
        return new ListViewModelImpl<>(new ListState<Row>(null, rows(ids), true, selection, false, false),
                Dispatchers.getUnconfined());
    }

    private static Set<String> selected(ListViewModelImpl<Row> model) {
        // The cast to Multiple means this helper only suits models built with multiple selection;
        // the TreeSet makes the comparison independent of order.
        return new TreeSet<>(((ListState.SelectionState.Multiple) model.getStateFlow().getValue().getSelectionState()).getIds());
    }

    @Test
    public void multipleSelectionAddsRemovesAndFollowsReplacedData() {
        ListViewModelImpl<Row> model = model(new ListState.SelectionState.Multiple(), "a", "b", "c");
        model.addToSelection("a", "b");
        // The overlapping adds give b twice but leave a single b, since the selection acts as a
        // set.
        model.addToSelection("b", "c");
        assertEquals(new TreeSet<>(Arrays.asList("a", "b", "c")), selected(model));
        // Toggling removes a because it was already selected.
        model.toggleSelection("a");
        assertEquals(new TreeSet<>(Arrays.asList("b", "c")), selected(model));

        // The new data keeps b, drops c because its row is gone, and does not select the new row
        // d.
        model.syncData(rows("b", "d"));
        assertEquals(new TreeSet<>(Arrays.asList("b")), selected(model));
        assertEquals(2, model.getStateFlow().getValue().getItems().size());
        // selectAll takes the current rows, b and d, not the original a, b and c.
        model.selectAll();
        assertEquals(new TreeSet<>(Arrays.asList("b", "d")), selected(model));
    }

    @Test
    public void singleSelectionReplacesAndClears() {
        ListViewModelImpl<Row> model = model(new ListState.SelectionState.Single(null), "a", "b");
        // With single selection the first id given, b, is the one kept.
        model.addToSelection("b", "a");
        assertEquals(new ListState.SelectionState.Single("b"), model.getStateFlow().getValue().getSelectionState());
        // Removing an id that is not selected leaves the selection as it was.
        model.removeFromSelection("a");
        assertEquals(new ListState.SelectionState.Single("b"), model.getStateFlow().getValue().getSelectionState());
        model.syncData(rows("a", "c"));
        assertEquals("a selection whose row is gone is dropped",
                new ListState.SelectionState.Single(null), model.getStateFlow().getValue().getSelectionState());
    }

    @Test
    public void listViewStateSelectionKeepsOnlyRowsStillShown() {
        // The rows arrive in a HashSet, so their order is unknown; they are copied and sorted by
        // BY_ID before indexing, which makes shown a, b, c.
        SafeMutableLiveData<Collection<Row>> data = new SafeMutableLiveData<>(new HashSet<>(rows("a", "b", "c")));
        ListViewState<Row> multi = new ListViewState<Row>(BY_ID, data, new SafeMutableLiveData<>(false),
                new SafeMutableLiveData<>(ListViewState.SelectionState.MULTI), new SafeMutableLiveData<>(false)) {
        };
        // Observing the selected items keeps them active, so they follow the later data changes
        // read below.
        multi.getSelectedItems().observeForever(items -> { });
        List<Row> shown = new ArrayList<>(data.getValue());
        shown.sort(BY_ID);
        multi.select(shown.get(0));
        multi.select(shown.get(1));
        multi.deselect(shown.get(0));
        assertEquals(Arrays.asList("b"), ids(multi.getSelectedItems().getValue()));

        // These are new Row objects with the same ids; b stays selected because matching goes by
        // id, not by object.
        data.setValue(new HashSet<>(rows("b", "c")));
        assertEquals("replaced rows stay selected by id", Arrays.asList("b"), ids(multi.getSelectedItems().getValue()));
        // Once b is gone from the data, the selection is empty.
        data.setValue(new HashSet<>(rows("c")));
        assertEquals(Arrays.asList(), ids(multi.getSelectedItems().getValue()));

        ListViewState<Row> single = new ListViewState<Row>(BY_ID, new SafeMutableLiveData<>(new HashSet<>(shown)),
                new SafeMutableLiveData<>(false), new SafeMutableLiveData<>(ListViewState.SelectionState.SINGLE),
                new SafeMutableLiveData<>(false)) {
        };
        single.select(shown.get(0));
        // In SINGLE mode the second select replaces the first, so only c remains.
        single.select(shown.get(2));
        assertEquals(Arrays.asList("c"), ids(single.getSelectedItems().getValue()));
    }

    private static List<String> ids(Collection<Row> rows) {
        List<String> ids = new ArrayList<>();
        for (Row row : rows) {
            ids.add(row.id);
        }
        // A null comparator sorts by natural String order.
        ids.sort(null);
        return ids;
    }
}
