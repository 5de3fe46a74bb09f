/*
 * Shows the user's to-dos in two RecyclerViews, pending and completed, loaded from the local Dao
 * and fetched from the server only when the Dao returns nothing. pendingTodos and completedTodos
 * are the lists the two adapters display, so changes edit them and then notify the matching
 * adapter. Completing an item marks it done on the server, updates the database, removes it from
 * the pending list and posts it on EventBus, where onMessageEvent files it under completed. The
 * same handler receives items created by FragmentAddTodo. The clear button deletes every completed
 * item on the server and then locally.
 */
package com.dalvilor.dalvilor.fragment.to_do_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.TODOActivity;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CompletedToDoListAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.PendingToDoListAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.OnAddTodoListener;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.ResponseTodoList;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyToDoListFragment extends BaseFragment implements View.OnClickListener, PendingToDoListAdapter.OnTodoCompletedListener, OnAddTodoListener, OnItemsEmptyListener {

    private RecyclerView recyclerViewPending, recyclerViewCompleted;
    private List<ToDo> pendingTodos = new ArrayList<>();
    private List<ToDo> completedTodos = new ArrayList<>();

    private List<ToDo> toDoList;
    private CompletedToDoListAdapter completedToDoListAdapter;
    private PendingToDoListAdapter pendingToDoListAdapter;

    private Dao dao;
    private TextView txtClear;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.to_to_list, container, false);

        recyclerViewPending = view.findViewById(R.id.recycler_view_pending);
        recyclerViewCompleted = view.findViewById(R.id.recycler_view_completed);
        txtClear = view.findViewById(R.id.clear);

        recyclerViewPending.setNestedScrollingEnabled(false);
        recyclerViewPending.setHasFixedSize(false);

        recyclerViewCompleted.setNestedScrollingEnabled(false);
        recyclerViewCompleted.setHasFixedSize(false);

        dao = Dao.getInstance(getActivity());

        // filterList runs before the adapters exist, so the lists are filled without any notify
        // call and the adapters simply start with them.
        toDoList = dao.getTodoList();
        filterList();

        setupPendingListRecyclerView();
        setupCompletedListRecyclerView();

        txtClear.setOnClickListener(this);

        // The server is asked only when the local store gave nothing back.
        if (toDoList.isEmpty()) {
            getTodoListFromApi();
        }

        return view;
    }


    private void getTodoListFromApi() {
        showLoading();
        ApiRequester.getInstance().getTodos(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ResponseTodoList responseTodoList = (ResponseTodoList) response;
                if (!ValidationUtil.isEmptyOrNull(responseTodoList.getData())) {
                    toDoList.addAll(responseTodoList.getData());
                    filterList();
                    completedToDoListAdapter.notifyDataSetChanged();
                    pendingToDoListAdapter.notifyDataSetChanged();
                    insertTodosListIntoDB(toDoList);
                }

                hideLoading();
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                if (getContext() != null)
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void insertTodosListIntoDB(final List<ToDo> todoList) {
        // observeOn(Schedulers.io()) delivers the single emission on an IO thread, so
        // dao.insertTodoList runs off the main thread; failures are only logged.
        Observable.just(todoList).observeOn(Schedulers.io()).subscribe(new Action1<List<ToDo>>() {
            @Override
            public void call(List<ToDo> todos) {
                dao.insertTodoList(todoList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.d("insertTodo error: ", throwable.getMessage());
            }
        });
    }

    private void setupPendingListRecyclerView() {
        recyclerViewPending.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed for three arguments; it implements the adapter's
        // OnTodoCompletedListener as well as OnAddTodoListener and OnItemsEmptyListener.
        pendingToDoListAdapter = new PendingToDoListAdapter(getActivity(), pendingTodos, this,this,this);
        recyclerViewPending.setAdapter(pendingToDoListAdapter);
    }


    private void setupCompletedListRecyclerView() {
        recyclerViewCompleted.setLayoutManager(new LinearLayoutManager(getActivity()));
        completedToDoListAdapter = new CompletedToDoListAdapter(completedTodos);
        recyclerViewCompleted.setAdapter(completedToDoListAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToDo newTodo) {
        // Runs on the main thread and sorts by isDone; an item completed in onTodoCompleted
        // arrives with done set to true and lands in completedTodos.
        if (newTodo.isDone()) {
            completedTodos.add(newTodo);
            completedToDoListAdapter.notifyDataSetChanged();
        } else {
            pendingTodos.add(newTodo);
            pendingToDoListAdapter.notifyDataSetChanged();
        }
    }


    private void filterList() {

        // Appends to both lists without clearing them, then shows the clear button only when at
        // least one completed item exists.
        for (ToDo todo : toDoList) {
            if (todo.isDone()) {
                completedTodos.add(todo);
            } else {
                pendingTodos.add(todo);
            }
        }

        if (completedTodos.isEmpty()) {
            ViewUtil.hideView(txtClear);
        } else {
            ViewUtil.showView(txtClear);
        }
    }


    @Override
    public void onClick(View view) {
        // An empty list never reaches getCompletedTodosIds, which needs at least one id to cut its
        // trailing comma.
        if (ValidationUtil.isEmptyOrNull(completedTodos)) {
            return;
        }

        showLoading();
        ApiRequester.getInstance().deleteTodo(getActivity(), getCompletedTodosIds(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // The server delete comes first; only on success are the completed rows removed
                // from the database and the list.
                deleteTodos();
                ViewUtil.hideView(txtClear);
                hideLoading();
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private String getCompletedTodosIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ToDo todo : completedTodos) {
            stringBuilder.append(todo.get_id());
            stringBuilder.append(",");
        }

        // Drops the last trailing comma, so ids "a" and "b" build "a,b," and return "a,b".
        return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
    }



    private void deleteTodos() {
        // The database clear runs on an IO thread, and the in-memory list is cleared and redrawn
        // on the main thread only after it succeeds.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dao.clearCompletedTodos();
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        completedTodos.clear();
                        completedToDoListAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }


    /**
     * Shows the given empty-state view; onItemAdded hides it again.
     */
    public void onEmpty(View noItems) {
        ViewUtil.showView(noItems);
    }


    public void onItemAdded(View noItems) {
        ViewUtil.hideView(noItems);
    }


    @Override
    public void onTodoCompleted(final ToDo toDo, final int position) {
        showLoading();

        Map<String, Object> params = new HashMap<>();
        // Only the done field is sent, set to true.
        params.put("done", true);

        ApiRequester.getInstance().editTodo(getActivity(), toDo.get_id(), params, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // updateTodo runs asynchronously and ends the loading state itself. The event
                // posted next reaches onMessageEvent on this same fragment and adds the item to
                // completedTodos, and the clear button is shown because a completed item now
                // exists.
                updateTodo(toDo.get_id(), position);
                toDo.setDone(true);
                EventBus.getDefault().post(toDo);
                ViewUtil.showView(txtClear);
            }


            @Override
            public void onFailure(String message) {
                hideLoading();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }




    private void updateTodo(final String todoId, final int position) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dao.updateTodo(todoId);
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        hideLoading();
                        // Removes by the position captured when the item was completed, so the
                        // pending list must not change between that callback and this one.
                        pendingTodos.remove(position);
                        pendingToDoListAdapter.notifyItemRemoved(position);

                        if (pendingTodos.isEmpty()) {
                            onEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }

    @Override
    public void onAddTodoClick() {
        FragmentAddTodo fragmentAddTodo = new FragmentAddTodo();
        ((TODOActivity) getActivity()).addFragment(fragmentAddTodo);
    }


    @Override
    public void onEmpty() {

    }
}
