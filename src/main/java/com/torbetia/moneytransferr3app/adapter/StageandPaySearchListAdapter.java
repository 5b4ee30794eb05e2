/*
 * Renders stage-and-pay agent search results. Each row shows a one-based series number, name,
 * first address line with distance in miles, an estimated time in minutes, and a coloured status
 * for today. The status takes today's hours string from the agent's per-weekday getters. When it
 * splits into two parts on a dash, AndroidUtil.timeCalculation gives a status label and the row
 * adds an until time; otherwise the raw text is shown green if it starts with open and red if not.
 * Rows are recycled through a holder, and setNewData replaces the list.
 */
package com.torbetia.moneytransferr3app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;
import com.torbetia.moneytransferr3app.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Adapter class to provide the data for each row in the Find Agent Location
 */

public class StageandPaySearchListAdapter extends BaseAdapter {

    /**
     * List order sets the series number shown in each row.
     */
    private ArrayList<StageandPayAgentLocation> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public StageandPaySearchListAdapter(Context context, ArrayList<StageandPayAgentLocation> data) {
        this.mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StageandPayAgentLocation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.stage_and_pay_search_list_row, parent, false);
            holder.agentName = (TextView) convertView.findViewById(R.id.agent_name);
            holder.agentAddress = (TextView) convertView.findViewById(R.id.agent_address);
            holder.agentSchedule = (TextView) convertView.findViewById(R.id.agent_schedules);
            holder.agentSeriesNo = (TextView) convertView.findViewById(R.id.agent_seriesNo);
            holder.agentTime = (TextView) convertView.findViewById(R.id.agent_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StageandPayAgentLocation agent = mData.get(position);

        // Name and address are cleared first, so a recycled row does not keep another agent's.
        holder.agentName.setText("");
        holder.agentAddress.setText("");
        if(agent.getName() !=null){
            holder.agentName.setText(agent.getName());
        }
        // Series numbers are one-based, so position 0 shows 1.
        holder.agentSeriesNo.setText(String.valueOf(position+1));
        String timeInMinutes = "";
        // The minutes figure comes from the formatted distance string, not the raw value; with no
        // distance it stays empty.
        if(agent.getDistance()!=null){
            timeInMinutes = String.valueOf(AndroidUtil.time(AndroidUtil.distanceFormat(agent.getDistance(), mContext)));
        }
        String time = "";
        // The raw distance is trimmed and parsed as a double before conversion to miles, then the
        // miles label is appended.
        if (agent.getDistance() != null){
            time = String.valueOf(AndroidUtil.distanceInMiles(Double.valueOf(agent.getDistance().trim())))+ mContext.getString(R.string.distance_miles);
        }
        if(agent.getAddress()!=null) {
            holder.agentAddress.setText(agent.getAddress().getAddressLine1() + AndroidUtil.dot()+" "+time);
        }
        // Exactly 1 uses the singular minute label; every other value, including an empty string,
        // uses the plural.
        if(timeInMinutes.equalsIgnoreCase("1")){
            holder.agentTime.setText(AndroidUtil.fromHtml("<big>"+timeInMinutes+"</big><small>"+mContext.getString(R.string.minute)+"</small>"));

        }else{
            holder.agentTime.setText(AndroidUtil.fromHtml("<big>"+timeInMinutes+"</big><small>"+mContext.getString(R.string.minutes)+"</small>"));
        }

        // Keys 0 to 6 run Monday to Sunday, matching the offset computed from Calendar below.
        HashMap<Integer, String> dayHours = new LinkedHashMap<>();
        dayHours.put(0, agent.getMondayDesktopHours());
        dayHours.put(1, agent.getTuesdayDesktopHours());
        dayHours.put(2, agent.getWednesdayDesktopHours());
        dayHours.put(3, agent.getThrusdayDesktopHours());
        dayHours.put(4, agent.getFridayDesktopHours());
        dayHours.put(5, agent.getSaturdayDesktopHours());
        dayHours.put(6, agent.getSundayDesktopHours());

        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1 and Monday as 2, so subtracting 2 maps Monday to 0 and
        // Saturday to 5, while Sunday gives -1 and is moved to 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        int currentDay = day == -1 ? 6 : day;
        // A two-part result is treated as opening and closing times; anything else falls through
        // to the raw-text branch.
        String[] time1 = dayHours.get(currentDay).split("-");

        String timeDetail = AndroidUtil.timeCalculation(mContext, dayHours.get(currentDay).toString(), false);

        // Labels are checked in order, and the first one found in timeDetail, ignoring case, wins.
        // Opening soon shows until the first part, open and closing soon show until the second,
        // and any other status shows until the first.
        if(time1!=null && time1.length==2){
            if(timeDetail.toLowerCase().contains(mContext.getString(R.string.open_soon).toLowerCase())){
                String scheduletime=timeDetail+AndroidUtil.GreyData(AndroidUtil.dot()+mContext.getString(R.string.until)+" "+time1[0]);
                holder.agentSchedule.setText(AndroidUtil.fromHtml(scheduletime), TextView.BufferType.SPANNABLE);
            }else if(timeDetail.toLowerCase().contains(mContext.getString(R.string.open).toLowerCase())){
                String scheduletime=timeDetail+AndroidUtil.GreyData(AndroidUtil.dot()+mContext.getString(R.string.until)+" "+time1[1]);
                holder.agentSchedule.setText(AndroidUtil.fromHtml(scheduletime), TextView.BufferType.SPANNABLE);
            }else if(timeDetail.toLowerCase().contains(mContext.getString(R.string.close_soon).toLowerCase())){
                String scheduletime=timeDetail+AndroidUtil.GreyData(AndroidUtil.dot()+mContext.getString(R.string.until)+" "+time1[1]);
                holder.agentSchedule.setText(AndroidUtil.fromHtml(scheduletime), TextView.BufferType.SPANNABLE);
            }else{
                String scheduletime=timeDetail+AndroidUtil.GreyData(AndroidUtil.dot()+mContext.getString(R.string.until)+" "+time1[0]);
                holder.agentSchedule.setText(AndroidUtil.fromHtml(scheduletime), TextView.BufferType.SPANNABLE);
            }
        }else{
            // Without a dash, the text is shown as is: text starting with open becomes a green
            // Open, and any other text is shown in red.
            String time2 = (dayHours.get(currentDay)).toString();
            if(time2!=null){
                if(time2.toLowerCase().startsWith("open")){
                    holder.agentSchedule.setText(AndroidUtil.fromHtml(AndroidUtil.GreenData("Open")), TextView.BufferType.SPANNABLE);
                }else{
                    holder.agentSchedule.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(time2)), TextView.BufferType.SPANNABLE);
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView agentName;
        TextView agentAddress;
        TextView agentSchedule;
        TextView agentSeriesNo;
        TextView agentTime;
    }

    public void setNewData(ArrayList<StageandPayAgentLocation> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
