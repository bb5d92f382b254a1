/*
 * Shows jackpot bid records as RecyclerView rows. onCreateViewHolder inflates a row and
 * MyViewHolder looks up its child views once. onBindViewHolder copies the game name, points,
 * digits, transaction id and date from the record at the given index into those views.
 * getItemCount reports the size of the caller's list, which the adapter keeps as its data. The
 * caller must notify the adapter after changing that list.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.BidHistoryJackpotModel;
import com.e.expertmatka.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Row adapter for jackpot bid history, inflated from bidhistoryjackpotlist. Rows carry no session
 * or close digits, so tvsession is found but left unset; tvclosedigit shows the bid transaction id.
 */
public class BidHistoryJackpotAdapter  extends RecyclerView.Adapter<BidHistoryJackpotAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<BidHistoryJackpotModel> result = new ArrayList<>();
    Locale locale;

    /**
     * Keeps the caller's list object itself rather than a copy. A null list makes getItemCount
     * throw.
     */
    public BidHistoryJackpotAdapter(Context context, ArrayList<BidHistoryJackpotModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds the row to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bidhistoryjackpotlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvnumber.setText(result.get(position).getGame_name());
        // Points get a fixed suffix, so "20" becomes "20 Points".
        holder.tvamount.setText(result.get(position).getPoints()+" Points");
        // The digits get a label prefix, so "7" becomes "Digit: 7".
        holder.tvdigit.setText("Digit: "+result.get(position).getDigits());
        holder.tvclosedigit.setText(result.get(position).getBid_tx_id());
        // The date goes into tvdate1. No background is set, so rows keep the color from the
        // layout.
        holder.tvdate1.setText(result.get(position).getBid_date());

    }

    /**
     * Caches the child views of one inflated row so that binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvnumber, tvamount,tvdate,tvsession,tvdigit,tvclosedigit;
        TextView tvtxid,tvdate1,tvtxid1;
        RelativeLayout rl,rl1;
        public MyViewHolder(View itemView) {
            super(itemView);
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
        // Sets how many positions RecyclerView will bind, from 0 to size-1.
        return result.size();
    }
}
