/*
 * Shows a list of bid-history records as RecyclerView rows inflated from bidresquesthistorylist.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its child views once.
 * onBindViewHolder fills those views from the record at the requested index of the shared result
 * list. getItemCount reports that list's size, so RecyclerView only asks for indices 0 to size-1.
 * The adapter keeps the caller's list object, so the caller must notify the adapter after it
 * changes the list.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.BidHistoryModel;
import com.e.expertmatka.R;

import java.util.ArrayList;
import java.util.Locale;

public class BidHistoryAdapter  extends RecyclerView.Adapter<BidHistoryAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<BidHistoryModel> result = new ArrayList<>();
    Locale locale;
    int count=0;
    /**
     * Replaces the empty list from the field initializer with the caller's own list object. A null
     * list makes getItemCount throw.
     */
    public BidHistoryAdapter(Context context, ArrayList<BidHistoryModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bidresquesthistorylist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The view ids do not match the values: tvnumber gets the game name, and tvgamename gets
        // the pana.
        holder.tvnumber.setText(result.get(position).getGame_name());
        // Appends a label to the points, so "50" is shown as "50 Points".
        holder.tvamount.setText(result.get(position).getPoints()+" Points");
        holder.tvgamename.setText(result.get(position).getPana());
        // An empty session is shown as "NA". A null session throws, because equals is called on
        // it.
        if(result.get(position).getSession().equals("")){
            holder.tvsession.setText("NA");
        }else {
            holder.tvsession.setText(result.get(position).getSession());
        }

        // When there are no close digits, only the digits are shown. Otherwise both are joined
        // with a hyphen: digits "3" and close digits "8" give "3-8".
        if(result.get(position).getClosedigits().equals("")){
            holder.tvdigit.setText(result.get(position).getDigits());
        }else {
            holder.tvdigit.setText(result.get(position).getDigits()+"-"+result.get(position).getClosedigits());
        }
        holder.tvdate1.setText(result.get(position).getBid_date());
        // Even positions are white and odd ones gray, in whatever order the rows are bound.
        if(position%2==0){
            // Both branches set a color on every bind, because a recycled holder keeps the
            // background from its previous row.
            holder.rl.setBackgroundColor(holder.rl.getResources().getColor(R.color.white));
        }else{
            holder.rl.setBackgroundColor(holder.rl.getResources().getColor(R.color.gray));
        }

    }

    /**
     * Caches the row's child views so that each bind avoids a new findViewById search.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvnumber, tvamount,tvdate,tvsession,tvdigit,tvclosedigit,tvgamename;
        TextView tvtxid,tvdate1,tvtxid1;
        RelativeLayout rl,rl1;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvgamename = itemView.findViewById(R.id.tvgamename);
            rl1 = itemView.findViewById(R.id.rl1);
            tvtxid1 = itemView.findViewById(R.id.tvtxid1);
            tvtxid = itemView.findViewById(R.id.tvtxid);
            tvdate1 = itemView.findViewById(R.id.tvdate1);
            tvclosedigit = itemView.findViewById(R.id.tvclosedigit);
            rl = itemView.findViewById(R.id.rl);
            tvnumber = itemView.findViewById(R.id.tvnumber);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvsession = itemView.findViewById(R.id.tvsession);
            tvdigit = itemView.findViewById(R.id.tvdigit);
        }
    }

    @Override
    public int getItemCount() {
        // This count sets the range of positions passed to onBindViewHolder. An empty list shows
        // no rows.
        return result.size();
    }
}
