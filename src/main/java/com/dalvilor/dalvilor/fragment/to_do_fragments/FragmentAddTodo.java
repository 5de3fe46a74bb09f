package com.dalvilor.dalvilor.fragment.to_do_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.to_do.ResponseTodo;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class FragmentAddTodo extends BaseFragment {

    private TextInputLayout inputLayoutTodo;
    private EditText edtTodo;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_todo, container, false);
        // Without this call the fragment gets no options-menu callbacks, so the done action would
        // never be shown.
        setHasOptionsMenu(true);
        init(view);
        return view;
    }



 // To create option menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already placed in the shared menu, so only the entries from
        // menu_done remain.
        menu.clear();
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }



    // To implement the functionality of option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {
            // An empty field sets the required error and sends nothing; the method returns true in
            // both branches, so the done action counts as handled either way.
            if (ViewUtil.isEmpty(edtTodo)) {
                inputLayoutTodo.setError(getString(R.string.error_field_required));
                inputLayoutTodo.requestFocus();
            } else {
                addTodo();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    // Function for create todo
    private void addTodo() {
        // Checks the raw text again with TextUtils, so addTodo stops on its own when nothing is
        // typed.
        if (TextUtils.isEmpty(edtTodo.getText())) {
            inputLayoutTodo.setError(getString(R.string.error_field_required));
            edtTodo.requestFocus();
        } else {
            KeyboardUtil.hideKeyboard(getActivity());
            createTodoOnserver();
        }
    }



    // Function for create todo on server
    private void createTodoOnserver() {
        showLoading();
        ApiRequester.getInstance().createTodo(getActivity(), edtTodo.getText().toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // Assumes createTodo delivers a ResponseTodo; any other type would throw
                // ClassCastException here.
                ResponseTodo responseTodo = (ResponseTodo) response;
                ToDo newTodo = (responseTodo.getData());
                Dao.getInstance(getActivity()).insertTodos(newTodo);
                // Posting after the insert means subscribers get an item that is already in the
                // database.
                EventBus.getDefault().post(newTodo);
                hideLoading();

                // Only a success leaves the screen; a failure keeps the typed text so the user can
                // retry.
                getActivity().onBackPressed();
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }



    // To initialise the views of fragment
    private void init(View view) {
        edtTodo = view.findViewById(R.id.todo);
        inputLayoutTodo = view.findViewById(R.id.input_layout_todo);
        // Runs inside onCreateView, so the field has focus and the keyboard is open when the
        // screen first appears.
        edtTodo.requestFocus();
        KeyboardUtil.showKeyboard(getActivity());
    }
}
