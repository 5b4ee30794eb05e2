/*
 * Builds and manages a title-less filter dialog. Tapping a list row toggles it, and the selections
 * go to a listener when the dialog closes. setFilterData first sets the selection map and edit
 * flag, and createDialog then passes both to the list adapter. showDialog and dismissDialog act
 * only after createDialog has run. On dismissal the listener receives the adapter's filtered data
 * and its edited flag.
 */
package com.torbetia.moneytransferr3app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbetia.moneytransferr3app.adapter.FilterListAdapter;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.listener.OnFilterDismissListener;

import java.util.HashMap;

public class FilterPopupDialog {

    private Dialog mDialog;
    private Context mContext;
    private HashMap<String, String> mFilterData = new HashMap<String, String>();
    private boolean isEdited = false;
    private OnFilterDismissListener mDismissListener;
    private ListView list;
    private FilterListAdapter adapter;
    private HashMap<String, String> arrayServices;

    public FilterPopupDialog(Context c) {
        mContext = c;
    }

    public void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setContentView(R.layout.filter_popup_layout);
        arrayServices = AndroidUtil.getFilterData(mContext);
        list = (ListView) mDialog.findViewById(R.id.filter_list);
        ImageView mCloseButton = (ImageView) mDialog.findViewById(R.id.close_filter);
        // The adapter receives mFilterData and isEdited as they are at this moment, so
        // setFilterData must run before createDialog to have any effect.
        adapter = new FilterListAdapter(mContext, arrayServices, mFilterData,isEdited);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((CheckBox)view.findViewById(R.id.filter_button)).toggle();
            }
        });
        list.setAdapter(adapter);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Touches outside the window do not close it, so the close button is the on-screen way to
        // reach the dismiss listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            	if(mDismissListener != null){
            		mDismissListener.onDismiss(adapter.getFilteredData(),adapter.isEdited());
            	}
            }
        });
    }

    public void setOnFilterDismissListener(OnFilterDismissListener listener) {
        mDismissListener = listener;
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Requires createDialog to have run, because unlike showDialog and dismissDialog this
        // method has no null guard.
        return mDialog.isShowing();
    }

    public void setFilterData(HashMap<String, String> data, boolean isedit) {
    	this.isEdited = isedit;
    	if(isedit){
    		// In edit mode the existing map object is cleared and refilled, not replaced. If data
    		// is null, the map is left empty.
    		mFilterData.clear();
    		if (data != null) {
    			mFilterData.putAll(data);
    		}
    	} else {
    		// Outside edit mode the field points to a new map, so an adapter built earlier still
    		// holds the previous map object.
    		mFilterData = AndroidUtil.getFilterData(mContext);
    	}
    }
}
