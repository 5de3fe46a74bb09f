package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.AssigneeAdapter;
import com.dalvilor.dalvilor.camera.OnProgressChanged;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.project.ResponseDeliverable;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One deliverable: shown at once from the extras, then loaded with its assignees. The seek bar
 * sends the current user's percentage done; the menu leaves the deliverable.
 */
public class DeliverableDetailActivity extends BaseActivity implements ResponseListener {

    private String projectId;
    private String deliverableId;
    private TextView txtDesc, txtDate, txtProgress;
    private SeekBar seekBarProgress;
    private List<Assignee> assignees = new ArrayList<>();
    private AssigneeAdapter assigneeAdapter;
    private int percentageDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverable_detail);
        projectId = getIntent().getStringExtra("projectId");
        deliverableId = getIntent().getStringExtra("id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.txt_project)).setText(getIntent().getStringExtra("projectName"));
        txtDesc = (TextView) findViewById(R.id.txt_desc);
        txtDesc.setText(getIntent().getStringExtra("desc"));
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtDate.setText(DateUtil.parseDateForDeliverable(getIntent().getLongExtra("due", 0)));
        txtProgress = (TextView) findViewById(R.id.txt_progress);
        seekBarProgress = (SeekBar) findViewById(R.id.seek_bar_progress);
        seekBarProgress.setOnSeekBarChangeListener(new OnProgressChanged() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendPercentageDone(seekBar.getProgress());
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        assigneeAdapter = new AssigneeAdapter(this, assignees);
        recyclerView.setAdapter(assigneeAdapter);

        showLoading();
        ApiRequester.getInstance().getAssignees(this, projectId, deliverableId, this);
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        Deliverable deliverable = ((ResponseDeliverable) response).getData();
        setTitle(deliverable.getTitle());
        txtDesc.setText(deliverable.getDescription());
        txtDate.setText(DateUtil.parseDateForDeliverable(deliverable.getDueDateTime()));
        assignees.clear();
        assignees.addAll(deliverable.getAssignees());
        assigneeAdapter.notifyDataSetChanged();
        showPercentageDone(deliverable.getPercentageDone());
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showPercentageDone(int percentage) {
        percentageDone = percentage;
        seekBarProgress.setProgress(percentage);
        txtProgress.setText(percentage + "%");
    }

    /**
     * A failed request puts the seek bar back to the last value the server accepted.
     */
    private void sendPercentageDone(final int percentage) {
        ApiRequester.getInstance().completeDeliverable(this, projectId, deliverableId, percentage, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                showPercentageDone(percentage);
            }

            @Override
            public void onFailure(String errorMessage) {
                showPercentageDone(percentageDone);
                Toast.makeText(DeliverableDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deliverable_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_leave) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.leave_deliverable);
            builder.setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    leaveDeliverable();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Once left, the deliverable is no longer the user's, so its local schedule entry goes too.
     */
    private void leaveDeliverable() {
        showLoading();
        ApiRequester.getInstance().leaveDeliverable(this, projectId, deliverableId, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                hideLoading();
                Dao.getInstance(DeliverableDetailActivity.this).deleteDeliverable(deliverableId);
                EventBus.getDefault().post(new EventUpdated());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Toast.makeText(DeliverableDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
