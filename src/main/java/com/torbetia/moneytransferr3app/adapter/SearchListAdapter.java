/*
 * Shows nearby agent locations, one row per entry with name, formatted distance, first address
 * line and today's opening hours. Rows are recycled through a holder stored as the view's tag, so
 * every field is rewritten on each bind. setNewData swaps the whole list and asks the list view to
 * redraw.
 */
package com.torbetia.moneytransferr3app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocation;
import com.torbetia.moneytransferr3app.model.agentlocation.Day;
import com.torbetia.moneytransferr3app.util.AndroidUtil;

import java.util.ArrayList;

/**
 * Adapter class to provide the data for each row in the Find Agent Location
 */

public class SearchListAdapter extends BaseAdapter {

    /**
     * Row order follows this list; it is replaced as a whole by setNewData, never edited here.
     */
    private ArrayList<AgentLocation> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public SearchListAdapter(Context context, ArrayList<AgentLocation> data) {
        this.mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AgentLocation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse; its text views are looked up once
        // and kept in the holder.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_list_row, parent, false);
            holder.agentName = (TextView) convertView.findViewById(R.id.agent_name);
            holder.agentDistance = (TextView) convertView.findViewById(R.id.agent_distance);
            holder.agentAddress = (TextView) convertView.findViewById(R.id.agent_address);
            holder.agentSchedule = (TextView) convertView.findViewById(R.id.agent_schedule);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AgentLocation agent = mData.get(position);
        holder.agentName.setText(agent.getName());
        holder.agentDistance.setText(AndroidUtil.distanceFormat(agent.getDistance(), mContext));
        holder.agentAddress.setText(agent.getAddress().getAddressLine1());
        // Schedule text is written only when operation hours exist and a day name matches today's
        // name, ignoring case. If several entries match, the last one wins. Otherwise it stays
        // empty, so a recycled row does not keep another agent's hours.
        holder.agentSchedule.setText("");
        if (agent.getOperationHours() != null) {
            ArrayList<Day> listDays = agent.getOperationHours().getDay();
            // Today's name is fetched from AndroidUtil on each pass; a matching day's open and
            // close values are formatted together as one hours string.
            for (int i = 0; i < listDays.size(); i++) {
                Day day = listDays.get(i);
                if (day.getName().equalsIgnoreCase(AndroidUtil.getCurrentDay(mContext)))
                    holder.agentSchedule.setText(AndroidUtil.hourFormat(day.getOpen(), day.getClose(), mContext));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView agentName;
        TextView agentAddress;
        TextView agentSchedule;
        TextView agentDistance;
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged makes the list view
     * rebind its rows.
     */
    public void setNewData(ArrayList<AgentLocation> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
