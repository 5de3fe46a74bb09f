/*
 * Shows a titleless list of options, marks one row as the current choice and one as unselectable,
 * and reports the picked text and index to a DialogItemClickListener. The constructor only stores
 * the array and the two positions. onCreate builds the ListView with an inner RepeatAdapter over
 * the same array. Rows read the disabled position from the outer dialog and the selected position
 * from the adapter.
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

public class EventRepeatSelctionDialog extends Dialog {
    private final String[] arr;
    private final DialogItemClickListener dialogItemListener;
    /**
     * Index of the row drawn grey and ignored on click; a value outside 0 to arr.length - 1
     * disables no row.
     */
    private final int mDisableItemPosition;
    private final int mSelectedPosition;


    public EventRepeatSelctionDialog(Context context, String[] arrs, int disableItemPosition, int selectedItem, DialogItemClickListener onItemSelect) {
        super(context);
        this.arr = arrs;
        this.dialogItemListener = onItemSelect;
        this.mSelectedPosition = selectedItem;
        this.mDisableItemPosition = disableItemPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects feature requests once content is added, so the no-title request has to
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_repeat);
        final ListView listView = (ListView) findViewById(R.id.listView);
        setCancelable(true);
        listView.setAdapter(new RepeatAdapter(getContext(), mSelectedPosition, arr));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on the disabled row leaves the dialog open and fires no callback. Any
                // other tap closes the dialog, then passes arr[i] and i to the listener.
                if(i == mDisableItemPosition){
                    return;
                }
                dismiss();
                dialogItemListener.onItemSelected(arr[i],i);
            }
        });
    }

    private class RepeatAdapter extends BaseAdapter {
        private final int selectedPosition;
        private final String[] arr;
        private LayoutInflater inflater;

        public RepeatAdapter(Context context, int selectedPosition, String[] arrays) {
            this.selectedPosition = selectedPosition;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.arr = arrays;
        }

        @Override public int getCount() {
            return arr.length;
        }

        @Override public Object getItem(int i) {
            return null;
        }

        @Override public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are recycled, so each branch sets both the text color and the check image
         * visibility; otherwise a reused row could keep the look of the row it last showed. The
         * disabled check is tested first, so if both positions are equal that row is grey with no
         * image.
         */
        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.repeat_item, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            TextView txtview = (TextView) view.findViewById(R.id.txtView);
            txtview.setText(arr[i]);
            if (i == mDisableItemPosition) {
                txtview.setTextColor(ContextCompat.getColor(getContext(),R.color.grey_text));
                imageView.setVisibility(View.INVISIBLE);
            }
            else if(i==selectedPosition){
                imageView.setVisibility(View.VISIBLE);
                txtview.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            }
            else{
                imageView.setVisibility(View.INVISIBLE);
                txtview.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            }


            return view;
        }
    }
}
