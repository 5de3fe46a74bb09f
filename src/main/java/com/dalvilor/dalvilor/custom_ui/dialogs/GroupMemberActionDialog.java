/*
 * Shows a titleless list of member actions built from a string array and hands the tapped text and
 * index to a DialogItemClickListener. It reuses the dialog_repeat and repeat_item layouts.
 * onCreate attaches an inner RepeatAdapter that colors the row at index 2 differently and hides
 * the check image on every row. No row is disabled here, so any tap closes the dialog.
 */
package com.dalvilor.dalvilor.custom_ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.DialogItemClickListener;

public class GroupMemberActionDialog extends Dialog {
    private final String[] arr;
    private final DialogItemClickListener dialogItemListener;
    private final int selectedPosition;

    public GroupMemberActionDialog(Context context, String[] arrays, int selectedItem, DialogItemClickListener dialogItemClickListener) {
        super(context);
        this.arr = arrays;
        this.dialogItemListener = dialogItemClickListener;
        this.selectedPosition = selectedItem;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_repeat);
        final ListView listView = (ListView) findViewById(R.id.listView);
        setCancelable(true);
        listView.setAdapter(new RepeatAdapter(getContext(), selectedPosition, arr));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismiss is requested before the callback runs. The index i reads arr directly,
                // which matches the adapter's row order because both use the same array.
                dismiss();
                dialogItemListener.onItemSelected(arr[i],i);
            }
        });
    }

    private class RepeatAdapter extends BaseAdapter {
        private final int selectedPosition;
        private final String[] arr;
        private Context mContext;
        private LayoutInflater inflater;

        public RepeatAdapter(Context context, int selectedPosition, String[] arrays) {
            this.mContext = context;
            this.selectedPosition = selectedPosition;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.arr = arrays;
        }

        @Override public int getCount() {
            return arr.length;
        }

        /**
         * The click handler reads arr itself, so getItem and getItemId play no part in selection
         * here.
         */
        @Override public Object getItem(int i) {
            return null;
        }

        @Override public long getItemId(int i) {
            return 0;
        }

        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.repeat_item, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            TextView txtview = (TextView) view.findViewById(R.id.txtView);
            txtview.setText(arr[i]);
            // Index 2 is drawn in checkout_color and every other row in colorPrimary; with fewer
            // than three entries, no row gets the alternate color.
            if(i==2){
                txtview.setTextColor(ContextCompat.getColor(getContext(), R.color.checkout_color));
            }
            else{
                txtview.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            }
            // Recycled rows may arrive in any state, so both the color and the image visibility
            // are set on every call.
            imageView.setVisibility(View.INVISIBLE);

            return view;
        }
    }
}
