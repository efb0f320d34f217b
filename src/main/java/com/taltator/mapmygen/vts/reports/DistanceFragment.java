/*
 * Shows one tab of the distance summary as a RecyclerView of DistanceSummaryItem rows, loaded when
 * the host asks and filtered from the toolbar search. The host calls getKMSData with formatted
 * from and to strings; it clears earlier rows, shows the progress bar and subscribes to the remote
 * call, fetching on a new thread and handling results on the main thread. onNext gives a
 * successful non-empty list to the adapter or shows tvNoData. The search listener filters the
 * adapter and toggles tvNoData by match count, and onDestroyView cancels the subscription along
 * with the view bindings.
 */
package com.taltator.mapmygen.vts.reports;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.DistanceSummaryAdapter;
import com.taltator.mapmygen.vts.model.DistanceSummaryItem;
import com.taltator.mapmygen.vts.remote.ApiResponse;
import com.taltator.mapmygen.vts.widget.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DistanceFragment extends BaseFragment {


    Unbinder unbinder;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Updated on every query submit or change with the latest search text.
     */
    private String searchString = "";

    private DistanceSummaryAdapter adapter;
    private ArrayList<DistanceSummaryItem> arrayList;
    /**
     * Holds the subscription from the latest getKMSData call so onDestroyView can cancel it.
     */
    private Disposable disposable;
    private SearchView searchView;
    private MySearchChangeListener mySearchChangeListener;

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diatance_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The fragment instance survives configuration changes, but the list, adapter and listener
        // below are rebuilt each time the view is created.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        arrayList = new ArrayList<>();
        adapter = new DistanceSummaryAdapter(getActivity());
        mySearchChangeListener = new MySearchChangeListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Disposing stops callbacks that would otherwise reach this fragment after its view and
        // bound fields are gone.
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Needs onCreateView to have run first, since it uses arrayList, adapter and progressBar. When
     * isInternetAvailable returns false, no request is sent and openSettingDialog is called.
     */
    public void getKMSData(String fromDate, String toDate) {

        if (isInternetAvailable()) {

            // Clears the adapter only when the last load had rows; after an empty load the adapter
            // has nothing to clear.
            if (arrayList.size() > 0) {
                arrayList.clear();
                adapter.clear();
            }

            progressBar.setVisibility(View.VISIBLE);

            // Arguments are the action name, the user id as text, both dates, two nulls and a
            // report-type string.
            getRemote().getKMSummary("getStopPageSummary", "" + getHelper().getUserId(), fromDate, toDate, null,
                    null, "KMSummary")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<DistanceSummaryItem>>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(@NonNull ApiResponse<ArrayList<DistanceSummaryItem>> arrayListApiResponse) {

                            // Bound views are nulled by unbind, so each view access in these
                            // callbacks is guarded.
                            if (progressBar != null)
                                progressBar.setVisibility(View.INVISIBLE);

                            // Compared ignoring case; any other result shows a server-error toast
                            // and leaves tvNoData as it was.
                            if (arrayListApiResponse.getResult().equalsIgnoreCase("SUCCESS")) {
                                // The field keeps these rows, so the next load clears them first.
                                arrayList = arrayListApiResponse.getData();

                                if (arrayList.size() > 0) {
                                    if (tvNoData != null)
                                        tvNoData.setVisibility(View.GONE);
                                    adapter.addKmsData(arrayList);
                                } else {
                                    if (tvNoData != null)
                                        tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else
                                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            if (progressBar != null)
                                progressBar.setVisibility(View.INVISIBLE);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else
            openSettingDialog();
    }

    /**
     * Builds a spannable from str and makes the characters from start up to end red and bold
     * before putting it in tvNoData; the end index is exclusive.
     */
    private void highlightNoData(String str, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(str);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

        spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(styleSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Adds the search action to the host's toolbar; setHasOptionsMenu in onCreateView is what
     * makes this method run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getMyContext().getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(mySearchChangeListener);
        // search_src_text is the id of SearchView's inner text field, reached here to make its
        // text and hint white.
        SearchView.SearchAutoComplete autoCompleteTextView = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);
    }

     private class MySearchChangeListener implements SearchView.OnQueryTextListener {

            @Override
            public boolean onQueryTextSubmit(final String query) {
                searchString = query;
                adapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // The message appears only for a non-empty query with zero matches, so an
                        // empty query always hides it.
                        if (count == 0 && !query.equals(""))
                            tvNoData.setVisibility(View.VISIBLE);
                        else tvNoData.setVisibility(View.INVISIBLE);
                    }
                });
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                searchString = newText;
                adapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count == 0 && !newText.equals(""))
                            tvNoData.setVisibility(View.VISIBLE);
                        else tvNoData.setVisibility(View.GONE);
                    }
                });
                return true;
            }
    }
}
