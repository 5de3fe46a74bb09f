/*
 * Picks an institution through a paged search and returns its "name" and "id" to the caller as the
 * result. Each text change resets paging (from set to 0, the adapter's all-loaded flag cleared)
 * and fetches the first page; onSuccess replaces the list. The adapter's load-more callback calls
 * loadMore, which appends the next page using the offset from the last response. mQuery is the
 * state that ties these together: loadMore drops pages for a query that is no longer current.
 * onItemClick, or adding a new institution through AddInstituteActivity, finishes with RESULT_OK.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.SearchInstitutionAdapter;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.institution.InstituteSearch;
import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitutionList;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class SearchInstitutionActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, ResponseListener {

    private SearchInstitutionAdapter mAdapter;
    private ArrayList<Institution> institutionList = new ArrayList<>();
    private View emptyView;
    RecyclerView recyclerView;
    /**
     * Paging cursor sent with each request: 0 for the first page, then the response's next-page
     * value; a value of 0 after a response means no more pages.
     */
    private int from;
    /**
     * Latest text from onQueryTextChange; loadMore compares each response against it.
     */
    private String mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        initToolBar();
        emptyView = findViewById(R.id.empty_view_school);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SearchInstitutionAdapter(this, institutionList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty query has nothing to page, so load-more only shows the empty state.
                if (TextUtils.isEmpty(mQuery)) {
                    onEmpty();
                } else {
                    loadMore(mQuery);
                }
            }
        });
        // The add_school button is looked up inside the empty view, so it is reachable only while
        // that view is shown.
        findViewById(R.id.empty_view_school).findViewById(R.id.add_school).setOnClickListener(this);
        // Touching the root layout hides the keyboard; returning false passes the touch on to
        // other handlers.
        findViewById(R.id.activity_search_school).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(SearchInstitutionActivity.this);
                return false;
            }
        });
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_institution, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (searchView != null) {
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.search_institution));
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Every text change already searches, so submit does nothing more; returning true marks it
        // as handled.
        return true;
    }

    private void callSearchApi(String query) {
        // from is 0 here because onQueryTextChange resets it just before calling.
        ApiRequester.getInstance().searchInstitute(this, query, from, this);
    }

    private void loadMore(final String query) {
        ApiRequester.getInstance().searchInstitute(this, query, from, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // A page that belongs to an older query is dropped so its rows are not appended to
                // the new query's list.
                if (!query.equals(mQuery)) {
                    return;
                }
                ResponseInstitutionList response = (ResponseInstitutionList) object;
                // A missing info block counts as the last page. Example: a next page of 20 makes
                // the next loadMore request from 20; a next page of 0 marks the adapter all
                // loaded.
                if (response.getInfo() == null) {
                    from = 0;
                } else {
                    from = response.getInfo().getNextPage();
                }
                if (from == 0) {
                    mAdapter.setAllLoaded();
                }
                if (response.getData() != null) {
                    for (InstituteSearch searchInstitution : response.getData()) {
                        // Copies each hit's id onto its source Institution so onItemClick can
                        // return the id along with the name.
                        searchInstitution.getSource().setId(searchInstitution.getId());
                        institutionList.add(searchInstitution.getSource());
                    }
                }
                // The list is empty here only if earlier pages and this one all returned nothing.
                if (institutionList.isEmpty()) {
                    onEmpty();
                } else {
                    onItemAdded();
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failed page is ignored; the list and the paging cursor stay as they were.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onSuccess(Object object) {
        // A first-page response replaces the whole list instead of appending to it.
        institutionList.clear();
        ResponseInstitutionList response = (ResponseInstitutionList) object;
        if (response.getInfo() == null) {
            from = 0;
        } else {
            from = response.getInfo().getNextPage();
        }
        if (from == 0) {
            mAdapter.setAllLoaded();
        }
        if (response.getData() != null) {
            for (InstituteSearch searchInstitution : response.getData()) {
                searchInstitution.getSource().setId(searchInstitution.getId());
                institutionList.add(searchInstitution.getSource());
            }
            // Views are toggled only when data is present; null data leaves the list cleared with
            // visibility as before.
            if (institutionList.isEmpty()) {
                onEmpty();
            } else {
                onItemAdded();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String msg) {
        // Clears the results but leaves the empty view and recycler visibility unchanged.
        institutionList.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void onItemClick(Institution institution) {
        Intent intent = new Intent();
        intent.putExtra("name", institution.getInstituteName());
        intent.putExtra("id", institution.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_school:
                // Request code 1 is matched in onActivityResult, which passes the new
                // institution's name and id back to the caller.
                startActivityForResult(new Intent(SearchInstitutionActivity.this, AddInstituteActivity.class), 1);
                break;
        }
    }

    public void onEmpty() {
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(recyclerView);
    }

    private void onItemAdded() {
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent();
                    // Forwards the name and id from AddInstituteActivity's result as this screen's
                    // own result.
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("id", data.getStringExtra("id"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query and paging state are reset before any request, so a load-more or page response
        // for the old query no longer matches.
        mQuery = newText;
        from = 0;
        mAdapter.resetAllLoaded();
        // Empty text clears the list and shows the empty state without a request.
        if (TextUtils.isEmpty(mQuery)) {
            institutionList.clear();
            mAdapter.notifyDataSetChanged();
            onEmpty();
        } else {
            callSearchApi(mQuery);
        }
        return true;
    }
}
