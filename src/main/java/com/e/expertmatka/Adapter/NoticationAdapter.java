/*
 * Binds one notification row per NotificationModel and shows its message and insert date exactly
 * as given, with no formatting, listeners or network calls. The list is the caller's own, held by
 * reference, so the row count follows it after a notify call.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.NotificationModel;
import com.e.expertmatka.R;

import java.util.ArrayList;

/**
 * Notification rows: message and date.
 */
public class NoticationAdapter extends RecyclerView.Adapter<NoticationAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<NotificationModel> result = new ArrayList<>();

    public NoticationAdapter(Context context, ArrayList<NotificationModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is used directly as the index. Each value goes straight into its TextView,
        // and both are set on every bind, so a recycled row shows nothing of its previous
        // notification.
        holder.tvmsg.setText(result.get(position).getMsg());
        holder.tvdate.setText(result.get(position).getInsert_date());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvmsg, tvdate;

        /**
         * The views are found once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvmsg = itemView.findViewById(R.id.tvmsg);
            tvdate = itemView.findViewById(R.id.tvdate);
        }
    }

    @Override
    public int getItemCount() {
        // Read fresh each time, so an empty list gives an empty screen.
        return result.size();
    }
}
