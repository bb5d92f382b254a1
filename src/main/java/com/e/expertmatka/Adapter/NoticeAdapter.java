/*
 * Binds one notice row per NoticeModel and shows the title, message and date as the model gives
 * them. There are no listeners or network calls. All three texts are set on every bind, so
 * recycled holders carry nothing over, and the list is the caller's own, held by reference.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.NoticeModel;
import com.e.expertmatka.R;

import java.util.ArrayList;

/**
 * Notice rows: title, message and the notice date.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<NoticeModel> result = new ArrayList<>();

    public NoticeAdapter(Context context, ArrayList<NoticeModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All three values come from the same position, so a row never mixes fields from two
        // notices. Each getter's string is shown unchanged.
        holder.tvtitle.setText(result.get(position).getNotice_title());
        holder.tvmsg.setText(result.get(position).getNotice_msg());
        holder.tvdate.setText(result.get(position).getNotice_date());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvtitle, tvmsg, tvdate;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvmsg = itemView.findViewById(R.id.tvmsg);
            tvdate = itemView.findViewById(R.id.tvdate);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the caller's list at the time RecyclerView asks for it.
        return result.size();
    }
}
