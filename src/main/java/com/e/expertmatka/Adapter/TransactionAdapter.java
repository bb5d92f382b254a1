/*
 * Binds one wallet row per TransactionModel. The transaction type sets the amount sign and colour.
 * The note gains the transfer note in parentheses when there is one, the request-number line hides
 * when that field is empty, and the date line adds the amount status. Every branch sets both the
 * text and the colour or visibility, so recycled holders carry no state from their previous row.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.TransactionModel;
import com.e.expertmatka.R;

import java.util.ArrayList;

/**
 * Wallet transaction rows. transaction_type "1" (credit) shows "+amount" in green, "2" (debit)
 * "-amount" in red; any other type shows the plain amount.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TransactionModel> result = new ArrayList<>();

    public TransactionAdapter(Context context, ArrayList<TransactionModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactionlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TransactionModel transaction = result.get(position);
        // Types are compared as strings. For example, with amount "500", type "1" shows "+500" in
        // green, type "2" shows "-500" in dark red, and type "3" shows "500" in text_dark.
        if (transaction.getTransaction_type().equals("1")) {
            holder.tvamount.setText("+" + transaction.getAmount());
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.green));
        } else if (transaction.getTransaction_type().equals("2")) {
            holder.tvamount.setText("-" + transaction.getAmount());
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.red_dark));
        } else {
            holder.tvamount.setText(transaction.getAmount());
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.text_dark));
        }
        // For example, the note "Points sent" with the transfer note "user 12" shows "Points sent
        // (user 12)", while an empty transfer note leaves the plain note. A null transfer note
        // would throw here.
        if (transaction.getTransfer_note().isEmpty()) {
            holder.tvnote.setText(transaction.getTransaction_note());
        } else {
            holder.tvnote.setText(transaction.getTransaction_note() + " (" + transaction.getTransfer_note() + ")");
        }
        // Visibility is set in both branches because a recycled holder may come from a row that
        // hid this line.
        if (transaction.getTx_request_number().isEmpty()) {
            holder.tvrequestnumber.setVisibility(View.GONE);
        } else {
            holder.tvrequestnumber.setVisibility(View.VISIBLE);
            holder.tvrequestnumber.setText("Request No: " + transaction.getTx_request_number());
        }
        // Two spaces separate the date from the amount status. Both values are joined as given.
        holder.tvdate.setText(transaction.getInsert_date() + "  " + transaction.getAmount_status());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvamount, tvnote, tvrequestnumber, tvdate;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvnote = itemView.findViewById(R.id.tvnote);
            tvrequestnumber = itemView.findViewById(R.id.tvrequestnumber);
            tvdate = itemView.findViewById(R.id.tvdate);
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
